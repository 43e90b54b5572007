package com.ralrefen.openlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.widgets.receiver.Battery21Provider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.ralrefen.openlauncher.service.OverlayServiceTest.sleep;
import static com.ralrefen.openlauncher.service.OverlayServiceTest.waitFor;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    private static Intent battery(int level, int status) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        return intent;
    }

    @Test
    public void systemBroadcastsReachHomeStatusBar() {
        Application app = Application.getInstance();
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        Home home = controller.get();
        TextView tvBattery = home.findViewById(R.id.statusBar_tvBattery);
        TextView tvTime = home.findViewById(R.id.statusBar_tvTime);
        View ivHeadset = home.findViewById(R.id.statusBar_ivHeadset);

        app.sendStickyBroadcast(battery(37, BatteryManager.BATTERY_STATUS_FULL));
        waitFor(() -> "37%".equals(tvBattery.getText().toString()));
        assertEquals(37, app.batteryLevel);
        // full still counts as charging
        assertTrue(app.charging);
        assertEquals("37%", tvBattery.getText().toString());

        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        waitFor(() -> ivHeadset.getVisibility() == View.VISIBLE);
        assertEquals(1, app.headsetState);
        assertEquals(View.VISIBLE, ivHeadset.getVisibility());

        tvTime.setText("");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(() -> tvTime.getText().length() > 0);
        assertTrue(tvTime.getText().toString(), tvTime.getText().toString().matches("\\d\\d:\\d\\d"));
        controller.destroy();
    }

    @Test
    public void batteryWidgetShowsTheLevelTheBroadcastLeft() {
        Application app = Application.getInstance();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, Battery21Provider.class);
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = app.getPackageName();
        info.providerInfo.name = Battery21Provider.class.getName();
        info.providerInfo.applicationInfo = app.getApplicationInfo();
        app.sendStickyBroadcast(battery(64, BatteryManager.BATTERY_STATUS_DISCHARGING));
        waitFor(() -> app.batteryLevel == 64);
        sleep(1000);

        // a widget placed now: the system asks its provider to draw it
        shadowOf(manager).addBoundWidget(5, info);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{5}));
        shadowOf(Looper.getMainLooper()).idle();
        View view = shadowOf(manager).getViewFor(5);
        assertEquals("64%", ((TextView) view.findViewById(R.id.widget_view_battery_tvPercent)).getText().toString());
        assertFalse(app.charging);
        assertEquals(View.GONE, view.findViewById(R.id.widget_view_battery_ivThunder).getVisibility());
    }
}
