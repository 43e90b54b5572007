/*
 * Lists CustomActionItem names, puts a check mark on the row chosen for selectedIndex in
 * LauncherSettings, and reports tapped positions to a CustomActionListener. The check is read from
 * the settings on each bind, so after a new type is stored the adapter must be notified before the
 * mark moves.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.model.CustomActionItem;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import app.popup.LauncherSettings;

import androidx.core.content.ContextCompat;

import listener.CustomActionListener;

/**
 * Action picker for the touch slot selectedIndex. A row's position is compared with the stored
 * action type, so item order must match those type values. A negative selectedIndex checks no row.
 */
public class AdapterCustomAction extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<CustomActionItem> items = new ArrayList<>();
    /**
     * Set only in the constructor, with no setter, so a different slot needs a new adapter.
     */
    private int selectedIndex;
    /**
     * Null until setListener is called; taps before that are ignored.
     */
    private CustomActionListener listener;

    public AdapterCustomAction(Context context, ArrayList<CustomActionItem> items, int selectedIndex) {
        this.context = context;
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.activity_settings_touch_select_action_item_tvName)
        TextViewExt tvName;
        @BindView(R.id.activity_settings_touch_select_action_item_ivCheck)
        ImageView ivCheck;
        @BindView(R.id.activity_settings_touch_select_action_item_line)
        View line;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips the click when the adapter position is negative or past the end of items.
                    if(getAdapterPosition() >= 0 && items.size() > getAdapterPosition()){
                        if(listener != null){
                            // Only the position is sent; the listener has to map it to an item or
                            // action type itself.
                            listener.onItemClick(getAdapterPosition());
                        }
                    }
                }
            });
            ButterKnife.bind(this, itemView);
            // Checked once per holder; in light mode the divider keeps its layout colour.
            if(LauncherSettings.getInstance().isDarkMode()){
                line.setBackgroundColor(ContextCompat.getColor(context, R.color.white10));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        ViewHolder holder = (ViewHolder) v;
        CustomActionItem item = items.get(position);
        holder.tvName.setText(item.getName());
        // Example: with selectedIndex 2 and getTouchActionType(2) returning 4, only the row at
        // position 4 shows the check. Every other row gets a null drawable, which also clears a
        // mark left on a recycled holder.
        if(selectedIndex >= 0 && LauncherSettings.getInstance().getTouchActionType(selectedIndex) == position){
            holder.ivCheck.setImageResource(R.drawable.touch_select_custom_ic_check);
        }
        else{
            holder.ivCheck.setImageDrawable(null);
        }
        // The last row hides its divider and all others show it; both branches set visibility
        // because holders are reused. With 5 items, only position 4 hides it.
        if(position == items.size() - 1){
            holder.line.setVisibility(View.GONE);
        }
        else{
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int position) {
        // The int argument is the view type; every row uses the same layout.
        return new ViewHolder(LayoutInflater.from(vg.getContext()).inflate(R.layout.activity_settings_touch_select_action_item, vg, false));
    }

    public void setListener(CustomActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
