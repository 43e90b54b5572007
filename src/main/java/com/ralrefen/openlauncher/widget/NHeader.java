/*
 * Drives a header view that shows a clock (time, date, lock icon) above a media player panel, fed
 * from the MediaController held by the notification service's static instance. Callers use
 * postMediaUpdate and postProgressSync, which queue updateMediaInfo or syncPlaybackProgress on the
 * view's UI thread. updateMediaInfo fills title, artist, artwork, seek range and volume, or hides
 * the panel. syncPlaybackProgress refreshes only position and volume. The button listeners send a
 * transport-control command and queue the matching media key 400 ms later, and actionPending with
 * mediaKeyHandler lets the next media update drop those queued keys. Theme styling from
 * IconPackManager and the dark mode setting is applied during construction.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.io.InputStream;

import app.popup.ActivityHelper;
import app.popup.AppManager;
import app.popup.LauncherSettings;

import utils.CommonUtils;
import utils.Logger;

/**
 * All views below are bound by ButterKnife inside setupViews, so none are usable until the
 * constructor has returned; ivLock is the only bound view other classes can reach.
 */
public class NHeader extends RelativeLayout {
    @BindView(R.id.tvTime)
    TextViewExt tvTime;
    @BindView(R.id.tvDate)
    TextViewExt tvDate;
    @BindView(R.id.ivLock)
    public ImageView ivLock;
    @BindView(R.id.tvLabel)
    TextViewExt tvLabel;
    @BindView(R.id.tvArtist)
    TextViewExt tvArtist;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.ivThumbnail)
    ImageView ivThumbnail;
    @BindView(R.id.sbPosition)
    SeekBar sbPosition;
    @BindView(R.id.tvPosition)
    TextViewExt tvPosition;
    @BindView(R.id.tvDuration)
    TextViewExt tvDuration;
    @BindView(R.id.ivPrev)
    ImageView ivPrev;
    @BindView(R.id.ivPlayPause)
    ImageView ivPlayPause;
    @BindView(R.id.ivNext)
    ImageView ivNext;
    @BindView(R.id.sbVolume)
    SeekBar sbVolume;
    @BindView(R.id.cl_all)
    ConstraintLayout clAll;
    @BindView(R.id.blurView)
    BlurViewNotification blurView;
    @BindView(R.id.ivVolumeUp)
    ImageView ivVolumeUp;
    @BindView(R.id.ivVolumeDown)
    ImageView ivVolumeDown;
    // set while a delayed media key dispatch is queued; the next update drops the queued keys
    private boolean actionPending = false;
    // the delayed media keys alone are queued here, so dropping them leaves other posts queued
    private final Handler mediaKeyHandler = new Handler(Looper.getMainLooper());

    /**
     * Only the XML-inflation constructor is declared, and all inflation, binding, listener wiring
     * and theming run here, so the custom-pack styling is set once for the life of the view.
     */
    public NHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    /**
     * The header is inflated without a parent, added at full width and content height,
     * and then bound. The custom-pack styling below is applied only here.
     */
    private void setupViews() {
        View view = inflate(getContext(), R.layout.notification_header, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Binding has to come before bindListeners and every styling call below, since they all
        // dereference the bound fields.
        ButterKnife.bind(this, view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setLetterSpacing exists only from API 21, hence the version check; older devices
            // keep the layout's spacing.
            tvTime.setLetterSpacing(-0.03f);
        }
        bindListeners();
        // applyDarkTheme returns without changes when a custom icon pack is active, so it and the
        // custom-pack branch below never style the same views on the same run.
        applyDarkTheme();
        // Header text colour and typefaces come from the theme config whether or not a custom pack
        // is active.
        tvTime.setTextColor(IconPackManager.get().themeConfig.notification.getHeader_text_color());
        tvDate.setTextColor(IconPackManager.get().themeConfig.notification.getHeader_text_color());
        tvTime.setTypeFaceInt(IconPackManager.get().themeConfig.notification.header_time_typeface);
        tvDate.setTypeFaceInt(IconPackManager.get().themeConfig.notification.header_date_typeface);
        if (IconPackManager.get().customIconPack()) {
            ((LinearLayout.LayoutParams) ivLock.getLayoutParams()).gravity = IconPackManager.get().themeConfig.notification.getHeader_lock_gravity();
            LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) tvTime.getLayoutParams());
            layoutParams.gravity = IconPackManager.get().themeConfig.notification.getHeader_time_gravity();
            // The theme stores margins in dp; dpToPx converts them to pixels for the current
            // display density.
            layoutParams.topMargin = CommonUtils.dpToPx(getContext(), IconPackManager.get().themeConfig.notification.header_time_margin_top);
            tvTime.setLayoutParams(layoutParams);
            layoutParams = ((LinearLayout.LayoutParams) tvDate.getLayoutParams());
            layoutParams.gravity = IconPackManager.get().themeConfig.notification.getHeader_date_gravity();
            layoutParams.topMargin = CommonUtils.dpToPx(getContext(), IconPackManager.get().themeConfig.notification.header_date_margin_top);
            tvDate.setLayoutParams(layoutParams);

            // The blur view is taken out of the panel so the pack's own background drawable, set
            // on the next line, is what shows behind the player.
            clAll.removeView(blurView);
            clAll.setBackground(IconPackManager.get().themeConfig.notification.getBackground_mp().getDrawableBg());
            tvLabel.setTextColor(IconPackManager.get().themeConfig.notification.getMp_text_color());
            tvArtist.setTextColor(IconPackManager.get().themeConfig.notification.getMp_text_color());
            ivClose.setColorFilter(IconPackManager.get().themeConfig.notification.getMp_text_color());
            tvDuration.setTextColor(IconPackManager.get().themeConfig.notification.getMp_time_text_color());
            tvPosition.setTextColor(IconPackManager.get().themeConfig.notification.getMp_time_text_color());
            // Layer 0 of the progress drawable is coloured as the track background and layer 1 as
            // the filled progress; SRC_IN replaces each layer's colour while keeping its shape and
            // alpha.
            LayerDrawable drawable = (LayerDrawable) sbPosition.getProgressDrawable();
            drawable.getDrawable(0).setColorFilter(IconPackManager.get().themeConfig.notification.getMp_sb_background_color(), PorterDuff.Mode.SRC_IN);
            drawable.getDrawable(1).setColorFilter(IconPackManager.get().themeConfig.notification.getMp_sb_progress_color(), PorterDuff.Mode.SRC_IN);
            LayerDrawable thumb = (LayerDrawable) sbPosition.getThumb();
            thumb.getDrawable(0).setColorFilter(IconPackManager.get().themeConfig.notification.getMp_sb_thumb_color(), PorterDuff.Mode.SRC_IN);

            drawable = (LayerDrawable) sbVolume.getProgressDrawable();
            drawable.getDrawable(0).setColorFilter(IconPackManager.get().themeConfig.notification.getMp_sb_background_color(), PorterDuff.Mode.SRC_IN);
            drawable.getDrawable(1).setColorFilter(IconPackManager.get().themeConfig.notification.getMp_sb_progress_color(), PorterDuff.Mode.SRC_IN);
            thumb = (LayerDrawable) sbVolume.getThumb();
            thumb.getDrawable(0).setColorFilter(IconPackManager.get().themeConfig.notification.getMp_sb_thumb_color(), PorterDuff.Mode.SRC_IN);
            // Under a custom pack the volume icons are forced to full opacity before being tinted
            // or replaced below.
            ivVolumeUp.setAlpha(1f);
            ivVolumeDown.setAlpha(1f);
            // Icon style 0 keeps the layout's icons and tints them with one colour; any other
            // value swaps in the pack's own drawables looked up by resource id.
            if (IconPackManager.get().themeConfig.notification.mp_icon_style == 0) {
                ivPrev.setColorFilter(IconPackManager.get().themeConfig.notification.getMp_icon_color());
                ivPlayPause.setColorFilter(IconPackManager.get().themeConfig.notification.getMp_icon_color());
                ivNext.setColorFilter(IconPackManager.get().themeConfig.notification.getMp_icon_color());
                ivVolumeDown.setColorFilter(IconPackManager.get().themeConfig.notification.getMp_icon_color());
                ivVolumeUp.setColorFilter(IconPackManager.get().themeConfig.notification.getMp_icon_color());
            } else {
                ivPrev.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.notification_mp_ic_prev));
                // The play/pause button starts with the pause icon here; updateMediaInfo replaces
                // it according to the playback state.
                ivPlayPause.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.notification_mp_ic_pause));
                ivNext.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.notification_mp_ic_next));
                ivVolumeDown.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.notification_mp_ic_volume_down));
                ivVolumeUp.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.notification_mp_ic_volume_up));
            }
        }
    }

    /**
     * Runs on the UI thread through postMediaUpdate. The panel ends up visible only on API 21 or
     * later with a live service, a controller and non-null metadata; every other path sets it
     * GONE. Any exception inside the try is swallowed, leaving the views as far as the update got.
     */
    private void updateMediaInfo(boolean show) {
        // Only the delayed media keys are removed; other posts, such as the re-register posted by
        // ivClose, stay. While the view is detached, getHandler() is null and the flag stays set
        // until a later update.
        if (getHandler() != null && actionPending) {
            actionPending = false;
            mediaKeyHandler.removeCallbacksAndMessages(null);
        }
        try {
            // show == true shows and refreshes the panel, and false hides it.
            if (show) {
                clAll.setVisibility(VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (NotificationServiceCustom.myService != null && NotificationServiceCustom.myService.getMediaController() != null) {
                        MediaController mediaController = NotificationServiceCustom.myService.getMediaController();
                        // The volume bar's range follows the session's own scale, e.g. a max
                        // volume of 15 gives progress values 0 to 15, which the volume listener
                        // passes straight back to setVolumeTo.
                        sbVolume.setMax(mediaController.getPlaybackInfo().getMaxVolume());
                        sbVolume.setProgress(mediaController.getPlaybackInfo().getCurrentVolume());
                        // A missing playback state is shown the same as any non-playing state,
                        // with the play icon.
                        if (mediaController.getPlaybackState() != null) {
                            if (mediaController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                                ivPlayPause.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.notification_mp_ic_pause));
                            } else {
                                ivPlayPause.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.notification_mp_ic_play));
                            }
                        } else {
                            ivPlayPause.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.notification_mp_ic_play));
                        }
                        MediaMetadata metadata = mediaController.getMetadata();
                        // With no metadata the panel is reset to placeholder text and a
                        // zero-length seek bar, hidden, and the service's timer is stopped; the
                        // early return skips the position reads below.
                        if (metadata == null) {
                            ivThumbnail.setImageResource(R.drawable.notification_mp_ic_song);
                            tvLabel.setText(R.string.lock_screen_nmp_no_song);
                            tvArtist.setText(R.string.lock_screen_nmp_no_singer);
                            sbPosition.setMax(0);
                            sbPosition.setProgress(0);
                            clAll.setVisibility(GONE);
                            if (NotificationServiceCustom.myService != null)
                                NotificationServiceCustom.myService.stopTimer();
                            return;
                        }
                        // Artwork is looked up as ART, then ALBUM_ART, then DISPLAY_ICON; a
                        // recycled bitmap counts as missing so it is never handed to Glide.
                        Bitmap bitmap = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
                        if (bitmap == null || bitmap.isRecycled()) {
                            bitmap = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                        }
                        if (bitmap == null || bitmap.isRecycled()) {
                            bitmap = metadata.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON);
                        }
                        if ((bitmap == null || bitmap.isRecycled())) {
                            // When no bitmap is embedded, the URI keys are tried in the same order
                            // and the first non-empty one is decoded.
                            String artUri = null;
                            try {
                                artUri = metadata.getString(MediaMetadata.METADATA_KEY_ART_URI);
                                if (TextUtils.isEmpty(artUri)) {
                                    artUri = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI);
                                }
                                if (TextUtils.isEmpty(artUri)) {
                                    artUri = metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_ICON_URI);
                                }
                                if (!TextUtils.isEmpty(artUri)) {
                                    // The stream is opened through the content resolver and closed
                                    // by try-with-resources; any failure leaves the bitmap null,
                                    // so the placeholder song icon is shown below.
                                    try (InputStream inputStream = getContext().getContentResolver().openInputStream(Uri.parse(artUri))) {
                                        bitmap = BitmapFactory.decodeStream(inputStream);
                                    }
                                }
                            } catch (Exception ignore) {
                            }
                        }
                        if (bitmap == null || bitmap.isRecycled()) {
                            ivThumbnail.setImageResource(R.drawable.notification_mp_ic_song);
                        } else {
                            // Glide rounds the corners to 12 dp and delivers the drawable
                            // asynchronously, so the thumbnail changes after this method returns;
                            // onLoadCleared is empty, so the view keeps the last image.
                            Glide.with(getContext()).load(bitmap).apply(RequestOptions.bitmapTransform(new RoundedCorners(CommonUtils.dpToPx(getContext(), 12)))).into(new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    ivThumbnail.setImageDrawable(resource);
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                }
                            });
                        }
                        // Title falls back to the display title and then to an empty string, so
                        // the comparison below never sees null.
                        String title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
                        if (title == null)
                            title = metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE);
                        if (title == null) title = "";
                        String singer = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
                        if (singer == null) {
                            singer = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST);
                        }
                        if (singer == null) {
                            singer = "";
                        }
                        String album = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM);
                        if (album == null) {
                            album = "";
                        }
                        // Artist line examples: artist "A" and album "B" give "A - B"; no artist
                        // gives "B" alone; no album gives "A" alone; neither gives an empty line.
                        if (TextUtils.isEmpty(singer)) {
                            singer = album;
                        } else if (!TextUtils.isEmpty(album)) {
                            singer = singer + " - " + album;
                        }
                        // The texts are set only when title or artist line differ from what is
                        // shown, so repeated refreshes of the same track leave both views
                        // untouched.
                        if (!title.equals(tvLabel.getText().toString()) || !singer.equals(tvArtist.getText().toString())) {
                            tvLabel.setText(title);
                            tvArtist.setText(singer);
                        }

                        // The seek bar counts whole seconds: a duration of 215500 ms gives a max
                        // of 215, and a position of 61900 ms gives progress 61; the position
                        // listener multiplies by 1000 to seek back.
                        sbPosition.setMax((int) (metadata.getLong(MediaMetadata.METADATA_KEY_DURATION) / 1000));
                        sbPosition.setProgress((int) (mediaController.getPlaybackState().getPosition() / 1000));
                        // formatTime receives whole seconds, the same truncated values the seek
                        // bar uses.
                        tvPosition.setText(CommonUtils.formatTime((int) (mediaController.getPlaybackState().getPosition() / 1000)));
                        tvDuration.setText(CommonUtils.formatTime((int) (metadata.getLong(MediaMetadata.METADATA_KEY_DURATION) / 1000)));
                    } else {
                        // No service instance or no active controller hides the panel without
                        // touching its contents.
                        clAll.setVisibility(GONE);
                    }
                } else {
                    clAll.setVisibility(GONE);
                }
            } else {
                clAll.setVisibility(GONE);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Refreshes only the volume and position, not the track text or the seek bar's max, so it
     * depends on updateMediaInfo having set those. A missing service, controller or playback state
     * throws inside the try and is ignored, leaving the views unchanged.
     */
    private void syncPlaybackProgress() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                MediaController mediaController = NotificationServiceCustom.myService.getMediaController();
                sbVolume.setProgress(mediaController.getPlaybackInfo().getCurrentVolume());
                tvPosition.setText(CommonUtils.formatTime((int) (mediaController.getPlaybackState().getPosition() / 1000)));
                sbPosition.setProgress((int) (mediaController.getPlaybackState().getPosition() / 1000));
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Does nothing unless dark mode is on and no custom icon pack is active; it swaps text
     * colours, tints and seek bar drawables for their dark resources, and the close button for its
     * white icon.
     */
    public void applyDarkTheme() {
        if (LauncherSettings.getInstance().isDarkMode() && !IconPackManager.get().customIconPack()) {
            tvLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.Dark_TextColor));
            tvArtist.setTextColor(ContextCompat.getColor(getContext(), R.color.Dark_TextColor));
            ivClose.setImageResource(R.drawable.ic_baseline_close_24_white);
            tvDuration.setTextColor(ContextCompat.getColor(getContext(), R.color.Dark_TextColorHint));
            tvPosition.setTextColor(ContextCompat.getColor(getContext(), R.color.Dark_TextColorHint));

            ivPrev.setColorFilter(ContextCompat.getColor(getContext(), R.color.Dark_TextColor));
            ivPlayPause.setColorFilter(ContextCompat.getColor(getContext(), R.color.Dark_TextColor));
            ivNext.setColorFilter(ContextCompat.getColor(getContext(), R.color.Dark_TextColor));

            sbPosition.setProgressDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.mp_seekbar_style_dark, null));
            sbPosition.setThumb(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.mp_seekbar_time_thumb_dark, null));
            sbVolume.setProgressDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.mp_seekbar_style_dark, null));
            ivVolumeDown.setColorFilter(ContextCompat.getColor(getContext(), R.color.Dark_TextColor));
            ivVolumeUp.setColorFilter(ContextCompat.getColor(getContext(), R.color.Dark_TextColor));
        }
    }

    /**
     * Called once from setupViews; each listener reads the service's controller at click time, so
     * clicks made before a session exists fall into the catch blocks.
     */
    public void bindListeners() {
        clAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The notification center is hidden first, then the app owning the media
                        // session is looked up by its package name and launched.
                        if (OverlayService.overlayService != null && OverlayService.overlayService.notificationCenter != null)
                            OverlayService.overlayService.notificationCenter.hide(false);
                        ActivityHelper.startApp(getContext(), AppManager.getInstance(getContext()).findApp(NotificationServiceCustom.myService.getMediaController().getPackageName()));
                    }
                } catch (Exception e) {
                    Logger.e("cl mp", e);
                }
            }
        });
        // Closing runs three separate try blocks so that a failure in one still lets the next run:
        // the service's own close, the controller's stop with stop and close keys, then the same
        // keys through AudioManager.
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (NotificationServiceCustom.myService != null)
                            NotificationServiceCustom.myService.closeMpController();
                    }
                } catch (Exception e) {
                    Logger.d("ivClose nHeader");
                }
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        NotificationServiceCustom.myService.getMediaController().getTransportControls().stop();
                        // Only ACTION_DOWN events are sent for these keys, each a new KeyEvent.
                        NotificationServiceCustom.myService.getMediaController().dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP));
                        NotificationServiceCustom.myService.getMediaController().dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_CLOSE));
                    }
                } catch (Exception ignore) {
                }
                try {
                    // AudioManager passes the keys to whichever session the system routes media
                    // buttons to, which may differ from the controller used above.
                    AudioManager audioManager = ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE));
                    audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP));
                    audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_CLOSE));
                } catch (Exception ignore) {
                }
                // One second later the service re-registers its callback.
                postDelayed(() -> {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (NotificationServiceCustom.myService != null)
                                NotificationServiceCustom.myService.registerCallbackAgain();
                        }
                    } catch (Exception ignore) {
                    }
                }, 1000);
            }
        });
        ivPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The transport command acts at once and the same action follows as a
                        // media key 400 ms later on mediaKeyHandler; setting actionPending lets an
                        // updateMediaInfo arriving within that window cancel the key.
                        NotificationServiceCustom.myService.getMediaController().getTransportControls().skipToPrevious();
                        actionPending = true;
                        // The lambda reads the service and controller again when it runs, so it
                        // uses whatever controller is current 400 ms later.
                        mediaKeyHandler.postDelayed(() -> NotificationServiceCustom.myService.getMediaController().dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS)), 400);
                    }
                } catch (Exception ignore) {
                }
            }
        });
        ivPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        MediaController mediaController = NotificationServiceCustom.myService.getMediaController();
                        // A playing session is paused; any other state, such as paused, stopped or
                        // buffering, is sent play.
                        if (mediaController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                            mediaController.getTransportControls().pause();
                            actionPending = true;
                            // Here the controller captured at click time receives the delayed key,
                            // even if the service has switched sessions since.
                            mediaKeyHandler.postDelayed(() -> mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE)), 400);
                        } else {
                            mediaController.getTransportControls().play();
                            actionPending = true;
                            mediaKeyHandler.postDelayed(() -> mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY)), 400);
                        }
                    }
                } catch (Exception e) {
                    Logger.e("play pause notification mp controller", e);
                }
            }
        });
        ivNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        NotificationServiceCustom.myService.getMediaController().getTransportControls().skipToNext();
                        actionPending = true;
                        mediaKeyHandler.postDelayed(() -> NotificationServiceCustom.myService.getMediaController().dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)), 400);
                    }
                } catch (Exception ignore) {
                }
            }
        });
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the volume, so the setProgress calls in the update
                // methods do not feed back into the session.
                if (fromUser) {
                    try {
                        // Flag 0 sets the volume without showing the system volume UI; before API
                        // 21 or without a controller, the music stream is set directly, using the
                        // bar's value as the stream index.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && NotificationServiceCustom.myService.getMediaController() != null) {
                            NotificationServiceCustom.myService.getMediaController().setVolumeTo(sbVolume.getProgress(), 0);
                        } else {
                            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                            if (audioManager != null)
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, sbVolume.getProgress(), 0);
                        }
                    } catch (Exception e) {
                        Logger.e("notification adapter mp controlẻ sb volume", e);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sbPosition.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // fromUser keeps programmatic position updates from seeking; the bar's seconds
                    // go back to milliseconds, e.g. progress 90 seeks to 90000 ms.
                    if (fromUser && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && NotificationServiceCustom.myService.getMediaController() != null) {
                        NotificationServiceCustom.myService.getMediaController().getTransportControls().seekTo(progress * 1000);
                    }
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Both strings are shown as given; formatting is left to the caller.
     */
    public void setTimeAndDate(String time, String date) {
        tvTime.setText(time);
        tvDate.setText(date);
    }

    /**
     * Under a custom icon pack this view has been removed from the panel in setupViews, but the
     * reference is still returned.
     */
    public BlurViewNotification getBlurView() {
        return blurView;
    }

    /**
     * Can be called from any thread; View.post runs updateMediaInfo on the UI thread, and if the
     * view is not attached Android holds the runnable until it is.
     */
    public void postMediaUpdate(boolean show) {
        post(() -> updateMediaInfo(show));
    }

    /**
     * Queues only the lighter position and volume refresh, on the UI thread like postMediaUpdate.
     */
    public void postProgressSync() {
        post(this::syncPlaybackProgress);
    }

}
