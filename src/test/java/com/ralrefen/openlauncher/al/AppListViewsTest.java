/*
 * Robolectric checks of two app-list views: the fast-scroll letter strip and the scrolling cell
 * container. The first test builds the strip's letters, lays the strip out at a fixed height and
 * feeds it touch events, collecting every letter the listener reports. The second fixes the cell
 * height on the shared Application and checks the measured height that results.
 */
package com.ralrefen.openlauncher.al;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import utils.DimensionHelper;

@RunWith(RobolectricTestRunner.class)
public class AppListViewsTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void fastScrollListsFirstLettersAndReportsTheTouchedOne() {
        FastScrollView view = new FastScrollView(context, null);
        view.refreshLetters();
        // the launcher's own entry, then the built-in Themes and Weather entries
        assertEquals("L\nT\nW", view.getText().toString());

        ArrayList<String> letters = new ArrayList<>();
        view.setFastScrollViewListener(letters::add);
        // A 300 px tall strip holding three letter lines gives each letter a band of roughly 100
        // px, so y 150 and 160 fall on T and y 250 falls on W.
        view.layout(0, 0, 40, 300);
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 150, 0));
        // T appears only once in the expected list although two events land in its band, so the
        // same letter is not reported twice in a row.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 160, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 250, 0));
        assertEquals("[T, W]", letters.toString());
    }

    @Test
    public void scrollCellContainerIsAsTallAsItsRows() {
        // This is set before the view is built and measured, because the expected height below is
        // derived from it.
        Application.getInstance().cellHeight = 100;
        CellContainerScroll view = new CellContainerScroll(context, null);
        view.setGridSize(4, 3);
        view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The expected value is 300 (3 × 100) plus the helper's height offset plus one _12sdp
        // dimension in pixels.
        assertEquals(3 * 100 + DimensionHelper.getInstance().getHeightOffset() + context.getResources().getDimensionPixelSize(R.dimen._12sdp),
                view.getMeasuredHeight());
    }
}
