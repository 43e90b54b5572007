/*
 * Shows the app library's categories in a saved order with saved names, and lets the user reorder,
 * rename and inspect them. createAdapter merges the stored comma-separated order with every id in
 * R.array.al_category_names and attaches an ItemTouchHelper to the list. The adapter reports taps,
 * pencil edits and handle presses through ItemActionListener. Each move rewrites the whole order,
 * and each rename writes one name key.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.adapter.ALSettingsAdapter;
import com.ralrefen.openlauncher.model.App;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import app.popup.AppManager;
import app.popup.LauncherSettings;
import entity.SettingsItem;
import listener.ItemActionListener;

/**
 * App library categories: drag a row by its handle to reorder, the pencil renames, a tap
 * lists the category's apps. Order and names are kept under KEY_ORDER and KEY_NAME + id.
 */
public class SettingsAppLibrary extends SettingsListActivity implements ItemActionListener {
    static final String KEY_ORDER = "al_category_order";
    static final String KEY_NAME = "al_category_name_";
    private final ArrayList<SettingsItem> items = new ArrayList<>();
    private ALSettingsAdapter adapter;
    private ItemTouchHelper touchHelper;
    AlertDialog dialog;

    @Override
    protected int getTitleRes() {
        return R.string.settings_title_app_library;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        String[] names = getResources().getStringArray(R.array.al_category_names);
        // String.split drops trailing empty strings, so "2,0," gives 2 and 0, while an unset order
        // gives a single empty string, which is skipped.
        for (String id : LauncherSettings.getInstance().getStringByKey(KEY_ORDER, "").split(",")) {
            if (!TextUtils.isEmpty(id)) items.add(category(Integer.parseInt(id), names));
        }
        // Ids missing from the stored order are appended in id order: with four names and the
        // order "2,0," the rows are 2, 0, 1, 3.
        for (int id = 0; id < names.length; id++) {
            boolean listed = false;
            for (SettingsItem item : items) listed |= item.getId() == id;
            if (!listed) items.add(category(id, names));
        }
        adapter = new ALSettingsAdapter(this, items);
        adapter.setListener(this);
        // Only vertical drags are allowed and the swipe flags are 0, so rows cannot be swiped
        // away.
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // saveOrder reads this activity's items list, so the stored order follows a drag
                // only as far as moveItem reorders that same list; it runs on every step of a
                // drag, not only when the row is dropped.
                adapter.moveItem(source, target);
                saveOrder();
                return true;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Drags start only through onStartDrag, when a row's handle asks for one.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        });
        touchHelper.attachToRecyclerView(rcView);
        return adapter;
    }

    private SettingsItem category(int id, String[] names) {
        // A renamed category keeps its stored name; any other category takes the resource entry at
        // its id, so ids must stay inside the names array.
        return new SettingsItem(id, LauncherSettings.getInstance().getStringByKey(KEY_NAME + id, names[id]), R.drawable.ic_android_default);
    }

    void saveOrder() {
        StringBuilder order = new StringBuilder();
        // Writes the ids with a trailing comma, for example "1,0,2,", which the split in
        // createAdapter reads back.
        for (SettingsItem item : items) order.append(item.getId()).append(',');
        LauncherSettings.getInstance().putStringByKey(KEY_ORDER, order.toString());
    }

    @Override
    public void onItemClick(SettingsItem item) {
        ArrayList<String> labels = new ArrayList<>();
        for (App app : AppManager.getInstance(this).getApps()) {
            if (app.getCategoryId() == item.getId()) labels.add(app.getLabel());
        }
        // Lists the labels of the apps whose category id equals the item's id; with a null
        // listener the rows only display.
        dialog = new AlertDialog.Builder(this).setTitle(item.getName())
                .setItems(labels.toArray(new String[0]), null).show();
    }

    @Override
    public void onEdit(SettingsItem item) {
        EditText editText = new EditText(this);
        editText.setText(item.getName());
        dialog = new AlertDialog.Builder(this).setView(editText)
                .setPositiveButton(R.string.ok, (d, which) -> {
                    String name = editText.getText().toString().trim();
                    // An empty name is ignored.
                    if (TextUtils.isEmpty(name)) return;
                    item.setName(name);
                    LauncherSettings.getInstance().putStringByKey(KEY_NAME + item.getId(), item.getName());
                    adapter.notifyDataSetChanged();
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        touchHelper.startDrag(holder);
    }
}
