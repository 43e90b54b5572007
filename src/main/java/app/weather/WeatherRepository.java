/*
 * Fetches current weather, forecasts and air quality for saved locations from the OpenWeatherMap
 * API and reports each outcome through an optional callback. Each public update method checks the
 * location's coordinates, then hands a blocking download to BackgroundTask. The download builds
 * the URL, sends it through the app's shared HTTP client and parses the reply. It then writes the
 * result's string form to a per-location file under the files directory and refreshes the weather
 * widgets before calling back. The readCached methods parse those files back with Gson by location
 * id. updateAllWeather throttles periodic refreshes with a static timestamp, and searchLocation
 * queries the app's own host for places.
 */
package app.weather;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.model.LocationWeather;
import com.ralrefen.openlauncher.model.SearchLocation;
import com.ralrefen.openlauncher.model.WeatherData;

import com.google.gson.Gson;

import java.io.File;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Locale;

import base.BaseApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import app.popup.LauncherSettings;

import utils.BackgroundTask;
import utils.CommonUtils;
import utils.Logger;

import okhttp3.Request;
import okhttp3.Response;

public class WeatherRepository {
    /**
     * Wall-clock millis of the last refresh that updateAllWeather let through; zero means no pass
     * has run yet in this process, so the first call normally clears the delay check.
     */
    private static long lastUpdateTime = 0;

    /**
     * A missing location or empty coordinates are rejected at once on the caller's thread with
     * "location null" and a null exception; otherwise every later callback comes from inside the
     * task given to BackgroundTask.
     */
    public static void updateCurrentWeather(Context context, LocationWeather location, WeatherCallback callback) {
        if (location == null || TextUtils.isEmpty(location.getLatitude()) || TextUtils.isEmpty(location.getLongitude())) {
            if (callback != null) callback.onError("location null", null);
            return;
        }

        BackgroundTask.execute(() -> downloadCurrentWeather(location, context, callback));
    }

    /**
     * Same guard as updateCurrentWeather; the forecast download then makes two requests one after
     * the other.
     */
    public static void updateForecast(Context context, LocationWeather location, WeatherCallback callback) {
        if (location == null || TextUtils.isEmpty(location.getLatitude()) || TextUtils.isEmpty(location.getLongitude())) {
            if (callback != null) callback.onError("location null", null);
            return;
        }

        BackgroundTask.execute(() -> downloadForecast(location, callback, context));
    }

    /**
     * Same guard again; air quality covers only the current local day.
     */
    public static void updateAirQuality(Context context, LocationWeather location, WeatherCallback callback) {
        if (location == null || TextUtils.isEmpty(location.getLatitude()) || TextUtils.isEmpty(location.getLongitude())) {
            if (callback != null) callback.onError("location null", null);
            return;
        }

        BackgroundTask.execute(() -> downloadAirQuality(location, context, callback));
    }

    /**
     * Parses the file written by saveCurrentData for this id; any read or parse exception is
     * logged and turned into null, so callers must handle a null result.
     */
    public static WeatherData.CurrentData readCachedCurrent(Context context, String id) {
        try {
            return new Gson().fromJson(
                    CommonUtils.readFile(new File(context.getFilesDir().getPath() + "/txt/currentData_" + id + ".txt")),
                    WeatherData.CurrentData.class);
        } catch (Exception ex) {
            Logger.error("getCurrentData", ex);
            return null;
        }
    }

    /**
     * Counterpart of saveForecast with the same null-on-failure rule; downloadForecast notes when
     * the saved text is taken.
     */
    public static WeatherData.Forecast readCachedForecast(Context context, String id) {
        try {
            return new Gson().fromJson(
                    CommonUtils.readFile(new File(context.getFilesDir().getPath() + "/txt/forecast_" + id + ".txt")),
                    WeatherData.Forecast.class);
        } catch (Exception ex) {
            Logger.error("get forecast", ex);
            return null;
        }
    }

