/*
 * Holds the launcher's user settings and hint flags in preferences inherited from
 * prefs.BasePreferences, keyed by string resources and read with a fallback default when nothing
 * is stored. One instance, built by the first getInstance call from the Application context, is
 * shared by every caller of getInstance. Some keys are per item, formed by appending an id or a
 * name to a resource prefix. Hint methods pair a read with a write, counting shows or clearing a
 * flag, so each call changes what the next one returns. The icon-size methods derive pixel sizes
 * from the screen size, the grid counts and the stored icon percentage.
 */
package app.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.format.DateFormat;

import androidx.core.content.ContextCompat;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.launcher.launcher2022.R;

import base.BaseApplication;

import utils.CommonUtils;
import utils.DimensionHelper;

public class LauncherSettings extends prefs.BasePreferences {
    /**
     * Filled lazily by getInstance and returned by it on every later call.
     */
    public static LauncherSettings instance;
    /**
     * The key is the prefix followed by the slot id's digits, so slot 3 uses the prefix plus "3".
     * Slot 0 defaults to action 1, which getTouchActionName shows as the open-menu label. Every
     * other slot defaults to 0, shown as none.
     */
    public int getTouchActionType(int id) {
        if (id == 0) {
            return getIntByKey(context.getString(R.string.pref_key__touch_custom_action_) + id, 1);
        }
        return getIntByKey(context.getString(R.string.pref_key__touch_custom_action_) + id, 0);
    }

    /**
     * Counts toward the limit in shouldShowSwipeToMoreWidgets, which stops returning true once the
     * count reaches 2.
     */
    public void incrementSwipeWidgetHint() {
        putInt(R.string.pref_key__swipe_to_more_widgets, getInt(R.string.pref_key__swipe_to_more_widgets, 0) + 1);
    }

    /**
     * Maps the slot's stored action codes 0 to 9 to localized labels. Any other code, for example
     * one written through setTouchCustomAction, gives an empty string.
     */
    public String getTouchActionName(int id) {
        switch (getTouchActionType(id)) {
            case 0:
                return Application.getInstance().getString(R.string.settings_touch_custom_action_none);
            case 1:
                return Application.getInstance().getString(R.string.settings_touch_custom_action_open_menu);
            case 2:
                return Application.getInstance().getString(R.string.touch_panel_home);
            case 3:
                return Application.getInstance().getString(R.string.settings_touch_custom_action_back);
            case 4:
                return Application.getInstance().getString(R.string.touch_panel_recent);
            case 5:
                return Application.getInstance().getString(R.string.touch_panel_notification);
            case 6:
                return Application.getInstance().getString(R.string.settings_title_cc);
            case 7:
                return Application.getInstance().getString(R.string.touch_panel_devices_power);
            case 8:
                return Application.getInstance().getString(R.string.touch_panel_devices_screenshot);
            case 9:
                return Application.getInstance().getString(R.string.touch_panel_devices_lock);
            default:
                return "";
        }
    }

    /**
     * Returns true only on the first call: the flag defaults to true and every call clears it.
     * Later calls return false until something stores true again.
     */
    public boolean consumeCcHelpShown() {
        boolean shown = getBoolean(R.string.pref_key_help_cc, true);
        putBoolean(R.string.pref_key_help_cc, false);
        return shown;
    }

    /**
     * The counter is read and then bumped on each call, so the first three calls (counts 0, 1 and
     * 2) return true and every later call returns false. resetFlashlightHints sets the count back
     * to 0.
     */
    public boolean shouldShowFlashlightCancelHint() {
        int current = getInt(R.string.pref_key_lockscreen_help_flashlight_camera_cancel, 0);
        putInt(R.string.pref_key_lockscreen_help_flashlight_camera_cancel, current + 1);
        return current < 3;
    }

    /**
     * Same scheme as the cancel hint with a limit of 2: counts 0 and 1 return true. The stored
     * count keeps growing after that.
     */
    public boolean shouldShowFlashlightOkHint() {
        int current = getInt(R.string.pref_key_lockscreen_help_flashlight_camera_ok, 0);
        putInt(R.string.pref_key_lockscreen_help_flashlight_camera_ok, current + 1);
        return current < 2;
    }

    /**
     * Counts toward shouldShowRecorderToast, which returns true while this count is below 3.
     */
    public void incrementRecorderToast() {
        putInt(R.string.pref_key_cc_toast_recorder, getInt(R.string.pref_key_cc_toast_recorder, 0) + 1);
    }

