/*
 * Supplies a RecyclerView of notifications. Row 0 is always a clock and lock header, and each
 * later row shows items[row - 1], so every index conversion here adds or subtracts one.
 * groupNotifications builds the list: recent notifications stand alone, while older ones are
 * merged per app behind a TITLE_OLD divider. The holders expand a GROUP into a TITLE_GROUP
 * followed by its entries, collapse it back, and cancel entries through
 * NotificationServiceCustom.myService before editing items and notifying the adapter. The bound
 * header is kept in header, so lock, media and time changes can reach it without rebinding the
 * list.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.model.SbnExtNew;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.widget.BlurViewNotification;
import com.ralrefen.openlauncher.widget.NHeader;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import androidx.core.content.ContextCompat;

import listener.NotificationActionListener;

import base.BaseApplication;

import utils.BackgroundTask;
import utils.CommonUtils;
import utils.Logger;

import app.popup.ActivityHelper;
import app.popup.DefaultLauncherHelper;
import app.popup.LauncherSettings;

public class NotificationAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows after the header, in display order; edited in place by the holders' click handlers, and
     * each edit is followed by a notify call.
     */
    public ArrayList<SbnExtNew> items = new ArrayList<>();
    private Context context;
    private PackageManager packageManager;
    private NotificationActionListener listener;
    /**
     * Selects the lock or unlock icon on the header and whether title rows get wallpaper-based
     * text colours; after construction it changes only through applyLockState.
     */
    private boolean unlocked = false;

    public NotificationAdapterNew(Context context, NotificationActionListener listener, boolean unlocked) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.listener = listener;
        this.unlocked = unlocked;
    }

    /**
     * Built with the thread that creates the adapter, so work posted here by clearAllNotifications
     * runs on that thread.
     */
    private Handler handler = new Handler();
    public static long animDuration = 120L;

    /**
     * Sorts the array in place, so the caller's array is reordered, and returns the rows to show.
     * Example, with ages A(app x, 2 min), B(app y, 20 min), D(app x, 30 min), C(app y, 40 min): A
     * is recent and goes to history. B starts a y entry and D starts an x entry, and C joins the y
     * entry. The result is [A, TITLE_OLD, y(B, C), x(D)].
     */
    public static ArrayList<SbnExtNew> groupNotifications(StatusBarNotification[] notifications) {
        ArrayList<SbnExtNew> groupList = new ArrayList<>();

        // Negating Long.compare puts larger post times, meaning newer ones, first, so each app's
        // old entry is created by its newest notification and groups appear newest first.
        Arrays.sort(notifications, new Comparator<StatusBarNotification>() {
            @Override
            public int compare(StatusBarNotification o1, StatusBarNotification o2) {
                return -Long.compare(o1.getPostTime(), o2.getPostTime());
            }
        });

        ArrayList<SbnExtNew> history = new ArrayList<>();

        for (StatusBarNotification sbn : notifications) {
            // Only notifications for which checkNotification returns 0 are listed; any other
            // result drops the notification from every row.
            if (DefaultLauncherHelper.checkNotification(BaseApplication.getContext(), sbn) == 0) {
                // Age is measured against the clock at call time, so the same notification can
                // move from the recent part into a group on a later call.
                long age = System.currentTimeMillis() - sbn.getPostTime();
                // notifications older than 15 minutes are grouped per app below the old title
                boolean isOld = age > 15 * 60000;
                if (isOld) {
                    boolean addInGroup = false;
                    // A linear search by package: the first matching entry takes the notification,
                    // and only a package with no entry yet gets a new one.
                    for (SbnExtNew sbnExtNew : groupList) {
                        if (sbnExtNew.getPackageName().equals(sbn.getPackageName())) {
                            addInGroup = true;
                            sbnExtNew.addSbn(sbn);
                            break;
                        }
                    }
                    if (!addInGroup) {
                        groupList.add(new SbnExtNew(sbn));
                    }
                } else {
                    history.add(new SbnExtNew(sbn));
                }
            }
        }
        // The divider is appended after the recent entries, so it ends up between them and the
        // groups, and it is left out when nothing is old.
        if (groupList.size() > 0) {
            history.add(new SbnExtNew(SbnExtNew.ITEM_TYPE.TITLE_OLD));
        }
        // Recent entries and the divider go in front of the old groups.
        groupList.addAll(0, history);
        return groupList;
    }


    /**
     * Cancels every notification held by a row's entry and removes the row. Used by swipes and by
     * the Clear buttons of item and group rows. The adapter position is shifted past the header; a
     * stale or header position makes items.get throw, and the outer catch logs it with nothing
     * changed. Notifications are cancelled only while the service is running, but the entry leaves
     * items either way.
     */
    public void swipeRemove(RecyclerView.ViewHolder viewHolder) {
        try {
            int position = viewHolder.getAdapterPosition() - 1;
            List<StatusBarNotification> list = items.get(position).getList();
            for (StatusBarNotification sbn : list) {
                if (NotificationServiceCustom.myService != null) {
                    // Key-based cancelling exists from API 21; older releases identify the
                    // notification by package, tag and id.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        NotificationServiceCustom.myService.cancelNotification(sbn.getKey());
                    } else {
                        NotificationServiceCustom.myService.cancelNotification(sbn.getPackageName(),
                                sbn.getTag(), sbn.getId());
                    }
                }
            }
            items.remove(position);

            try { //drop the old-notifications title if nothing follows it
                if (items.size() > 0) {
                    SbnExtNew lastItem = items.get(items.size() - 1);
                    if (lastItem.getType() == SbnExtNew.ITEM_TYPE.TITLE_OLD) {
                        items.remove(lastItem);
                    }
                }
            } catch (Exception e) {
                Logger.error("onSwipe Notification Adapter 0", e);
            }

            // A full refresh, since the entry and possibly the trailing divider have both gone.
            notifyDataSetChanged();
        } catch (Exception e) {
            Logger.error("onSwipe Notification Adapter", e);
        }
    }

    /**
     * Set on the first header bind and never reset; the post and setHeaderText methods below do
     * nothing while it is null.
     */
    private NHeader header = null;

    /**
     * Dispatches on the type from getItemViewType. Any exception, such as a position past the end
     * of items, is only logged, and the row keeps whatever a previous bind left in its views.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        try {
            // -1 is the header type and is not an ITEM_TYPE ordinal.
            if (viewType == -1) {
                HeaderHolder headerHolder = (HeaderHolder) holder;
                header = headerHolder.nHeader;

                // The header's time pattern follows the 24-hour setting and has no AM/PM part,
                // unlike the notification rows below.
                String timeFormat = LauncherSettings.getInstance().isUse24hTimeFormat() ? "kk:mm" : "hh:mm";
                String time = CommonUtils.formatTime(System.currentTimeMillis(), timeFormat);
                String date = DefaultLauncherHelper.getWeekday() + ", " + DefaultLauncherHelper.getMonthName() + " " + DefaultLauncherHelper.getDayOfMonth();
                headerHolder.nHeader.setTimeAndDate(time, date);

                if (NotificationServiceCustom.myService != null) {
                    // Passes the result of the service's checkMpController to the header on each
                    // bind; this is skipped while the service is not running.
                    headerHolder.nHeader.postMediaUpdate(NotificationServiceCustom.myService.checkMpController());
                }

                // A theme with header_custom_lock supplies its own lock and unlock drawables;
                // otherwise the built-in resources are used. In both cases unlocked picks between
                // the two.
                if (IconPackManager.get().themeConfig.notification.header_custom_lock) {
                    if (unlocked) {
                        headerHolder.nHeader.ivLock.setImageDrawable(IconPackManager.get().themeConfig.notification.getHeader_icon_unlock());
                    } else {
                        headerHolder.nHeader.ivLock.setImageDrawable(IconPackManager.get().themeConfig.notification.getHeader_icon_lock());
                    }
                } else {
                    if (unlocked) {
                        headerHolder.nHeader.ivLock.setImageResource(R.drawable.notification_ic_unlock);
                    } else {
                        headerHolder.nHeader.ivLock.setImageResource(R.drawable.notification_ic_lock);
                    }
                }
            } else if (viewType == SbnExtNew.ITEM_TYPE.NOTIFICATION.ordinal()) {
                ItemHolder itemHolder = (ItemHolder) holder;
                // Converts the adapter row to an items index by skipping the header.
                position--;
                SbnExtNew itemSbn = items.get(position);

                String timeFormat24h = "kk:mm";
                String timeFormat12h = "hh:mm a";
                String timeFormat = LauncherSettings.getInstance().isUse24hTimeFormat() ? timeFormat24h : timeFormat12h;
                itemHolder.tvTime.setText(CommonUtils.formatTime(itemSbn.getPostTime(), timeFormat));
                itemHolder.ivIcon.setImageDrawable(itemSbn.getIcon());

                // An empty title or message hides its view. The view is shown again explicitly
                // because a recycled holder may come from a row that hid it.
                if (TextUtils.isEmpty(itemSbn.getTitle())) {
                    itemHolder.tvTitle.setVisibility(View.GONE);
                } else {
                    itemHolder.tvTitle.setVisibility(View.VISIBLE);
                    itemHolder.tvTitle.setText(itemSbn.getTitle());
                }
                if (TextUtils.isEmpty(itemSbn.getMsg())) {
                    itemHolder.tvMsg.setVisibility(View.GONE);
                } else {
                    itemHolder.tvMsg.setVisibility(View.VISIBLE);
                    itemHolder.tvMsg.setText(itemSbn.getMsg());
                }

                itemHolder.ivIconSmall.setImageDrawable(itemSbn.getIconSmall());
            } else if (viewType == SbnExtNew.ITEM_TYPE.GROUP.ordinal()) {
                GroupHolder groupHolder = (GroupHolder) holder;
                // The same header offset, applied inline.
                SbnExtNew sbnExtNew = items.get(position - 1);
                String timeFormat = LauncherSettings.getInstance().isUse24hTimeFormat() ? "kk:mm" : "hh:mm a";
                groupHolder.tvTime.setText(CommonUtils.formatTime(sbnExtNew.getPostTime(), timeFormat));
                groupHolder.ivIcon.setImageDrawable(sbnExtNew.getIcon());
                if (TextUtils.isEmpty(sbnExtNew.getTitle())) {
                    groupHolder.tvTitle.setVisibility(View.GONE);
                } else {
                    groupHolder.tvTitle.setVisibility(View.VISIBLE);
                    groupHolder.tvTitle.setText(sbnExtNew.getTitle());
                }

                if (TextUtils.isEmpty(sbnExtNew.getMsg())) {
                    groupHolder.tvMsg.setVisibility(View.GONE);
                } else {
                    groupHolder.tvMsg.setVisibility(View.VISIBLE);
                    groupHolder.tvMsg.setText(sbnExtNew.getMsg());
                }
                groupHolder.ivIconSmall.setImageDrawable(sbnExtNew.getIconSmall());
            } else if (viewType == SbnExtNew.ITEM_TYPE.TITLE_GROUP.ordinal()) {
                TitleGroupViewHolder titleGroupViewHolder = (TitleGroupViewHolder) holder;
                try {
                    // The label comes from PackageManager. If the package cannot be resolved or
                    // the label is not a String, the exception is logged and the app-name view
                    // keeps its previous text.
                    String prodName = (String) packageManager.getApplicationLabel(
                            packageManager.getApplicationInfo(items.get(position - 1).getPackageName(), PackageManager.GET_META_DATA));
                    titleGroupViewHolder.tvAppName.setText(prodName.toUpperCase());
                } catch (Exception e) {
                    Logger.error("titleGroupViewHolder", e);
                }

                // Colours are set only when unlocked and no custom icon pack is active; otherwise
                // the text keeps the colour the layout or an earlier bind gave it.
                if (unlocked && !IconPackManager.get().customIconPack()) {
                    if (LauncherSettings.getInstance().isDarkWallpaper()) {
                        titleGroupViewHolder.tvAppName.setTextColor(Color.WHITE);
                    } else {
                        titleGroupViewHolder.tvAppName.setTextColor(ContextCompat.getColor(context, R.color.label_text_color_black));
                    }
                }
            } else if (viewType == SbnExtNew.ITEM_TYPE.TITLE_OLD.ordinal()) {
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                // The same colour rule as the group title, applied to the old-notifications
                // divider.
                if (unlocked && !IconPackManager.get().customIconPack()) {
                    if (LauncherSettings.getInstance().isDarkWallpaper()) {
                        titleViewHolder.tvTitle.setTextColor(Color.WHITE);
                    } else {
                        titleViewHolder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.label_text_color_black));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("onBindViewHolder Notification Adapter", e);
        }
    }

    /**
     * Maps view types back to layouts. Any type that is not -1, NOTIFICATION, GROUP or
     * TITLE_GROUP, which in this list means TITLE_OLD, gets the plain title layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int holderType) {
        if (holderType == -1) {
            return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item_header, parent, false));
        } else if (holderType == SbnExtNew.ITEM_TYPE.NOTIFICATION.ordinal()) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false));
        } else if (holderType == SbnExtNew.ITEM_TYPE.GROUP.ordinal()) {
            return new GroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_group, parent, false));
        } else if (holderType == SbnExtNew.ITEM_TYPE.TITLE_GROUP.ordinal()) {
            return new TitleGroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_group_title, parent, false));
        } else {
            return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_title, parent, false));
        }
    }

    /**
     * Runs the change through the header view's post, so it happens on the UI thread. Before any
     * header bind the new state is dropped, and later binds use the value from the constructor or
     * the last one applied.
     */
    public void postLockState(boolean unlocked) {
        if (header != null) {
            header.post(() -> applyLockState(unlocked));
        }
    }

    private void applyLockState(boolean unlocked) {
        // Stores the state and rebinds every row, because the header icon and the title text
        // colours both read unlocked.
        this.unlocked = unlocked;
        notifyDataSetChanged();
    }

    /**
     * Shows the header's media card and refreshes it from the session, or hides it when show is
     * false; like postLockState it does nothing until the header has been bound.
     */
    public void postMediaUpdate(boolean show) {
        if (header != null) {
            header.postMediaUpdate(show);
        }
    }

    /**
     * Posts a progress resync to the header, and only once a header has been bound.
     */
    public void postRefreshHeader() {
        if (header != null) {
            header.post(this::refreshHeader);
        }
    }

    private void refreshHeader() {
        // header is non-null here because postRefreshHeader checked it before posting and nothing
        // in this class sets it back to null.
        header.postProgressSync();
    }

    /**
     * Unlike the lock and refresh methods, this updates the header at once instead of posting.
     */
    public void setHeaderText(String time, String date) {
        if (header != null) {
            header.setTimeAndDate(time, date);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty items list still shows it.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is the header; every other row uses its entry's ITEM_TYPE ordinal, which
        // onCreateViewHolder maps back to a layout.
        if (position == 0) return -1;
        return items.get(position - 1).getType().ordinal();
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.nHeader)
        NHeader nHeader;

        public HeaderHolder(View itemView) {
            super(itemView);
            // An empty click listener makes the row clickable, so it takes taps itself without
            // doing anything.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Fills nHeader through the generated binding class; the returned Unbinder is not
            // kept.
            ButterKnife.bind(this, itemView);
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rlAll)
        RelativeLayout rlAll;
        @BindView(R.id.notification_item_tvTitle)
        TextViewExt tvTitle;
        @BindView(R.id.notification_item_tvMsg)
        TextViewExt tvMsg;

        @BindView(R.id.notification_item_ivIcon)
        ImageView ivIcon;
        @BindView(R.id.ivIconSmall)
        ImageView ivIconSmall;
        @BindView(R.id.notification_item_tvTime)
        TextViewExt tvTime;
        @BindView(R.id.ivBg)
        ImageView ivBg;
        @BindView(R.id.ivBgOptions)
        ImageView ivBgOptions;
        @BindView(R.id.tvOptions)
        TextViewExt tvOptions;
        @BindView(R.id.ivBgClear)
        ImageView ivBgClear;
        @BindView(R.id.tvClear)
        TextViewExt tvClear;

        /**
         * Styling is applied when the holder is created, not on each bind, so a theme or dark-mode
         * change reaches only holders created after it.
         */
        public ItemHolder(View v) {
            super(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Must run before the listeners below are attached, since the fields are null until
            // then.
            ButterKnife.bind(this, v);

            // Row tap opens, Options asks the listener, and Clear cancels the whole entry.
            rlAll.setOnClickListener(view -> onItemClick(view));
            tvOptions.setOnClickListener(view -> onItemOptionsClick(view));
            tvClear.setOnClickListener(view -> onItemClearClick(view));

            // A custom icon pack takes precedence over dark mode; with neither, the layout's own
            // colours stay.
            if (IconPackManager.get().customIconPack()) {
                tvTitle.setTextColor(IconPackManager.get().themeConfig.notification.getItem_title_color());
                tvTime.setTextColor(IconPackManager.get().themeConfig.notification.getItem_title_color());
                tvMsg.setTextColor(IconPackManager.get().themeConfig.notification.getItem_des_color());
                tvOptions.setTextColor(IconPackManager.get().themeConfig.notification.getItem_des_color());
                tvClear.setTextColor(IconPackManager.get().themeConfig.notification.getItem_des_color());

                tvTitle.setTypeFaceInt(IconPackManager.get().themeConfig.notification.item_title_typeface);
                tvMsg.setTypeFaceInt(IconPackManager.get().themeConfig.notification.item_des_typeface);
                tvOptions.setTypeFaceInt(IconPackManager.get().themeConfig.notification.item_title_typeface);
                tvClear.setTypeFaceInt(IconPackManager.get().themeConfig.notification.item_title_typeface);

                // With a custom pack, views tagged with the notification blur tag are removed from
                // their parents, and the theme's drawables are set on the background images
                // instead.
                if (v instanceof ViewGroup) {
                    List<BlurViewNotification> blurViews = ActivityHelper.findViewsByTag((ViewGroup) v, context.getString(R.string.blur_view_tag_notification));
                    for (BlurViewNotification blurView : blurViews) {
                        if (blurView.getParent() != null) {
                            ((ViewGroup) blurView.getParent()).removeView(blurView);
                        }
                    }
                }

                ivBg.setImageDrawable(IconPackManager.get().themeConfig.notification.getBackground_item().getDrawableBg());
                ivBgClear.setImageDrawable(IconPackManager.get().themeConfig.notification.getBackground_Menu().getDrawableBg());
                ivBgOptions.setImageDrawable(IconPackManager.get().themeConfig.notification.getBackground_Menu().getDrawableBg());
            } else if (LauncherSettings.getInstance().isDarkMode()) {
                tvTitle.setTextColor(ContextCompat.getColor(context, R.color.Dark_TextColor));
                tvMsg.setTextColor(ContextCompat.getColor(context, R.color.Dark_TextColor));
                tvOptions.setTextColor(ContextCompat.getColor(context, R.color.Dark_TextColor));
                tvClear.setTextColor(ContextCompat.getColor(context, R.color.Dark_TextColor));
            }
        }

        /**
         * Reports the entry's first notification to the listener and then drops the row locally;
         * it does not cancel the notification. A header row or an unbound holder (NO_POSITION, -1,
         * minus one gives -2) returns early. position + 1 converts back to the adapter row for the
         * removal animation.
         */
        private void onItemClick(View v) {
            int position = getAdapterPosition() - 1;
            if (position < 0) return;
            try {
                StatusBarNotification sbn = items.get(position).getList().get(0);
                if (sbn != null && listener != null) {
                    listener.onNotificationClick(sbn);
                }
                items.remove(position);
                notifyItemRemoved(position + 1);
            } catch (Exception ex) {
                Logger.error("itemHolder", ex);
            }
        }

        /**
         * Leaves items unchanged; only the listener is told which notification's options were
         * requested.
         */
        private void onItemOptionsClick(View v) {
            int position = getAdapterPosition() - 1;
            if (position < 0) return;
            try {
                StatusBarNotification sbn = items.get(position).getList().get(0);
                if (sbn != null && listener != null) {
                    listener.onOptionsRequested(sbn);
                }
            } catch (Exception ex) {
                Logger.error("itemHolder options", ex);
            }
        }

        /**
         * The same path as a swipe: every notification in the entry is cancelled and the row
         * removed.
         */
        private void onItemClearClick(View v) {
            swipeRemove(this);
        }
    }

    class GroupHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rlAll)
        RelativeLayout rlAll;
        @BindView(R.id.notification_group_ivIcon)
        ImageView ivIcon;
        @BindView(R.id.ivIconSmall)
        ImageView ivIconSmall;
        @BindView(R.id.notification_group_tvTitle)
        TextViewExt tvTitle;
        @BindView(R.id.notification_group_tvTime)
        TextViewExt tvTime;
        @BindView(R.id.notification_group_tvMsg)
        TextViewExt tvMsg;
        @BindView(R.id.ivBg)
        ImageView ivBg;
        @BindView(R.id.ivBgOptions)
        ImageView ivBgOptions;
        @BindView(R.id.tvOptions)
        TextViewExt tvOptions;
        @BindView(R.id.ivBgClear)
        ImageView ivBgClear;
        @BindView(R.id.tvClear)
        TextViewExt tvClear;

        /**
         * Built like ItemHolder but for a group entry; the same creation-time styling rules apply,
         * with the group background drawable.
         */
        public GroupHolder(View v) {
            super(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            ButterKnife.bind(this, v);
            rlAll.setOnClickListener(view -> onExpandClick(view));
            tvOptions.setOnClickListener(view -> onOptionsClick(view));
            tvClear.setOnClickListener(view -> onClearClick(view));

            // The group's Clear button gets its own label, since swipeRemove cancels every
            // notification in the group.
            tvClear.setText(R.string.notification_menu_clear_all);

            if (IconPackManager.get().customIconPack()) {
                tvTitle.setTextColor(IconPackManager.get().themeConfig.notification.getItem_title_color());
                tvTime.setTextColor(IconPackManager.get().themeConfig.notification.getItem_title_color());
                tvMsg.setTextColor(IconPackManager.get().themeConfig.notification.getItem_des_color());
                tvOptions.setTextColor(IconPackManager.get().themeConfig.notification.getItem_des_color());
                tvClear.setTextColor(IconPackManager.get().themeConfig.notification.getItem_des_color());
                tvTitle.setTypeFaceInt(IconPackManager.get().themeConfig.notification.item_title_typeface);
                tvMsg.setTypeFaceInt(IconPackManager.get().themeConfig.notification.item_des_typeface);
                tvOptions.setTypeFaceInt(IconPackManager.get().themeConfig.notification.item_title_typeface);
                tvClear.setTypeFaceInt(IconPackManager.get().themeConfig.notification.item_title_typeface);
                if (v instanceof ViewGroup) {
                    List<BlurViewNotification> blurViews = ActivityHelper.findViewsByTag((ViewGroup) v, context.getString(R.string.blur_view_tag_notification));
                    for (BlurViewNotification blurView : blurViews) {
                        if (blurView.getParent() != null) {
                            ((ViewGroup) blurView.getParent()).removeView(blurView);
                        }
                    }
                }
                ivBg.setImageDrawable(IconPackManager.get().themeConfig.notification.getBackground_group().getDrawableBg());
                ivBgClear.setImageDrawable(IconPackManager.get().themeConfig.notification.getBackground_Menu().getDrawableBg());
                ivBgOptions.setImageDrawable(IconPackManager.get().themeConfig.notification.getBackground_Menu().getDrawableBg());
            } else if (LauncherSettings.getInstance().isDarkMode()) {
                tvTitle.setTextColor(ContextCompat.getColor(context, R.color.Dark_TextColor));
                tvMsg.setTextColor(ContextCompat.getColor(context, R.color.Dark_TextColor));
                tvOptions.setTextColor(ContextCompat.getColor(context, R.color.Dark_TextColor));
                tvClear.setTextColor(ContextCompat.getColor(context, R.color.Dark_TextColor));
            }
        }

        /**
         * Replaces the GROUP entry with a TITLE_GROUP for the same package and inserts the group's
         * entries right after it. Example: a group at items index 2 (adapter row 3) holding 3
         * notifications changes row 3 into the title, puts the entries at items 3 to 5, and
         * reports rows 4 to 6 inserted. The inserted count comes from getList().size(), so
         * getListSbnExtNew is expected to yield one entry per notification.
         */
        private void onExpandClick(View v) {
            Logger.debug("GroupHolder onClick");
            int position = getAdapterPosition() - 1;
            if (position < 0) return;
            // Ignores a tap on a row whose entry has already been removed from items.
            if (items.size() <= position) return;
            try {
                SbnExtNew groupItem = items.get(position);
                items.set(position, new SbnExtNew(SbnExtNew.ITEM_TYPE.TITLE_GROUP, groupItem.getPackageName()));
                notifyItemChanged(position + 1);
                position++;
                items.addAll(position, groupItem.getListSbnExtNew());
                notifyItemRangeInserted(position + 1, groupItem.getList().size());
            } catch (Exception ex) {
                Logger.error("expand groupItem", ex);
            }
        }

        /**
         * Asks the listener for options on the group's first notification; items is not changed.
         */
        private void onOptionsClick(View v) {
            int position = getAdapterPosition() - 1;
            if (position < 0) return;
            if (items.size() <= position) return;
            try {
                SbnExtNew groupItem = items.get(position);
                StatusBarNotification sbn = groupItem.getList().get(0);
                if (sbn != null && listener != null) {
                    listener.onOptionsRequested(sbn);
                }
            } catch (Exception ex) {
                Logger.error("GroupHolder options", ex);
            }
        }

        private void onClearClick(View v) {
            swipeRemove(this);
        }
    }

    class TitleGroupViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.notification_group_title_tvAppName)
        TextViewExt tvAppName;
        @BindView(R.id.notification_group_title_showLess)
        LinearLayout llShowLess;
        @BindView(R.id.notification_group_title_ivDelete)
        ImageView ivDelete;
        @BindView(R.id.notification_group_title_ivCollapse)
        ImageView ivCollapse;
        @BindView(R.id.notification_group_title_tvCollapse)
        TextViewExt tvCollapse;

        public TitleGroupViewHolder(View v) {
            super(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            ButterKnife.bind(this, v);
            // Collapses an expanded group by merging the run of same-package NOTIFICATION entries
            // after the title into one entry that takes the title's place.
            llShowLess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition() - 1;
                    if (position < 0) return;
                    SbnExtNew itemSbnExtNew = items.get(position);
                    // Ignores the tap if this row's entry is no longer a group title.
                    if (itemSbnExtNew.getType() != SbnExtNew.ITEM_TYPE.TITLE_GROUP)
                        return;

                    // The collected notifications go into a single entry that takes the title
                    // row's place; addSbn makes it a GROUP once it holds two.
                    SbnExtNew newSbnExtNew = new SbnExtNew(SbnExtNew.ITEM_TYPE.NOTIFICATION);
                    int oldSize = items.size();
                    int index = position + 1;
                    // index stays put because each remove shifts the next entry into it. The walk
                    // stops at the end of the list or at the first entry of another type or
                    // package.
                    while (index < items.size()) {
                        SbnExtNew item = items.get(index);
                        if (item.getType() == SbnExtNew.ITEM_TYPE.NOTIFICATION && item.getPackageName().equals(itemSbnExtNew.getPackageName())) {
                            // Only each entry's first notification is carried into the merged
                            // entry.
                            if (item.getList().size() > 0)
                                newSbnExtNew.addSbn(item.getList().get(0));
                            items.remove(item);
                        } else {
                            break;
                        }
                    }
                    items.set(position, newSbnExtNew);
                    int newSize = items.size();
                    // This is the number of rows removed. For example, a title at index 5 followed
                    // by 3 entries leaves index at 6 and change at 3, so rows 7 to 9 (after the
                    // header row) are reported removed.
                    int change = oldSize - newSize;

                    notifyItemRangeRemoved(index + 1, change);
                    // The title row itself now shows the merged entry.
                    notifyItemChanged(position + 1);
                }
            });

            // Cancels and removes the title and every following entry of the same package,
            // stopping at the first entry of another package. The title entry is removed too but
            // cancels nothing, because only NOTIFICATION entries are cancelled.
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition() - 1;
                    if (position < 0) return;

                    SbnExtNew itemSbnExtNew = items.get(position);
                    if (itemSbnExtNew.getType() != SbnExtNew.ITEM_TYPE.TITLE_GROUP)
                        return;

                    int index = position;
                    while (index < items.size()) {
                        SbnExtNew item = items.get(index);
                        // Here the package alone decides whether the walk continues; the entry
                        // type only decides whether anything is cancelled.
                        if (item.getPackageName().equals(itemSbnExtNew.getPackageName())) {
                            if (item.getType() == SbnExtNew.ITEM_TYPE.NOTIFICATION) {
                                if (item.getList().size() > 0) {
                                    StatusBarNotification sbn = item.getList().get(0);
                                    if (NotificationServiceCustom.myService != null) {
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                            NotificationServiceCustom.myService.cancelNotification(sbn.getKey());
                                        } else {
                                            NotificationServiceCustom.myService.cancelNotification(sbn.getPackageName(),
                                                    sbn.getTag(), sbn.getId());
                                        }
                                    }
                                }
                            }
                            items.remove(item);
                        } else {
                            break;
                        }
                    }
                    // A full refresh, since any number of rows may have gone.
                    notifyDataSetChanged();
                }
            });

            // Theme styling happens once, at creation. title_icon_style 0 tints the built-in
            // delete icon with the theme colour; any other value swaps in the theme's own delete
            // drawable.
            if (IconPackManager.get().customIconPack()) {
                tvAppName.setTextColor(IconPackManager.get().themeConfig.notification.getTitle_text_color());

                //icon
                if (IconPackManager.get().themeConfig.notification.title_icon_style == 0) {
                    ivDelete.setColorFilter(IconPackManager.get().themeConfig.notification.getTitle_icon_color());
                } else {
                    ivDelete.setImageDrawable(IconPackManager.get().themeConfig.notification.getTitleIcDelete(R.drawable.notification_ic_delete));
                }

                // The layout's background for the show-less container must be a GradientDrawable,
                // or this cast throws while the holder is being created.
                GradientDrawable shape = (GradientDrawable) llShowLess.getBackground();
                shape.setColor(IconPackManager.get().themeConfig.notification.getTitle_text_color());
                tvCollapse.setTextColor(IconPackManager.get().themeConfig.notification.getTitle_less_text_color());
                ivCollapse.setColorFilter(IconPackManager.get().themeConfig.notification.getTitle_less_text_color());
            } else if (LauncherSettings.getInstance().isDarkMode()) {
                ivDelete.setColorFilter(Color.BLACK);
                llShowLess.setBackgroundResource(R.drawable.notification_collapse_bg_dark);
                ivCollapse.setColorFilter(ContextCompat.getColor(context, R.color.white));
                tvCollapse.setTextColor(ContextCompat.getColor(context, R.color.white60));

            } else {
                ivDelete.setColorFilter(Color.WHITE);
            }
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.notification_title_tvTitle)
        TextViewExt tvTitle;
        @BindView(R.id.notification_title_ivDelete)
        ImageView ivDelete;

        public TitleViewHolder(View v) {
            super(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            ButterKnife.bind(this, v);

            // Clears every entry above the TITLE_OLD divider and keeps the divider and all old
            // groups after it.
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling runs off the UI thread through BackgroundTask; items itself is
                    // only read here.
                    BackgroundTask.execute(() -> {
                        clearAllNotifications();
                    });
                }

                private void clearAllNotifications() {
                    List<SbnExtNew> allowList = new ArrayList<>();
                    boolean canClear = true;
                    // Iterates a copy of items. From the divider on, canClear stays false and each
                    // remaining entry is kept. Example: [A, B, TITLE_OLD, G] cancels A and B and
                    // keeps [TITLE_OLD, G]; with no divider, every entry is cancelled and the list
                    // ends up empty.
                    for (SbnExtNew item : new ArrayList<>(items)) {
                        if (item.getType() == SbnExtNew.ITEM_TYPE.TITLE_OLD) {
                            canClear = false;
                        }
                        if (!canClear) {
                            allowList.add(item);
                            continue;
                        }
                        // A failure while cancelling one entry is logged and the loop moves on;
                        // the entry is still dropped because it never reaches allowList.
                        try {
                            List<StatusBarNotification> sbnList = item.getList();
                            for (StatusBarNotification sbn : sbnList) {
                                if (NotificationServiceCustom.myService != null) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        NotificationServiceCustom.myService.cancelNotification(sbn.getKey());
                                    } else {
                                        NotificationServiceCustom.myService.cancelNotification(sbn.getPackageName(),
                                                sbn.getTag(), sbn.getId());
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            Logger.error("ivDelete", ex);
                        }
                    }
                    // items is replaced, and the list told, on the handler's thread, where the
                    // RecyclerView reads items, not on the background one.
                    handler.post(() -> refreshAdapter(allowList));
                }

                private void refreshAdapter(List<SbnExtNew> allowList) {
                    // Replaces the contents rather than the list object, so the same items
                    // reference stays in use.
                    items.clear();
                    items.addAll(allowList);
                    notifyDataSetChanged();
                }
            });

            // The same delete-icon and title-colour rules as the group title row, applied when the
            // holder is created.
            if (IconPackManager.get().customIconPack()) {
                tvTitle.setTextColor(IconPackManager.get().themeConfig.notification.getTitle_text_color());
                //icon
                if (IconPackManager.get().themeConfig.notification.title_icon_style == 0) {
                    ivDelete.setColorFilter(IconPackManager.get().themeConfig.notification.getTitle_icon_color());
                } else {
                    ivDelete.setImageDrawable(IconPackManager.get().themeConfig.notification.getTitleIcDelete(R.drawable.notification_ic_delete));
                }
            } else if (LauncherSettings.getInstance().isDarkMode()) {
                ivDelete.setColorFilter(Color.BLACK);
            } else {
                ivDelete.setColorFilter(Color.WHITE);
            }
        }
    }
}
