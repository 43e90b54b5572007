/*
 * Holds the launcher's process-wide state and keeps the status displays and home-screen widgets
 * current with device events. Battery, headset, screen and time-tick broadcasts arrive through one
 * receiver, and signal and call changes arrive through a phone listener. Both update the public
 * fields, then notify Home.instance and OverlayService.overlayService if they exist. The widget
 * updaters build RemoteViews for battery, photo and weather widgets from those fields, MediaStore
 * and cached weather. When asked to repeat, they re-add the launcher's own hosted views two
 * seconds later. onCreate must run first: it sets the singleton returned by getInstance(),
 * installs the EventBus, opens the item database and registers the receivers.
 */
package com.ralrefen.openlauncher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.WeatherActivity;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.model.WeatherData;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.widget.CellContainer;
import com.ralrefen.openlauncher.widget.WidgetContainer;
import com.ralrefen.openlauncher.widgets.receiver.Battery11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Battery21Provider;
import com.ralrefen.openlauncher.widgets.receiver.Battery22Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo21Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo22Provider;
import com.ralrefen.openlauncher.widgets.receiver.Weather11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Weather21Provider;
import com.ralrefen.openlauncher.widgets.receiver.Weather22Provider;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.common.util.ArrayUtils;
import com.huyanh.base.dao.BaseTypeface;
import com.launcher.launcher2022.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.SimpleTimeZone;

import base.BaseApplication;

import app.weather.PanelConfig;
import app.weather.WeatherRepository;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;

import utils.BackgroundTask;
import utils.CommonUtils;
import utils.DimensionHelper;
import utils.Logger;

import core.ActionEvent;
import app.popup.AppManager;
import app.popup.AppUpdateReceiver;
import app.popup.DefaultLauncherHelper;
import app.popup.EffectTypes;
import app.popup.EventBusIndex;
import app.popup.ItemDatabase;
import app.popup.LauncherSettings;
import app.popup.LockScreenHelper;
import app.popup.ReceiverState;

import startup.StartupInitializer;

/**
 * The lint suppression covers the static instance field, which holds this Application for the life
 * of the process and is what getInstance() returns; it stays null until onCreate assigns it.
 */