    /**
     * Counts toward shouldShowVolumeToast, which also stops at 3.
     */
    public void incrementVolumeToast() {
        putInt(R.string.pref_key_cc_toast_volume, getInt(R.string.pref_key_cc_toast_volume, 0) + 1);
    }

    /**
     * Reads through getStatusDialogRate so the default 0 applies, and the first call stores 1.
     */
    public void incrementRateDialog() {
        putInt(R.string.pref_key_status_dialog_rate, getStatusDialogRate() + 1);
    }

    public boolean isDarkMode() {
        int mode = getDarkMode();
        // mode 2 follows the system night mode
        if (mode == 2) {
            int nightModeFlags = BaseApplication.getInstance().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            // When the system night mode is neither yes nor no, no case returns. Mode 2 then falls
            // through to the final check and gives false.
            switch (nightModeFlags) {
                case Configuration.UI_MODE_NIGHT_YES:
                    return true;
                case Configuration.UI_MODE_NIGHT_NO:
                    return false;
            }
        }
        return mode == 1;
    }

    public boolean isDarkWallpaper() {
        // A custom icon pack whose theme config sets the dark_wallpaper switch overrides the
        // stored setting with its own value. Otherwise the stored value applies, which defaults to
        // true.
        if (IconPackManager.get().customIconPack() && IconPackManager.get().themeConfig.darkLight.dark_wallpaper) {
            return IconPackManager.get().themeConfig.darkLight.dark_wallpaper_value;
        }
        return getBoolean(R.string.pref_key__dark_wallpaper, true);
    }

    /**
     * One-shot flag per widget id: the first call for an id returns true and every later call for
     * that id returns false. Each new id starts at true.
     */
    public boolean consumeFirstResizeWidget(int id) {
        boolean first = getBooleanByKey(BaseApplication.getInstance().getString(R.string.pref_key_first_resize_widget_) + id, true);
        putBooleanByKey(BaseApplication.getInstance().getString(R.string.pref_key_first_resize_widget_) + id, false);
        return first;
    }

    /**
     * Counts toward shouldShowLsDialog, which returns true while the count is below 3.
     */
    public void incrementLsDialog() {
        putInt(R.string.pref_key_ls_dialog_show, getInt(R.string.pref_key_ls_dialog_show, 0) + 1);
    }

    /**
     * A stored id at or past the length of EffectTypes.TYPES is reset to 0. The reset is written
     * back, so later reads agree with what this call returned.
     */
    public int getEffectDesktop() {
        int id = getInt(R.string.pref_key_effect_desktop, 0);
        if (id >= EffectTypes.TYPES.length) {
            setEffectDesktop(0);
            id = 0;
        }
        return id;
    }

    /**
     * Returns the stored index and, when inc is true, stores index + 1 for the next call. For
     * example, stored 2 with inc true returns 2 and leaves 3. With inc false it is a plain read,
     * and no upper bound or wrap is applied.
     */
    public int takeSmchildAddWidgetDefault(boolean inc) {
        int index = getInt(R.string.pref_key_smchild_add_widget_default, 0);
        if (inc) {
            putInt(R.string.pref_key_smchild_add_widget_default, index + 1);
        }
        return index;
    }

    /**
     * Takes the smaller of a width-based size and the height-based computeIconSize. The integer
     * steps run left to right: width 1080, 4 columns and 120% give 1080/4 = 270, /2 = 135, *120 =
     * 16200, /100 = 162. The column count must be non-zero.
     */
    public int getMaxIconSize() {
        return Math.min(BaseApplication.getInstance().getScreenWidth() / getDesktopColumns() / 2 * getPercentIconSize() / 100, computeIconSize());
    }

    /**
     * With both counts back at 0, the cancel hint shows again for its next 3 calls and the ok hint
     * for its next 2.
     */
    public void resetFlashlightHints() {
        putInt(R.string.pref_key_lockscreen_help_flashlight_camera_cancel, 0);
        putInt(R.string.pref_key_lockscreen_help_flashlight_camera_ok, 0);
    }

    /**
     * Writes through commit rather than apply, so the flag reaches storage before the call
     * returns. The annotation silences the lint check that flags commit.
     */
    @SuppressLint("ApplySharedPref")
    public void setQueueRestart(boolean queue) {
        preferences.edit().putBoolean(context.getString(R.string.pref_key__queue_restart), queue).commit();
    }

