/*
 * Stores itself in a static field in onCreate, so getInstance and getContext return null until the
 * Application is created. Screen sizes are measured again on each call. The HTTP client is built
 * lazily under the instance lock. Config reads system properties on every call, so host overrides
 * can change while the app runs.
 */
package base;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import okhttp3.OkHttpClient;

/**
 * The base Application: keeps the process-wide instance, the screen size, one shared
 * OkHttp client and the server config. com.ralrefen.openlauncher.Application extends it.
 */
public abstract class BaseApplication extends Application {
    private static BaseApplication instance;
    private OkHttpClient client;
    private final Config config = new Config();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate(), so code that runs before this point sees a null instance.
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Real display size in pixels, bars included.
     */
    private DisplayMetrics getRealMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /**
     * Each call queries the display again, so the value follows rotation.
     */
    public int getScreenWidth() {
        return getRealMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getRealMetrics().heightPixels;
    }

    /**
     * One client for the whole process, so connections and threads are shared.
     */
    public synchronized OkHttpClient getHttpClient() {
        // synchronized so that concurrent first calls create a single client.
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * The same Config object serves the whole life of the Application.
     */
    public Config getConfig() {
        return config;
    }

    /**
     * Hook for subclasses, run when the app's data is updated.
     */
    public void onUpdate() {
    }

    /**
     * Hosts of the outside servers. Each default is the host the code was written for; a system
     * property overrides it, so the code can be pointed at a server on this machine:
     * launcher.weather.host (city search), launcher.theme.host (theme store),
     * launcher.openweathermap.host (weather data).
     */
    public static class Config {
        public static final String DEFAULT_WEATHER_HOST = "https://sdk.themes.example";
        public static final String DEFAULT_THEME_HOST = "https://sdk.themes.example";
        public static final String DEFAULT_OPENWEATHERMAP_HOST = "http://api.openweathermap.org";

        public String getWeatherHost() {
            return System.getProperty("launcher.weather.host", DEFAULT_WEATHER_HOST);
        }

        public String getThemeHost() {
            return System.getProperty("launcher.theme.host", DEFAULT_THEME_HOST);
        }

        /**
         * An OpenWeatherMap address with its host replaced by the configured one.
         */
        public String weatherApiUrl(String url) {
            // Read on every call, so a property set later takes effect at once.
            String host = System.getProperty("launcher.openweathermap.host", DEFAULT_OPENWEATHERMAP_HOST);
            // Keeps everything after the default host and prefixes the configured host. A url with
            // any other beginning is returned unchanged.
            if (url.startsWith(DEFAULT_OPENWEATHERMAP_HOST)) {
                return host + url.substring(DEFAULT_OPENWEATHERMAP_HOST.length());
            }
            return url;
        }
    }
}
