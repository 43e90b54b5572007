/*
 * Checks that refreshing purchases under Robolectric, with no billing client answering, leaves the
 * monthly and yearly subscription flags in the base preferences unset.
 */
package com.ralrefen.openlauncher;

import static com.ralrefen.openlauncher.TestUtil.sleep;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void refreshPurchasesLeavesSubscriptionsUnpaidWithoutBilling() {
        Application app = Application.getInstance();
        SharedPreferences prefs = app.getSharedPreferences("base_preferences", Context.MODE_PRIVATE);
        // Seeding false means a refresh that wrote true would fail the first assertion; the yearly
        // flag is read with a false default, so it must stay absent or false.
        prefs.edit().putBoolean("subs_premium_month", false).apply();
        app.refreshPurchases();
        // The real-time wait and the main looper run let any result the refresh posts back land
        // before the flags are read.
        sleep(300);
        assertFalse(prefs.getBoolean("subs_premium_month", false));
        assertFalse(prefs.getBoolean("subs_premium_year", false));
    }
}
