/*
 * Adds a right gap after every item and a left gap only before the first one, so the gaps between
 * items and at both ends equal one spacing.
 */
package app.popup;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;

/**
 * Spacing between the previews of a horizontal list, and before the first one.
 */
public class ThemeItemSpacing extends RecyclerView.ItemDecoration {
    private final int spacing;

    public ThemeItemSpacing(Context context) {
        // The spacing is read once, from a dimension resource, when the decoration is built.
        this.spacing = context.getResources().getDimensionPixelSize(R.dimen._12sdp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) outRect.left = spacing;
        outRect.right = spacing;
    }
}
