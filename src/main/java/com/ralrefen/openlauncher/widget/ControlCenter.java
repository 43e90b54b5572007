/*
 * Runs a pull-down control panel as its own translucent overlay window, holding a status bar
 * mirror, network toggles, media controls, brightness and volume sliders, and twelve shortcut
 * slots whose roles come from the app database. init inflates and themes the layout once.
 * reattachWindow re-adds the window and posts resetState, which binds slot roles, wires listeners
 * and parks the panel hidden. setPanelVisible, onTouchEvent and setDragProgress slide and fade the
 * content, while expand and collapseItems scale the item groups, and updateStatus re-reads system
 * state when a show finishes. Outside callers push battery, signal, network and media updates
 * through public methods, most of which post the work to the UI thread.
 */
package com.ralrefen.openlauncher.widget;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.ScreenRecorderActivity;
import com.ralrefen.openlauncher.activity.StartRecordActivity;
import com.ralrefen.openlauncher.activity.settings.SettingsDarkMode;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.ControlCenterItem;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.theme.ImageTheme;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import app.popup.ActivityHelper;
import app.popup.AppManager;
import app.popup.DefaultLauncherHelper;
import app.popup.EffectTypes;
import app.popup.FlashStateListener;
import app.popup.FlashlightHelper;
import app.popup.LauncherSettings;

import app.weather.PanelConfig;
import app.weather.ScreenRecordHelper;
import app.weather.RecorderCallback;

import core.ActionEvent;

import org.greenrobot.eventbus.EventBus;

import utils.BackgroundTask;
import utils.CommonUtils;
import utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout whose single child is the inflated panel layout. The view itself is the window
 * handed to the window manager. Its alpha and visibility fade and hide the whole panel, while
 * llContent carries the slide.
 */
public class ControlCenter extends RelativeLayout {

    /**
     * Media-player title and artist, filled by updateMediaMetadata or reset to placeholder strings
     * when no session is known.
     */
    @BindView(R.id.view_cc_mp_tvTitle)
    TextViewExt mpTvTitle;
    @BindView(R.id.view_cc_mp_tvArtist)
    TextViewExt mpTvArtist;
    /**
     * Previous, play/pause and next buttons. Prev and next are drawn at 0.4 alpha while nothing
     * plays and at full alpha while something plays.
     */
    @BindView(R.id.view_cc_mp_ivPrev)
    ImageView mpIvPrev;
    @BindView(R.id.view_cc_mp_ivPlayPause)
    ImageView mpIvPlayPause;
    @BindView(R.id.view_cc_mp_ivNext)
    ImageView mpIvNext;
    /**
     * Mirror of the system status bar, drawn inside the panel. updateSignalIcon,
     * updateNetworkIcons, updateBatteryText and updateStatusBarTextColor keep these views current.
     */
    @BindView(R.id.view_control_center_status_bar_ivSignal)
    ImageView statusBar_ivSignal;
    @BindView(R.id.view_control_center_status_bar_tvBattery)
    TextViewExt statusBar_tvBattery;
    @BindView(R.id.view_control_center_status_bar_tvNetwork)
    TextViewExt statusBar_tvNetwork;
    @BindView(R.id.view_control_center_status_bar_tvMobileData)
    TextViewExt statusBar_tvMobileData;
    /**
     * Shown in place of the signal icon while postNetworkState reports airplane mode.
     */
    @BindView(R.id.view_control_center_status_bar_ivAirPlane)
    ImageView statusBar_ivAirPlace;
    @BindView(R.id.view_control_center_status_bar_ivBattery)
    ImageView statusBar_ivBattery;
    @BindView(R.id.view_control_center_status_bar_ivWifi)
    ImageView statusBar_ivWifi;
    /**
     * Screen-mirroring tile. Its click, the media card's cast button and the cast shortcut all
     * lead to openCastSettings.
     */
    @BindView(R.id.llScreenMirroring)
    LinearLayout llScreenMirroring;
    /**
     * The sliding body of the panel. Its translationY is minus the screen height while hidden and
     * 0 when fully shown.
     */
    @BindView(R.id.view_control_center_llContent)
    LinearLayout llContent;
    /**
     * Also serves as the expand/collapse marker: expand returns early when its alpha is 1 and
     * collapseItems when it is 0. Only its animation clears the running flags.
     */
    @BindView(R.id.view_control_center_llNetwork)
    LinearLayout llNetwork;
    @BindView(R.id.view_control_center_mp_controller)
    LinearLayout llMpController;
    @BindView(R.id.tvScreenMirroring)
    TextViewExt tvScreenMirroring;
    /**
     * In-panel message line, faded in by showToast and faded out by hideToastTask.
     */
    @BindView(R.id.view_cc_tvToast)
    TextViewExt tvToast;
    @BindView(R.id.ivMpCast)
    ImageView ivMpCast;
    @BindView(R.id.ivScreenMirroring)
    ImageView ivScreenMirroring;
    /**
     * Level icons for the two sliders, switched between tiers as the filled height crosses thirds
     * of sliderHeight.
     */
    @BindView(R.id.view_cc_ivVolume)
    ImageView ivVolumeChange;
    @BindView(R.id.view_cc_ivBrightness)
    ImageView ivBrightnessChange;
    /**
     * Round network toggles. ImageTheme lets the icon pack supply their drawables through getIc.
     */
    @BindView(R.id.ivWifi)
    ImageTheme ivWifi;
    @BindView(R.id.ivBlueTooth)
    ImageTheme ivBlueTooth;
    @BindView(R.id.ivMobileData)
    ImageTheme ivMobileData;
    @BindView(R.id.ivAirplane)
    ImageTheme ivAirplane;
    /**
     * Slider cards whose touches drive the brightness and volume level. The height of cvBrightness
     * is the full scale used for both.
     */
    @BindView(R.id.cvVolume)
    CardView cvVolume;
    @BindView(R.id.cvBrightness)
    CardView cvBrightness;
    @BindView(R.id.cvScreenMirroring)
    CardView cvScreenMirroring;
    /**
     * Slots dbIv0 to dbIv11 are filled in list order from the database by initItemDbs. A slot with
     * no entry is made INVISIBLE, so the grid keeps its shape.
     */
    @BindView(R.id.view_cc_iv0)
    CCItemDb dbIv0;
    @BindView(R.id.view_cc_iv1)
    CCItemDb dbIv1;
    @BindView(R.id.view_cc_iv2)
    CCItemDb dbIv2;
    @BindView(R.id.view_cc_iv3)
    CCItemDb dbIv3;
    /**
     * Each role field points at whichever slot bindItem gave that role, or is null when no slot
     * has it. Listeners, state refreshes and the expand/collapse animations are attached only to
     * non-null roles.
     */
    private CCItemDb flashItem;
    private CCItemDb locationItem;
    private CCItemDb brightnessAutoItem;
    private CCItemDb cameraItem;
    private CCItemDb alarmItem;
    private CCItemDb calendarItem;
    private CCItemDb batteryItem;
    private CCItemDb recorderItem;
    @BindView(R.id.view_cc_iv8)
    CCItemDb dbIv8;
    @BindView(R.id.view_cc_iv9)
    CCItemDb dbIv9;
    @BindView(R.id.view_cc_iv10)
    CCItemDb dbIv10;
    @BindView(R.id.view_cc_iv11)
    CCItemDb dbIv11;
    /**
     * Fixed silent-mode and rotation-lock buttons, present whatever the database holds.
     */
    @BindView(R.id.ccMute)
    CCItemDb ccMute;
    @BindView(R.id.ccRotation)
    CCItemDb ccRotation;
    @BindView(R.id.view_cc_iv4)
    CCItemDb dbIv4;
    @BindView(R.id.view_cc_iv5)
    CCItemDb dbIv5;
    @BindView(R.id.view_cc_iv6)
    CCItemDb dbIv6;
    @BindView(R.id.view_cc_iv7)
    CCItemDb dbIv7;
    /**
     * More role fields, bound from database ids 9 to 19 by bindItem in the same way as the eight
     * above.
     */
    private CCItemDb contactItem;
    private CCItemDb phoneItem;
    private CCItemDb searchItem;
    private CCItemDb emailItem;
    private CCItemDb dateItem;
    private CCItemDb localeItem;
    private CCItemDb securityItem;
    private CCItemDb storageItem;
    private CCItemDb calculatorItem;
    private CCItemDb castItem;
    private CCItemDb darkModeItem;

    /**
     * Optional themed slider backgrounds, drawn inside the cards when the theme's background_style
     * is 1.
     */
    @BindView(R.id.brightnessIvBg)
    ImageView brightnessIvBg;
    /**
     * The filled part of a slider. Its layout height in pixels, from 0 to sliderHeight, is the
     * level shown and the level written back to the system.
     */
    @BindView(R.id.cvBrightness_Selected)
    ImageView brightnessSelected;
    @BindView(R.id.volumeIvBg)
    ImageView volumeIvBg;
    @BindView(R.id.cvVolume_Selected)
    ImageView volumeSelected;

    /**
     * Set in init and cleared by removeFromWindow after a successful removal. reattachWindow
     * fetches it again when it is null.
     */
    private WindowManager windowManager;
    /**
     * Full-scale height in pixels for both sliders, copied from cvBrightness each time
     * updateStatus runs. It stays 0 until a show animation has finished once, so slider drags
     * before then clamp every fill height to 0.
     */
    private int sliderHeight;
    /**
     * Time of the last accepted recorder click. Clicks that come within 1200 ms of it are dropped.
     */
    private long lastToggleTime = 0;
    /**
     * Created with the looper of the thread that builds the view. The delayed media key dispatches
     * are queued on it, including from background tasks, and refreshMediaControlsState drops
     * everything pending on it.
     */
    private Handler handler = new Handler();
    /**
     * Raw screen Y of the last ACTION_DOWN on the panel background; onTouchEvent measures the drag
     * distance from it.
     */
    private float touchStartY;
    /**
     * Scheduled when a finger rests on the volume card. It runs only if no up, cancel or move of
     * 20 px or more removes it within twice the long-press timeout; with a 500 ms timeout it fires
     * after 1000 ms.
     */
    private final Runnable volumeLongPressTask = new Runnable() {
        @Override
        public void run() {
            // post queues the hide behind this run, so the volume panel is requested before the
            // hide animation starts.
            post(this::hidePanel);

            // The system volume panel action exists from Q on; older releases get a toast instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent panel = new Intent(Settings.Panel.ACTION_VOLUME);
                panel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(panel);
            } else {
                post(this::showNotSupportedToast);
            }
        }

        private void hidePanel() {
            setPanelVisible(false);
        }

