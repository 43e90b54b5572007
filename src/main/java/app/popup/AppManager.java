/*
 * Keeps one in-memory list of launchable apps per process. refresh builds it in full, and
 * updatePackage then patches it as packages come and go. Each App gets an app-library category
 * from its ApplicationInfo. Apps the item database marks as Gone are dropped, and the list stays
 * sorted by its search label. getApps returns the live list, so callers see each patch directly;
 * refresh and updatePackage are synchronized on the manager, while getApps and findApp are not.
 */
package app.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.ThemeActivity;
import com.ralrefen.openlauncher.activity.WeatherActivity;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;

import java.util.ArrayList;
import java.util.Collections;

import utils.Logger;

/**
 * The launcher's app list: every launcher activity PackageManager knows plus the built-in Weather
 * and Theme entries, sorted by label, without the apps the user hid. Package broadcasts reach it
 * through AppUpdateReceiver.
 */
public class AppManager {
    /**
     * Holds only the application context, never an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppManager instance;

    private final Context context;
    private final ArrayList<App> apps = new ArrayList<>();

    private AppManager(Context context) {
        // The application context is kept so the static instance ties to no Activity; getInstance
        // compares against this exact object.
        this.context = context.getApplicationContext();
        // The first getInstance call runs the full PackageManager query on the calling thread.
        refresh();
    }

    /**
     * One manager per Application: a new Application (a new process) gets a new list.
     */
    public static synchronized AppManager getInstance(Context context) {
        // This is an identity check: the same Application object keeps the manager, and a
        // different one rebuilds it with a fresh list.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppManager(context);
        }
        return instance;
    }

    public ArrayList<App> getApps() {
        return apps;
    }

    /**
     * The first listed app of the package, or null.
     */
    public App findApp(String packageName) {
        if (packageName == null) return null;
        // Iterates a snapshot, so changes made to apps during the search do not affect the loop.
        for (App app : new ArrayList<>(apps)) {
            if (packageName.equals(app.getPackageName())) return app;
        }
        return null;
    }

    /**
     * Reloads the whole list from PackageManager.
     */
    public synchronized void refresh() {
        ArrayList<App> list = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo ri : context.getPackageManager().queryIntentActivities(intent, 0)) {
            App app = new App(context, ri);
            app.setCategoryId(categoryOf(ri));
            // contains uses App.equals to drop repeats that the query returns.
            if (!list.contains(app)) list.add(app);
        }
        // The built-in entries are added after the query, so they go through the hidden check and
        // the sort like any other app.
        list.add(new App(context, context.getString(R.string.app_label_weather), context.getPackageName(), WeatherActivity.class.getName()));
        list.add(new App(context, context.getString(R.string.app_label_theme), context.getPackageName(), ThemeActivity.class.getName()));
        // Walks backwards so removing index i does not shift the indices still to visit.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (isHidden(list.get(i))) list.remove(i);
        }
        Collections.sort(list, (a, b) -> a.get_labelSearch().compareTo(b.get_labelSearch()));
        // The new list is built locally and then copied in, so apps is cleared only once it is
        // ready, and readers keep the same ArrayList object.
        apps.clear();
        apps.addAll(list);
    }

    /**
     * The app library category, an index of R.array.al_category_names, of the package's
     * ApplicationInfo.category; an app without one (or before Android 8) is in Other.
     */
    private static int categoryOf(ResolveInfo ri) {
        // ApplicationInfo.category exists only from API 26, so older systems put every app in 5.
        // For example, a CATEGORY_GAME app gets 3, and CATEGORY_UNDEFINED gets 5.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return 5;
        switch (ri.activityInfo.applicationInfo.category) {
            case ApplicationInfo.CATEGORY_SOCIAL:
                return 1;
            case ApplicationInfo.CATEGORY_PRODUCTIVITY:
                return 2;
            case ApplicationInfo.CATEGORY_GAME:
            case ApplicationInfo.CATEGORY_AUDIO:
            case ApplicationInfo.CATEGORY_VIDEO:
            case ApplicationInfo.CATEGORY_IMAGE:
            case ApplicationInfo.CATEGORY_NEWS:
                return 3;
            case ApplicationInfo.CATEGORY_MAPS:
            case ApplicationInfo.CATEGORY_ACCESSIBILITY:
                return 4;
            default:
                return 5;
        }
    }

    private boolean isHidden(App app) {
        try {
            ItemDatabase database = Application.getInstance().database;
            Item item = database.getAppItem(Item.toIntent(app));
            // Hidden means a stored item whose state is Gone. An app with no stored item, or one
            // that is Visible or Delete, stays listed.
            return item != null && database.getItemState(item) == EffectTypes.Visibility.Gone;
        } catch (Exception e) {
            Logger.error("AppManager isHidden", e);
            // Any database failure counts as not hidden, so the app stays listed.
            return false;
        }
    }

    /**
     * A package was installed or removed.
     */
    public void onPackageChanged(Intent intent) {
        updatePackage(intent);
    }

    /**
     * Adds the launcher activities of an added package, or drops the entries of a removed one;
     * a running Home places and shows the added apps, or takes the removed ones away.
     */
    public synchronized void updatePackage(Intent intent) {
        // A package broadcast's data is a package: URI whose scheme-specific part is the package
        // name. With no data there is nothing to update.
        String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        if (packageName == null) return;
        // Any action other than ACTION_PACKAGE_ADDED takes the removal branch.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            ArrayList<App> added = new ArrayList<>();
            Intent main = new Intent(Intent.ACTION_MAIN, null);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            main.setPackage(packageName);
            for (ResolveInfo ri : context.getPackageManager().queryIntentActivities(main, 0)) {
                App app = new App(context, ri);
                app.setCategoryId(categoryOf(ri));
                // Skips activities already listed and those the user hid.
                if (!apps.contains(app) && !isHidden(app)) added.add(app);
            }
            apps.addAll(added);
            // New apps are appended and then the whole list is sorted again.
            Collections.sort(apps, (a, b) -> a.get_labelSearch().compareTo(b.get_labelSearch()));
            for (App app : added) {
                // Home hears of each added activity after the list is updated, once per activity.
                if (Home.instance != null) Home.instance.onAppAdded(app);
            }
        } else {
            for (int i = apps.size() - 1; i >= 0; i--) {
                // Entries whose info is null are kept even when their package matches.
                if (apps.get(i).info != null && packageName.equals(apps.get(i).getPackageName())) apps.remove(i);
            }
            if (Home.instance != null) Home.instance.onAppRemoved(packageName);
        }
    }
}
