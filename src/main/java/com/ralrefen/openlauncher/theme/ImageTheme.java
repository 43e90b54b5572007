/*
 * When a custom icon pack is active, setBackgroundResource swaps the bundled toggle backgrounds
 * for the theme's drawables; any other ID, or no custom pack, falls through to the normal resource
 * lookup.
 */
package com.ralrefen.openlauncher.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.launcher.launcher2022.R;

/**
 * Round network toggle of the control center (airplane, mobile data, Wi-Fi, Bluetooth). With a
 * custom icon pack its backgrounds come from the theme: the plain circle for the off state and
 * the theme's enabled circle of the same toggle for the on state.
 */
public class ImageTheme extends ImageView {

    public ImageTheme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundResource(int resid) {
        if (IconPackManager.get().customIconPack()) {
            // This resource maps to the theme's plain circle.
            if (resid == R.drawable.cc_bg_bt_circle) {
                setBackground(IconPackManager.get().themeConfig.cc.getBackground_circle().getDrawableBg());
                return;
            }
            // Index into the theme's enabled circles: 0 airplane, 1 mobile data, 2 Wi-Fi, 3
            // Bluetooth. -1 means the resource has no themed version.
            int index = -1;
            if (resid == R.drawable.cc_bg_airplane_enable) {
                index = 0;
            } else if (resid == R.drawable.cc_bg_data_mobile_enable) {
                index = 1;
            } else if (resid == R.drawable.cc_bg_wifi_enable) {
                index = 2;
            } else if (resid == R.drawable.cc_bg_bluetooth_enable) {
                index = 3;
            }
            if (index >= 0) {
                setBackground(IconPackManager.get().themeConfig.cc.getBackground_circle_enable(index).getDrawableBg());
                return;
            }
        }
        // Reached without a custom pack, or for an ID not mapped above.
        super.setBackgroundResource(resid);
    }
}
