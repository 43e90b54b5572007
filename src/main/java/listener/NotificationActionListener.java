/*
 * Both callbacks hand over the row's StatusBarNotification, so the receiver can act on that
 * notification directly.
 */
package listener;

import android.service.notification.StatusBarNotification;

/** Row actions of the notification list: tap a notification, and ask for its options. */
public interface NotificationActionListener {
    void onNotificationClick(StatusBarNotification sbn);

    void onOptionsRequested(StatusBarNotification sbn);
}
