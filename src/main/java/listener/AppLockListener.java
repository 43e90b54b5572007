/*
 * Single callback with no data; the receiver re-reads the lock list itself.
 */
package listener;

/** Told after a row of the app lock list has flipped its status. */
public interface AppLockListener {
    void onStatusChanged();
}
