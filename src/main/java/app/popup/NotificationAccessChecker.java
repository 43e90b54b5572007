/*
 * Splits the setting's colon-separated list of flattened component names, and reports access when
 * any entry belongs to this app's package, whichever listener class it names.
 */
package app.popup;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Whether the user has enabled this app's notification listener (Settings: notification access),
 * read from the secure setting that lists the enabled listeners.
 */
public class NotificationAccessChecker {
    public static boolean isGranted(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        // A null or empty setting means no listener is enabled.
        if (TextUtils.isEmpty(enabled)) return false;
        for (String name : enabled.split(":")) {
            // Entries that cannot be parsed give null and are skipped.
            ComponentName cn = ComponentName.unflattenFromString(name);
            if (cn != null && cn.getPackageName().equals(context.getPackageName())) return true;
        }
        return false;
    }
}
