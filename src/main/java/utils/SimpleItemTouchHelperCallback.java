/*
 * Turns ItemTouchHelper's drag and swipe gestures into moveItem and removeItem calls on
 * AdapterLocationWeather, keeping adapter position 0 out of both. Position 0 gets no movement
 * flags, so it can be neither dragged nor swiped, and onMove refuses any drop onto it.
 */
package utils;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.adapter.AdapterLocationWeather;

/**
 * Drag up/down to reorder and swipe sideways to remove the rows of the saved-location list. The
 * first row is the auto-detected location: it neither moves nor goes, and nothing takes its place.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final AdapterLocationWeather adapter;

    public SimpleItemTouchHelperCallback(AdapterLocationWeather adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // With zero flags this row starts neither a drag nor a swipe.
        if (viewHolder.getAdapterPosition() == 0) {
            return 0;
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Without this check, a row dragged upward could swap into position 0 even though that row
        // never moves itself.
        if (target.getAdapterPosition() == 0) {
            return false;
        }
        adapter.moveItem(source, target);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Both swipe directions remove the row; direction is not read.
        adapter.removeItem(viewHolder);
    }
}
