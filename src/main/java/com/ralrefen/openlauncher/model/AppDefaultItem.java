/*
 * Pairs a default-app category index with the app chosen for it, and looks the category's display
 * name up in resources on each call.
 */
package com.ralrefen.openlauncher.model;

import android.content.Context;

import com.launcher.launcher2022.R;

/** One kind of default app (its id indexes R.array.app_default_names) and the app chosen for it. */
public class AppDefaultItem {
    private int id;
    private App app;

    public AppDefaultItem(int id, App app) {
        this.id = id;
        this.app = app;
    }

    public int getId() {
        return id;
    }

    public String getName(Context context) {
        // The id must be a valid index into the string array, or this throws
        // ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(R.array.app_default_names)[id];
    }

    public App getApp() {
        return app;
    }

    public void setApp(App app) {
        this.app = app;
    }
}
