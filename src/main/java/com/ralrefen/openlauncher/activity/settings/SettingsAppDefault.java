/*
 * Lists the kinds of default app, each showing the app the launcher uses for it, and lets the user
 * pick another handler. createAdapter resolves each kind's intent through the package manager and
 * keeps only kinds with at least one app known to AppManager. Each row shows the stored choice, or
 * the first candidate if there is none. showChooser lists the same candidates in a dialog; a pick
 * writes the package to LauncherSettings, reloads EffectTypes' defaults and refreshes that row.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.adapter.AdapterAppDefault;
import com.ralrefen.openlauncher.adapter.AdapterAppDefaultChoose;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.AppDefaultItem;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import app.popup.AppManager;
import app.popup.EffectTypes;
import app.popup.LauncherSettings;

/**
 * Default apps: one row per kind of app; a tap opens the chooser of the apps that handle that
 * kind, and the pick is stored with LauncherSettings.setAppDefault under the kind's index in
 * EffectTypes.packageNames.
 */
public class SettingsAppDefault extends SettingsListActivity {
    private final ArrayList<AppDefaultItem> items = new ArrayList<>();
    private AdapterAppDefault adapter;
    AlertDialog chooser;

    /** Each row's index in EffectTypes.packageNames: phone, messages, browser, camera, calculator. */
    static final int[] KINDS = {1, 2, 3, 7, 11};

    /** The intent of each row. */
    static Intent kindIntent(int id) {
        switch (id) {
            case 0:
                return new Intent(Intent.ACTION_DIAL);
            case 1:
                return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            case 2:
                return new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
            case 3:
                return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            default:
                // Every id above 3 lands here, and among KINDS' ids that is only 4, so calculator
                // apps are resolved through a main selector intent.
                return Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR);
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.settings_title_app_default;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        for (int id = 0; id < KINDS.length; id++) {
            ArrayList<App> apps = candidates(id);
            // A kind with no handler gets no row, so row positions can differ from ids: with no
            // camera app, row 3 is the calculator with id 4, which is why each item keeps its id.
            if (apps.isEmpty()) continue;
            // If the stored package is unset or AppManager does not find it, the row shows the
            // first candidate instead; that app is not saved until the user picks it.
            App chosen = AppManager.getInstance(this).findApp(LauncherSettings.getInstance().getAppDefault(KINDS[id]));
            items.add(new AppDefaultItem(id, chosen != null ? chosen : apps.get(0)));
        }
        adapter = new AdapterAppDefault(this, items);
        adapter.setListener(this::showChooser);
        return adapter;
    }

    private ArrayList<App> candidates(int id) {
        ArrayList<App> apps = new ArrayList<>();
        // One app can expose several matching activities, so results are mapped to apps by package
        // and each app is added once.
        for (ResolveInfo info : getPackageManager().queryIntentActivities(kindIntent(id), 0)) {
            App app = AppManager.getInstance(this).findApp(info.activityInfo.packageName);
            if (app != null && !apps.contains(app)) apps.add(app);
        }
        return apps;
    }

    private void showChooser(int position) {
        AppDefaultItem item = items.get(position);
        ArrayList<App> apps = candidates(item.getId());
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        AdapterAppDefaultChoose chooseAdapter = new AdapterAppDefaultChoose(this, apps);
        chooseAdapter.setListener(index -> {
            LauncherSettings.getInstance().setAppDefault(KINDS[item.getId()], apps.get(index).getPackageName());
            // Called after setAppDefault so that the reload sees the new package.
            EffectTypes.loadDefaultPackages(this);
            item.setApp(apps.get(index));
            adapter.notifyItemChanged(position);
            chooser.dismiss();
        });
        list.setAdapter(chooseAdapter);
        // The dialog is kept in chooser so the pick callback above can dismiss it.
        chooser = new AlertDialog.Builder(this).setTitle(item.getName(this)).setView(list).show();
    }
}
