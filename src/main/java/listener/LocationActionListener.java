/*
 * A tap reports only a position, while removal hands over the LocationWeather itself, so the
 * receiver does not need to look it up.
 */
package listener;

import com.ralrefen.openlauncher.model.LocationWeather;

/**
 * Row actions of the saved-location list (AdapterLocationWeather): a tap and a swipe-away.
 */
public interface LocationActionListener {
    void onLocationClicked(int position);

    void onLocationRemoved(LocationWeather locationWeather);
}
