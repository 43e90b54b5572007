/*
 * ButterKnife binding that sets the preview ImageView of SplashFragment from the inflated layout
 * and clears it on unbind.
 */
package com.ralrefen.openlauncher.fragment;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.launcher.launcher2022.R;

public class SplashFragment_ViewBinding implements Unbinder {
    private SplashFragment target;

    @UiThread
    public SplashFragment_ViewBinding(SplashFragment target, View source) {
        this.target = target;

        // Throws if the id is missing from the layout or the view is not an ImageView.
        target.ivPreview = Utils.findRequiredViewAsType(source, R.id.activity_splash_item_ivPreview, "field 'ivPreview'", ImageView.class);
    }

    @Override
    public void unbind() {
        SplashFragment target = this.target;
        // Calling unbind twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPreview = null;
    }
}
