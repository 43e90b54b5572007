/*
 * Decodes the image at the intent's data Uri once in onCreate and shows it; Apply reveals a panel
 * in the layout for choosing the lock screen, the home screen or both. apply hides that panel,
 * shows the progress bar and sets the bitmap through WallpaperManager on a background thread. It
 * then finishes on the UI thread, whether or not setting the wallpaper succeeded.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.io.InputStream;

import butterknife.BindView;
import butterknife.ButterKnife;
import utils.BackgroundTask;
import utils.Logger;

/**
 * Shows the image in the intent's data; Apply asks where it goes (lock screen, home screen or
 * both) and sets it through WallpaperManager.
 */
public class WallpaperActivityPreview extends AppCompatActivity {
    @BindView(R.id.wallpaper_activity_preview_iv)
    ImageView ivPreview;
    @BindView(R.id.wallpaper_activity_preview_tvCancel)
    TextViewExt tvCancel;
    @BindView(R.id.wallpaper_activity_preview_tvApply)
    TextViewExt tvApply;
    @BindView(R.id.wallpaper_activity_preview_pb)
    ProgressBar pb;
    @BindView(R.id.wallpaper_activity_preview_dialog)
    LinearLayout llDialog;
    @BindView(R.id.wallpaper_activity_preview_dialog_content)
    LinearLayout llDialogContent;
    @BindView(R.id.wallpaper_activity_preview_dialog_tvCancel)
    TextViewExt dialogTvCancel;
    @BindView(R.id.wallpaper_activity_preview_dialog_tvLS)
    TextViewExt tvLS;
    @BindView(R.id.wallpaper_activity_preview_dialog_tvHS)
    TextViewExt tvHS;
    @BindView(R.id.wallpaper_activity_preview_dialog_tvBoth)
    TextViewExt tvBoth;
    /**
     * Null when the Uri cannot be opened or decoded, in which case apply does nothing.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_preview);
        ButterKnife.bind(this);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.e("wallpaperPreview", e);
        }
        // A null bitmap leaves the preview empty.
        ivPreview.setImageBitmap(bitmap);
        tvCancel.setOnClickListener(v -> finish());
        tvApply.setOnClickListener(v -> llDialog.setVisibility(View.VISIBLE));
        dialogTvCancel.setOnClickListener(v -> llDialog.setVisibility(View.GONE));
        tvLS.setOnClickListener(v -> apply(WallpaperManager.FLAG_LOCK));
        tvHS.setOnClickListener(v -> apply(WallpaperManager.FLAG_SYSTEM));
        // The two flags ORed together set the same bitmap on the lock and home screens in one
        // call.
        tvBoth.setOnClickListener(v -> apply(WallpaperManager.FLAG_LOCK | WallpaperManager.FLAG_SYSTEM));
    }

    void apply(int which) {
        // Without a bitmap, the panel stays open and no wallpaper is set.
        if (bitmap == null) return;
        llDialog.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
        BackgroundTask.execute(() -> {
            try {
                // The null crop hint uses the whole image, true allows backup, and which selects
                // the screens.
                WallpaperManager.getInstance(this).setBitmap(bitmap, null, true, which);
            } catch (Exception e) {
                Logger.e("applyWallpaper", e);
            }
            // The view changes and finish must run on the UI thread; they run after a failure too,
            // so the screen closes either way.
            runOnUiThread(() -> {
                pb.setVisibility(View.GONE);
                finish();
            });
        });
    }
}
