/*
 * Robolectric checks of the control center panel that OverlayService shows, its edge handle
 * (CCExt) and the screen recorder flow. startOverlays writes the tile ids into the
 * control_center_item table in slot order and then creates the service, so dbIv0, dbIv1 and so on
 * hold the tiles in the order passed. Tests drive the views with clicks and dispatched touches,
 * and advance the main looper with idle because the panel animates and posts work. Outcomes are
 * read from system settings and shadows, from activities started on the Application, and from the
 * ActionEvents this test collects through EventBus. Static singletons are cleared after each test
 * because they outlive the test's Application.
 */
package com.ralrefen.openlauncher.widget;

import static com.ralrefen.openlauncher.TestUtil.resolvable;
import static com.ralrefen.openlauncher.TestUtil.sleep;
import static com.ralrefen.openlauncher.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.launcher.launcher2022.R;
import androidx.appcompat.app.AlertDialog;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.ScreenRecorderActivity;
import com.ralrefen.openlauncher.activity.StartRecordActivity;
import com.ralrefen.openlauncher.activity.settings.SettingsDarkMode;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.service.OverlayService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTransportControls;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.popup.LauncherSettings;
import app.weather.PanelConfig;
import app.weather.ScreenRecordHelper;
import core.ActionEvent;

/**
 * The control center in its overlay, its edge handle and the screen recorder.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlCenterTest {
    private Application app;
    private OverlayService service;
    private ControlCenter cc;
    /**
     * Holds the action string of every ActionEvent posted while this test is registered.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = (Application) RuntimeEnvironment.getApplication();
        // Fresh settings with the control center enabled, which the handle and panel tests rely
        // on.
        LauncherSettings.instance = null;
        LauncherSettings.getInstance().setControlCenterEnabled(true);
        // recordState is static, so resetting it keeps a state left by an earlier test from
        // changing how the recorder tile behaves.
        ScreenRecordHelper.recordState = 0;
        // The registration must be undone in tearDown; otherwise the default bus keeps this
        // instance and its list alive across tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // these statics outlive a test's Application
        Home.instance = null;
        OverlayService.overlayService = null;
        NotificationServiceCustom.myService = null;
    }

    @Subscribe
    public void onEvent(ActionEvent event) {
        events.add(event.action);
    }

    /**
     * Stores the given tiles in the database, in slot order, and starts the overlays.
     */
    private void startOverlays(int... tiles) {
        // Emptying the table first means only the ids passed here are loaded; when no ids are
        // passed, the panel has no stored tiles.
        app.database.getWritableDatabase().delete("control_center_item", null, null);
        for (int i = 0; i < tiles.length; i++) {
            // The sort column holds the slot index: startOverlays(1, 3, 19) stores 1 at slot 0, 3
            // at slot 1 and 19 at slot 2.
            app.database.getWritableDatabase().execSQL("INSERT INTO control_center_item (id, sort) VALUES (?, ?)", new Object[]{tiles[i], i});
        }
        // The service reads the table while it is being created, so the rows must be written
        // before this call.
        service = Robolectric.buildService(OverlayService.class).create().get();
        cc = service.controlCenter;
        // This lets the panel finish its first layout and any posted setup before the test touches
        // it.
        idle(100);
    }

    private void openPanel() {
        // The 1000 ms idle covers the open animation; the checks confirm that the panel ended
        // fully shown and opaque.
        cc.setPanelVisible(true);
        idle(1000);
        assertEquals(View.VISIBLE, cc.getVisibility());
        assertEquals(1f, cc.getAlpha(), 0.01f);
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by the given time and runs everything posted up to that
        // point.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled after dispatch, which returns it to the pool; the view must not
        // hold on to it.
        event.recycle();
    }

    private String nextStartedAction() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        // Explicit intents have no action, so the target class name is returned instead, letting
        // both kinds be compared as strings.
        return intent.getAction() != null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void handleDragOpensAndReleaseCloses() {
        startOverlays();
        CCExt handle = service.ccExt;
        assertNotNull(handle);
        assertEquals(View.GONE, cc.getVisibility());

        // dragging left by half the drag distance shows the panel at half opacity
        touch(handle, MotionEvent.ACTION_DOWN, 700, 800);
        // Opacity follows the drag distance: half of dragDistance gives 0.5, as checked next.
        touch(handle, MotionEvent.ACTION_MOVE, 700 - PanelConfig.dragDistance / 2, 800);
        assertEquals(View.VISIBLE, cc.getVisibility());
        assertEquals(0.5f, cc.getAlpha(), 0.01f);
        touch(handle, MotionEvent.ACTION_UP, 700 - PanelConfig.dragDistance / 2, 800);
        // After a release past the midpoint, the panel animates fully open and its content slides
        // back to translation 0.
        idle(1000);
        assertEquals(1f, cc.getAlpha(), 0.01f);
        assertEquals(0f, cc.llContent.getTranslationY(), 0.5f);

        // a release on the panel's background closes it, and so does the screen going off
        touch(cc, MotionEvent.ACTION_DOWN, 100, 100);
        // A down and an up at the same point on the background, away from the content, count as a
        // release that closes the panel.
        touch(cc, MotionEvent.ACTION_UP, 100, 100);
        idle(1000);
        assertEquals(View.GONE, cc.getVisibility());
        openPanel();
        // The static screen-off hook closes an open panel in the same way.
        PanelConfig.onScreenOff();
        idle(1000);
        assertEquals(View.GONE, cc.getVisibility());

        // a short pull falls back closed
        touch(handle, MotionEvent.ACTION_DOWN, 700, 800);
        // A pull of a tenth of dragDistance is too short, so on release the panel animates back to
        // hidden.
        touch(handle, MotionEvent.ACTION_MOVE, 700 - PanelConfig.dragDistance / 10, 800);
        touch(handle, MotionEvent.ACTION_UP, 700 - PanelConfig.dragDistance / 10, 800);
        idle(1000);
        assertEquals(View.GONE, cc.getVisibility());

        // a long press lets the handle move up and down
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) handle.getLayoutParams();
        int y = params.y;
        touch(handle, MotionEvent.ACTION_DOWN, 700, 800);
        // Holding for more than twice the long-press timeout triggers the long press, which shows
        // the move icon.
        idle(ViewConfiguration.getLongPressTimeout() * 2 + 50);
        assertEquals(View.VISIBLE, handle.ivMove.getVisibility());
        touch(handle, MotionEvent.ACTION_MOVE, 700, 900);
        // In move mode, a 100 px vertical drag shifts the window's y by the same 100 px.
        assertEquals(y + 100, params.y);
        touch(handle, MotionEvent.ACTION_UP, 700, 900);
        assertEquals(View.GONE, handle.ivMove.getVisibility());
    }

    // Refused, the panel leaves Home's navigation blur alone; once off its window it goes back
    // on, with the tiles stored since
    @Test
    public void refusedShowKeepsTheBlurAndReattachTakesTheStoredTiles() {
        // Home must exist so that its navigationBlurView can be checked.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // tile: battery
        startOverlays(7);
        int blur = home.navigationBlurView.getVisibility();
        LauncherSettings.getInstance().setControlCenterEnabled(false);
        // With the control center disabled, the show request is refused, and the blur visibility
        // recorded before it must stay unchanged.
        cc.setPanelVisible(true);
        assertEquals(blur, home.navigationBlurView.getVisibility());
        LauncherSettings.getInstance().setControlCenterEnabled(true);

        // tile: dark mode in the battery's slot
        app.database.getWritableDatabase().execSQL("UPDATE control_center_item SET id = 19");
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Removing the view through WindowManager detaches it, so reattachWindow has a real detach
        // to recover from.
        windows.removeView(cc);
        idle(100);
        // Reattaching reloads the tiles from the table, which is why dbIv0 now toggles dark mode.
        cc.reattachWindow();
        idle(100);
        assertTrue(cc.isAttachedToWindow());
        boolean dark = LauncherSettings.getInstance().isDarkMode();
        cc.dbIv0.performClick();
        assertEquals(!dark, LauncherSettings.getInstance().isDarkMode());
    }

    @Test
    public void togglesChangeTheirSettingsAndServices() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // A camera that reports a flash unit gives the flash tile a torch to switch; its id "0" is
        // checked below.
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameraManager).addCamera("0", characteristics);
        // tiles: flash, auto brightness, dark mode
        startOverlays(1, 3, 19);
        openPanel();

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is turned off first so the click has to turn it on; the toast text confirms that
        // the panel reported the change.
        wifi.setWifiEnabled(false);
        cc.ivWifi.performClick();
        waitFor(wifi::isWifiEnabled);
        waitFor(() -> app.getString(R.string.cc_toast_wifi_enable).equals(cc.tvToast.getText().toString()));

        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        bluetooth.disable();
        cc.ivBlueTooth.performClick();
        waitFor(bluetooth::isEnabled);

        cc.dbIv0.performClick();
        idle(100);
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));

        // the first tap leaves the (default) automatic brightness and auto-rotate's off state
        cc.dbIv1.performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        cc.ccRotation.performClick();
        // A value of 1 in ACCELEROMETER_ROTATION means auto-rotate is on after the tap.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));

        boolean dark = LauncherSettings.getInstance().isDarkMode();
        cc.dbIv2.performClick();
        assertEquals(!dark, LauncherSettings.getInstance().isDarkMode());
        // Toggling dark mode also posts an ActionEvent, which onEvent collects.
        assertTrue(events.contains("action_change_darkmode"));

        // silent needs the notification policy access; without it the ringer stays and the panel closes
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notificationManager).setNotificationPolicyAccessGranted(true);
        cc.ccMute.performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        shadowOf(notificationManager).setNotificationPolicyAccessGranted(false);
        // Without access, the mode stays silent as before and the panel closes instead of changing
        // the ringer.
        cc.ccMute.performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        idle(1000);
        assertEquals(View.GONE, cc.getVisibility());
    }

    @Test
    public void slidersSetBrightnessAndVolume() {
        startOverlays();
        openPanel();
        // The card's height is the slider's range; it is only non-zero because openPanel laid the
        // panel out.
        int slider = cc.cvBrightness.getHeight();
        assertTrue(slider > 0);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        // a drag to a quarter of the card's height from its top fills three quarters
        touch(cc.cvBrightness, MotionEvent.ACTION_DOWN, 10, slider);
        touch(cc.cvBrightness, MotionEvent.ACTION_MOVE, 10, slider / 4f);
        // With h as the card height, the value is (h − h/4) × 255 / h; for h = 400 that is 300 ×
        // 255 / 400 = 191 after integer division. It is polled in case the write lands after the
        // move returns.
        waitFor(() -> Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0) == (slider - slider / 4) * 255 / slider);

        touch(cc.cvVolume, MotionEvent.ACTION_DOWN, 10, slider);
        // A drag from the bottom to the top fills the slider, so the ring volume must end at its
        // maximum.
        touch(cc.cvVolume, MotionEvent.ACTION_MOVE, 10, 0);
        touch(cc.cvVolume, MotionEvent.ACTION_UP, 10, 0);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void tilesOpenTheScreensTheyName() {
        // location, alarm, battery, contacts, dialer, web search, email, date, locale, security,
        // storage
        startOverlays(2, 5, 7, 9, 10, 11, 12, 13, 14, 15, 16);
        // The actions run parallel to the tile ids passed to startOverlays: tile i must start
        // actions[i].
        String[] actions = {Settings.ACTION_LOCATION_SOURCE_SETTINGS, android.provider.AlarmClock.ACTION_SHOW_ALARMS,
                Intent.ACTION_POWER_USAGE_SUMMARY, Intent.ACTION_VIEW, Intent.ACTION_DIAL, Intent.ACTION_WEB_SEARCH,
                Intent.ACTION_SENDTO, Settings.ACTION_DATE_SETTINGS, Settings.ACTION_LOCALE_SETTINGS,
                Settings.ACTION_SECURITY_SETTINGS, Settings.ACTION_INTERNAL_STORAGE_SETTINGS};
        // Every target intent is passed to resolvable before any tile is clicked.
        resolvable(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        resolvable(new Intent(android.provider.AlarmClock.ACTION_SHOW_ALARMS));
        resolvable(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
        resolvable(new Intent(Intent.ACTION_VIEW, android.provider.ContactsContract.Contacts.CONTENT_URI));
        resolvable(new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:")));
        resolvable(new Intent(Intent.ACTION_WEB_SEARCH));
        resolvable(new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:")));
        resolvable(new Intent(Settings.ACTION_DATE_SETTINGS));
        resolvable(new Intent(Settings.ACTION_LOCALE_SETTINGS));
        resolvable(new Intent(Settings.ACTION_SECURITY_SETTINGS));
        resolvable(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
        CCItemDb[] tiles = {cc.dbIv0, cc.dbIv1, cc.dbIv2, cc.dbIv3, cc.dbIv4, cc.dbIv5, cc.dbIv6, cc.dbIv7,
                cc.dbIv8, cc.dbIv9, cc.dbIv10};
        for (int i = 0; i < tiles.length; i++) {
            // nextStartedAction also asserts that an intent was started, so a tile that starts
            // nothing fails here.
            tiles[i].performClick();
            assertEquals(actions[i], nextStartedAction());
        }

        // the network row opens the airplane settings and the internet panel
        resolvable(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
        cc.ivAirplane.performClick();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, nextStartedAction());
        // Mobile data opens the system's internet connectivity panel rather than a settings
        // screen.
        cc.ivMobileData.performClick();
        assertEquals(Settings.Panel.ACTION_INTERNET_CONNECTIVITY, nextStartedAction());
    }

    @Test
    public void castAndSilentAskThroughDialogsOverHome() {
        // Home is running so the dialogs below are shown over it.
        Robolectric.buildActivity(Home.class).setup();
        // The single stored id, 18, sits in dbIv0.
        startOverlays(18);

        // the cast help shows until "don't show again", which also tries the Wi-Fi display
        // screen, then the cast settings (the latest comes first)
        cc.llScreenMirroring.performClick();
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        // tvShow is the "don't show again" control; clicking it dismisses the help.
        help.findViewById(R.id.tvShow).performClick();
        assertFalse(help.isShowing());
        assertEquals(Settings.ACTION_CAST_SETTINGS, nextStartedAction());
        assertEquals("android.settings.WIFI_DISPLAY_SETTINGS", nextStartedAction());
        // then the cast tile opens them without the help
        cc.dbIv0.performClick();
        // No new dialog was shown, so the latest dialog is still the dismissed help, yet an
        // activity was started.
        assertEquals(help, ShadowDialog.getLatestDialog());
        assertNotNull(shadowOf(app).getNextStartedActivity());

        // without notification policy access silent asks for it
        resolvable(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
        cc.ccMute.performClick();
        AlertDialog access = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button leads to the policy access screen; the short idle lets any posted
        // start run.
        access.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, nextStartedAction());
    }

    @Test
    public void longPressesOpenTheRecorderAndDarkModeSettings() {
        // Ids 19 and 8 land in dbIv0 and dbIv1; the long presses below show which screen each one
        // opens.
        startOverlays(19, 8);
        cc.dbIv1.performLongClick();
        assertEquals(StartRecordActivity.class.getName(), nextStartedAction());
        cc.dbIv0.performLongClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsDarkMode.class.getName(), next.getComponent().getClassName());

        // the dark mode screen stores the mode and the dark wallpaper
        SettingsDarkMode settings = Robolectric.buildActivity(SettingsDarkMode.class, next).setup().get();
        settings.findViewById(R.id.settings_dark_mode_rbDark).performClick();
        // The dark radio button stores mode 1; the auto button stores mode 2.
        assertEquals(1, LauncherSettings.getInstance().getDarkMode());
        assertTrue(events.contains("action_change_darkmode"));
        // the open overlays are built again in the new colours
        assertNotSame(cc, service.controlCenter);
        settings.findViewById(R.id.settings_dark_mode_rbAuto).performClick();
        assertEquals(2, LauncherSettings.getInstance().getDarkMode());
        boolean darkWallpaper = LauncherSettings.getInstance().isDarkWallpaper();
        ControlCenter rebuilt = service.controlCenter;
        settings.findViewById(R.id.settings_dark_mode_swDarkWallpaper).performClick();
        assertEquals(!darkWallpaper, LauncherSettings.getInstance().isDarkWallpaper());
        // Toggling the dark wallpaper rebuilds the panel once more.
        assertNotSame(rebuilt, service.controlCenter);
    }

    @Test
    public void mediaCardFollowsTheSessionAndDrivesIt() {
        MediaSession session = new MediaSession(app, "player");
        MediaController controller = session.getController();
        shadowOf(controller).setPackageName("com.example.player");
        // The controller reports a playing state, so the play/pause button is expected to send a
        // pause.
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1).build());
        shadowOf(controller).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song").putString(MediaMetadata.METADATA_KEY_ARTIST, "Singer").build());
        MediaSessionManager sessions = (MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE);
        // The controller is registered with the session manager before the service starts, so the
        // panel must pick up a session that already exists.
        shadowOf(sessions).addController(controller);
        startOverlays();
        // the session plays before the listener connects
        Robolectric.buildService(NotificationServiceCustom.class).create().get().onListenerConnected();
        idle(100);
        assertEquals("Song", cc.mpTvTitle.getText().toString());
        assertEquals("Singer", cc.mpTvArtist.getText().toString());
        cc.mpIvPlayPause.performClick();
        ShadowTransportControls transport = shadowOf(controller.getTransportControls());
        // The shadow transport controls record the last command sent to the session.
        assertEquals(PlaybackState.ACTION_PAUSE, transport.getLastPerformedAction());
    }

    /**
     * The consent MediaProjectionManager's screen-capture screen returns.
     */
    private static Intent consent() {
        // The binder is the token the extra carries; the proxy is attached to it as its local
        // interface, so it can be read back as an IMediaProjection.
        Binder binder = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("asBinder")) return binder;
                    Class<?> type = method.getReturnType();
                    // Every other method returns a default chosen by its return type: false, 0 or
                    // null.
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
                });
        binder.attachInterface(projection, IMediaProjection.class.getName());
        Intent data = new Intent();
        // The binder is wrapped in an Intent under the platform's projection extra, in the form of
        // the consent screen's result.
        data.putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, binder);
        return data;
    }

    @Test
    public void recorderCountdownStartsRecordingAndSecondTapStops() {
        // Only id 8 is stored, and getCcRecorder returns its tile.
        startOverlays(8);
        openPanel();
        CCItemDb tile = cc.getCcRecorder();

        // with Home not in front, the tap prepares the recording and hands it to the recorder screen
        ScreenRecordHelper.setConsent(Activity.RESULT_OK, consent());
        tile.performClick();
        assertEquals(1, ScreenRecordHelper.recordState);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenRecorderActivity.class.getName(), next.getComponent().getClassName());
        // Creating the recorder screen from the started intent continues the hand-off.
        Robolectric.buildActivity(ScreenRecorderActivity.class, next).create();

        // 3, 2, 1 on the tile, then the recording begins
        idle(3500);
        assertFalse(tile.ringView.counting);
        assertEquals(2, ScreenRecordHelper.recordState);

        // taps within 1200 ms (of wall-clock time) of the last one are dropped
        sleep(1300);
        openPanel();
        tile.performClick();
        // A tap while recording stops the recording and returns the state to 0.
        assertEquals(0, ScreenRecordHelper.recordState);

        // stopped from the system's capture controls during the countdown, the tile stays idle
        sleep(1300);
        // A new consent is stored before starting a second recording.
        ScreenRecordHelper.setConsent(Activity.RESULT_OK, consent());
        openPanel();
        tile.performClick();
        assertEquals(1, ScreenRecordHelper.recordState);
        Robolectric.buildActivity(ScreenRecorderActivity.class, shadowOf(app).getNextStartedActivity()).create();
        // This runs one second in, while the ring is still counting, and stops the recording from
        // outside the tile.
        tile.postDelayed(() -> {
            assertTrue(tile.ringView.counting);
            ScreenRecordHelper.setRecording(app, false);
        }, 1000);
        // The looper runs past the end of the countdown; no animation remains on the ring
        // afterwards.
        idle(4000);
        assertNull(tile.ringView.getAnimation());
    }

    @Test
    public void recorderScreenStoresTheMicrophoneAndAsksForConsent() {
        // The microphone starts off, so the click must turn it on.
        LauncherSettings.getInstance().setAudioRecorderEnabled(false);
        StartRecordActivity activity = Robolectric.buildActivity(StartRecordActivity.class).setup().get();
        activity.findViewById(R.id.ivMicroPhone).performClick();
        assertTrue(LauncherSettings.getInstance().isAudioRecorderEnabled());
        assertEquals(app.getString(R.string.screen_start_recorder_on),
                ((android.widget.TextView) activity.findViewById(R.id.tvMicroPhone)).getText().toString());

        // without a screen-capture consent the start hands over to the recorder screen
        activity.findViewById(R.id.tvStart).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScreenRecorderActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The state stays 0, so nothing was prepared before the hand-off.
        assertEquals(0, ScreenRecordHelper.recordState);
    }
}