    // Icon size that still lets all desktop rows, with their labels, fit on screen
    private int computeIconSize() {
        // Starts from the screen height and subtracts the status and navigation bars, two 16dp
        // margins and several dimension resources. It then subtracts each row's label space (4dp +
        // 2 × 8dp + home text size) times the row count and splits the rest into rows + 1 shares.
        // For example, 1800px left after the fixed deductions and 6 rows of 60px label space give
        // (1800 − 360) / 7 ≈ 205.7, truncated to 205.
        return (int) (((float) BaseApplication.getInstance().getScreenHeight() - DimensionHelper.getInstance().getStatusBarHeight() - CommonUtils.dpToPx(BaseApplication.getInstance(), 16) * 2 - BaseApplication.getInstance().getResources().getDimension(R.dimen.desktop_indicator_margin_bottom) - BaseApplication.getInstance().getResources().getDimension(R.dimen._32sdp) - BaseApplication.getInstance().getResources().getDimension(R.dimen._12sdp) - BaseApplication.getInstance().getResources().getDimension(R.dimen.cl_desktop_margin_top) - DimensionHelper.getInstance().getNavigationBarHeight() - (CommonUtils.dpToPxFloat(BaseApplication.getInstance(), 4f) + CommonUtils.dpToPxFloat(BaseApplication.getInstance(), 8f) * 2 + getHomeTextSize()) * getDesktopRows()) / (getDesktopRows() + 1f));
    }

    /**
     * The constructor is private, so this is the only way to get an instance. The first call
     * builds it from Application.getInstance(), and later calls return the same object.
     */
    public static LauncherSettings getInstance() {
        if (instance == null) {
            instance = new LauncherSettings(Application.getInstance());
        }
        return instance;
    }

    private LauncherSettings(Context context) {
        super(context);
    }

    /**
     * Percentage applied by the width-based icon sizes; 120 when nothing is stored.
     */
    public int getPercentIconSize() {
        return getInt(R.string.pref_key__percent_icon_size, 120);
    }

    public void setPercentIconSize(int percent) {
        putInt(R.string.pref_key__percent_icon_size, percent);
    }

    public int getFolderNamePosition() {
        return getInt(R.string.pref_key__folder_name_position, 1);
    }

    /**
     * Adds one with no wrap or range check, so the default 1 becomes 2 on the first call.
     */
    public void incrementFolderNamePosition() {
        putInt(R.string.pref_key__folder_name_position, getFolderNamePosition() + 1);
    }

    public int getIconPadding() {
        // Five sixths by integer math: spacing 43 gives 43 * 5 = 215, / 6 = 35.
        return computeColumnSpacing() * 5 / 6;
    }

    public int computeIconSizeScaled() {
        // Same width formula as getMaxIconSize, but per dock slot and without the height cap. For
        // example, width 1080, dock 5 and 120% give 1080/5 = 216, /2 = 108, *120/100 = 129.
        return BaseApplication.getInstance().getScreenWidth() / getDockSize() / 2 * getPercentIconSize() / 100;
    }

    public int getSmallIconSize() {
        // Truncated to int: 162 * 0.93 = 150.66 becomes 150.
        return (int) (getMaxIconSize() * 0.93F);
    }

    public int computeColumnSpacing() {
        // Splits the width left after all icon columns into columns + 1 gaps, then halves it. For
        // example, 1080 − 4 × 162 = 432, / 5 = 86, / 2 = 43.
        return (BaseApplication.getInstance().getScreenWidth() - getDesktopColumns() * getMaxIconSize()) / (getDesktopColumns() + 1) / 2;
    }

    public float getHomeTextSize() {
        // The base size is a fifth of the _44ssp dimension, scaled by the theme's home text_size
        // read as a percentage, so 100 keeps the base and 50 halves it. computeIconSize uses this
        // value too, so changing it also shifts the icon size.
        return Application.getInstance().getResources().getDimension(R.dimen._44ssp) / 5.0F
                * (IconPackManager.get().themeConfig.home.text_size / 100.0F);
    }

    public int getTouchPositionX() {
        return getInt(R.string.pref_key__touch_position_x, 0);
    }

    public int getTouchPositionY() {
        // 400 when the touch button has never been placed.
        return getInt(R.string.pref_key__touch_position_y, 400);
    }

