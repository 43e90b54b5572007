/*
 * Wraps one or more StatusBarNotifications under a single package. The title, text, post time and
 * large icon are all read from the first notification in the list. Title entries built from a type
 * alone hold no notifications, so those getters give null, or 0 for the post time. The app icon
 * comes from the package manager using the stored package name.
 */
package com.ralrefen.openlauncher.model;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.List;

import base.BaseApplication;

import utils.Logger;

/**
 * One row of the notification list: a single notification, a per-app group of older ones, the
 * title above an expanded group, or the title above the old groups. An entry that gathers a second
 * notification through addSbn becomes a GROUP.
 */
public class SbnExtNew {
    public enum ITEM_TYPE {
        NOTIFICATION, GROUP, TITLE_GROUP, TITLE_OLD
    }

    private ITEM_TYPE type;
    private String packageName;
    /**
     * Kept in the order added. Index 0 supplies everything shown, so a caller decides which
     * notification represents a group by adding it first.
     */
    private List<StatusBarNotification> list = new ArrayList<>();

    public SbnExtNew(StatusBarNotification sbn) {
        this.type = ITEM_TYPE.NOTIFICATION;
        addSbn(sbn);
    }

    public SbnExtNew(ITEM_TYPE type) {
        this.type = type;
    }

    public SbnExtNew(ITEM_TYPE type, String packageName) {
        this.type = type;
        this.packageName = packageName;
    }

    public void addSbn(StatusBarNotification sbn) {
        list.add(sbn);
        // A package name given to a constructor is kept; otherwise the first notification added
        // sets it, and later notifications do not change it.
        if (packageName == null) packageName = sbn.getPackageName();
        // Only a NOTIFICATION entry is promoted: its second addSbn turns it into a GROUP, while
        // adding to a TITLE_GROUP or TITLE_OLD entry leaves its type unchanged.
        if (type == ITEM_TYPE.NOTIFICATION && list.size() > 1) type = ITEM_TYPE.GROUP;
    }

    public ITEM_TYPE getType() {
        return type;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<StatusBarNotification> getList() {
        return list;
    }

    /** The entry's notifications as single NOTIFICATION entries, in the same order. */
    public List<SbnExtNew> getListSbnExtNew() {
        // Each new entry wraps one notification through the single-notification constructor and
        // stays NOTIFICATION, so a GROUP of three gives three single rows.
        List<SbnExtNew> result = new ArrayList<>();
        for (StatusBarNotification sbn : list) {
            result.add(new SbnExtNew(sbn));
        }
        return result;
    }

    public long getPostTime() {
        return list.isEmpty() ? 0 : list.get(0).getPostTime();
    }

    public String getTitle() {
        return getExtra(Notification.EXTRA_TITLE);
    }

    public String getMsg() {
        return getExtra(Notification.EXTRA_TEXT);
    }

    /** The app's icon. */
    public Drawable getIcon() {
        try {
            // Any failure, such as a package that is no longer installed, is logged and returns
            // null instead of throwing.
            return BaseApplication.getContext().getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            Logger.error("SbnExtNew getIcon", e);
            return null;
        }
    }

    /** The notification's own large icon (a contact photo, a cover), if it has one. */
    public Drawable getIconSmall() {
        if (list.isEmpty()) return null;
        Bitmap largeIcon = list.get(0).getNotification().largeIcon;
        // Wrapping the bitmap with the application's Resources gives the drawable that display's
        // density.
        return largeIcon == null ? null : new BitmapDrawable(BaseApplication.getContext().getResources(), largeIcon);
    }

    private String getExtra(String key) {
        if (list.isEmpty()) return null;
        Bundle extras = list.get(0).getNotification().extras;
        // Extras or the key may be missing, and either case gives null; toString turns a styled
        // CharSequence into plain text.
        CharSequence value = extras == null ? null : extras.getCharSequence(key);
        return value == null ? null : value.toString();
    }
}
