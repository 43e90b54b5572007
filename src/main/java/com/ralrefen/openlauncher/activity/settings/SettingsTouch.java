package com.ralrefen.openlauncher.activity.settings;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.adapter.AdapterCustomAction;
import com.ralrefen.openlauncher.adapter.TouchAppsAdapter;
import com.ralrefen.openlauncher.model.CustomActionItem;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import app.popup.AppManager;
import app.popup.LauncherSettings;

/**
 * Assistive touch (J26): the action of slot EXTRA_SLOT, one row per action code in the order
 * LauncherSettings.getTouchActionName reads them; with EXTRA_APPS, the app of that slot instead.
 */
public class SettingsTouch extends SettingsListActivity {
    public static final String EXTRA_SLOT = "slot";
    public static final String EXTRA_APPS = "apps";
    static final int[] ACTION_NAMES = {R.string.settings_touch_custom_action_none, R.string.settings_touch_custom_action_open_menu,
            R.string.touch_panel_home, R.string.settings_touch_custom_action_back, R.string.touch_panel_recent,
            R.string.touch_panel_notification, R.string.settings_title_cc, R.string.touch_panel_devices_power,
            R.string.touch_panel_devices_screenshot, R.string.touch_panel_devices_lock};

    @Override
    protected int getTitleRes() {
        return R.string.settings_title_touch;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        int slot = getIntent().getIntExtra(EXTRA_SLOT, 0);
        if (getIntent().getBooleanExtra(EXTRA_APPS, false)) {
            return new TouchAppsAdapter(this, app -> {
                LauncherSettings.getInstance().setTouchPackageName(slot, app.getPackageName());
                finish();
            }, AppManager.getInstance(this).getApps());
        }
        ArrayList<CustomActionItem> items = new ArrayList<>();
        for (int name : ACTION_NAMES) items.add(new CustomActionItem(getString(name)));
        AdapterCustomAction adapter = new AdapterCustomAction(this, items, slot);
        adapter.setListener(position -> {
            LauncherSettings.getInstance().setTouchCustomAction(slot, position);
            adapter.notifyDataSetChanged();
        });
        return adapter;
    }
}
