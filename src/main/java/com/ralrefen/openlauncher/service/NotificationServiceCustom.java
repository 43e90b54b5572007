/*
 * Connects the system notification listener and its media sessions to the overlay panels that
 * OverlayService holds. When the listener connects, it publishes itself in myService, listens for
 * active-session changes and pushes a first media state and notification refresh. Each posted or
 * removed notification then triggers a full refresh of the notification center. checkMpController
 * tracks one session controller at a time and moves the shared callback between controllers. The
 * callback drives a one-second main-thread timer that refreshes the media card while playing.
 * disconnect undoes all of this and can run twice, once on disconnect and again on destroy.
 */
package com.ralrefen.openlauncher.service;

import android.content.ComponentName;
import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.List;

import utils.Logger;

/**
 * The notification listener: while it is connected, myService is this service. It feeds the
 * notification center with the active notifications and follows the active media session, whose
 * controller the notification center and control center use.
 */
public class NotificationServiceCustom extends NotificationListenerService {
    /**
     * Set in onListenerConnected and cleared by disconnect, but only while it still points at this
     * instance.
     */
    public static NotificationServiceCustom myService;

    /**
     * The tracked controller, or null. closeMpController can leave it set with its callback
     * already unregistered.
     */
    private MediaController mediaController;
    /**
     * Main-looper handler: the session listener, the controller callback and the progress timer
     * all run on it, so views are touched only on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    // While playing, the media card's position and volume are refreshed every second.
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (OverlayService.overlayService != null && OverlayService.overlayService.notificationCenter != null) {
                OverlayService.overlayService.notificationCenter.adapter.postRefreshHeader();
            }
            // Reposts itself, so the refresh repeats every second until stopTimer removes it.
            handler.postDelayed(this, 1000);
        }
    };

    private final MediaController.Callback mpCallback = new MediaController.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            // Any state other than playing, including a null state, stops the timer. The card is
            // refreshed either way so it shows the new state.
            if (state != null && state.getState() == PlaybackState.STATE_PLAYING) {
                startTimer();
            } else {
                stopTimer();
            }
            updateMediaViews(true);
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            updateMediaViews(true);
        }

        @Override
        public void onSessionDestroyed() {
            // The session is gone: stop the timer, drop the callback and hide the cards. The
            // controller is then forgotten so the next checkMpController picks a fresh session.
            closeMpController();
            mediaController = null;
        }
    };

    /**
     * Ignores the list it receives and queries again through checkMpController, so the card shows
     * or hides depending on whether any session remains.
     */
    private final MediaSessionManager.OnActiveSessionsChangedListener sessionsListener = controllers -> updateMediaViews(checkMpController());

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        myService = this;
        try {
            // getActiveSessions and this listener take the component of this notification
            // listener. A failure here is only logged, and the card then changes only through
            // checkMpController calls.
            getMediaSessionManager().addOnActiveSessionsChangedListener(sessionsListener, getComponent(), handler);
        } catch (Exception e) {
            Logger.e("NotificationServiceCustom sessions listener", e);
        }
        updateMediaViews(checkMpController());
        refreshNotificationCenter();
    }

    @Override
    public void onListenerDisconnected() {
        // Each step tolerates a second run from onDestroy: removal failures are swallowed, and
        // myService is cleared only while it is this instance.
        disconnect();
        super.onListenerDisconnected();
    }

    @Override
    public void onDestroy() {
        disconnect();
        super.onDestroy();
    }

    private void disconnect() {
        try {
            getMediaSessionManager().removeOnActiveSessionsChangedListener(sessionsListener);
        } catch (Exception ignore) {
        }
        closeMpController();
        mediaController = null;
        // A newer instance may already have replaced the static reference; clearing it only when
        // it is this one keeps the newer one reachable.
        if (myService == this) myService = null;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The event itself is not used; the whole list is rebuilt.
        refreshNotificationCenter();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        refreshNotificationCenter();
    }

    public MediaController getMediaController() {
        return mediaController;
    }

    /**
     * Follows the first active media session (the system lists the most important first) and
     * tells whether there is one.
     */
    public boolean checkMpController() {
        try {
            List<MediaController> controllers = getMediaSessionManager().getActiveSessions(getComponent());
            MediaController controller = controllers.isEmpty() ? null : controllers.get(0);
            // The controller is swapped when there is no session, none is tracked yet, or the
            // first session's token differs. If the same session is still first, nothing changes
            // and its callback stays registered.
            if (controller == null || mediaController == null
                    || !controller.getSessionToken().equals(mediaController.getSessionToken())) {
                if (mediaController != null) mediaController.unregisterCallback(mpCallback);
                mediaController = controller;
                if (controller != null) {
                    controller.registerCallback(mpCallback, handler);
                    // The callback reports only later changes, so a session that is already
                    // playing when picked up starts the timer here.
                    if (controller.getPlaybackState() != null && controller.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                        startTimer();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("checkMpController", e);
        }
        // An exception leaves the previous controller in place, and that controller's presence
        // decides the result.
        return mediaController != null;
    }

    public void stopTimer() {
        handler.removeCallbacks(progressTask);
    }

    private void startTimer() {
        // Removing first keeps a single pending task, so repeated play events never stack timers.
        // The first tick comes one second after starting.
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, 1000);
    }

    /**
     * Hides the media cards and stops listening to the session, whose controller stays available
     * to stop the player; registerCallbackAgain follows the active session again.
     */
    public void closeMpController() {
        stopTimer();
        // mediaController itself is kept; callers that want it gone set it to null afterwards.
        if (mediaController != null) mediaController.unregisterCallback(mpCallback);
        updateMediaViews(false);
    }

    public void registerCallbackAgain() {
        // Clearing the field forces checkMpController to take the first session and register the
        // callback again. This holds even for the same session whose callback closeMpController
        // removed.
        mediaController = null;
        updateMediaViews(checkMpController());
    }

    /** show: the media card shows the session (NHeader.postMediaUpdate), else it hides. */
    private void updateMediaViews(boolean show) {
        // The overlay service may not be running, and a panel may be disabled; each panel is
        // updated only if it exists.
        if (OverlayService.overlayService == null) return;
        if (OverlayService.overlayService.notificationCenter != null) {
            OverlayService.overlayService.notificationCenter.adapter.postMediaUpdate(show);
        }
        if (OverlayService.overlayService.controlCenter != null) {
            OverlayService.overlayService.controlCenter.refreshMediaControlsState();
        }
    }

    private void refreshNotificationCenter() {
        if (OverlayService.overlayService != null && OverlayService.overlayService.notificationCenter != null) {
            OverlayService.overlayService.notificationCenter.refreshNotifications();
        }
    }

    private MediaSessionManager getMediaSessionManager() {
        return (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
    }

    private ComponentName getComponent() {
        return new ComponentName(this, NotificationServiceCustom.class);
    }
}