    /**
     * Counterpart of saveAir, again returning null on any failure.
     */
    public static WeatherData.Air readCachedAir(Context context, String id) {
        try {
            return new Gson().fromJson(
                    CommonUtils.readFile(new File(context.getFilesDir().getPath() + "/txt/air_" + id + ".txt")),
                    WeatherData.Air.class);
        } catch (Exception ex) {
            Logger.error("getCurrentData", ex);
            return null;
        }
    }

    /**
     * Requests the air-pollution history for today and keeps only the first entry of the returned
     * list; an empty list, a null parse, an HTTP failure or an exception all go to onError tagged
     * "air".
     */
    private static void downloadAirQuality(LocationWeather location, Context context, WeatherCallback callback) {
        try {
            // Start is midnight at the start of the current local day; end is the following
            // midnight. Both are sent in seconds, so the window is normally 86400 seconds.
            Timestamp todayStart = Timestamp.valueOf(CommonUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd") + " 00:00:00");
            Timestamp tomorrowStart = Timestamp.valueOf(CommonUtils.formatTime(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS, "yyyy-MM-dd") + " 00:00:00");

            // Placeholders are filled with String.replace; start and end are epoch seconds, so a
            // getTime() of 1700000000000 ms is sent as 1700000000.
            String urlAir = "http://api.openweathermap.org/data/2.5/air_pollution/history?lat=xxxxxx&lon=yyyyyy&start=aaaaaa&end=bbbbbb&appid=YOUR_OPENWEATHERMAP_APP_ID"
                    .replace("xxxxxx", location.getLatitude())
                    .replace("yyyyyy", location.getLongitude())
                    .replace("aaaaaa", (todayStart.getTime() / 1000L) + "")
                    .replace("bbbbbb", (tomorrowStart.getTime() / 1000L) + "");

            // The app id is masked in logs
            Logger.info("url weather urlAir: " + urlAir.replaceAll("appid=[^&]*", "appid=***"));
            // The log line above shows the URL before the config's weatherApiUrl processes it, so
            // the address actually requested can differ from the logged one.
            Request request = new Request.Builder()
                    .url(BaseApplication.getInstance().getConfig().weatherApiUrl(urlAir))
                    .build();

            // execute() blocks until the reply arrives, which is why each download runs inside
            // BackgroundTask rather than on the caller's thread.
            Response response = BaseApplication.getInstance()
                    .getHttpClient()
                    .newCall(request)
                    .execute();
            if (response.isSuccessful()) {
                String json = response.body().string();
                // The reply must hold a "list" array; only its first element is parsed and cached.
                JSONArray list = new JSONObject(json).getJSONArray("list");
                if (list.length() > 0) {
                    WeatherData.Air air = new Gson().fromJson(list.getString(0), WeatherData.Air.class);
                    if (air != null) {
                        saveAir(context, air, location.getId());
                        if (callback != null) callback.onAirLoaded(air);
                        return;
                    }
                }
                if (callback != null) callback.onError("air", new Exception("null"));
            } else {
                if (callback != null) callback.onError("air", new Exception("null"));
            }
        } catch (Exception ex) {
            if (callback != null) callback.onError("air", ex);
        }
    }

    /**
     * Fetches current conditions with the device language and the configured units, then caches
     * and reports them.
     */
    private static void downloadCurrentWeather(LocationWeather location, Context context, WeatherCallback callback) {
        try {
            String urlCurrent = "http://api.openweathermap.org/data/2.5/weather?lat=xxxxxx&lon=yyyyyy&appid=YOUR_OPENWEATHERMAP_APP_ID&lang="
                    .replace("xxxxxx", location.getLatitude())
                    .replace("yyyyyy", location.getLongitude()) + Locale.getDefault().getLanguage();

            // Setting 0 adds metric units and 1 adds imperial; any other value adds no units
            // parameter and leaves the API default in place.
            switch (LauncherSettings.getInstance().getWeatherUnits()) {
                case 0:
                    urlCurrent += "&units=metric";
                    break;
                case 1:
                    urlCurrent += "&units=imperial";
                    break;
            }

            Logger.info("url weather current: " + urlCurrent.replaceAll("appid=[^&]*", "appid=***"));
            Request request = new Request.Builder()
                    .url(BaseApplication.getInstance().getConfig().weatherApiUrl(urlCurrent))
                    .build();

            Response response = BaseApplication.getInstance()
                    .getHttpClient()
                    .newCall(request)
                    .execute();
            if (response.isSuccessful()) {
                String json = response.body().string();
                JSONObject js = new JSONObject(json);
                // The body's cod field is checked as well as the HTTP status; a non-200 cod passes
                // the API's message text to onError, and a missing cod or message throws into the
                // catch below.
                if (js.getInt("cod") == 200) {
                    WeatherData.CurrentData currentData = new Gson().fromJson(json, WeatherData.CurrentData.class);
                    if (currentData != null) {
                        // Location id "1" takes its name and address from the reply and saves them
                        // back to the database, so a reply named London with country GB gives the
                        // address "London GB"; every other location keeps its stored name and
                        // writes it over the reply's name.
                        if (!location.getId().equals("1")) {
                            currentData.setName(location.getName());
                        } else {
                            location.setName(currentData.getName());
                            location.setAddress(currentData.getName() + ' ' + currentData.getSys().getCountry());
                            Application.getInstance().database.saveLocation(location);
                        }

                        // Cached after the name step above, so the saved file carries the name the
                        // location ends up with.
                        saveCurrentData(context, currentData, location.getId());
                        if (callback != null) callback.onCurrentLoaded(currentData);
                    } else {
                        if (callback != null) callback.onError("current data null", new Exception("null"));
                    }
                } else {
                    if (callback != null) callback.onError("current api: " + js.getString("message"), new Exception("null"));
                }
            } else {
                if (callback != null) callback.onError("current khong isSuccessful", new Exception("null"));
            }
        } catch (Exception ex) {
            if (callback != null) callback.onError("current", ex);
        }
    }

    /**
     * Builds one Forecast from two sequential requests, hourly then daily. A failed status or
     * non-200 cod on either only leaves that list empty, while an exception from either skips
     * everything after it and ends in onError tagged "forecast".
     */
    private static void downloadForecast(LocationWeather location, WeatherCallback callback, Context context) {
        try {
            WeatherData.Forecast futureData = new WeatherData.Forecast();

            String urlForecastHourly = "http://api.openweathermap.org/data/2.5/forecast?lat=xxxxxx&lon=yyyyyy&appid=YOUR_OPENWEATHERMAP_APP_ID&lang="
                    .replace("xxxxxx", location.getLatitude())
                    .replace("yyyyyy", location.getLongitude()) + Locale.getDefault().getLanguage();

            switch (LauncherSettings.getInstance().getWeatherUnits()) {
                case 0:
                    urlForecastHourly += "&units=metric";
                    break;
                case 1:
                    urlForecastHourly += "&units=imperial";
                    break;
            }

            Logger.info("url weather forecast hourly: " + urlForecastHourly.replaceAll("appid=[^&]*", "appid=***"));
            Request requestHourly = new Request.Builder()
                    .url(BaseApplication.getInstance().getConfig().weatherApiUrl(urlForecastHourly))
                    .build();

            // Hourly forecast
            {
                Response responseHourly = BaseApplication.getInstance()
                        .getHttpClient()
                        .newCall(requestHourly)
                        .execute();
                if (responseHourly.isSuccessful()) {
                    String listHourly = responseHourly.body().string();
                    JSONObject jsHourly = new JSONObject(listHourly);
                    if (jsHourly.getInt("cod") == 200) {
                        // The timezone comes from the reply's city object; the daily reply below
                        // overwrites it whenever it succeeds.
                        futureData.setTimeZone(jsHourly.getJSONObject("city").getInt("timezone"));
                        JSONArray wDataArray = jsHourly.getJSONArray("list");
                        for (int i = 0; i < wDataArray.length(); i++) {
                            // Each list entry is turned back into JSON text with getString and
                            // parsed by Gson into one Hourly, kept in reply order.
                            WeatherData.Hourly weatherData = new Gson().fromJson(wDataArray.getString(i), WeatherData.Hourly.class);
                            futureData.getHourlies().add(weatherData);
                        }
                    }
                }
            }

            // cnt=8 caps the daily list at eight entries.
            String urlForecast7Days = "http://api.openweathermap.org/data/2.5/forecast/daily?lat=xxxxxx&lon=yyyyyy&appid=YOUR_OPENWEATHERMAP_APP_ID&cnt=8&lang="
                    .replace("xxxxxx", location.getLatitude())
                    .replace("yyyyyy", location.getLongitude()) + Locale.getDefault().getLanguage();

            switch (LauncherSettings.getInstance().getWeatherUnits()) {
                case 0:
                    urlForecast7Days += "&units=metric";
                    break;
                case 1:
                    urlForecast7Days += "&units=imperial";
                    break;
            }

            Logger.info("url weather forecast daily: " + urlForecast7Days.replaceAll("appid=[^&]*", "appid=***"));
            final Request requestForecast7Days = new Request.Builder()
                    .url(BaseApplication.getInstance().getConfig().weatherApiUrl(urlForecast7Days))
                    .build();

            // Daily forecast
            {
                Response response7Days = BaseApplication.getInstance()
                        .getHttpClient()
                        .newCall(requestForecast7Days)
                        .execute();
                if (response7Days.isSuccessful()) {
                    String listForecast7Days = response7Days.body().string();
                    JSONObject js7Days = new JSONObject(listForecast7Days);
                    if (js7Days.getInt("cod") == 200) {
                        futureData.setTimeZone(js7Days.getJSONObject("city").getInt("timezone"));
                        JSONArray wDataArray = js7Days.getJSONArray("list");
                        for (int i = 0; i < wDataArray.length(); i++) {
                            // Daily entries are parsed the same way as the hourly ones and
                            // appended to the dailies list.
                            WeatherData.Daily weatherData = new Gson().fromJson(wDataArray.getString(i), WeatherData.Daily.class);
                            futureData.getDailies().add(weatherData);
                        }
                    }
                }
            }

            // Partial data counts as success: with 40 hourly entries and a failed daily request,
            // the forecast is still saved and delivered, and onError fires only when both lists
            // are empty.
            if (futureData.getDailies().size() != 0 || futureData.getHourlies().size() != 0) {
                saveForecast(context, futureData, location.getId());
                // init() runs after saving, so the cached text reflects the object before init
                // while the callback receives the initialised one.
                futureData.init();
                if (callback != null) callback.onForecastLoaded(futureData);
            } else {
                if (callback != null) callback.onError("forecast không có dữ liệu", new Exception("null"));
            }
        } catch (Exception ex) {
            if (callback != null) callback.onError("forecast", ex);
        }
    }

    /**
     * Queries the app's own weather host rather than OpenWeatherMap, with the keyword URL-encoded
     * as UTF-8; String.valueOf turns a null keyword into the text "null" instead of throwing.
     */
    private static void searchLocations(String keyword, SearchCallback callback) {
        ArrayList<SearchLocation> result = new ArrayList<>();
        try {
            String url = BaseApplication.getInstance().getConfig().getWeatherHost() + "/android/apps/search_city.php?city="
                    + URLEncoder.encode(String.valueOf(keyword), "UTF-8");
            Logger.info("url search location: " + url);
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            Response response = BaseApplication.getInstance()
                    .getHttpClient()
                    .newCall(request)
                    .execute();
            if (response.isSuccessful()) {
                String json = response.body().string();
                // The reply must be a bare JSON array; each element becomes one SearchLocation in
                // order, and an empty array still reaches onResult with an empty list.
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    SearchLocation searchLocation = new Gson().fromJson(jsonArray.getString(i), SearchLocation.class);
                    result.add(searchLocation);
                }
                if (callback != null) callback.onResult(result);
            } else {
                if (callback != null) callback.onFailure("search khong isSuccessful");
            }
        } catch (Exception ex) {
            // Entries gathered before an exception are dropped; the caller gets only the failure
            // message.
            Logger.error("search location", ex);
            if (callback != null) callback.onFailure("current: " + ex.getMessage());
        }
    }

