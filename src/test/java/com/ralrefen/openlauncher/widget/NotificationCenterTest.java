/*
 * Robolectric tests that feed a fixed set of status bar notifications to the listener service and
 * check what the notification center, held by the overlay service, lists and lays out. setUp
 * builds both services and posts seven notifications with set ages and flags. It connects the
 * listener only after that, then shows the center and drains the main looper. Each test drives
 * rows through clicks, swipes or direct calls. It then compares rows(), the adapter's entries,
 * with active(), what the listener still holds. Row lookups idle the looper first, so pending
 * adapter changes are laid out before a view holder is read.
 */
package com.ralrefen.openlauncher.widget;

import static com.ralrefen.openlauncher.TestUtil.installApp;
import static com.ralrefen.openlauncher.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.adapter.NotificationAdapterNew;
import com.ralrefen.openlauncher.model.SbnExtNew;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.service.OverlayService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.PlaybackInfoBuilder;
import org.robolectric.shadows.ShadowMediaController;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.popup.AppManager;
import app.popup.LauncherSettings;

/**
 * The listener service feeds the notification center that OverlayService holds; its list
 * (NotificationAdapterNew) and header (NHeader) are driven through their own views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class NotificationCenterTest {
    /**
     * Source packages for the posted notifications; NEWS posts twice so that its two old entries
     * can fold into one group.
     */
    private static final String MAIL = "com.example.mail", CHAT = "com.example.chat", NEWS = "com.example.news",
            SHOP = "com.example.shop", PLAYER = "com.example.player";
    private Application app;
    private ServiceController<OverlayService> overlay;
    private ServiceController<NotificationServiceCustom> listener;
    /**
     * Read from the overlay service's static instance, so it must be fetched again whenever the
     * overlay service is rebuilt, as the icon pack test does.
     */
    private NotificationCenter center;
    private RecyclerView rcView;

    @Before
    public void setUp() {
        app = Application.getInstance();
        // Settings are changed before the overlay service is built; the icon pack test likewise
        // changes a setting and then rebuilds the service.
        LauncherSettings.getInstance().setControlCenterEnabled(false);
        LauncherSettings.getInstance().setNotificationCenterEnabled(true);
        overlay = Robolectric.buildService(OverlayService.class).create();
        listener = Robolectric.buildService(NotificationServiceCustom.class).create();
        // recent: mail (2 min) and chat (5 min); old: two of news, one of shop; never listed: an
        // ongoing one and the launcher's own
        post(MAIL, 1, "Mail", 2, 0);
        post(CHAT, 2, "Chat", 5, 0);
        post(NEWS, 3, "News 1", 20, 0);
        post(NEWS, 4, "News 2", 30, 0);
        post(SHOP, 5, "Shop", 60, 0);
        post("com.example.nav", 6, "Driving", 1, Notification.FLAG_ONGOING_EVENT);
        post(app.getPackageName(), 7, "Own", 1, 0);
        // Called after every post, so the listener's first read of active notifications sees all
        // seven; the ongoing "Driving" and the launcher's own "Own" stay active but never appear
        // in rows().
        listener.get().onListenerConnected();
        // The static instance was set by the create() call above, which is why this line must come
        // after it.
        center = OverlayService.overlayService.notificationCenter;
        rcView = center.findViewById(R.id.rcView);
        center.show();
        idle();
    }

    @After
    public void tearDown() {
        listener.destroy();
        overlay.destroy();
    }

    /**
     * The content intent's action is "open." plus the title, so a test can tell which notification
     * was opened. The id doubles as the PendingIntent request code, so each intent stays distinct.
     * The post time is now minus minutesAgo minutes, e.g. 20 gives 1,200,000 ms earlier. Extra
     * flags are OR-ed in after build(), so setAutoCancel's flag is kept.
     */
    private void post(String pkg, int id, String title, int minutesAgo, int flags) {
        Notification n = new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.star_on)
                .setContentTitle(title).setContentText(title + " text").setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(app, id, new Intent("open." + title), PendingIntent.FLAG_IMMUTABLE)).build();
        n.flags |= flags;
        shadowOf(listener.get()).addActiveNotification(new StatusBarNotification(pkg, pkg, id, null, 0, 0, n,
                Process.myUserHandle(), null, System.currentTimeMillis() - minutesAgo * 60000L));
    }

    private static void idle() {
        // Advances main looper time by 500 ms, running posted and delayed tasks due in that span,
        // which covers the center's layout passes and list updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private NotificationAdapterNew adapter() {
        return center.adapter;
    }

    /** Each entry's type and, for notifications and groups, the title of its newest. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // A null title yields just the type name, e.g. TITLE_OLD; otherwise type and title, e.g.
        // GROUP:News 1.
        for (SbnExtNew item : adapter().items) {
            rows.add(item.getTitle() == null ? item.getType().name() : item.getType().name() + ":" + item.getTitle());
        }
        return rows;
    }

    /** The laid-out row at an adapter position, checked against the entry it shows. */
    private View row(int position) {
        // Adapter position 0 is the header, which rows() does not list, so position n shows items
        // entry n-1, e.g. row(1) is Mail, items.get(0). The view type check catches a holder still
        // bound to a stale entry.
        idle();
        RecyclerView.ViewHolder holder = rcView.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        assertEquals(adapter().getItemViewType(position), holder.getItemViewType());
        return holder.itemView;
    }

    private List<String> active() {
        List<String> titles = new ArrayList<>();
        for (StatusBarNotification sbn : listener.get().getActiveNotifications()) {
            titles.add(sbn.getNotification().extras.getString(Notification.EXTRA_TITLE));
        }
        return titles;
    }

    private void swipe(View row) {
        // A drag from x=20 to x=320 at the row's vertical middle: ten 30 px moves 16 ms apart,
        // then the up event at 176 ms. The two seconds of looper time that follow let the
        // dismissal finish before asserting.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rcView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int i = 1; i <= 10; i++) {
            rcView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 20 + i * 30, y, 0));
        }
        rcView.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, 320, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A user's tap in the middle of a seek bar. */
    private static void tap(View bar) {
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same centre point, so the bar sees a tap at half its
        // width rather than a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void recentSingleAndOldGroupedPerAppWithHeaderAndStatus() {
        // With the ages from setUp, Mail (2 min) and Chat (5 min) are listed singly. News (20 and
        // 30 min) and Shop (60 min) fall under the old title. The two News entries become one
        // GROUP named after its newest, News 1, whose item list holds both.
        assertEquals(Arrays.asList("NOTIFICATION:Mail", "NOTIFICATION:Chat", "TITLE_OLD", "GROUP:News 1", "NOTIFICATION:Shop"), rows());
        assertEquals(2, adapter().items.get(3).getList().size());
        assertEquals("Mail", text(row(1), R.id.notification_item_tvTitle));
        assertEquals("Mail text", text(row(1), R.id.notification_item_tvMsg));
        View group = row(4);
        assertEquals("News 1", text(group, R.id.notification_group_tvTitle));
        assertEquals(app.getString(R.string.notification_menu_clear_all), text(group, R.id.tvClear));

        // the minute tick's time and date reach the header in that order
        center.updateTimeAndStatus("10:42", "Monday, June 1", 0, 2, "", false, true);
        View header = row(0);
        assertEquals("10:42", text(header, R.id.tvTime));
        assertEquals("Monday, June 1", text(header, R.id.tvDate));
        assertEquals(View.VISIBLE, center.findViewById(R.id.statusBar_ivWifi).getVisibility());
        assertEquals(View.VISIBLE, center.findViewById(R.id.statusBar_ivAirPlace).getVisibility());

        // the header's lock follows the lock state
        assertEquals(R.drawable.notification_ic_unlock, shadowOf(((ImageView) header.findViewById(R.id.ivLock)).getDrawable()).getCreatedFromResId());
        // Passing false swaps the header's lock icon from the unlock drawable to the lock one.
        adapter().postLockState(false);
        assertEquals(R.drawable.notification_ic_lock, shadowOf(((ImageView) row(0).findViewById(R.id.ivLock)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapOpensOptionsShowSettingsClearAndSwipeCancel() {
        // Tapping Chat's row fires its content intent and hides the center. Because the
        // notification is auto-cancel, it also leaves the listener.
        row(2).findViewById(R.id.rlAll).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("open.Chat", opened.getAction());
        assertEquals(View.GONE, center.getVisibility());
        assertFalse(active().contains("Chat"));
        // the rows left behind are in their places
        center.setVisibility(View.VISIBLE);
        assertEquals("Mail", text(row(1), R.id.notification_item_tvTitle));
        row(2);

        center.show();
        assertEquals("NOTIFICATION:Mail", rows().get(0));
        row(1).findViewById(R.id.tvOptions).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(MAIL, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        center.show();
        // Clearing Mail removes the last recent entry, so the recent section vanishes and
        // TITLE_OLD becomes the first entry.
        row(1).findViewById(R.id.tvClear).performClick();
        assertFalse(active().contains("Mail"));
        assertEquals(Arrays.asList("TITLE_OLD", "GROUP:News 1", "NOTIFICATION:Shop"), rows());

        // After the clear, position 1 is TITLE_OLD, 2 the News group and 3 Shop.
        swipe(row(3));
        assertFalse(active().contains("Shop"));
        assertEquals(Arrays.asList("TITLE_OLD", "GROUP:News 1"), rows());
        // the last old group swiped away takes the old title with it
        swipe(row(2));
        assertFalse(active().contains("News 1") || active().contains("News 2"));
        // Once the group goes, no old entry is left, and the old title leaves with it, emptying
        // the list.
        assertEquals(0, adapter().items.size());
    }

    @Test
    public void groupExpandsShowsLessAndDeletes() {
        // Installing the app gives the group title a label to show, which the expanded title
        // displays as NEWS.
        installApp(NEWS, NEWS + ".Main", "News");

        // Expanding replaces the GROUP entry with a TITLE_GROUP followed by each member. That
        // pushes Shop from position 5 to 7.
        row(4).findViewById(R.id.rlAll).performClick();
        assertEquals(Arrays.asList("NOTIFICATION:Mail", "NOTIFICATION:Chat", "TITLE_OLD", "TITLE_GROUP",
                "NOTIFICATION:News 1", "NOTIFICATION:News 2", "NOTIFICATION:Shop"), rows());
        assertEquals("NEWS", text(row(4), R.id.notification_group_title_tvAppName));
        assertEquals("News 2", text(row(6), R.id.notification_item_tvTitle));
        assertEquals("Shop", text(row(7), R.id.notification_item_tvTitle));

        row(4).findViewById(R.id.notification_group_title_showLess).performClick();
        assertEquals(Arrays.asList("NOTIFICATION:Mail", "NOTIFICATION:Chat", "TITLE_OLD", "GROUP:News 1", "NOTIFICATION:Shop"), rows());
        assertEquals("News 1", text(row(4), R.id.notification_group_tvTitle));
        assertEquals("Shop", text(row(5), R.id.notification_item_tvTitle));

        // The group is expanded again because the delete button lives on the expanded group's
        // title row.
        row(4).findViewById(R.id.rlAll).performClick();
        row(4).findViewById(R.id.notification_group_title_ivDelete).performClick();
        assertEquals(Arrays.asList("NOTIFICATION:Mail", "NOTIFICATION:Chat", "TITLE_OLD", "NOTIFICATION:Shop"), rows());
        // Only the two News notifications are cancelled; Driving and Own remain active though
        // never listed.
        assertEquals(Arrays.asList("Mail", "Chat", "Shop", "Driving", "Own"), active());
        assertEquals("Shop", text(row(4), R.id.notification_item_tvTitle));
    }

    @Test
    public void aTapOnHomesStatusBarOpensTheCenter() {
        // The center is hidden first, so its visibility afterwards can only come from the status
        // bar tap.
        center.hide(false);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.statusBar).performClick();
        idle();
        assertEquals(View.VISIBLE, center.getVisibility());
    }

    @Test
    public void oldTitleDeleteClearsTheRecentOnesAboveIt() throws Exception {
        // Position 3 is TITLE_OLD; its delete cancels Mail and Chat, the recent ones above it.
        row(3).findViewById(R.id.notification_title_ivDelete).performClick();
        // a worker thread cancels them, but the list the RecyclerView reads changes only on the
        // main thread
        for (long end = System.currentTimeMillis() + 60000; active().contains("Chat") && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        // Without a main looper idle, the adapter still holds all five entries even though the
        // cancels are done.
        assertEquals(5, adapter().items.size());
        // Three entries plus the header make four laid-out children.
        waitFor(() -> adapter().items.size() == 3 && rcView.getChildCount() == 4);
        assertEquals(Arrays.asList("TITLE_OLD", "GROUP:News 1", "NOTIFICATION:Shop"), rows());
        assertEquals(Arrays.asList("News 1", "News 2", "Shop", "Driving", "Own"), active());
        assertEquals("News 1", text(row(2), R.id.notification_group_tvTitle));
    }

    @Test
    public void aCustomPackTakesOutTheBlurViewsAndStylesTheRows() {
        installApp("com.example.pack", "com.example.pack.Main", "Pack");
        // The pack is set and the overlay service rebuilt, so the new center is built with the
        // pack in place; the old center's view references are replaced below.
        LauncherSettings.getInstance().setIconPack("com.example.pack");
        overlay.destroy();
        overlay = Robolectric.buildService(OverlayService.class).create();
        center = OverlayService.overlayService.notificationCenter;
        rcView = center.findViewById(R.id.rcView);
        center.show();

        String blurTag = app.getString(R.string.blur_view_tag_notification);
        assertEquals(null, row(0).findViewById(R.id.blurView));
        assertEquals(null, row(1).findViewWithTag(blurTag));
        assertEquals(null, row(4).findViewWithTag(blurTag));
        row(4).findViewById(R.id.rlAll).performClick();
        // Expansion still works with the pack, showing the show-less control on the group title.
        assertEquals(View.VISIBLE, row(4).findViewById(R.id.notification_group_title_showLess).getVisibility());
    }

    @Test
    public void mediaCardShowsTheSessionAndSendsTransportControls() {
        List<String> sent = new ArrayList<>();
        // the player's side of the session: records what the controller sends it
        ISessionController player = (ISessionController) Proxy.newProxyInstance(ISessionController.class.getClassLoader(),
                new Class<?>[]{ISessionController.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "asBinder": return new Binder();
                        case "getPackageName": return PLAYER;
                        case "sendMediaButton": sent.add("key " + ((KeyEvent) args[1]).getKeyCode()); return true;
                        default:
                            if (!method.getName().contains("Callback")) sent.add(method.getName());
                            if (method.getReturnType() == int.class) return 0;
                            if (method.getReturnType() == long.class) return 0L;
                            return method.getReturnType() == boolean.class ? (Object) false : null;
                    }
                });
        MediaController controller = new MediaController(app, new MediaSession.Token(Process.myUid(), player));
        ShadowMediaController shadow = shadowOf(controller);
        shadow.setPackageName(PLAYER);
        shadow.setPlaybackInfo(PlaybackInfoBuilder.newBuilder().setMaxVolume(15).setCurrentVolume(5).build());
        shadow.setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 75900, 1f).build());
        shadow.setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Singer").putString(MediaMetadata.METADATA_KEY_ALBUM, "Album")
                .putLong(MediaMetadata.METADATA_KEY_DURATION, 215400).build());
        // Drops anything logged while the controller was being set up, so later checks see only
        // what the center sends.
        sent.clear();
        // Adding the controller to the shadow session manager is what lets the center find an
        // active session.
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(controller);
        idle();

        View header = row(0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.cl_all).getVisibility());
        assertEquals("Song", text(header, R.id.tvLabel));
        assertEquals("Singer - Album", text(header, R.id.tvArtist));
        // Duration 215400 ms is 215 s, shown as 3:35; position 75900 ms is 75 s, shown as 1:15, so
        // spare milliseconds are dropped.
        assertEquals("3:35", text(header, R.id.tvDuration));
        assertEquals("1:15", text(header, R.id.tvPosition));
        // while playing, the service's timer brings the position up every second
        shadow.setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 95000, 1f).build());
        // 1100 ms lets one second-long tick pass, which picks up the new 95000 ms position, 1:35.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("1:35", text(header, R.id.tvPosition));
        assertEquals(R.drawable.notification_ic_unlock, shadowOf(((ImageView) header.findViewById(R.id.ivLock)).getDrawable()).getCreatedFromResId());
        sent.clear();
        tap(header.findViewById(R.id.sbVolume));
        tap(header.findViewById(R.id.sbPosition));
        // A tap on the volume bar and then on the position bar reaches the session as setVolumeTo
        // and then seekTo.
        assertEquals(Arrays.asList("setVolumeTo", "seekTo"), sent);
        sent.clear();

        header.findViewById(R.id.ivPlayPause).performClick();
        header.findViewById(R.id.ivNext).performClick();
        header.findViewById(R.id.ivPrev).performClick();
        idle();
        // Each button calls its transport control directly and also queues a media key. All three
        // direct calls are logged before any key because the keys arrive only when the looper
        // idles.
        assertEquals(Arrays.asList("pause", "next", "previous", "key " + KeyEvent.KEYCODE_MEDIA_PAUSE,
                "key " + KeyEvent.KEYCODE_MEDIA_NEXT, "key " + KeyEvent.KEYCODE_MEDIA_PREVIOUS), sent);

        // a new track from the session's callback
        shadow.executeOnMetadataChanged(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song 2").build());
        shadow.setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song 2").build());
        idle();
        assertEquals("Song 2", text(header, R.id.tvLabel));

        // close stops the player and hides the card until the service looks again a second later,
        // also right after a play/pause tap, whose queued key the hiding drops
        sent.clear();
        header.findViewById(R.id.ivPlayPause).performClick();
        header.findViewById(R.id.ivClose).performClick();
        // Runs only the tasks already due without advancing time, so the card is still hidden when
        // checked. The play/pause key queued just before is dropped, leaving pause, stop and the
        // STOP key.
        shadowOf(Looper.getMainLooper()).idle();
        // CLOSE is no media session key, so only STOP goes through the session
        assertEquals(Arrays.asList("pause", "stop", "key " + KeyEvent.KEYCODE_MEDIA_STOP), sent);
        assertEquals(View.GONE, header.findViewById(R.id.cl_all).getVisibility());
        // Two seconds covers the service's next check for a session, which shows the card again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, header.findViewById(R.id.cl_all).getVisibility());

        // a tap on the card opens the player's app
        installApp(PLAYER, PLAYER + ".Main", "Player");
        // The refresh makes the newly installed player visible to AppManager, so a tap on the card
        // can resolve its launch activity.
        AppManager.getInstance(app).refresh();
        header.findViewById(R.id.cl_all).performClick();
        assertEquals(new ComponentName(PLAYER, PLAYER + ".Main"), shadowOf(app).getNextStartedActivity().getComponent());
        assertEquals(View.GONE, center.getVisibility());
    }
}
