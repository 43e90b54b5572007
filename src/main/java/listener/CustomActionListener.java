/*
 * Single callback that reports a row's position; the receiver maps it back to its own action list.
 */
package listener;

/** Told which assistive-touch action (its position) was picked. */
public interface CustomActionListener {
    void onItemClick(int position);
}
