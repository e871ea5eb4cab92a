package daltara.max.appollution.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import daltara.max.apiadapter.models.IndexValue;
import daltara.max.appollution.views.MyViews.SmileGradientDrawable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;

import stubs.api.ApiServer;

/**
 * Colours of values: from the ranges the server sends (rain 37: 0, 0.1, 2, 10, 35) and from the
 * resource tables for a pollutant it sends none for (PM10 22: ranges_PM10, colors_PM10).
 */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = ApiServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void downloadedRangesGiveTheColour() throws InterruptedException {
        // The first call starts the download; the ranges serve once it has arrived.
        for (int i = 0; i < 300 && Pickers.monitorsRangesInfo == null; i++) {
            Pickers.getColorHexByValAndPollId(0.0, 37);
            Thread.sleep(100);
        }
        assertNotNull("no ranges downloaded", Pickers.monitorsRangesInfo);
        assertEquals("#3C8CE6", Pickers.getColorHexByValAndPollId(5.0, 37));
        assertEquals("#8C1EB4", Pickers.getColorHexByValAndPollId(80.0, 37));
    }

    @Test
    public void resourceTablesServeWithoutDownloadedRanges() {
        assertEquals("#FFFF00", Pickers.getColorHexByValAndPollId(54.0, 22));
        assertEquals("#7E0023", Pickers.getColorHexByValAndPollId(900.0, 22));
        // Negative values count as zero.
        assertEquals("#00E400", Pickers.getColorHexByValAndPollId(-3.0, 22));
    }

    @Test
    public void missingOrHiddenValuesAreWhite() {
        assertEquals("#FFFFFF", Pickers.getColorHexByValAndPollId(-9999.0, 22));
        assertEquals("#FFFFFF", Pickers.getColorHexByValAndPollId(null, 37));
        assertEquals("#FFFFFF", Pickers.getColorHexByValAndPollId(5.0, false, 37));
    }

    @Test
    public void valuesAboveTheirOwnTableTakeItsLastColour() {
        // NH3 (10) and H2S (40) have no downloaded ranges
        assertEquals("#7E0023", Pickers.getColorHexByValAndPollId(2000.0, 10));
        assertEquals("#7E0023", Pickers.getColorHexByValAndPollId(300.0, 40));
    }

    @Test
    public void aNegativeIndexKeepsItsBand() throws Exception {
        // The bundled index table (100, 50, 0, -200, -400) serves while no ranges are downloaded:
        // wait for the download, then set it aside.
        Field cache = Class.forName(Pickers.class.getName() + "$FactorsRangesCache").getDeclaredField("CACHE");
        cache.setAccessible(true);
        for (int i = 0; i < 300 && cache.get(null) == null; i++) {
            Thread.sleep(100);
        }
        Object downloaded = cache.get(null);
        cache.set(null, null);
        try {
            assertEquals("#FF0000", Pickers.getColorHexByValAndPollId(-250.0, 3215));
        } finally {
            cache.set(null, downloaded);
        }
    }

    @Test
    public void smileDrawableIsBuiltForAnIndexAndForNone() {
        new SmileGradientDrawable(RuntimeEnvironment.getApplication(), new IndexValue("PM2.5", 3215, "", 42, 30, "#FFFF00", ""));
        new SmileGradientDrawable(RuntimeEnvironment.getApplication(), null);
    }
}
