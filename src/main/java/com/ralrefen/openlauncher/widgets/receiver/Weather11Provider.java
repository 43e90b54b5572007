/*
 * Answers the system's update broadcast for 1x1 weather widgets by passing every given id on to
 * Application.
 */
package com.ralrefen.openlauncher.widgets.receiver;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.ralrefen.openlauncher.Application;

/**
 * The 1x1 weather home-screen widget; Application draws it from the cached weather of
 * location "1".
 */
public class Weather11Provider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Unlike the battery and photo providers, each weather size has its own Application
        // method; this one handles 1x1.
        Application.getInstance().updateWeather11Widgets(appWidgetIds, true);
    }
}
