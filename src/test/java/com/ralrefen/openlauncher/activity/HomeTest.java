/*
 * Drives Home under Robolectric, with apps installed through TestUtil and items saved in
 * ItemDatabase before or after the activity starts. Each test builds its own Home and reads the
 * outcome from the dock, desktop pages, app library and slide menu, or from the database and the
 * intents Home starts. setUp clears the LauncherSettings and Home singletons so one test's
 * settings or activity do not carry into the next; labels and itemCount gather cells the same way
 * for several tests.
 */
package com.ralrefen.openlauncher.activity;

import static com.ralrefen.openlauncher.TestUtil.installApp;
import static com.ralrefen.openlauncher.TestUtil.waitFor;
import static com.ralrefen.openlauncher.TestUtil.widgetProvider;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.settings.SettingsTransformer;
import com.ralrefen.openlauncher.activity.settings.SettingsWidgets;
import com.ralrefen.openlauncher.activity.tmp.ActivitySetDefaultLauncher;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.widget.AppItemView;
import com.ralrefen.openlauncher.widget.CellContainer;
import com.ralrefen.openlauncher.widget.DesktopOptionView;
import com.ralrefen.openlauncher.widget.WidgetContainer;
import com.ralrefen.openlauncher.widgets.receiver.Battery11Provider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.popup.AppManager;
import app.popup.EffectTypes;
import app.popup.ItemDatabase;
import app.popup.LauncherSettings;

