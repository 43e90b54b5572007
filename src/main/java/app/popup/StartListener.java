/*
 * One-method callback with no arguments, run when a countdown ends.
 */
package app.popup;

/**
 * Called by CCItemDb when its 3-2-1 countdown reaches zero.
 */
public interface StartListener {
    void onStart();
}