    public int getLabelColor() {
        return getInt(R.string.pref_key__label_color, Color.WHITE);
    }

    public void setLabelColor(int color) {
        putInt(R.string.pref_key__label_color, color);
    }

    public void setContentPasscode(String pass) {
        putString(R.string.pref_key__content_passcode, pass);
    }

    public boolean isUse24hTimeFormat() {
        // Until a value is stored, this follows the system 24-hour setting at each read. Once a
        // value is set, the stored one wins.
        return getBoolean(R.string.pref_key__use_24h_time_format, DateFormat.is24HourFormat(Application.getInstance()));
    }

    public void setUse24hTimeFormat(boolean use24h) {
        putBoolean(R.string.pref_key__use_24h_time_format, use24h);
    }

    public boolean isLockScreenEnabled() {
        return getBoolean(R.string.pref_key__lock_screen_enable, true);
    }

    public void setLockScreenEnabled(boolean enabled) {
        putBoolean(R.string.pref_key__lock_screen_enable, enabled);
    }

    public boolean isLockScreenSecurityEnabled() {
        return getBoolean(R.string.pref_key__lock_screen_security_enable, false);
    }

    public void setLockScreenSecurityEnabled(boolean enabled) {
        putBoolean(R.string.pref_key__lock_screen_security_enable, enabled);
    }

    public String getContentPasscode() {
        // Empty string when no passcode has been stored.
        return getString(R.string.pref_key__content_passcode, "");
    }

    public String getPassAppLock() {
        return getString(R.string.pref_key__pass_app_lock, "");
    }

    public void setPassAppLock(String pass) {
        putString(R.string.pref_key__pass_app_lock, pass);
    }

    public boolean isWeatherForceUpdate() {
        return getBoolean(R.string.pref_key__weather_force_update, false);
    }

    public void setWeatherForceUpdate(boolean force) {
        putBoolean(R.string.pref_key__weather_force_update, force);
    }

    public boolean isAudioRecorderEnabled() { return getBoolean(R.string.pref_key__enable_audio_recorder, true); }

    public void setAudioRecorderEnabled(boolean enabled) {
        putBoolean(R.string.pref_key__enable_audio_recorder, enabled);
    }

    // Only 0 and 1 are valid styles, anything else means unset
    public int getLockScreenSecurityStyle() {
        int style = getInt(R.string.pref_key__lock_screen_security_style, -1);
        if (style != 0 && style != 1) {
            return -1;
        }
        return style;
    }

    public void setLockScreenSecurityStyle(int id) {
        putInt(R.string.pref_key__lock_screen_security_style, id);
    }

    public int getDarkMode() {
        // isDarkMode treats 1 as dark, 2 (the default) as following the system and any other value
        // as light.
        return getInt(R.string.pref_key_dark_mode, 2);
    }

    public void setDarkMode(int mode) {
        putInt(R.string.pref_key_dark_mode, mode);
    }

    public void setDarkModeEnabled(boolean enabled) {
        // Stores 1 or 0, so calling this replaces the follow-system mode 2 with a fixed choice.
        setDarkMode(enabled ? 1 : 0);
    }

    public void setDarkWallpaper(boolean dark) {
        putBoolean(R.string.pref_key__dark_wallpaper, dark);
    }

    public boolean isHomeBarEnabled() {
        return getBoolean(R.string.pref_key__enable_home_bar, true);
    }

    public void setHomeBarEnabled(boolean enabled) {
        putBoolean(R.string.pref_key__enable_home_bar, enabled);
    }

    public boolean isSearchBarEnabled() {
        return getBoolean(R.string.pref_key__enable_search_bar, true);
    }

    public void setSearchBarEnabled(boolean enabled) {
        putBoolean(R.string.pref_key__enable_search_bar, enabled);
    }

    public boolean isSearchContactsEnabled() {
        return getBoolean(R.string.pref_key__enable_search_contacts, true);
    }

    public void setSearchContactsEnabled(boolean enabled) {
        putBoolean(R.string.pref_key__enable_search_contacts, enabled);
    }

    public boolean isControlCenterEnabled() {
        return getBoolean(R.string.pref_key__enable_control_center, true);
    }

    public void setControlCenterEnabled(boolean enabled) {
        putBoolean(R.string.pref_key__enable_control_center, enabled);
    }

    public boolean isNotificationCenterEnabled() {
        return getBoolean(R.string.pref_key__enable_notification_center, true);
    }

