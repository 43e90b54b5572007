/*
 * A pick hands over the chosen SearchLocation; a touch carries no data and fires for any row.
 */
package listener;

import com.ralrefen.openlauncher.model.SearchLocation;

/**
 * Result rows of the city search (WeatherSearchLocationAdapter): a pick, and any touch on a row.
 */
public interface SearchLocationListener {
    void onLocationSelected(SearchLocation searchLocation);

    void onItemTouched();
}
