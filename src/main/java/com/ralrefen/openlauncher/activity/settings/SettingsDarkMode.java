/*
 * Shows the stored dark mode and dark-wallpaper flag. Each change is written to LauncherSettings
 * and then announced by posting action_change_darkmode on the default EventBus, so subscribers can
 * restyle.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.launcher.launcher2022.R;

import org.greenrobot.eventbus.EventBus;

import app.popup.LauncherSettings;
import core.ActionEvent;

/**
 * Dark mode settings, opened by a long press on the control center's dark-mode tile: light, dark
 * or following the system, and whether the wallpaper counts as dark (light status texts).
 */
public class SettingsDarkMode extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_dark_mode);

        findViewById(R.id.settings_dark_mode_ivBack).setOnClickListener(v -> finish());

        RadioGroup rgMode = findViewById(R.id.settings_dark_mode_rgMode);
        // Stored modes: 0 light, 1 dark, 2 follow the system.
        switch (LauncherSettings.getInstance().getDarkMode()) {
            case 0:
                rgMode.check(R.id.settings_dark_mode_rbLight);
                break;
            case 1:
                rgMode.check(R.id.settings_dark_mode_rbDark);
                break;
            // Any stored value other than 0 or 1 shows as following the system.
            default:
                rgMode.check(R.id.settings_dark_mode_rbAuto);
                break;
        }
        // The listener is attached after the initial check, so showing the stored mode neither
        // writes it again nor posts an event.
        rgMode.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.settings_dark_mode_rbLight) {
                LauncherSettings.getInstance().setDarkMode(0);
            } else if (checkedId == R.id.settings_dark_mode_rbDark) {
                LauncherSettings.getInstance().setDarkMode(1);
            } else {
                // Any id other than the light and dark buttons, which means the auto button,
                // stores 2.
                LauncherSettings.getInstance().setDarkMode(2);
            }
            EventBus.getDefault().post(new ActionEvent("action_change_darkmode"));
        });

        SwitchCompat swDarkWallpaper = findViewById(R.id.settings_dark_mode_swDarkWallpaper);
        // As with the radio group, the saved value is set before the listener is attached, so
        // opening the screen posts nothing.
        swDarkWallpaper.setChecked(LauncherSettings.getInstance().isDarkWallpaper());
        swDarkWallpaper.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LauncherSettings.getInstance().setDarkWallpaper(isChecked);
            // The same event is posted as for a mode change, so one subscriber handles both.
            EventBus.getDefault().post(new ActionEvent("action_change_darkmode"));
        });
    }
}
