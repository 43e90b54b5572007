package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.WeatherActivity;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    private static final String PKG = "com.example.mail";

    private final Context context = ApplicationProvider.getApplicationContext();

    private void install() {
        install(PKG + ".Main");
    }

    private void install(String activity) {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        ComponentName cn = new ComponentName(PKG, activity);
        pm.addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(cn, filter);
    }

    /**
     * What the system sends on an install or a removal; it always carries the uid extra.
     */
    private void broadcast(String action) {
        broadcast(action, false);
    }

    private void broadcast(String action, boolean replacing) {
        Intent intent = new Intent(action, Uri.parse("package:" + PKG));
        intent.putExtra(Intent.EXTRA_UID, 10123);
        intent.putExtra(Intent.EXTRA_REPLACING, replacing);
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsInstalledLauncherActivitiesAndTheBuiltInEntries() {
        install();
        AppManager manager = AppManager.getInstance(context);
        manager.refresh();
        App mail = manager.findApp(PKG);
        assertNotNull(mail);
        assertEquals(PKG + ".Main", mail.getClassName());
        boolean weather = false;
        for (App app : manager.getApps()) {
            if (app.getClassName().equals(WeatherActivity.class.getName())) weather = true;
        }
        assertTrue(weather);
    }

    @Test
    public void hiddenAppLeavesTheListOnRefresh() {
        install();
        AppManager manager = AppManager.getInstance(context);
        manager.refresh();
        Item item = Item.newAppItem(manager.findApp(PKG));
        Application.getInstance().database.saveItem(item, 0, EffectTypes.Position.Desktop);
        Application.getInstance().database.setItemState(item, EffectTypes.Visibility.Gone);
        manager.refresh();
        assertNull(manager.findApp(PKG));
    }

    @Test
    public void packageBroadcastsReachTheListThroughAppUpdateReceiver() {
        AppManager manager = AppManager.getInstance(context);
        assertNull(manager.findApp(PKG));

        install();
        broadcast(Intent.ACTION_PACKAGE_ADDED);
        assertNotNull(manager.findApp(PKG));

        shadowOf(context.getPackageManager()).removePackage(PKG);
        broadcast(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        assertNull(manager.findApp(PKG));
        assertFalse(manager.getApps().isEmpty());
    }

    @Test
    public void updateThatMovesTheLauncherActivityReplacesTheEntry() {
        install();
        AppManager manager = AppManager.getInstance(context);
        manager.refresh();
        shadowOf(context.getPackageManager()).removePackage(PKG);
        install(PKG + ".Start");
        broadcast(Intent.ACTION_PACKAGE_ADDED, true);
        assertEquals(PKG + ".Start", manager.findApp(PKG).getClassName());
    }

    @Test
    public void storedLabelWinsAndRenameResetsTheIndexLetter() {
        install();
        App mail = AppManager.getInstance(context).findApp(PKG);
        Item item = Item.newAppItem(mail);
        item.setLabel("Post");
        Application.getInstance().database.saveItem(item, 0, EffectTypes.Position.Desktop);

        App fresh = new App(context, mail.info);
        assertEquals("Post", fresh.getLabel());
        assertEquals("P", fresh.getFirstChar());
        fresh.resetEdit("Zip");
        assertEquals("Z", fresh.getFirstChar());
    }
}
