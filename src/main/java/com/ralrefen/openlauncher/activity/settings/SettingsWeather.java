/*
 * Shows and edits the stored weather units and refresh delay; each change is written to
 * LauncherSettings at once and sets RESULT_OK for the caller.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.launcher.launcher2022.R;

import app.popup.LauncherSettings;

/**
 * Weather settings (started by WeatherActivity for a result): the units asked of the weather
 * server (0 metric, 1 imperial) and the minutes between automatic refreshes. A change answers
 * RESULT_OK, so the pages are loaded again; a units change also forces the next widget refresh.
 */
public class SettingsWeather extends AppCompatActivity {
    /**
     * DELAYS[i] is the number of minutes for the button DELAY_IDS[i], so both arrays must keep the
     * same length and order.
     */
    private static final int[] DELAYS = {30, 60, 120};
    private static final int[] DELAY_IDS = {R.id.settings_weather_delay_30, R.id.settings_weather_delay_60, R.id.settings_weather_delay_120};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_weather);
        LauncherSettings settings = LauncherSettings.getInstance();

        RadioGroup rgUnits = findViewById(R.id.settings_weather_rgUnits);
        // Any stored units value other than 1 shows as metric.
        rgUnits.check(settings.getWeatherUnits() == 1 ? R.id.settings_weather_imperial : R.id.settings_weather_metric);
        // Listeners are attached after the initial check, so showing the stored values sets no
        // result.
        rgUnits.setOnCheckedChangeListener((group, checkedId) -> {
            settings.setWeatherUnits(checkedId == R.id.settings_weather_imperial ? 1 : 0);
            settings.setWeatherForceUpdate(true);
            setResult(RESULT_OK);
        });

        RadioGroup rgDelay = findViewById(R.id.settings_weather_rgDelay);
        // A stored delay that is not in DELAYS leaves no delay button checked.
        for (int i = 0; i < DELAYS.length; i++) {
            if (DELAYS[i] == settings.getWeatherDelayTime()) {
                rgDelay.check(DELAY_IDS[i]);
            }
        }
        rgDelay.setOnCheckedChangeListener((group, checkedId) -> {
            // An id that is not in DELAY_IDS stores nothing but still sets RESULT_OK.
            for (int i = 0; i < DELAY_IDS.length; i++) {
                if (DELAY_IDS[i] == checkedId) {
                    settings.setWeatherDelayTime(DELAYS[i]);
                }
            }
            setResult(RESULT_OK);
        });
    }
}
