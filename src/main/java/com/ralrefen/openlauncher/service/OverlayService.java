/*
 * Runs as a started service that adds overlay windows through WindowManager, built from the
 * launcher settings read when each panel is created. onCreate stores the instance in
 * overlayService, adds the enabled panels and subscribes to EventBus. Other code reaches the
 * panels through that static field and asks for redraws with startServiceExt, whose action
 * onStartCommand dispatches. The lock screen window is created on first show and then reused,
 * hidden rather than removed on unlock. A failed addView leaves the matching field null, so later
 * calls skip that panel.
 */
package com.ralrefen.openlauncher.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.widget.CCExt;
import com.ralrefen.openlauncher.widget.ControlCenter;
import com.ralrefen.openlauncher.widget.LockScreen;
import com.ralrefen.openlauncher.widget.NotificationCenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.popup.LauncherSettings;
import app.popup.LockScreenHelper;
import core.ActionEvent;
import utils.Logger;

/**
 * Owns the overlay windows drawn over other apps: the lock screen, the notification center, the
 * control center and its edge handle CCExt. startServiceExt starts it and passes it an action:
 * ACTION_DRAW_TOUCH redraws the handle, ACTION_DRAW_CENTER the control center, ACION_DRAW_DIALOG
 * shows a permission request with the extras "title" and "msg".
 */
public class OverlayService extends Service {
    public static final String ACTION_DRAW_TOUCH = "ACTION_DRAW_TOUCH";
    public static final String ACTION_DRAW_CENTER = "ACTION_DRAW_CENTER";
    /**
     * Intents are matched on this string value, so senders must pass the constant rather than its
     * name written out.
     */
    public static final String ACTION_DRAW_DIALOG = "ACION_DRAW_DIALOG";

    /**
     * Null whenever the service is not running; callers check it before touching a panel.
     */
    public static OverlayService overlayService;

    public LockScreen lockScreen;
    public NotificationCenter notificationCenter;
    public ControlCenter controlCenter;
    public CCExt ccExt;

    private WindowManager windowManager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void startServiceExt(Context context, String action) {
        startServiceExt(context, action, new String[0][]);
    }

