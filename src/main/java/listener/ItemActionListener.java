/*
 * Open and edit hand over the row's SettingsItem, while the drag callback hands over the view
 * holder, which is what RecyclerView drag helpers work with.
 */
package listener;

import androidx.recyclerview.widget.RecyclerView;

import entity.SettingsItem;

/** Row actions of the app library category list: open, edit, and drag by the handle. */
public interface ItemActionListener {
    void onItemClick(SettingsItem item);

    void onEdit(SettingsItem item);

    void onStartDrag(RecyclerView.ViewHolder holder);
}
