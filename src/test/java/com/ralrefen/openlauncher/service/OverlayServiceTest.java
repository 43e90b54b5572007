/*
 * Robolectric checks of the lock screen window that OverlayService puts up. Each test builds fresh
 * settings, turns the control and notification centers off and creates the service, whose static
 * overlayService then gives access to its lockScreen view. Screen-off is simulated by marking the
 * PowerManager non-interactive and sending ACTION_SCREEN_OFF. The lock screen then appears
 * asynchronously, so the tests poll with waitFor or drain the main looper before asserting. Call
 * state, signal strength and an application update are pushed through the Robolectric shadows or
 * the Application, and their effect is checked on the window.
 */
package com.ralrefen.openlauncher.service;

import static com.ralrefen.openlauncher.TestUtil.sleep;
import static com.ralrefen.openlauncher.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import app.popup.LauncherSettings;
import app.popup.ReceiverState;

@RunWith(RobolectricTestRunner.class)
public class OverlayServiceTest {
    private Application app;
    private ServiceController<OverlayService> service;

    @Before
    public void setUp() {
        app = Application.getInstance();
        // Clearing the singleton makes getInstance build fresh settings, so toggles from a
        // previous test do not carry over.
        LauncherSettings.instance = null;
        // only the lock screen window is under test here
        LauncherSettings.getInstance().setControlCenterEnabled(false);
        LauncherSettings.getInstance().setNotificationCenterEnabled(false);
        service = Robolectric.buildService(OverlayService.class).create();
    }

    @After
    public void tearDown() {
        // Destroying the service after every test releases its overlay windows before the next
        // create.
        service.destroy();
    }

    private void screenOff() {
        // Both steps are needed: the power state tells the receiver that the screen really is off,
        // and the broadcast triggers the receiver.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The lock screen is created and shown after the broadcast is handled, not inside
        // sendBroadcast, which is why this polls.
        waitFor(() -> OverlayService.overlayService.lockScreen != null
                && OverlayService.overlayService.lockScreen.getVisibility() == View.VISIBLE);
    }

    @Test
    public void lockScreenShowsOnScreenOffWithTimeAndUnlocksOnSwipeUp() {
        screenOff();
        OverlayService overlay = OverlayService.overlayService;
        assertNotNull(overlay.lockScreen);
        assertEquals(View.VISIBLE, overlay.lockScreen.getVisibility());
        assertFalse(overlay.lockScreen.tvTime.getText().toString().isEmpty());
        assertTrue(overlay.lockScreen.tvDate.getText().toString().contains(","));

        long t = SystemClock.uptimeMillis();
        // A swipe from y 1500 up to y 100 within 100 ms, dispatched through the view so that its
        // own touch handling sees it.
        overlay.lockScreen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1500, 0));
        overlay.lockScreen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        // Running the queued main-thread work lets the hide that follows the swipe finish before
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, overlay.lockScreen.getVisibility());
    }

    @Test
    public void lockScreenStaysOffWhenDisabled() {
        LauncherSettings.getInstance().setLockScreenEnabled(false);
        // The flag is reset so that the wait below ends only once the receiver has handled this
        // particular broadcast.
        ReceiverState.screenStateChanged = false;
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor(() -> ReceiverState.screenStateChanged);
        // This gives any delayed show time to happen, so a null lockScreen really means the window
        // was never created.
        sleep(300);
        assertNull(OverlayService.overlayService.lockScreen);
    }

    @Test
    public void ringingCallHidesTheLockScreenAndIdleBringsItBack() {
        screenOff();
        OverlayService overlay = OverlayService.overlayService;
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, overlay.lockScreen.getVisibility());
        // The flag records that the call hid the lock screen and that it must return when the call
        // ends; going idle clears it again.
        assertTrue(app.resumeLockScreenAfterCall);

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, overlay.lockScreen.getVisibility());
        assertFalse(app.resumeLockScreenAfterCall);
    }

    @Test
    public void signalCallbackReachesTheLockScreen() {
        screenOff();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // no level from the platform: the GSM value 99 ("unknown") reads as no bars
        app.signalLevel = 4;
        shadowOf(tm).setSignalStrength(new SignalStrength());
        waitFor(() -> app.signalLevel == 0);
        ImageView ivSignal = OverlayService.overlayService.lockScreen.findViewById(R.id.statusBar_ivSignal);
        // The status bar icon follows the level, so level 0 must end up as the zero-bar drawable.
        waitFor(() -> ivSignal.getDrawable() != null
                && shadowOf(ivSignal.getDrawable()).getCreatedFromResId() == R.drawable.ic_signal_cellular_0_white);
    }

    @Test
    public void applicationUpdateHidesTheEdgeHandleThroughEventBus() {
        // setUp created the service with the control center off, so the service is rebuilt with it
        // on, which makes ccExt (the edge handle) exist and show.
        service.destroy();
        LauncherSettings.getInstance().setControlCenterEnabled(true);
        service = Robolectric.buildService(OverlayService.class).create();
        OverlayService overlay = OverlayService.overlayService;
        assertEquals(View.VISIBLE, overlay.ccExt.getVisibility());

        // The effect of onUpdate arrives as a posted event, so the looper is drained before
        // checking that the handle is gone.
        app.onUpdate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, overlay.ccExt.getVisibility());
    }
}
