/*
 * Places children on a uniform grid: onMeasure sizes each child to its span times the cell size,
 * and onLayout puts it at its cell. Both read the custom LayoutParams. Cell lookup, free-space
 * search and compaction use the same rectangles, which overlap when their ranges meet on both
 * axes. refreshPage compacts the cells and saves changed positions through ItemDatabase, so it
 * needs the page index the items belong to. The grid size starts from the desktop settings and
 * setGridSize can change it.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralrefen.openlauncher.model.Item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.popup.EffectTypes;
import app.popup.ItemDatabase;
import app.popup.LauncherSettings;

/**
 * Grid of columnCount x rowCount cells. Each child sits at the cell and span its LayoutParams
 * give; app and widget views carry their Item as tag.
 */
public class CellContainer extends ViewGroup {
    protected int columnCount;
    protected int rowCount;

    public CellContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        columnCount = LauncherSettings.getInstance().getDesktopColumns();
        rowCount = LauncherSettings.getInstance().getDesktopRows();
    }

    public void setGridSize(int columns, int rows) {
        columnCount = columns;
        rowCount = rows;
        requestLayout();
    }

    public int getCellWidth() {
        // Math.max guards a zero count. Integer division leaves leftover pixels unused: 1000 px
        // over 3 columns gives 333 px cells.
        return (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / Math.max(1, columnCount);
    }

    public int getCellHeight() {
        return (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / Math.max(1, rowCount);
    }

    public List<View> getAllCells() {
        return getAllCells(this);
    }

    /**
     * The group's children in a list of their own, so that cells can be removed while it is
     * walked.
     */
    public static List<View> getAllCells(ViewGroup group) {
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) cells.add(group.getChildAt(i));
        return cells;
    }

    public void removeItem(Item item) {
        removeItem(this, item);
    }

    /**
     * Takes the cells that show the item out of the group: the same stored item, or a widget of
     * the same widget id.
     */
    public static void removeItem(ViewGroup group, Item item) {
        for (View view : getAllCells(group)) {
            // Views without an Item tag are never removed.
            Item cell = view.getTag() instanceof Item ? (Item) view.getTag() : null;
            // A cell matches on an equal non-null id, or, when both are widgets, on equal
            // widgetValue even if the ids differ.
            if (cell != null && (item.getId() != null && item.getId().equals(cell.getId())
                    || item.getType() == Item.Type.WIDGET && cell.getType() == Item.Type.WIDGET && item.widgetValue == cell.widgetValue)) {
                group.removeView(view);
            }
        }
    }

    /**
     * The child covering cell (x, y), or null when the cell is free.
     */
    public View findViewAt(Point point) {
        for (View view : getAllCells()) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            // Ranges are half-open: a 2x1 cell at (1, 0) covers x 1 and 2, so (3, 0) lies outside
            // it.
            if (point.x >= lp.x && point.x < lp.x + lp.spanX && point.y >= lp.y && point.y < lp.y + lp.spanY)
                return view;
        }
        return null;
    }

    public void addViewToGrid(View view, int x, int y, int spanX, int spanY) {
        addView(view, new LayoutParams(x, y, spanX, spanY));
    }

    /**
     * First free area of the given span in reading order, or null when the page is full.
     */
    public Point findFreeSpace(int spanX, int spanY) {
        // Rows run top to bottom and columns left to right. The bounds keep the span inside the
        // grid, so a span larger than the grid finds nothing.
        for (int y = 0; y + spanY <= rowCount; y++)
            for (int x = 0; x + spanX <= columnCount; x++)
                if (isFree(x, y, spanX, spanY, null)) return new Point(x, y);
        return null;
    }

    private boolean isFree(int x, int y, int spanX, int spanY, List<View> ignored) {
        for (View view : getAllCells()) {
            // Ignored views count as absent and never block the area.
            if (ignored != null && ignored.contains(view)) continue;
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            // Two areas overlap when each starts before the other ends, on both axes.
            if (x < lp.x + lp.spanX && lp.x < x + spanX && y < lp.y + lp.spanY && lp.y < y + spanY)
                return false;
        }
        return true;
    }

    /**
     * Closes the gaps left by removed cells: the cells keep their reading order and each moves to
     * the first free area that fits it. Moved items are saved with the given page index.
     */
    public void refreshPage(int page) {
        List<View> cells = getAllCells();
        // Sorted by reading index y * columnCount + x, so cells higher up and further left are
        // placed first.
        Collections.sort(cells, (a, b) -> {
            LayoutParams la = (LayoutParams) a.getLayoutParams(), lb = (LayoutParams) b.getLayoutParams();
            return (la.y * columnCount + la.x) - (lb.y * columnCount + lb.x);
        });
        // Views not yet placed, including the one being placed. isFree ignores them, so only cells
        // already settled in this pass block a spot.
        List<View> pending = new ArrayList<>(cells);
        for (View view : cells) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            found:
            for (int y = 0; y + lp.spanY <= rowCount; y++)
                for (int x = 0; x + lp.spanX <= columnCount; x++) {
                    // A cell only moves to an earlier reading position. With 4 columns, a cell at
                    // (1, 1) has index 5 and tries (0, 0) through (0, 1); if none is free it keeps
                    // its place.
                    if (y * columnCount + x > lp.y * columnCount + lp.x) break found;
                    if (isFree(x, y, lp.spanX, lp.spanY, pending)) {
                        lp.x = x;
                        lp.y = y;
                        break found;
                    }
                }
            // Now settled, it blocks the cells placed after it.
            pending.remove(view);
            if (view.getTag() instanceof Item) {
                Item item = (Item) view.getTag();
                // Only items whose position or page changed are written back.
                if (item.x != lp.x || item.y != lp.y || item.page != page) {
                    item.x = lp.x;
                    item.y = lp.y;
                    item.page = page;
                    ItemDatabase.getInstance().updateItem(item, EffectTypes.Visibility.Visible.ordinal());
                }
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The container takes the size its parent offers; each child is then forced to exactly its
        // span.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int cellWidth = getCellWidth(), cellHeight = getCellHeight();
        for (View view : getAllCells()) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            // Math.max keeps a negative cell size, from padding larger than the view, out of the
            // measure spec.
            view.measure(MeasureSpec.makeMeasureSpec(Math.max(0, lp.spanX * cellWidth), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, lp.spanY * cellHeight), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = getCellWidth(), cellHeight = getCellHeight();
        for (View view : getAllCells()) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            // Position is padding plus cell index times cell size, with the cell size taken from
            // the measured size.
            int left = getPaddingLeft() + lp.x * cellWidth, top = getPaddingTop() + lp.y * cellHeight;
            view.layout(left, top, left + lp.spanX * cellWidth, top + lp.spanY * cellHeight);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's params count as valid; the grid code casts every child's params to it.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // A child added without params gets the single cell at (0, 0).
        return new LayoutParams(0, 0, 1, 1);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int x, y, spanX, spanY;

        public LayoutParams(int x, int y, int spanX, int spanY) {
            // The width and height are unused; size comes from the span.
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.x = x;
            this.y = y;
            this.spanX = spanX;
            this.spanY = spanY;
        }
    }
}
