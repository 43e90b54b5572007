/*
 * Keeps one store over the "base_preferences" file and rebuilds it whenever BaseApplication hands
 * out a different context. Font settings and purchase flags share that file under separate keys.
 * The bar heights come from the platform's own dimension resources, and the screen offset comes
 * from comparing the display's real and usable metrics. These sizes are read fresh on every call,
 * with nothing cached.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import base.BaseApplication;

/**
 * The base library's own store: the chosen font and favourite fonts, the purchase flags that
 * Play Billing answers, and the system bar heights.
 */
public class DimensionHelper {
    private static final String KEY_FONT = "font_style";
    /**
     * Favourite flags use one key per font: this prefix plus the style name, for example
     * font_favorite_ followed by the name.
     */
    private static final String KEY_FAVORITE = "font_favorite_";
    /**
     * This is what getCurrentFont returns until a font has been chosen.
     */
    private static final String DEFAULT_FONT = "San_Francisco_Pro";
    private static DimensionHelper instance;

    private final Context context;
    private final SharedPreferences preferences;

    private DimensionHelper(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("base_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Bound to the current Application, so the store never outlives the Application it reads.
     */
    public static synchronized DimensionHelper getInstance() {
        // The contexts are compared by identity, so a new Application context replaces the
        // instance and later calls never read through the old one.
        if (instance == null || instance.context != BaseApplication.getContext()) {
            instance = new DimensionHelper(BaseApplication.getContext());
        }
        return instance;
    }

    public static DimensionHelper getFontStore() {
        return getInstance();
    }

    // ---- fonts (names of BaseTypeface.STYLE constants)

    public String getCurrentFont() {
        return preferences.getString(KEY_FONT, DEFAULT_FONT);
    }

    public void setFontStyle(String name) {
        preferences.edit().putString(KEY_FONT, name).apply();
    }

    public boolean isFavorite(String name) {
        // A font that was never marked reads as not favourite.
        return preferences.getBoolean(KEY_FAVORITE + name, false);
    }

    public void setFavorite(String name, boolean favorite) {
        preferences.edit().putBoolean(KEY_FAVORITE + name, favorite).apply();
    }

    // ---- purchases: the check is always on, and an unknown product reads as not purchased

    public boolean isPurchaseCheckEnabled() {
        return true;
    }

    public void putBoolean(String key, boolean value) {
        // Keys share the file with the font keys, so a key such as font_favorite_ plus a style
        // name would overwrite that font's favourite flag.
        preferences.edit().putBoolean(key, value).apply();
    }

    // ---- system bars

    private int getSystemDimen(String name) {
        Resources resources = context.getResources();
        // Looks the name up among the platform's own dimen resources; an unknown name gives id 0,
        // and the method then returns 0 instead of throwing.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public int getStatusBarHeight() {
        return getSystemDimen("status_bar_height");
    }

    public int getNavigationBarHeight() {
        return getSystemDimen("navigation_bar_height");
    }

    /**
     * Height of the screen that the app's display area leaves out (real height minus usable
     * height), 0 when the app gets the whole screen.
     */
    public int getHeightOffset() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        // Real metrics cover the whole panel, while the plain metrics cover only the area the app
        // may use; for a 2400-pixel panel with 144 pixels taken out, the offset is 144.
        windowManager.getDefaultDisplay().getRealMetrics(real);
        windowManager.getDefaultDisplay().getMetrics(usable);
        // Clamping at 0 keeps the result from going negative.
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }
}
