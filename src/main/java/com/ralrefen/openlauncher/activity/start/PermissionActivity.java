/*
 * Guides the user through two special grants before launchHome runs: drawing over other apps, then
 * notification access. Each onResume shows the spinner and, a second later, refreshPermissionState
 * asks checkPermissionState for the first missing grant. With none missing it opens
 * SelectThemeActivity or calls launchHome and finishes; otherwise it fades the panel to that step.
 * OK on a step opens its system settings page and arms an app-ops watcher or a 500 ms poll that,
 * once the grant lands, starts a fresh instance and finishes this one. onDestroy stops both.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.core.content.ContextCompat;

import com.ralrefen.openlauncher.widget.NotificationHelper;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import utils.Logger;

import app.popup.NotificationAccessChecker;
import app.popup.LauncherSettings;
import app.popup.LauncherManager;
import app.popup.ActivityHelper;

public class PermissionActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Shared by all instances in the process. It starts true, checkPermissionState sets it false
     * when a grant is missing, and only skip or a fully granted refresh set it true again. Because
     * onCreate jumps straight to launchHome only while it is true, an instance started after a
     * grant still shows its screen and lets its refresh pick the next step.
     */
    private static boolean setupDone = true;
    
    @BindView(R.id.activity_permission_ivHelp) ImageView ivHelp;
    
    @BindView(R.id.activity_permission_ivHelp1) ImageView ivHelp1;
    
    @BindView(R.id.activity_permission_pb) ProgressBar pb;
    
    @BindView(R.id.activity_permission_rlAll) RelativeLayout rlAll;
    
    @BindView(R.id.activity_permission_tvMsg) TextViewExt tvMsg;
    
    @BindView(R.id.activity_permission_tvOk) TextViewExt tvOk;
    
    @BindView(R.id.activity_permission_tvSkip) TextViewExt tvSkip;
    
    @BindView(R.id.activity_permission_tvTitle) TextViewExt tvTitle;
    private Handler handler;
    /**
     * The step on screen; -1 before the first refresh, so step 1 or 2 always counts as a change
     * then.
     */
    private int lastState = -1;
    /**
     * Milliseconds per fade; a step change on a visible panel takes 600 out plus 600 in.
     */
    private final int animDuration = 600;
    /**
     * The overlay op watcher that OK on the overlay step registers; one at a time, stopped once it
     * fires and in onDestroy.
     */
    private AppOpsManager.OnOpChangedListener overlayWatcher;
    
    /**
     * Polls notification access every 500 ms once the user opens its settings. When access is
     * granted it relaunches this activity in place of this one and stops reposting. Below
     * Lollipop it exits without reposting.
     */
    private Runnable recheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (NotificationAccessChecker.isGranted(PermissionActivity.this)) {
                    // The new instance finds setupDone false, so it does not jump ahead in
                    // onCreate, and its own refresh decides what follows.
                    Intent intent = new Intent(PermissionActivity.this, PermissionActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    handler.postDelayed(this, 500);
                }
            }
        }
    };
    
    /**
     * Returns the first missing grant, overlay before notification access, so step 2 appears only
     * once drawing over apps is allowed. Each check is skipped below the API level that added it,
     * so before Lollipop the result is always 0. On API 23 with neither grant, for example, it
     * returns 1 and clears setupDone.
     */
    private int checkPermissionState() {
        // 0 all done
        // 1 no draw permission
        // 2 no notification permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            setupDone = false;
            return 1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !NotificationAccessChecker.isGranted(this)) {
            setupDone = false;
            return 2;
        }
        return 0;
    }
    
    /**
     * Fills the panel for lastState and replaces tvOk's click listener; any other value leaves the
     * views as they are.
     */
    private void updateViews() {
        switch (lastState) {
            case 1:
                // With skip hidden, the overlay step can only be left by granting.
                tvSkip.setVisibility(View.GONE);
                tvTitle.setText(getString(R.string.permision_activity_draw_title));
                ivHelp.setImageResource(R.drawable.permission_draw);
                ivHelp1.setImageResource(R.drawable.permission_draw_1);
                tvMsg.setText(getString(R.string.permision_activity_draw_msg));
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri
                                    .parse("package:" + getPackageName()));
                            // The page opens only if an activity resolves the intent, but the
                            // watcher below is armed either way.
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivityForResult(intent, 1252);
                            }
                            
                            AppOpsManager manager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                            // Relaunches this activity, in place of this one, as soon as the
                            // overlay op changes to allowed, without waiting for the user to come
                            // back. A watcher from an earlier tap is replaced.
                            if (overlayWatcher != null) manager.stopWatchingMode(overlayWatcher);
                            manager.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, getPackageName(), overlayWatcher = new AppOpsManager.OnOpChangedListener() {
                                @Override
                                public void onOpChanged(String op, String packageName) {
                                    if (Settings.canDrawOverlays(PermissionActivity.this)) {
                                        // manager is the local captured when the watcher was
                                        // armed; unregistering before the new instance starts
                                        // keeps later op changes from starting more.
                                        manager.stopWatchingMode(this);
                                        Intent homeIntent = new Intent(PermissionActivity.this, PermissionActivity.class);
                                        startActivity(homeIntent);
                                        finish();
                                    }
                                }
                            });
                        }
                    }
                });
                break;
            case 2:
                // Skip shows again here; its handler is the one set in onCreate.
                tvSkip.setVisibility(View.VISIBLE);
                tvTitle.setText(getString(R.string.permision_activity_notification_title));
                ivHelp.setImageResource(R.drawable.permission_notification);
                ivHelp1.setImageResource(R.drawable.permission_notification_1);
                tvMsg.setText(getString(R.string.permision_activity_notification_msg));
                
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                new NotificationHelper(PermissionActivity.this).show();
                                startActivity(intent);
                            }
                            // Starts polling, once however often OK is tapped. handler is null
                            // only after onDestroy.
                            if (handler != null) {
                                handler.removeCallbacks(recheckRunnable);
                                handler.post(recheckRunnable);
                            }
                        }
                    }
                });
                break;
        }
    }
    
    /**
     * Runs one second after each onResume. With all grants in place it marks setup done and
     * leaves, to SelectThemeActivity when the stored icon pack equals this app's package name and
     * through launchHome otherwise. Otherwise it hides the spinner and, only when the step differs
     * from lastState, swaps the content. If the panel is fully transparent, the content changes at
     * once and then fades in; otherwise the swap happens after fading out, so text never changes
     * while shown.
     */
    private void refreshPermissionState() {
        if (checkPermissionState() == 0) {
            setupDone = true;
            if (LauncherSettings.getInstance().getIconPack().equals(getPackageName())) {
                startActivity(new Intent(this, SelectThemeActivity.class));
            } else {
                launchHome();
            }
            finish();
            return;
        }
        try {
            pb.setVisibility(View.GONE);
            if (lastState != checkPermissionState()) {
                lastState = checkPermissionState();
                if (rlAll.getAlpha() == 0) {
                    updateViews();
                    rlAll.animate().setDuration(animDuration).alpha(1).setListener(null).start();
                } else {
                    rlAll.animate().setDuration(animDuration).alpha(0).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            updateViews();
                            rlAll.animate().setDuration(animDuration).alpha(1).setListener(null).start();
                        }
                    }).start();
                }
            }
        } catch (Exception e1) {
            // A failure while switching the panel is logged, and the screen stays as it was.
            Logger.e("onResume", e1);
        }
    }
    
    @SuppressLint("WrongConstant")
    private void launchHome() {
        LauncherManager.getInstance().start();
        ActivityHelper.startLauncher(this);
    }
    
    // ========== [LIFECYCLE] ========== //
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaves before any layout is inflated when all grants are in place and setup already
        // finished in this process, so the bound views stay null.
        if (checkPermissionState() == 0 && setupDone) {
            launchHome();
            finish();
            return;
        }
        handler = new Handler();
        setContentView(R.layout.activity_permission);
        ButterKnife.bind(this);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If any of the three checks does not return 0, all four are requested together under
            // code 1253. MEDIA_CONTENT_CONTROL is for system apps alone, so it is never granted
            // and is not checked.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.MEDIA_CONTENT_CONTROL

                }, 1253);
            }
        }
        // Marks setup done and leaves by the same route as a full grant; reachable only on the
        // notification step, where skip is visible.
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupDone = true;
                if (LauncherSettings.getInstance().getIconPack().equals(getPackageName())) {
                    Intent intent = new Intent(PermissionActivity.this, SelectThemeActivity.class);
                    startActivity(intent);
                } else {
                    launchHome();
                }
                finish();
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing all callbacks stops the notification poll, and the null handler makes a later
        // OK tap skip posting.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (overlayWatcher != null) {
            ((AppOpsManager) getSystemService(Context.APP_OPS_SERVICE)).stopWatchingMode(overlayWatcher);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Null only when onCreate left early without binding views.
        if (pb == null) {
            return;
        }
        pb.setVisibility(View.VISIBLE);
        // The grants are re-read on every resume, so returning from a settings page updates the
        // step even if the watcher or poll has not fired.
        pb.postDelayed(() -> refreshPermissionState(), 1000);
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
}