    /**
     * Writes the reading's toString text, which readCachedAir parses back, then refreshes the
     * weather widgets; a null reading writes nothing and triggers no refresh.
     */
    private static void saveAir(Context context, WeatherData.Air data, String id) {
        if (data != null) {
            File file = new File(context.getFilesDir().getPath() + "/txt/air_" + id + ".txt");
            CommonUtils.writeFile(file, data.toString());
            Application.getInstance().updateWeatherWidgets();
        }
    }

    /**
     * Same pattern for current conditions; each successful save refreshes the widgets, so one
     * updateAllWeather pass over three locations with every download succeeding refreshes them six
     * times.
     */
    private static void saveCurrentData(Context context, WeatherData.CurrentData data, String id) {
        if (data != null) {
            File file = new File(context.getFilesDir().getPath() + "/txt/currentData_" + id + ".txt");
            CommonUtils.writeFile(file, data.toString());
            Application.getInstance().updateWeatherWidgets();
        }
    }

    /**
     * Same pattern for the forecast, keyed by location id in the file name.
     */
    private static void saveForecast(Context context, WeatherData.Forecast data, String id) {
        if (data != null) {
            File file = new File(context.getFilesDir().getPath() + "/txt/forecast_" + id + ".txt");
            CommonUtils.writeFile(file, data.toString());
            Application.getInstance().updateWeatherWidgets();
        }
    }