    public void setNotificationCenterEnabled(boolean enabled) {
        putBoolean(R.string.pref_key__enable_notification_center, enabled);
    }

    public boolean isNotificationManagerEnabled() {
        return getBoolean(R.string.pref_key__enable_notification_manager, true);
    }

    public void setNotificationManagerEnabled(boolean enabled) {
        putBoolean(R.string.pref_key__enable_notification_manager, enabled);
    }

    public int getHomeBarStyle() {
        return getInt(R.string.pref_key__style_home_bar, 0);
    }

    public void setHomeBarStyle(int style) {
        putInt(R.string.pref_key__style_home_bar, style);
    }

    public int getHomeBarTimeShow() {
        return getInt(R.string.pref_key__home_bar_time_show, 0);
    }

    public void setHomeBarTimeShow(int show) {
        putInt(R.string.pref_key__home_bar_time_show, show);
    }

    public boolean isHomeBarShadow() {
        return getBoolean(R.string.pref_key__home_bar_shadow, true);
    }

    public void setHomeBarShadow(boolean shadow) {
        putBoolean(R.string.pref_key__home_bar_shadow, shadow);
    }

    public boolean isHomeBarVibrate() {
        return getBoolean(R.string.pref_key__home_bar_vibrate, true);
    }

    public void setHomeBarVibrate(boolean vibrate) {
        putBoolean(R.string.pref_key__home_bar_vibrate, vibrate);
    }

    /**
     * These three return constants and read no stored setting.
     */
    public  boolean isAlwaysEnabled() { return true; }
    public boolean isPermanentlyEnabled() { return true; }
    public boolean isDisabledByDefault() { return false; }

    public int getAppLockFingerprint() {
        // -1 when no value has been stored; the app-lock style below uses the same default.
        return getInt(R.string.pref_key__app_lock_using_fingerprint, -1);
    }

    public void setAppLockFingerprint(int id) {
        putInt(R.string.pref_key__app_lock_using_fingerprint, id);
    }
    public int getAppLockStyle() { return getInt(R.string.pref_key__style_app_lock, -1);
    }
    public void setAppLockStyle(int id) {
        putInt(R.string.pref_key__style_app_lock, id);
    }

    public boolean isAppLockPin4Digit() {
        return getBoolean(R.string.pref_key__applock_pin_4digit, false);
    }

    public void setAppLockPin4Digit(boolean fourDigit) {
        putBoolean(R.string.pref_key__applock_pin_4digit, fourDigit);
    }

    public boolean isLockScreenPin4Digit() {
        return getBoolean(R.string.pref_key__lc_pin_4digit, false);
    }

    public void setLockScreenPin4Digit(boolean fourDigit) {
        putBoolean(R.string.pref_key__lc_pin_4digit, fourDigit);
    }

    public boolean isTouchMoveToEdge() {
        return getBoolean(R.string.pref_key__touch_move_to_edge, true);
    }

    public void setTouchMoveToEdge(boolean moveToEdge) {
        putBoolean(R.string.pref_key__touch_move_to_edge, moveToEdge);
    }
    public void setTouchCustomAction(int id, int action) {
        // Writes under the same per-slot key that getTouchActionType reads, so the value stored
        // here is what that method returns for the slot.
        putIntByKey(context.getString(R.string.pref_key__touch_custom_action_) + id, action);
    }
    public String getTouchPackageName(int id) {
        // Per-slot package key built like the action key; empty string when none is stored.
        return getStringByKey(context.getString(R.string.pref_key__touch_package_name_child_) + id, "");
    }
    public void setTouchPackageName(int id, String pkgName) {
        putStringByKey(context.getString(R.string.pref_key__touch_package_name_child_) + id, pkgName);
    }
    public boolean isTouchSavePosition() {
        return getBoolean(R.string.pref_key__touch_save_position, true);
    }
    public void setTouchSavePosition(boolean savePosition) {
        putBoolean(R.string.pref_key__touch_save_position, savePosition);
    }
    public boolean isTouchAnimation() {
        return getBoolean(R.string.pref_key__touch_animation, true);
    }
    public void setTouchAnimation(boolean animation) {
        putBoolean(R.string.pref_key__touch_animation, animation);
    }
    public float getTouchAlpha() {
        // 100.0F when unset, the same default as the panel alpha below.
        return getFloat(R.string.pref_key__touch_alpha, 100.0F);
    }
    public float getTouchPanelAlpha() {
        return getFloat(R.string.pref_key__touch_panel_alpha, 100.0F);
    }

