/*
 * ButterKnife binding that fills the three view fields of SelectThemeFragmentNew from an inflated
 * layout and clears them again in unbind.
 */
package com.ralrefen.openlauncher.fragment;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.launcher.launcher2022.R;

public class SelectThemeFragmentNew_ViewBinding implements Unbinder {
    private SelectThemeFragmentNew target;

    @UiThread
    public SelectThemeFragmentNew_ViewBinding(SelectThemeFragmentNew target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has another type; the quoted text names the
        // field in that error.
        target.ivPreview = Utils.findRequiredViewAsType(source, R.id.activity_select_theme_item_ivPreview, "field 'ivPreview'", ImageView.class);
        target.ivCb = Utils.findRequiredViewAsType(source, R.id.activity_select_theme_item_ivCb, "field 'ivCb'", ImageView.class);
        target.tvStyle = Utils.findRequiredViewAsType(source, R.id.activity_select_theme_item_tvStyle, "field 'tvStyle'", TextView.class);
    }

    @Override
    public void unbind() {
        SelectThemeFragmentNew target = this.target;
        // unbind works once; a second call throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPreview = null;
        target.ivCb = null;
        target.tvStyle = null;
    }
}
