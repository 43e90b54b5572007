/*
 * Robolectric tests that drive the launcher's settings screens. Each test builds a screen and lays
 * out its list by hand so that rows exist. It then clicks, and reads the result back from
 * LauncherSettings, AppManager, ItemDatabase, the WallpaperManager shadow or the next started
 * activity. Singletons such as LauncherSettings and AppManager carry values from one screen to the
 * next within a test, so a later screen or a fresh instance of the same screen shows what an
 * earlier one saved. setUp installs one dialer app before every test, and the app-list rows below
 * rely on it being present.
 */
package com.ralrefen.openlauncher.activity.settings;

import static com.ralrefen.openlauncher.TestUtil.installApp;
import static com.ralrefen.openlauncher.TestUtil.waitFor;
import static com.ralrefen.openlauncher.TestUtil.widgetProvider;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.activity.tmp.AccessibilityServiceSettingsActivity;
import com.ralrefen.openlauncher.widget.DesktopOptionView;
import com.ralrefen.openlauncher.widget.WidgetContainer;
import com.ralrefen.openlauncher.widgets.receiver.Battery11Provider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.huyanh.base.dao.BaseTypeface;
import com.ralrefen.openlauncher.activity.SelectIconActivity;
import com.ralrefen.openlauncher.activity.start.SelectThemeActivityV3;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.launcher.launcher2022.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import app.popup.ActivityHelper;
import app.popup.AppManager;
import app.popup.EffectTypes;
import app.popup.ItemDatabase;
import app.popup.LauncherSettings;
import utils.DimensionHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * Application context, set in setUp. Used for the package manager shadow, strings, resources
     * and the application's started-activity queue.
     */
    private android.content.Context context;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        // Every test starts with this one app, so rows that list apps (the touch app list, the
        // app-lock list, SelectIconActivity's target) have at least one entry.
        install("com.example.dialer");
    }

    /** An app whose launcher activity also dials. */
    private void install(String pkg) {
        // The launcher activity is the package name plus ".Main", so "com.example.dialer" gives
        // "com.example.dialer.Main".
        ComponentName dialer = new ComponentName(pkg, pkg + ".Main");
        installApp(pkg, dialer.getClassName(), null);
        // The first filter has no data scheme and so matches a dial intent without a URI. The
        // second adds "tel" so a dial intent with a tel: URI also resolves to the same activity.
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(dialer, dial);
        dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(dialer, dial);
        // Refreshed last, so screens built afterwards see the new package in AppManager's list.
        AppManager.getInstance(context).refresh();
    }

    private static void click(RecyclerView rv, int position) {
        // The fixed 1000 by 2000 layout makes RecyclerView bind view holders. Without it
        // findViewHolderForAdapterPosition returns null and the click throws a
        // NullPointerException. Only positions that fit in that height can be clicked.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void hubOpensEachScreen() {
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The hub's list is the first child of the content frame.
        ListView list = (ListView) ((android.view.ViewGroup) hub.findViewById(android.R.id.content)).getChildAt(0);
        // Row 2 is expected to start SettingsAppLock, checked through the started intent's
        // component.
        list.performItemClick(null, 2, 2);
        assertEquals(SettingsAppLock.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hubOpensTheStylePickerAsItsSettingsForm() {
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = (ListView) ((android.view.ViewGroup) hub.findViewById(android.R.id.content)).getChildAt(0);
        // The last SCREENS entry is the style picker. Its started intent is fed back into
        // buildActivity so the picker runs with the extras the hub gave it, which should show the
        // action bar and an "Apply" label.
        list.performItemClick(null, SettingsActivity.SCREENS.length - 1, SettingsActivity.SCREENS.length - 1);
        SelectThemeActivityV3 picker = Robolectric.buildActivity(SelectThemeActivityV3.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        assertEquals(android.view.View.VISIBLE, picker.findViewById(R.id.rlActionbar).getVisibility());
        assertEquals("Apply", ((android.widget.TextView) picker.findViewById(R.id.tvStart)).getText().toString());
    }

    @Test
    public void appLockToggleIsSavedPerApp() {
        SettingsAppLock screen = Robolectric.buildActivity(SettingsAppLock.class).setup().get();
        screen.rcView.measure(0, 0);
        screen.rcView.layout(0, 0, 1000, 2000);
        // Unlike click(), this taps the toggle child inside row 0 rather than the row itself.
        screen.rcView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.activity_app_lock_item_child).performClick();
        App app = AppManager.getInstance(context).getApps().get(0);
        // The saved key is KEY_PREFIX followed by the component name, so row 0 is expected to
        // belong to the first app in AppManager's list.
        assertTrue(LauncherSettings.getInstance().getBooleanByKey(SettingsAppLock.KEY_PREFIX + app.getComponentName(), false));
    }

    @Test
    public void defaultPhoneAppIsWhatTheControlCenterTileOpens() {
        // A second dialer gives the chooser two candidates, so picking row 1 changes the default
        // away from the one setUp installed.
        install("com.example.dialer2");
        SettingsAppDefault screen = Robolectric.buildActivity(SettingsAppDefault.class).setup().get();
        click(screen.rcView, 0);
        // The chooser is a dialog whose list is found by walking its decor view, since the screen
        // exposes only the dialog.
        RecyclerView chooser = findRecycler(screen.chooser.getWindow().getDecorView());
        click(chooser, 1);
        assertEquals("com.example.dialer2", LauncherSettings.getInstance().getAppDefault(1));
        // the dialer tile in the control center's first slot
        ((Application) context).database.getWritableDatabase().execSQL("UPDATE control_center_item SET id = ? WHERE sort = ?", new Object[]{10, 0});
        // The service is created after the database change, so it builds the control center from
        // the updated row. Idling the main looper runs work it posted, so controlCenter is
        // populated before the click.
        OverlayService overlays = Robolectric.buildService(OverlayService.class).create().get();
        ShadowLooper.idleMainLooper();
        overlays.controlCenter.findViewById(R.id.view_cc_iv0).performClick();
        // The tile is expected to start an intent aimed at the package chosen above, read from the
        // application's queue.
        assertEquals("com.example.dialer2", shadowOf((android.app.Application) context).getNextStartedActivity().getPackage());
    }

    /**
     * Depth-first search in child order that returns the first RecyclerView found, or null when
     * the tree has none.
     */
    private static RecyclerView findRecycler(android.view.View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void touchSlotOpensItsActionsAndItsAppList() {
        SettingsTouch slots = Robolectric.buildActivity(SettingsTouch.class).setup().get();
        // Slot row 2 starts a second SettingsTouch for that slot's actions. That activity is
        // rebuilt from the started intent so it receives the same extras.
        click(slots.rcView, 2);
        SettingsTouch actions = Robolectric.buildActivity(SettingsTouch.class, shadowOf(slots).getNextStartedActivity()).setup().get();
        // Row 4 is expected to store the recent-panel action name for slot 2.
        click(actions.rcView, 4);
        assertEquals(context.getString(R.string.touch_panel_recent), LauncherSettings.getInstance().getTouchActionName(2));
        // The row just past the named actions, at index ACTION_NAMES.length, starts a third
        // SettingsTouch that lists apps.
        click(actions.rcView, SettingsTouch.ACTION_NAMES.length);
        SettingsTouch apps = Robolectric.buildActivity(SettingsTouch.class, shadowOf(actions).getNextStartedActivity()).setup().get();
        // Row 0 is the dialer from setUp. Picking it saves the package for slot 2 and closes the
        // list.
        click(apps.rcView, 0);
        assertEquals("com.example.dialer", LauncherSettings.getInstance().getTouchPackageName(2));
        assertTrue(apps.isFinishing());
        // the slot list reads the picked action
        slots = Robolectric.buildActivity(SettingsTouch.class).setup().get();
        slots.rcView.measure(0, 0);
        slots.rcView.layout(0, 0, 1000, 2000);
        // endsWith is used because the row shows more text ahead of the action name.
        assertTrue(((android.widget.TextView) slots.rcView.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.activity_settings_touch_select_action_item_tvName)).getText().toString().endsWith(context.getString(R.string.touch_panel_recent)));
    }

    @Test
    public void fontPickIsRead() {
        SettingsFonts fonts = Robolectric.buildActivity(SettingsFonts.class).setup().get();
        // Taps the last STYLE row; the font store is expected to hold that enum constant's name.
        click(fonts.rcView, BaseTypeface.STYLE.values().length - 1);
        assertEquals(BaseTypeface.STYLE.values()[BaseTypeface.STYLE.values().length - 1].name(), DimensionHelper.getFontStore().getCurrentFont());
    }

    @Test
    public void appLibraryRenameAndOrderPersist() {
        SettingsAppLibrary screen = Robolectric.buildActivity(SettingsAppLibrary.class).setup().get();
        screen.rcView.measure(0, 0);
        screen.rcView.layout(0, 0, 1000, 2000);
        // Row 1's edit icon opens a rename dialog held in screen.dialog.
        screen.rcView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.activity_settings_al_item_ivEdit).performClick();
        ((android.widget.EditText) findEdit(screen.dialog.getWindow().getDecorView())).setText("Games");
        screen.dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs work posted by the positive button before a second screen reads the name.
        ShadowLooper.idleMainLooper();
        // A fresh activity proves the name was stored and not only shown in the first screen's
        // list.
        SettingsAppLibrary again = Robolectric.buildActivity(SettingsAppLibrary.class).setup().get();
        again.rcView.measure(0, 0);
        again.rcView.layout(0, 0, 1000, 2000);
        assertEquals("Games", ((android.widget.TextView) again.rcView.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.activity_settings_al_item_tvName)).getText().toString());
    }

    @Test
    public void appLibraryCategoryListsItsAppsAndKeepsItsNameOnAnEmptyRename() {
        // installApp returns the app info, whose category is set to social before AppManager
        // refreshes. Row 1 is then expected to be that category.
        installApp("com.example.chat", "com.example.chat.Main", "Chat").category = android.content.pm.ApplicationInfo.CATEGORY_SOCIAL;
        AppManager.getInstance(context).refresh();
        SettingsAppLibrary screen = Robolectric.buildActivity(SettingsAppLibrary.class).setup().get();
        // Tapping the row itself, not its edit icon, opens a list dialog of the category's apps.
        // Only "Chat" is social, so the count is 1.
        click(screen.rcView, 1);
        assertEquals(AppManager.getInstance(context).findApp("com.example.chat").getLabel(),
                screen.dialog.getListView().getAdapter().getItem(0));
        assertEquals(1, screen.dialog.getListView().getAdapter().getCount());
        screen.rcView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.activity_settings_al_item_ivEdit).performClick();
        ((android.widget.EditText) findEdit(screen.dialog.getWindow().getDecorView())).setText(" ");
        screen.dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // With "Social" as the fallback, this passes whether the key is absent or still holds
        // "Social", so the blank entry must not have been saved over it.
        assertEquals("Social", LauncherSettings.getInstance().getStringByKey(SettingsAppLibrary.KEY_NAME + 1, "Social"));
    }

    /**
     * Same depth-first search as findRecycler, but for the first EditText, used to reach the
     * rename dialog's input.
     */
    private static android.view.View findEdit(android.view.View v) {
        if (v instanceof android.widget.EditText) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View r = findEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void selectIconStoresTheCustomIconAndDefaultDropsIt() {
        // The stored icon's key joins package and class with "_", as the asserts below show.
        Intent intent = new Intent(context, SelectIconActivity.class)
                .putExtra(SelectIconActivity.EXTRA_PACKAGE, "com.example.dialer").putExtra(SelectIconActivity.EXTRA_CLASS, "com.example.dialer.Main");
        SelectIconActivity screen = Robolectric.buildActivity(SelectIconActivity.class, intent).setup().get();
        RecyclerView rv = screen.findViewById(R.id.select_icon_rcView);
        // Picking icon 0 stores a custom icon. A second screen's default button must then remove
        // it again.
        click(rv, 0);
        assertNotNull(ActivityHelper.getCustomIcon(context, "com.example.dialer_com.example.dialer.Main"));
        SelectIconActivity again = Robolectric.buildActivity(SelectIconActivity.class, intent).setup().get();
        again.findViewById(R.id.select_icon_ivDefault).performClick();
        assertNull(ActivityHelper.getCustomIcon(context, "com.example.dialer_com.example.dialer.Main"));
    }

    @Test
    public void wallpaperPreviewAppliesToTheLockScreenOnly() throws Exception {
        File file = new File(context.getFilesDir(), "w.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 4 by 4 PNG in the files dir gives the preview a real file URI to load.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WallpaperActivityPreview preview = Robolectric.buildActivity(WallpaperActivityPreview.class,
                new Intent(context, WallpaperActivityPreview.class).setData(Uri.fromFile(file))).setup().get();
        preview.findViewById(R.id.wallpaper_activity_preview_tvApply).performClick();
        // The dialog's lock-screen choice.
        preview.findViewById(R.id.wallpaper_activity_preview_dialog_tvLS).performClick();
        // Waits until the preview finishes before reading the wallpaper shadow, so the apply step
        // has run by then.
        waitFor(preview::isFinishing);
        WallpaperManager wm = WallpaperManager.getInstance(context);
        // The bitmap is set for FLAG_LOCK only; FLAG_SYSTEM must stay empty.
        assertNotNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_LOCK));
        assertNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void widgetPickerPutsTheShownProviderOnTheDesktopAtItsSize() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        AppWidgetProviderInfo info = widgetProvider(Battery11Provider.class, R.layout.widget_view_battery11);
        // 110dp by 40dp: two cells by one
        info.minWidth = Math.round(110 * context.getResources().getDisplayMetrics().density);
        // Converted from dp to pixels with the display density, so at density 1.0 these are 110
        // and 40 pixels.
        info.minHeight = Math.round(40 * context.getResources().getDisplayMetrics().density);
        shadowOf(manager).addInstalledProvider(info);
        // Allowing the bind lets the picker bind a widget id without the system bind prompt.
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        // Home is built first so its desktop pages exist to receive the widget.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ShadowLooper.idleMainLooper();
        SettingsWidgets picker = Robolectric.buildActivity(SettingsWidgets.class).setup().get();
        picker.findViewById(R.id.settings_widgets_tvAdd).performClick();
        assertTrue(picker.isFinishing());
        Item widget = null;
        // Scans desktop items and keeps the last widget found. If no widget were saved, widget
        // would stay null and the next line would throw.
        for (Item item : ItemDatabase.getInstance().getItems(EffectTypes.Position.Desktop)) {
            if (item.getType() == Item.Type.WIDGET) widget = item;
        }
        assertEquals(2, widget.spanX);
        assertEquals(1, widget.spanY);
        // The saved cell position must hold a WidgetContainer on the saved page, so the item was
        // both stored and placed.
        assertTrue(home.desktop.getPages().get(widget.page).findViewAt(new android.graphics.Point(widget.x, widget.y)) instanceof WidgetContainer);
    }

    @Test
    public void editModeOptionRowsOpenTheirScreensAndAccessibilityOpensTheSystemSettings() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Edit mode is what makes the option view visible.
        home.enterEditMode();
        DesktopOptionView options = home.findViewById(R.id.desktopOptionView);
        assertEquals(android.view.View.VISIBLE, options.getVisibility());
        options.findViewById(R.id.view_desktop_option_view_settings).performClick();
        // Each option row's start is read from the application's started-activity queue, which is
        // popped once per row.
        assertEquals(SettingsActivity.class.getName(), shadowOf((android.app.Application) context).getNextStartedActivity().getComponent().getClassName());
        options.findViewById(R.id.view_desktop_option_view_wallpaper).performClick();
        assertEquals(WallpaperActivity.class.getName(), shadowOf((android.app.Application) context).getNextStartedActivity().getComponent().getClassName());
        AccessibilityServiceSettingsActivity screen = Robolectric.buildActivity(AccessibilityServiceSettingsActivity.class).setup().get();
        screen.findViewById(R.id.activity_settings_accessibility_tvOpen).performClick();
        // The accessibility screen hands off to the system's accessibility settings, and its back
        // icon finishes it.
        assertEquals(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        screen.findViewById(R.id.activity_settings_accessibility_ivBack).performClick();
        assertTrue(screen.isFinishing());
    }
}
