/*
 * Single callback; only the current-weather part is passed, not the whole WeatherData.
 */
package listener;

import com.ralrefen.openlauncher.model.WeatherData;

/**
 * Told by a weather page (FragmentWeather) each time it shows current weather.
 */
public interface WeatherListener {
    void onWeatherUpdated(WeatherData.CurrentData currentData);
}
