/*
 * Represents one launchable activity, built either from a ResolveInfo or from an explicit label,
 * package and class name. The label, package and class are resolved on first use and kept in
 * fields, and equality and hashing use only package and class. Icons come, in order, from a stored
 * custom icon, an icon pack through IconPackManager, built-in drawables, or the package manager.
 * The search key and first letter are derived from the label and cached, and resetEdit clears
 * them.
 */
package com.ralrefen.openlauncher.model;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.ThemeActivity;
import com.ralrefen.openlauncher.activity.WeatherActivity;
import com.ralrefen.openlauncher.activity.settings.SettingsActivity;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.launcher.launcher2022.R;

import androidx.core.content.res.ResourcesCompat;

import utils.CommonUtils;
import utils.Logger;

import app.popup.ActivityHelper;
import app.popup.EffectTypes;
import app.popup.ItemDatabase;

import drawable.DrawableWrapper;

public class App {
    @SuppressLint("StaticFieldLeak")
    private Context context;
    public ResolveInfo info;

    /**
     * An empty string means not yet resolved; the getters fill these on first use.
     */
    private String label = "", packageName = "", className = "";
    private String labelSearch, firstChar;
    private int categoryId = -1;

    public App(Context context, ResolveInfo info) {
        this.info = info;
        this.context = context;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality uses package and class only, matching hashCode, so App works as a key in hash
        // maps and sets.
        return obj instanceof App && getPackageName().equals(((App) obj).getPackageName()) && getClassName().equals(((App) obj).getClassName());
    }

    /**
     * A stored custom icon, looked up by "package_class", wins; with an icon pack active it goes
     * to IconPackManager together with getBack for this app's item, otherwise it is wrapped as is.
     */
    public synchronized Drawable getIcon() {
        Drawable icon = ActivityHelper.getCustomIcon(context, getPackageName() + "_" + getClassName());
        if (icon != null) {
            if (IconPackManager.get().customIconPack()) {
                return IconPackManager.get().getIcon(icon, IconPackManager.get().getBack(Item.newAppItem(this)));
            } else {
                return new DrawableWrapper(icon);
            }
        }
        return getIconDefault();
    }

    /**
     * An icon pack takes priority. Without a ResolveInfo, only the weather and theme activities
     * get icons, and any other class returns null.
     */
    public synchronized Drawable getIconDefault() {
        if (IconPackManager.get().customIconPack()) {
            return IconPackManager.get().getIcon(this);
        }
        // Chooses between the two built-in drawable variants for the entries below.
        boolean customIcon = ((Application) context.getApplicationContext()).hasCustomIcons();
        if (info == null) {
            if (className.equals(WeatherActivity.class.getName())) {
                return customIcon ? getDrawable(R.drawable.ic_ios_weather) : getDrawable(R.drawable.ic_android_weather);
            } else if (className.equals(ThemeActivity.class.getName())) {
                return customIcon ? getDrawable(R.drawable.ic_ios_theme) : getDrawable(R.drawable.ic_android_theme);
            }
            return null;
        }
        // indexOf == 0 matches only the first package in packageNames, not every listed
        // package.
        if ((EffectTypes.packageNames.indexOf(getPackageName())) == 0) {
            return customIcon ? getDrawable(R.mipmap.ic_app_launcher) : getDrawable(R.mipmap.ic_app_launcher_android);
        }

        Drawable icon = null;
        // Any Throwable from loadIcon falls back to the default drawable, and both results are
        // wrapped the same way.
        try {
            icon = info.loadIcon(context.getPackageManager());
        } catch (Throwable e) {
            icon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_android_default, null);
        }

        return new DrawableWrapper(icon);
    }

    private Drawable getDrawable(int resId) {
        return ResourcesCompat.getDrawable(context.getResources(), resId, null);
    }

    /**
     * Tries the cached label, then the label ItemDatabase holds for this app's intent, then the
     * formatted ResolveInfo label, then the "unknown" string. The result is cached, so later
     * database changes are seen only after resetEdit.
     */
    public String getLabel() {
        if (label.equals("")) {
            Item itemFind = ItemDatabase.getInstance().getAppItem(Item.toIntent(this));
            if (itemFind != null) label = itemFind.getLabel();
        }
        if (label.equals(""))
            if (info != null)
                label = CommonUtils.formatLabel(info.loadLabel(context.getPackageManager()).toString());
        if (TextUtils.isEmpty(label)) {
            label = Application.getInstance().getString(R.string.unknown);
        }
        return label;
    }

    public String getPackageName() {
        try {
            // With no ResolveInfo and no package set, the failure is logged and an empty string is
            // returned.
            if (TextUtils.isEmpty(packageName)) packageName = info.activityInfo.packageName;
        } catch (Exception e) {
            Logger.error("getPackageName", e);
        }
        return packageName;
    }

    public String getClassName() {
        if (className.equals("")) {
            // An entry from this app's own package resolves to SettingsActivity rather than to the
            // ResolveInfo's activity name.
            if (getPackageName().equals(context.getPackageName()))
                className = SettingsActivity.class.getName();
            else className = info.activityInfo.name;
        }
        return className;
    }

    public String get_labelSearch() {
        if (TextUtils.isEmpty(labelSearch)) {
            // Built once from the label and cached; resetEdit empties it so it is rebuilt.
            labelSearch = CommonUtils.normalize(getLabel(), true, true);
        }
        return labelSearch;
    }

    public String getFirstChar() {
        if (TextUtils.isEmpty(firstChar)) {
            // charAt(0) relies on getLabel replacing an empty label with the "unknown" string.
            firstChar = String.valueOf(getLabel().charAt(0)).toUpperCase();
            firstChar = CommonUtils.normalize(firstChar, false, false);
        }
        return firstChar;
    }

    /**
     * Setting a new label and emptying the derived caches makes the search key and first letter
     * rebuild from it. The reload asks Home's app library to redraw, and any failure, such as Home
     * not existing yet, is ignored.
     */
    public void resetEdit(String label) {
        this.label = label;
        labelSearch = "";
        firstChar = "";
        try {
            Home.instance.appLibrary.reload(true);
        } catch (Exception ignored) {

        }
    }

    public int getCategoryId() {
        return categoryId;
    }

    /**
     * With no ResolveInfo, icons follow the no-info branch of getIconDefault, and the label is
     * taken as given.
     */
    public App(Context context, String label, String packageName, String className) {
        this.context = context;
        this.label = label;
        this.packageName = packageName;
        this.className = className;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getComponentName() {
        // ComponentName.toString wraps package and class as "ComponentInfo{package/class}".
        return new ComponentName(getPackageName(), getClassName()).toString();
    }

    @Override
    public int hashCode() {
        return (getPackageName() + "/" + getClassName()).hashCode();
    }
}
