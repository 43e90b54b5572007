/*
 * Static helpers whose only state is the two battery icon tables. The default-launcher part has
 * two steps. show asks the user and reports a code, and setDefault then starts the matching system
 * screen, so code 1 fits setDefault(activity, true) and code 2 fits setDefault(activity, false).
 * The rest are independent readings: date parts in the default locale, the mobile network
 * generation, battery drawable selection, and whether a notification belongs in the notification
 * center.
 */
package app.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.launcher.launcher2022.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import utils.Logger;

/**
 * Asking to be the default home app, plus the small readings the status bar, lock screen and
 * notification center share: date parts, the mobile network type, battery icons and which
 * notifications are listed.
 */
public class DefaultLauncherHelper {

    /**
     * show calls it at most once per prompt, since a button press dismisses the dialog without
     * cancelling it.
     */
    public interface DefaultLauncherListener {
        /**
         * 1 the user wants this launcher as the default, 2 the user wants to choose another one,
         * 0 the prompt was closed without a choice.
         */
        void onResult(int type);
    }

    public static boolean isDefault(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY resolves to the home app the system would start. With no default set,
        // the result is the system chooser, whose package is not this one, so the answer is false.
        ResolveInfo ri = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return ri != null && ri.activityInfo != null && context.getPackageName().equals(ri.activityInfo.packageName);
    }

    /**
     * Asks to become the default home app, or, when it already is, whether to choose another.
     */
    public static void show(Activity activity, final DefaultLauncherListener listener) {
        // Read once before the dialog opens, so its text, buttons and result codes agree even if
        // the default changes while it is open.
        final boolean isDefault = isDefault(activity);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.default_launcher_title)
                .setMessage(isDefault ? R.string.default_launcher_msg_is_default : R.string.default_launcher_msg)
                .setPositiveButton(isDefault ? R.string.default_launcher_change : R.string.default_launcher_set,
                        (dialog, which) -> listener.onResult(isDefault ? 2 : 1))
                .setNegativeButton(R.string.cancel, (dialog, which) -> listener.onResult(0))
                .setOnCancelListener(dialog -> listener.onResult(0))
                .show();
    }

    /**
     * true asks the system to make this app the home app (the home role from Android 10, the home
     * settings before); false opens the home settings to pick another launcher.
     */
    public static void setDefault(Activity activity, boolean setThis) {
        Intent intent = new Intent(Settings.ACTION_HOME_SETTINGS);
        // Only becoming the default on API 29 or later uses the home role; every other case keeps
        // the home settings screen.
        if (setThis && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = activity.getSystemService(RoleManager.class);
            if (roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_HOME)) {
                // When the home role is unavailable, the home settings intent stays in place.
                intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_HOME);
            }
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // A device with no activity for the intent is logged, and nothing opens.
            Logger.e("setDefault", e);
        }
    }

    /**
     * 0 when the notification belongs in the notification center; 1 it is this app's own, 2 it
     * is ongoing (cannot be cleared), 3 it only summarises a group whose members are listed.
     */
    public static int checkNotification(Context context, StatusBarNotification sbn) {
        // The checks run in order, so this app's own ongoing notification reports 1, not 2.
        if (sbn.getPackageName().equals(context.getPackageName())) return 1;
        if (!sbn.isClearable()) return 2;
        // For example, a clearable group summary from another app gets 3, while the group's
        // members get 0.
        if ((sbn.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) != 0) return 3;
        return 0;
    }

    public static String getWeekday() {
        // A new formatter is made on each call, so a change of default locale shows on the next
        // call.
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date());
    }

    public static String getMonthName() {
        return new SimpleDateFormat("MMMM", Locale.getDefault()).format(new Date());
    }

    public static String getDayOfMonth() {
        // "d" has no leading zero, so the fifth of a month gives "5".
        return new SimpleDateFormat("d", Locale.getDefault()).format(new Date());
    }

    /**
     * The generation of the mobile data network ("2G" … "5G"), empty when unknown or unreadable.
     */
    @SuppressWarnings("deprecation")
    public static String getMobileNetworkType(Context context) {
        int type;
        try {
            // A missing service or permission throws and ends in the catch, which gives empty
            // text.
            type = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
        } catch (Exception e) {
            return "";
        }
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, the mobile network carried over Wi-Fi, is reported as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "";
        }
    }

    /**
     * Indexed by the step from getBatteryIcon, so both tables must hold exactly five entries.
     */
    private static final int[] BATTERY = {R.drawable.battery_0, R.drawable.battery_1, R.drawable.battery_2,
            R.drawable.battery_3, R.drawable.battery_4};
    private static final int[] BATTERY_WIDGET = {R.drawable.widget_battery_0, R.drawable.widget_battery_1,
            R.drawable.widget_battery_2, R.drawable.widget_battery_3, R.drawable.widget_battery_4};

    /**
     * The battery glyph for a level of 0-100 in five steps, from the widget set or the status bar
     * set.
     */
    public static int getBatteryIcon(int level, boolean widget) {
        // Integer division by 20, clamped to 0..4. For example, 19 gives 0, 55 gives 2, 100 gives
        // 5 clamped to 4, and -30 gives -1 clamped to 0.
        int step = Math.max(0, Math.min(4, level / 20));
        return widget ? BATTERY_WIDGET[step] : BATTERY[step];
    }

    public static void updateBatteryIcon(int level, boolean charging, ImageView imageView) {
        // Charging overrides the level, and the status bar set is always used here, never the
        // widget set.
        imageView.setImageResource(charging ? R.drawable.battery_charging : getBatteryIcon(level, false));
    }
}
