/*
 * One activity serves three screens, chosen by its extras. Without EXTRA_SLOT it lists the slots
 * with their actions; with EXTRA_SLOT it lists the actions for that slot; with EXTRA_APPS as well
 * it lists apps for that slot. Each level starts the next as a new instance of this class, and
 * every choice goes straight to LauncherSettings.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.adapter.AdapterCustomAction;
import com.ralrefen.openlauncher.adapter.TouchAppsAdapter;
import com.ralrefen.openlauncher.model.CustomActionItem;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import app.popup.AppManager;
import app.popup.LauncherSettings;

/**
 * Assistive touch: one row per slot of R.array.touch_slot_names with its action. A slot opens its
 * action list (EXTRA_SLOT), one row per action code in the order LauncherSettings.getTouchActionName
 * reads them, whose last row opens the slot's app list (EXTRA_APPS).
 */
public class SettingsTouch extends SettingsListActivity {
    public static final String EXTRA_SLOT = "slot";
    public static final String EXTRA_APPS = "apps";
    /**
     * The position in this array is the action code that setTouchCustomAction saves, so reordering
     * it changes what already-stored codes mean.
     */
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
        if (!getIntent().hasExtra(EXTRA_SLOT)) {
            String[] slots = getResources().getStringArray(R.array.touch_slot_names);
            ArrayList<CustomActionItem> items = new ArrayList<>();
            for (int slot = 0; slot < slots.length; slot++) {
                items.add(new CustomActionItem(slots[slot] + ": " + LauncherSettings.getInstance().getTouchActionName(slot)));
            }
            AdapterCustomAction adapter = new AdapterCustomAction(this, items, -1);
            // The listener's value is the row position, which equals the slot number because the
            // rows are built in slot order.
            adapter.setListener(slot -> startActivity(new Intent(this, SettingsTouch.class).putExtra(EXTRA_SLOT, slot)));
            return adapter;
        }
        int slot = getIntent().getIntExtra(EXTRA_SLOT, 0);
        if (getIntent().getBooleanExtra(EXTRA_APPS, false)) {
            // Picking an app stores its package for the slot and closes the app list, which leaves
            // the action list on top.
            return new TouchAppsAdapter(this, app -> {
                LauncherSettings.getInstance().setTouchPackageName(slot, app.getPackageName());
                finish();
            }, AppManager.getInstance(this).getApps());
        }
        ArrayList<CustomActionItem> items = new ArrayList<>();
        for (int name : ACTION_NAMES) items.add(new CustomActionItem(getString(name)));
        // The app row is added last, at index ACTION_NAMES.length, which the listener below treats
        // as the app choice.
        items.add(new CustomActionItem(getString(R.string.settings_touch_custom_action_app)));
        AdapterCustomAction adapter = new AdapterCustomAction(this, items, slot);
        adapter.setListener(position -> {
            // With ten action names, position 10 is the app row: it opens the app list instead of
            // storing a code.
            if (position == ACTION_NAMES.length) {
                startActivity(new Intent(this, SettingsTouch.class).putExtra(EXTRA_SLOT, slot).putExtra(EXTRA_APPS, true));
                return;
            }
            LauncherSettings.getInstance().setTouchCustomAction(slot, position);
            // Redraws the rows so the list reflects the code just saved for this slot.
            adapter.notifyDataSetChanged();
        });
        return adapter;
    }

    /**
     * The slot rows read their texts from LauncherSettings only when built, so the slot list is
     * rebuilt on return from a deeper screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // The slot rows show the actions picked meanwhile.
        if (!getIntent().hasExtra(EXTRA_SLOT)) rcView.setAdapter(createAdapter());
    }
}
