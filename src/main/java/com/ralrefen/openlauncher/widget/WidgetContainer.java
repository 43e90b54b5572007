/*
 * Builds the frame that holds one placed app widget. It tags itself with the Item, insets its
 * content by the shared cell padding and looks up the provider info for the widget id. When both
 * that info and the Home activity's widget host exist, it adds the host's view to fill the frame;
 * otherwise the frame stays empty.
 */
package com.ralrefen.openlauncher.widget;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.widget.FrameLayout;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;

/**
 * Frame around the host view of one app widget (Item.widgetValue is its id), inset by the
 * Application's cell padding; its tag is the Item.
 */
public class WidgetContainer extends FrameLayout {

    public WidgetContainer(Context context, Item item) {
        super(context);
        setTag(item);
        setPadding(Application.getInstance().paddingLeft, Application.getInstance().paddingTop, Application.getInstance().paddingRight, Application.getInstance().paddingBottom);
        // A null result means the system has no provider for this id; the check below then leaves
        // the frame without content.
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(context).getAppWidgetInfo(item.widgetValue);
        // Either piece missing gives an empty, padded frame instead of failing, so the caller
        // always gets a view it can place.
        if (info != null && Home.appWidgetHost != null) {
            // The host view is built on the application context rather than on the context passed
            // in.
            AppWidgetHostView hostView = Home.appWidgetHost.createView(context.getApplicationContext(), item.widgetValue, info);
            addView(hostView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
