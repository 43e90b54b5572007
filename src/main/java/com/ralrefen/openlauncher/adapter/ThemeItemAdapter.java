/*
 * Lists themes as cells that show a name and a Glide-loaded thumbnail, and opens
 * ThemeDetailActivity for the tapped theme. Callers fill the public items list. onCreateViewHolder
 * inflates a cell and wires its tap handler once, and onBindViewHolder fills the cell for a
 * position. The tap handler reads the same list at the holder's current position. The tapped
 * item's id reaches the detail screen as the "id" intent extra.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.activity.ThemeDetailActivity;
import com.ralrefen.openlauncher.theme.ThemeCategory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import base.BaseApplication;

public class ThemeItemAdapter extends RecyclerView.Adapter<ThemeItemAdapter.ViewHolder> {
    private Context context;
    /**
     * Read on every bind and every tap, so after it changes the RecyclerView must be notified, or
     * positions and counts stop matching what is on screen.
     */
    public ArrayList<ThemeCategory.ThemeItem> items = new ArrayList<>();

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivThumb)
        ImageView ivThumb;
        @BindView(R.id.tvName)
        TextViewExt tvName;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view2) {
                    // The index from getAdapterPosition() is used only if it lies in 0..size-1, so a negative or
                    // out-of-range value makes the tap do nothing.
                    if (ThemeItemAdapter.this.items.size() > ViewHolder.this.getAdapterPosition() && ViewHolder.this.getAdapterPosition() >= 0) {
                        Intent intent = new Intent(ThemeItemAdapter.this.context, ThemeDetailActivity.class);
                        intent.putExtra("id", ThemeItemAdapter.this.items.get(ViewHolder.this.getAdapterPosition()).getId());
                        ThemeItemAdapter.this.context.startActivity(intent);
                    }
                }
            });
            // Fills ivThumb and tvName through the generated binding class, so both are set before
            // the holder is first bound.
            ButterKnife.bind(this, view);
        }
    }

    public ThemeItemAdapter(Context context) {
        this.context = context;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        ThemeCategory.ThemeItem themeItem = this.items.get(i);
        viewHolder.tvName.setText(themeItem.getName());
        // The placeholder shows until the thumbnail loads, and into() drops any load still pending
        // on a recycled ImageView, so an old thumbnail cannot land in a reused cell.
        Glide.with(BaseApplication.getContext()).load(themeItem.getThumb()).apply(new RequestOptions().placeholder(R.drawable.place_holder_more_app_thumbnail)).into(viewHolder.ivThumb);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the cell itself; the parent is still
        // passed so that the layout's size params apply.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_theme_category_item, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }
}
