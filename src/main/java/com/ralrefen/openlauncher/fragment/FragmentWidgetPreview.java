/*
 * Shows the preview picture and name of one app widget provider. The provider and the views can
 * arrive in either order: setProviderInfo and the first onCreateView both call updatePreview.
 * updatePreview does nothing until the provider, both views and a context are present, so
 * whichever arrives last fills the page. The root view is inflated once and wrapped in a new frame
 * on each view creation.
 */
package com.ralrefen.openlauncher.fragment;

import android.appwidget.AppWidgetProviderInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class FragmentWidgetPreview extends Fragment {
    private View rootView;
    private FrameLayout container;
    @BindView(R.id.fragment_widget_preview_iv)
    ImageView ivPreview;
    @BindView(R.id.fragment_widget_preview_tvLabel)
    TextViewExt tvLabel;

    private AppWidgetProviderInfo providerInfo;

    private void updatePreview() {
        // Returns quietly while any input is absent; a later call fills the views.
        if (providerInfo == null || tvLabel == null || ivPreview == null || getContext() == null) {
            return;
        }
        // From Lollipop on, the preview is loaded as a drawable at extra-extra-high density and
        // the label is resolved through the package manager; older versions use the raw resource
        // id and the label field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivPreview.setImageDrawable(providerInfo.loadPreviewImage(getContext(), DisplayMetrics.DENSITY_XXHIGH));
        } else {
            ivPreview.setImageResource(providerInfo.previewImage);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tvLabel.setText(providerInfo.loadLabel(getContext().getPackageManager()));
        } else {
            tvLabel.setText(providerInfo.label);
        }
    }

    public void setProviderInfo(AppWidgetProviderInfo providerInfo) {
        this.providerInfo = providerInfo;
        updatePreview();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached root can have only one parent, so the old frame is emptied before the root is
        // added to a new one.
        if (this.container != null) {
            this.container.removeAllViews();
            this.container = null;
        }
        this.container = new FrameLayout(getActivity());
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_widget_preview, container, false);
            ButterKnife.bind(this, rootView);
            setupViews();
        }
        this.container.addView(rootView);
        return this.container;
    }

    private void setupViews() {
        updatePreview();
    }
}