        private void showNotSupportedToast() {
            Toast.makeText(getContext(), R.string.not_support, Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Guards that stop expand or collapseItems from restarting while their own animation runs.
     * Each is cleared in llNetwork's end listener.
     */
    private boolean expandAnimating = false;
    private boolean collapseAnimating = false;
    /**
     * Duration in milliseconds of each item scale-and-fade in expand and collapseItems.
     */
    private final long animDuration = 400L;
    /**
     * Fades the toast out. showToast schedules it 3000 ms after its fade-in ends.
     */
    private final Runnable hideToastTask = new Runnable() {
        @Override
        public void run() {
            if (tvToast != null) {
                tvToast
                        .animate()
                        .alpha(0)
                        .setListener(null)
                        .start();
            }
        }
    };

    /**
     * The only constructor. init runs once here, but slot roles, listeners and the hidden starting
     * state come from resetState, which runs only through reattachWindow.
     */
    public ControlCenter(Context context) {
        super(context);
        init();
    }

    /**
     * Re-reads every toggle from system state and repaints it; setPanelVisible calls it when the
     * show fade ends. Bluetooth is read on a background task and posted back. The flashlight
     * answer arrives through a listener that also posts back.
     */
    @SuppressLint("WifiManagerLeak")
    private void updateStatus() {
        BackgroundTask.execute(this::refreshBluetoothState);

        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // An empty or null operator name hides the label instead of showing blank space.
        if (telephonyManager != null) {
            String networkOperatorName = telephonyManager.getNetworkOperatorName();
            if (TextUtils.isEmpty(networkOperatorName)) {
                statusBar_tvNetwork.setVisibility(View.GONE);
            } else {
                statusBar_tvNetwork.setVisibility(View.VISIBLE);
                statusBar_tvNetwork.setText(networkOperatorName);
            }
        }

        // An ACCELEROMETER_ROTATION of 1 means auto-rotate is on, shown as unlocked on the plain
        // background. 0 or a missing value means locked, shown on the highlighted background.
        if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            ccRotation.setImageResource(R.drawable.control_center_ic_rotate_unlock);
            ccRotation.setBackgroundResource(R.drawable.control_center_bg_bt_1x1);
        } else {
            ccRotation.setImageResource(R.drawable.control_center_ic_rotate_lock);
            ccRotation.setBackgroundResource(R.drawable.control_center_bg_bt_1x1_enable);
        }

        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Only RINGER_MODE_SILENT lights the mute button; vibrate and normal both show it off.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            ccMute.setImageResource(R.drawable.control_center_ic_silent_enable);
            ccMute.setBackgroundResource(R.drawable.control_center_bg_bt_1x1_enable);
        } else {
            ccMute.setImageResource(R.drawable.control_center_ic_silent_disable);
            ccMute.setBackgroundResource(R.drawable.control_center_bg_bt_1x1);
        }

        if (brightnessAutoItem != null) {
            // A missing brightness mode setting counts as automatic.
            if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                brightnessAutoItem.setImageResource(R.drawable.control_center_ic_brighness_auto_on);
            } else {
                brightnessAutoItem.setImageResource(R.drawable.control_center_ic_brighness_auto_off);
            }
        }

