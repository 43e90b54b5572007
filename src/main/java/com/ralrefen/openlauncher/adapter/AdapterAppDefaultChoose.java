/*
 * Shows App entries with icon and label so the user can pick one, and reports the picked row's
 * position to an AppChoiceListener. That position indexes the apps list the caller passed in,
 * which the adapter holds by reference.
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

import com.ralrefen.openlauncher.model.App;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import listener.AppChoiceListener;

public class AdapterAppDefaultChoose extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<App> apps = new ArrayList<>();
    /**
     * Null until setListener is called; without a listener, taps are dropped.
     */
    private AppChoiceListener listener;

    public AdapterAppDefaultChoose(Context context, ArrayList<App> apps) {
        this.context = context;
        this.apps = apps;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.activity_settings_app_default_item_choose_iv)
        ImageView iv;
        @BindView(R.id.activity_settings_app_default_item_choose_tv)
        TextViewExt tv;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips the click when the adapter position is negative or past the end of apps.
                    if(getAdapterPosition() >= 0 && apps.size() > getAdapterPosition()){
                        if(listener != null){
                            listener.onItemClick(getAdapterPosition());
                        }
                    }
                }
            });
            // Binding after the click listener is fine here, because the listener only uses apps
            // and the position.
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        ViewHolder holder = (ViewHolder) v;
        App app = apps.get(position);
        // Icon and label are read from the App at bind time; after changing an App, notify the
        // adapter so its row is redrawn.
        holder.iv.setImageDrawable(app.getIcon());
        holder.tv.setText(app.getLabel());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int position) {
        // The int argument is the view type; one layout serves every row.
        return new ViewHolder(LayoutInflater.from(vg.getContext()).inflate(R.layout.activity_settings_app_default_item_choose, vg, false));
    }

    public void setListener(AppChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
