package daltara.max.appollution;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import daltara.max.appollution.services.ServiceUpDateDbForWidget;

/**
 * The small home-screen widget. Its service finds the data and pushes the views.
 */
public class SimpleAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        context.startService(new Intent(context, ServiceUpDateDbForWidget.class));
    }
}
