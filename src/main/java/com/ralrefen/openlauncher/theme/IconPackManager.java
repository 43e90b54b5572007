/*
 * Loads the selected icon pack's resources and turns them into launcher icons and theme settings.
 * The constructor resolves the pack's Resources, reads its appfilter XML into a
 * component-to-drawable map plus the back, mask, upon and scale entries, then reads an optional
 * JSON theme into themeConfig. When asked, it also pushes that config into LauncherSettings,
 * copies fonts, places theme widgets and sets wallpapers. One shared instance is built lazily by
 * get() or replaced by init(), and release() drops it; getIcon(App) looks an app up in the map and
 * otherwise composes the app's own icon over a back chosen by getBack.
 */
package com.ralrefen.openlauncher.theme;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.ThemeActivity;
import com.ralrefen.openlauncher.activity.WeatherActivity;
import com.ralrefen.openlauncher.activity.settings.SettingsActivity;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.CellContainer;
import com.ralrefen.openlauncher.widgets.receiver.Photo11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo21Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo22Provider;
import com.huyanh.base.dao.BaseTypeface;
import com.launcher.launcher2022.R;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import base.BaseApplication;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import utils.CommonUtils;
import utils.DimensionHelper;
import utils.Logger;

import app.popup.AppManager;
import app.popup.ActivityHelper;
import app.popup.EffectTypes;
import app.popup.ItemDatabase;
import app.popup.LauncherSettings;

import androidx.core.content.res.ResourcesCompat;

import drawable.DrawableWrapper;
import drawable.LayeredDrawable;

public class IconPackManager {
    private static IconPackManager instance;
    /**
     * Maps the component string of each appfilter item to a drawable name in the pack; a later
     * item with the same component replaces the earlier one.
     */
    private HashMap<String, String> appFilter = new HashMap<>();
    public Resources iconPackResources = null;
    /**
     * Decoding options shared by every bitmap read from the pack; stays null when the constructor
     * stops at resource lookup.
     */
    public BitmapFactory.Options uniformOptions = null;
    /**
     * Size of the app's own icon relative to the composed icon, read from the appfilter scale tag;
     * 1.0 leaves the icon at full size.
     */
    private float scale = 1.00f;
    /**
     * Up to four alternative back images; getBack picks among whichever of them are non-null.
     */
    public Bitmap back = null;
    public Bitmap back1 = null;
    public Bitmap back2 = null;
    public Bitmap back3 = null;
    /**
     * Drawn with DST_OUT, so its opaque pixels cut the app icon away.
     */
    private Bitmap mask = null;
    /**
     * Drawn last, on top of the back and the masked icon.
     */
    private Bitmap upon = null;
    /**
     * Replaced by the parsed JSON theme when the pack has one; otherwise this default stays.
     */
    public ThemeConfig themeConfig = new ThemeConfig();