    public void setTouchPositionX(int position) {
        putInt(R.string.pref_key__touch_position_x, position);
    }

    public void setTouchPositionY(int position) {
        putInt(R.string.pref_key__touch_position_y, position);
    }
    public int getToastPopupAppItem() {
        return getInt(R.string.pref_key__toast_popup_app_item, 0);
    }
    public void setToastPopupAppItem(int id) {
        putInt(R.string.pref_key__toast_popup_app_item, id);
    }
    public void setShowAppLockSlideMenu(boolean show) {
        putBoolean(R.string.pref_key__show_app_lock_slie_menu, show);
    }
    public void setShowBatteryPercent(boolean show) {
        putBoolean(R.string.pref_key__show_battery_percent, show);
    }

    public void setOnOffAnnoying(boolean on) {
        putBoolean(R.string.pref_key__on_off_annoying, on);
    }
    public boolean isFirstAddDock() {
        return getBoolean(R.string.pref_key_is_first_add_dock, true);
    }
    public void setFirstAddDock(boolean isFirst) {
        putBoolean(R.string.pref_key_is_first_add_dock, isFirst);
    }
    public boolean isFirstCategoryApps() {
        return getBoolean(R.string.pref_key_is_first_category_apps, true);
    }
    public void setFirstCategoryApps(boolean isFirst) {
        putBoolean(R.string.pref_key_is_first_category_apps, isFirst);
    }
    public boolean isFirstShowHomeBar() {
        return getBoolean(R.string.pref_key__first_show_home_bar, true);
    }
    public void setFirstShowHomeBar(boolean isFirst) {
        putBoolean(R.string.pref_key__first_show_home_bar, isFirst);
    }
    public boolean isFirstHelpSwipe() {
        return getBoolean(R.string.pref_key_first_help_swipe, true);
    }
    public void setFirstHelpSwipe(boolean isFirst) {
        putBoolean(R.string.pref_key_first_help_swipe, isFirst);
    }
    public boolean shouldShowHelpDock() {
        return getBoolean(R.string.pref_key_help_dock, true);
    }
    public void setHelpDock(boolean show) {
        putBoolean(R.string.pref_key_help_dock, show);
    }
    public int getWeatherUnits() {
        return getInt(R.string.pref_key__weather_units, 0);
    }
    public void setWeatherUnits(int units) {
        putInt(R.string.pref_key__weather_units, units);
    }
    public int getWeatherDelayTime() {
        return getInt(R.string.pref_key__weather_delay_time, 60);
    }
    public void setWeatherDelayTime(int delay) {
        putInt(R.string.pref_key__weather_delay_time, delay);
    }
    public boolean shouldShowFaqSmn() {
        return getBoolean(R.string.pref_key_settings_faq_smn, true);
    }
    public void dismissFaqSmn() {
        putBoolean(R.string.pref_key_settings_faq_smn, false);
    }
    public boolean shouldShowSettingsShare() {
        return getBoolean(R.string.pref_key_settings_share, true);
    }
    public void dismissSettingsShare() {
        putBoolean(R.string.pref_key_settings_share, false);
    }
    public void dismissCastHelp() {
        putBoolean(R.string.pref_key_cast_help, false);
    }
    public boolean shouldShowCastHelp() {
        return getBoolean(R.string.pref_key_cast_help, true);
    }
    public boolean shouldShowRecorderToast() {
        // Reads the counts written by incrementRecorderToast and incrementVolumeToast; each stops
        // returning true at 3.
        return getInt(R.string.pref_key_cc_toast_recorder, 0) < 3;
    }
    public boolean shouldShowVolumeToast() {
        return getInt(R.string.pref_key_cc_toast_volume, 0) < 3;
    }

