/*
 * Tests ThemeActivity and ThemeDetailActivity against a local ThemeStoreServer started for each
 * test on a free port and set in the launcher.theme.host system property. setUp starts it and sets
 * the property; tearDown stops whatever is still running and clears it, so a test that stops the
 * server early nulls the field. The list test finds the Popular page's grid through popularGrid,
 * and the detail test steps the download button through its three states by installing the pack
 * and setting the icon pack between resumes.
 */
package com.ralrefen.openlauncher.activity;

import static com.ralrefen.openlauncher.TestUtil.installApp;
import static com.ralrefen.openlauncher.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.fragment.FragmentThemeCategory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.popup.LauncherSettings;
import stubs.ThemeStoreServer;

/**
 * The theme store list and a theme's detail page against the store's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
    /**
     * Null once a test has stopped it itself, so tearDown does not stop it twice.
     */
    private ThemeStoreServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Cleared so the icon pack and restart flag start from fresh settings.
        LauncherSettings.instance = null;
        // Port 0 lets the system pick a free port; host() gives the address placed in the
        // property.
        server = ThemeStoreServer.start(0);
        System.setProperty("launcher.theme.host", server.host());
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        // Cleared so no later test reaches a server that is already stopped.
        System.clearProperty("launcher.theme.host");
    }

    /** The grid of the store's "Popular" page. */
    private static RecyclerView popularGrid(ThemeActivity activity) {
        // Stays null when no Popular fragment is attached; a Popular fragment without a created
        // view would throw on getView().
        RecyclerView grid = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentThemeCategory && ((FragmentThemeCategory) f).getCategory().getName().equals("Popular"))
                grid = f.getView().findViewById(R.id.rcView);
        }
        return grid;
    }

    @Test
    public void storeListsTheServersCategoriesAndATapOpensThatThemesDetail() {
        ActivityController<ThemeActivity> controller = Robolectric.buildActivity(ThemeActivity.class).setup();
        ThemeActivity activity = controller.get();
        // The progress bar going away marks the end of the load; the looper run then lets the
        // pages be built.
        waitFor(() -> activity.findViewById(R.id.pb).getVisibility() == View.GONE);
        ShadowLooper.idleMainLooper();

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Two tabs, Popular then New, and the no-data text stays hidden.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Popular", tabs.getTabAt(0).getText().toString());
        assertEquals("New", tabs.getTabAt(1).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tvNoData).getVisibility());

        RecyclerView grid = popularGrid(activity);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Position 1 is Popular's second theme, Sunset, whose detail intent must carry the id 2.
        RecyclerView.ViewHolder sunset = grid.findViewHolderForAdapterPosition(1);
        assertEquals("Sunset", ((TextView) sunset.itemView.findViewById(R.id.tvName)).getText().toString());
        sunset.itemView.performClick();

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("id", -1));

        // recreated by the system, the pages keep their categories
        ThemeActivity recreated = controller.recreate().get();
        waitFor(() -> recreated.findViewById(R.id.pb).getVisibility() == View.GONE);
        ShadowLooper.idleMainLooper();
        assertEquals(2, popularGrid(recreated).getAdapter().getItemCount());
    }

    @Test
    public void storeShowsNoDataWhenTheServerIsDown() {
        // Stopped before the activity loads, so the request fails; the field is nulled so tearDown
        // skips it.
        server.stop();
        server = null;
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.pb).getVisibility() == View.GONE);

        // A failed load shows the no-data text and leaves no tabs.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabCount());
    }

    @Test
    public void detailButtonDownloadsThenAppliesThenUninstallsBackToTheBuiltInTheme() throws Exception {
        String pack = "com.example.theme.ocean";
        // closed before its detail has come, the page leaves it
        ActivityController<ThemeDetailActivity> closed = Robolectric.buildActivity(ThemeDetailActivity.class,
                new Intent(context, ThemeDetailActivity.class).putExtra("id", 1)).setup();
        // Waits in real time, up to a minute, until the main looper has a task queued, taken as
        // the detail's answer being posted, then closes the page before that task runs.
        for (long end = System.currentTimeMillis() + 60000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // The page is fully destroyed before the queued answer runs on the looper, so the test
        // fails if that late answer throws.
        closed.pause().stop().destroy();
        ShadowLooper.idleMainLooper();

        // A fresh page for theme id 1, which must show the name Ocean and three entries in its
        // list.
        ActivityController<ThemeDetailActivity> controller = Robolectric.buildActivity(ThemeDetailActivity.class,
                new Intent(context, ThemeDetailActivity.class).putExtra("id", 1)).setup();
        ThemeDetailActivity activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.pb).getVisibility() == View.GONE);
        assertEquals("Ocean", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rcView)).getAdapter().getItemCount());
        TextView button = activity.findViewById(R.id.tvDownload);

        // not installed: the button opens the pack's store page
        assertEquals(context.getString(R.string.theme_download), button.getText().toString());
        button.performClick();
        // The store page intent carries the pack's package name as its id parameter.
        assertEquals("market://details?id=" + pack, shadowOf(activity).getNextStartedActivity().getDataString());

        // installed but not in use: the button applies it
        installApp(pack, pack + ".Main", "Ocean");
        controller.pause().resume();
        assertEquals(context.getString(R.string.theme_apply), button.getText().toString());
        button.performClick();
        Intent apply = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplyThemeActivity.class.getName(), apply.getComponent().getClassName());
        // The apply intent carries the pack's package name, its label and a settings flag set to
        // true.
        assertEquals(pack, apply.getStringExtra("packageName"));
        assertEquals("Ocean", apply.getStringExtra("label"));
        assertTrue(apply.getBooleanExtra("settings", false));

        // in use: the button uninstalls it after a confirm, back to the launcher's own theme
        LauncherSettings.getInstance().setIconPack(pack);
        controller.pause().resume();
        assertEquals(context.getString(R.string.theme_uninstall), button.getText().toString());
        button.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirm dialog's positive button, the button must return to apply, the icon
        // pack must be the launcher's own package and a restart must be queued.
        waitFor(() -> button.getText().toString().equals(context.getString(R.string.theme_apply)));
        assertEquals(context.getPackageName(), LauncherSettings.getInstance().getIconPack());
        assertTrue(LauncherSettings.getInstance().isQueueRestart());
    }
}
