/*
 * Receives the torch state, which checkFlashState always delivers on the main thread.
 */
package app.popup;

/**
 * Receives the torch state read by FlashlightHelper.checkFlashState.
 */
public interface FlashStateListener {
    void onFlashState(boolean flashOn);
}