    /**
     * withData writes the theme into LauncherSettings and enables the three other flags; without
     * it, initFont, initWallpaper and initWidget have no effect and only parsing happens.
     */
    public IconPackManager(boolean withData, boolean initFont, boolean initWallpaper, boolean initWidget) {
        if (withData) {
            Logger.info("init IconPackManager " + initFont + " " + initWallpaper + " " + initWidget);
        }
        try {
            // When the chosen pack is the launcher's own package its own Resources are used. Any
            // lookup failure ends the constructor early, leaving appFilter empty, every bitmap
            // null and uniformOptions null.
            if (BaseApplication.getContext().getPackageName().equals(LauncherSettings.getInstance().getIconPack())) {
                iconPackResources = BaseApplication.getContext().getResources();
            } else {
                iconPackResources = BaseApplication.getContext().getPackageManager().getResourcesForApplication(LauncherSettings.getInstance().getIconPack());
            }
        } catch (Exception e) {
            Logger.warn(e.getMessage());
            return;
        }

        uniformOptions = new BitmapFactory.Options();
        // ARGB_8888 keeps alpha for masking; inScaled false decodes at the resource's own pixel
        // size instead of scaling for screen density.
        uniformOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        uniformOptions.inScaled = false;
        uniformOptions.inDither = false;

        try {
            // A compiled xml/appfilter is tried first and a raw/appfilter is the fallback, parsed
            // with a fresh pull parser as UTF-8. With neither, the map and bitmaps stay empty.
            int identifier = iconPackResources.getIdentifier("appfilter", "xml", LauncherSettings.getInstance().getIconPack());

            XmlPullParser parser = null;
            InputStream is = null;
            if (identifier != 0) {
                parser = iconPackResources.getXml(identifier);
            } else { // raw appfilter resource
                identifier = iconPackResources.getIdentifier("appfilter", "raw", LauncherSettings.getInstance().getIconPack());
                if (identifier != 0) {
                    is = iconPackResources.openRawResource(identifier);

                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    parser = factory.newPullParser();
                    parser.setInput(is, "UTF-8");
                }
            }
            if (parser != null) {
                // Walks every parser event; only start tags are examined, and parser.next() at the
                // end advances the loop.
                while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        String tag = parser.getName();
                        // Each tag is handled in its own try, so a tag that throws, for example an
                        // item with fewer than two attributes, is logged and parsing goes on with
                        // the next event.
                        try {
                            if (tag.equals("iconback")) {
                                // The first attribute is taken as the drawable name whatever its
                                // attribute name is; the same holds for the other back, mask and
                                // upon tags.
                                String key = parser.getAttributeValue(0);
                                int id = iconPackResources.getIdentifier(key, "drawable", LauncherSettings.getInstance().getIconPack());
                                back = BitmapFactory.decodeResource(iconPackResources, id, uniformOptions);

                            } else if (tag.equals("iconback1")) {
                                String key = parser.getAttributeValue(0);
                                int id = iconPackResources.getIdentifier(key, "drawable", LauncherSettings.getInstance().getIconPack());
                                back1 = BitmapFactory.decodeResource(iconPackResources, id, uniformOptions);

                            } else if (tag.equals("iconback2")) {
                                String key = parser.getAttributeValue(0);
                                int id = iconPackResources.getIdentifier(key, "drawable", LauncherSettings.getInstance().getIconPack());
                                back2 = BitmapFactory.decodeResource(iconPackResources, id, uniformOptions);

                            } else if (tag.equals("iconback3")) {
                                String key = parser.getAttributeValue(0);
                                int id = iconPackResources.getIdentifier(key, "drawable", LauncherSettings.getInstance().getIconPack());
                                back3 = BitmapFactory.decodeResource(iconPackResources, id, uniformOptions);

                            } else if (tag.equals("iconmask")) {
                                String key = parser.getAttributeValue(0);
                                int id = iconPackResources.getIdentifier(key, "drawable", LauncherSettings.getInstance().getIconPack());
                                mask = BitmapFactory.decodeResource(iconPackResources, id, uniformOptions);

                            } else if (tag.equals("iconupon")) {
                                String key = parser.getAttributeValue(0);
                                int id = iconPackResources.getIdentifier(key, "drawable", LauncherSettings.getInstance().getIconPack());
                                upon = BitmapFactory.decodeResource(iconPackResources, id, uniformOptions);

                            } else if (tag.equals("scale")) {
                                // Only honored when the first attribute is named factor; a value
                                // that is not a float throws, is logged and keeps the prior scale.
                                if (parser.getAttributeCount() > 0 && parser.getAttributeName(0).equals("factor")) {
                                    scale = Float.valueOf(parser.getAttributeValue(0));
                                }
                            } else if (tag.equals("item")) {
                                // Attribute order matters: the first is stored as the component
                                // key, the second as the drawable name.
                                String component = parser.getAttributeValue(0);
                                String drawable = parser.getAttributeValue(1);
                                appFilter.put(component, drawable);
                            }

                        } catch (Exception e) {
                            Logger.error("xrp parse", e);
                        }
                    }
                    parser.next();
                }
                // the xml kind's parser and the raw kind's stream are released once read
                if (parser instanceof XmlResourceParser) ((XmlResourceParser) parser).close();
                if (is != null) is.close();
            }
        } catch (Exception e) {
            Logger.error("parse xml theme", e);
        }

        try {
            int identifier = iconPackResources.getIdentifier("theme", "raw", LauncherSettings.getInstance().getIconPack());

            if (identifier != 0) {
                // The default ThemeConfig stays in place when the raw "theme" file is absent or
                // fails to parse. The stream is closed either way.
                try (InputStream is = iconPackResources.openRawResource(identifier)) {
                    themeConfig = new Gson().fromJson(new InputStreamReader(is, "UTF-8"), ThemeConfig.class);
                }
            }
        } catch (Exception e) {
            Logger.error("parse json theme", e);
        }

        if (withData) {
            // The label color is always written, even when it comes from the default config.
            LauncherSettings.getInstance().setLabelColor(themeConfig.getLabel_color());
            // Icon size is only applied when positive, so a missing or zero value keeps the
            // current size; dark mode is likewise only written when the theme flags it.
            if (themeConfig.home != null && themeConfig.home.icon_size > 0) {
                LauncherSettings.getInstance().setPercentIconSize(themeConfig.home.icon_size);
            }
            if (themeConfig.darkLight.dark_mode) {
                LauncherSettings.getInstance().setDarkMode(themeConfig.darkLight.dark_mode_value);
            }

            if (initFont) {
                // Each font is copied in its own try, so a missing file skips only that weight.
                // The custom style is selected only after the regular font copies without error;
                // without fontChange the style goes back to San_Francisco_Pro.
                if (themeConfig.fontChange) {
                    try {
                        int identifier = iconPackResources.getIdentifier("font_regular", "raw", LauncherSettings.getInstance().getIconPack());
                        // The fonts directory is created before the first copy, and the later
                        // copies write into it.
                        new File(BaseApplication.getContext().getFilesDir().getPath() + "/fonts/").mkdirs();
                        CommonUtils.copyStreamToFile(iconPackResources.openRawResource(identifier), BaseApplication.getContext().getFilesDir().getPath() + "/fonts/regular.tff");
                        DimensionHelper.getInstance().setFontStyle(BaseTypeface.STYLE.Custom.name());
                    } catch (Exception e) {
                        Logger.warn("copy font: " + e.getMessage());
                    }
                    try {
                        int identifier = iconPackResources.getIdentifier("font_medium", "raw", LauncherSettings.getInstance().getIconPack());
                        CommonUtils.copyStreamToFile(iconPackResources.openRawResource(identifier), BaseApplication.getContext().getFilesDir().getPath() + "/fonts/medium.tff");
                    } catch (Exception e) {
                        Logger.warn("copy font medium: " + e.getMessage());
                    }
                    try {
                        int identifier = iconPackResources.getIdentifier("font_thin", "raw", LauncherSettings.getInstance().getIconPack());
                        CommonUtils.copyStreamToFile(iconPackResources.openRawResource(identifier), BaseApplication.getContext().getFilesDir().getPath() + "/fonts/thin.tff");
                    } catch (Exception e) {
                        Logger.warn("copy font thin: " + e.getMessage());
                    }
                    try {
                        int identifier = iconPackResources.getIdentifier("font_bold", "raw", LauncherSettings.getInstance().getIconPack());
                        CommonUtils.copyStreamToFile(iconPackResources.openRawResource(identifier), BaseApplication.getContext().getFilesDir().getPath() + "/fonts/bold.tff");
                    } catch (Exception e) {
                        Logger.warn("copy font bold: " + e.getMessage());
                    }
                    try {
                        int identifier = iconPackResources.getIdentifier("font_italic", "raw", LauncherSettings.getInstance().getIconPack());
                        CommonUtils.copyStreamToFile(iconPackResources.openRawResource(identifier), BaseApplication.getContext().getFilesDir().getPath() + "/fonts/italic.tff");
                    } catch (Exception e) {
                        Logger.warn("copy font italic: " + e.getMessage());
                    }
                } else {
                    DimensionHelper.getInstance().setFontStyle(BaseTypeface.STYLE.San_Francisco_Pro.name());
                }
            }

            // Placing widgets needs the home activity; without it, or with no widgets in the
            // theme, this step is skipped.
            if (initWidget && Home.instance != null) {
                if (themeConfig.widget != null && themeConfig.widget.size() > 0) {
                    // The placement runs on the UI thread; the constructing thread only sleeps one
                    // second afterwards and does not otherwise wait for it.
                    Home.instance.runOnUiThread(() -> {
                        AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(Application.getInstance().getApplicationContext());
                        List<AppWidgetProviderInfo> infos = mAppWidgetManager.getInstalledProviders();
                        // Every installed provider is compared to every theme widget; a match
                        // needs both the package and the class name to be equal.
                        for (AppWidgetProviderInfo item : infos) {
                            if (item.provider != null) {
                                for (ThemeConfig.Widget widget : themeConfig.widget) {
                                    try {
                                        if (item.provider.getPackageName().equals(widget.packageName) && item.provider.getClassName().equals(widget.className)) {

                                            // A fresh id is allocated per match, and each path
                                            // that does not place the widget frees it again with
                                            // deleteAppWidgetId.
                                            int appWidgetId = Home.appWidgetHost.allocateAppWidgetId();
                                            if (mAppWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, item.provider)) {
                                                boolean consumeWidget = true;
                                                // A provider with a configure activity is placed
                                                // only when it is one of the three photo providers;
                                                // others release their id and are skipped. Providers
                                                // without a configure activity are placed directly.
                                                if (item.configure != null) {
                                                    if (item.provider.getClassName().equals(Photo11Provider.class.getName())
                                                            || item.provider.getClassName().equals(Photo21Provider.class.getName())
                                                            || item.provider.getClassName().equals(Photo22Provider.class.getName())) {
                                                        consumeWidget = true;

                                                        if (!TextUtils.isEmpty(widget.data)) {
                                                            // The photo data is stored under the new id with a
                                                            // theme_data: prefix, and only when the theme
                                                            // supplies some.
                                                            LauncherSettings.getInstance().setWidgetPhotoData(appWidgetId, "theme_data:" + widget.data);
                                                        }
                                                        Logger.debug("data widget " + widget.data);
                                                    } else {
                                                        Logger.info("cần configure widget - bỏ qua");
                                                        consumeWidget = false;
                                                        Home.appWidgetHost.deleteAppWidgetId(appWidgetId);
                                                    }
                                                }

                                                if (consumeWidget) {
                                                    // widget.page must be an existing page index;
                                                    // otherwise the id is released and nothing is
                                                    // placed.
                                                    if (Home.instance.desktop.getPages().size() > widget.page) {
                                                        CellContainer page = Home.instance.desktop.getPages().get(widget.page);

                                                        // clear the cells the widget will occupy
                                                        for (int x = widget.x; x < widget.x + widget.spanX; x++)
                                                            for (int y = widget.y; y < widget.y + widget.spanY; y++) {
                                                                // Visits every cell of the span; with x=1, y=0,
                                                                // spanX=2, spanY=2 it checks (1,0), (1,1), (2,0) and
                                                                // (2,1).
                                                                View oldView = page.findViewAt(new Point(x, y));
                                                                if (oldView != null) {
                                                                    page.removeView(oldView);
                                                                    // A displaced item is also deleted from the
                                                                    // database, and a displaced widget gives back its
                                                                    // host id.
                                                                    if (oldView.getTag() instanceof Item) {
                                                                        Item oldItem = (Item) oldView.getTag();
                                                                        if (oldItem.getType() == Item.Type.WIDGET && Home.appWidgetHost != null) {
                                                                            Home.appWidgetHost.deleteAppWidgetId(oldItem.widgetValue);
                                                                        }
                                                                        ItemDatabase.getInstance().deleteItem(oldItem, true);
                                                                    }
                                                                }
                                                            }

                                                        // addWidget receives the span and page only, not
                                                        // widget.x and widget.y.
                                                        Home.instance.addWidget(appWidgetId, widget.spanX, widget.spanY, widget.page);
                                                    } else {
                                                        Home.appWidgetHost.deleteAppWidgetId(appWidgetId);
                                                    }
                                                }
                                            } else {
                                                Logger.info("cần bind widget - bỏ qua");
                                                Home.appWidgetHost.deleteAppWidgetId(appWidgetId);
                                            }
                                        }
                                    } catch (Exception e) {
                                        Logger.error("theme custom add widget default", e);
                                    }
                                }
                            }
                        }
                    });
                    try {
                        // Pauses the constructing thread for one second; an interrupt is ignored.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                }
            }

            // Home and lock screen wallpapers are set in separate tries, so a failure in one does
            // not stop the other.
            if (initWallpaper && themeConfig.wallpaper != null) {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(BaseApplication.getContext());
                try {
                    Logger.info("set wallpaper home");
                    if (!TextUtils.isEmpty(themeConfig.wallpaper.getHome())) {
                        // A name with no matching drawable gives id 0 and leaves the wallpaper
                        // unchanged.
                        int id = iconPackResources.getIdentifier(themeConfig.wallpaper.getHome(), "drawable", LauncherSettings.getInstance().getIconPack());
                        if (id != 0) {
                            Bitmap bHome = BitmapFactory.decodeResource(iconPackResources, id, uniformOptions);
                            // From API 24 the image goes only to the system wallpaper with backup
                            // allowed; before that, the single-argument setBitmap sets the one
                            // wallpaper there is.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                wallpaperManager.setBitmap(bHome, null, true, WallpaperManager.FLAG_SYSTEM);
                            } else {
                                wallpaperManager.setBitmap(bHome);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.error("set wallpaper", e);
                }
                try {
                    Logger.info("set wallpaper ls");
                    if (!TextUtils.isEmpty(themeConfig.wallpaper.lockScreen)) {
                        int id = iconPackResources.getIdentifier(themeConfig.wallpaper.lockScreen, "drawable", LauncherSettings.getInstance().getIconPack());
                        if (id != 0) {
                            Bitmap bLS = BitmapFactory.decodeResource(iconPackResources, id, uniformOptions);
                            // A separate lock screen wallpaper exists only from API 24, so on
                            // older versions this name is ignored.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                wallpaperManager.setBitmap(bLS, null, true, WallpaperManager.FLAG_LOCK);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.error("set wallpaper ls", e);
                }
            }
        }
    }

    /**
     * Lazily builds the shared instance with every flag off, so it parses the pack but writes no
     * settings, fonts, widgets or wallpapers. Synchronized so concurrent first calls build only
     * one instance.
     */
    public static synchronized IconPackManager get() {
        if (instance == null)
            instance = new IconPackManager(false, false, false, false);
        return instance;
    }

    /**
     * Takes height before width; every caller here passes the same value for both. A 256 px bitmap
     * resized to 192 gets the factor 192 / 256 = 0.75 and comes back as a new filtered bitmap.
     */
    private static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * Same factors as getResizedBitmap, but returned as a Matrix so drawBitmap scales while
     * drawing without allocating a new bitmap.
     */
    private static Matrix getResizedMatrix(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return matrix;
    }

    /**
     * Replaces the shared instance with one that applies everything: settings, fonts, widgets and
     * wallpaper.
     */
    public static synchronized void init() {
        instance = new IconPackManager(true, true, true, true);
    }

    /**
     * Clears the shared instance's map and bitmaps and drops it, so the next get() rebuilds from
     * the current pack; releaseShapeTheme also clears ThemeSettings.
     */
    public static void release(boolean releaseShapeTheme) {
        if (instance == null) return;
        instance.appFilter.clear();
        instance.iconPackResources = null;
        instance.uniformOptions = null;
        instance.back = null;
        instance.back1 = null;
        instance.back2 = null;
        instance.back3 = null;
        instance.mask = null;
        instance.upon = null;
        if (releaseShapeTheme) ThemeSettings.get().clear();
        instance = null;
    }

    /**
     * Icons at a negative x or y get the primary back.
     */
    public Bitmap getBack(Item item) {
        int x = item.x;
        int y = item.y;
        String iconName = item.getPackageName() + "_" + item.getClassName();

        if (x >= 0 && y >= 0) {
            // Backs collect in the order back, back1, back2, back3, skipping nulls, so indexes
            // shift when one is missing.
            ArrayList<Bitmap> arrayBitmap = new ArrayList<>();
            if (back != null) arrayBitmap.add(back);
            if (back1 != null) arrayBitmap.add(back1);
            if (back2 != null) arrayBitmap.add(back2);
            if (back3 != null) arrayBitmap.add(back3);

            // A position already stored for this package and class is reused while it is in range,
            // so an app keeps its back when it moves.
            int storedBack = ThemeSettings.get().positionBack(iconName);
            if (storedBack > -1 && storedBack < arrayBitmap.size()) {
                return arrayBitmap.get(storedBack);
            }

            // With no backs at all, this.back is null too, so null is returned.
            if (arrayBitmap.size() < 1)
                return this.back;
            else {
                // Spreads backs over the grid: with three backs at x=4, y=2, (1 + 2) % 3 = 0
                // selects the first. The choice is stored for later calls.
                int selected = (x % arrayBitmap.size() + y % arrayBitmap.size()) % arrayBitmap.size();
                ThemeSettings.get().positionBack(iconName, selected);
                return arrayBitmap.get(selected);
            }
        } else {
            return this.back;
        }
    }

    /**
     * Decodes a named pack drawable at its pixel size with uniformOptions.
     */
    public Bitmap getBitmap(String name) {
        int id = iconPackResources.getIdentifier(name, "drawable", LauncherSettings.getInstance().getIconPack());
        return BitmapFactory.decodeResource(iconPackResources, id, uniformOptions);
    }

    /**
     * Returns null for an empty name or when lookup or loading throws. It reads through the
     * resources of get()'s shared instance rather than this one's.
     */
    public Drawable getDrawable(String name) {
        if (TextUtils.isEmpty(name)) return null;
        try {
            int id = iconPackResources.getIdentifier(name, "drawable", LauncherSettings.getInstance().getIconPack());
            return ResourcesCompat.getDrawable(get().iconPackResources, id, null);
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Resolution order: an exact component match in appFilter, then a generic key picked by the
     * package's position in EffectTypes.packageNames, then the app's own icon composed with a
     * back.
     */
    public Drawable getIcon(App app) {
        if (app == null)
            return null;

        String iconName = appFilter.get(app.getComponentName());
        if (iconName == null) {
            // indexOf gives -1 for a package not in the list, which matches no case and leaves
            // iconName null.
            switch (EffectTypes.packageNames.indexOf(app.getPackageName())) {
                case 11:
                    iconName = appFilter.get("CALCULATOR");
                    break;
                case 8:
                    iconName = appFilter.get("CLOCK");
                    break;
                case 4:
                    iconName = appFilter.get("SETTINGS");
                    break;
                case 7:
                    iconName = appFilter.get("CAMERA");
                    break;
                case 12:
                    iconName = appFilter.get("GALLERY");
                    break;
                case 5:
                    iconName = appFilter.get("CONTACTS");
                    break;
                case 6:
                    iconName = appFilter.get("CALENDAR");
                    break;
                case 3:
                    iconName = appFilter.get("BROWSER");
                    break;
                case 1:
                    iconName = appFilter.get("PHONE");
                    break;
                case 2:
                    iconName = appFilter.get("SMS");
                    break;
                case 13:
                    iconName = appFilter.get("FILEMANAGER");
                    break;
                case 15:
                    iconName = appFilter.get("RECORAUDIO");
                    break;
                case 17:
                    iconName = appFilter.get("EMAIL");
                    break;
                case 14:
                    iconName = appFilter.get("MUSIC");
                    break;
                case 0:
                    // Index 0 covers several activities of one package, so the class name picks
                    // the key; any other class there gets no generic key.
                    if (app.getClassName().equals(SettingsActivity.class.getName()))
                        iconName = appFilter.get("LAUNCHER3");
                    else if (app.getClassName().equals(ThemeActivity.class.getName()))
                        iconName = appFilter.get("THEME");
                    else if (app.getClassName().equals(WeatherActivity.class.getName()))
                        iconName = appFilter.get("WEATHER");
                    break;
            }
        }

        if (iconName != null) {
            int id = iconPackResources.getIdentifier(iconName, "drawable", LauncherSettings.getInstance().getIconPack());
            // A name with no drawable in the pack falls through to the composed original icon.
            if (id != 0)
                return ResourcesCompat.getDrawable(get().iconPackResources, id, null);
        }

        Drawable originalIcon;
        // Without app info, only the weather and theme activities have a built-in icon; any other
        // such app returns null.
        if (app.info == null) {
            if (app.getClassName().equals(WeatherActivity.class.getName()))
                originalIcon = ResourcesCompat.getDrawable(BaseApplication.getContext().getResources(), R.drawable.ic_ios_weather, null);
            else if (app.getClassName().equals(ThemeActivity.class.getName()))
                originalIcon = ResourcesCompat.getDrawable(BaseApplication.getContext().getResources(), R.drawable.ic_ios_theme, null);
            else
                originalIcon = null;
        } else
            originalIcon = app.info.loadIcon(BaseApplication.getContext().getPackageManager());

        if (originalIcon == null) return null;
        // The back is chosen from a new app item built from the app.
        return getIcon(originalIcon, getBack(Item.newAppItem(app)));
    }

    /**
     * Layers the stored shortcut drawable over its app's icon; without a shortcut drawable, the
     * app icon fills both layers, and null is returned when neither exists.
     */
    public Drawable getShortcutIcon(Item item) {
        Drawable sIcon = ActivityHelper.getShortcutDrawable(BaseApplication.getContext(), Integer.toString(item.getId()));
        Drawable aIcon = getIcon(AppManager.getInstance(BaseApplication.getContext()).findApp(item.getPackageName()));
        if (sIcon != null)
            return new LayeredDrawable(sIcon, aIcon);
        else if (aIcon != null)
            return new LayeredDrawable(aIcon, aIcon);
        return null;
    }

    /**
     * Like init() but lets the caller choose fonts, wallpaper and widgets; the theme's settings
     * are always applied.
     */
    public static synchronized void init(boolean withFont, boolean initWallpaper, boolean initWidget) {
        instance = new IconPackManager(true, withFont, initWallpaper, initWidget);
    }

    /**
     * Composes a new w by w bitmap: the back at the bottom, then the scaled app icon cut by the
     * mask, then upon on top. When ThemeSettings turns backs off, the original icon is only
     * wrapped.
     */
    public Drawable getIcon(Drawable originalIcon, Bitmap back) {
        if (!ThemeSettings.get().usingBack()) return new DrawableWrapper(originalIcon);

        int w = originalIcon.getIntrinsicWidth();
        // -1 means the drawable has no intrinsic width, so the launcher's maximum icon size is
        // used instead.
        if (w == -1) {
            w = LauncherSettings.getInstance().getMaxIconSize();
        }
        // Capped at 192 px, so a 512 px source is drawn at 192.
        if (w > 192) w = 192;

        try {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setAntiAlias(true);
            Paint iconPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            iconPaint.setAntiAlias(true);
            Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            maskPaint.setAntiAlias(true);
            // DST_OUT keeps the destination only where the mask is transparent, so drawing the
            // mask erases the icon under its opaque pixels.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            Bitmap icon;
            try {
                // A failed allocation falls back to the plain wrapped icon.
                icon = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
            } catch (Exception e) {
                return new DrawableWrapper(originalIcon);
            }
            originalIcon.setBounds(0, 0, w, w);
            Canvas canvasForIcon = new Canvas(icon);
            originalIcon.draw(canvasForIcon);

            Bitmap masked = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
            Bitmap result = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(result);
            // The back is stretched to w by w whatever its own size.
            if (back != null) canvas.drawBitmap(back, getResizedMatrix(back, w, w), paint);

            Canvas canvasForAll = new Canvas(masked);
            // Only the app icon is scaled; back, mask and upon all stay at the full w.
            icon = getResizedBitmap(icon, (int) (w * scale), (int) (w * scale));
            // Centers the scaled icon. With w=192 and scale 0.8, icon is 153 px, so the offset is
            // (192 - 76) - 96 = 20.
            canvasForAll.drawBitmap(icon, (masked.getWidth() - icon.getWidth() / 2) - masked.getWidth() / 2, (masked.getWidth() - icon.getWidth() / 2) - masked.getWidth() / 2, iconPaint);
            // The mask cuts only the masked bitmap, which holds just the icon, so the back already
            // drawn on result is kept.
            if (mask != null) canvasForAll.drawBitmap(mask, getResizedMatrix(mask, w, w), maskPaint);

            // masked is already w by w, so this only produces a new bitmap of the same size.
            masked = getResizedBitmap(masked, w, w);
            canvas.drawBitmap(masked, 0, 0, paint);

            // Upon is stretched to w by w and drawn over everything else.
            if (upon != null) canvas.drawBitmap(upon, getResizedMatrix(upon, w, w), paint);

            return new BitmapDrawable(BaseApplication.getContext().getResources(), result);

        } catch (Exception e) {
            Logger.warn("iconPackManager getIcon " + e.getMessage());
            return new DrawableWrapper(originalIcon);
        }
    }

    /**
     * True only when the selected pack is another package and that package is installed.
     */
    public boolean customIconPack() {
        if (BaseApplication.getContext().getPackageName().equals(LauncherSettings.getInstance().getIconPack()))
            return false;
        return CommonUtils.isPackageInstalled(BaseApplication.getContext(), LauncherSettings.getInstance().getIconPack());
    }
}
