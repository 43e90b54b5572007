package app.popup;

/**
 * State written by Application's system receiver.
 */
public class ReceiverState {
    /**
     * Set each time the screen turns on or off.
     */
    public static volatile boolean screenStateChanged = false;
}
