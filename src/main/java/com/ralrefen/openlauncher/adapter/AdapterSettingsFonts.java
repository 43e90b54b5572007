/*
 * Lists font styles as selectable rows, each showing the style's display name and a sample in that
 * typeface. Each row has a heart toggle for favorites, and the font in use gets a check and a
 * highlighted background. A row click hands the chosen style to the listener, while the heart
 * flips the favorite flag in the shared font store and redraws every row. Both favorite and
 * current-font state are read from that store on each bind, so the adapter keeps no selection
 * state of its own.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huyanh.base.dao.BaseTypeface;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import listener.FontSelectListener;

import app.popup.LauncherSettings;

import utils.DimensionHelper;

public class AdapterSettingsFonts extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private FontSelectListener listener;
    /**
     * The constructor replaces this with the caller's list by reference; its size drives
     * getItemCount and its index order sets the row order.
     */
    private ArrayList<BaseTypeface.STYLE> styles = new ArrayList<>();

    public AdapterSettingsFonts(Context context, ArrayList<BaseTypeface.STYLE> styles, FontSelectListener listener) {
        this.context = context;
        this.listener = listener;
        this.styles = styles;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.activity_settings_fonts_item_all)
        RelativeLayout rlAll;
        @BindView(R.id.activity_settings_fonts_item_tvTitle)
        TextView tvTitle;
        @BindView(R.id.activity_settings_fonts_item_ivCheck)
        ImageView ivCheck;
        @BindView(R.id.activity_settings_fonts_item_tvDemo)
        TextView tvDemo;
        @BindView(R.id.activity_settings_fonts_item_ivFavorite)
        ImageView ivFavorite;

        public ViewHolder(View view) {
            super(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selection is forwarded only when the adapter position gives an index inside styles.
                    if (getAdapterPosition() >= 0 && styles.size() > getAdapterPosition()) {
                        if (listener != null) {
                            listener.onFontSelected(styles.get(getAdapterPosition()));
                        }
                    }
                }
            });
            // Binding must come before the heart listener and the dark-mode tint below, because
            // ivFavorite is null until the views are found.
            ButterKnife.bind(this, view);
            ivFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() >= 0 && styles.size() > getAdapterPosition()) {
                        // The new flag is the negation of the stored one, so a style that is not a
                        // favorite becomes one and the reverse; notifyDataSetChanged then redraws
                        // the heart in every row, not just this one.
                        boolean isFavourite = !DimensionHelper.getFontStore().isFavorite(styles.get(getAdapterPosition()).name());
                        DimensionHelper.getFontStore().setFavorite(styles.get(getAdapterPosition()).name(), isFavourite);
                        notifyDataSetChanged();
                    }
                }
            });
            // The tint is applied only when the holder is created, so a later dark-mode switch
            // does not retint holders already in use.
            if (LauncherSettings.getInstance().isDarkMode())
                ivFavorite.setColorFilter(ContextCompat.getColor(context, R.color.Dark_TextColor));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        BaseTypeface.STYLE style = styles.get(position);
        vh.tvTitle.setText(style.getRealName());
        vh.tvTitle.setTypeface(style.getRegular());

        vh.tvDemo.setTypeface(style.getRegular());

        // The favorite and current-font checks compare the store against style.name(), not the
        // getRealName() text shown in the title.
        if (DimensionHelper.getFontStore().isFavorite(style.name())) {
            vh.ivFavorite.setImageResource(R.drawable.settings_fonts_ic_heart_fill);
        } else {
            vh.ivFavorite.setImageResource(R.drawable.settings_fonts_ic_heart_border);
        }

        // Every branch sets the check visibility, background and title color, because recycled
        // holders keep whatever the previous row set.
        if (DimensionHelper.getFontStore().getCurrentFont().equals(style.name())) {
            vh.ivCheck.setVisibility(View.VISIBLE);
            vh.rlAll.setBackgroundResource(R.drawable.settings_fonts_item_bg_using);
            vh.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.green));
        } else {
            vh.ivCheck.setVisibility(View.GONE);
            // Rows not in use get a background and title color chosen by the dark-mode setting at
            // bind time.
            if (LauncherSettings.getInstance().isDarkMode()) {
                vh.rlAll.setBackgroundResource(R.drawable.settings_fonts_item_bg_dark);
                vh.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.Dark_TextColor));
            } else {
                vh.rlAll.setBackgroundResource(R.drawable.settings_fonts_item_bg);
                vh.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.Light_TextColor));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_settings_fonts_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return styles.size();
    }
}
