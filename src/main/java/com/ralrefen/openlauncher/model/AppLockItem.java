/*
 * Holds one app's lock row. After construction only the locked flag can change, so a toggle
 * updates the row in place while the app and message stay as built.
 */
package com.ralrefen.openlauncher.model;

/** One row of the app lock list: the app, whether it is locked, and the line under its label. */
public class AppLockItem {
    private App app;
    private boolean locked;
    private String msg;

    public AppLockItem(App app, boolean locked, String msg) {
        this.app = app;
        this.locked = locked;
        this.msg = msg;
    }

    public App getApp() {
        return app;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getMsg() {
        return msg;
    }
}
