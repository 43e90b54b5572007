/*
 * Pages through the saved locations, building one FragmentWeather per position from a list copied
 * out of the app database once, in the constructor. Each fragment reports new current weather to a
 * listener, which asks WeatherActivity to redraw its background only when that fragment's page is
 * the one showing. getBackgroundRes picks that drawable from the cached current weather.
 * getLocations returns the adapter's own list, not a copy.
 */
package weather;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.WeatherActivity;
import com.ralrefen.openlauncher.fragment.FragmentWeather;
import com.ralrefen.openlauncher.model.LocationWeather;
import com.ralrefen.openlauncher.model.WeatherData;

import java.util.ArrayList;

import app.weather.WeatherRepository;

/**
 * One FragmentWeather page per saved location, in the database's order. When the page on screen
 * shows new current weather, the activity's background follows it.
 */
public class WeatherPagerAdapter extends FragmentStatePagerAdapter {
    private final WeatherActivity activity;
    private final ArrayList<LocationWeather> locations = new ArrayList<>();

    public WeatherPagerAdapter(FragmentManager fm, WeatherActivity activity) {
        // Only the page on screen reaches RESUMED; the pages kept beside it stay at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
        // A snapshot: later database changes reach this list only if a caller edits it through
        // getLocations.
        locations.addAll(Application.getInstance().database.getLocations());
    }

    public ArrayList<LocationWeather> getLocations() {
        return locations;
    }

    @Override
    public Fragment getItem(int position) {
        FragmentWeather fragment = FragmentWeather.newInstance(locations.get(position));
        fragment.setWeatherListener(currentData -> {
            // Neighbouring pages are built too and may load weather, so this check keeps them from
            // repainting the background. The position is the one captured when this fragment was
            // built.
            if (activity.viewPager.getCurrentItem() == position) {
                activity.updateBackground(position);
            }
        });
        return fragment;
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    /**
     * The background of the location's cached current weather, or the default one.
     */
    public int getBackgroundRes(int position) {
        WeatherData.CurrentData data = WeatherRepository.readCachedCurrent(activity, locations.get(position).getId());
        // No cache, or a cache with an empty weather list, falls back to the default background.
        // Otherwise the first weather entry chooses the drawable.
        if (data == null || data.getWeather() == null || data.getWeather().isEmpty()) {
            return R.drawable.weather_bg;
        }
        return data.getWeather().get(0).getBG();
    }
}
