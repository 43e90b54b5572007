/*
 * Shows apps as rows with an icon and a label, and reports the tapped app to an
 * OnAppSelectedListener. The constructor takes the list and the listener. onCreateViewHolder
 * inflates touch_choose_app_item, installs the tap handler and tints line0 when dark mode is on.
 * onBindViewHolder copies the app's label and icon into the row.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.model.App;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import listener.OnAppSelectedListener;

import app.popup.LauncherSettings;

public class TouchAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OnAppSelectedListener listener;
    /**
     * The constructor replaces this with the caller's own list object, so the caller's later edits
     * appear once the adapter is notified; it must not be null, because getItemCount calls size().
     */
    private ArrayList<App> apps = new ArrayList<>();

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.touch_choose_app_item_ivIcon)
        ImageView ivIcon;
        @BindView(R.id.line0)
        View line0;
        @BindView(R.id.touch_choose_app_item_tvLabel)
        TextViewExt tvLabel;

        private ViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view2) {
                    // Taps are ignored when there is no listener or when the adapter position falls
                    // outside 0..size-1.
                    if (TouchAppsAdapter.this.listener != null && TouchAppsAdapter.this.apps.size() > ViewHolder.this.getAdapterPosition() && ViewHolder.this.getAdapterPosition() >= 0) {
                        TouchAppsAdapter.this.listener.onAppSelected(TouchAppsAdapter.this.apps.get(ViewHolder.this.getAdapterPosition()));
                    }
                }
            });
            ButterKnife.bind(this, view);
            // Checked once per holder, when it is created, so holders made before a dark mode
            // change keep the old color; in light mode line0 keeps the background from the layout.
            if (LauncherSettings.getInstance().isDarkMode()) {
                this.line0.setBackgroundColor(ContextCompat.getColor(TouchAppsAdapter.this.context, R.color.white10));
            }
        }
    }

    public TouchAppsAdapter(Context context, OnAppSelectedListener listener, ArrayList<App> apps) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast always holds, because onCreateViewHolder only creates this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        App app = this.apps.get(i);
        viewHolder.tvLabel.setText(app.getLabel());
        // The icon drawable comes straight from the App object, with no asynchronous loading.
        viewHolder.ivIcon.setImageDrawable(app.getIcon());
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.touch_choose_app_item, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.apps.size();
    }
}
