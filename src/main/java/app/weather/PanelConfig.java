/*
 * The sizes are read from the real screen size once, when the class is first used. Both the
 * screen-off and lock-screen-hidden events go to one method that hides the control center panel.
 */
package app.weather;

import com.ralrefen.openlauncher.service.OverlayService;

import base.BaseApplication;

/**
 * Sizes of the control-center pull and the calls that close the panel when the device leaves the
 * screen the panel was opened on.
 */
public class PanelConfig {
    /**
     * Distance the panel content travels between closed (-screenHeight) and open (0).
     */
    public static float screenHeight = BaseApplication.getInstance().getScreenHeight();
    /**
     * The last part of the travel over which the panel fades in or out.
     */
    public static float fadeHeight = screenHeight / 5f;
    /**
     * Sideways drag on the edge handle that gives full panel opacity.
     */
    public static float dragDistance = BaseApplication.getInstance().getScreenWidth() / 3f;

    public static void onScreenOff() {
        hideControlCenter();
    }

    public static void onLockScreenHidden() {
        hideControlCenter();
    }

    /**
     * The null checks make both calls do nothing before the overlay service or its control center
     * exists. For example, a 2400 px screen fades the panel over its last 480 px.
     */
    private static void hideControlCenter() {
        if (OverlayService.overlayService != null && OverlayService.overlayService.controlCenter != null) {
            OverlayService.overlayService.controlCenter.setPanelVisible(false);
        }
    }
}
