/*
 * Builds the long-press popup's rows once, in the constructor, as int triples of title string,
 * icon drawable and action code, and binds them into a RecyclerView. Binding takes icon and text
 * colors from the custom icon pack's popup theme when one is active, otherwise from the light or
 * dark text color. The remove row (code 5) gets its own color in both cases. A tap passes the
 * row's action code to onRow, which maps it to one PopupItemCallback method. getContentHeight
 * sizes the popup from the same row list, so it always agrees with getItemCount.
 */
package adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.theme.IconPackManager;

import java.util.ArrayList;

import app.popup.LauncherSettings;

/**
 * The rows of the long-press popup for one item: the header menu's edit-mode row when asked,
 * then the rows that the item's type allows. Each row calls its PopupItemCallback method.
 */
public class PopupItemAdapter extends RecyclerView.Adapter<PopupItemAdapter.ViewHolder> {
    /** Row height and the header's separator, in dp. */
    static final int ROW_HEIGHT = 44;
    static final int HEADER_GAP = 8;
    private final Context context;
    private final PopupItemCallback callback;
    private final boolean isShowHeaderMenu;
    /**
     * Each entry is {string resource, drawable resource, action code}. The code is what onRow
     * switches on, so a new row needs a matching case there. The list is not changed after
     * construction.
     */
    private final ArrayList<int[]> rows = new ArrayList<>();

    public PopupItemAdapter(Context context, Item item, PopupItemCallback callback, boolean isShowHeaderMenu) {
        this.context = context;
        this.callback = callback;
        this.isShowHeaderMenu = isShowHeaderMenu;
        // When present, the edit-mode row is always position 0, which the bottom margin set in
        // onBindViewHolder relies on.
        if (isShowHeaderMenu) rows.add(new int[]{R.string.popup_edit_mode, R.drawable.popup_ic_edit_home, 0});
        switch (item.getType()) {
            case APP:
                rows.add(new int[]{R.string.popup_edit, R.drawable.popup_ic_edit, 3});
                rows.add(new int[]{R.string.popup_app_info, R.drawable.popup_ic_info, 4});
                rows.add(new int[]{R.string.popup_share, R.drawable.popup_ic_share, 8});
                // Add to home is left out only when the header menu is shown, so an APP gets six
                // rows either way: edit mode, edit, info, share, hide and remove with the header,
                // or edit, info, share, add, hide and remove without it.
                if (!isShowHeaderMenu) rows.add(new int[]{R.string.popup_add_to_home, R.drawable.popup_ic_add, 6});
                rows.add(new int[]{R.string.popup_hide_app, R.drawable.popup_ic_hide_app, 7});
                rows.add(new int[]{R.string.popup_remove, R.drawable.popup_ic_uninstall, 5});
                break;
            case SHORTCUT:
                rows.add(new int[]{R.string.popup_edit, R.drawable.popup_ic_edit, 3});
                rows.add(new int[]{R.string.popup_remove, R.drawable.popup_ic_uninstall, 5});
                break;
            case GROUP:
                rows.add(new int[]{R.string.popup_edit, R.drawable.popup_ic_edit, 3});
                rows.add(new int[]{R.string.popup_close, R.drawable.ic_baseline_close_24_white, 2});
                break;
            case WIDGET:
                rows.add(new int[]{R.string.popup_edit_widget, R.drawable.popup_ic_image, 1});
                rows.add(new int[]{R.string.popup_remove, R.drawable.popup_ic_uninstall, 5});
                break;
            // Other item types get no rows of their own, so the list may be empty or hold only the
            // edit-mode row.
            default:
                break;
        }
    }

    /** The list's height in dp. */
    public int getContentHeight() {
        // The result is in dp, not pixels, and the caller must scale it. For example, three rows
        // plus the header give 3 * 44 + 8 = 140 dp. The added gap matches the bottom margin given
        // to row 0.
        return rows.size() * ROW_HEIGHT + (isShowHeaderMenu ? HEADER_GAP : 0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.popup_window_app_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int[] row = rows.get(position);
        // Code 5 is the remove row, the only row drawn in the warning color.
        boolean remove = row[2] == 5;
        holder.tvTitle.setText(row[0]);
        if (IconPackManager.get().customIconPack()) {
            // The themed icon is looked up by the same drawable id the stock branch would load.
            holder.ivIcon.setImageDrawable(IconPackManager.get().themeConfig.popup_touch.getIc(row[1]));
            holder.tvTitle.setTextColor(remove ? IconPackManager.get().themeConfig.popup_touch.getText_colorUnInstall()
                    : IconPackManager.get().themeConfig.popup_touch.getText_color());
        } else {
            holder.ivIcon.setImageResource(row[1]);
            int color = ContextCompat.getColor(context, LauncherSettings.getInstance().isDarkMode() ? R.color.Dark_TextColor : R.color.Light_TextColor);
            holder.tvTitle.setTextColor(remove ? 0xFFFF3B30 : color);
            // The stock icon is tinted with the same color as its title, so icon and text always
            // match.
            holder.ivIcon.setColorFilter(remove ? 0xFFFF3B30 : color, PorterDuff.Mode.SRC_IN);
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // Converts the 8 dp gap to pixels, for example (int) (8 * 2.75) = 22 px. Every other
        // position is set to 0, so a recycled view that once held row 0 loses its gap.
        params.bottomMargin = isShowHeaderMenu && position == 0 ? (int) (HEADER_GAP * context.getResources().getDisplayMetrics().density) : 0;
        holder.itemView.setLayoutParams(params);
        // The lambda captures this row's code. Rebinding a recycled holder replaces the listener
        // with the current row's.
        holder.itemView.setOnClickListener(v -> onRow(row[2]));
    }

    private void onRow(int action) {
        switch (action) {
            case 0: callback.onEditMode(); break;
            case 1: callback.onEditWidget(); break;
            case 2: callback.onClose(); break;
            case 3: callback.onEdit(); break;
            case 4: callback.onAppInfo(); break;
            case 5: callback.onRemove(); break;
            case 6: callback.onAddToHome(); break;
            case 7: callback.onHideApp(); break;
            // Code 8, the share row, lands here, as would any code with no case of its own.
            default: callback.onShare(); break;
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Caches the row's title and icon views so binding needs no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextViewExt tvTitle;
        final ImageView ivIcon;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.popup_window_app_item_row_tv);
            ivIcon = itemView.findViewById(R.id.popup_window_app_item_row_iv);
        }
    }
}
