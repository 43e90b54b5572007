/*
 * Pads each cell of a grid so that both outer margins and every gap between columns equal one
 * spacing. Only the first row gets top padding, and every cell gets bottom padding, so rows are
 * also one spacing apart.
 */
package app.popup;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;

/**
 * Even spacing around the cells of a grid with spanCount columns.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;

    public GridSpacingItemDecoration(Context context, int spanCount) {
        this.spanCount = spanCount;
        this.spacing = context.getResources().getDimensionPixelSize(R.dimen._12sdp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // The left and right parts are shared between neighbours so each gap sums to one spacing.
        // With spanCount 3 and spacing 12: column 0 gets left 12 and right 4, column 1 gets 8 and
        // 8, and column 2 gets 4 and 12. So 4+8 and 8+4 both make 12.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        // Only positions 0..spanCount-1 form the first row, so only they get a top margin.
        if (position < spanCount) outRect.top = spacing;
        outRect.bottom = spacing;
    }
}