    public void setStatusDialogRate(int rate) {
        putInt(R.string.pref_key_status_dialog_rate, rate);
    }
    public int getStatusDialogRate() {
        return getInt(R.string.pref_key_status_dialog_rate, 0);
    }
    public boolean shouldShowSwipeToMoreWidgets() {
        // Reads the count written by incrementSwipeWidgetHint; the limit is 2.
        return getInt(R.string.pref_key__swipe_to_more_widgets, 0) < 2;
    }
    public boolean shouldShowLsDialog() {
        return getInt(R.string.pref_key_ls_dialog_show, 0) < 3;
    }
    public boolean isLsSystem() {
        return getBoolean(R.string.pref_key_ls_system, false);
    }
    public void setLsSystem(boolean ls_system) {
        putBoolean(R.string.pref_key_ls_system, ls_system);
    }
    public void setPositionWallpaperLs(int position) {
        putInt(R.string.pref_key_position_wallpaper_ls, position);
    }
    public boolean isVitLoKhiInit() {
        return getBoolean(R.string.pref_key__vit_lo_khi_init, false);
    }
    public void setVitLoKhiInit(boolean init) {
        putBoolean(R.string.pref_key__vit_lo_khi_init, init);
    }

    public boolean isOnOffAnnoying() {
        return getBoolean(R.string.pref_key__on_off_annoying, false);
    }

    public void setCcExtEnabled(boolean enable) {
        putBoolean(R.string.pref_key_enable_cc_ext, enable);
    }

    public boolean isCcExtEnabled() {
        return getBoolean(R.string.pref_key_enable_cc_ext, true);
    }

    public boolean isCcExtHome() {
        return getBoolean(R.string.pref_key_cc_ext_home, true);
    }

    public void setCcExtHome(boolean home) {
        putBoolean(R.string.pref_key_cc_ext_home, home);
    }

    public boolean isShShowMore() {
        return getBoolean(R.string.pref_key_sh_show_more, false);
    }

    public boolean isQueueRestart() {
        return getBoolean(R.string.pref_key__queue_restart, false);
    }

    public void setSmchildAddWidgetDefault(int index) {
        putInt(R.string.pref_key_smchild_add_widget_default, index);
    }

    public void setEffectDesktop(int id) {
        putInt(R.string.pref_key_effect_desktop, id);
    }

    public int getDesktopColumns() {
        // The default grid is 4 columns by 6 rows. Both values feed every icon-size computation,
        // so changing them changes all derived sizes.
        return getInt(R.string.pref_key__desktop_columns, 4);
    }

    public void setDesktopColumns(int columns) {
        putInt(R.string.pref_key__desktop_columns, columns);
    }

    public int getDesktopRows() {
        return getInt(R.string.pref_key__desktop_rows, 6);
    }

    public void setDesktopRows(int rows) {
        putInt(R.string.pref_key__desktop_rows, rows);
    }

    public int getDockSize() {
        // With no stored dock size, this follows the current desktop column count. Changing the
        // columns therefore also changes the dock until a size is stored explicitly.
        return getInt(R.string.pref_key__dock_size, getDesktopColumns());
    }

    public void setDockSize(int size) {
        putInt(R.string.pref_key__dock_size, size);
    }

    public void setDockViewPager(boolean viewPager) {
        putBoolean(R.string.pref_key__dock_view_pager, viewPager);
    }

    public boolean isDesktopFullscreen() {
        return getBoolean(R.string.pref_key__desktop_fullscreen, false);
    }

    public void setDesktopFullscreen(boolean fullscreen) {
        putBoolean(R.string.pref_key__desktop_fullscreen, fullscreen);
    }

    public boolean isDesktopShowPositionIndicator() {
        return getBoolean(R.string.pref_key__desktop_show_position_indicator, true);
    }

    public void setDesktopShowPositionIndicator(boolean show) {
        putBoolean(R.string.pref_key__desktop_show_position_indicator, show);
    }

    public boolean isDesktopShowLabel() {
        return getBoolean(R.string.pref_key__desktop_show_label, true);
    }

    public void setDesktopShowLabel(boolean show) {
        putBoolean(R.string.pref_key__desktop_show_label, show);
    }

    public int getDesktopBackgroundColor() {
        return getInt(R.string.pref_key__desktop_background_color, 0);
    }

    public void setDesktopBackgroundColor(int color) {
        putInt(R.string.pref_key__desktop_background_color, color);
    }

    public int getDesktopBackgroundIconColor() {
        // The default comes from a color resource read through ContextCompat at call time.
        return getInt(R.string.pref_key__desktop_background_icon_color, ContextCompat.getColor(context, R.color.default_background_icon));
    }

    public int getTranslucentWhiteColor() {
        // Not a stored setting; it always returns the white30 color resource.
        return ContextCompat.getColor(BaseApplication.getInstance(), R.color.white30);
    }

