/*
 * One shared instance over the "theme_settings" preferences file. Every call looks the
 * SharedPreferences up again, and writes use apply(), so they return before reaching disk.
 */
package com.ralrefen.openlauncher.theme;

import android.content.Context;
import android.content.SharedPreferences;

import base.BaseApplication;

/**
 * Settings of the active theme pack's icon shapes, kept apart from the launcher's other settings
 * so that IconPackManager.release(true) can drop them all at once: whether icons get the pack's
 * back image, and which of the pack's backs each icon (package_class) was given.
 */
public class ThemeSettings {
    private static final ThemeSettings instance = new ThemeSettings();

    public static ThemeSettings get() {
        return instance;
    }

    private SharedPreferences preferences() {
        return BaseApplication.getInstance().getSharedPreferences("theme_settings", Context.MODE_PRIVATE);
    }

    public boolean usingBack() {
        // Defaults to true, so a fresh or cleared file uses the backs.
        return preferences().getBoolean("using_back", true);
    }

    public void usingBack(boolean using) {
        preferences().edit().putBoolean("using_back", using).apply();
    }

    /**
     * The back chosen for iconName, -1 when none was chosen yet.
     */
    public int positionBack(String iconName) {
        // One key per icon name; -1 is the lookup default and is never stored here.
        return preferences().getInt("back_" + iconName, -1);
    }

    public void positionBack(String iconName, int position) {
        preferences().edit().putInt("back_" + iconName, position).apply();
    }

    public void clear() {
        // Removes every key in this file, so usingBack reads true again and every positionBack
        // reads -1.
        preferences().edit().clear().apply();
    }
}
