package com.ralrefen.openlauncher.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.service.OverlayService;

import app.popup.DefaultLauncherHelper;
import app.popup.LockScreenHelper;

/**
 * The overlay lock screen OverlayService shows when the screen goes off: a status row (signal,
 * network, battery), the time and the date. Swiping up unlocks it.
 */
public class LockScreen extends LinearLayout {
    private static final int[] SIGNAL_ICONS = {R.drawable.ic_signal_cellular_0_white, R.drawable.ic_signal_cellular_1_white,
            R.drawable.ic_signal_cellular_2_white, R.drawable.ic_signal_cellular_3_white, R.drawable.ic_signal_cellular_4_white};
    private static final int[] WIFI_ICONS = {R.drawable.ic_signal_wifi_0_white, R.drawable.ic_signal_wifi_1_white,
            R.drawable.ic_signal_wifi_2_white, R.drawable.ic_signal_wifi_3_white};

    public final TextView tvTime, tvDate, tvBattery, tvNetwork;
    public final ImageView ivSignal, ivWifi, ivBattery;
    private float touchStartY;

    public LockScreen(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(Color.BLACK);

        LinearLayout statusBar = new LinearLayout(context);
        statusBar.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        int pad = getResources().getDimensionPixelSize(R.dimen._12sdp);
        statusBar.setPadding(pad, pad, pad, pad);
        ivSignal = new ImageView(context);
        statusBar.addView(ivSignal);
        tvNetwork = text(context, 12);
        statusBar.addView(tvNetwork);
        ivWifi = new ImageView(context);
        statusBar.addView(ivWifi);
        tvBattery = text(context, 12);
        statusBar.addView(tvBattery);
        ivBattery = new ImageView(context);
        statusBar.addView(ivBattery);
        addView(statusBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tvTime = text(context, 64);
        addView(tvTime);
        tvDate = text(context, 18);
        addView(tvDate);
        TextView tvUnlock = text(context, 14);
        tvUnlock.setText(R.string.lock_screen_swipe_unlock);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f);
        tvUnlock.setGravity(Gravity.BOTTOM);
        tvUnlock.setPadding(pad, pad, pad, pad * 3);
        addView(tvUnlock, lp);
    }

    private static TextView text(Context context, int sp) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return tv;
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
        post(() -> {
            tvBattery.setText(Application.getInstance().batteryLevel + "%");
            DefaultLauncherHelper.updateBatteryIcon(Application.getInstance().batteryLevel, Application.getInstance().charging, ivBattery);
        });
    }

    public void updateSignal() {
        post(() -> {
            int level = Application.getInstance().signalLevel;
            ivSignal.setImageResource(SIGNAL_ICONS[level >= 0 && level < SIGNAL_ICONS.length ? level : 0]);
        });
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
        post(() -> {
            ivWifi.setVisibility(signalType == 0 ? VISIBLE : GONE);
            if (signalType == 0) {
                ivWifi.setImageResource(WIFI_ICONS[signalStrength >= 0 && signalStrength < WIFI_ICONS.length ? signalStrength : 0]);
            }
            tvNetwork.setVisibility(signalType == 1 ? VISIBLE : GONE);
            tvNetwork.setText(mobileType);
            ivSignal.setVisibility(isAirplaneMode ? GONE : VISIBLE);
        });
    }
}
