/*
 * Shows theme preview images in a RecyclerView, one cell for each string in the public previews
 * list. onCreateViewHolder inflates activity_theme_detail_item and binds ivPreview.
 * onBindViewHolder hands the string at that position to Glide, which loads it into the cell.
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

import com.bumptech.glide.Glide;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import base.BaseApplication;

public class ThemePreviewAdapter extends RecyclerView.Adapter<ThemePreviewAdapter.ViewHolder> {
    private Context context;
    /**
     * Each entry goes straight to Glide's load(String), so it may be a URL, a file path or a URI
     * string; notify the adapter after editing the list.
     */
    public ArrayList<String> previews = new ArrayList<>();

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivPreview)
        ImageView ivPreview;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view2) {
                }
            });
            ButterKnife.bind(this, view);
        }
    }

    public ThemePreviewAdapter(Context context) {
        this.context = context;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // No placeholder is set, so a cell stays blank until its image loads; into() cancels any
        // earlier load on a recycled view.
        Glide.with(BaseApplication.getContext()).load(this.previews.get(i)).into(viewHolder.ivPreview);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_theme_detail_item, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.previews.size();
    }
}
