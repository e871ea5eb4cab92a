package daltara.max.appollution;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import daltara.max.appollution.services.ServiceUpDateDbForWidgetHalfScreen;

/**
 * The half-screen home-screen widget. Its service finds the data and pushes the views.
 */
public class HalfScreenAppWidgetProvider extends AppWidgetProvider {

    public static String TAG = "HalfScreenAppWidgetProvider";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        context.startService(new Intent(context, ServiceUpDateDbForWidgetHalfScreen.class));
    }
}
