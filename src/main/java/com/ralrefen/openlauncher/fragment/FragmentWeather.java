/*
 * Weather page for one saved location. newInstance puts the location into the arguments, onCreate
 * reads it back, and the first onCreateView inflates the layout, binds the views and calls
 * updateViews. updateViews first fills every section from the repository's cached current data,
 * air quality and forecast, then calls loadWeather, which requests all three again. Each reply is
 * posted to the UI thread and redraws its own section. The current reading is kept in
 * currentWeather so the hourly list can start with it, and the optional weatherListener receives
 * each current reading.
 */
package com.ralrefen.openlauncher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.activity.WeatherActivity;
import com.ralrefen.openlauncher.adapter.WeatherDailyAdapter;
import com.ralrefen.openlauncher.adapter.WeatherHourlyAdapter;
import com.ralrefen.openlauncher.model.LocationWeather;
import com.ralrefen.openlauncher.model.WeatherData;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import listener.WeatherListener;

import app.weather.WeatherRepository;

import utils.Logger;

public class FragmentWeather extends Fragment {
    /**
     * Latest current reading, first from the cache and then from the network; it is read whenever
     * an hourly list is built, so the list can start with the present hour.
     */
    public WeatherData.CurrentData currentWeather;
    private FrameLayout container;
    private View rootView;
    /**
     * Set only in onCreate from the arguments; every repository call is keyed by it.
     */
    private LocationWeather location;
    /**
     * Receives each current reading, cached or fresh; set it before the view is created to hear
     * the cached one.
     */
    private WeatherListener weatherListener;
    @BindView(R.id.activity_weather_detail_tvLocation) TextViewExt tvLocation;
    @BindView(R.id.activity_weather_detail_tvStatus) TextViewExt tvStatus;
    @BindView(R.id.activity_weather_detail_tvMaxMin) TextViewExt tvMaxMin;
    @BindView(R.id.activity_weather_detail_tvTemp) TextViewExt tvTemp;
    @BindView(R.id.feelsLike_tvContent) TextViewExt tvFeelsLike;
    @BindView(R.id.wind_tvContent) TextViewExt tvWind;
    @BindView(R.id.hum_tvContent) TextViewExt tvHum;
    @BindView(R.id.press_tvContent) TextViewExt tvPress;
    @BindView(R.id.visibility_tvContent) TextViewExt tvVisibility;
    @BindView(R.id.rain_tvContent) TextViewExt tvRain;
    @BindView(R.id.air_tvContent) TextViewExt tvAir;
    @BindView(R.id.air_tvMsg) TextViewExt tvAirMsg;
    @BindView(R.id.sun_tvContent) TextViewExt tvSunrise;
    @BindView(R.id.sun_tvSunset) TextViewExt tvSunset;
    @BindView(R.id.activity_weather_detail_rcHourly) RecyclerView rcHourly;
    @BindView(R.id.activity_weather_detail_rcDaily) RecyclerView rcDaily;
    @BindView(R.id.activity_weather_swipe)
    SwipeRefreshLayout swipeRefreshLayout;

