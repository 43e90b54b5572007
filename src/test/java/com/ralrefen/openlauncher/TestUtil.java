/*
 * Helpers the tests share for Robolectric's package manager, widget manager and main looper. sleep
 * and waitFor bridge real background threads and the paused main looper, so results those threads
 * post are seen; installApp and resolvable register packages and intent answers in the shadow
 * package manager; widgetProvider builds provider metadata the tests hand to the shadow
 * AppWidgetManager. All of them act on the one application RuntimeEnvironment returns for the
 * running test.
 */
package com.ralrefen.openlauncher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.function.BooleanSupplier;

/**
 * What the tests share: waiting for work on other threads, installing an app, answering an
 * intent and describing a widget provider.
 */
public final class TestUtil {
    /**
     * Only static helpers; the private constructor keeps instances from being made.
     */
    private TestUtil() {
    }

    /**
     * Sleeps in real time (SystemClock.sleep only moves Robolectric's clock), then runs the main
     * looper's due tasks.
     */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interruption becomes a test failure instead of a checked exception every caller
            // would have to declare.
            throw new AssertionError(e);
        }
        // Runs only what is due now; tasks posted with a delay beyond Robolectric's current clock
        // stay queued.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the main looper, where work on other threads posts its results, until the condition
     * holds; fails after a minute (the machine may be busy).
     */
    public static void waitFor(BooleanSupplier condition) {
        // The condition is checked before each wait, so one already true costs no sleep; each pass
        // sleeps 10 ms of real time and then runs the main looper.
        for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            sleep(10);
        }
        // Checked once more so a timeout ends as an assertion failure, while a condition that
        // turned true on the final pass still passes.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Installs the package, labelled label, with the given launcher activity; answers its
     * ApplicationInfo.
     */
    public static ApplicationInfo installApp(String pkg, String activity, String label) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        // The activity below is given this same ApplicationInfo, so package name and label agree
        // between the package and its launcher activity.
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = pkg;
        ai.name = activity;
        ai.applicationInfo = pi.applicationInfo;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(pi);
        pm.addOrUpdateActivity(ai);
        // The MAIN action with the LAUNCHER category is what makes the activity show up in
        // launcher queries for installed apps.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(new ComponentName(pkg, activity), filter);
        return pi.applicationInfo;
    }

    /**
     * Lets an activity of another package answer the intent.
     */
    public static void resolvable(Intent intent) {
        // The answer names an activity in another package, so code that only checks whether
        // something resolves the intent finds one; that activity is never installed.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.settings";
        info.activityInfo.name = "com.example.settings.Screen";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * One of the launcher's own widget providers as AppWidgetManager describes it.
     */
    public static AppWidgetProviderInfo widgetProvider(Class<?> provider, int layout) {
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        // Built against the test application, so the provider's component lies in the launcher's
        // own package, as providerInfo below also states.
        info.provider = new ComponentName(context, provider);
        // The layout resource the caller passes, such as a widget's view layout.
        info.initialLayout = layout;
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = context.getPackageName();
        info.providerInfo.name = provider.getName();
        info.providerInfo.applicationInfo = context.getApplicationInfo();
        return info;
    }
}
