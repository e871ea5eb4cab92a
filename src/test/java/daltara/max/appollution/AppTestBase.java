package daltara.max.appollution;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.modules.splashScreen.SplashScreenActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.api.ApiServer;

/**
 * Runs the app as a person starts it: the API stand-in answers, the launcher opens the main
 * activity, and the main looper runs while the app's background work (Retrofit callbacks on pool
 * threads, AsyncTasks) comes back to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    protected static ApiServer server;
    /** The controller of the activity that launch opened last, for restarts and rotations. */
    protected static ActivityController<MapGoogleActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Starts the launcher and the activity it opens, and lets the first screen load. */
    protected static MapGoogleActivity launch() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        controller = Robolectric.buildActivity(MapGoogleActivity.class, next).setup();
        MapGoogleActivity activity = controller.get();
        settle();
        return activity;
    }

    /** Runs the main looper for a while, so that answers from the pool threads are handled. */
    protected static void settle() {
        for (int i = 0; i < 20; i++) {
            step();
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void settleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            step();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
