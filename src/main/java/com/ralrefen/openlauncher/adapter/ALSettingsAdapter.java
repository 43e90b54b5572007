/*
 * Shows a reorderable list of SettingsItem rows, each with a name, an icon and edit and move
 * handles, and reports user actions through an ItemActionListener. A row tap goes to onItemClick,
 * a tap on the edit icon goes to onEdit, and pressing down on the move icon goes to onStartDrag,
 * which lets the listener start a drag. As the drag passes rows, moveItem swaps entries in items.
 * The adapter keeps a reference to the caller's list rather than a copy, so those swaps change the
 * caller's list.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import app.popup.LauncherSettings;

import androidx.core.content.ContextCompat;

import listener.ItemActionListener;

import entity.SettingsItem;

import utils.Logger;

public class ALSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<SettingsItem> items = new ArrayList<>();
    /**
     * Stays null until setListener is called; every callback checks for null, so actions before
     * that are ignored.
     */
    private ItemActionListener listener;

    public ALSettingsAdapter(Context context, ArrayList<SettingsItem> items) {
        this.context = context;
        this.items = items;
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.activity_settings_al_item_ivEdit)
        ImageView ivEdit;
        @BindView(R.id.activity_settings_al_item_ivIcon)
        ImageView ivIcon;
        @BindView(R.id.activity_settings_al_item_tvName)
        TextViewExt tvName;
        @BindView(R.id.activity_settings_al_item_ivMove)
        ImageView ivMove;
        @BindView(R.id.line0)
        View line0;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this::onRowClick);
            // Must run before the lines below, which use ivMove, ivEdit and line0; the click
            // listener above can be set earlier because onRowClick reads no bound view.
            ButterKnife.bind(this, itemView);
            ivMove.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        if (listener != null) {
                            listener.onStartDrag(ViewHolder.this);
                        }
                    }
                    // Returning false leaves the touch unconsumed, so the view's own touch
                    // handling still runs; only ACTION_DOWN starts the drag.
                    return false;
                }
            });
            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against the adapter position being negative or past the end of items before indexing.
                    if(getAdapterPosition() >= 0 && items.size() > getAdapterPosition()){
                        if(listener != null){
                            listener.onEdit(items.get(getAdapterPosition()));
                        }
                    }
                }
            });
            // Dark mode is read once, when the holder is created, so a recycled holder keeps the
            // tint it got then.
            if(LauncherSettings.getInstance().isDarkMode()){
                ivEdit.setColorFilter(ContextCompat.getColor(context, R.color.Dark_TextColor));
                ivMove.setColorFilter(ContextCompat.getColor(context, R.color.Dark_TextColorSec));
                line0.setBackgroundColor(ContextCompat.getColor(context, R.color.white10));
            }
        }

        private void onRowClick(View v) {
            // Same bounds check as the edit icon; the listener receives the SettingsItem itself,
            // not its position.
            if(getAdapterPosition() >= 0 && items.size() > getAdapterPosition()){
                if(listener != null){
                    listener.onItemClick(items.get(getAdapterPosition()));
                }
            }
        }
    }
    /**
     * Tells the list the dragged row moved onto the target's place, and the two entries trade
     * places in items; a drag calls this once for each row it passes.
     */
    public void moveItem(RecyclerView.ViewHolder s, RecyclerView.ViewHolder t) {
        notifyItemMoved(s.getAdapterPosition(), t.getAdapterPosition());
        // Example: dragging row 2 onto row 3 reports a move from 2 to 3 and swaps items[2] and
        // items[3], so the data matches the on-screen order.
        Collections.swap(items, s.getAdapterPosition(), t.getAdapterPosition());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        ViewHolder holder = (ViewHolder) v;
        SettingsItem si = items.get(position);
        holder.tvName.setText(si.getName());
        holder.ivIcon.setImageResource(si.getIconResId());
        // The cast needs a GradientDrawable background; any other background, or none, ends up in
        // the catch and is only logged. Every bind picks a fresh colour with each channel from 0
        // to 254, so a row's colour changes each time it is rebound.
        try {
            ((GradientDrawable) (holder.ivIcon.getBackground())).setColor(Color.rgb(new Random().nextInt(255), new Random().nextInt(255), new Random().nextInt(255)));
        } catch (Exception e) {
            Logger.error("onBindViewHolder", e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int position) {
        // The second argument is RecyclerView's view type, not a position; every row inflates the
        // same layout.
        return new ViewHolder(LayoutInflater.from(vg.getContext()).inflate(R.layout.activity_settings_al_item, vg, false));
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
