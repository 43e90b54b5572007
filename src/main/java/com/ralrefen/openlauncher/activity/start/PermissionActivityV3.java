/*
 * Walks the user through two special grants, drawing over other apps and then notification access,
 * before handing off to the launcher or the theme picker. checkPermissionState ranks what is still
 * missing. onResume waits a second, then updatePermissionView either leaves the screen or
 * cross-fades rlAll to the page that showPermissionPage fills for that state. Grants happen in
 * system Settings, so the screen learns of them through an app-ops watcher for overlays, a 500 ms
 * poll for notification access, or the next onResume; the watcher and poll relaunch the activity.
 * The static autoSkipAllowed decides whether a fully granted start skips straight to the launcher.
 */
package com.ralrefen.openlauncher.activity.start;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import androidx.core.content.ContextCompat;

import com.ralrefen.openlauncher.widget.NotificationHelper;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import utils.Logger;

import app.popup.ActivityHelper;
import app.popup.LauncherManager;
import app.popup.LauncherSettings;
import app.popup.NotificationAccessChecker;

public class PermissionActivityV3 extends AppCompatActivity {
    /**
     * Static, so it outlives each instance: checkPermissionState clears it whenever a grant is
     * missing, and only a fully granted updatePermissionView or the Skip button sets it again.
     * While it is false, a relaunch with everything granted still builds this screen, so the exit
     * goes through updatePermissionView and may open the theme picker instead of the launcher.
     */
    private static boolean autoSkipAllowed = true;
    RelativeLayout rlAll;
    TextViewExt tvTitle;
    ImageView ivHelp;
    ImageView ivHelp1;
    TextViewExt tvMsg;
    TextViewExt tvOk;
    ProgressBar pb;
    TextViewExt tvSkip;

    private Handler handler;
    /**
     * State of the page now on screen; -1 means none yet, so the first nonzero state always
     * differs and triggers a fade-in.
     */
    private int lastState = -1;
    /**
     * Milliseconds for each half of the cross-fade, so switching from one visible page to another
     * takes 1200 ms in all.
     */
    private final int animationDuration = 600;
    /**
     * The overlay op watcher that OK on the overlay page registers; one at a time, stopped once it
     * fires and in onDestroy.
     */
    private AppOpsManager.OnOpChangedListener overlayWatcher;

