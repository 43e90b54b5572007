/*
 * Robolectric checks that an icon pack, installed as a separate package, changes app icons and
 * theme settings once it is applied. installPack loads the linked test APK into its own Resources,
 * registers the package and maps it in ShadowPackageManager, so resource lookups for that package
 * resolve against the pack. The main test applies the pack through ApplyThemeActivity. It then
 * reads back the saved settings, the wallpapers set on WallpaperManager and the icons that App
 * objects produce. IconPackManager is process-wide, so it is released both before and after each
 * test.
 */
package com.ralrefen.openlauncher.theme;

import static com.ralrefen.openlauncher.TestUtil.installApp;
import static com.ralrefen.openlauncher.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ralrefen.openlauncher.activity.ApplyThemeActivity;
import com.ralrefen.openlauncher.model.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

import app.popup.LauncherSettings;

/**
 * Icon packs and their theme config: a pack is another installed package, here the resource
 * APK the build links from src/test/iconpack (appfilter, back/mask/upon, one mapped icon, raw/theme).
 */
@RunWith(RobolectricTestRunner.class)
public class IconPackTest {
    /**
     * The package name serves as both the installed app entry and the key in the shadow resource
     * map.
     */
    static final String PACK = "com.example.iconpack";
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        LauncherSettings.instance = null;
        // release(true) drops any manager left over from an earlier test, so IconPackManager.get
        // builds from the current settings.
        IconPackManager.release(true);
    }

    @After
    public void tearDown() {
        // the manager is process-wide: leave no pack behind for the next test
        IconPackManager.release(true);
    }

    /** Installs the pack package with the linked APK as its resources. */
    private Resources installPack() throws Exception {
        // A blank AssetManager is made by reflection, and the APK is then added to it as an asset
        // path.
        AssetManager assets = AssetManager.class.newInstance();
        assets.addAssetPath(new File(getClass().getClassLoader().getResource("iconpack.apk").toURI()).getPath());
        // Display metrics and configuration are borrowed from the app, so the pack's drawables
        // resolve at the same density.
        Resources res = new Resources(assets, context.getResources().getDisplayMetrics(), context.getResources().getConfiguration());
        installApp(PACK, PACK + ".Main", "Test pack");
        // The resources are registered after installApp, so the shadow package manager returns
        // them for the pack's package.
        ShadowPackageManager.resources.put(PACK, res);
        return res;
    }

    @Test
    public void anAppliedPackGivesAppsItsIconsAndItsThemeSettings() throws Exception {
        Resources pack = installPack();
        ApplyThemeActivity apply = Robolectric.buildActivity(ApplyThemeActivity.class, new Intent()
                .putExtra("packageName", PACK).putExtra("label", "Test pack").putExtra("settings", true)).setup().get();
        waitFor(apply::isFinishing);
        LauncherSettings settings = LauncherSettings.getInstance();
        assertEquals(PACK, settings.getIconPack());
        assertTrue(settings.isQueueRestart());
        // raw/theme: label colour, icon size and dark mode
        assertEquals(0xFF112233, settings.getLabelColor());
        assertEquals(90, settings.getPercentIconSize());
        assertEquals(2, settings.getDarkMode());
        // and its wallpapers, home and lock screen; this screen is wider than 16:9, so home gets
        // the 16:9 one (home_169, not the 20:9 home_209)
        WallpaperManager wallpapers = WallpaperManager.getInstance(context);
        // Robolectric bitmaps carry a description that names the resource they were decoded from,
        // so this check shows which pack drawable became each wallpaper.
        assertTrue(shadowOf(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM)).getDescription().contains("iconback"));
        assertTrue(shadowOf(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK)).getDescription().contains("iconupon"));

        // an app the appfilter maps gets the pack's own icon
        int icMail = pack.getIdentifier("ic_mail", "drawable", PACK);
        // getIdentifier returns 0 for an unknown name, so this proves the pack APK was loaded.
        assertNotEquals(0, icMail);
        Drawable mail = new App(context, "Mail", "com.example.mail", "com.example.mail.MainActivity").getIcon();
        // The shadow records the resource id a drawable was created from, so the mapped app's icon
        // must be the pack's ic_mail.
        assertEquals(icMail, shadowOf(mail).getCreatedFromResId());

        // any other app gets its own icon scaled onto the pack's back, under its mask and upon
        ResolveInfo notes = new ResolveInfo();
        notes.activityInfo = new ActivityInfo();
        notes.activityInfo.packageName = "com.example.notes";
        notes.activityInfo.name = "com.example.notes.Main";
        // Borrowing this app's ApplicationInfo gives the resolved activity an application to load
        // an icon from.
        notes.activityInfo.applicationInfo = context.getApplicationInfo();
        String drawn = shadowOf(((BitmapDrawable) new App(context, notes).getIcon()).getBitmap()).getDescription();
        // The shadow bitmap's description lists the drawing operations applied to it, so all three
        // pack layers must appear.
        assertTrue(drawn, drawn.contains("iconback") && drawn.contains("iconmask") && drawn.contains("iconupon"));
        // the pack's scale 0.8 leaves the 72 px icon 57 px wide, centred at (8,8)
        assertTrue(drawn, drawn.contains("at (8,8)"));
    }

    @Test
    public void withoutAPackTheBuiltInThemeStays() {
        IconPackManager manager = IconPackManager.get();
        // setUp released the manager and reset the settings, so no pack is selected here and the
        // built-in theme stays: no back layer and white labels.
        assertFalse(manager.customIconPack());
        assertNull(manager.back);
        assertEquals(Color.WHITE, manager.themeConfig.getLabel_color());
    }
}
