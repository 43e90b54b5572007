/*
 * ButterKnife binding for SelectThemeActivityV3, found by name when the activity calls
 * ButterKnife.bind(this). The constructor resolves each view id in the given root and assigns it
 * to the matching package-private field. unbind() clears those fields and can run only once.
 */
package com.ralrefen.openlauncher.activity.start;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SelectThemeActivityV3_ViewBinding implements Unbinder {
    private SelectThemeActivityV3 target;

    /**
     * Each lookup throws if the layout lacks the id or holds a view of another type; the field
     * description goes into the message.
     */
    public SelectThemeActivityV3_ViewBinding(SelectThemeActivityV3 target, View source) {
        this.target = target;

        target.tvStart = Utils.findRequiredViewAsType(source, R.id.tvStart, "field 'tvStart'", TextViewExt.class);
        target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
        target.rlActionbar = Utils.findRequiredViewAsType(source, R.id.rlActionbar, "field 'rlActionbar'", RelativeLayout.class);
        target.llBack = Utils.findRequiredViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);

        target.tvMsg = Utils.findRequiredViewAsType(source, R.id.select_theme_tvMsg, "field 'tvMsg'", TextViewExt.class);
        target.pb = Utils.findRequiredViewAsType(source, R.id.activity_select_theme_pb, "field 'pb'", ProgressBar.class);
        target.cbFullscreen = Utils.findRequiredViewAsType(source, R.id.activity_select_theme_cbFullscreen, "field 'cbFullscreen'", AppCompatCheckBox.class);
    }

    @Override
    public void unbind() {
        SelectThemeActivityV3 target = this.target;
        // The first unbind() nulls target, so calling it again throws here rather than clearing
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvStart = null;
        target.vp = null;
        target.rlActionbar = null;
        target.llBack = null;
        target.tvMsg = null;
        target.pb = null;
        target.cbFullscreen = null;
    }
}
