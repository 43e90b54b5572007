/*
 * Answers the system's update broadcast for 1x1 photo widgets by passing every given id on to
 * Application.
 */
package com.ralrefen.openlauncher.widgets.receiver;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.ralrefen.openlauncher.Application;

/**
 * The 1x1 photo home-screen widget; Application draws it.
 */
public class Photo11Provider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The same call serves every photo size, so nothing here tells Application which size the
        // ids belong to.
        Application.getInstance().updatePhotoWidgets(appWidgetIds, true);
    }
}
