/*
 * Static helpers with no shared state, used by activities and views. They launch Home or an app's
 * launcher activity, show and hide the soft keyboard, list theme packs that answer an intent,
 * search a view tree by tag, and load stored icon files from the app's private files directory.
 * The icon readers return null rather than throw, so callers can fall back to another icon.
 */
package app.popup;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.theme.ItemIconPack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import utils.Logger;

/**
 * Activity-level helpers: opening Home and other apps, the keyboard, installed theme packs, and the
 * icons the user stored for an app (files/icons/&lt;package&gt;_&lt;class&gt;.png) or a shortcut
 * (files/shortcuts/&lt;item id&gt;.png).
 */
public class ActivityHelper {

    /**
     * Opens Home as the top of a fresh task, so the screen that called it can finish behind it.
     */
    public static void startLauncher(Activity activity) {
        Intent intent = new Intent(activity, Home.class);
        // CLEAR_TASK works only together with NEW_TASK; the pair removes every activity of the
        // task before Home starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * Fills list with the packages (other than this one) whose activities answer intent, such as
     * the theme packs' action com.launcher.ios11.iphonex.THEME, one entry per package.
     */
    public static void queryIconPacks(Context context, ArrayList<ItemIconPack> list, Intent intent) {
        PackageManager pm = context.getPackageManager();
        for (ResolveInfo ri : pm.queryIntentActivities(intent, 0)) {
            String packageName = ri.activityInfo.packageName;
            // This launcher's own activities are skipped even when they answer the intent.
            if (packageName.equals(context.getPackageName())) continue;
            boolean added = false;
            // The scan keeps one entry per package. A pack with two matching activities, or one
            // already in list, is added only once. Entries list held before the call are kept.
            for (ItemIconPack ip : list) {
                if (ip.getPackageName().equals(packageName)) added = true;
            }
            if (!added) list.add(new ItemIconPack(packageName, ri.loadLabel(pm).toString()));
        }
    }

    public static void startApp(Context context, App app) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(app.getPackageName(), app.getClassName()));
        // The flags match a start from a home screen: a new task when the app has none, otherwise
        // its existing task is brought forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }

    public static void showKeyboard(Context context, View view) {
        // Focus comes first, because showSoftInput acts on the view that has input focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the view's window token is used, so any view attached to the window will do.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Every view under root (at any depth) whose tag equals tag.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> List<T> findViewsByTag(ViewGroup root, String tag) {
        List<T> views = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // The comparison uses tag.equals, so a view whose tag is null or not an equal String
            // never matches. The unchecked cast trusts the caller's T, and a wrong T fails only
            // when an element is used as that type.
            if (tag.equals(child.getTag())) views.add((T) child);
            // Searches a child's subtree before its next sibling, so results come in depth-first
            // order. A matching ViewGroup is both added and searched.
            if (child instanceof ViewGroup) views.addAll(ActivityHelper.<T>findViewsByTag((ViewGroup) child, tag));
        }
        return views;
    }

    /**
     * The icon the user picked for an app, or null when none is stored.
     */
    public static Drawable getCustomIcon(Context context, String name) {
        // The name goes straight into the file name under getFilesDir(). No such file means null,
        // not an exception.
        return readDrawable(new File(context.getFilesDir(), "icons/" + name + ".png"));
    }

    /**
     * The icon stored for a desktop shortcut item, or null when none is stored.
     */
    public static Drawable getShortcutDrawable(Context context, String id) {
        return readDrawable(new File(context.getFilesDir(), "shortcuts/" + id + ".png"));
    }

    private static Drawable readDrawable(File file) {
        // A missing file returns null without logging. A file that exists but fails to load is
        // logged and also gives null. Drawable.createFromPath itself returns null for a file it
        // cannot decode.
        if (!file.exists()) return null;
        try {
            return Drawable.createFromPath(file.getPath());
        } catch (Exception e) {
            Logger.e("read icon " + file, e);
            return null;
        }
    }
}
