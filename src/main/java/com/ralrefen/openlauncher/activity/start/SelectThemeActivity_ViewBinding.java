package com.ralrefen.openlauncher.activity.start;

import binding.ViewFinder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

/**
 * Fills SelectThemeActivity's view fields by writing them directly, so it must stay in that
 * activity's package. Unlike the V2 and V3 bindings, it also fills tvTitleSwipe.
 */
public class SelectThemeActivity_ViewBinding implements Unbinder {
    private SelectThemeActivity target;

    public SelectThemeActivity_ViewBinding(SelectThemeActivity target, View source) {
        this.target = target;

        target.tvStart = ViewFinder.findViewAsType(source, R.id.tvStart, "field 'tvStart'", TextViewExt.class);
        target.vp = ViewFinder.findViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
        target.tvTitleSwipe = ViewFinder.findViewAsType(source, R.id.tvTitleSwipe, "field 'tvTitleSwipe'", TextViewExt.class);
        target.rlActionbar = ViewFinder.findViewAsType(source, R.id.rlActionbar, "field 'rlActionbar'", RelativeLayout.class);
        target.llBack = ViewFinder.findViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);

        // Field names and view ids differ here: tvMsg, pb and cbFullscreen use the longer
        // select_theme_ and activity_select_theme_ ids.
        target.tvMsg = ViewFinder.findViewAsType(source, R.id.select_theme_tvMsg, "field 'tvMsg'", TextViewExt.class);
        target.pb = ViewFinder.findViewAsType(source, R.id.activity_select_theme_pb, "field 'pb'", ProgressBar.class);
        target.cbFullscreen = ViewFinder.findViewAsType(source, R.id.activity_select_theme_cbFullscreen, "field 'cbFullscreen'", AppCompatCheckBox.class);
    }
}