    /**
     * Unless a forced update is pending, returns when no more than the configured delay in minutes
     * has passed since the last pass; with a delay of 30, calls at 20 and at exactly 30 minutes
     * are skipped and one at 31 minutes runs.
     */
    public static void updateAllWeather() {
        if (!LauncherSettings.getInstance().isWeatherForceUpdate()) {
            if (System.currentTimeMillis() - lastUpdateTime <= LauncherSettings.getInstance().getWeatherDelayTime() * DateUtils.MINUTE_IN_MILLIS) {
                Logger.debug("chưa đủ thời gian update weather");
                return;
            }
        } else {
            Logger.debug("force update weather");
        }

        Logger.debug("update weather auto ---------");
        // The force flag is cleared and the timestamp set before any download starts, so a pass
        // whose requests all fail still counts toward the delay.
        LauncherSettings.getInstance().setWeatherForceUpdate(false);
        lastUpdateTime = System.currentTimeMillis();

        // Only current weather and forecast are refreshed here, and with null callbacks the
        // results show only through the cache files and widget refreshes.
        for (LocationWeather location : Application.getInstance().database.getLocations()) {
            updateCurrentWeather(Application.getInstance(), location, null);
            updateForecast(Application.getInstance(), location, null);
        }
    }

    /**
     * Public entry that moves the blocking search into a BackgroundTask; the callback fires from
     * that task.
     */
    public static void searchLocation(String keyword, SearchCallback callback) {
        BackgroundTask.execute(() -> searchLocations(keyword, callback));
    }

    /**
     * Every handler defaults to an empty body, so callers override only the events they need;
     * errors carry a short label such as "air", "current" or "forecast" plus the exception, or a
     * placeholder exception when there was none.
     */
    public static abstract class WeatherCallback {
        public void onError(String message, Exception ex) {}
        public void onAirLoaded(WeatherData.Air air) {}
        public void onCurrentLoaded(WeatherData.CurrentData data) {}
        public void onForecastLoaded(WeatherData.Forecast data) {}
    }

    /**
     * onResult gets one entry per element of the server's array, in the same order.
     */
    public interface SearchCallback {
        void onResult(ArrayList<SearchLocation> data);
        void onFailure(String message);
    }
}
