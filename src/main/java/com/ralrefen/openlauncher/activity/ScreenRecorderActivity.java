/*
 * Runs as a short chain of system dialogs. onCreate picks the branch, onRequestPermissionsResult
 * moves from the microphone request to the capture request, and onActivityResult hands the consent
 * to ScreenRecordHelper and finishes. The recording type comes from the "type" extra, 1 when
 * absent, and is kept in a field for use after the dialogs return. The countdown is attached to
 * the control center's recorder tile when the overlay service and its control center exist, and
 * with a null tile otherwise.
 */
package com.ralrefen.openlauncher.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.widget.CCItemDb;

import app.popup.LauncherSettings;
import app.weather.RecorderCallback;
import app.weather.ScreenRecordHelper;

/**
 * Window-less step that gets what a recording needs from the user: the microphone permission
 * when the microphone is on, then the screen-capture consent. With the consent it prepares the
 * recording of the given "type" and runs the countdown on the control center's recorder tile.
 */
public class ScreenRecorderActivity extends AppCompatActivity {
    /**
     * Request codes that tell the microphone permission result from the screen-capture result.
     */
    private static final int REQUEST_AUDIO = 1256;
    private static final int REQUEST_CAPTURE = 1257;

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read again on every creation, including a re-creation, so the field is set before any
        // result arrives.
        type = getIntent().getIntExtra("type", 1);
        // A recording already prepared by the control center only needs its countdown.
        if (ScreenRecordHelper.recordState == 1) {
            startCountdown();
            finish();
            return;
        }
        // After a re-creation the requests were already made, so they are not issued a second
        // time.
        if (savedInstanceState != null) {
            return;
        }
        // The microphone permission is asked only when audio recording is enabled in the settings
        // and the permission is not yet granted.
        if (LauncherSettings.getInstance().isAudioRecorderEnabled()
                && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO);
        } else {
            requestCapture();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without the microphone the recording is made without sound.
        if (requestCode == REQUEST_AUDIO) {
            // The capture request follows whatever the answer to the microphone request was.
            requestCapture();
        }
    }

    private void requestCapture() {
        MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a granted consent, whether cancelled or missing data, nothing is prepared, and
        // the activity finishes in either case.
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && data != null) {
            ScreenRecordHelper.setConsent(resultCode, data);
            // The countdown starts only when ScreenRecordHelper reports a successful start; on
            // failure nothing else happens here.
            ScreenRecordHelper.startRecording(this, type, new RecorderCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    if (isSuccess) {
                        startCountdown();
                    }
                }
            });
        }
        finish();
    }

    private void startCountdown() {
        CCItemDb recorderTile = null;
        if (OverlayService.overlayService != null && OverlayService.overlayService.controlCenter != null) {
            recorderTile = OverlayService.overlayService.controlCenter.getCcRecorder();
        }
        // A null tile is passed when the overlay service or its control center is not running.
        ScreenRecordHelper.attachRecorderView(this, recorderTile);
    }
}
