package com.ralrefen.openlauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.widget.AppItemView;
import com.ralrefen.openlauncher.widget.CellContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.popup.LauncherSettings;

/**
 * Home (J6): the first run puts the installed apps on the desktop and dock; the status bar follows
 * the battery, headset and minute-tick broadcasts that Application receives.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        LauncherSettings.instance = null;
    }

    /**
     * Installs a package with one launcher activity and sends the broadcast an install sends.
     */
    private void install(String pkg, String label) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = pkg;
        ai.name = pkg + ".Main";
        ai.nonLocalizedLabel = label;
        ai.applicationInfo = pi.applicationInfo;
        pi.activities = new ActivityInfo[]{ai};
        shadowOf(context.getPackageManager()).installPackage(pi);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, ai.name), filter);
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)).putExtra(Intent.EXTRA_UID, 1));
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void opensWithInstalledAppsOnDesktopAndDock() {
        install("com.example.mail", "Mail");
        install("com.example.maps", "Maps");
        Home home = Robolectric.buildActivity(Home.class).setup().get();

        List<String> labels = new ArrayList<>();
        List<View> cells = new ArrayList<>(home.dockNew.getCurrentPage().getAllCells());
        for (CellContainer page : home.desktop.getPages()) cells.addAll(page.getAllCells());
        for (View cell : cells) labels.add(((AppItemView) cell).getLabel());
        assertTrue(labels.toString(), labels.contains("Mail") && labels.contains("Maps"));
        assertTrue(LauncherSettings.getInstance().isInitialized());

        // A second start shows the stored items instead of placing the apps again.
        home.finish();
        Home again = Robolectric.buildActivity(Home.class).setup().get();
        int count = again.dockNew.getCurrentPage().getChildCount();
        for (CellContainer page : again.desktop.getPages()) count += page.getChildCount();
        assertEquals(cells.size(), count);
    }

    @Test
    public void statusBarFollowsBatteryHeadsetAndMinuteTick() throws InterruptedException {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        TextView tvBattery = home.findViewById(R.id.statusBar_tvBattery);
        View ivHeadset = home.findViewById(R.id.statusBar_ivHeadset);
        TextView tvTime = home.findViewById(R.id.statusBar_tvTime);

        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        waitFor(() -> "42%".equals(tvBattery.getText().toString()));

        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        waitFor(() -> ivHeadset.getVisibility() == View.VISIBLE);
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        waitFor(() -> ivHeadset.getVisibility() == View.GONE);

        tvTime.setText("");
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(() -> tvTime.getText().toString().matches("\\d\\d:\\d\\d"));
    }
}
