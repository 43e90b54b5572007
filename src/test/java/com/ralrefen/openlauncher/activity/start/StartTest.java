/*
 * Robolectric tests of the launch flow: the permission screens in three versions, the theme
 * pickers, the splash pager and the default-launcher prompt. setUp returns static flags and
 * singletons to their launch values, because several tests build the same screen twice and depend
 * on what the first build left in LauncherSettings. grant() sets the overlay and
 * notification-listener state that the screens check, so it must run before a screen is built.
 * idle() advances the main looper by a given time so that delayed steps and re-checks run. next()
 * pops one started intent each call, so two calls in a row show whether exactly one screen was
 * started.
 */
package com.ralrefen.openlauncher.activity.start;

import static com.ralrefen.openlauncher.TestUtil.installApp;
import static com.ralrefen.openlauncher.TestUtil.resolvable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.tmp.ActivitySetDefaultLauncher;
import com.ralrefen.openlauncher.model.SelectThemeItem;
import com.ralrefen.openlauncher.widget.AppItemView;
import com.ralrefen.openlauncher.widget.CellContainer;
import com.ralrefen.openlauncher.service.OverlayService;
import com.launcher.launcher2022.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import adapter.ThemeAdapter;
import app.popup.LauncherSettings;

/**
 * The launcher icon's front door, the permission onboarding, the theme picker, the splash pager
 * and the default-launcher prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Package name of the fake theme pack, shared by installPack and the tests that set it as the
     * icon pack directly.
     */
    static final String PACK = "com.example.themepack";
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The onboarding keeps its "setup left unfinished" flag in a static field, as a process
        // would between launches; every test starts as a fresh process.
        setStatic(PermissionActivity.class, "setupDone");
        setStatic(PermissionActivityV2.class, "setupDone");
        setStatic(PermissionActivityV3.class, "autoSkipAllowed");
        // Cleared so no LauncherSettings or Home from an earlier test carries over.
        LauncherSettings.instance = null;
        Home.instance = null;
    }

    /**
     * Always writes true, whatever the name, through reflection on a private static field. The
     * null receiver works because the field is static, and a missing field throws
     * NoSuchFieldException.
     */
    private static void setStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.setBoolean(null, true);
    }

    static void grant(Context context, boolean overlay, boolean notifications) {
        ShadowSettings.setCanDrawOverlays(overlay);
        // The listener grant is a secure-settings entry naming this package's listener service. An
        // empty string means none is enabled.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                notifications ? context.getPackageName() + "/com.ralrefen.openlauncher.service.NotificationServiceCustom" : "");
    }

    private static void idle(int ms) {
        // Runs tasks due within ms on the main looper, moving its clock forward by that much.
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Consumes one queued intent. Returns null when the queue is empty or the intent names no
        // component, such as an action-only settings intent.
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    // Everything granted and setup not left unfinished: straight to Home, no screen.
    @Test
    public void frontDoorWithEverythingGrantedGoesHome() {
        grant(context, true, true);
        PermissionActivityV3 a = Robolectric.buildActivity(PermissionActivityV3.class).setup().get();
        assertTrue(a.isFinishing());
        // pb stays null, showing the screen's layout was never set up before it finished.
        assertNull(a.pb);
        assertEquals(Home.class.getName(), next(a));
        // The overlay service is also started on this path.
        assertEquals(OverlayService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    // Nothing granted: the overlay step, without Skip; OK opens the overlay settings.
    @Test
    public void frontDoorWithNothingGrantedShowsOverlayStep() {
        grant(context, false, false);
        // Makes the overlay settings intent resolvable, so tapping OK can start it.
        resolvable(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName())));
        PermissionActivityV3 a = Robolectric.buildActivity(PermissionActivityV3.class).setup().get();
        // The step appears after a delay, so the looper is run one second ahead first.
        idle(1000);
        assertTrue(!a.isFinishing());
        assertEquals(context.getString(R.string.permision_activity_draw_title), a.tvTitle.getText().toString());
        // Empty Skip text means the step shows no Skip.
        assertEquals("", a.tvSkip.getText().toString());
        a.tvOk.performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(a).getNextStartedActivity().getAction());
    }

    // The first launch shows the splash pages over the onboarding; later launches go straight on.
    @Test
    public void frontDoorShowsSplashOnTheFirstLaunchOnly() {
        grant(context, false, false);
        PermissionActivityV3 first = Robolectric.buildActivity(PermissionActivityV3.class).setup().get();
        // The first build starts the splash and stays open beneath it. That build also marks the
        // splash as seen, so the second build starts nothing.
        assertEquals(SplashActivity.class.getName(), next(first));
        assertTrue(!first.isFinishing());
        PermissionActivityV3 again = Robolectric.buildActivity(PermissionActivityV3.class).setup().get();
        assertNull(next(again));
    }

    // The notification step's OK opens the listener settings with a hint; once access is
    // granted the re-check reopens the front door, which then goes on to the picker.
    @Test
    public void notificationStepRechecksUntilGranted() {
        grant(context, true, false);
        // not the first launch: the splash pages were seen
        LauncherSettings.getInstance().dismissTutorial("splash");
        resolvable(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        PermissionActivityV3 a = Robolectric.buildActivity(PermissionActivityV3.class).setup().get();
        idle(1000);
        assertEquals(context.getString(R.string.permision_activity_notification_title), a.tvTitle.getText().toString());
        a.tvOk.performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
        // The hint is a toast shown along with the settings intent.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // OK again: still one re-check
        a.tvOk.performClick();
        // Drops the second settings intent so next() below sees only what the re-check starts.
        shadowOf(a).getNextStartedActivity();
        idle(600);
        // While access is still missing, the re-check starts nothing.
        assertNull(next(a));
        grant(context, true, true);
        idle(600);
        // the front door opens once more, in place of this one
        assertEquals(PermissionActivityV3.class.getName(), next(a));
        assertNull(next(a));
        assertTrue(a.isFinishing());

        PermissionActivityV3 again = Robolectric.buildActivity(PermissionActivityV3.class).setup().get();
        // pb is set this time, unlike the all-granted case, because the screen is shown before
        // moving on.
        assertNotNull(again.pb);
        idle(1000);
        assertTrue(again.isFinishing());
        assertEquals(SelectThemeActivityV3.class.getName(), next(again));
    }

    // OK on the overlay step, in each version, watches the overlay op: allowing it opens the
    // step's screen once, however often OK was tapped, in place of this one; a screen closed
    // before watches no more.
    @Test
    public void overlayStepReopensOnceWhenAllowed() {
        resolvable(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName())));
        LauncherSettings.getInstance().dismissTutorial("splash");
        Class<?>[] versions = {PermissionActivity.class, PermissionActivityV2.class, PermissionActivityV3.class};
        for (Class<?> v : versions) {
            // Two OK taps, yet allowing the overlay must start the same version only once and
            // finish this screen.
            ActivityController<? extends Activity> c = overlayStepTappedOk(v, 2);
            allowOverlay();
            assertEquals(v.getName(), next(c.get()));
            assertNull(next(c.get()));
            assertTrue(c.get().isFinishing());

            c = overlayStepTappedOk(v, 1);
            // A screen destroyed before the overlay is allowed must start nothing afterwards.
            c.pause().stop().destroy();
            allowOverlay();
            assertNull(next(c.get()));
        }
    }

    /** The overlay step of that version, with OK tapped taps times and the settings it opened gone back from. */
    private ActivityController<? extends Activity> overlayStepTappedOk(Class<?> version, int taps) {
        // Nothing granted, so the overlay step is what the screen shows.
        grant(context, false, false);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(version.asSubclass(Activity.class)).setup();
        idle(1000);
        for (int i = 0; i < taps; i++) c.get().findViewById(R.id.activity_permission_tvOk).performClick();
        // The empty body just pops every queued intent, so later next() calls see only what starts
        // after the overlay is allowed.
        while (shadowOf(c.get()).getNextStartedActivity() != null) {
            // the overlay settings
        }
        return c;
    }

    /** The user allows drawing over other apps in the system settings. */
    private void allowOverlay() {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // The op is set to errored and then to allowed, so its mode really changes even if it was
        // already allowed, and a watcher on the op is notified. canDrawOverlays is turned on in
        // between, so the screen's own check passes when the allowed mode arrives.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    // Skip on the notification step, in each version, leads to that version's picker while
    // the launcher's own icons are in use, and to Home once a pack was chosen.
    @Test
    public void skipLeadsToPickerOfSameVersionOrHome() {
        // Overlay granted but notifications not, so each version stops at the notification step,
        // where Skip is shown.
        grant(context, true, false);
        Class<?>[][] versions = {{PermissionActivity.class, SelectThemeActivity.class},
                {PermissionActivityV2.class, SelectThemeActivityV2.class}, {PermissionActivityV3.class, SelectThemeActivityV3.class}};
        for (Class<?>[] v : versions) {
            Activity a = Robolectric.buildActivity(v[0].asSubclass(Activity.class)).setup().get();
            idle(1000);
            View skip = a.findViewById(R.id.activity_permission_tvSkip);
            assertEquals(View.VISIBLE, skip.getVisibility());
            skip.performClick();
            assertTrue(a.isFinishing());
            assertEquals(v[1].getName(), next(a));
        }
        // With a pack set, Skip goes to Home instead of the picker.
        LauncherSettings.getInstance().setIconPack(PACK);
        PermissionActivityV3 a = Robolectric.buildActivity(PermissionActivityV3.class).setup().get();
        idle(1000);
        a.tvSkip.performClick();
        assertEquals(Home.class.getName(), next(a));
    }

    /**
     * Installs a theme pack as another package answering com.launcher.ios11.iphonex.THEME.
     */
    private void installPack() {
        installApp(PACK, PACK + ".Main", "Blue Pack");
        // The filter on the THEME action is what lets a query for theme packs find this package.
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(new ComponentName(PACK, PACK + ".Main"), new IntentFilter("com.launcher.ios11.iphonex.THEME"));
    }

    // An installed pack is a page of the picker; Start on it makes it the icon pack and
    // restarts into Home.
    @Test
    public void installedPackShowsInPickerAndStartAppliesIt() {
        installPack();
        SelectThemeActivityV3 a = Robolectric.buildActivity(SelectThemeActivityV3.class).setup().get();
        ThemeAdapter adapter = (ThemeAdapter) a.vp.getAdapter();
        // The installed pack plus the two built-in styles; the settings form below shows only the
        // 2 built-ins.
        assertEquals(3, adapter.getCount());
        SelectThemeItem first = adapter.getItems().get(0);
        assertEquals(PACK, first.getId());
        assertEquals("Blue Pack", first.getLabel());
        a.vp.setCurrentItem(0);
        a.tvStart.performClick();
        assertEquals(View.VISIBLE, a.pb.getVisibility());
        // The apply step runs after a delay, so the looper is moved past it before checking the
        // saved pack.
        idle(1100);
        assertEquals(PACK, LauncherSettings.getInstance().getIconPack());
        assertTrue(a.isFinishing());
        assertEquals(Home.class.getName(), next(a));
    }

    // A built-in style saves theme, font and full screen and the launcher's own icons.
    @Test
    public void builtInStyleSavesStyleFontAndFullscreen() {
        // A pack is set first, so the test shows that a built-in style puts the launcher's own
        // package back as the icon pack.
        LauncherSettings.getInstance().setIconPack(PACK);
        ActivityController<SelectThemeActivityV2> c = Robolectric.buildActivity(SelectThemeActivityV2.class).setup();
        SelectThemeActivityV2 a = c.get();
        // Page 1 is expected to save theme 1.
        a.vp.setCurrentItem(1);
        a.cbFullscreen.setChecked(true);
        a.tvStart.performClick();
        assertEquals(1, LauncherSettings.getInstance().getTheme());
        assertTrue(LauncherSettings.getInstance().isDesktopFullscreen());
        assertEquals("Roboto", utils.DimensionHelper.getInstance().getCurrentFont());
        assertEquals(context.getPackageName(), LauncherSettings.getInstance().getIconPack());
        assertEquals(Home.class.getName(), next(a));
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // A Home built afterwards reads the full-screen setting and hides the navigation bar.
        assertTrue((home.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }

    // With isSettings the picker is the settings form: no packs, Apply only queues a restart,
    // which the running Home carries out when it comes back, in the chosen style's icons.
    @Test
    public void settingsFormQueuesRestart() {
        installPack();
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        Intent intent = new Intent(context, SelectThemeActivity.class).putExtra("isSettings", true);
        SelectThemeActivity a = Robolectric.buildActivity(SelectThemeActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, a.rlActionbar.getVisibility());
        assertEquals(View.GONE, a.tvTitleSwipe.getVisibility());
        // Only the 2 built-in styles, even though a pack is installed.
        assertEquals(2, a.vp.getAdapter().getCount());
        a.vp.setCurrentItem(1);
        a.tvStart.performClick();
        assertTrue(LauncherSettings.getInstance().isQueueRestart());
        assertTrue(a.isFinishing());
        // Apply starts nothing itself; it only sets the queued-restart flag.
        assertNull(next(a));

        Home running = home.get();
        // Pausing and resuming the running Home makes it act on the flag. After idling, the flag
        // is cleared and Home.instance is a new activity.
        home.pause().resume();
        idle(10);
        assertFalse(LauncherSettings.getInstance().isQueueRestart());
        assertNotSame(running, Home.instance);
        CellContainer library = Home.instance.appLibrary.findViewById(R.id.appLibrary_cells);
        AppItemView weather = null;
        for (View cell : library.getAllCells()) {
            if (context.getString(R.string.app_label_weather).equals(((AppItemView) cell).getLabel())) weather = (AppItemView) cell;
        }
        // Icons in the new Home's app library come from the chosen style's resources, checked here
        // on the weather app.
        assertEquals(R.drawable.ic_android_weather, shadowOf(weather.getIcon()).getCreatedFromResId());
    }

    // The splash pager marks the page in view.
    @Test
    public void splashSelectsPageInView() {
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(100);
        // Moves to page 1 without animation so the selection is applied within the next idle.
        a.vp.setCurrentItem(1, false);
        idle(100);
        android.widget.ImageView check0 = a.vp.getChildAt(0).findViewById(R.id.activity_splash_item_v3_ivCheck);
        // Only the page in view has a check drawable; page 0's stays empty.
        android.widget.ImageView check1 = a.vp.getChildAt(1).findViewById(R.id.activity_splash_item_v3_ivCheck);
        assertNull(check0.getDrawable());
        assertNotNull(check1.getDrawable());
        // The version extra of 1 selects the other page layout, whose items show a preview image.
        SplashActivity v1 = Robolectric.buildActivity(SplashActivity.class, new Intent(context, SplashActivity.class).putExtra("version", 1)).setup().get();
        idle(100);
        assertNotNull(v1.vp.getChildAt(0).<android.widget.ImageView>findViewById(R.id.activity_splash_item_ivPreview).getDrawable());
    }

    // As the only home app it is the default, so the prompt offers to choose another one,
    // which opens the home settings and closes.
    @Test
    public void defaultLauncherPromptAsksSystem() {
        ActivitySetDefaultLauncher a = Robolectric.buildActivity(ActivitySetDefaultLauncher.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // As the only home app it is already the default, so the positive button offers to change
        // it.
        assertEquals(context.getString(R.string.default_launcher_change), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        // Confirming opens the system's home settings and finishes the prompt.
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(a.isFinishing());
    }
}
