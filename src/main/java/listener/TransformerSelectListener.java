/*
 * Single callback; the chosen effect arrives only as a plain int type.
 */
package listener;

/** Told the type of the desktop page effect that was picked. */
public interface TransformerSelectListener {
    void onTransformerSelected(int type);
}
