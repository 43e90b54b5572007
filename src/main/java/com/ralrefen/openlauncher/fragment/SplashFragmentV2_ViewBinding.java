/*
 * ButterKnife binding that sets the preview ImageView of SplashFragmentV2 from the inflated layout
 * and clears it on unbind.
 */
package com.ralrefen.openlauncher.fragment;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.launcher.launcher2022.R;

public class SplashFragmentV2_ViewBinding implements Unbinder {
    private SplashFragmentV2 target;

    @UiThread
    public SplashFragmentV2_ViewBinding(SplashFragmentV2 target, View source) {
        this.target = target;

        // Fails with an exception if the layout has no view with this id or it is not an
        // ImageView.
        target.ivPreview = Utils.findRequiredViewAsType(source, R.id.activity_splash_item_v2_ivDemo, "field 'ivPreview'", ImageView.class);
    }

    @Override
    public void unbind() {
        SplashFragmentV2 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // A second unbind throws, since target is null after the first.
        this.target = null;

        target.ivPreview = null;
    }
}
