/*
 * Builds a time string, in 24-hour or 12-hour form as the settings choose, and a "weekday, month
 * day" date string, then passes both to the overlay lock screen.
 */
package app.popup;

import android.content.Context;

import com.ralrefen.openlauncher.service.OverlayService;

import utils.CommonUtils;

/**
 * Keeps the overlay lock screen's clock current while it is hidden or the screen was off, so it
 * shows the right time and date when it appears.
 */
public class LockScreenHelper {

    public static void refresh(Context context) {
        // Does nothing before the overlay service or its lock screen exists.
        if (OverlayService.overlayService == null || OverlayService.overlayService.lockScreen == null) return;
        String time = CommonUtils.formatTime(System.currentTimeMillis(), LauncherSettings.getInstance().isUse24hTimeFormat() ? "kk:mm" : "hh:mm");
        String date = DefaultLauncherHelper.getWeekday() + ", " + DefaultLauncherHelper.getMonthName() + " " + DefaultLauncherHelper.getDayOfMonth();
        OverlayService.overlayService.lockScreen.updateTime(time, date);
    }
}
