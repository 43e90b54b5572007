/*
 * Shows every app with its stored lock flag, kept under app_lock_ plus the app's component name,
 * and writes the flags back whenever the adapter reports a change.
 */
package com.ralrefen.openlauncher.activity.settings;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.adapter.AdapterAppLock;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.AppLockItem;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import app.popup.AppManager;
import app.popup.LauncherSettings;

/** App lock: a row per app; a tap flips its lock, which is saved at once per app. */
public class SettingsAppLock extends SettingsListActivity {
    static final String KEY_PREFIX = "app_lock_";

    @Override
    protected int getTitleRes() {
        return R.string.settings_title_app_lock;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        ArrayList<AppLockItem> items = new ArrayList<>();
        for (App app : AppManager.getInstance(this).getApps()) {
            // An app with no saved flag reads as unlocked.
            items.add(new AppLockItem(app, LauncherSettings.getInstance().getBooleanByKey(KEY_PREFIX + app.getComponentName(), false),
                    app.getPackageName()));
        }
        AdapterAppLock adapter = new AdapterAppLock(this, items);
        // Each callback rewrites the flag of every item, not just the tapped one, so after any
        // change the stored keys match the items' current state.
        adapter.setListener(() -> {
            for (AppLockItem item : items) {
                LauncherSettings.getInstance().putBooleanByKey(KEY_PREFIX + item.getApp().getComponentName(), item.isLocked());
            }
        });
        return adapter;
    }
}