    // Polls until notification access is granted, then reopens this screen in place of this one
    private Runnable recheckPermission = new Runnable() {
        @Override
        public void run() {
            // Below Lollipop nothing runs and nothing is re-posted, so the poll ends at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                boolean granted = NotificationAccessChecker.isGranted(PermissionActivityV3.this);
                if (granted) {
                    Intent intent = new Intent(PermissionActivityV3.this, PermissionActivityV3.class);
                    startActivity(intent);
                    finish();
                } else {
                    handler.postDelayed(recheckPermission, 500);
                }
            }
        }
    };

    /**
     * Returns the first missing grant in fixed order: 1 when overlays can't be drawn on API 23+,
     * else 2 when notification access is off on API 21+, else 0, with older versions counting as
     * granted. Each nonzero result also clears autoSkipAllowed, so calling this is not read-only.
     */
    private int checkPermissionState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            autoSkipAllowed = false;
            return 1;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!NotificationAccessChecker.isGranted(this)) {
                autoSkipAllowed = false;
                return 2;
            }
        }

        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // checkPermissionState runs first, so a missing grant clears the flag before it is read.
        // Example: when the overlay watcher relaunches the screen with both grants in place, the
        // state is 0 but the flag is still false from the earlier instance, so the layout is built
        // and the exit happens in updatePermissionView.
        if (checkPermissionState() == 0 && autoSkipAllowed) {
            completeSetup();
            finish();
            return;
        }

        // Created only past the early return, so onDestroy and the OK handler check it for null.
        handler = new Handler();

        setContentView(R.layout.activity_permission_v3);

        ButterKnife.bind(this);

        // These runtime permissions are requested separately from the page state. The screen's
        // progress never depends on the answer to request 1253. MEDIA_CONTENT_CONTROL is for
        // system apps alone, so it is never granted and is not checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // All four permissions are requested whenever any one of the three checked ones is
            // missing.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                ArrayList<String> needed = new ArrayList<>();
                needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                needed.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                needed.add(Manifest.permission.CAMERA);
                needed.add(Manifest.permission.MEDIA_CONTENT_CONTROL);
                requestPermissions(needed.toArray(new String[0]), 1253);
            }
        }

        // The splash pages are shown once, on the first launch, over the onboarding that follows.
        if (LauncherSettings.getInstance().shouldShowTutorial("splash")) {
            LauncherSettings.getInstance().dismissTutorial("splash");
            startActivity(new Intent(this, SplashActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops a pending poll so no relaunch fires after this instance is gone; handler is null
        // when onCreate returned early.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Stops a watcher that never fired, so it can't start a new screen from this destroyed
        // one.
        if (overlayWatcher != null) {
            ((AppOpsManager) getSystemService(Context.APP_OPS_SERVICE)).stopWatchingMode(overlayWatcher);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // pb stays null when onCreate finished before ButterKnife.bind, so nothing is scheduled
        // then.
        if (pb == null) return;

        pb.setVisibility(View.VISIBLE);
        // Runs on every resume, including the return from Settings, so a grant made there is
        // picked up about one second later.
        pb.postDelayed(this::updatePermissionView, 1000L);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    private void updatePermissionView() {
        // All granted: re-arm auto-skip, then open the theme picker if the icon pack is still this
        // app's own package, else go straight to the launcher.
        if (checkPermissionState() == 0) {
            autoSkipAllowed = true;
            if (LauncherSettings.getInstance().getIconPack().equals(getPackageName())) {
                startActivity(new Intent(this, SelectThemeActivityV3.class));
            } else {
                completeSetup();
            }
            finish();
            return;
        }

        try {
            pb.setVisibility(View.GONE);
            // The state is queried again here and on the next line. When it matches the page
            // already shown nothing happens, so repeated resumes don't replay the fade.
            if (lastState != checkPermissionState()) {
                lastState = checkPermissionState();
                // Alpha 0 means no page has been shown yet, so it is filled and faded in directly;
                // otherwise the old page fades out first and is swapped only in onAnimationEnd, so
                // the text never changes while visible.
                if (rlAll.getAlpha() == 0f) {
                    showPermissionPage();
                    rlAll.animate().setDuration(animationDuration).alpha(1f).setListener(null).start();
                } else {
                    rlAll.animate().setDuration(animationDuration).alpha(0f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showPermissionPage();
                            rlAll.animate().setDuration(animationDuration).alpha(1f).setListener(null).start();
                        }
                    }).start();
                }
            }
        } catch (Exception e) {
            // Any failure while swapping pages is only logged and leaves the screen as it is.
            Logger.e("onResume", e);
        }
    }

    /**
     * Fills the views for lastState and rebinds the OK listener, plus Skip for state 2; lastState
     * must be set before this runs.
     */
    private void showPermissionPage() {
        switch (lastState) {
            case 1: {
                // The overlay page offers no skip, so the skip text is blanked.
                tvSkip.setText("");
                tvTitle.setText(getString(R.string.permision_activity_draw_title));
                ivHelp.setImageResource(R.drawable.permission_draw);
                ivHelp1.setImageResource(R.drawable.permission_draw_1);
                tvMsg.setText(getString(R.string.permision_activity_draw_msg));
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                            // Settings opens only if some activity handles the intent; the watcher
                            // below is registered either way.
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivityForResult(intent, 1252);
                            }
                            AppOpsManager manager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                            // Relaunches this screen, in place of this one, as soon as the overlay
                            // op changes to allowed, without waiting for the user to come back from
                            // Settings. A watcher from an earlier tap is replaced.
                            if (overlayWatcher != null) manager.stopWatchingMode(overlayWatcher);
                            manager.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, getPackageName(), overlayWatcher = new AppOpsManager.OnOpChangedListener() {
                                @Override
                                public void onOpChanged(String op, String packageName) {
                                    // The callback fires on any change of the op, so the grant is
                                    // checked again; the watcher removes itself first so the
                                    // relaunch happens once.
                                    if (Settings.canDrawOverlays(PermissionActivityV3.this)) {
                                        manager.stopWatchingMode(this);
                                        Intent intent = new Intent(PermissionActivityV3.this, PermissionActivityV3.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });
                        }
                    }
                });
            }
            break;
            case 2: {
                // Unlike the overlay grant, notification access can be skipped.
                tvSkip.setText(getString(R.string.permision_activity_skip_v3));
                tvSkip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Re-arms auto-skip so later launches pass this screen, then takes the
                        // same route as a fully granted updatePermissionView.
                        autoSkipAllowed = true;
                        if (LauncherSettings.getInstance().getIconPack().equals(getPackageName())) {
                            Intent intent = new Intent(PermissionActivityV3.this, SelectThemeActivityV3.class);
                            startActivity(intent);
                        } else {
                            completeSetup();
                        }
                        finish();
                    }
                });
                tvTitle.setText(getString(R.string.permision_activity_notification_title));
                ivHelp.setImageResource(R.drawable.permission_notification);
                ivHelp1.setImageResource(R.drawable.permission_notification_1);
                tvMsg.setText(getString(R.string.permision_activity_notification_msg));
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                new NotificationHelper(PermissionActivityV3.this).show();
                                startActivity(intent);
                            }
                            // Polling starts even if no settings screen resolved, once however
                            // often OK is tapped. It stops on onDestroy or once access is granted.
                            if (handler != null) {
                                handler.removeCallbacks(recheckPermission);
                                handler.post(recheckPermission);
                            }
                        }
                    }
                });
            }
            break;
        }
    }

    @SuppressLint("WrongConstant")
    private void completeSetup() {
        LauncherManager.getInstance().reset();
        ActivityHelper.startLauncher(this);
    }
}