/**
 * Home: the first run puts the installed apps on the desktop and dock; the status bar follows
 * the battery, headset and minute-tick broadcasts that Application receives.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The Robolectric application, used for broadcasts, the widget manager and AppManager.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Cleared so each test starts without the settings object or Home left by an earlier test.
        LauncherSettings.instance = null;
        Home.instance = null;
    }

    /**
     * Installs an app and sends the broadcast an install sends.
     */
    private void install(String pkg, String label) {
        // The launcher activity is named from the package, for example com.example.mail.Main.
        installApp(pkg, pkg + ".Main", label);
        // The package-added broadcast carries a data URI of the form package:name, from which the
        // launcher learns which app arrived; the uid extra of 1 fills the field an install
        // broadcast carries.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)).putExtra(Intent.EXTRA_UID, 1));
        // Runs the receivers the broadcast queued on the main looper.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensWithInstalledAppsOnDesktopAndDock() {
        install("com.example.mail", "Mail");
        install("com.example.maps", "Maps");
        // Both apps are installed before Home is built, so they are present for the first-run
        // placement.
        Home home = Robolectric.buildActivity(Home.class).setup().get();

        List<String> labels = new ArrayList<>();
        // Only the dock's current page is read, while every desktop page is searched.
        List<View> cells = new ArrayList<>(home.dockNew.getCurrentPage().getAllCells());
        for (CellContainer page : home.desktop.getPages()) cells.addAll(page.getAllCells());
        // The cast holds because no widget is saved in this test, so every dock and desktop cell
        // is an app icon.
        for (View cell : cells) labels.add(((AppItemView) cell).getLabel());
        assertTrue(labels.toString(), labels.contains("Mail") && labels.contains("Maps"));
        assertTrue(LauncherSettings.getInstance().isInitialized());
        CellContainer library = home.appLibrary.findViewById(R.id.appLibrary_cells);
        // Every app AppManager knows gets exactly one child in the library grid.
        assertEquals(AppManager.getInstance(context).getApps().size(), library.getChildCount());
    }

    @Test
    public void storedWidgetsShowInSlideMenuAndOnDesktop() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        AppWidgetProviderInfo info = widgetProvider(Battery11Provider.class, R.layout.widget_view_battery11);
        shadowOf(manager).addInstalledProvider(info);
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        // Widget ids 7 and 8 are bound to the battery provider, so the saved items below refer to
        // ids the widget manager knows.
        manager.bindAppWidgetIdIfAllowed(7, info.provider);
        manager.bindAppWidgetIdIfAllowed(8, info.provider);
        // A 4 by 2 widget on page 0 of the slide menu, saved before Home starts so Home must load
        // it from the database.
        ItemDatabase.getInstance().saveItem(Item.newWidgetItem(7, 4, 2), 0, EffectTypes.Position.SlideMenu);
        Item onDesktop = Item.newWidgetItem(8, 2, 2);
        // At cell 0,0 a 2 by 2 widget covers cells 0 and 1 in each direction, so the point 1,1
        // read below lies inside it.
        onDesktop.x = 0;
        onDesktop.y = 0;
        ItemDatabase.getInstance().saveItem(onDesktop, 0, EffectTypes.Position.Desktop);

        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Runs work Home posted while loading, before the views are read.
        ShadowLooper.idleMainLooper();

        View inMenu = home.slideMenuNew.getSmChild().getChildAt(0);
        assertTrue(inMenu instanceof WidgetContainer);
        assertEquals(7, ((Item) inMenu.getTag()).widgetValue);
        // One child in the container, so the widget view is added once and not twice.
        assertEquals(1, ((WidgetContainer) inMenu).getChildCount());
        View onPage = home.desktop.getPages().get(0).findViewAt(new Point(1, 1));
        assertTrue(onPage instanceof WidgetContainer);
        assertEquals(8, ((Item) onPage.getTag()).widgetValue);
    }

    /**
     * Gathers like the opening test but also takes the app library's cells, so an app placed on
     * the desktop or dock and in the library is counted twice.
     */
    private static List<String> labels(Home home) {
        List<String> labels = new ArrayList<>();
        List<View> cells = new ArrayList<>(home.dockNew.getCurrentPage().getAllCells());
        for (CellContainer page : home.desktop.getPages()) cells.addAll(page.getAllCells());
        CellContainer library = home.appLibrary.findViewById(R.id.appLibrary_cells);
        cells.addAll(library.getAllCells());
        for (View cell : cells) labels.add(((AppItemView) cell).getLabel());
        return labels;
    }

    @Test
    public void appInstalledOrRemovedWhileHomeRunsIsPlacedOrTakenAway() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        install("com.example.notes", "Notes");
        // Two entries: one icon on the desktop or dock and one in the library, both placed while
        // Home was already running.
        assertEquals(2, Collections.frequency(labels(home), "Notes"));
        Intent launch = Item.toIntent(AppManager.getInstance(context).findApp("com.example.notes"));
        // The new app's icon is also stored, found again by its launch intent.
        assertNotNull(ItemDatabase.getInstance().getAppItem(launch));

        // The package is removed first so the broadcast below refers to a package the package
        // manager no longer has.
        shadowOf(context.getPackageManager()).removePackage("com.example.notes");
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.example.notes")).putExtra(Intent.EXTRA_UID, 1));
        ShadowLooper.idleMainLooper();
        // Both the placed icon and the library icon go, and the stored item is deleted.
        assertFalse(labels(home).contains("Notes"));
        assertNull(ItemDatabase.getInstance().getAppItem(launch));
    }

    @Test
    public void homeOpenedDirectlyStartsTheOverlays() {
        // Granted before Home starts, so Home can start the overlay service at once instead of
        // asking for the permission.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(Home.class).setup();
        // The first started service is read, so the overlay service must be the first one Home
        // starts.
        assertEquals(OverlayService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void pageEffectPickedInSettingsTurnsTheDesktopPages() {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        Home home = controller.get();
        // A second page gives the desktop something to turn toward during the drag.
        home.desktop.addPage();
        SettingsTransformer effects = Robolectric.buildActivity(SettingsTransformer.class).setup().get();
        RecyclerView rv = effects.findViewById(R.id.settings_list_rcView);
        // Measured and laid out by hand so the list has bound a view holder for position 1 before
        // it is clicked.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // The effect at adapter position 1 is picked; Home is then paused and resumed, as on
        // returning from settings, so it takes up the pick.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        controller.pause().resume();
        home.desktop.beginFakeDrag();
        // Dragging left by half the desktop width moves halfway toward page 1, which the test
        // expects turned to about 45 degrees, within 1 degree.
        home.desktop.fakeDragBy(-home.desktop.getWidth() / 2f);
        assertEquals(45f, home.desktop.getPages().get(1).getRotationY(), 1f);
    }

    @Test
    public void widgetPickerOpenedFromTheSlideMenuAddsThere() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        AppWidgetProviderInfo info = widgetProvider(Battery11Provider.class, R.layout.widget_view_battery11);
        shadowOf(manager).addInstalledProvider(info);
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ShadowLooper.idleMainLooper();

        // The slide menu's add button starts the widget picker; its intent is handed to
        // SettingsWidgets so the picker knows where the widget goes.
        home.findViewById(R.id.slideMenu_tvAddWidget).performClick();
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Pressing add in the picker must place the widget in the running Home's slide menu and
        // store one slide-menu item.
        Robolectric.buildActivity(SettingsWidgets.class, picker).setup().get().findViewById(R.id.settings_widgets_tvAdd).performClick();
        assertTrue(home.slideMenuNew.getSmChild().getChildAt(0) instanceof WidgetContainer);
        assertEquals(1, ItemDatabase.getInstance().getItems(EffectTypes.Position.SlideMenu).size());
    }

    @Test
    public void desktopOptionsDeleteThePageSetTheHomeAppAndTurnTheLockScreen() {
        install("com.example.mail", "Mail");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // A 1 by 1 widget at 0,0 on page 1, both stored and shown, so deleting page 0 must
        // renumber it to page 0.
        Item second = Item.newWidgetItem(9, 1, 1);
        second.x = 0;
        second.y = 0;
        home.desktop.addPage();
        ItemDatabase.getInstance().saveItem(second, 1, EffectTypes.Position.Desktop);
        home.desktop.addItemToPage(second, 1);
        Item first = Item.newWidgetItem(8, 1, 1);
        // Added to the current page without being stored by the test; after page 0 is deleted the
        // database must hold no item for it.
        home.desktop.addItem(first);
        // The option buttons used below belong to edit mode.
        home.enterEditMode();
        DesktopOptionView options = home.findViewById(R.id.desktopOptionView);

        // Page 0 is made current because delete removes the page on screen.
        home.desktop.setCurrentItem(0);
        options.findViewById(R.id.view_desktop_option_view_delete).performClick();
        // One page is left after the delete, out of the two the desktop had.
        assertEquals(1, home.desktop.getPages().size());
        assertNull(ItemDatabase.getInstance().getItem(first.getId()));
        assertEquals(0, ItemDatabase.getInstance().getItem(second.getId()).page);

        options.findViewById(R.id.view_desktop_option_view_home).performClick();
        // The home option opens the activity that asks to make this the default launcher.
        assertEquals(ActivitySetDefaultLauncher.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The lock option flips the stored setting from whatever it was; the icon then shows the
        // new state, the disable icon when the lock was on before.
        boolean enabled = LauncherSettings.getInstance().isLockScreenEnabled();
        options.findViewById(R.id.view_desktop_option_view_lock).performClick();
        assertEquals(!enabled, LauncherSettings.getInstance().isLockScreenEnabled());
        ImageView ivLock = options.findViewById(R.id.view_desktop_option_view_ivLock);
        // getCreatedFromResId tells which drawable resource the ImageView was given.
        assertEquals(enabled ? R.drawable.app_lock_ic_lock_disable : R.drawable.app_lock_ic_lock_enable, shadowOf(ivLock.getDrawable()).getCreatedFromResId());
    }

    /**
     * Counts views on the dock's current page and on every desktop page, widgets as well as icons.
     */
    private static int itemCount(Home home) {
        int count = home.dockNew.getCurrentPage().getChildCount();
        for (CellContainer page : home.desktop.getPages()) count += page.getChildCount();
        return count;
    }

    @Test
    public void resetAppRecreatesHomeWithTheSameItems() {
        install("com.example.mail", "Mail");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        int count = itemCount(home);

        // resetApp is expected to build a new Home; the looper run lets that finish before
        // Home.instance is read.
        Application.getInstance().resetApp();
        ShadowLooper.idleMainLooper();

        // Home.instance must be a new activity that shows as many items as the old one, read back
        // from storage.
        assertNotSame(home, Home.instance);
        assertEquals(count, itemCount(Home.instance));
        assertTrue(LauncherSettings.getInstance().isInitialized());
    }

    @Test
    public void statusBarFollowsBatteryHeadsetAndMinuteTick() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        TextView tvBattery = home.findViewById(R.id.statusBar_tvBattery);
        View ivHeadset = home.findViewById(R.id.statusBar_ivHeadset);
        TextView tvTime = home.findViewById(R.id.statusBar_tvTime);

        // Level 42 while charging; the status bar is expected to show 42%.
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // waitFor rather than a single looper run, so an update that passes through another thread
        // still lands.
        waitFor(() -> "42%".equals(tvBattery.getText().toString()));

        // A headset state of 1 means plugged and 0 unplugged; the icon shows and hides with them.
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        waitFor(() -> ivHeadset.getVisibility() == View.VISIBLE);
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        waitFor(() -> ivHeadset.getVisibility() == View.GONE);

        // Cleared first, so only the tick can produce a time of two digits, a colon and two
        // digits, such as 09:05.
        tvTime.setText("");
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(() -> tvTime.getText().toString().matches("\\d\\d:\\d\\d"));
    }
}
