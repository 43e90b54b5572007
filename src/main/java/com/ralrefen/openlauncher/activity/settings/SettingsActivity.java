/*
 * Lists the launcher's settings screens by the names in R.array.settings_entries and, on a tap,
 * starts the activity at the same index of SCREENS with the isSettings extra set.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrefen.openlauncher.activity.start.SelectThemeActivityV3;
import com.ralrefen.openlauncher.activity.tmp.AccessibilityServiceSettingsActivity;
import com.launcher.launcher2022.R;

/**
 * The launcher's own settings entry: one row per settings screen, in the order of
 * R.array.settings_entries.
 */
public class SettingsActivity extends AppCompatActivity {
    /**
     * Entry i here must be the screen whose title is row i of R.array.settings_entries, because
     * the click handler indexes this array by list position; the string array must not have more
     * rows than this array has entries.
     */
    static final Class<?>[] SCREENS = {SettingsAppLibrary.class, SettingsAppDefault.class, SettingsAppLock.class,
            SettingsTouch.class, SettingsFonts.class, SettingsTransformer.class, SettingsWidgets.class,
            WallpaperActivity.class, SettingsDarkMode.class, AccessibilityServiceSettingsActivity.class,
            SelectThemeActivityV3.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ListView listView = findViewById(R.id.settings_lvScreens);
        // simple_list_item_1 shows each entry as a single text row, so list positions follow the
        // string array's order.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.settings_entries)));
        // "isSettings" opens the style picker as its settings form; the other screens ignore it.
        listView.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, SCREENS[position]).putExtra("isSettings", true)));
    }
}
