/*
 * Walks the first launch one screen at a time: start builds each activity from the intent the
 * previous screen started, play acts for the user on it, and nextStarted picks up what it
 * launched. The loop stops when no activity intent follows or after ten screens, and the last
 * screen built must be Home. The shots counter is shared by every call to shot, so the PNG files
 * sort in the order the screens were drawn.
 */
package com.ralrefen.openlauncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.start.SplashActivity;
import com.launcher.launcher2022.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start as a new user sees it (README, "Start"): opens the activity the launcher icon opens,
 * as a tap on the icon would, follows every screen it starts, plays the user's part on each
 * (closing the splash pages, allowing the overlay and notification access in the system
 * settings, picking the first style), and draws each screen to target/screens/NN-Screen.png.
 * Run: mvn -B test -Dtest=StartRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun {
    /**
     * The Robolectric application, whose package manager supplies the launcher intent and whose
     * shadow records every activity started through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Number of screens drawn so far; shot increments it before naming each file.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        // The PNG writes in shot fail if this directory is missing; mkdirs simply returns false
        // when it already exists.
        new File("target/screens").mkdirs();
        Intent next = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        String last = null;
        // Ten steps bound a chain of screens that keep starting each other, so a runaway walk ends
        // in the assertion below instead of hanging.
        for (int step = 0; next != null && step < 10; step++) {
            last = next.getComponent().getClassName();
            System.out.println("START screen " + last);
            ActivityController<? extends Activity> c =
                    Robolectric.buildActivity(Class.forName(last).asSubclass(Activity.class), next).setup();
            // Two seconds of looper time let delayed posts, such as a splash timer, run before the
            // user acts.
            idle(2000);
            play(c);
            next = nextStarted();
        }
        // last holds the final screen built, so a walk that ended early, or ran out of steps on
        // another screen, fails here.
        assertEquals(Home.class.getName(), last);
    }

    /**
     * What the user does on each screen; a screen that finished on its own is passed through.
     */
    private void play(ActivityController<? extends Activity> c) throws Exception {
        Activity a = c.get();
        // A screen that finished during setup, such as one that only forwards, is neither drawn
        // nor acted on; the intent it started is still found by nextStarted.
        if (a.isFinishing()) return;
        // Only peeked, so a started activity other than the splash pages stays queued for
        // nextStarted.
        Intent splash = shadowOf(a).peekNextStartedActivity();
        if (splash != null && splash.getComponent() != null && splash.getComponent().getClassName().equals(SplashActivity.class.getName())) {
            // the splash pages the first launch shows over the front door: drawn, then closed with Back
            shadowOf(a).getNextStartedActivity();
            // Taking the splash intent off the queue keeps nextStarted from walking into the
            // splash pages a second time as if they were the next screen.
            Activity pages = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
            idle(1000);
            shot(pages);
            pages.onBackPressed();
        }
        shot(a);
        View ok = a.findViewById(R.id.activity_permission_tvOk);
        // The overlay step runs only while the permission is missing; after returning, the same
        // button is pressed again below for notification access.
        if (ok != null && !Settings.canDrawOverlays(a)) {
            ok.performClick();
            // in the system settings: allow drawing over other apps, then come back
            ShadowSettings.setCanDrawOverlays(true);
            // Pausing and resuming stands for coming back from the settings screen, so the
            // activity sees the new permission when it resumes.
            c.pause().resume();
            idle(2000);
            shot(a);
        }
        if (ok != null) {
            // The listener is written as package/class into the secure setting that lists enabled
            // notification listeners, and play returns because the next screen is collected by
            // nextStarted.
            ok.performClick();
            // in the system settings: turn on this app's notification access
            Settings.Secure.putString(a.getContentResolver(), "enabled_notification_listeners",
                    a.getPackageName() + "/com.ralrefen.openlauncher.service.NotificationServiceCustom");
            idle(1000);
            return;
        }
        // Screens without the permission button get their start button pressed if they have one,
        // which picks the first style.
        View start = a.findViewById(R.id.tvStart);
        if (start != null) {
            start.performClick();
            idle(1500);
        }
    }

    /**
     * Drains every activity started through the application and keeps the last one that names a
     * component; implicit intents, such as one for a settings screen, are skipped because the walk
     * cannot build them. For a queue of a settings intent then Home, Home is returned.
     */
    private static Intent nextStarted() {
        Intent next = null;
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
             i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            if (i.getComponent() != null) next = i;
        }
        return next;
    }

    /**
     * Advances Robolectric's main looper clock by ms and runs the tasks that come due, with no
     * real waiting.
     */
    private static void idle(int ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private void shot(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a view never laid out would report
        // zero, and createBitmap throws on a zero width or height.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // For example, the third shot, taken of Home, is written as target/screens/03-Home.png.
        String name = String.format("target/screens/%02d-%s.png", ++shots, a.getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(name)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START shot " + name);
    }
}
