/*
 * All state is static and shared. setConsent stores the capture consent. startRecording uses it to
 * build the projection, recorder and virtual display, leaving state 1. attachRecorderView runs a
 * countdown, and then setRecording(true) starts the recorder, giving state 2. setRecording(false),
 * or the system stopping the projection, stops the recorder, releases everything, resets the
 * recorder tiles and scans the saved file. release() is the single cleanup path and always returns
 * the state to 0.
 */
package app.weather;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.widget.CCItemDb;

import java.io.File;

import app.popup.LauncherSettings;
import utils.Logger;

/**
 * Records the screen into an MP4 file through MediaProjection and MediaRecorder. One recording at
 * a time, shared by the control-center tile and StartRecordActivity. recordState is 0 when idle,
 * 1 once the recorder is prepared and its countdown runs, and 2 while recording.
 */
public class ScreenRecordHelper {
    /**
     * Public so the tiles can read it; only release() sets it back to 0.
     */
    public static int recordState = 0;

    /**
     * The user's screen-capture consent, given to ScreenRecorderActivity. Each consent serves one
     * recording.
     */
    private static int consentResultCode;
    private static Intent consentData;

    private static MediaProjection mediaProjection;
    private static MediaRecorder mediaRecorder;
    private static VirtualDisplay virtualDisplay;
    private static String outputPath;
    /**
     * The tile that runs the countdown; it is reset and cleared when recording ends.
     */
    private static CCItemDb recorderView;

    /**
     * Keeps the result of MediaProjectionManager's screen-capture request for the next
     * startRecording.
     */
    public static void setConsent(int resultCode, Intent data) {
        // Replaces any earlier consent; startRecording clears the data once it has used it.
        consentResultCode = resultCode;
        consentData = data;
    }

    /**
     * Prepares a recording and reports whether it could. Without a consent, or when the recorder
     * cannot be set up, the result is false and the state stays 0; the caller then asks for the
     * consent through ScreenRecorderActivity with the same type. Every caller asks for type 1, a
     * video of the screen.
     */
    public static void startRecording(Context context, int type, RecorderCallback callback) {
        // Drops any recorder or projection left from an earlier attempt and returns the state to 0
        // before anything else.
        release();
        if (consentData == null || consentResultCode != Activity.RESULT_OK) {
            callback.onResult(false);
            return;
        }
        // The application context keeps the static fields from holding an activity.
        Context appContext = context.getApplicationContext();
        try {
            MediaProjectionManager projectionManager = (MediaProjectionManager) appContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            final MediaProjection projection = projectionManager.getMediaProjection(consentResultCode, consentData);
            // The consent is used up here, so even a failed start needs a new consent.
            consentData = null;
            if (projection == null) {
                throw new IllegalStateException("no media projection");
            }
            // Stored before the callback is registered, so onStop can tell whether its projection
            // is still current.
            mediaProjection = projection;
            // Stopping the capture from the system UI ends the recording as a second tap would.
            projection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    // release() clears mediaProjection before calling stop(), so the onStop caused
                    // by our own release does not run setRecording again.
                    if (mediaProjection == projection) {
                        setRecording(appContext, false);
                    }
                }
            }, new Handler(Looper.getMainLooper()));

            DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
            // Video encoders want even sizes.
            int width = metrics.widthPixels / 2 * 2;
            int height = metrics.heightPixels / 2 * 2;
            // Without the setting or the RECORD_AUDIO permission, the file is video only.
            boolean audio = LauncherSettings.getInstance().isAudioRecorderEnabled()
                    && ContextCompat.checkSelfPermission(appContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

            // External app storage can be unavailable, in which case getExternalFilesDir returns
            // null and internal storage is used.
            File dir = appContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            if (dir == null) {
                dir = appContext.getFilesDir();
            }
            dir.mkdirs();
            // The timestamp gives each recording its own file.
            outputPath = new File(dir, "screen_record_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();

            // MediaRecorder requires this order: sources before the output format, then the output
            // file and encoders, then the size and rate, and prepare() last.
            mediaRecorder = new MediaRecorder();
            if (audio) {
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            }
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(outputPath);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (audio) {
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            mediaRecorder.setVideoSize(width, height);
            mediaRecorder.setVideoFrameRate(30);
            // 6,000,000 bits per second.
            mediaRecorder.setVideoEncodingBitRate(6000000);
            mediaRecorder.prepare();

            // The recorder's input surface exists only after prepare(), so the display that
            // mirrors the screen into it must be created afterwards.
            virtualDisplay = mediaProjection.createVirtualDisplay("ScreenRecorder", width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
            // Frames already reach the surface, but the recorder writes nothing until start().
            recordState = 1;
        } catch (Exception e) {
            // Any failure releases whatever was built and reports false; the consent stays used
            // up.
            Logger.e("startRecording", e);
            release();
            callback.onResult(false);
            return;
        }
        // Reported outside the try, so an exception thrown by the callback is not treated as a
        // failed start.
        callback.onResult(true);
    }

    /**
     * Runs the 3-2-1 countdown on the given tile; recording begins when it ends. Without a tile
     * recording begins at once.
     */
    public static void attachRecorderView(Context context, CCItemDb view) {
        Context appContext = context.getApplicationContext();
        recorderView = view;
        if (view == null) {
            setRecording(appContext, true);
        } else {
            // When the countdown ends, setRecording(true) does nothing unless the state is still
            // 1, for example after the projection stopped during the countdown.
            view.startCountdown(() -> setRecording(appContext, true));
        }
    }

    /**
     * true begins the prepared recording; false stops any recording, keeps the file, and returns
     * the recorder tiles to idle.
     */
    public static void setRecording(Context context, boolean recording) {
        if (recording) {
            // Ignores a start without a prepared recorder, or a second start.
            if (recordState != 1) {
                return;
            }
            try {
                mediaRecorder.start();
                recordState = 2;
            } catch (Exception e) {
                // A failed start releases everything and returns the tiles to idle; no callback is
                // told.
                Logger.e("setRecording start", e);
                release();
                resetViews();
            }
            return;
        }

        boolean saved = false;
        // In state 1 there is nothing to stop; release() discards the prepared recorder.
        if (recordState == 2) {
            try {
                // stop() throws when no valid data was recorded, such as right after start; the
                // file is then not scanned.
                mediaRecorder.stop();
                saved = true;
            } catch (Exception e) {
                Logger.e("setRecording stop", e);
            }
        }
        release();
        resetViews();
        if (saved) {
            // Makes the new video visible to gallery apps.
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{outputPath}, null, null);
        }
    }

    /**
     * Resets both the tile given to attachRecorderView and the control center's recorder tile,
     * which may be the same view.
     */
    private static void resetViews() {
        if (recorderView != null) {
            recorderView.resetRecorder();
            recorderView = null;
        }
        if (OverlayService.overlayService != null && OverlayService.overlayService.controlCenter != null
                && OverlayService.overlayService.controlCenter.getCcRecorder() != null) {
            OverlayService.overlayService.controlCenter.getCcRecorder().resetRecorder();
        }
    }

    private static void release() {
        // Set first, so the state reads idle even if a release step below throws.
        recordState = 0;
        if (mediaRecorder != null) {
            try {
                mediaRecorder.release();
            } catch (Exception e) {
                Logger.e("release recorder", e);
            }
            mediaRecorder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            MediaProjection projection = mediaProjection;
            // Cleared before stop() so the onStop callback sees a different projection and does
            // nothing.
            mediaProjection = null;
            try {
                projection.stop();
            } catch (Exception e) {
                Logger.e("release projection", e);
            }
        }
    }
}
