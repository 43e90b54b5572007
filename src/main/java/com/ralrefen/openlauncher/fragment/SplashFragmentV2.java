/*
 * Only getLayoutRes differs; argument storage, view binding and image loading all come from the
 * parent.
 */
package com.ralrefen.openlauncher.fragment;

import com.launcher.launcher2022.R;

/**
 * One page of the second splash pager: SplashFragment in its own layout, bound by
 * SplashFragmentV2_ViewBinding.
 */
public class SplashFragmentV2 extends SplashFragment {
    /**
     * Built through withPreview, so the id lands under the key the parent reads.
     */
    public static SplashFragmentV2 newInstance(int previewRes) {
        return withPreview(new SplashFragmentV2(), previewRes);
    }

    @Override
    int getLayoutRes() {
        return R.layout.activity_splash_item_v2;
    }
}