    public String getAppDefault(int id) {
        // Per-id key formed from the prefix plus the id; empty string when nothing is stored.
        return getStringByKey(context.getString(R.string.pref_key__app_default_) + id, "");
    }

    public void setAppDefault(int id, String pkgName) {
        putStringByKey(context.getString(R.string.pref_key__app_default_) + id, pkgName);
    }

    public String getIconPack() {
        // Defaults to the app's own package name when no pack has been stored.
        return getString(R.string.pref_key_icon_pack, BaseApplication.getInstance().getPackageName());
    }

    public void setIconPack(String pkgName) {
        putString(R.string.pref_key_icon_pack, pkgName);
    }

    public boolean shouldShowTutorial(String name) {
        // Per-name flag keyed by the prefix plus the name. It stays true until dismissTutorial or
        // setTutorial(name, false) stores false.
        return getBooleanByKey(BaseApplication.getInstance().getString(R.string.pref_key_tutorial_) + name, true);
    }

    public void dismissTutorial(String name) {
        putBooleanByKey(BaseApplication.getInstance().getString(R.string.pref_key_tutorial_) + name, false);
    }

    public void setTutorial(String name, boolean show) {
        putBooleanByKey(BaseApplication.getInstance().getString(R.string.pref_key_tutorial_) + name, show);
    }

    public int getSafeInsetLeft() {
        return getInt(R.string.pref_key__safe_inset_left, 0);
    }

    public void setSafeInsetLeft(int inset) {
        putInt(R.string.pref_key__safe_inset_left, inset);
    }

    public int getSafeInsetRight() {
        return getInt(R.string.pref_key__safe_inset_right, 0);
    }

    public void setSafeInsetRight(int inset) {
        putInt(R.string.pref_key__safe_inset_right, inset);
    }

    public String getWidgetPhotoData(int id) {
        // Per-widget data keyed by the prefix plus the id; empty string when unset.
        return getStringByKey(BaseApplication.getInstance().getString(R.string.pref_key_data_widget_photo_) + id, "");
    }

    public void setWidgetPhotoData(int id, String data) {
        putStringByKey(BaseApplication.getInstance().getString(R.string.pref_key_data_widget_photo_) + id, data);
    }

    public long getWidgetPhotoNew(long id) {
        // The key uses the id's decimal text, so a long id here reaches the value
        // setWidgetPhotoNew stored for the same number. Returns -1 when nothing is stored.
        return getLongByKey(BaseApplication.getInstance().getString(R.string.pref_key_data_widget_photo_new_) + id, -1L);
    }

    public void setWidgetPhotoNew(int id, long value) {
        putLongByKey(BaseApplication.getInstance().getString(R.string.pref_key_data_widget_photo_new_) + id, value);
    }

    public int getDbVersion() {
        // 1 when no version has been stored.
        return getInt(R.string.pref_key__version_db, 1);
    }

    public void setDbVersion(int version) {
        putInt(R.string.pref_key__version_db, version);
    }

    public void setNotificationShowPermissionRequest(boolean show) {
        putBoolean(R.string.pref_key__notification_show_permission_request, show);
    }

    public boolean isNotificationShowPermissionRequest() {
        return getBoolean(R.string.pref_key__notification_show_permission_request, true);
    }

    public int getTheme() {
        // The same stored value getIconStyle returns; 0 when unset.
        return getInt(R.string.pref_key__theme, 0);
    }

    public void setTheme(int theme) {
        putInt(R.string.pref_key__theme, theme);
    }

    public long getTimeLastPopupSplash() {
        // 0 when no time has been stored.
        return getLong(R.string.pref_key_time_last_popup_splash, 0L);
    }

    public void setTimeLastPopupSplash(long time) {
        putLong(R.string.pref_key_time_last_popup_splash, time);
    }

    /**
     * The style the theme pickers store with setTheme: 0 is the iOS icon style, the default, 1
     * the Android one.
     */
    public int getIconStyle() {
        return getTheme();
    }

    public void setInitialized(boolean initialized) {
        putBoolean(R.string.pref_key__initialized, initialized);
    }

    public boolean isInitialized() {
        // False until setInitialized(true) has been stored.
        return getBoolean(R.string.pref_key__initialized, false);
    }

    public void setKeyguardLocked(boolean locked) {
        putBoolean(R.string.pref_key__keyguard_locked, locked);
    }
}
