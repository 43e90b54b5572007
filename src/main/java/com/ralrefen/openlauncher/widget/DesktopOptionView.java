package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.popup.DefaultLauncherHelper;
import app.popup.LauncherSettings;

import com.ralrefen.openlauncher.activity.settings.SettingsActivity;
import com.ralrefen.openlauncher.activity.settings.SettingsWidgets;
import com.ralrefen.openlauncher.activity.settings.WallpaperActivity;
import com.launcher.launcher2022.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The desktop's options bar, shown while Home is in edit mode: widget, wallpaper and settings open
 * their screens; delete, home and lock report to the listener, when one is set.
 */
public class DesktopOptionView extends LinearLayout {
    @BindView(R.id.view_desktop_option_view_delete)
    LinearLayout llDelete;
    @BindView(R.id.view_desktop_option_view_home)
    LinearLayout llHome;
    @BindView(R.id.view_desktop_option_view_ivHome)
    ImageView ivHome;
    @BindView(R.id.view_desktop_option_view_lock)
    LinearLayout llLock;
    @BindView(R.id.view_desktop_option_view_ivLock)
    ImageView ivLock;
    @BindView(R.id.view_desktop_option_view_widget)
    LinearLayout llWidget;
    @BindView(R.id.view_desktop_option_view_wallpaper)
    LinearLayout llWallpaper;
    @BindView(R.id.view_desktop_option_view_settings)
    LinearLayout llSettings;
    private DesktopOptionViewListener listener;

    public interface DesktopOptionViewListener {
        void onDelete();

        void onHome();

        void onLock();
    }

    public DesktopOptionView(Context context) {
        this(context, null);
    }

    public DesktopOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.view_desktop_option_view, this, true));
        llDelete.setOnClickListener(v -> { if (listener != null) listener.onDelete(); });
        llHome.setOnClickListener(v -> { if (listener != null) listener.onHome(); });
        llLock.setOnClickListener(v -> { if (listener != null) listener.onLock(); });
        llWidget.setOnClickListener(v -> open(SettingsWidgets.class));
        llWallpaper.setOnClickListener(v -> open(WallpaperActivity.class));
        llSettings.setOnClickListener(v -> open(SettingsActivity.class));
    }

    public void setListener(DesktopOptionViewListener listener) {
        this.listener = listener;
    }

    /**
     * ivHome is full only while this launcher is the default home; ivLock shows whether the
     * launcher's lock screen is on.
     */
    public void refresh() {
        ivHome.setAlpha(DefaultLauncherHelper.isDefault(getContext()) ? 1f : 0.4f);
        ivLock.setImageResource(LauncherSettings.getInstance().isLockScreenEnabled() ? R.drawable.app_lock_ic_lock_enable : R.drawable.app_lock_ic_lock_disable);
    }

    private void open(Class<?> screen) {
        getContext().startActivity(new Intent(getContext(), screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
