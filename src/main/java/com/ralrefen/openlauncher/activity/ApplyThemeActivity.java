/*
 * Shows the theme's label, then on a background thread stores the pack as the icon pack, releases
 * IconPackManager and initialises it again. After that it returns to the UI thread to queue or
 * perform the launcher reset, and then closes. The pack setting is written before release and init
 * run.
 */
package com.ralrefen.openlauncher.activity;

import android.os.Bundle;

import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.theme.ThemeSettings;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import androidx.appcompat.app.AppCompatActivity;

import utils.BackgroundTask;

import app.popup.ActivityHelper;
import app.popup.LauncherManager;
import app.popup.LauncherSettings;

/**
 * Applies the installed theme pack named by the "packageName" extra the way the theme picker's
 * Start does, showing the "label" extra meanwhile. With "settings" true (opened from the theme
 * store) the launcher restart is queued, as the picker does from settings; otherwise the launcher
 * restarts right away.
 */
public class ApplyThemeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_theme);
        String packageName = getIntent().getStringExtra("packageName");
        boolean settings = getIntent().getBooleanExtra("settings", false);
        ((TextViewExt) findViewById(R.id.tvName)).setText(getIntent().getStringExtra("label"));
        // Switching packs runs off the UI thread, and the activity stays on screen with its label
        // until the task ends.
        BackgroundTask.execute(() -> {
            LauncherSettings.getInstance().setIconPack(packageName);
            IconPackManager.release(true);
            ThemeSettings.get().usingBack(true);
            IconPackManager.init();
            // The restart decision and finish() are posted back to the UI thread.
            runOnUiThread(() -> {
                if (settings) {
                    LauncherSettings.getInstance().setQueueRestart(true);
                } else {
                    LauncherManager.getInstance().reset();
                    ActivityHelper.startLauncher(this);
                }
                // Reached on both branches, so the activity always closes once the pack is
                // applied.
                finish();
            });
        });
    }
}
