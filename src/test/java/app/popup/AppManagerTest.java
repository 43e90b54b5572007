/*
 * Checks AppManager's app list under Robolectric. It covers what refresh() builds from installed
 * launcher activities plus built-in entries, and how ItemDatabase state and stored labels feed
 * into that list. It also checks how package broadcasts update the list through the app's
 * receiver. Packages are added with installApp and removed through the shadow package manager.
 * broadcast() sends a system-style intent and idles the main looper, so the receiver has run
 * before the test asserts.
 */
package app.popup;

import static com.ralrefen.openlauncher.TestUtil.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    private static final String PKG = "com.example.mail";

    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * What the system sends on an install or a removal; it always carries the uid extra.
     */
    private void broadcast(String action) {
        broadcast(action, false);
    }

    private void broadcast(String action, boolean replacing) {
        Intent intent = new Intent(action, Uri.parse("package:" + PKG));
        intent.putExtra(Intent.EXTRA_UID, 10123);
        // EXTRA_REPLACING is true for an update of an installed package and false otherwise.
        intent.putExtra(Intent.EXTRA_REPLACING, replacing);
        context.sendBroadcast(intent);
        // Delivery is posted to the main looper; idling runs the receiver before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsInstalledLauncherActivitiesAndTheBuiltInEntries() {
        installApp(PKG, PKG + ".Main", "Mail");
        AppManager manager = AppManager.getInstance(context);
        manager.refresh();
        App mail = manager.findApp(PKG);
        assertNotNull(mail);
        assertEquals(PKG + ".Main", mail.getClassName());
        boolean weather = false;
        for (App app : manager.getApps()) {
            // Finding WeatherActivity shows the list holds the launcher's own entries besides
            // installed packages.
            if (app.getClassName().equals(WeatherActivity.class.getName())) weather = true;
        }
        assertTrue(weather);
    }

    @Test
    public void hiddenAppLeavesTheListOnRefresh() {
        installApp(PKG, PKG + ".Main", "Mail");
        AppManager manager = AppManager.getInstance(context);
        manager.refresh();
        Item item = Item.newAppItem(manager.findApp(PKG));
        Application.getInstance().database.saveItem(item, 0, EffectTypes.Position.Desktop);
        // refresh() reads the Gone state from the database and drops the package, even though it
        // is still installed.
        Application.getInstance().database.setItemState(item, EffectTypes.Visibility.Gone);
        manager.refresh();
        assertNull(manager.findApp(PKG));
    }

    @Test
    public void packageBroadcastsReachTheListThroughAppUpdateReceiver() {
        AppManager manager = AppManager.getInstance(context);
        // Nothing calls refresh() in this test, so the list changes through the broadcasts alone.
        assertNull(manager.findApp(PKG));

        installApp(PKG, PKG + ".Main", "Mail");
        broadcast(Intent.ACTION_PACKAGE_ADDED);
        assertNotNull(manager.findApp(PKG));

        shadowOf(context.getPackageManager()).removePackage(PKG);
        broadcast(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        assertNull(manager.findApp(PKG));
        // Built-in entries remain after the package is removed, so the list is not empty.
        assertFalse(manager.getApps().isEmpty());
    }

    @Test
    public void updateThatMovesTheLauncherActivityReplacesTheEntry() {
        installApp(PKG, PKG + ".Main", "Mail");
        AppManager manager = AppManager.getInstance(context);
        manager.refresh();
        // The package comes back with a different launcher activity and is announced as a
        // replacing add. The entry must then name .Start rather than keep .Main.
        shadowOf(context.getPackageManager()).removePackage(PKG);
        installApp(PKG, PKG + ".Start", "Mail");
        broadcast(Intent.ACTION_PACKAGE_ADDED, true);
        assertEquals(PKG + ".Start", manager.findApp(PKG).getClassName());
    }

    @Test
    public void storedLabelWinsAndRenameResetsTheIndexLetter() {
        installApp(PKG, PKG + ".Main", "Mail");
        App mail = AppManager.getInstance(context).findApp(PKG);
        Item item = Item.newAppItem(mail);
        item.setLabel("Post");
        Application.getInstance().database.saveItem(item, 0, EffectTypes.Position.Desktop);

        // A new App built from the same info reads the saved item's label, Post, not the package
        // label Mail, so its first char is P. resetEdit("Zip") moves the letter to Z.
        App fresh = new App(context, mail.info);
        assertEquals("Post", fresh.getLabel());
        assertEquals("P", fresh.getFirstChar());
        fresh.resetEdit("Zip");
        assertEquals("Z", fresh.getFirstChar());
    }
}
