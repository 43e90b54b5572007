package com.ralrefen.openlauncher.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.service.OverlayService;

import app.popup.LockScreenHelper;

/**
 * The overlay lock screen OverlayService shows when the screen goes off: a status row (signal,
 * network, battery), the time and the date. Swiping up unlocks it.
 */
public class LockScreen extends LinearLayout {
    public final TextView tvTime, tvDate;
    private final StatusBar statusBar;
    private float touchStartY;

    public LockScreen(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(Color.BLACK);
        inflate(context, R.layout.view_lock_screen, this);
        statusBar = findViewById(R.id.lock_screen_statusBar);
        tvTime = findViewById(R.id.lock_screen_tvTime);
        tvDate = findViewById(R.id.lock_screen_tvDate);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // an upward swipe of a fifth of the screen unlocks
                if (touchStartY - event.getY() > getHeight() / 5f) {
                    unlock();
                }
                break;
        }
        return true;
    }

    public void unlock() {
        if (OverlayService.overlayService != null) {
            OverlayService.overlayService.unLockScreen();
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Brings the time up to date when the screen turns on while the lock screen is shown.
     */
    public void onScreenOn() {
        if (getVisibility() == VISIBLE) {
            LockScreenHelper.refresh(getContext());
            updateBattery();
            updateSignal();
        }
    }

    public void updateBattery() {
        statusBar.updateBattery();
    }

    public void updateSignal() {
        statusBar.updateSignal();
    }

    public void updateTime(String time, String date) {
        post(() -> {
            tvTime.setText(time);
            tvDate.setText(date);
        });
    }

    /**
     * signalType 0 is Wi-Fi (signalStrength 0..3), 1 mobile data named by mobileType, -1 neither.
     */
    public void updateTimeAndStatus(String time, String date, int signalType, int signalStrength, String mobileType,
                                    boolean isBluetooth, boolean isAirplaneMode) {
        updateTime(time, date);
        statusBar.updateTimeAndStatus(null, signalType, mobileType, signalStrength, false, isBluetooth, isAirplaneMode);
    }
}
