/*
 * Shows AppLockItem rows with app icon, label, message and lock icon, and a tap on a row's inner
 * layout toggles that item's locked flag in place. The toggle changes the item object in the list
 * the caller passed in, redraws the row through notifyItemChanged, and then tells an
 * AppLockListener that the status changed. The listener receives no item, so it reads the new
 * states from that list.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.model.AppLockItem;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import app.popup.LauncherSettings;

import androidx.core.content.ContextCompat;

import listener.AppLockListener;

public class AdapterAppLock extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<AppLockItem> items = new ArrayList<>();
    /**
     * Optional: with no listener set, a tap still toggles the lock; it just isn't reported.
     */
    private AppLockListener listener;

    public AdapterAppLock(Context context, ArrayList<AppLockItem> items) {
        this.context = context;
        this.items = items;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.activity_app_lock_item_all)
        RelativeLayout rlAll;
        @BindView(R.id.activity_app_lock_item_child)
        RelativeLayout rlChild;
        @BindView(R.id.activity_app_lock_item_ivIcon)
        ImageView ivIcon;
        @BindView(R.id.activity_app_lock_item_tvLabel)
        TextViewExt tvLabel;
        @BindView(R.id.activity_app_lock_item_tvMsg)
        TextViewExt tvMsg;
        @BindView(R.id.activity_app_lock_item_ivLock)
        ImageView ivLock;

        public ViewHolder(View itemView) {
            super(itemView);
            // Must come before the next line, since rlChild is null until ButterKnife sets it.
            ButterKnife.bind(this, itemView);
            // Only rlChild takes taps; rlAll is used only for the row background in
            // onBindViewHolder.
            rlChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getAdapterPosition() >= 0 && items.size() > getAdapterPosition()){
                        AppLockItem item = items.get(getAdapterPosition());
                        item.setLocked(!item.isLocked());
                        // This makes onBindViewHolder run again for the row and restyle it from
                        // the flipped flag. Example: tapping an unlocked item locks it, so the row
                        // gets the enable icon, the #D7FAFF background and black text.
                        notifyItemChanged(getAdapterPosition());
                        if(listener != null){
                            listener.onStatusChanged();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        ViewHolder holder = (ViewHolder) v;
        AppLockItem item = items.get(position);

        holder.tvLabel.setText(item.getApp().getLabel());
        // Locked rows use fixed colours in either theme; unlocked rows turn transparent and take
        // their text colour from dark mode. Both branches set the icon, background and text
        // colour, so a recycled holder never keeps the other state's look.
        if(item.isLocked()){
            holder.ivLock.setImageResource(R.drawable.app_lock_ic_lock_enable);
            holder.rlAll.setBackgroundColor(Color.parseColor("#D7FAFF"));
            holder.tvLabel.setTextColor(Color.BLACK);
        }
        else{
            holder.ivLock.setImageResource(R.drawable.app_lock_ic_lock_disable);
            holder.rlAll.setBackgroundColor(Color.TRANSPARENT);
            if(LauncherSettings.getInstance().isDarkMode()){
                holder.tvLabel.setTextColor(ContextCompat.getColor(context, R.color.Dark_TextColor));
            }
            else{
                holder.tvLabel.setTextColor(ContextCompat.getColor(context, R.color.Light_TextColor));
            }
        }
        // Message and icon are set in both states, after the lock styling.
        holder.tvMsg.setText(item.getMsg());
        holder.ivIcon.setImageDrawable(item.getApp().getIcon());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int position) {
        // The int argument is the view type; all rows share one layout.
        return new ViewHolder(LayoutInflater.from(vg.getContext()).inflate(R.layout.activity_app_lock_item, vg, false));
    }

    public void setListener(AppLockListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
