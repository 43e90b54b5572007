/*
 * Single callback that reports a row's position; the receiver maps it back to its own list.
 */
package listener;

/** Told which default-app row (its position) was tapped. */
public interface AppDefaultListener {
    void onItemClick(int position);
}
