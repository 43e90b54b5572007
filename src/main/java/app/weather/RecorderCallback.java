/*
 * Callback reporting one boolean outcome; startRecording calls it exactly once on every path.
 */
package app.weather;

/**
 * Tells the caller of ScreenRecordHelper.startRecording whether the recorder could be prepared.
 */
public interface RecorderCallback {
    void onResult(boolean isSuccess);
}
