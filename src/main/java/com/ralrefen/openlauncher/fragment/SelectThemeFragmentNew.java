/*
 * Shows one theme choice from a SelectThemeItem as a preview image, a check icon and a styled
 * label. onCreateView inflates the item layout only once, binds its views with ButterKnife and
 * fills them through bind(); later calls reuse that same itemView inside a new FrameLayout.
 * showSelected and showUnselected swap the preview and the check icon, and the fullScreen flag
 * picks between the full-screen and normal preview drawables. These methods touch the bound views,
 * so they work only after onCreateView has run.
 */
package com.ralrefen.openlauncher.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.model.SelectThemeItem;
import com.launcher.launcher2022.R;

import utils.Logger;

import app.popup.LauncherSettings;

public class SelectThemeFragmentNew extends Fragment {

    @BindView(R.id.activity_select_theme_item_ivPreview)
    ImageView ivPreview;
    @BindView(R.id.activity_select_theme_item_ivCb)
    ImageView ivCb;
    @BindView(R.id.activity_select_theme_item_tvStyle)
    TextView tvStyle;

    private View itemView;
    private FrameLayout container;
    private SelectThemeItem item;
    /**
     * Read once when the instance is created, so later setting changes are seen only through
     * setFullScreen.
     */
    private boolean fullScreen = LauncherSettings.getInstance().isDesktopFullscreen();

    public void bind() {
        // The check icon is reset before the null test, so a fragment without an item still shows
        // the unselected mark.
        ivCb.setImageResource(R.drawable.select_theme_ic_unselect);
        if (item == null) return;
        if (fullScreen) {
            ivPreview.setImageDrawable(item.getPreviewFullScreen());
        } else {
            ivPreview.setImageDrawable(item.getPreview());
        }
        tvStyle.setTypeface(item.getTypeface());
        tvStyle.setText(item.getLabel());
    }

    public void showSelected() {
        // Any exception here, such as from a null item or views not yet bound, is logged and not
        // thrown.
        try {
            if (fullScreen) {
                ivPreview.setImageDrawable(item.getPreviewSelectedFullScreen());
            } else {
                ivPreview.setImageDrawable(item.getPreviewSelected());
            }
            ivCb.setImageResource(R.drawable.splash_v3_ic_check);
        } catch (Exception e) {
            Logger.error("select theme", e);
        }
    }

    /**
     * Only stores the flag and does not redraw; the next bind or show call uses it.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        Logger.d("setFullscreen " + this.fullScreen);
    }

    public void showUnselected() {
        try {
            if (fullScreen) {
                ivPreview.setImageDrawable(item.getPreviewFullScreen());
            } else {
                ivPreview.setImageDrawable(item.getPreview());
            }
            ivCb.setImageResource(R.drawable.select_theme_ic_unselect);
        } catch (Exception e) {
            Logger.error("unSelect theme", e);
        }
    }

    public SelectThemeFragmentNew() {
    }

    /**
     * After the system recreates a fragment it uses the no-argument constructor, so item can be
     * null; bind() handles that case.
     */
    @SuppressLint("ValidFragment")
    public SelectThemeFragmentNew(SelectThemeItem item) {
        this.item = item;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A View can have only one parent, so the old container gives up itemView before it is
        // added to the new one.
        if (this.container != null) {
            this.container.removeAllViews();
            this.container = null;
        }
        this.container = new FrameLayout(getActivity());
        // bind() runs only on first inflation, so an item set later through setItem shows only
        // after bind() is called again.
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.activity_select_theme_item, container, false);
            ButterKnife.bind(this, itemView);
            bind();
        }
        this.container.addView(itemView);
        return this.container;
    }

    public SelectThemeItem getItem() {
        return item;
    }

    public void setItem(SelectThemeItem item) {
        this.item = item;
    }
}
