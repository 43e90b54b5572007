/*
 * Lets the user start or stop a screen recording and switch audio capture on or off from a small
 * overlay screen. Recording state lives in the shared static ScreenRecordHelper.recordState. Every
 * click handler reads it before acting, so the same button starts a recording when idle and stops
 * it while recording. The microphone preference is kept in LauncherSettings and can change only
 * while idle. updateMicrophoneUi redraws the microphone controls and, if a recording is already
 * running when the screen opens, the start button as well.
 */
package com.ralrefen.openlauncher.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.popup.LauncherSettings;
import app.weather.RecorderCallback;
import app.weather.ScreenRecordHelper;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.widget.CCItemDb;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class StartRecordActivity extends AppCompatActivity {

    private TextViewExt tvStart;
    private CCItemDb ccRecorder;
    private ImageView ivMicroPhone;
    private TextViewExt tvMicroPhone;

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Any recordState other than 2 or 0 falls through both branches, so a click in any other state
     * does nothing.
     */
    private void onStartClick(View view) {
        // 2: recording, 0: idle
        if (ScreenRecordHelper.recordState == 2) {
            tvStart.setText(R.string.screen_start_recorder_start);
            ccRecorder.invalidate();
            ccRecorder.resetRecorder();
            ScreenRecordHelper.setRecording(this, false);
        } else if (ScreenRecordHelper.recordState == 0) {
            // On success the recorder view is attached to the helper and the button switches to
            // its stop label. On failure, control passes to ScreenRecorderActivity with type 1,
            // launched in a new task, and this screen closes.
            ScreenRecordHelper.startRecording(this, 1, new RecorderCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    if (isSuccess) {
                        ScreenRecordHelper.attachRecorderView(StartRecordActivity.this, ccRecorder);
                        ccRecorder.invalidate();
                        tvStart.setText(R.string.screen_start_recorder_stop);
                    } else {
                        Intent intent = new Intent(StartRecordActivity.this, ScreenRecorderActivity.class);
                        intent.putExtra("type", 1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }

    private void toggleMicrophone(View view) {
        // Ignored unless idle, so the audio setting cannot change during a running recording.
        if (ScreenRecordHelper.recordState == 0) {
            LauncherSettings.getInstance().setAudioRecorderEnabled(!LauncherSettings.getInstance().isAudioRecorderEnabled());
            updateMicrophoneUi();
        }
    }

    private void refreshRecorderView() {
        ccRecorder.ringView.active = true;
        ccRecorder.stopAnimation();
    }

    private void updateMicrophoneUi() {
        if (LauncherSettings.getInstance().isAudioRecorderEnabled()) {
            ivMicroPhone.setImageResource(R.drawable.start_record_ic_microphone_on);
            tvMicroPhone.setText(R.string.screen_start_recorder_on);
        } else {
            ivMicroPhone.setImageResource(R.drawable.start_record_ic_microphone_off);
            tvMicroPhone.setText(R.string.screen_start_recorder_off);
        }
        // Opening this screen while a recording runs restores the stop label. After 200 ms, posted
        // on the recorder view, it also marks the ring active and stops its animation.
        if (ScreenRecordHelper.recordState != 0) {
            ccRecorder.postDelayed(this::refreshRecorderView, 200);
            tvStart.setText(R.string.screen_start_recorder_stop);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_recorder);
        tvStart = findViewById(R.id.tvStart);
        ccRecorder = findViewById(R.id.ccRecorder);
        ccRecorder.setType(2);
        // The shared lightBackground bitmap becomes the window background only if it exists and
        // has not been recycled; otherwise the theme's background stays.
        if (Application.getInstance().lightBackground != null && !Application.getInstance().lightBackground.isRecycled()) {
            getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), Application.getInstance().lightBackground));
        }

        findViewById(R.id.flAll).setOnClickListener(this::onCloseClick);
        tvStart.setOnClickListener(this::onStartClick);

        ivMicroPhone = findViewById(R.id.ivMicroPhone);
        tvMicroPhone = findViewById(R.id.tvMicroPhone);
        ivMicroPhone.setOnClickListener(this::toggleMicrophone);
        // Called last so that tvStart and both microphone views are already bound.
        updateMicrophoneUi();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Both branches lay out edge to edge and hide the status bar with sticky immersive mode;
        // only the desktop-fullscreen setting also hides the navigation bar.
        if (LauncherSettings.getInstance().isDesktopFullscreen()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

}