@SuppressLint("StaticFieldLeak")
public class Application extends BaseApplication {
    public Bitmap previewBitmap;
    public Bitmap defaultWidgetBitmap;
    public boolean isLoaded = false;
    /**
     * Created and opened in onCreate; if createDatabase or open throws, the field still holds the
     * object but the failure is only logged.
     */
    public ItemDatabase database;
    /**
     * Cell size and the four paddings are in pixels; within this class they are only read by
     * updatePhotoWidgets to size each photo's Glide request.
     */
    public int cellWidth;
    public int cellHeight;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public Bitmap lightBackground, darkBackground;
    /**
     * Raw BatteryManager.EXTRA_LEVEL from the last ACTION_BATTERY_CHANGED, or -1 if the extra was
     * missing; updateBatteryWidget prints it with a percent sign as is.
     */
    public int batteryLevel;
    /**
     * True for both the charging and the full status, so a full battery on the charger still shows
     * the thunder icon.
     */
    public boolean charging;
    /**
     * Bar count from 0 to 4 written by handleSignalStrength; the status bar, lock screen and
     * panels notified there read it back.
     */
    public int signalLevel = 0;
    /**
     * Stays -1 until the first ACTION_HEADSET_PLUG arrives, then holds that intent's "state"
     * extra.
     */
    public int headsetState = -1;
    /**
     * Set when a ringing or answered call hides a visible lock screen, so that the return to idle
     * knows to show the lock screen again.
     */
    public boolean resumeLockScreenAfterCall = false;
    /**
     * Taken at the very top of onCreate, before the base class starts, so logActivityTiming
     * measures from the start of application setup.
     */
    private long startTime = 0;
    private static Application instance;
    /**
     * Registered in onCreate for screen on/off, battery, headset and time-tick broadcasts.
     * onReceive does nothing but hand the intent and context to BackgroundTask.execute, where
     * handleSystemEvent performs the per-action work.
     */
    private BroadcastReceiver systemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BackgroundTask.execute(() -> handleSystemEvent(intent, context));
        }

        private void handleSystemEvent(Intent intent, Context context) {
            // Intents without an action are dropped here, which also keeps the equals calls in the
            // default branch from meeting a null action.
            if (intent == null || intent.getAction() == null) return;
            switch (intent.getAction()) {
                case Intent.ACTION_HEADSET_PLUG:
                    try {
                        // The platform sends 0 for unplugged and 1 for plugged; -1 is kept when
                        // the extra is absent, matching the field's starting value.
                        headsetState = intent.getIntExtra("state", -1);
                        if (Home.instance != null)
                            Home.instance.getStatusBar().updateHeadset();
                    } catch (Exception e) {
                        Logger.error("ACTION_HEADSET_PLUG", e);
                    }
                    break;
                case Intent.ACTION_BATTERY_CHANGED:
                    try {
                        // Both fields are written before any consumer is told, so every update
                        // call below reads the new level and charging state straight from the
                        // fields.
                        batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                        charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                                || status == BatteryManager.BATTERY_STATUS_FULL;
                    } catch (Exception e) {
                        Logger.error("broadcastReceiver", e);
                    }
                    // Each overlay panel is checked separately because any of them may not have
                    // been created yet.
                    if (OverlayService.overlayService != null) {
                        if (OverlayService.overlayService.lockScreen != null) {
                            OverlayService.overlayService.lockScreen.updateBattery();
                        }
                        if (OverlayService.overlayService.notificationCenter != null) {
                            OverlayService.overlayService.notificationCenter.updateBattery();
                        }
                        if (OverlayService.overlayService.controlCenter != null) {
                            OverlayService.overlayService.controlCenter.refreshBattery();
                        }
                    }
                    if (Home.instance != null && Home.instance.getStatusBar() != null) {
                        Home.instance.getStatusBar().updateBattery();
                    }
                    // Passing null redraws every widget of the three battery providers with the
                    // new fields; false skips the delayed re-add of hosted views, which a battery
                    // tick does not need.
                    updateBatteryWidgets(null, false);
                    break;
                case Intent.ACTION_TIME_TICK:
                    try {
                        // The setting picks "kk:mm", a 24-hour clock, or "hh:mm", a 12-hour clock,
                        // for the same current time that every display below receives.
                        String time = CommonUtils.formatTime(System.currentTimeMillis(), LauncherSettings.getInstance().isUse24hTimeFormat() ? "kk:mm" : "hh:mm");
                        // signalType is -1 for no connection, 0 for Wi-Fi and 1 for mobile data;
                        // Wi-Fi is tested first, so a device on both reports Wi-Fi.
                        int signalType = -1;
                        int signalStrength = 0;
                        String mobileType = "";
                        if (isWifiConnected()) {
                            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            int rssi = wm.getConnectionInfo()
                                    .getRssi();
                            // calculateSignalLevel with 4 levels maps the RSSI to a value from 0
                            // to 3; the mobile branch leaves signalStrength at 0, since mobile
                            // bars come from signalLevel instead.
                            signalStrength = WifiManager.calculateSignalLevel(rssi, 4);
                            signalType = 0;
                        } else if (isMobileNetworkConnected()) {
                            signalType = 1;
                            mobileType = DefaultLauncherHelper.getMobileNetworkType(getApplicationContext());
                        }

                        boolean isAirplaneMode = Settings.Global.getInt(getApplicationContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1) == 1;
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        boolean isBluetooth = false;
                        // getDefaultAdapter returns null on a device without Bluetooth, and
                        // isBluetooth then stays false.
                        if (bluetoothAdapter != null) {
                            isBluetooth = bluetoothAdapter.isEnabled();
                        }
                        // Location is only looked up when the status bar exists to show it; if
                        // isProviderEnabled throws, GPS is reported as off.
                        if (Home.instance != null && Home.instance.getStatusBar() != null) {
                            LocationManager service = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

                            boolean enabled = false;
                            try {
                                enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);

                            } catch (Exception e) {
                            }
                            Home.instance.getStatusBar().updateTimeAndStatus(time, signalType, mobileType, signalStrength, enabled, isBluetooth, isAirplaneMode);
                        }
                        // The date is the weekday, a comma, then the month name and day of month,
                        // built once and shared by the lock screen and the notification center.
                        String date = DefaultLauncherHelper.getWeekday() + ", " + DefaultLauncherHelper.getMonthName() + " " + DefaultLauncherHelper.getDayOfMonth();
                        if (OverlayService.overlayService != null && OverlayService.overlayService.lockScreen != null) {
                            // A visible lock screen gets the new time and status directly; a
                            // hidden one is passed to LockScreenHelper.refresh instead.
                            if (OverlayService.overlayService.lockScreen.getVisibility() == View.VISIBLE) {
                                OverlayService.overlayService.lockScreen.updateTimeAndStatus(time, date, signalType, signalStrength, mobileType, isBluetooth, isAirplaneMode);
                            } else {
                                LockScreenHelper.refresh(Application.this);
                            }
                        }

                        // The notification center is only refreshed while the screen is on, and
                        // the control center only while it is also visible, so an idle screen
                        // costs no panel updates.
                        if (OverlayService.overlayService != null && OverlayService.isScreenOn(Application.this.getApplicationContext())) {
                            if (OverlayService.overlayService.notificationCenter != null) {
                                OverlayService.overlayService.notificationCenter.updateTimeAndStatus(time, date, signalType, signalStrength, mobileType, isBluetooth, isAirplaneMode);
                            }
                            if (OverlayService.overlayService.controlCenter != null && OverlayService.overlayService.controlCenter.getVisibility() == View.VISIBLE) {
                                OverlayService.overlayService.controlCenter.postNetworkState(signalType, mobileType, signalStrength, isAirplaneMode);
                            }
                        }

                    } catch (Exception e) {
                        Logger.error("tik tak overlay service", e);
                    }
                    // The saved places' weather is refreshed once the delay set in SettingsWeather
                    // has passed, or at once when an update is forced.
                    WeatherRepository.updateAllWeather();
                    break;
                case Intent.ACTION_PACKAGE_ADDED:
                case Intent.ACTION_PACKAGE_FULLY_REMOVED:
                    break;
                // Only screen on and screen off reach this branch, being the remaining actions in
                // the registered filter; each one sets ReceiverState.screenStateChanged before the
                // specific handling.
                default:
                    ReceiverState.screenStateChanged = true;
                    Logger.debug("action on/off: " + intent.getAction());
                    if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                        // The screen state is read again at handling time, so if the screen came
                        // back on before this task ran, onScreenOff is skipped.
                        if (!OverlayService.isScreenOn(context)) {
                            PanelConfig.onScreenOff();
                        }

                        // With the lock screen enabled, it is added while the screen is off, and
                        // the keyguard's current locked state is stored in settings for later use.
                        if (OverlayService.overlayService != null && LauncherSettings.getInstance().isLockScreenEnabled()) {
                            OverlayService.overlayService.addLockScreen(false);
                            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                            LauncherSettings.getInstance().setKeyguardLocked(keyguardManager.isKeyguardLocked());
                        }

                    } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                        // A screen-on in any orientation other than portrait removes and unlocks
                        // the overlay lock screen; if the lock screen object still exists
                        // afterwards, onScreenOn is still called on it.
                        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                                && OverlayService.overlayService != null) {
                            OverlayService.overlayService.removeLockScreen();
                            OverlayService.overlayService.unLockScreen();
                        }
                        if (OverlayService.overlayService != null && OverlayService.overlayService.lockScreen != null) {
                            OverlayService.overlayService.lockScreen.onScreenOn();
                        }
                    }
                    break;
            }
        }


    };

    /**
     * Posted to the slide menu's queue by updateBatteryWidgetsInViews: drops the old hosted view
     * and adds the same Item back at index 0 of the slide menu child.
     */
    private static void refreshSlideMenuBatteryWidget(View oldView, Item widget) {
        Home.instance.slideMenuNew.getSmChild().removeView(oldView);
        Home.instance.slideMenuNew.getSmChild().addItem(widget, 0);
    }

    /**
     * Second stage of updateBatteryWidgets, run 2000 ms after the RemoteViews update. It scans
     * every desktop page and then the slide menu for WidgetContainer views tagged with an Item
     * whose widgetValue is one of the given ids. For each match it posts a remove and re-add. The
     * two scans sit in separate try blocks, so an exception in the desktop scan still lets the
     * slide menu scan run.
     */
    private void updateBatteryWidgetsInViews(ArrayList<Integer> appWidgetIds) {
        try {
            for (CellContainer cellContainer : Home.instance.desktop.getPages()) {
                for (View oldView : cellContainer.getAllCells()) {
                    if (oldView instanceof WidgetContainer && oldView.getTag() != null && oldView.getTag() instanceof Item) {
                        Item widget = (Item) oldView.getTag();
                        // contains on the boxed list compares by value: with ids [12, 40], only a
                        // widget whose widgetValue is 40 or 12 is re-added.
                        if (appWidgetIds.contains(widget.widgetValue)) {
                            // The remove and re-add is posted rather than done in the loop, so it
                            // runs after this scan finishes. The page index is looked up when the
                            // runnable runs, and the Item goes back onto the same page it came
                            // from.
                            cellContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    cellContainer.removeView(oldView);
                                    Home.instance.desktop.addItemToPage(widget, Home.instance.desktop.getPages().indexOf(cellContainer));
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetBatteries 0", e);
        }
        try {
            for (View oldView : Home.instance.slideMenuNew.getSmChild().getAllCells()) {
                if (oldView instanceof WidgetContainer && oldView.getTag() != null && oldView.getTag() instanceof Item) {
                    Item widget = (Item) oldView.getTag();
                    if (appWidgetIds.contains(widget.widgetValue)) {
                        Home.instance.slideMenuNew.post(() -> refreshSlideMenuBatteryWidget(oldView, widget));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetBatteries 1", e);
        }
    }

    /**
     * Posted by updatePhotoWidgetsInViews: removes the stale view from its page and adds the same
     * Item back to that page, found by the page's index in getPages() at run time.
     */
    private static void movePhotoWidgetOnPage(CellContainer cellContainer, View oldView, Item widget) {
        cellContainer.removeView(oldView);
        Home.instance.desktop.addItemToPage(widget, Home.instance.desktop.getPages().indexOf(cellContainer));
    }

    /**
     * Slide menu half of the photo re-add; the Item returns at index 0 of the slide menu child.
     */
    private static void refreshSlideMenuPhotoWidget(View oldView, Item widget) {
        Home.instance.slideMenuNew.getSmChild().removeView(oldView);
        Home.instance.slideMenuNew.getSmChild().addItem(widget, 0);
    }

    /**
     * Photo counterpart of updateBatteryWidgetsInViews, scheduled 2000 ms after updatePhotoWidgets
     * with the same list of ids. Desktop pages and the slide menu are scanned in separate try
     * blocks.
     */
    private static void updatePhotoWidgetsInViews(ArrayList<Integer> appWidgetIds) {
        try {
            for (CellContainer cellContainer : Home.instance.desktop.getPages()) {
                for (View oldView : cellContainer.getAllCells()) {
                    if (oldView instanceof WidgetContainer && oldView.getTag() != null && oldView.getTag() instanceof Item) {
                        Item widget = (Item) oldView.getTag();
                        if (appWidgetIds.contains(widget.widgetValue)) {
                            cellContainer.post(() -> movePhotoWidgetOnPage(cellContainer, oldView, widget));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetPhotos 2", e);
        }
        try {
            for (View oldView : Home.instance.slideMenuNew.getSmChild().getAllCells()) {
                if (oldView instanceof WidgetContainer && oldView.getTag() != null && oldView.getTag() instanceof Item) {
                    Item widget = (Item) oldView.getTag();
                    if (appWidgetIds.contains(widget.widgetValue)) {
                        Home.instance.slideMenuNew.post(() -> refreshSlideMenuPhotoWidget(oldView, widget));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetPhotos 3", e);
        }
    }

    /**
     * Posted per matching desktop view by updateWeather11WidgetsInViews; removes it and re-adds
     * its Item on the same page.
     */
    private static void moveWeather11WidgetOnPage(CellContainer cellContainer, View oldView, Item widget) {
        cellContainer.removeView(oldView);
        Home.instance.desktop.addItemToPage(widget, Home.instance.desktop.getPages().indexOf(cellContainer));
    }

    /**
     * Slide menu re-add for the 11 weather widgets, inserting the Item at index 0.
     */
    private static void refreshSlideMenuWeather11Widget(View oldView, Item widget) {
        Home.instance.slideMenuNew.getSmChild().removeView(oldView);
        Home.instance.slideMenuNew.getSmChild().addItem(widget, 0);
    }

    /**
     * Runs 2000 ms after updateWeather11Widgets with the same int[]. ArrayUtils.contains does a
     * linear search over the primitive ids, and each match is posted as a remove and re-add on its
     * desktop page or in the slide menu.
     */
    private static void updateWeather11WidgetsInViews(int[] appWidgetIds) {
        try {
            for (CellContainer cellContainer : Home.instance.desktop.getPages()) {
                for (View oldView : cellContainer.getAllCells()) {
                    if (oldView instanceof WidgetContainer && oldView.getTag() != null && oldView.getTag() instanceof Item) {
                        Item widget = (Item) oldView.getTag();
                        if (ArrayUtils.contains(appWidgetIds, widget.widgetValue)) {
                            cellContainer.post(() -> moveWeather11WidgetOnPage(cellContainer, oldView, widget));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetWeathers11 1", e);
        }
        try {
            for (View oldView : Home.instance.slideMenuNew.getSmChild().getAllCells()) {
                if (oldView instanceof WidgetContainer && oldView.getTag() != null && oldView.getTag() instanceof Item) {
                    Item widget = (Item) oldView.getTag();
                    if (ArrayUtils.contains(appWidgetIds, widget.widgetValue)) {
                        Home.instance.slideMenuNew.post(() -> refreshSlideMenuWeather11Widget(oldView, widget));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetWeathers11 2", e);
        }
    }

    /**
     * Same two-stage scan as the 11 variant, for ids passed to updateWeather21Widgets; a failure
     * in the desktop scan is logged and the slide menu scan still runs.
     */
    private static void updateWeather21WidgetsInViews(int[] appWidgetIds) {
        try {
            for (CellContainer cellContainer : Home.instance.desktop.getPages()) {
                for (View oldView : cellContainer.getAllCells()) {
                    if (oldView instanceof WidgetContainer && oldView.getTag() != null && oldView.getTag() instanceof Item) {
                        Item widget = (Item) oldView.getTag();
                        if (ArrayUtils.contains(appWidgetIds, widget.widgetValue)) {
                            cellContainer.post(() -> moveWeather21WidgetOnPage(cellContainer, oldView, widget));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetWeathers21 1", e);
        }
        try {
            for (View oldView : Home.instance.slideMenuNew.getSmChild().getAllCells()) {
                if (oldView instanceof WidgetContainer && oldView.getTag() != null && oldView.getTag() instanceof Item) {
                    Item widget = (Item) oldView.getTag();
                    if (ArrayUtils.contains(appWidgetIds, widget.widgetValue)) {
                        Home.instance.slideMenuNew.post(() -> refreshSlideMenuWeather21Widget(oldView, widget));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetWeathers21 2", e);
        }
    }

    /**
     * Posted by updateWeather21WidgetsInViews; re-adds the Item on the page that held the removed
     * view.
     */
    private static void moveWeather21WidgetOnPage(CellContainer cellContainer, View oldView, Item widget) {
        cellContainer.removeView(oldView);
        Home.instance.desktop.addItemToPage(widget, Home.instance.desktop.getPages().indexOf(cellContainer));
    }

    /**
     * Slide menu re-add for the 21 weather widgets, at index 0.
     */
    private static void refreshSlideMenuWeather21Widget(View oldView, Item widget) {
        Home.instance.slideMenuNew.getSmChild().removeView(oldView);
        Home.instance.slideMenuNew.getSmChild().addItem(widget, 0);
    }

    /**
     * Same two-stage scan for ids passed to updateWeather22Widgets, scheduled 2000 ms after their
     * RemoteViews were pushed.
     */
    private static void updateWeather22WidgetsInViews(int[] appWidgetIds) {
        try {
            for (CellContainer cellContainer : Home.instance.desktop.getPages()) {
                for (View oldView : cellContainer.getAllCells()) {
                    if (oldView instanceof WidgetContainer && oldView.getTag() != null && oldView.getTag() instanceof Item) {
                        Item widget = (Item) oldView.getTag();
                        if (ArrayUtils.contains(appWidgetIds, widget.widgetValue)) {
                            cellContainer.post(() -> moveWeather22WidgetOnPage(cellContainer, oldView, widget));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetWeathers22 1", e);
        }
        try {
            for (View oldView : Home.instance.slideMenuNew.getSmChild().getAllCells()) {
                if (oldView instanceof WidgetContainer && oldView.getTag() != null && oldView.getTag() instanceof Item) {
                    Item widget = (Item) oldView.getTag();
                    if (ArrayUtils.contains(appWidgetIds, widget.widgetValue)) {
                        Home.instance.slideMenuNew.post(() -> refreshSlideMenuWeather22Widget(oldView, widget));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetWeathers22 2", e);
        }
    }

    /**
     * Posted by updateWeather22WidgetsInViews; re-adds the Item on the page that held the removed
     * view.
     */
    private static void moveWeather22WidgetOnPage(CellContainer cellContainer, View oldView, Item widget) {
        cellContainer.removeView(oldView);
        Home.instance.desktop.addItemToPage(widget, Home.instance.desktop.getPages().indexOf(cellContainer));
    }

    /**
     * Slide menu re-add for the 22 weather widgets, at index 0.
     */
    private static void refreshSlideMenuWeather22Widget(View oldView, Item widget) {
        Home.instance.slideMenuNew.getSmChild().removeView(oldView);
        Home.instance.slideMenuNew.getSmChild().addItem(widget, 0);
    }

    /**
     * Draws one battery widget from the charging and batteryLevel fields, which are set by the
     * battery broadcast, and pushes the result through AppWidgetManager. Any exception is logged,
     * and that widget keeps its previous views.
     */
    private void updateBatteryWidget(AppWidgetManager appWidgetManager, int appWidgetId) {
        try {
            AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);
            // The 22 layout is the default: it is used for Battery22Provider and for any provider
            // whose class name matches neither check below.
            int layoutId = R.layout.widget_view_battery22;
            // getAppWidgetInfo returns null for an id that is no longer bound; dereferencing it
            // then throws, and the catch logs it.
            if (info.provider.getClassName().equals(Battery11Provider.class.getName()))
                layoutId = R.layout.widget_view_battery11;
            else if (info.provider.getClassName().equals(Battery21Provider.class.getName()))
                layoutId = R.layout.widget_view_battery21;
            RemoteViews views = new RemoteViews(getInstance().getPackageName(), layoutId);
            // The thunder icon follows charging, while the text and the icon both come from
            // batteryLevel: a level of 57 shows "57%" and whatever icon the helper returns for 57.
            views.setViewVisibility(R.id.widget_view_battery_ivThunder, charging ? View.VISIBLE : View.GONE);
            views.setTextViewText(R.id.widget_view_battery_tvPercent, batteryLevel + "%");
            views.setImageViewResource(R.id.widget_view_battery_ivPercent, DefaultLauncherHelper.getBatteryIcon(batteryLevel, true));

            // Dark mode swaps the background drawable and tints the text and both icons with the
            // dark text colour; otherwise the layout's own colours stay.
            if (LauncherSettings.getInstance().isDarkMode()) {
                views.setInt(R.id.widget_view_battery_all, "setBackgroundResource", R.drawable.widget_view_battery_bg_dark);
                views.setTextColor(R.id.widget_view_battery_tvPercent, ContextCompat.getColor(this, R.color.Dark_TextColor));
                views.setInt(R.id.widget_view_battery_ivDevice, "setColorFilter", ContextCompat.getColor(this, R.color.Dark_TextColor));
                views.setInt(R.id.widget_view_battery_ivThunder, "setColorFilter", ContextCompat.getColor(this, R.color.Dark_TextColor));
            }

            // The whole widget opens the system power usage screen only when some activity
            // resolves that intent; when none does, null is passed as the click PendingIntent.
            Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            views.setOnClickPendingIntent(R.id.widget_view_battery_all, intent.resolveActivity(getInstance().getPackageManager()) != null
                    ? PendingIntent.getActivity(getInstance(), 0, intent, 0) : null);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } catch (Exception e) {
            Logger.error("updateWidgetBatteries", e);
        }
    }

    /**
     * True only while the mobile network is connected or connecting. getNetworkInfo returns null
     * on a device without that network type, and the resulting exception, like any other, gives
     * false.
     */
    public boolean isMobileNetworkConnected() {
        boolean connect = false;
        try {
            connect = ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
        } catch (Exception e) {
        }
        return connect;
    }

    /**
     * Same test for Wi-Fi; handleSystemEvent calls this before the mobile check, so Wi-Fi wins
     * when both are up.
     */
    public boolean isWifiConnected() {
        try {
            return ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when the icon pack manager reports a custom pack, or else when the icon style setting
     * is 0.
     */
    public boolean hasCustomIcons() {
        if (IconPackManager.get().customIconPack()) {
            return true;
        }
        return LauncherSettings.getInstance().getIconStyle() == 0;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run in attachBaseContext, before other code loads classes from
        // secondary dex files; on platforms with native multidex support it does nothing.
        MultiDex.install(this);
    }

    /**
     * Logs the number of milliseconds since onCreate began, prefixed by the current app count. For
     * example, startTime 1000 and a current time of 1450 log "<count> <label>: 450".
     */
    public void logActivityTiming(Activity activity, String label) {
        long elapsed = System.currentTimeMillis() - startTime;
        Logger.trace(AppManager.getInstance(activity).getApps().size() + " " + label + ": " + elapsed);
    }


    /**
     * Marks the launcher as not initialized and resets the cached typefaces, so the next Home
     * creation rebuilds from scratch. Home is then recreated if it exists, and the overlay service
     * is reset last.
     */
    public void resetApp() {
        LauncherSettings.getInstance().setInitialized(false);
        BaseTypeface.reset();
        // recreate is posted to Home's UI thread because resetApp may be called from any thread.
        if (Home.instance != null)
            Home.instance.runOnUiThread(Application::recreateHome);
        OverlayService.resetService();
    }

    /**
     * Refreshes the stored subscription flags from Play Billing, but only when the purchase check
     * is enabled. The work is asynchronous: connect, then query subscriptions, then store a flag
     * per owned product id and acknowledge any purchase not yet acknowledged.
     */
    public void refreshPurchases() {
        if (!DimensionHelper.getInstance().isPurchaseCheckEnabled()) {
            return;
        }
        // check subscription
        Logger.debug("updatePurchase");
        // The purchases-updated listener only logs; flags are written only from the query below.
        // The library requires enablePendingPurchases before build.
        final BillingClient billingClient = BillingClient.newBuilder(this).
                setListener((billingResult, list) -> {
                    Logger.debug("onPurchasesUpdated --------");
                }).enablePendingPurchases().build();
        // onBillingSetupFinished runs once the connection attempt ends; any response other than OK
        // leaves the stored flags untouched.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // "subs" is the library's product type for subscriptions, so one-time products
                    // are not part of this result.
                    billingClient.queryPurchasesAsync("subs",
                            (purchasesResult, list) -> {
                                if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    // Both premium flags are cleared before the owned list is
                                    // applied, so a subscription that is no longer returned ends
                                    // up false; a failed query leaves them as they were.
                                    DimensionHelper.getInstance().putBoolean("subs_premium_month", false);
                                    DimensionHelper.getInstance().putBoolean("subs_premium_year", false);
                                    for (Purchase purchase : list) {
                                        // Every product id of every purchase is stored as a true
                                        // flag under its own name. For example, one purchase of
                                        // subs_premium_year leaves month false and year true.
                                        for (String sku : purchase.getSkus())
                                            DimensionHelper.getInstance().putBoolean(sku, true);
                                        // Unacknowledged purchases are acknowledged with their
                                        // token; the listener ignores the result, so a failed
                                        // acknowledgement is not retried here.
                                        if (!purchase.isAcknowledged()) {
                                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                                    AcknowledgePurchaseParams.newBuilder()
                                                            .setPurchaseToken(purchase.getPurchaseToken())
                                                            .build();
                                            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener =
                                                    acknowledgeResult -> {
                                                    };
                                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                                        }
                                    }
                                }
                            });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Updates battery widgets, then optionally re-adds their hosted views. A null array means
     * every widget bound to the three battery providers; otherwise only the given ids are used.
     * isRepeat schedules the delayed re-add in the launcher's own views.
     */
    public void updateBatteryWidgets(int[] appWidgetIds, boolean isRepeat) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getInstance().getApplicationContext());
        ArrayList<Integer> widgetIdsNeedUpdate = new ArrayList<>();
        try {
            // The ids of the three providers are concatenated in order 11, 21, 22; no duplicates
            // can arise, since each id belongs to one provider.
            if (appWidgetIds == null) {
                for (int appWidgetId : appWidgetManager.getAppWidgetIds(new ComponentName(getInstance(), Battery11Provider.class))) {
                    widgetIdsNeedUpdate.add(appWidgetId);
                }
                for (int appWidgetId : appWidgetManager.getAppWidgetIds(new ComponentName(getInstance(), Battery21Provider.class))) {
                    widgetIdsNeedUpdate.add(appWidgetId);
                }
                for (int appWidgetId : appWidgetManager.getAppWidgetIds(new ComponentName(getInstance(), Battery22Provider.class))) {
                    widgetIdsNeedUpdate.add(appWidgetId);
                }
            } else {
                for (int appWidgetId : appWidgetIds) {
                    widgetIdsNeedUpdate.add(appWidgetId);
                }
            }
        } catch (Exception e) {
            // If collecting ids throws partway, the ids gathered so far are still updated below.
            Logger.error("updateWidgetBatteries widgetIdsNeedUpdate", e);
        }

        // Each id is drawn on its own; updateBatteryWidget catches its own failures, so one bad id
        // does not stop the rest.
        for (Integer appWidgetId : widgetIdsNeedUpdate) {
            // update battery
            updateBatteryWidget(appWidgetManager, appWidgetId);
        }

        // The re-add is scheduled only when there are ids and isRepeat is set, and only if Home
        // and its desktop exist now, 2000 ms ahead on the desktop's queue.
        if (widgetIdsNeedUpdate.size() > 0 && isRepeat) {
            if (Home.instance != null && Home.instance.desktop != null) {
                Home.instance.desktop.postDelayed(() -> updateBatteryWidgetsInViews(widgetIdsNeedUpdate), 2000);
            }
        }
    }

    /**
     * Updates photo widgets in stages. It maps hosted Items by widget id and finds the newest
     * MediaStore image. Then, per widget, it sizes the image from the cell metrics, sets a click
     * that views the image, and loads the picture with Glide into the widget. null and isRepeat
     * mean the same as in updateBatteryWidgets.
     */
    public void updatePhotoWidgets(int[] appWidgetIds, boolean isRepeat) {
        // Maps widgetValue to the Item hosted for it, so each widget can use its real spans and
        // stored photo; widgets not hosted by the launcher have no entry and fall back to provider
        // defaults.
        HashMap<Integer, Item> widgetTag = new HashMap<>();
        try {
            if (Home.instance != null) {
                for (CellContainer cellContainer : Home.instance.desktop.getPages()) {
                    for (View oldView : cellContainer.getAllCells()) {
                        if (oldView instanceof WidgetContainer && oldView.getTag() != null && oldView.getTag() instanceof Item) {
                            Item widget = (Item) oldView.getTag();
                            // The slide menu scan runs second, so when an id appears in both
                            // places the slide menu Item replaces the desktop one.
                            widgetTag.put(widget.widgetValue, widget);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetPhotos 0", e);
        }
        try {
            if (Home.instance != null) {
                for (View oldView : Home.instance.slideMenuNew.getSmChild().getAllCells()) {
                    if (oldView instanceof WidgetContainer && oldView.getTag() != null && oldView.getTag() instanceof Item) {
                        Item widget = (Item) oldView.getTag();
                        widgetTag.put(widget.widgetValue, widget);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetPhotos 1", e);
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        ArrayList<Integer> widgetIdsNeedUpdate = new ArrayList<>();
        try {
            if (appWidgetIds == null) {
                for (int appWidgetId : appWidgetManager.getAppWidgetIds(new ComponentName(getInstance(), Photo11Provider.class))) {
                    widgetIdsNeedUpdate.add(appWidgetId);
                }
                for (int appWidgetId : appWidgetManager.getAppWidgetIds(new ComponentName(getInstance(), Photo21Provider.class))) {
                    widgetIdsNeedUpdate.add(appWidgetId);
                }
                for (int appWidgetId : appWidgetManager.getAppWidgetIds(new ComponentName(getInstance(), Photo22Provider.class))) {
                    widgetIdsNeedUpdate.add(appWidgetId);
                }
            } else {
                for (int appWidgetId : appWidgetIds){
                    widgetIdsNeedUpdate.add(appWidgetId);
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetPhotos widgetIdsNeedUpdate", e);
        }
        Cursor cursor = null;
        try {
            String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED};
            String where = "";
            // Sorting by DATE_ADDED descending makes the first row the newest image; that image is
            // the fallback picture and click target for any widget without its own photo.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                // When the store returns no image, moveToFirst is false and no widget is touched,
                // not even its click action.
                if (cursor.moveToFirst()) {
                    long imageId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    Uri imageUriRoot = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);

                    for (Integer appWidgetId : widgetIdsNeedUpdate) {
                        // update photos
                        AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);
                        // An id whose provider info is gone is skipped rather than drawn.
                        if (info == null) continue;
                        int maxWidth;
                        int maxHeight;
                        try {
                            int realCellH, realCellV;
                            // Per-provider defaults when the Item is not hosted: 11 gives 2 by 2
                            // cells, 21 gives 4 by 2, and every other provider gives 4 by 4.
                            if (info.provider.getClassName().equals(Photo11Provider.class.getName())) {
                                realCellH = 2;
                                realCellV = 2;
                            } else if (info.provider.getClassName().equals(Photo21Provider.class.getName())) {
                                realCellH = 4;
                                realCellV = 2;
                            } else {
                                realCellH = 4;
                                realCellV = 4;
                            }
                            // A hosted Item's spanX and spanY replace those defaults, so the
                            // request matches the size actually placed.
                            Item item = widgetTag.get(appWidgetId);
                            if (item != null) {
                                realCellH = item.spanX;
                                realCellV = item.spanY;
                            }

                            // With 4 columns, cellWidth 100 and 10 px left and right padding,
                            // maxWidth = 400 - 10 - 10 = 380.
                            maxWidth = realCellH * getInstance().cellWidth - getInstance().paddingLeft - getInstance().paddingRight;
                            // Slide menu items lose only a quarter of the vertical padding per row
                            // plus half overall: with 2 rows, cellHeight 120 and top and bottom 8,
                            // maxHeight = 2 * (120 - 2 - 2) - 4 - 4 = 224, using integer division.
                            if (item != null && item.getItemPosition() == EffectTypes.Position.SlideMenu) {
                                maxHeight = realCellV * (getInstance().cellHeight - getInstance().paddingTop / 4 - getInstance().paddingBottom / 4) - getInstance().paddingTop / 2 - getInstance().paddingBottom / 2;
                            } else {
                                maxHeight = realCellV * getInstance().cellHeight - getInstance().paddingTop - getInstance().paddingBottom;

                            }
                        } catch (Exception e) {
                            // If sizing throws, the provider's minWidth and minHeight less the
                            // paddings are used instead.
                            Logger.error("widget gen w h", e);
                            maxWidth = info.minWidth - getInstance().paddingLeft - getInstance().paddingRight;
                            maxHeight = info.minHeight - getInstance().paddingTop - getInstance().paddingBottom;
                        }
                        // image chosen for this widget, if any
                        Uri imageUri = null;
                        Item item = widgetTag.get(appWidgetId);
                        if (item != null) {
                            // A stored image id of -1 means none; any other value becomes a
                            // MediaStore content URI for that image.
                            long indexImage = LauncherSettings.getInstance().getWidgetPhotoNew(item.widgetValue);
                            if (indexImage != -1) {
                                imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, indexImage);
                            }
                        }
                        RemoteViews views = new RemoteViews(getInstance().getPackageName(), R.layout.widget_view_photo);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The click target is fixed here, before the photo data string below is
                        // read, so it is either the stored image id's URI or the newest image.
                        intent.setDataAndType(imageUri != null ? imageUri : imageUriRoot, "image/*");
                        views.setOnClickPendingIntent(R.id.widget_view_photo_iv, PendingIntent.getActivity(getInstance(), 0, intent, 0));
                        // This first push gives the widget its click action right away; the
                        // picture arrives later in a separate update.
                        appWidgetManager.updateAppWidget(appWidgetId, views);

                        Bitmap themeBitmap = null;
                        // The photo data string is read only when no image id is stored. A
                        // "theme_data:" prefix is stripped and the rest names a bitmap from the
                        // icon pack manager, while any other non-empty value is parsed as a URI.
                        if (item != null && imageUri == null) {
                            String uri = LauncherSettings.getInstance().getWidgetPhotoData(item.widgetValue);
                            if (uri.contains("theme_data:")) {
                                uri = uri.replace("theme_data:", "");
                                themeBitmap = IconPackManager.get().getBitmap(uri);
                            } else if (!TextUtils.isEmpty(uri)) {
                                imageUri = Uri.parse(uri);
                            }
                        }
                        RequestBuilder<Bitmap> request;
                        // A theme bitmap is only resized to the cell box, with no crop or
                        // rounding.
                        if (themeBitmap != null) {
                            request = Glide.with(getInstance()).asBitmap().load(themeBitmap).override(maxWidth, maxHeight);
                        } else {
                            // Gallery images are center-cropped to the box and given rounded
                            // corners with the _16sdp radius and zero margin.
                            request = Glide.with(getInstance()).asBitmap().load(imageUri != null ? imageUri : imageUriRoot).override(maxWidth, maxHeight).transform(new MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCornersTransformation(getInstance().getResources().getDimensionPixelSize(R.dimen._16sdp), 0)));
                        }
                        // Glide loads asynchronously. When the bitmap is ready, a fresh
                        // RemoteViews holding only that bitmap is pushed for the captured
                        // appWidgetId, and any error during that push is swallowed.
                        request.into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                try {
                                    RemoteViews views1 = new RemoteViews(getInstance().getPackageName(), R.layout.widget_view_photo);
                                    views1.setImageViewBitmap(R.id.widget_view_photo_iv, resource);
                                    appWidgetManager.updateAppWidget(appWidgetId, views1);
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetPhotos images", e);
        } finally {
            // closed whether or not a widget's update failed
            if (cursor != null) cursor.close();
        }
        // As with battery widgets, the delayed re-add needs ids, isRepeat and a live Home desktop,
        // and runs 2000 ms later.
        if (widgetIdsNeedUpdate.size() > 0 && isRepeat) {
            if (Home.instance != null && Home.instance.desktop != null) {
                Home.instance.desktop.postDelayed(() -> updatePhotoWidgetsInViews(widgetIdsNeedUpdate), 2000);
            }
        }
    }

    /**
     * Redraws every weather widget of the three providers from the cached data without the delayed
     * re-add; each provider's ids go to its own updater.
     */
    public void updateWeatherWidgets() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] appWidgetIds11 = appWidgetManager.getAppWidgetIds(new ComponentName(getInstance(), Weather11Provider.class));
        updateWeather11Widgets(appWidgetIds11, false);
        int[] appWidgetIds21 = appWidgetManager.getAppWidgetIds(new ComponentName(getInstance(), Weather21Provider.class));
        updateWeather21Widgets(appWidgetIds21, false);
        int[] appWidgetIds22 = appWidgetManager.getAppWidgetIds(new ComponentName(getInstance(), Weather22Provider.class));
        updateWeather22Widgets(appWidgetIds22, false);
    }

    /**
     * After the base update, an ActionEvent named "action_visible_or_gone_ccext" with false is
     * posted on the default bus, which onCreate installs with the generated index.
     */
    @Override
    public void onUpdate() {
        super.onUpdate();
        EventBus.getDefault().post(new ActionEvent("action_visible_or_gone_ccext", false));
    }

    /**
     * Draws the 11 weather widgets from the cached current conditions. Clicking any of them opens
     * WeatherActivity, and isRepeat also schedules the delayed re-add of hosted views.
     */
    public void updateWeather11Widgets(int[] appWidgetIds, boolean isRepeat) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // The cache is read once and shared by every id in this call; a null result switches each
        // widget to its no-data view and hides the content.
        WeatherData.CurrentData current = WeatherRepository.readCachedCurrent(getInstance(), "1");
        for (final int appWidgetId : appWidgetIds) {
            try {
                RemoteViews views = new RemoteViews(getInstance().getPackageName(), R.layout.widget_view_weather11);
                if (current == null) {
                    views.setViewVisibility(R.id.widget_view_weather_tvNoData, View.VISIBLE);
                    views.setViewVisibility(R.id.widget_view_weather_content, View.GONE);
                } else {
                    views.setViewVisibility(R.id.widget_view_weather_tvNoData, View.GONE);
                    views.setViewVisibility(R.id.widget_view_weather_content, View.VISIBLE);
                    views.setTextViewText(R.id.widget_view_weather_tvLocation, current.getName());
                    views.setTextViewText(R.id.widget_view_weather_tvTemp, current.getMain().getTemp() + "\u00B0");
                    // Only the first weather entry drives the icon, the background drawable and
                    // the status text.
                    views.setImageViewResource(R.id.widget_view_weather_ivStatus, current.getWeather().get(0).getIcon());
                    views.setInt(R.id.widget_view_weather_all, "setBackgroundResource", current.getWeather().get(0).getBG());
                    try {
                        // The first letter is upper-cased and the rest kept: "light rain" becomes
                        // "Light rain". An empty description throws, and the catch leaves the
                        // status text as the layout has it.
                        views.setTextViewText(R.id.widget_view_weather_tvStatus, current.getWeather().get(0).getDescription().substring(0, 1).toUpperCase() + current.getWeather().get(0).getDescription().substring(1));
                    } catch (Exception e) {
                        Logger.error("updateWidgetWeathers11 0", e);
                    }
                    // Shows today's high and low with degree signs, for example "H:31° L:24°".
                    views.setTextViewText(R.id.widget_view_weather_tvMaxMin, "H:" + current.getMain().getTemp_max() + "\u00B0 L:" + current.getMain().getTemp_min() + "\u00B0");
                }
                Intent intent = new Intent(getInstance(), WeatherActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                views.setOnClickPendingIntent(R.id.widget_view_weather_all, PendingIntent.getActivity(getInstance(), 0, intent, 0));
                // Each widget has its own try, so an exception while drawing one id is logged and
                // the loop goes on.
                appWidgetManager.updateAppWidget(appWidgetId, views);
            } catch (Exception e) {
                Logger.error("updateWidgetWeathers11", e);
            }
        }
        // Unlike the battery and photo updaters, the weather updaters schedule the re-add whenever
        // isRepeat is set, even for an empty id array.
        if (isRepeat) {
            if (Home.instance != null && Home.instance.desktop != null) {
                Home.instance.desktop.postDelayed(() -> updateWeather11WidgetsInViews(appWidgetIds), 2000);
            }
        }
    }

    /**
     * Draws the 21 weather widgets. They show the same header as the 11 widgets plus six hourly
     * slots, and need both the cached current conditions and the forecast; if either is null, the
     * no-data view is shown.
     */
    public void updateWeather21Widgets(int[] appWidgetIds, boolean isRepeat) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        WeatherData.CurrentData current = WeatherRepository.readCachedCurrent(getInstance(), "1");
        WeatherData.Forecast forecast = WeatherRepository.readCachedForecast(getInstance(), "1");
        for (int appWidgetId : appWidgetIds) {
            try {
                RemoteViews views = new RemoteViews(getInstance().getPackageName(), R.layout.widget_view_weather21);
                if (current == null || forecast == null) {
                    views.setViewVisibility(R.id.widget_view_weather_tvNoData, View.VISIBLE);
                    views.setViewVisibility(R.id.widget_view_weather_content, View.GONE);
                } else {
                    views.setViewVisibility(R.id.widget_view_weather_tvNoData, View.GONE);
                    views.setViewVisibility(R.id.widget_view_weather_content, View.VISIBLE);
                    views.setTextViewText(R.id.widget_view_weather_tvLocation, current.getName());
                    views.setTextViewText(R.id.widget_view_weather_tvTemp, current.getMain().getTemp() + "\u00B0");
                    views.setImageViewResource(R.id.widget_view_weather_ivStatus, current.getWeather().get(0).getIcon());
                    views.setInt(R.id.widget_view_weather_all, "setBackgroundResource", current.getWeather().get(0).getBG());
                    try {
                        views.setTextViewText(R.id.widget_view_weather_tvStatus, current.getWeather().get(0).getDescription().substring(0, 1).toUpperCase() + current.getWeather().get(0).getDescription().substring(1));
                    } catch (Exception e) {
                        Logger.error("updateWidgetWeathers21 0", e);
                    }
                    views.setTextViewText(R.id.widget_view_weather_tvMaxMin, "H:" + current.getMain().getTemp_max() + "\u00B0 L:" + current.getMain().getTemp_min() + "\u00B0");
                    // init is called on the forecast before its hourly list is read.
                    forecast.init();
                    ArrayList<WeatherData.Hourly> hourlies = forecast.getHourlies();
                    // Slots 0 to 5 are filled from the list in order; a slot past the end gets
                    // empty texts and -1 as its image resource, so stale values from a previous
                    // update do not remain.
                    if (hourlies.size() > 0) {
                        WeatherData.Hourly hour0 = hourlies.get(0);
                        // getTimeZone is scaled by 1000 into the zone's offset in milliseconds,
                        // and dt into epoch milliseconds; 1000L makes that product long. Example:
                        // zone 3600 and dt 7200 give 03 with the pattern kk.
                        views.setTextViewText(R.id.widget_view_weather_hour0_tvTime, CommonUtils.formatTimeInZone(new SimpleTimeZone(forecast.getTimeZone() * 1000, "GMT"), hour0.getDt() * 1000L, "kk"));
                        views.setImageViewResource(R.id.widget_view_weather_hour0_ivStatus, hour0.getWeather().get(0).getIcon());
                        views.setTextViewText(R.id.widget_view_weather_hour0_tvTemp, hour0.getMain().getTemp() + "\u00B0");
                    } else {
                        views.setTextViewText(R.id.widget_view_weather_hour0_tvTime, "");
                        views.setImageViewResource(R.id.widget_view_weather_hour0_ivStatus, -1);
                        views.setTextViewText(R.id.widget_view_weather_hour0_tvTemp, "");
                    }
                    if (hourlies.size() > 1) {
                        WeatherData.Hourly hourly = hourlies.get(1);
                        views.setTextViewText(R.id.widget_view_weather_hour1_tvTime, CommonUtils.formatTimeInZone(new SimpleTimeZone(forecast.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk"));
                        views.setImageViewResource(R.id.widget_view_weather_hour1_ivStatus, hourly.getWeather().get(0).getIcon());
                        views.setTextViewText(R.id.widget_view_weather_hour1_tvTemp, hourly.getMain().getTemp() + "\u00B0");
                    } else {
                        views.setTextViewText(R.id.widget_view_weather_hour1_tvTime, "");
                        views.setImageViewResource(R.id.widget_view_weather_hour1_ivStatus, -1);
                        views.setTextViewText(R.id.widget_view_weather_hour1_tvTemp, "");
                    }
                    if (hourlies.size() > 2) {
                        WeatherData.Hourly hourly = hourlies.get(2);
                        views.setTextViewText(R.id.widget_view_weather_hour2_tvTime, CommonUtils.formatTimeInZone(new SimpleTimeZone(forecast.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk"));
                        views.setImageViewResource(R.id.widget_view_weather_hour2_ivStatus, hourly.getWeather().get(0).getIcon());
                        views.setTextViewText(R.id.widget_view_weather_hour2_tvTemp, hourly.getMain().getTemp() + "\u00B0");
                    } else {
                        views.setTextViewText(R.id.widget_view_weather_hour2_tvTime, "");
                        views.setImageViewResource(R.id.widget_view_weather_hour2_ivStatus, -1);
                        views.setTextViewText(R.id.widget_view_weather_hour2_tvTemp, "");
                    }
                    if (hourlies.size() > 3) {
                        WeatherData.Hourly hourly = hourlies.get(3);
                        views.setTextViewText(R.id.widget_view_weather_hour3_tvTime, CommonUtils.formatTimeInZone(new SimpleTimeZone(forecast.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk"));
                        views.setImageViewResource(R.id.widget_view_weather_hour3_ivStatus, hourly.getWeather().get(0).getIcon());
                        views.setTextViewText(R.id.widget_view_weather_hour3_tvTemp, hourly.getMain().getTemp() + "\u00B0");
                    } else {
                        views.setTextViewText(R.id.widget_view_weather_hour3_tvTime, "");
                        views.setImageViewResource(R.id.widget_view_weather_hour3_ivStatus, -1);
                        views.setTextViewText(R.id.widget_view_weather_hour3_tvTemp, "");
                    }
                    if (hourlies.size() > 4) {
                        WeatherData.Hourly hourly = hourlies.get(4);
                        views.setTextViewText(R.id.widget_view_weather_hour4_tvTime, CommonUtils.formatTimeInZone(new SimpleTimeZone(forecast.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk"));
                        views.setImageViewResource(R.id.widget_view_weather_hour4_ivStatus, hourly.getWeather().get(0).getIcon());
                        views.setTextViewText(R.id.widget_view_weather_hour4_tvTemp, hourly.getMain().getTemp() + "\u00B0");
                    } else {
                        views.setTextViewText(R.id.widget_view_weather_hour4_tvTime, "");
                        views.setImageViewResource(R.id.widget_view_weather_hour4_ivStatus, -1);
                        views.setTextViewText(R.id.widget_view_weather_hour4_tvTemp, "");
                    }
                    if (hourlies.size() > 5) {
                        WeatherData.Hourly hourly = hourlies.get(5);
                        views.setTextViewText(R.id.widget_view_weather_hour5_tvTime, CommonUtils.formatTimeInZone(new SimpleTimeZone(forecast.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk"));
                        views.setImageViewResource(R.id.widget_view_weather_hour5_ivStatus, hourly.getWeather().get(0).getIcon());
                        views.setTextViewText(R.id.widget_view_weather_hour5_tvTemp, hourly.getMain().getTemp() + "\u00B0");
                    } else {
                        views.setTextViewText(R.id.widget_view_weather_hour5_tvTime, "");
                        views.setImageViewResource(R.id.widget_view_weather_hour5_ivStatus, -1);
                        views.setTextViewText(R.id.widget_view_weather_hour5_tvTemp, "");
                    }
                }
                Intent intent = new Intent(getInstance(), WeatherActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                views.setOnClickPendingIntent(R.id.widget_view_weather_all, PendingIntent.getActivity(getInstance(), 0, intent, 0));
                appWidgetManager.updateAppWidget(appWidgetId, views);
            } catch (Exception e) {
                Logger.error("updateWidgetWeathers21", e);
            }
        }
        if (isRepeat) {
            if (Home.instance != null && Home.instance.desktop != null) {
                Home.instance.desktop.postDelayed(() -> updateWeather21WidgetsInViews(appWidgetIds), 2000);
            }
        }
    }

    /**
     * Draws the 22 weather widgets. They show the header and six hourly slots of the 21 widgets
     * plus up to five daily rows, with the same null rule for current and forecast.
     */
    public void updateWeather22Widgets(int[] appWidgetIds, boolean isRepeat) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        WeatherData.CurrentData current = WeatherRepository.readCachedCurrent(getInstance(), "1");
        WeatherData.Forecast forecast = WeatherRepository.readCachedForecast(getInstance(), "1");
        for (int appWidgetId : appWidgetIds) {
            try {
                RemoteViews views = new RemoteViews(getInstance().getPackageName(), R.layout.widget_view_weather22);
                if (current == null || forecast == null) {
                    views.setViewVisibility(R.id.widget_view_weather_tvNoData, View.VISIBLE);
                    views.setViewVisibility(R.id.widget_view_weather_content, View.GONE);
                } else {
                    views.setViewVisibility(R.id.widget_view_weather_tvNoData, View.GONE);
                    views.setViewVisibility(R.id.widget_view_weather_content, View.VISIBLE);
                    views.setTextViewText(R.id.widget_view_weather_tvLocation, current.getName());
                    views.setTextViewText(R.id.widget_view_weather_tvTemp, current.getMain().getTemp() + "\u00B0");
                    views.setImageViewResource(R.id.widget_view_weather_ivStatus, current.getWeather().get(0).getIcon());
                    views.setInt(R.id.widget_view_weather_all, "setBackgroundResource", current.getWeather().get(0).getBG());
                    try {
                        views.setTextViewText(R.id.widget_view_weather_tvStatus, current.getWeather().get(0).getDescription().substring(0, 1).toUpperCase() + current.getWeather().get(0).getDescription().substring(1));
                    } catch (Exception e) {
                        Logger.error("updateWidgetWeathers22 0", e);
                    }
                    views.setTextViewText(R.id.widget_view_weather_tvMaxMin, "H:" + current.getMain().getTemp_max() + "\u00B0 L:" + current.getMain().getTemp_min() + "\u00B0");
                    // init runs before both getHourlies and getDailies are read below.
                    forecast.init();
                    ArrayList<WeatherData.Hourly> hourlies = forecast.getHourlies();
                    if (hourlies.size() > 0) {
                        WeatherData.Hourly hour0 = hourlies.get(0);
                        views.setTextViewText(R.id.widget_view_weather_hour0_tvTime, CommonUtils.formatTimeInZone(new SimpleTimeZone(forecast.getTimeZone() * 1000, "GMT"), hour0.getDt() * 1000L, "kk"));
                        views.setImageViewResource(R.id.widget_view_weather_hour0_ivStatus, hour0.getWeather().get(0).getIcon());
                        views.setTextViewText(R.id.widget_view_weather_hour0_tvTemp, hour0.getMain().getTemp() + "\u00B0");
                    } else {
                        views.setTextViewText(R.id.widget_view_weather_hour0_tvTime, "");
                        views.setImageViewResource(R.id.widget_view_weather_hour0_ivStatus, -1);
                        views.setTextViewText(R.id.widget_view_weather_hour0_tvTemp, "");
                    }
                    if (hourlies.size() > 1) {
                        WeatherData.Hourly hourly = hourlies.get(1);
                        views.setTextViewText(R.id.widget_view_weather_hour1_tvTime, CommonUtils.formatTimeInZone(new SimpleTimeZone(forecast.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk"));
                        views.setImageViewResource(R.id.widget_view_weather_hour1_ivStatus, hourly.getWeather().get(0).getIcon());
                        views.setTextViewText(R.id.widget_view_weather_hour1_tvTemp, hourly.getMain().getTemp() + "\u00B0");
                    } else {
                        views.setTextViewText(R.id.widget_view_weather_hour1_tvTime, "");
                        views.setImageViewResource(R.id.widget_view_weather_hour1_ivStatus, -1);
                        views.setTextViewText(R.id.widget_view_weather_hour1_tvTemp, "");
                    }
                    if (hourlies.size() > 2) {
                        WeatherData.Hourly hourly = hourlies.get(2);
                        views.setTextViewText(R.id.widget_view_weather_hour2_tvTime, CommonUtils.formatTimeInZone(new SimpleTimeZone(forecast.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk"));
                        views.setImageViewResource(R.id.widget_view_weather_hour2_ivStatus, hourly.getWeather().get(0).getIcon());
                        views.setTextViewText(R.id.widget_view_weather_hour2_tvTemp, hourly.getMain().getTemp() + "\u00B0");
                    } else {
                        views.setTextViewText(R.id.widget_view_weather_hour2_tvTime, "");
                        views.setImageViewResource(R.id.widget_view_weather_hour2_ivStatus, -1);
                        views.setTextViewText(R.id.widget_view_weather_hour2_tvTemp, "");
                    }
                    if (hourlies.size() > 3) {
                        WeatherData.Hourly hourly = hourlies.get(3);
                        views.setTextViewText(R.id.widget_view_weather_hour3_tvTime, CommonUtils.formatTimeInZone(new SimpleTimeZone(forecast.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk"));
                        views.setImageViewResource(R.id.widget_view_weather_hour3_ivStatus, hourly.getWeather().get(0).getIcon());
                        views.setTextViewText(R.id.widget_view_weather_hour3_tvTemp, hourly.getMain().getTemp() + "\u00B0");
                    } else {
                        views.setTextViewText(R.id.widget_view_weather_hour3_tvTime, "");
                        views.setImageViewResource(R.id.widget_view_weather_hour3_ivStatus, -1);
                        views.setTextViewText(R.id.widget_view_weather_hour3_tvTemp, "");
                    }
                    if (hourlies.size() > 4) {
                        WeatherData.Hourly hourly = hourlies.get(4);
                        views.setTextViewText(R.id.widget_view_weather_hour4_tvTime, CommonUtils.formatTimeInZone(new SimpleTimeZone(forecast.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk"));
                        views.setImageViewResource(R.id.widget_view_weather_hour4_ivStatus, hourly.getWeather().get(0).getIcon());
                        views.setTextViewText(R.id.widget_view_weather_hour4_tvTemp, hourly.getMain().getTemp() + "\u00B0");
                    } else {
                        views.setTextViewText(R.id.widget_view_weather_hour4_tvTime, "");
                        views.setImageViewResource(R.id.widget_view_weather_hour4_ivStatus, -1);
                        views.setTextViewText(R.id.widget_view_weather_hour4_tvTemp, "");
                    }
                    if (hourlies.size() > 5) {
                        WeatherData.Hourly hourly = hourlies.get(5);
                        views.setTextViewText(R.id.widget_view_weather_hour5_tvTime, CommonUtils.formatTimeInZone(new SimpleTimeZone(forecast.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk"));
                        views.setImageViewResource(R.id.widget_view_weather_hour5_ivStatus, hourly.getWeather().get(0).getIcon());
                        views.setTextViewText(R.id.widget_view_weather_hour5_tvTemp, hourly.getMain().getTemp() + "\u00B0");
                    } else {
                        views.setTextViewText(R.id.widget_view_weather_hour5_tvTime, "");
                        views.setImageViewResource(R.id.widget_view_weather_hour5_ivStatus, -1);
                        views.setTextViewText(R.id.widget_view_weather_hour5_tvTemp, "");
                    }
                    // Up to five daily rows are shown in list order; a row past the end of the
                    // list is set to GONE rather than cleared.
                    ArrayList<WeatherData.Daily> dailies = forecast.getDailies();
                    // One Calendar in the forecast's zone is reused for every row; each row sets
                    // its own time before reading the day name.
                    Calendar calendar = Calendar.getInstance(new SimpleTimeZone(forecast.getTimeZone() * 1000, "GMT"));
                    if (dailies.size() > 0) {
                        WeatherData.Daily daily = dailies.get(0);
                        views.setViewVisibility(R.id.widget_view_weather_daily0, View.VISIBLE);
                        calendar.setTimeInMillis(daily.getDt() * 1000L);
                        // The weekday is the full name in the device's default locale, for example
                        // "Monday" in English.
                        views.setTextViewText(R.id.widget_view_weather_daily0_tvDay, calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
                        views.setImageViewResource(R.id.widget_view_weather_daily0_ivStatus, daily.getWeather().get(0).getIcon());
                        // Each row shows that day's maximum and minimum with degree signs.
                        views.setTextViewText(R.id.widget_view_weather_daily0_tvTmpMax, daily.getTemp().getMax() + "\u00B0");
                        views.setTextViewText(R.id.widget_view_weather_daily0_tvTmpMin, daily.getTemp().getMin() + "\u00B0");
                    } else {
                        views.setViewVisibility(R.id.widget_view_weather_daily0, View.GONE);
                    }
                    if (dailies.size() > 1) {
                        WeatherData.Daily daily = dailies.get(1);
                        views.setViewVisibility(R.id.widget_view_weather_daily1, View.VISIBLE);
                        calendar.setTimeInMillis(daily.getDt() * 1000L);
                        views.setTextViewText(R.id.widget_view_weather_daily1_tvDay, calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
                        views.setImageViewResource(R.id.widget_view_weather_daily1_ivStatus, daily.getWeather().get(0).getIcon());
                        views.setTextViewText(R.id.widget_view_weather_daily1_tvTmpMax, daily.getTemp().getMax() + "\u00B0");
                        views.setTextViewText(R.id.widget_view_weather_daily1_tvTmpMin, daily.getTemp().getMin() + "\u00B0");
                    } else {
                        views.setViewVisibility(R.id.widget_view_weather_daily1, View.GONE);
                    }
                    if (dailies.size() > 2) {
                        WeatherData.Daily daily = dailies.get(2);
                        views.setViewVisibility(R.id.widget_view_weather_daily2, View.VISIBLE);
                        calendar.setTimeInMillis(daily.getDt() * 1000L);
                        views.setTextViewText(R.id.widget_view_weather_daily2_tvDay, calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
                        views.setImageViewResource(R.id.widget_view_weather_daily2_ivStatus, daily.getWeather().get(0).getIcon());
                        views.setTextViewText(R.id.widget_view_weather_daily2_tvTmpMax, daily.getTemp().getMax() + "\u00B0");
                        views.setTextViewText(R.id.widget_view_weather_daily2_tvTmpMin, daily.getTemp().getMin() + "\u00B0");
                    } else {
                        views.setViewVisibility(R.id.widget_view_weather_daily2, View.GONE);
                    }
                    if (dailies.size() > 3) {
                        WeatherData.Daily daily = dailies.get(3);
                        views.setViewVisibility(R.id.widget_view_weather_daily3, View.VISIBLE);
                        calendar.setTimeInMillis(daily.getDt() * 1000L);
                        views.setTextViewText(R.id.widget_view_weather_daily3_tvDay, calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
                        views.setImageViewResource(R.id.widget_view_weather_daily3_ivStatus, daily.getWeather().get(0).getIcon());
                        views.setTextViewText(R.id.widget_view_weather_daily3_tvTmpMax, daily.getTemp().getMax() + "\u00B0");
                        views.setTextViewText(R.id.widget_view_weather_daily3_tvTmpMin, daily.getTemp().getMin() + "\u00B0");
                    } else {
                        views.setViewVisibility(R.id.widget_view_weather_daily3, View.GONE);
                    }
                    if (dailies.size() > 4) {
                        WeatherData.Daily daily = dailies.get(4);
                        views.setViewVisibility(R.id.widget_view_weather_daily4, View.VISIBLE);
                        calendar.setTimeInMillis(daily.getDt() * 1000L);
                        views.setTextViewText(R.id.widget_view_weather_daily4_tvDay, calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
                        views.setImageViewResource(R.id.widget_view_weather_daily4_ivStatus, daily.getWeather().get(0).getIcon());
                        views.setTextViewText(R.id.widget_view_weather_daily4_tvTmpMax, daily.getTemp().getMax() + "\u00B0");
                        views.setTextViewText(R.id.widget_view_weather_daily4_tvTmpMin, daily.getTemp().getMin() + "\u00B0");
                    } else {
                        views.setViewVisibility(R.id.widget_view_weather_daily4, View.GONE);
                    }
                }
                Intent intent = new Intent(getInstance(), WeatherActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // All three weather sizes use the same click intent to open WeatherActivity in a
                // new task.
                views.setOnClickPendingIntent(R.id.widget_view_weather_all, PendingIntent.getActivity(getInstance(), 0, intent, 0));
                appWidgetManager.updateAppWidget(appWidgetId, views);
            } catch (Exception e) {
                Logger.error("updateWidgetWeathers22", e);
            }
        }
        if (isRepeat) {
            if (Home.instance != null && Home.instance.desktop != null) {
                Home.instance.desktop.postDelayed(() -> updateWeather22WidgetsInViews(appWidgetIds), 2000);
            }
        }
    }

    /**
     * Sets up the process in order: the start time, the base class, the singleton, startup
     * initialization, the EventBus, the database, the default row count, then the broadcast
     * receivers and the phone listener. Everything else in this class assumes this has run.
     */
    @Override
    public void onCreate() {
        startTime = System.currentTimeMillis();
        super.onCreate();
        // Assigned only after super.onCreate returns, so getInstance() gives null to anything the
        // base class runs during its own setup.
        instance = this;
        StartupInitializer.initialize(this);

        try {
            // installDefaultEventBus throws if a default bus already exists, so the catch keeps
            // startup going with whatever bus is already in place.
            EventBus.builder().addIndex(new EventBusIndex())
                    .installDefaultEventBus();
        } catch (Exception e) {
            Logger.error("installDefaultEventBus", e);
        }

        // Init Database
        database = new ItemDatabase(getApplicationContext());
        try {
            // The database must be created before it is opened; if either step throws, the
            // launcher continues with the field set but unopened.
            database.createDatabase();
            database.open();
        } catch (Exception e) {
            Logger.error("creat, open db", e);
        }


        // A row count is only chosen when none is stored yet: a 2400 by 1080 screen has a ratio of
        // about 2.22, which is at least 2, and gets 6 rows, while 1920 by 1080, about 1.78, gets
        // 5.
        if (LauncherSettings.getInstance().getInt(R.string.pref_key__desktop_rows, -1) == -1) {
            if ((float) BaseApplication.getInstance().getScreenHeight() / (float) BaseApplication.getInstance().getScreenWidth() >= 2) {
                LauncherSettings.getInstance().setDesktopRows(6);
            } else {
                LauncherSettings.getInstance().setDesktopRows(5);
            }
        }

        IntentFilter systemFilter = new IntentFilter();
        systemFilter.addAction(Intent.ACTION_SCREEN_ON);
        systemFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Battery changes are sticky broadcasts, so registering delivers the last one at once and
        // fills batteryLevel and charging soon after startup.
        systemFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        systemFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        // Time ticks arrive once a minute and only reach receivers registered in code, which is
        // why this receiver is registered here rather than declared statically.
        systemFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(systemReceiver, systemFilter);

        IntentFilter packageFilter = new IntentFilter();
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        packageFilter.addDataScheme("package");
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        AppUpdateReceiver appUpdateReceiver = new AppUpdateReceiver();
        registerReceiver(appUpdateReceiver, packageFilter);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // One listener gets both signal strength and call state changes; the field is already set
        // here because field initializers run before onCreate.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Application getInstance() {
        return instance;
    }

    /**
     * Called through runOnUiThread from resetApp, so Home.instance is the one checked there.
     */
    private static void recreateHome() {
        Home.instance.recreate();
    }

    /**
     * Signal changes are handed to BackgroundTask and processed in handleSignalStrength. Call
     * changes are handled right in the callback, hiding the lock screen for a call and restoring
     * it afterwards.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            BackgroundTask.execute(() -> handleSignalStrength(signalStrength));
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Logger.info("TelephonyManager.CALL_STATE_IDLE");
                    // On return to idle, the lock screen is re-added only if a call hid it and the
                    // lock screen is still enabled in settings.
                    if (resumeLockScreenAfterCall && LauncherSettings.getInstance().isLockScreenEnabled()) {
                        if (OverlayService.overlayService != null)
                            OverlayService.overlayService.addLockScreen(true);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Logger.info("TelephonyManager.CALL_STATE_OFFHOOK");
                    // An answered or outgoing call hides a visible lock screen, records that it
                    // did so, and tells PanelConfig.
                    if (OverlayService.overlayService != null && OverlayService.overlayService.lockScreen != null && OverlayService.overlayService.lockScreen.getVisibility() == View.VISIBLE) {
                        resumeLockScreenAfterCall = true;
                        OverlayService.overlayService.lockScreen.setVisibility(View.GONE);
                        PanelConfig.onLockScreenHidden();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Logger.info("TelephonyManager.CALL_STATE_RINGING");
                    // An incoming ring does the same as going off-hook, so the lock screen is out
                    // of the way before the call is answered.
                    if (OverlayService.overlayService != null && OverlayService.overlayService.lockScreen != null && OverlayService.overlayService.lockScreen.getVisibility() == View.VISIBLE) {
                        resumeLockScreenAfterCall = true;
                        OverlayService.overlayService.lockScreen.setVisibility(View.GONE);
                        PanelConfig.onLockScreenHidden();
                    }
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Turns a SignalStrength into signalLevel and then notifies every display that shows bars. Any
     * exception is logged, and the displays are then not notified.
     */
    private void handleSignalStrength(SignalStrength signalStrength) {
        try {
            // getLevel is used from API 23 on. If it throws, the previous level is kept, and the
            // fallback below runs only when that level is 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    signalLevel = signalStrength.getLevel(); // implement from 23 or above only
                } catch (Exception e) {
                }
            }
            // The GSM fallback also runs when getLevel itself returned 0, so a device that reports
            // 0 there may still get bars from the GSM value.
            if (signalLevel == 0) {
                // map the GSM signal strength value to a level from 0 to 4
                int asu = signalStrength.getGsmSignalStrength();
                // Values from 4 to 31 fall into four bands: 4 to 10 gives 1, 11 to 17 gives 2, 18
                // to 24 gives 3, and 25 to 31 gives 4. For example, 20 gives 3.
                if (asu >= 4 && asu <= 31) {
                    if (asu <= 10) {
                        signalLevel = 1;
                    } else if (asu <= 17) {
                        signalLevel = 2;
                    } else if (asu <= 24) {
                        signalLevel = 3;
                    } else {
                        signalLevel = 4;
                    }
                } else if (asu == 99) {
                    // 99 is "unknown": no bars
                    signalLevel = 0;
                } else {
                    // Any other value, such as 0 to 3 or a negative number, gives no bars.
                    signalLevel = 0;
                }
            }
            // The status bar and each overlay panel are notified only if they exist; each reads
            // the new signalLevel from this object.
            if (Home.instance != null && Home.instance.getStatusBar() != null) {
                Home.instance.getStatusBar().updateSignal();
            }
            if (OverlayService.overlayService != null) {
                if (OverlayService.overlayService.lockScreen != null)
                    OverlayService.overlayService.lockScreen.updateSignal();

                if (OverlayService.overlayService.controlCenter != null) {
                    OverlayService.overlayService.controlCenter.refreshSignal();
                }

                if (OverlayService.overlayService.notificationCenter != null) {
                    OverlayService.overlayService.notificationCenter.updateSignal();
                }
            }
        } catch (Exception e) {
            Logger.error("onSignalStrengthsChanged", e);
        }
    }
}
