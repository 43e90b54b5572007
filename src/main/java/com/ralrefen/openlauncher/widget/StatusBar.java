package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;

import app.popup.DefaultLauncherHelper;

/**
 * The status row of Home, the lock screen and the notification center: time, network, headset,
 * location, Bluetooth and battery, from its own layout. The update methods may be called from any
 * thread; the views change on the UI thread.
 */
public class StatusBar extends LinearLayout {
    private static final int[] SIGNAL_ICONS = {R.drawable.ic_signal_cellular_0_white, R.drawable.ic_signal_cellular_1_white,
            R.drawable.ic_signal_cellular_2_white, R.drawable.ic_signal_cellular_3_white, R.drawable.ic_signal_cellular_4_white};
    private static final int[] WIFI_ICONS = {R.drawable.ic_signal_wifi_0_white, R.drawable.ic_signal_wifi_1_white,
            R.drawable.ic_signal_wifi_2_white, R.drawable.ic_signal_wifi_3_white};

    public StatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.view_status_bar, this);
    }

    public void updateHeadset() {
        post(() -> findViewById(R.id.statusBar_ivHeadset).setVisibility(Application.getInstance().headsetState == 1 ? VISIBLE : GONE));
    }

    public void updateBattery() {
        post(() -> {
            ((TextView) findViewById(R.id.statusBar_tvBattery)).setText(Application.getInstance().batteryLevel + "%");
            DefaultLauncherHelper.updateBatteryIcon(Application.getInstance().batteryLevel, Application.getInstance().charging, findViewById(R.id.statusBar_ivBattery));
        });
    }

    public void updateSignal() {
        post(() -> {
            int level = Application.getInstance().signalLevel;
            ((ImageView) findViewById(R.id.statusBar_ivSignal)).setImageResource(SIGNAL_ICONS[level >= 0 && level < SIGNAL_ICONS.length ? level : 0]);
        });
    }

    /**
     * time is shown when not null. signalType 0 is Wi-Fi (signalStrength 0..3 bars), 1 mobile
     * data (mobileType names it), anything else neither. In airplane mode the airplane takes the
     * signal's place.
     */
    public void updateTimeAndStatus(String time, int signalType, String mobileType, int signalStrength, boolean location, boolean bluetooth, boolean airplaneMode) {
        post(() -> {
            if (time != null) ((TextView) findViewById(R.id.statusBar_tvTime)).setText(time);
            ImageView ivWifi = findViewById(R.id.statusBar_ivWifi);
            ivWifi.setVisibility(signalType == 0 ? VISIBLE : GONE);
            if (signalType == 0) ivWifi.setImageResource(WIFI_ICONS[Math.max(0, Math.min(3, signalStrength))]);
            TextView tvMobileData = findViewById(R.id.statusBar_tvMobileData);
            tvMobileData.setVisibility(signalType == 1 ? VISIBLE : GONE);
            tvMobileData.setText(mobileType);
            findViewById(R.id.statusBar_ivLocation).setVisibility(location ? VISIBLE : GONE);
            findViewById(R.id.statusBar_ivBluetooth).setVisibility(bluetooth ? VISIBLE : GONE);
            findViewById(R.id.statusBar_ivAirPlace).setVisibility(airplaneMode ? VISIBLE : GONE);
            findViewById(R.id.statusBar_ivSignal).setVisibility(airplaneMode ? GONE : VISIBLE);
        });
    }
}
