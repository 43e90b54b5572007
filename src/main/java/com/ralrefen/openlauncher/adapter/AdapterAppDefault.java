/*
 * Lists AppDefaultItem rows, each showing the item's name and the label of the app assigned to it,
 * and passes the tapped row's position to an AppDefaultListener. The listener gets only that
 * index, so it must look the item up in the same list it gave this adapter.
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

import com.ralrefen.openlauncher.model.AppDefaultItem;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import app.popup.LauncherSettings;

import androidx.core.content.ContextCompat;

import listener.AppDefaultListener;

public class AdapterAppDefault extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<AppDefaultItem> items = new ArrayList<>();
    /**
     * Null until setListener is called; taps before that do nothing.
     */
    private AppDefaultListener listener;

    public AdapterAppDefault(Context context, ArrayList<AppDefaultItem> items) {
        this.context = context;
        this.items = items;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.activity_settings_app_default_item_tvName)
        TextViewExt tvName;
        @BindView(R.id.activity_settings_app_default_item_tvApp)
        TextViewExt tvApp;
        @BindView(R.id.activity_settings_app_default_item_ivArrow)
        ImageView ivArrow;
        @BindView(R.id.line0)
        View line0;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is checked before it is reported, because getAdapterPosition is
                    // negative for a row no longer tied to adapter data.
                    if(getAdapterPosition() >= 0 && items.size() > getAdapterPosition()){
                        if(listener != null){
                            listener.onItemClick(getAdapterPosition());
                        }
                    }
                }
            });
            // The click listener above reads no bound field, so it can be set before this call;
            // the dark-mode tint below does need the bound views.
            ButterKnife.bind(this, itemView);

            // Checked once per holder, at creation.
            if(LauncherSettings.getInstance().isDarkMode()){
                ivArrow.setColorFilter(ContextCompat.getColor(context, R.color.Dark_TextColor));
                line0.setBackgroundColor(ContextCompat.getColor(context, R.color.white10));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        ViewHolder holder = (ViewHolder) v;
        AppDefaultItem si = items.get(position);
        // getName needs the context; the app label on the next line requires each item's getApp()
        // to be non-null.
        holder.tvName.setText(si.getName(context));
        holder.tvApp.setText(si.getApp().getLabel());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int position) {
        // The int argument is the view type; every row uses one layout.
        return new ViewHolder(LayoutInflater.from(vg.getContext()).inflate(R.layout.activity_settings_app_default_item, vg, false));
    }

    public void setListener(AppDefaultListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
