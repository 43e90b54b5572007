/*
 * Single callback that reports a row's position; the receiver maps it back to its own list.
 */
package listener;

/** Told which app (its position in the chooser) was picked. */
public interface AppChoiceListener {
    void onItemClick(int position);
}