    private void updateViews() {
        // Cache lookups use the location id; when nothing is cached, the fields keep their layout
        // text.
        currentWeather = WeatherRepository.readCachedCurrent(getContext(), location.getId());
        if (currentWeather != null) {
            tvLocation.setText(currentWeather.getName());
            // Only the first letter is upper-cased, so "light rain" becomes "Light rain"; this
            // needs at least one weather entry with a non-empty description.
            tvStatus.setText(currentWeather.getWeather().get(0).getDescription().substring(0, 1).toUpperCase() + currentWeather.getWeather().get(0).getDescription().substring(1));
            tvTemp.setText(currentWeather.getMain().getTemp() + "°");
            tvMaxMin.setText("H:" + currentWeather.getMain().getTemp_max() + "°" + "  L:" + currentWeather.getMain().getTemp_min() + "°");
            tvFeelsLike.setText(currentWeather.getMain().getFeels_like() + "°");
            tvWind.setText(currentWeather.getWind().getSpeed() + " km/h");
            tvHum.setText(currentWeather.getMain().getHumidity() + "%");
            tvPress.setText(currentWeather.getMain().getPressure() + " hPa");
            // Values below 1000 are shown in metres, others divided by 1000 and shown in
            // kilometres: 800 shows "800 m", 10000 shows "10 km".
            if (currentWeather.getVisibility() < 1000) {
                tvVisibility.setText(currentWeather.getVisibility() + " m");
            } else {
                tvVisibility.setText(currentWeather.getVisibility() / 1000 + " km");

            }
            tvRain.setText(currentWeather.getRainFall() + " mm");
            // The host hears the cached reading straight away, before any network reply arrives.
            if (weatherListener != null) {
                weatherListener.onWeatherUpdated(currentWeather);
            }
            tvSunrise.setText(currentWeather.getSys().getSunrise());
            tvSunset.setText(getString(R.string.slide_menu_weather_sun_set) + ": " + currentWeather.getSys().getSunset());
        }

        WeatherData.Air air = WeatherRepository.readCachedAir(getContext(), location.getId());
        if (air != null) {
            tvAir.setText(air.getMain().getAqi() + "");
            // Values 1 to 5 each pick a message; any other value leaves the message text as it
            // was.
            switch (air.getMain().getAqi()) {
                case 1:
                    tvAirMsg.setText(R.string.slide_menu_weather_air_1);
                    break;
                case 2:
                    tvAirMsg.setText(R.string.slide_menu_weather_air_2);
                    break;
                case 3:
                    tvAirMsg.setText(R.string.slide_menu_weather_air_3);
                    break;
                case 4:
                    tvAirMsg.setText(R.string.slide_menu_weather_air_4);
                    break;
                case 5:
                    tvAirMsg.setText(R.string.slide_menu_weather_air_5);
                    break;
            }
        } else {
            // With no cached air data, both air fields are blanked.
            tvAir.setText("");
            tvAirMsg.setText("");
        }

        // Layout managers are set here whatever the cache holds, because the network callbacks
        // only swap adapters.
        rcHourly.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rcHourly.setHasFixedSize(true);
        rcDaily.setLayoutManager(new LinearLayoutManager(getContext()));
        rcDaily.setHasFixedSize(true);
        WeatherData.Forecast forecast = WeatherRepository.readCachedForecast(getContext(), location.getId());
        if (forecast != null) {
            // init runs on the cached forecast before its hourly and daily lists are read.
            forecast.init();
            WeatherHourlyAdapter adapter = new WeatherHourlyAdapter(getContext(), forecast.getHourlies(), forecast.getTimeZone());
            if (currentWeather != null) {
                // A row with time 0, built from the current reading, goes first so the strip opens
                // with present conditions.
                adapter.hours.add(0, new WeatherData.Hourly(0L, currentWeather.getMain(), currentWeather.getWeather()));
            }
            rcHourly.setAdapter(adapter);

            rcDaily.setAdapter(new WeatherDailyAdapter(getContext(), forecast.getDailies(), forecast.getTimeZone()));
        }

        // Pull to refresh repeats the same three requests.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadWeather();
            }
        });
        // On every first view creation, cached data is shown first and then refreshed from the
        // network.
        loadWeather();
    }

    /**
     * Starts the spinner and fires three independent requests. Every current or forecast reply,
     * good or bad, stops the spinner, so it ends with whichever of the two finishes first; air
     * replies never touch it. Callbacks switch to the UI thread and are dropped when the fragment
     * has no activity.
     */
    private void loadWeather() {
        swipeRefreshLayout.setRefreshing(true);
        WeatherRepository.updateCurrentWeather(getContext(), location, new WeatherRepository.WeatherCallback() {
            @Override
            public void onError(String message, Exception e) {
                if (e != null) {
                    Logger.error("onFailure current " + message, e);
                }
                if (getActivity() != null) {
                    // A failed request stops the spinner and asks the host activity to show its
                    // location error dialog.
                    getActivity().runOnUiThread(this::finishRefresh);
                }
            }

            @Override
            public void onCurrentLoaded(WeatherData.CurrentData current) {
                // Stored before posting, so a forecast that arrives later can put this reading at
                // the top of the hourly list.
                currentWeather = current;
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> updateCurrent(current));
                }
            }

            private void finishRefresh() {
                swipeRefreshLayout.setRefreshing(false);

                if (getActivity() != null) {
                    ((WeatherActivity) getActivity()).showLocationErrorDialog();
                }
            }

            private void updateCurrent(WeatherData.CurrentData data) {
                // The listener runs outside the try, so only failures while filling the views are
                // caught and logged.
                if (weatherListener != null) weatherListener.onWeatherUpdated(data);
                try {
                    swipeRefreshLayout.setRefreshing(false);
                    tvLocation.setText(data.getName());
                    tvStatus.setText(data.getWeather().get(0).getDescription().substring(0, 1).toUpperCase() + data.getWeather().get(0).getDescription().substring(1));
                    tvTemp.setText(data.getMain().getTemp() + "°");
                    tvMaxMin.setText("H:" + data.getMain().getTemp_max() + "°" + "  L:" + data.getMain().getTemp_min() + "°");

                    tvFeelsLike.setText(data.getMain().getFeels_like() + "°");
                    tvWind.setText(data.getWind().getSpeed() + " km/h");
                    tvHum.setText(data.getMain().getHumidity() + "%");
                    tvPress.setText(data.getMain().getPressure() + " hPa");
                    // Same metres or kilometres rule as in updateViews.
                    if (data.getVisibility() < 1000) {
                        tvVisibility.setText(data.getVisibility() + " m");
                    } else {
                        tvVisibility.setText(data.getVisibility() / 1000 + " km");

                    }
                    tvRain.setText(data.getRainFall() + " mm");
                } catch (Exception e) {
                    Logger.error("weather", e);
                }
            }
        });
        WeatherRepository.updateForecast(getContext(), location, new WeatherRepository.WeatherCallback() {
            @Override
            public void onError(String message, Exception e) {
                if (e != null) {
                    Logger.error("onFailure forecast " + message, e);
                }
                if (getActivity() != null) {
                    getActivity().runOnUiThread(this::finishRefresh);
                }
            }

            @Override
            public void onForecastLoaded(WeatherData.Forecast forecast) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> updateForecast(forecast));
                }
            }

            private void finishRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                if (getActivity() != null) {
                    ((WeatherActivity) getActivity()).showLocationErrorDialog();
                }
            }

            private void updateForecast(WeatherData.Forecast forecast) {
                swipeRefreshLayout.setRefreshing(false);
                // A list whose bound field is null is skipped.
                if (rcHourly != null) {
                    WeatherHourlyAdapter adapter = new WeatherHourlyAdapter(getContext(), forecast.getHourlies(), forecast.getTimeZone());
                    // Uses whatever currentWeather holds when the forecast lands: the fresh
                    // reading if it came first, otherwise the cached one, otherwise none.
                    if (currentWeather != null) {
                        adapter.hours.add(0, new WeatherData.Hourly(0L, currentWeather.getMain(), currentWeather.getWeather()));
                    }
                    rcHourly.setAdapter(adapter);
                }
                if (rcDaily != null) {
                    WeatherDailyAdapter adapter = new WeatherDailyAdapter(getContext(), forecast.getDailies(), forecast.getTimeZone());
                    rcDaily.setAdapter(adapter);
                }
            }
        });
        WeatherRepository.updateAirQuality(getContext(), location, new WeatherRepository.WeatherCallback() {
            @Override
            public void onAirLoaded(WeatherData.Air air) {
                super.onAirLoaded(air);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> updateAir(air));
                }
            }

            // An air failure only goes to the default handler; it neither stops the spinner nor
            // shows a dialog.
            @Override
            public void onError(String message, Exception e) {
                super.onError(message, e);
            }

            private void updateAir(WeatherData.Air air) {
                // Same 1 to 5 mapping as in updateViews, but here a reply never clears the fields.
                tvAir.setText(air.getMain().getAqi() + "");
                switch (air.getMain().getAqi()) {
                    case 1:
                        tvAirMsg.setText(R.string.slide_menu_weather_air_1);
                        break;
                    case 2:
                        tvAirMsg.setText(R.string.slide_menu_weather_air_2);
                        break;
                    case 3:
                        tvAirMsg.setText(R.string.slide_menu_weather_air_3);
                        break;
                    case 4:
                        tvAirMsg.setText(R.string.slide_menu_weather_air_4);
                        break;
                    case 5:
                        tvAirMsg.setText(R.string.slide_menu_weather_air_5);
                        break;
                }
            }
        });
    }

    /**
     * The location goes into the arguments under "object" as a Serializable, so it survives the
     * system recreating the fragment. onCreate expects this bundle to be present.
     */
    public static FragmentWeather newInstance(LocationWeather location) {
        Bundle args = new Bundle();
        args.putSerializable("object", location);
        FragmentWeather fragment = new FragmentWeather();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        location = (LocationWeather) getArguments().get("object");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached root can have only one parent, so the old frame is emptied before the root is
        // added to a new one.
        if (this.container != null) {
            this.container.removeAllViews();
            this.container = null;
        }
        this.container = new FrameLayout(getActivity());
        // Inflation, binding and updateViews with its network requests happen once per fragment
        // instance; later view creations reuse the same root.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_weather_page, container, false);
            ButterKnife.bind(this, rootView);
            updateViews();
        }
        this.container.addView(rootView);
        return this.container;
    }

    public void setWeatherListener(WeatherListener weatherListener) {
        this.weatherListener = weatherListener;
    }
}