    /**
     * Each extra is a {key, value} pair.
     */
    public static void startServiceExt(Context context, String action, String[][] extras) {
        Intent intent = new Intent(context, OverlayService.class);
        intent.setAction(action);
        // Index 0 is the key and index 1 the value. A shorter array throws before the service is
        // started, since this loop is outside the try.
        for (String[] extra : extras) {
            intent.putExtra(extra[0], extra[1]);
        }
        try {
            // startService can throw, for example when the app is not allowed to start services
            // from the background; the failure is only logged.
            context.startService(intent);
        } catch (Exception e) {
            Logger.error("startServiceExt " + action, e);
        }
    }

    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as the screen being off.
        return powerManager != null && powerManager.isInteractive();
    }

    /**
     * Rebuilds every overlay, so a new theme, font or setting shows in them.
     */
    public static void resetService() {
        // Captured locally so the posted work runs against this instance even if the static field
        // changes before it runs.
        OverlayService service = overlayService;
        if (service != null) {
            service.runOnMain(() -> {
                // The old windows go first, so each panel field points only at its new view
                // afterwards. The lock screen is removed too and comes back only with the next
                // addLockScreen.
                service.removeOverlays();
                service.addOverlays();
            });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        overlayService = this;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        addOverlays();
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Under START_STICKY a restart after the process is killed delivers a null intent; only
        // onCreate's build happens then.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case ACTION_DRAW_TOUCH:
                    // The old handle is removed before the field is replaced. With the control
                    // center turned off in settings, no new handle is added.
                    removeView(ccExt);
                    ccExt = null;
                    if (LauncherSettings.getInstance().isControlCenterEnabled()) addCCExt();
                    break;
                case ACTION_DRAW_CENTER:
                    removeView(controlCenter);
                    controlCenter = null;
                    if (LauncherSettings.getInstance().isControlCenterEnabled()) addControlCenter();
                    break;
                case ACTION_DRAW_DIALOG:
                    showPermissionDialog(intent.getStringExtra("title"), intent.getStringExtra("msg"));
                    break;
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregistered first so no event reaches the panels while they are being removed.
        EventBus.getDefault().unregister(this);
        removeOverlays();
        overlayService = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The edge handle's visibility, and a dark mode change, which rebuilds the overlays in the
     * new colours.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionEvent(ActionEvent event) {
        // Any other action is ignored, and a visibility event is dropped when the handle does not
        // exist.
        if ("action_visible_or_gone_ccext".equals(event.action) && ccExt != null) {
            ccExt.setVisibility(event.value ? View.VISIBLE : View.GONE);
        } else if ("action_change_darkmode".equals(event.action)) {
            resetService();
        }
    }

    private WindowManager.LayoutParams fullScreenParams() {
        // A new object is made on each call, so every window gets its own params.
        // FLAG_NOT_TOUCH_MODAL passes touches outside the window's area to what lies behind it.
        return new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
    }

    private boolean addWindow(View view, WindowManager.LayoutParams params) {
        try {
            // addView can throw, for example when drawing over other apps is not allowed. The
            // caller then gets false and drops its reference.
            windowManager.addView(view, params);
            return true;
        } catch (Exception e) {
            Logger.error("overlay addView " + view.getClass().getSimpleName(), e);
            return false;
        }
    }

    private void removeView(View view) {
        // Null means the panel was never added or was already removed.
        if (view == null) return;
        try {
            windowManager.removeView(view);
        } catch (Exception e) {
            Logger.error("overlay removeView " + view.getClass().getSimpleName(), e);
        }
    }

    private void addOverlays() {
        if (LauncherSettings.getInstance().isNotificationCenterEnabled()) {
            notificationCenter = new NotificationCenter(this);
            // Added hidden, so the window exists but shows nothing until the notification center
            // makes itself visible.
            notificationCenter.setVisibility(View.GONE);
            if (!addWindow(notificationCenter, fullScreenParams())) notificationCenter = null;
        }
        if (LauncherSettings.getInstance().isControlCenterEnabled()) {
            addControlCenter();
            addCCExt();
        }
    }

    private void removeOverlays() {
        removeLockScreen();
        removeView(notificationCenter);
        notificationCenter = null;
        removeView(controlCenter);
        controlCenter = null;
        removeView(ccExt);
        ccExt = null;
    }

    private void addControlCenter() {
        controlCenter = new ControlCenter(this);
        // adds itself with its own window params, then builds its tiles and closes
        controlCenter.reattachWindow();
    }

    private void addCCExt() {
        ccExt = new CCExt(this);
        if (!addWindow(ccExt, (WindowManager.LayoutParams) ccExt.getLayoutParams())) ccExt = null;
    }

    /**
     * Shows the lock screen, adding its window the first time. afterCall is set when it comes
     * back after a call hid it.
     */
    public void addLockScreen(boolean afterCall) {
        runOnMain(() -> showLockScreen(afterCall));
    }

    private void showLockScreen(boolean afterCall) {
        // Cleared before anything else, so the flag resets even when the window cannot be added.
        if (afterCall) Application.getInstance().resumeLockScreenAfterCall = false;
        if (lockScreen == null) {
            lockScreen = new LockScreen(this);
            // When adding fails the field stays null, so the next call tries again.
            if (!addWindow(lockScreen, fullScreenParams())) {
                lockScreen = null;
                return;
            }
        }
        // Runs on every show, not only the first, so a reused window shows the current state.
        LockScreenHelper.refresh(this);
        lockScreen.updateBattery();
        lockScreen.updateSignal();
        lockScreen.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the lock screen's window away.
     */
    public void removeLockScreen() {
        LockScreen view = lockScreen;
        // Cleared immediately, even off the main thread, so a following addLockScreen builds a new
        // view while the old one's removal is still queued.
        lockScreen = null;
        runOnMain(() -> removeView(view));
    }

    /**
     * Hides the lock screen and clears the keyguard flag stored when the screen went off.
     */
    public void unLockScreen() {
        LockScreen view = lockScreen;
        // Only hidden: the window stays attached and the next showLockScreen reuses it.
        if (view != null) runOnMain(() -> view.setVisibility(View.GONE));
        Application.getInstance().resumeLockScreenAfterCall = false;
        LauncherSettings.getInstance().setKeyguardLocked(false);
    }

    /**
     * The system receiver calls in from a worker thread; windows are only touched on the main
     * thread.
     */
    private void runOnMain(Runnable runnable) {
        // On the main thread the work runs at once; otherwise it is posted and runs after this
        // method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else handler.post(runnable);
    }

    private void showPermissionDialog(String title, String msg) {
        try {
            // A service has no activity window, so the dialog is given the overlay window type
            // below. Any failure while building or showing it is only logged.
            AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppTheme)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(android.R.string.ok, (d, which) -> {
                        // Opens the system page where this package can be allowed to change system
                        // settings, then closes the control center panel.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        if (controlCenter != null) controlCenter.setPanelVisible(false);
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            // The type is set before show(), while the dialog's window is not yet added.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            dialog.show();
        } catch (Exception e) {
            Logger.error("showPermissionDialog", e);
        }
    }
}