        // A missing AIRPLANE_MODE_ON value is read as 1, which paints the airplane toggle as on.
        int airplaneMode = Settings.Global.getInt(getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        if (airplaneMode == 1) {
            ivAirplane.setBackgroundResource(R.drawable.cc_bg_airplane_enable);
            ivAirplane.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_airplane_active));
        } else {
            ivAirplane.setBackgroundResource(R.drawable.cc_bg_bt_circle);
            ivAirplane.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_airplane_deactive));
        }

        // The Wi-Fi and mobile data toggles follow the connection flags reported by Application's
        // isWifiConnected and isMobileNetworkConnected.
        if (Application.getInstance().isWifiConnected()) {
            ivWifi.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_wifi_on));
            ivWifi.setBackgroundResource(R.drawable.cc_bg_wifi_enable);
        } else {
            ivWifi.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_wifi_off));
            ivWifi.setBackgroundResource(R.drawable.cc_bg_bt_circle);
        }

        if (Application.getInstance().isMobileNetworkConnected()) {
            ivMobileData.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_mobile_data_on));
            ivMobileData.setBackgroundResource(R.drawable.cc_bg_data_mobile_enable);
        } else {
            ivMobileData.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_mobile_data_off));
            ivMobileData.setBackgroundResource(R.drawable.cc_bg_bt_circle);
        }

        // Any exception from the provider query is logged, and the location tile then shows off.
        // When no slot has the location role, the result is unused.
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false;
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            Logger.d("gps_enabled: " + ex.getMessage());
        }
        if (locationItem != null) {
            if (gpsEnabled) {
                locationItem.setImageResource(R.drawable.control_center_ic_location_on);
            } else {
                locationItem.setImageResource(R.drawable.control_center_ic_location_off);
            }
        }

        if (flashItem != null) {
            // checkFlashState reports through a listener. The repaint goes through post, so the
            // views change on the UI thread.
            FlashlightHelper.checkFlashState(getContext(), new FlashStateListener() {
                @Override
                public void onFlashState(boolean flashOn) {
                    post(() -> setFlashUi(flashOn));
                }

                private void setFlashUi(boolean flashOn) {
                    if (flashOn) {
                        flashItem.setImageResource(R.drawable.control_center_ic_flash_on);
                        flashItem.setBackgroundResource(R.drawable.control_center_bg_bt_1x1_enable);
                    } else {
                        flashItem.setImageResource(R.drawable.control_center_ic_flash_off);
                        flashItem.setBackgroundResource(R.drawable.control_center_bg_bt_1x1);
                    }
                }
            });
        }

        try {
            // The current height of cvBrightness becomes the scale for both sliders. The try block
            // catches any failure in the slider math, such as layout params of another type, and
            // only logs it.
            sliderHeight = cvBrightness.getHeight();

            RelativeLayout.LayoutParams volumeParams = (RelativeLayout.LayoutParams) volumeSelected.getLayoutParams();

            // The slider follows the music stream while music plays and the ring stream otherwise,
            // the same choice the volume drag makes. For example, sliderHeight 300 and music
            // volume 5 of 15 give a height of 100.
            if (audioManager.isMusicActive()) {
                volumeParams.height = (int) ((sliderHeight * (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            } else {
                volumeParams.height = (int) ((sliderHeight * (float) audioManager.getStreamVolume(AudioManager.STREAM_RING)) / audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
            }

            volumeSelected.setLayoutParams(volumeParams);

            // Volume icon tiers: 0 is muted, up to a third is level 1, up to two thirds is level
            // 2, and above that is level 3. A height of 100 of 300 lands exactly on a third and
            // shows level 1.
            if (volumeParams.height == 0) {
                ivVolumeChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_volume_0));
            } else if (volumeParams.height <= sliderHeight / 3f) {
                ivVolumeChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_volume_1));
            } else if (volumeParams.height <= (2f * sliderHeight / 3f)) {
                ivVolumeChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_volume_2));
            } else {
                ivVolumeChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_volume_3));
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) brightnessSelected.getLayoutParams();
            // SCREEN_BRIGHTNESS is read on a 0 to 255 scale, with a missing value read as 0. For
            // example, 128 with sliderHeight 300 gives 300 × 128 / 255 = 150.6, cast to 150. That
            // is under two thirds (200), so brightness icon 1 shows.
            params.height = (int) (sliderHeight *
                    (Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0) / 255f));

            brightnessSelected.setLayoutParams(params);

            // Brightness has three icon tiers and no separate zero case: up to a third, up to two
            // thirds, and above.
            if (params.height <= sliderHeight / 3f) {
                ivBrightnessChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_brightness_0));
            } else if (params.height <= (2f * sliderHeight / 3f)) {
                ivBrightnessChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_brightness_1));
            } else {
                ivBrightnessChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_brightness_2));
            }

        } catch (Exception e) {
            Logger.e("update layout brighness, volume", e);
        }

        // recordState 2 is drawn as active; any other value shows the plain background.
        // postInvalidate forces a redraw of the tile.
        if (recorderItem != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (ScreenRecordHelper.recordState == 2) {
                recorderItem.setBackgroundResource(R.drawable.control_center_bg_bt_1x1_enable);
                recorderItem.postInvalidate();
            } else {
                recorderItem.setBackgroundResource(R.drawable.control_center_bg_bt_1x1);
                recorderItem.postInvalidate();
            }
        }

        if (darkModeItem != null) {
            // The dark mode tile follows LauncherSettings, the same rule bindItem and
            // toggleDarkMode use.
            if (LauncherSettings.getInstance().isDarkMode()) {
                darkModeItem.setImageResource(R.drawable.control_center_ic_dark);
                darkModeItem.setBackgroundResource(R.drawable.control_center_bg_bt_1x1_enable);
            } else {
                darkModeItem.setImageResource(R.drawable.control_center_ic_light);
                darkModeItem.setBackgroundResource(R.drawable.control_center_bg_bt_1x1);
            }
        }
    }

    /**
     * Hides the panel, then either shows the cast help dialog or goes straight to the settings
     * screens. The dialog appears only while LauncherSettings still asks for it and Home exists
     * and is not paused. Otherwise, or later from the dialog, a Wi-Fi display settings screen and
     * the cast settings screen are both started. Each start has its own try, so a failure of the
     * first does not stop the second.
     */
    private void openCastSettings() {
        setPanelVisible(false);

        if (LauncherSettings.getInstance().shouldShowCastHelp()
                && Home.instance != null
                && !Home.instance.paused) {
            // The dialog is built on the Home activity, not on this overlay's context.
            AlertDialog.Builder builder = new AlertDialog.Builder(Home.instance);

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View root = inflater.inflate(R.layout.dialog_cast, null);

            builder.setView(root);
            AlertDialog dialog = builder.create();
            dialog.show();

            TextView tvLink0 = root.findViewById(R.id.tvLink0);
            TextView tvLink1 = root.findViewById(R.id.tvLink1);

            // Each link line is a span covering the whole text. It also has a click listener that
            // opens the same help page through CommonUtils.openUrl.
            SpannableString span = new SpannableString(getContext().getString(R.string.dialog_cast_link0));
            URLSpan urlSpan0 = new URLSpan("https://support.google.com/androidtv/answer/9397760");
            span.setSpan(urlSpan0, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvLink0.setText(span);
            tvLink0.setOnClickListener(this::openGoogleTvHelp);

            SpannableString span1 = new SpannableString(getContext().getString(R.string.dialog_cast_link1));
            URLSpan urlSpan1 = new URLSpan("https://support.google.com/chromecast/answer/6006232");
            span1.setSpan(urlSpan1, 0, span1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvLink1.setText(span1);
            tvLink1.setOnClickListener(this::openChromecastHelp);

            // tvOk opens the settings and keeps the help for next time. tvShow also opens the
            // settings but calls dismissCastHelp first, which feeds shouldShowCastHelp.
            root.findViewById(R.id.tvOk).setOnClickListener(v -> castDialogOpenSettings(dialog, v));

            root.findViewById(R.id.tvShow).setOnClickListener(v -> castDialogShowAndOpen(dialog, v));
        } else {
            try {
                // The action is given as a literal string. When no activity handles it, the
                // exception is swallowed and the cast settings below are still tried.
                Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception ignored) {
            }
            try {
                Intent intent = new Intent(Settings.ACTION_CAST_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception e) {
                Logger.e("ivCast 1", e);
            }
        }
    }

    /**
     * Flips the ringer between silent and normal. From N on, changing into or out of silent needs
     * notification policy access. Without that access, a consent dialog is shown on Home and the
     * panel hides without changing the ringer.
     */
    private void toggleSilentMode() {
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !notificationManager.isNotificationPolicyAccessGranted()) {
            // Without Home no dialog appears, but the panel is still hidden below.
            if (Home.instance != null) {
                AlertDialog.Builder getAccessDialog = new AlertDialog.Builder(Home.instance);
                getAccessDialog.setTitle(getContext().getString(R.string.cc_silent_permission_title));
                getAccessDialog.setMessage(getContext().getString(R.string.cc_silent_permission_msg));
                getAccessDialog.setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing
                    }
                });
                // Agree opens the policy access settings only if some activity handles that
                // action. The dialog cannot be dismissed by back or by an outside touch.
                getAccessDialog.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                            getContext().startActivity(intent);
                        }
                    }
                });
                getAccessDialog.setCancelable(false);
                AlertDialog dialog = getAccessDialog.create();
                dialog.show();
            }

            setPanelVisible(false);
        } else {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // Silent becomes normal and any other mode becomes silent, so vibrate turns into
                // silent on the first press.
                audioManager.setRingerMode(audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT ?
                        AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_SILENT);

                // The mode is read back after the change, so the icon shows what the system
                // accepted rather than what was asked for.
                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                    ccMute.setImageResource(R.drawable.control_center_ic_silent_enable);
                    ccMute.setBackgroundResource(R.drawable.control_center_bg_bt_1x1_enable);
                } else {
                    ccMute.setImageResource(R.drawable.control_center_ic_silent_disable);
                    ccMute.setBackgroundResource(R.drawable.control_center_bg_bt_1x1);
                }
            }
        }
    }

    /**
     * Assigns database-driven roles to the twelve slots: slot i gets the id of list entry i
     * through bindItem, and slots past the end of the list become INVISIBLE. For example, a list
     * of five items binds dbIv0 to dbIv4 and hides dbIv5 to dbIv11. This must run before
     * setupClickListeners, whose shortcut listeners depend on the role fields.
     */
    private void initItemDbs() {
        // Roles from an earlier run are cleared, so only the slots bound below hold one.
        flashItem = locationItem = brightnessAutoItem = cameraItem = alarmItem = calendarItem = batteryItem = recorderItem = null;
        contactItem = phoneItem = searchItem = emailItem = dateItem = localeItem = securityItem = storageItem = null;
        calculatorItem = castItem = darkModeItem = null;
        try {
            // The order of this list is the slot order. An empty list hides all twelve slots.
            ArrayList<ControlCenterItem> items = Application.getInstance().database.getControlCenterItems();
            if (items.size() > 0) {
                bindItem(dbIv0, items.get(0).getId());
            } else {
                dbIv0.setVisibility(INVISIBLE);
            }
            if (items.size() > 1) {
                bindItem(dbIv1, items.get(1).getId());
            } else {
                dbIv1.setVisibility(INVISIBLE);
            }
            if (items.size() > 2) {
                bindItem(dbIv2, items.get(2).getId());
            } else {
                dbIv2.setVisibility(INVISIBLE);
            }
            if (items.size() > 3) {
                bindItem(dbIv3, items.get(3).getId());
            } else {
                dbIv3.setVisibility(INVISIBLE);
            }
            if (items.size() > 4) {
                bindItem(dbIv4, items.get(4).getId());
            } else {
                dbIv4.setVisibility(INVISIBLE);
            }
            if (items.size() > 5) {
                bindItem(dbIv5, items.get(5).getId());
            } else {
                dbIv5.setVisibility(INVISIBLE);
            }
            if (items.size() > 6) {
                bindItem(dbIv6, items.get(6).getId());
            } else {
                dbIv6.setVisibility(INVISIBLE);
            }
            if (items.size() > 7) {
                bindItem(dbIv7, items.get(7).getId());
            } else {
                dbIv7.setVisibility(INVISIBLE);
            }
            if (items.size() > 8) {
                bindItem(dbIv8, items.get(8).getId());
            } else {
                dbIv8.setVisibility(INVISIBLE);
            }
            if (items.size() > 9) {
                bindItem(dbIv9, items.get(9).getId());
            } else {
                dbIv9.setVisibility(INVISIBLE);
            }
            if (items.size() > 10) {
                bindItem(dbIv10, items.get(10).getId());
            } else {
                dbIv10.setVisibility(INVISIBLE);
            }
            if (items.size() > 11) {
                bindItem(dbIv11, items.get(11).getId());
            } else {
                dbIv11.setVisibility(INVISIBLE);
            }
        } catch (Exception e) {
            Logger.e("initItemDb", e);
            flashItem = dbIv0;
            flashItem.setImageResource(R.drawable.control_center_ic_flash_off);
            dbIv0.setVisibility(VISIBLE);
            locationItem = dbIv1;
            locationItem.setImageResource(R.drawable.control_center_ic_location_on);
            dbIv1.setVisibility(VISIBLE);
            brightnessAutoItem = dbIv2;
            brightnessAutoItem.setImageResource(R.drawable.control_center_ic_brighness_auto_off);
            dbIv2.setVisibility(VISIBLE);
            cameraItem = dbIv3;
            cameraItem.setImageResource(R.drawable.control_center_ic_camera);
            dbIv3.setVisibility(VISIBLE);
            alarmItem = dbIv4;
            alarmItem.setImageResource(R.drawable.control_center_ic_alarm);
            dbIv4.setVisibility(VISIBLE);
            calendarItem = dbIv5;
            calendarItem.setImageResource(R.drawable.control_center_ic_calendar);
            dbIv5.setVisibility(VISIBLE);
            batteryItem = dbIv6;
            batteryItem.setImageResource(R.drawable.control_center_ic_battery);
            dbIv6.setVisibility(VISIBLE);
            recorderItem = dbIv7;
            // The same setType(1) call bindItem makes for the recorder role; no icon is set here.
            recorderItem.setType(1);
            recorderItem.setVisibility(VISIBLE);

            dbIv8.setVisibility(VISIBLE);
            dbIv9.setVisibility(VISIBLE);
            dbIv10.setVisibility(VISIBLE);
            dbIv11.setVisibility(VISIBLE);
        }
    }

    /**
     * Wires every button of the panel. Fixed controls always get listeners; shortcut roles get
     * them only when initItemDbs bound them. resetState runs this on each reattach, and the set
     * calls replace earlier listeners rather than adding to them. Nearly every launch adds
     * FLAG_ACTIVITY_NEW_TASK, which startActivity needs from a non-activity context, and hides the
     * panel afterwards.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupClickListeners() {
        ivMpCast.setOnClickListener(this::onMpCastClicked);

        // Tapping the media card opens the app that owns the active media session, found by
        // package in AppManager. With no session, it opens the default music app instead. Below
        // Lollipop nothing happens, and any exception, such as from a null service instance, is
        // ignored.
        llMpController.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (NotificationServiceCustom.myService.getMediaController() != null) {
                            setPanelVisible(false);
                            ActivityHelper.startApp(getContext(),
                                    AppManager.getInstance(getContext()).findApp(NotificationServiceCustom.myService
                                            .getMediaController().getPackageName()));
                        } else {
                            setPanelVisible(false);
                            Intent intent = new Intent();
                            //Lauching default music player
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_APP_MUSIC);
                            // CATEGORY_APP_MUSIC is resolved first, so with no music app installed
                            // the tap only hides the panel.
                            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getContext().startActivity(intent);
                            }
                        }
                    }

                } catch (Exception ignored) {

                }
            }
        });

        // Airplane mode is not switched here; the tap only opens its settings screen, when one
        // resolves.
        ivAirplane.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                }
                setPanelVisible(false);
            }
        });

        ivMobileData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPanelVisible(false);
                // From Q on, the internet connectivity panel is started without a resolve check.
                // Older releases get the wireless settings when they resolve.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Intent panelIntent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                    panelIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(panelIntent);
                } else {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                }
            }
        });

        // Long press opens the full wireless settings screen on every release.
        ivMobileData.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                }
                setPanelVisible(false);
                return false;
            }
        });

        // The Wi-Fi toggle runs on a background task. setWifiEnabled returns false for apps
        // targeting Q or later. When it does, the panel hides and the Wi-Fi panel opens instead (Q
        // on), or the Wi-Fi settings plus a toast (older releases).
        ivWifi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BackgroundTask.execute(this::toggleWifi);
            }

            private void toggleWifi() {
                try {
                    WifiManager wifi = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    // The target state is the opposite of the adapter's current state. On success,
                    // updateWifiUi gets that target rather than a re-read.
                    boolean enable = !wifi.isWifiEnabled();

                    if (wifi.setWifiEnabled(enable)) {
                        // View changes are posted back to the UI thread, while the startActivity
                        // calls below run straight from the background task.
                        post(() -> updateWifiUi(enable));
                    } else {
                        post(this::hidePanel);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Intent i = new Intent(Settings.Panel.ACTION_WIFI);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(i);
                        } else {
                            post(this::showWifiAndroidOsToast);

                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                                getContext().startActivity(intent);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.e("ivWifi", e);
                }
            }

            // Repaints the Wi-Fi toggle for the requested state and announces it in the panel
            // toast.
            private void updateWifiUi(boolean wifiOn) {
                String toastTxt;
                if (wifiOn) {
                    ivWifi.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_wifi_on));
                    ivWifi.setBackgroundResource(R.drawable.cc_bg_wifi_enable);
                    toastTxt = getResources().getString(R.string.cc_toast_wifi_enable);
                } else {
                    ivWifi.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_wifi_off));
                    ivWifi.setBackgroundResource(R.drawable.cc_bg_bt_circle);
                    toastTxt = getResources().getString(R.string.cc_toast_wifi_disable);
                }
                showToast(toastTxt);
            }

            private void hidePanel() {
                setPanelVisible(false);
            }

            private void showWifiAndroidOsToast() {
                showToast(getResources().getString(R.string.cc_toast_wifi_android_os));
            }
        });

        // Long press opens the Wi-Fi settings screen directly.
        ivWifi.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                }
                setPanelVisible(false);
                return false;
            }
        });

        // Toggles Bluetooth on a background task. A device without an adapter ignores the tap.
        // Otherwise enable or disable is called, and the icon is set to the target state at once,
        // without waiting for the adapter or checking the call's result.
        ivBlueTooth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BackgroundTask.execute(this::toggleBluetooth);
            }

            private void toggleBluetooth() {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter == null) {
                    return;
                }

                if (bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.disable();
                    post(this::setBluetoothOffUi);
                } else {
                    bluetoothAdapter.enable();
                    post(this::setBluetoothOnUi);
                }
            }

            private void setBluetoothOffUi() {
                ivBlueTooth.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_bluetooth_off));
                ivBlueTooth.setBackgroundResource(R.drawable.cc_bg_bt_circle);
            }

            private void setBluetoothOnUi() {
                ivBlueTooth.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_bluetooth_on));
                ivBlueTooth.setBackgroundResource(R.drawable.cc_bg_bluetooth_enable);
            }
        });

        // Long press opens the Bluetooth settings screen.
        ivBlueTooth.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                }
                setPanelVisible(false);
                return false;
            }
        });

        // Each role listener from here on is set only when a slot holds that role. The contacts
        // shortcut resolves its intent first, so with no contacts app the tap only hides the
        // panel.
        if (contactItem != null) {
            contactItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (i.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(i);
                    }
                    setPanelVisible(false);
                }
            });
        }

        if (phoneItem != null) {
            phoneItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty tel: URI opens the dialer with no number filled in.
                    Intent i = new Intent(Intent.ACTION_DIAL);
                    i.setData(Uri.parse("tel:"));
                    // The default phone app of EffectTypes.packageNames handles it, when there is one.
                    if (!EffectTypes.packageNames.get(1).isEmpty()) i.setPackage(EffectTypes.packageNames.get(1));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (i.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(i);
                    }
                    setPanelVisible(false);
                }
            });
        }

        if (searchItem != null) {
            searchItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_WEB_SEARCH);
                    // An empty query opens the search handler without search terms.
                    i.putExtra(SearchManager.QUERY, "");
                    // The default browser of EffectTypes.packageNames handles it, when there is one.
                    if (!EffectTypes.packageNames.get(3).isEmpty()) i.setPackage(EffectTypes.packageNames.get(3));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (i.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(i);
                    }
                    setPanelVisible(false);
                }
            });
        }

        if (emailItem != null) {
            emailItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // SENDTO with a bare mailto: URI limits the handlers to mail apps and opens a
                    // blank message.
                    Intent email = new Intent(Intent.ACTION_SENDTO);
                    email.setData(Uri.parse("mailto:"));
                    email.putExtra(Intent.EXTRA_EMAIL, "");
                    email.putExtra(Intent.EXTRA_SUBJECT, "");
                    email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (email.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(email);
                    }
                    setPanelVisible(false);
                }
            });
        }

        if (dateItem != null) {
            dateItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The date, locale, security and storage tiles each open their system settings
                    // screen when it resolves, then hide the panel.
                    Intent date = new Intent(Settings.ACTION_DATE_SETTINGS);
                    date.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (date.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(date);
                    }
                    setPanelVisible(false);
                }
            });
        }

        if (localeItem != null) {
            localeItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent locale = new Intent(Settings.ACTION_LOCALE_SETTINGS);
                    locale.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (locale.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(locale);
                    }
                    setPanelVisible(false);
                }
            });
        }

        if (securityItem != null) {
            securityItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent security = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                    security.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (security.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(security);
                    }
                    setPanelVisible(false);
                }
            });
        }

        if (storageItem != null) {
            storageItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent storage = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                    storage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (storage.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(storage);
                    }
                    setPanelVisible(false);
                }
            });
        }

        if (calculatorItem != null) {
            calculatorItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The calculator package comes from entry 11 of
                        // EffectTypes.packageNames, and an empty entry does nothing. If the
                        // package has no launch intent, the null result makes setFlags throw, and
                        // the error is logged.
                        if (!EffectTypes.packageNames.get(11).isEmpty()) {
                            Intent i = getContext().getPackageManager().getLaunchIntentForPackage(EffectTypes.packageNames.get(11));
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(i);
                        }
                    } catch (Exception e) {
                        Logger.e("ivCalculator", e);
                    }
                    setPanelVisible(false);
                }
            });
        }

        if (castItem != null) {
            castItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCastSettings();
                }
            });
        }

        if (darkModeItem != null) {
            // A click flips dark mode; a long press opens the SettingsDarkMode screen instead.
            darkModeItem.setOnClickListener(this::toggleDarkMode);

            darkModeItem.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent i = new Intent(getContext(), SettingsDarkMode.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(i);
                    setPanelVisible(false);
                    return false;
                }
            });
        }

        if (flashItem != null) {
            // The flash tile needs the current torch state first, so toggleFlashlight asks the
            // helper and inverts the answer.
            flashItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFlashlight();
                }
            });
        }

        if (locationItem != null) {
            locationItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Location is not switched here; the tile opens the location source settings.
                    Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (i.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(i);
                    }
                    setPanelVisible(false);
                }
            });
        }

        if (brightnessAutoItem != null) {
            brightnessAutoItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Changing the brightness mode needs WRITE_SETTINGS. From M on, without it
                        // an overlay dialog asks for the permission and the panel hides.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                !Settings.System.canWrite(getContext())) {
                            requestWriteSettingsPermission("Auto Brightness Settings");

                            setPanelVisible(false);
                        } else {
                            // The mode flips: any mode other than automatic becomes automatic, and
                            // automatic or a missing value becomes manual. The mode is then read
                            // back for the icon, and any exception is logged.
                            Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                                    Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                                            Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) != Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC :
                                            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                            if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                                if (brightnessAutoItem != null) {
                                    brightnessAutoItem.setImageResource(R.drawable.control_center_ic_brighness_auto_on);
                                }
                            } else {
                                if (brightnessAutoItem != null) {
                                    brightnessAutoItem.setImageResource(R.drawable.control_center_ic_brighness_auto_off);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.e("ivBrightness", e);
                    }
                }
            });
        }

        if (brightnessAutoItem != null) {
            // Long press opens the display settings.
            brightnessAutoItem.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent i = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (i.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(i);
                    }
                    setPanelVisible(false);
                    return false;
                }
            });
        }

        if (cameraItem != null) {
            // On a device without any camera, the tap returns at once and the panel stays open.
            // From M on, a missing CAMERA permission is requested through Home with request code
            // 1255 and the panel hides. With no Home, the tap only hides the panel.
            cameraItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                            return;
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            if (Home.instance == null) {
                                setPanelVisible(false);
                                return;
                            }

                            ActivityCompat.requestPermissions(Home.instance, new String[]{Manifest.permission.CAMERA}, 1255);

                            setPanelVisible(false);
                            return;
                        } else {
                            // The still-image camera intent is started without a resolve check. A
                            // missing handler throws, the error is logged, and the panel still
                            // hides afterwards.
                            Intent i = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                            // The default camera of EffectTypes.packageNames handles it, when there is one.
                            if (!EffectTypes.packageNames.get(7).isEmpty()) i.setPackage(EffectTypes.packageNames.get(7));
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(i);
                        }
                    } catch (Exception e) {
                        Logger.e("ivCamera", e);
                    }
                    setPanelVisible(false);
                }
            });
        }

        if (alarmItem != null) {
            alarmItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (i.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(i);
                    }
                    setPanelVisible(false);
                }
            });
        }

        if (calendarItem != null) {
            // Finds the activities that accept an event edit intent and looks up the first one's
            // package in AppManager. When the launcher knows that app, it is started as a normal
            // app launch. Otherwise the intent itself is started, if it resolves.
            calendarItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_EDIT);
                    i.setData(CalendarContract.Events.CONTENT_URI);
                    i.setType("vnd.android.cursor.item/event");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    List<ResolveInfo> list = getContext().getPackageManager().queryIntentActivities(i, 0);
                    if (list.size() > 0) {
                        String packageName = list.get(0).activityInfo.packageName;
                        App app = AppManager.getInstance(getContext()).findApp(packageName);
                        if (app != null) {
                            ActivityHelper.startApp(getContext(), app);
                        } else {
                            if (i.resolveActivity(getContext().getPackageManager()) != null) {
                                getContext().startActivity(i);
                            }
                        }
                    } else {
                        if (i.resolveActivity(getContext().getPackageManager()) != null) {
                            getContext().startActivity(i);
                        }
                    }
                    setPanelVisible(false);
                }
            });
        }

        if (batteryItem != null) {
            batteryItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system battery usage summary when it resolves.
                    Intent i = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (i.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(i);
                    }
                    setPanelVisible(false);
                }
            });
        }

        if (recorderItem != null) {
            // From Lollipop on, long press opens StartRecordActivity and hides the panel.
            recorderItem.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Intent intent = new Intent(getContext(), StartRecordActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);

                        setPanelVisible(false);
                    }
                    return false;
                }
            });

            recorderItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks within 1200 ms of the last accepted one are dropped without updating
                    // lastToggleTime. For example, after a click accepted at 1000 ms, a click at
                    // 2000 ms is dropped (1000 < 1200) and one at 2300 ms passes (1300).
                    if (System.currentTimeMillis() - lastToggleTime < 1200) {
                        return;
                    }
                    lastToggleTime = System.currentTimeMillis();

                    // While the panel is still fading in or out it ignores the click, even though
                    // the debounce time was already updated.
                    if (getAlpha() != 1) {
                        return;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // recordState 2 stops recording and hides the panel, 0 starts recording,
                        // and any other value does nothing.
                        if (ScreenRecordHelper.recordState == 2) {
                            recorderItem.setBackgroundResource(R.drawable.control_center_bg_bt_1x1);
                            recorderItem.invalidate();
                            ScreenRecordHelper.setRecording(getContext(), false);

                            setPanelVisible(false);
                        } else if (ScreenRecordHelper.recordState == 0) {
                            // startRecording reports through the callback. On success with Home in
                            // front, the recorder view is attached to this tile and a toast is
                            // shown while LauncherSettings allows it. Success with Home absent or
                            // paused, or any failure, opens ScreenRecorderActivity with type 1 and
                            // hides the panel.
                            ScreenRecordHelper.startRecording(getContext(), 1, new RecorderCallback() {
                                @Override
                                public void onResult(boolean initSuccess) {
                                    if (initSuccess) {
                                        if (Home.instance == null
                                                || Home.instance.paused) {
                                            Intent intent = new Intent(getContext(), ScreenRecorderActivity.class);
                                            intent.putExtra("type", 1);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            getContext().startActivity(intent);

                                            setPanelVisible(false);
                                        } else {
                                            ScreenRecordHelper.attachRecorderView(getContext(), recorderItem);
                                            recorderItem.invalidate();

                                            if (LauncherSettings.getInstance().shouldShowRecorderToast()) {
                                                showToast(getContext().getString(R.string.cc_toast_recorder));
                                                LauncherSettings.getInstance().incrementRecorderToast();
                                            }
                                        }
                                    } else {
                                        Intent intent = new Intent(getContext(), ScreenRecorderActivity.class);
                                        intent.putExtra("type", 1);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        getContext().startActivity(intent);

                                        setPanelVisible(false);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }

        ccMute.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSilentMode();
            }
        });

        ccRotation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRotationLock();
            }
        });

        llScreenMirroring.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCastSettings();
            }
        });

        // Play/pause prefers the active media session: it uses the transport controls, then sends
        // the matching media key to the same controller 400 ms later. The return skips the
        // fallback. Any exception, such as a missing controller, falls through to a media key sent
        // through AudioManager, chosen by isMusicActive, with the icon flipped at once.
        mpIvPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The choice uses the playback state read before the command, so a paused
                        // or stopped session gets play.
                        final MediaController controller = NotificationServiceCustom.myService.getMediaController();
                        if (controller.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                            controller.getTransportControls().pause();
                            handler.postDelayed(() -> dispatchPause(controller), 400);
                        } else {
                            controller.getTransportControls().play();
                            handler.postDelayed(() -> dispatchPlay(controller), 400);
                        }
                        return;
                    }
                } catch (Exception ignored) {
                }

                try {
                    AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager == null) {
                        return;
                    }

                    if (audioManager.isMusicActive()) {
                        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
                        mpIvPlayPause.setImageResource(R.drawable.mp_controller_ic_play);
                    } else {
                        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
                        mpIvPlayPause.setImageResource(R.drawable.mp_controller_ic_pause);
                    }
                } catch (Exception e) {
                    Logger.e("ivPlay", e);
                }
            }

            // The delayed second dispatch goes to the controller captured at click time.
            private static void dispatchPause(MediaController controller) {
                controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
            }

            private static void dispatchPlay(MediaController controller) {
                controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
            }
        });

        mpIvPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous runs on a background task, and the handler takes the delayed key from
                // there.
                BackgroundTask.execute(this::playPrevious);
            }

            private void playPrevious() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The session path sends skipToPrevious, then the previous key 400 ms
                        // later through a controller fetched again at that point. Without a
                        // session, the key goes through AudioManager instead.
                        NotificationServiceCustom.myService.getMediaController().getTransportControls().skipToPrevious();
                        handler.postDelayed(() -> dispatchPrevious(), 400);
                        return;
                    }
                } catch (Exception ignored) {
                }

                AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));

                }
            }

            private static void dispatchPrevious() {
                try {
                    NotificationServiceCustom.myService.getMediaController().dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
                } catch (Exception ignored) {
                }
            }
        });

        mpIvNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next mirrors previous, using skipToNext and the next key.
                BackgroundTask.execute(this::playNext);
            }

            private void playNext() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        NotificationServiceCustom.myService.getMediaController().getTransportControls().skipToNext();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    NotificationServiceCustom.myService.getMediaController().dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
                                } catch (Exception ignored) {
                                }
                            }
                        }, 400);
                        return;
                    }

                } catch (Exception ignored) {
                }

                AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
                }
            }
        });

        // Brightness drag. The WRITE_SETTINGS check runs on every event. When it fails, the dialog
        // is requested and false is returned, which on ACTION_DOWN means the rest of the gesture
        // does not reach this listener.
        cvBrightness.setOnTouchListener(new OnTouchListener() {
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.System.canWrite(getContext())) {
                            requestWriteSettingsPermission("Brightness Settings");
                            return false;
                        }
                    }
                } catch (Exception e) {
                    Logger.e("settings system", e);

                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Only the down position is kept; it sets the dead zone, not the level.
                        downY = event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Moves within 20 px of the down point do nothing. Beyond that, the level
                        // follows the finger's position inside the card rather than the distance
                        // moved. y is clamped to 0..sliderHeight and the fill is sliderHeight
                        // minus y, so the top edge means full and the bottom edge empty.
                        if (!(Math.abs(event.getRawY() - downY) < 20)) {
                            try {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) brightnessSelected.getLayoutParams();
                                float y = event.getY();
                                if (y < 0) {
                                    y = 0;
                                }
                                if (y > sliderHeight) {
                                    y = sliderHeight;
                                }

                                // For example, sliderHeight 300 and y 90 give a fill of 210. That
                                // is above two thirds (200), so icon 2 shows.
                                params.height = sliderHeight - (int) y;

                                brightnessSelected.setLayoutParams(params);

                                if (params.height <= sliderHeight / 3f) {
                                    ivBrightnessChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_brightness_0));
                                } else if (params.height <= (2f * sliderHeight / 3f)) {
                                    ivBrightnessChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_brightness_1));
                                } else {
                                    ivBrightnessChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_brightness_2));
                                }

                                // Each qualifying move starts its own background write of the new
                                // level.
                                BackgroundTask.execute(() -> saveBrightness(params));
                            } catch (Exception e) {
                                Logger.e("rlBrighness", e);
                            }
                        }
                        break;
                    }
                }
                return true;
            }

            // Converts the fill back to 0..255. A fill of 210 of 300 writes 210 × 255 / 300 =
            // 178.5, cast to 178.
            private void saveBrightness(RelativeLayout.LayoutParams p) {
                int brightness = (int) (p.height * 255f / sliderHeight);
                Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
            }
        });

        // Volume drag, with a long-press shortcut. ACTION_DOWN restarts volumeLongPressTask and
        // shows the volume hint while LauncherSettings allows it. Up, cancel, or a move past the
        // 20 px dead zone cancels the task.
        cvVolume.setOnTouchListener(new OnTouchListener() {
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getRawY();
                        cvVolume.removeCallbacks(volumeLongPressTask);
                        cvVolume.postDelayed(volumeLongPressTask, ViewConfiguration.getLongPressTimeout() * 2L);
                        if (LauncherSettings.getInstance().shouldShowVolumeToast()) {
                            showToast(getContext().getString(R.string.cc_toast_volume));
                            LauncherSettings.getInstance().incrementVolumeToast();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        cvVolume.removeCallbacks(volumeLongPressTask);
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        if (!(Math.abs(event.getRawY() - downY) < 20)) {
                            cvVolume.removeCallbacks(volumeLongPressTask);
                            try {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) volumeSelected.getLayoutParams();
                                float y = event.getY();
                                if (y < 0) {
                                    y = 0;
                                }
                                if (y > sliderHeight) {
                                    y = sliderHeight;
                                }
                                // The fill follows the finger exactly as on the brightness card.
                                // The stream is then chosen the same way as in updateStatus, and
                                // passing flags 0 shows no system volume UI.
                                params.height = sliderHeight - (int) y;
                                volumeSelected.setLayoutParams(params);

                                if (params.height == 0) {
                                    ivVolumeChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_volume_0));
                                } else if (params.height <= sliderHeight / 3f) {
                                    ivVolumeChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_volume_1));
                                } else if (params.height <= (2f * sliderHeight / 3f)) {
                                    ivVolumeChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_volume_2));
                                } else {
                                    ivVolumeChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_volume_3));
                                }

                                AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                                if (audioManager == null) {
                                    return false;
                                }

                                // For example, a music maximum of 15 and a fill of 150 of 300 give
                                // 15 × 150 / 300 = 7.5, cast to 7.
                                if (audioManager.isMusicActive()) {
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                            (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * (float) params.height / sliderHeight), 0);
                                } else {
                                    audioManager.setStreamVolume(AudioManager.STREAM_RING,
                                            (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_RING) * (float) params.height / sliderHeight), 0);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * One-time setup. It inflates the panel into this layout, binds the fields, builds the overlay
     * window parameters and applies the icon-pack theme. The parameters are kept as this view's
     * layout params, which reattachWindow later passes to addView.
     */
    private void init() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        View root = View.inflate(getContext(), R.layout.view_control_center, null);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ButterKnife.bind(this, root);

        WindowManager.LayoutParams params;
        // From O on, app overlays must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE. Both fill the screen, are translucent and use FLAG_LAYOUT_IN_SCREEN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        }

        // From P on, the window may extend into the display cutout area along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        setLayoutParams(params);
        // Any system UI visibility change reapplies the panel's own flags through a post.
        setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                postSystemUiUpdate();
            }
        });

        // The media card and status bar colors get their first values here; later refreshes come
        // from the public methods.
        refreshMediaControlsState();
        refreshStatusBarColor();

        // Theming applies only with a custom icon pack. An icon_style of 0 tints the fixed icons
        // and the media card with the pack's color; any other value swaps in the pack's
        // screen-mirroring icon. An icon_style_12 of 0 tints the two slider icons.
        if (IconPackManager.get().customIconPack()) {
            llNetwork.setBackground(IconPackManager.get().themeConfig.cc.getBackground_network().getDrawableBg());
            llMpController.setBackground(IconPackManager.get().themeConfig.cc.getBackground_mp().getDrawableBg());
            if (IconPackManager.get().themeConfig.cc.icon_style == 0) {
                ivScreenMirroring.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
                tvScreenMirroring.setTextColor(IconPackManager.get().themeConfig.cc.getIcon_color());
                ivAirplane.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
                ivMobileData.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
                ivWifi.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
                ivBlueTooth.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
                ivMpCast.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());

                mpTvTitle.setTextColor(IconPackManager.get().themeConfig.cc.getIcon_color());
                mpTvArtist.setTextColor(IconPackManager.get().themeConfig.cc.getIcon_color());
                mpIvPlayPause.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
                mpIvPrev.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
                mpIvNext.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());

            } else {
                ivScreenMirroring.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_screen_mirroring));
            }

            if (IconPackManager.get().themeConfig.cc.icon_style_12 == 0) {
                ivBrightnessChange.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color_12());
                ivVolumeChange.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color_12());
            }

            // The cards are made transparent so the pack drawable shows. A background_style of 0,
            // -1 or -2 puts the drawable on the card itself. A style of 1 puts it on an inner view
            // instead, and for the mirroring card also removes the corner radius. Any other style
            // leaves the card transparent.
            cvScreenMirroring.setCardBackgroundColor(Color.TRANSPARENT);
            switch (IconPackManager.get().themeConfig.cc.getBackground_21().background_style) {
                case 0:
                case -1:
                case -2:
                    cvScreenMirroring.setBackground(IconPackManager.get().themeConfig.cc.getBackground_21().getDrawableBg());
                    break;
                case 1:
                    llScreenMirroring.setBackground(IconPackManager.get().themeConfig.cc.getBackground_21().getDrawableBg());
                    cvScreenMirroring.setRadius(0);
                    break;
            }

            //brightness
            cvBrightness.setCardBackgroundColor(Color.TRANSPARENT);
            switch (IconPackManager.get().themeConfig.cc.getBackground_brightness().background_style) {
                case 0:
                case -1:
                case -2:
                    cvBrightness.setBackground(IconPackManager.get().themeConfig.cc.getBackground_brightness().getDrawableBg());
                    break;
                case 1:
                    brightnessIvBg.setImageDrawable(IconPackManager.get().themeConfig.cc.getBackground_brightness().getDrawableBg());
                    break;
            }
            // The selected-fill views take the pack's drawable as their image and drop their own
            // background.
            brightnessSelected.setImageDrawable(IconPackManager.get().themeConfig.cc.getBackground_brightness_select().getDrawableBg());
            brightnessSelected.setBackground(null);

            //volume
            cvVolume.setCardBackgroundColor(Color.TRANSPARENT);
            switch (IconPackManager.get().themeConfig.cc.getBackground_volume().background_style) {
                case 0:
                case -1:
                case -2:
                    cvVolume.setBackground(IconPackManager.get().themeConfig.cc.getBackground_volume().getDrawableBg());
                    break;
                case 1:
                    volumeIvBg.setImageDrawable(IconPackManager.get().themeConfig.cc.getBackground_volume().getDrawableBg());
                    break;
            }

            volumeSelected.setImageDrawable(IconPackManager.get().themeConfig.cc.getBackground_volume_select().getDrawableBg());
            volumeSelected.setBackground(null);
        }
    }

    /**
     * Rebuilds the panel after a reattach and leaves it hidden. The mirroring card is sized to
     * ccRotation's height, and a failed cast of its params is only logged. Roles are bound before
     * listeners because the listeners read the role fields. The end state (alpha 0, content a
     * screen height up, items collapsed, GONE) is what setPanelVisible(true) starts from.
     */
    private void resetState() {
        try {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cvScreenMirroring.getLayoutParams();
            params.height = ccRotation.getHeight();
            cvScreenMirroring.setLayoutParams(params);

        } catch (Exception e) {
            Logger.e("set up view CC", e);

        }

        initItemDbs();
        setupClickListeners();
        refreshBackground();
        refreshBattery();
        refreshSignal();
        setAlpha(0);
        llContent.setTranslationY(-PanelConfig.screenHeight);
        // Collapsing here animates only when llNetwork's alpha is not already 0.
        collapseItems();
        setVisibility(GONE);
    }

    /**
     * Dismisses the cast dialog and opens the same two settings screens as openCastSettings,
     * keeping the help enabled. The view argument only serves the click listener signature.
     */
    private void castDialogOpenSettings(AlertDialog dialog, View v) {
        dialog.dismiss();

        try {
            Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception ignored) {
        }

        try {
            Intent intent = new Intent(Settings.ACTION_CAST_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            Logger.e("ivCast 1", e);
        }
    }

    /**
     * Like castDialogOpenSettings, but first tells LauncherSettings to stop showing the cast help.
     */
    private void castDialogShowAndOpen(AlertDialog dialog, View v) {
        dialog.dismiss();
        LauncherSettings.getInstance().dismissCastHelp();

        try {
            Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception ignored) {
        }

        try {
            Intent intent = new Intent(Settings.ACTION_CAST_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            Logger.e("ivCast 1", e);
        }
    }

    /**
     * On a dark wallpaper, the status bar text is white and the battery icon untinted. Otherwise
     * the text uses the black label color and the battery icon gets the same tint. Errors are
     * logged.
     */
    private void updateStatusBarTextColor() {
        try {
            if (LauncherSettings.getInstance().isDarkWallpaper()) {
                statusBar_tvBattery.setTextColor(Color.WHITE);
                statusBar_tvMobileData.setTextColor(Color.WHITE);
                statusBar_tvNetwork.setTextColor(Color.WHITE);
                statusBar_ivBattery.clearColorFilter();
            } else {
                statusBar_tvBattery.setTextColor(ContextCompat.getColor(getContext(), R.color.label_text_color_black));
                statusBar_tvMobileData.setTextColor(ContextCompat.getColor(getContext(), R.color.label_text_color_black));
                statusBar_tvNetwork.setTextColor(ContextCompat.getColor(getContext(), R.color.label_text_color_black));
                statusBar_ivBattery.setColorFilter(ContextCompat.getColor(getContext(), R.color.label_text_color_black));
            }
        } catch (Exception e) {
            Logger.e("changeDarkLight", e);
        }
    }

    /**
     * Both branches keep the panel window fullscreen and immersive. The navigation bar is hidden
     * as well only when the desktop is set to fullscreen.
     */
    private void updateSystemUiVisibility() {
        try {
            if (LauncherSettings.getInstance().isDesktopFullscreen()) {
                setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_IMMERSIVE);
            } else {
                setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Flips the stored dark mode, posts an action_change_darkmode ActionEvent on the default
     * EventBus and repaints the tile from the stored value. Only darkModeItem's listener calls
     * this, so darkModeItem is non-null here.
     */
    private void toggleDarkMode(View v) {
        LauncherSettings.getInstance().setDarkModeEnabled(!LauncherSettings.getInstance().isDarkMode());

        EventBus.getDefault().post(new ActionEvent("action_change_darkmode"));

        if (LauncherSettings.getInstance().isDarkMode()) {
            darkModeItem.setImageResource(R.drawable.control_center_ic_dark);
            darkModeItem.setBackgroundResource(R.drawable.control_center_bg_bt_1x1_enable);
        } else {
            darkModeItem.setImageResource(R.drawable.control_center_ic_light);
            darkModeItem.setBackgroundResource(R.drawable.control_center_bg_bt_1x1);
        }
    }

    /**
     * Collects the bound role tiles, in a fixed role order, for expand and collapseItems. Slots
     * holding an unknown id have no role and are left out, so they never scale or fade with the
     * rest.
     */
    private ArrayList<CCItemDb> getCCItems() {
        ArrayList<CCItemDb> ccItems = new ArrayList<>();
        if (flashItem != null) {
            ccItems.add(flashItem);
        }
        if (locationItem != null) {
            ccItems.add(locationItem);
        }
        if (brightnessAutoItem != null) {
            ccItems.add(brightnessAutoItem);
        }
        if (cameraItem != null) {
            ccItems.add(cameraItem);
        }
        if (alarmItem != null) {
            ccItems.add(alarmItem);
        }
        if (calendarItem != null) {
            ccItems.add(calendarItem);
        }
        if (batteryItem != null) {
            ccItems.add(batteryItem);
        }
        if (recorderItem != null) {
            ccItems.add(recorderItem);
        }

        if (contactItem != null) {
            ccItems.add(contactItem);
        }
        if (phoneItem != null) {
            ccItems.add(phoneItem);
        }
        if (searchItem != null) {
            ccItems.add(searchItem);
        }
        if (emailItem != null) {
            ccItems.add(emailItem);
        }
        if (dateItem != null) {
            ccItems.add(dateItem);
        }
        if (localeItem != null) {
            ccItems.add(localeItem);
        }
        if (securityItem != null) {
            ccItems.add(securityItem);
        }
        if (storageItem != null) {
            ccItems.add(storageItem);
        }
        if (calculatorItem != null) {
            ccItems.add(calculatorItem);
        }

        if (castItem != null) {
            ccItems.add(castItem);
        }
        if (darkModeItem != null) {
            ccItems.add(darkModeItem);
        }
        return ccItems;
    }

    /**
     * The title falls back from TITLE to DISPLAY_TITLE, then to "N/A". The artist falls back from
     * ARTIST to ALBUM_ARTIST, then to an empty line. Null metadata shows the no-song placeholders.
     */
    private void updateMediaMetadata(MediaMetadata mediaMetadata) {
        try {
            if (mediaMetadata == null) {
                mpTvTitle.setText(R.string.lock_screen_nmp_no_song);
                mpTvArtist.setText(R.string.lock_screen_nmp_no_singer);
            } else {
                String title = mediaMetadata.getString(MediaMetadata.METADATA_KEY_TITLE);
                if (TextUtils.isEmpty(title)) {
                    title = mediaMetadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE);
                }
                if (!TextUtils.isEmpty(title)) {
                    mpTvTitle.setText(title);
                } else {
                    mpTvTitle.setText("N/A");
                }

                String artist = mediaMetadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
                if (TextUtils.isEmpty(artist)) {
                    artist = mediaMetadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST);
                }
                if (!TextUtils.isEmpty(artist)) {
                    mpTvArtist.setText(artist);
                } else {
                    mpTvArtist.setText("");
                }
            }
        } catch (Exception e) {
            Logger.e("mpUpdateMediaData", e);
        }
    }

    /**
     * PLAYING shows the pause icon with prev/next at full alpha. Every other state shows the play
     * icon with prev/next dimmed to 0.4.
     */
    private void updatePlayState(int playState) {
        if (mpIvPlayPause == null) {
            return;
        }

        if (playState == PlaybackState.STATE_PLAYING) {
            mpIvPlayPause.setImageResource(R.drawable.mp_controller_ic_pause);
            mpIvPrev.setAlpha(1f);
            mpIvNext.setAlpha(1f);
        } else {
            mpIvPlayPause.setImageResource(R.drawable.mp_controller_ic_play);
            mpIvPrev.setAlpha(0.4f);
            mpIvNext.setAlpha(0.4f);
        }
    }

    /**
     * Shows Application's battery level with a percent sign, visible only when
     * isPermanentlyEnabled. DefaultLauncherHelper picks the battery icon from the level and
     * charging state. Errors are ignored.
     */
    private void updateBatteryText() {
        try {
            statusBar_tvBattery.setText(Application.getInstance().batteryLevel + "%");

            if (LauncherSettings.getInstance().isPermanentlyEnabled()) {
                statusBar_tvBattery.setVisibility(VISIBLE);
            } else {
                statusBar_tvBattery.setVisibility(GONE);
            }

            DefaultLauncherHelper.updateBatteryIcon(Application.getInstance().batteryLevel, Application.getInstance().charging, statusBar_ivBattery);
        } catch (Exception ignored) {
        }
    }

    /**
     * Uses Application's shared lightBackground when it is present and not recycled, because a
     * recycled bitmap cannot be drawn. Otherwise the packaged blur drawable is used.
     */
    private void updateBackground() {
        try {
            if (Application.getInstance().lightBackground != null &&
                    !Application.getInstance().lightBackground.isRecycled()) {
                setBackground(new BitmapDrawable(getResources(), Application.getInstance().lightBackground));
            } else {
                setBackgroundResource(R.drawable.blur_bg);
            }
        } catch (Exception e) {
            Logger.e("updateBG CC", e);
        }
    }

    /**
     * The same playing and non-playing looks as updatePlayState, used when only AudioManager's
     * isMusicActive is known.
     */
    private void setPlayingUi() {
        if (mpIvPlayPause != null) {
            mpIvPlayPause.setImageResource(R.drawable.mp_controller_ic_pause);
            mpIvPrev.setAlpha(1f);
            mpIvNext.setAlpha(1f);
        }
    }

    private void setPausedUi() {
        if (mpIvPlayPause != null) {
            mpIvPlayPause.setImageResource(R.drawable.mp_controller_ic_play);
            mpIvPrev.setAlpha(0.4f);
            mpIvNext.setAlpha(0.4f);
        }
    }

    /**
     * Signal levels 1 to 4 have their own icons, white on a dark wallpaper and black otherwise. 0
     * and any other value show the empty-signal icon.
     */
    private void updateSignalIcon() {
        try {
            if (LauncherSettings.getInstance().isDarkWallpaper()) {
                switch (Application.getInstance().signalLevel) {
                    case 4:
                        statusBar_ivSignal.setImageResource(R.drawable.ic_signal_cellular_4_white);
                        break;
                    case 3:
                        statusBar_ivSignal.setImageResource(R.drawable.ic_signal_cellular_3_white);
                        break;
                    case 2:
                        statusBar_ivSignal.setImageResource(R.drawable.ic_signal_cellular_2_white);
                        break;
                    case 1:
                        statusBar_ivSignal.setImageResource(R.drawable.ic_signal_cellular_1_white);
                        break;
                    default:
                        statusBar_ivSignal.setImageResource(R.drawable.ic_signal_cellular_0_white);
                        break;
                }
            } else {
                switch (Application.getInstance().signalLevel) {
                    case 4:
                        statusBar_ivSignal.setImageResource(R.drawable.ic_signal_cellular_4_black);
                        break;
                    case 3:
                        statusBar_ivSignal.setImageResource(R.drawable.ic_signal_cellular_3_black);
                        break;
                    case 2:
                        statusBar_ivSignal.setImageResource(R.drawable.ic_signal_cellular_2_black);
                        break;
                    case 1:
                        statusBar_ivSignal.setImageResource(R.drawable.ic_signal_cellular_1_black);
                        break;
                    default:
                        statusBar_ivSignal.setImageResource(R.drawable.ic_signal_cellular_0_black);
                        break;
                }
            }
        } catch (Exception e) {
            Logger.e("updateSignal", e);
        }
    }

    /**
     * Bluetooth icon pair used by refreshBluetoothState. The click listener has its own copies of
     * the same look.
     */
    private void setBluetoothOnIcon() {
        ivBlueTooth.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_bluetooth_on));
        ivBlueTooth.setBackgroundResource(R.drawable.cc_bg_bluetooth_enable);
    }

    private void setBluetoothOffIcon() {
        ivBlueTooth.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_bluetooth_off));
        ivBlueTooth.setBackgroundResource(R.drawable.cc_bg_bt_circle);
    }

    /**
     * Runs on a background task from updateStatus; only the repaint is posted to the UI thread.
     * With no adapter, the icon stays as it was.
     */
    private void refreshBluetoothState() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                post(this::setBluetoothOnIcon);
            } else {
                post(this::setBluetoothOffIcon);
            }
        }
    }

    /**
     * A networkType of 0 shows the Wi-Fi strength icon and hides the mobile label. A type of 1
     * hides the Wi-Fi icon and shows mobileDataState unless it is empty. Any other type hides
     * both. Strength ranks outside 0 to 3 keep the previous Wi-Fi image, and airplane mode swaps
     * the signal icon for the airplane icon.
     */
    private void updateNetworkIcons(int networkType, int wifiStrengthRank, String mobileDataState, boolean airPlaneMode) {
        try {
            if (networkType == 0) {
                statusBar_ivWifi.setVisibility(VISIBLE);
                statusBar_tvMobileData.setVisibility(GONE);

                if (LauncherSettings.getInstance().isDarkWallpaper()) {
                    switch (wifiStrengthRank) {
                        case 3:
                            statusBar_ivWifi.setImageResource(R.drawable.ic_signal_wifi_3_white);
                            break;
                        case 2:
                            statusBar_ivWifi.setImageResource(R.drawable.ic_signal_wifi_2_white);
                            break;
                        case 1:
                            statusBar_ivWifi.setImageResource(R.drawable.ic_signal_wifi_1_white);
                            break;
                        case 0:
                            statusBar_ivWifi.setImageResource(R.drawable.ic_signal_wifi_0_white);
                            break;
                    }
                } else {
                    switch (wifiStrengthRank) {
                        case 3:
                            statusBar_ivWifi.setImageResource(R.drawable.ic_signal_wifi_3_black);
                            break;
                        case 2:
                            statusBar_ivWifi.setImageResource(R.drawable.ic_signal_wifi_2_black);
                            break;
                        case 1:
                            statusBar_ivWifi.setImageResource(R.drawable.ic_signal_wifi_1_black);
                            break;
                        case 0:
                            statusBar_ivWifi.setImageResource(R.drawable.ic_signal_wifi_0_black);
                            break;
                    }
                }
            } else if (networkType == 1) {
                statusBar_ivWifi.setVisibility(GONE);
                if (!mobileDataState.equals("")) {
                    statusBar_tvMobileData.setVisibility(VISIBLE);
                    statusBar_tvMobileData.setText(mobileDataState);
                } else {
                    statusBar_tvMobileData.setVisibility(GONE);
                }
            } else {
                statusBar_ivWifi.setVisibility(GONE);
                statusBar_tvMobileData.setVisibility(GONE);
            }

            if (airPlaneMode) {
                if (LauncherSettings.getInstance().isDarkWallpaper()) {
                    statusBar_ivAirPlace.setImageResource(R.drawable.status_bar_ic_airplane);
                } else {
                    statusBar_ivAirPlace.setImageResource(R.drawable.status_bar_ic_airplane_dark);
                }
                statusBar_ivAirPlace.setVisibility(VISIBLE);
                statusBar_ivSignal.setVisibility(GONE);
            } else {
                statusBar_ivAirPlace.setVisibility(GONE);
                statusBar_ivSignal.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            Logger.e("tik tak CC", e);
        }
    }

    /**
     * Maps a database item id to a role: it stores the slot in that role's field and sets its
     * icon. Ids 1 to 19 are known. Any other id gets the launcher icon and no role, so the slot
     * gets no role listener and no animation. With duplicate ids the later slot takes the role
     * field; for example, ids [1, 1] leave flashItem pointing at dbIv1, while dbIv0 keeps the
     * flash icon.
     */
    private void bindItem(CCItemDb itemDB, int id) {
        switch (id) {
            case 1:
                flashItem = itemDB;
                flashItem.setImageResource(R.drawable.control_center_ic_flash_off);
                break;
            case 2:
                locationItem = itemDB;
                locationItem.setImageResource(R.drawable.control_center_ic_location_on);
                break;
            case 3:
                brightnessAutoItem = itemDB;
                brightnessAutoItem.setImageResource(R.drawable.control_center_ic_brighness_auto_off);
                break;
            case 4:
                cameraItem = itemDB;
                cameraItem.setImageResource(R.drawable.control_center_ic_camera);
                break;
            case 5:
                alarmItem = itemDB;
                alarmItem.setImageResource(R.drawable.control_center_ic_alarm);
                break;
            case 6:
                calendarItem = itemDB;
                calendarItem.setImageResource(R.drawable.control_center_ic_calendar);
                break;
            case 7:
                batteryItem = itemDB;
                batteryItem.setImageResource(R.drawable.control_center_ic_battery);
                break;
            case 8:
                // The recorder tile gets its look through setType(1) rather than an icon.
                recorderItem = itemDB;
                recorderItem.setType(1);
                break;
            case 9:
                contactItem = itemDB;
                contactItem.setImageResource(R.drawable.control_center_ic_contact);
                break;
            case 10:
                phoneItem = itemDB;
                phoneItem.setImageResource(R.drawable.control_center_ic_phone_call);
                break;
            case 11:
                searchItem = itemDB;
                searchItem.setImageResource(R.drawable.control_center_ic_search);
                break;
            case 12:
                emailItem = itemDB;
                emailItem.setImageResource(R.drawable.control_center_ic_email);
                break;
            case 13:
                dateItem = itemDB;
                dateItem.setImageResource(R.drawable.control_center_ic_date);
                break;
            case 14:
                localeItem = itemDB;
                localeItem.setImageResource(R.drawable.control_center_ic_locale);
                break;
            case 15:
                securityItem = itemDB;
                securityItem.setImageResource(R.drawable.control_center_ic_security);
                break;
            case 16:
                storageItem = itemDB;
                storageItem.setImageResource(R.drawable.control_center_ic_storage);
                break;
            case 17:
                calculatorItem = itemDB;
                calculatorItem.setImageResource(R.drawable.control_center_ic_calculator);
                break;
            case 18:
                castItem = itemDB;
                castItem.setImageResource(R.drawable.control_center_ic_cast);
                break;
            case 19:
                // The dark mode tile starts in the stored state, matching toggleDarkMode's
                // repaint.
                darkModeItem = itemDB;
                if (LauncherSettings.getInstance().isDarkMode()) {
                    darkModeItem.setImageResource(R.drawable.control_center_ic_dark);
                    darkModeItem.setBackgroundResource(R.drawable.control_center_bg_bt_1x1_enable);
                } else {
                    darkModeItem.setImageResource(R.drawable.control_center_ic_light);
                    darkModeItem.setBackgroundResource(R.drawable.control_center_bg_bt_1x1);
                }
                break;
            default:
                itemDB.setImageResource(R.mipmap.ic_app_launcher);
                break;
        }
    }

    /**
     * The text is replaced on every call, but the fade-in and the 3000 ms hide timer start only
     * when the toast is fully hidden. For example, a second message arriving 1 s after the first
     * finished fading in only changes the text, and it disappears 2 s later on the first timer.
     */
    private void showToast(String txt) {
        tvToast.setText(txt);
        if (tvToast.getAlpha() == 0) {
            tvToast
                    .animate()
                    .alpha(1)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (tvToast == null) {
                                return;
                            }
                            tvToast.removeCallbacks(hideToastTask);
                            tvToast.postDelayed(hideToastTask, 3000);
                        }
                    }).start();
        }
    }

    /**
     * Cancels everything pending on handler, including delayed media key dispatches, then fills
     * the media card. With a session on Lollipop or later, its state and metadata are posted and
     * prev/next are set to full alpha, though the posted state may dim them again. Otherwise, or
     * when reading the session throws, the placeholders show and the play button follows
     * AudioManager.isMusicActive.
     */
    public void refreshMediaControlsState() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && NotificationServiceCustom.myService.getMediaController() != null) {
                if (NotificationServiceCustom.myService.getMediaController().getPlaybackState() != null) {
                    postPlaybackState(NotificationServiceCustom.myService.getMediaController().getPlaybackState().getState());
                }
                mpIvPrev.setAlpha(1f);
                mpIvNext.setAlpha(1f);
                postMediaMetadata(NotificationServiceCustom.myService.getMediaController().getMetadata());
                return;
            }

        } catch (Exception e) {
            Logger.d("update mediaController New" + e.getMessage());
        }

        try {
            mpTvTitle.setText(R.string.lock_screen_nmp_no_song);
            mpTvArtist.setText(R.string.lock_screen_nmp_no_singer);
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                if (audioManager.isMusicActive()) {
                    post(this::setPlayingUi);
                } else {
                    post(this::setPausedUi);
                }
            }
        } catch (Exception e) {
            Logger.e("update mp controller", e);
        }
    }

    /**
     * Applies the same battery-label visibility rule as updateBatteryText, without touching the
     * text or the icon.
     */
    public void updateBatteryVisibility() {
        if (LauncherSettings.getInstance().isPermanentlyEnabled()) {
            statusBar_tvBattery.setVisibility(VISIBLE);
        } else {
            statusBar_tvBattery.setVisibility(GONE);
        }
    }

    /**
     * Shows or hides the panel: the whole view fades while llContent slides between 0 and minus
     * the screen height. Home's navigation blur view follows the panel unless the desktop is
     * fullscreen, and a hide notifies Home when its fade ends.
     */
    public void setPanelVisible(final boolean visible) {
        if (visible) {
            // Showing is refused, before the navigation bar blur is touched, when the control
            // center is disabled in settings or the device is not in portrait. Hiding is never
            // refused.
            if (!LauncherSettings.getInstance().isControlCenterEnabled())
                return;
            if (getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
                return;
        }
        if (Home.instance != null && !LauncherSettings.getInstance().isDesktopFullscreen()) {
            if (visible) {
                Home.instance.navigationBlurView.setVisibility(VISIBLE);
            } else {
                Home.instance.navigationBlurView.setVisibility(GONE);
            }
        }
        if (visible) {
            // resetState and a finished hide leave the panel GONE.
            setVisibility(VISIBLE);
            expand();
            // animate() returns the same animator each time and keeps earlier settings.
            // setStartDelay(0) therefore clears the 120 ms delay a hide left behind, and the
            // listener is replaced so that updateStatus runs when the fade-in ends.
            animate()
                    .alpha(1)
                    .setStartDelay(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            updateStatus();
                        }
                    })
                    .start();
            llContent.animate()
                    .translationY(0)
                    .setListener(null)
                    .start();
        } else
            {
            // Hiding a panel that is already GONE returns here, so Home's hidden callback does not
            // run for it.
            if (getVisibility() == GONE) {
                return;
            }
            // The items start collapsing at once; the fade of the whole panel starts 120 ms later.
            collapseItems();
            animate()
                    .alpha(0)
                    .setStartDelay(120)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setVisibility(GONE);
                            if (Home.instance != null) {
                                Home.instance.onControlCenterHidden();
                            }
                        }
                    })
                    .start();

            llContent.animate()
                    .translationY(-PanelConfig.screenHeight)
                    .setListener(null)
                    .start();
        }
    }

    /**
     * Re-adds the view to the window manager with the params set in init, then rebuilds the panel.
     * Removing a view that is not attached throws, and that is ignored. A window manager that
     * removeFromWindow cleared is fetched again.
     */
    public void reattachWindow() {
        if (windowManager == null) {
            windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        }
        try {
            windowManager.removeView(this);
        } catch (Exception ignored) {
        }

        // INVISIBLE keeps the panel from being drawn between addView and resetState, which leaves
        // it GONE.
        setVisibility(INVISIBLE);
        try {
            // Errors from addView, for example when overlay permission is missing, are ignored.
            windowManager.addView(ControlCenter.this, getLayoutParams());
        } catch (Exception ignored) {
        }
        // resetState reads ccRotation's height, which is 0 until layout, so it runs from the
        // view's queue after the add rather than inline.
        post(this::resetState);
    }

    /**
     * Flips auto-rotate. From M on, without WRITE_SETTINGS the overlay dialog is requested and the
     * panel hides. An exception from that check is logged and the write below is still tried.
     */
    public void toggleRotationLock() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    !Settings.System.canWrite(getContext())) {
                requestWriteSettingsPermission("Rotation Settings");

                setPanelVisible(false);
                return;
            }
        } catch (Exception e) {
            Logger.e("changeRotationSettings", e);
        }

        try {
            // 0 or a missing value becomes 1, and anything else becomes 0. The value is read back
            // for the icon, and the locked state is drawn on the highlighted background.
            Settings.System.putInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,
                    Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0 ? 1 : 0);
            if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                ccRotation.setImageResource(R.drawable.control_center_ic_rotate_unlock);
                ccRotation.setBackgroundResource(R.drawable.control_center_bg_bt_1x1);
            } else {
                ccRotation.setImageResource(R.drawable.control_center_ic_rotate_lock);
                ccRotation.setBackgroundResource(R.drawable.control_center_bg_bt_1x1_enable);
            }
        } catch (Exception e) {
            Logger.e("ivRotation", e);
        }
    }

    /**
     * Removes the panel window and drops windowManager. If removeView throws, for example because
     * the view is not attached, the manager reference is kept.
     */
    public void removeFromWindow() {
        try {
            if (windowManager == null) {
                windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            }
            windowManager.removeView(this);
            windowManager = null;
        } catch (Exception ignored) {
        }
    }

    /**
     * Shrinks every item group to 0.6 scale and fades it out over animDuration. It skips when a
     * collapse is running or llNetwork is already at alpha 0. Only llNetwork's animation clears
     * collapseAnimating, and expandAnimating is not checked, so a collapse can start over a
     * running expand.
     */
    public void collapseItems() {
        if (collapseAnimating || llNetwork.getAlpha() == 0) {
            return;
        }
        collapseAnimating = true;
        llNetwork
                .animate()
                .setDuration(animDuration)
                .scaleX(0.6f)
                .scaleY(0.6f)
                .alpha(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        collapseAnimating = false;
                    }
                })
                .start();

        llMpController
                .animate()
                .setDuration(animDuration)
                .scaleX(0.6f)
                .scaleY(0.6f)
                .alpha(0)
                .setListener(null)
                .start();

        ccRotation
                .animate()
                .setDuration(animDuration)
                .scaleX(0.6f)
                .scaleY(0.6f)
                .alpha(0)
                .setListener(null)
                .start();
        ccMute
                .animate()
                .setDuration(animDuration)
                .scaleX(0.6f)
                .scaleY(0.6f)
                .alpha(0)
                .setListener(null)
                .start();
        llScreenMirroring
                .animate()
                .setDuration(animDuration)
                .scaleX(0.6f)
                .scaleY(0.6f)
                .alpha(0)
                .setListener(null)
                .start();

        cvBrightness
                .animate()
                .setDuration(animDuration)
                .scaleX(0.6f)
                .scaleY(0.6f)
                .alpha(0)
                .setListener(null)
                .start();

        cvVolume
                .animate()
                .setDuration(animDuration)
                .scaleX(0.6f)
                .scaleY(0.6f)
                .alpha(0)
                .setListener(null)
                .start();

        // Bound role tiles from getCCItems animate with the fixed groups; slots without a role
        // stay as they are.
        for (CCItemDb cc : getCCItems()) {
            cc
                    .animate()
                    .setDuration(animDuration)
                    .scaleX(0.6f)
                    .scaleY(0.6f)
                    .alpha(0)
                    .setListener(null)
                    .start();
        }

    }

    /**
     * Puts the media card in its idle look: placeholder title and artist, the play icon, and
     * dimmed prev/next.
     */
    public void resetMediaControls() {
        try {
            mpTvTitle.setText(R.string.lock_screen_nmp_no_song);
            mpTvArtist.setText(R.string.lock_screen_nmp_no_singer);
            mpIvPlayPause.setImageResource(R.drawable.mp_controller_ic_play);
            mpIvPrev.setAlpha(0.4f);
            mpIvNext.setAlpha(0.4f);
        } catch (Exception e) {
            Logger.e("goneMpController", e);
        }
    }

    /**
     * Detaching also asks the window manager to remove the view; removeFromWindow swallows any
     * exception from that call.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeFromWindow();
    }

    /**
     * Drags on the panel background move llContent by the distance from the down point and fade
     * the panel. Lifting or cancelling always hides the panel, however far it was dragged.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setPanelVisible(false);
                break;
            case MotionEvent.ACTION_MOVE: {
                float diff = event.getRawY() - touchStartY;
                llContent.setTranslationY(diff);
                // Dragging down past the start expands the items. Dragging up by screenHeight
                // minus fadeHeight or more collapses them, and between those points nothing
                // changes.
                if (diff >= 0) {
                    expand();
                } else if (diff <= PanelConfig.fadeHeight - PanelConfig.screenHeight) {
                    collapseItems();
                }

                // Alpha is 1 down to fadeHeight − screenHeight, 0 at −screenHeight or below, and
                // linear in between. For example, with screenHeight 2000 and fadeHeight 400, a
                // diff of −1800 gives 1 − (−1800 + 2000 − 400) / −400 = 1 − 0.5 = 0.5.
                if (diff >= PanelConfig.fadeHeight - PanelConfig.screenHeight) {
                    setAlpha(1);
                } else if (diff <= -PanelConfig.screenHeight) {
                    setAlpha(0);
                } else {
                    setAlpha(1 - (diff + PanelConfig.screenHeight - PanelConfig.fadeHeight) / -PanelConfig.fadeHeight);
                }
                break;
            }
        }
        return true;
    }

    /**
     * Focus changes also reapply the system UI flags, through a post.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        postSystemUiUpdate();
    }

    /**
     * Toggles the torch by asking the helper for its state and doing the opposite on the UI
     * thread. The tile is painted to the new state without a second query, and nothing happens
     * when no slot holds the flash role.
     */
    public void toggleFlashlight() {
        if (flashItem != null) {
            FlashlightHelper.checkFlashState(getContext(), new FlashStateListener() {
                @Override
                public void onFlashState(boolean flashOn) {
                    post(() -> setFlashUi(flashOn));
                }

                private void setFlashUi(boolean flashOn) {
                    if (flashOn) {
                        FlashlightHelper.turnOff(getContext());
                        flashItem.setImageResource(R.drawable.control_center_ic_flash_off);
                        flashItem.setBackgroundResource(R.drawable.control_center_bg_bt_1x1);
                    } else {
                        FlashlightHelper.turnOn(getContext());
                        flashItem.setImageResource(R.drawable.control_center_ic_flash_on);
                        flashItem.setBackgroundResource(R.drawable.control_center_bg_bt_1x1_enable);
                    }
                }
            });
        }
    }


    /**
     * Lets an outside drag place the panel: alpha comes from the caller, and y is the distance
     * below the hidden position. For example, screenHeight 2000 and y 500 put llContent at −1500.
     * Items expand once y reaches screenHeight and collapse while y is at most fadeHeight.
     * Visibility is not changed here.
     */
    public void setDragProgress(float alpha, float y) {
        setAlpha(alpha);
        llContent.setTranslationY(-PanelConfig.screenHeight + y);
        if (llContent.getTranslationY() >= 0) {
            expand();
        } else if (llContent.getTranslationY() <= PanelConfig.fadeHeight - PanelConfig.screenHeight) {
            collapseItems();
        }
    }

    /**
     * Mirror of collapseItems: scales every group back to 1 and fades it in. It skips when an
     * expand is running or llNetwork is already at alpha 1.
     */
    public void expand() {
        if (expandAnimating || llNetwork.getAlpha() == 1) {
            return;
        }
        expandAnimating = true;
        llNetwork
                .animate()
                .setDuration(animDuration)
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        expandAnimating = false;
                    }
                })
                .start();

        llMpController
                .animate()
                .setDuration(animDuration)
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .setListener(null)
                .start();

        ccRotation
                .animate()
                .setDuration(animDuration)
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .setListener(null)
                .start();
        ccMute
                .animate()
                .setDuration(animDuration)
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .setListener(null)
                .start();
        llScreenMirroring
                .animate()
                .setDuration(animDuration)
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .setListener(null)
                .start();

        cvBrightness
                .animate()
                .setDuration(animDuration)
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .setListener(null)
                .start();

        cvVolume
                .animate()
                .setDuration(animDuration)
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .setListener(null)
                .start();

        for (CCItemDb cc : getCCItems()) {
            cc
                    .animate()
                    .setDuration(animDuration)
                    .scaleX(1)
                    .scaleY(1)
                    .alpha(1)
                    .setListener(null)
                    .start();
        }
    }

    /**
     * Defers updateSystemUiVisibility to the view's message queue.
     */
    private void postSystemUiUpdate() {
        post(this::updateSystemUiVisibility);
    }

    /**
     * Click handlers of the two help links in the cast dialog; each opens its help page through
     * CommonUtils.openUrl.
     */
    private void openGoogleTvHelp(View view) {
        CommonUtils.openUrl(getContext(), "https://support.google.com/androidtv/answer/9397760");
    }

    private void openChromecastHelp(View view) {
        CommonUtils.openUrl(getContext(), "https://support.google.com/chromecast/answer/6006232");
    }

    private void onMpCastClicked(View view) {
        openCastSettings();
    }

    /**
     * These wrappers post the media updates so the view changes run on the UI thread.
     */
    private void postMediaMetadata(MediaMetadata mediaMetadata) {
        post(() -> updateMediaMetadata(mediaMetadata));
    }

    private void postPlaybackState(int state) {
        post(() -> updatePlayState(state));
    }

    /**
     * Asks OverlayService to draw a dialog with the permission title and a message whose
     * placeholder text is replaced by settingName. It is used before each WRITE_SETTINGS change.
     */
    private void requestWriteSettingsPermission(final String settingName) {
        OverlayService.startServiceExt(getContext(), OverlayService.ACTION_DRAW_DIALOG, new String[][]{
                {"title", getContext().getString(R.string.request_permission_title)},
                {"msg", getContext().getString(R.string.request_permission_msg).replace("xxxxxx", settingName)}
        });
    }

    /**
     * The public refreshers only post the matching update to the UI thread, so any thread may call
     * them.
     */
    public void refreshBattery() {
        post(this::updateBatteryText);
    }

    public void refreshBackground() {
        post(this::updateBackground);
    }

    public void refreshSignal() {
        post(this::updateSignalIcon);
    }

    /**
     * The arguments reach updateNetworkIcons in a different order: there, wifiStrengthRank comes
     * before mobileDataState.
     */
    public void postNetworkState(final int networkType, final String mobileDataState, final int wifiStrengthRank, final boolean airPlaneMode) {
        post(() -> updateNetworkIcons(networkType, wifiStrengthRank, mobileDataState, airPlaneMode));
    }

    public void refreshStatusBarColor() {
        post(this::updateStatusBarTextColor);
    }

    /**
     * Returns the slot holding the recorder role, or null when none does, for example after a
     * database list without id 8.
     */
    public CCItemDb getCcRecorder() {
        return recorderItem;
    }
}
