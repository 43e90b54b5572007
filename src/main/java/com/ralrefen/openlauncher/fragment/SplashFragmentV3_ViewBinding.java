/*
 * ButterKnife binding that fills the preview and check ImageViews of SplashFragmentV3 from the
 * inflated layout and clears both on unbind.
 */
package com.ralrefen.openlauncher.fragment;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.launcher.launcher2022.R;

public class SplashFragmentV3_ViewBinding implements Unbinder {
    private SplashFragmentV3 target;

    @UiThread
    public SplashFragmentV3_ViewBinding(SplashFragmentV3 target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing or the view is not an ImageView, naming the
        // field in the message.
        target.ivPreview = Utils.findRequiredViewAsType(source, R.id.activity_splash_item_v3_ivDemo, "field 'ivPreview'", ImageView.class);
        target.ivCheck = Utils.findRequiredViewAsType(source, R.id.activity_splash_item_v3_ivCheck, "field 'ivCheck'", ImageView.class);
    }

    @Override
    public void unbind() {
        SplashFragmentV3 target = this.target;
        // Only the first unbind succeeds; later calls throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPreview = null;
        target.ivCheck = null;
    }
}
