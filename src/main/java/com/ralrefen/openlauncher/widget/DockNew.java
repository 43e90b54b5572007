package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralrefen.openlauncher.model.Item;

import app.popup.LauncherSettings;

/**
 * The dock: one row of getDockSize() cells below the desktop pages.
 */
public class DockNew extends FrameLayout {
    private final CellContainer page;

    public DockNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        page = new CellContainer(context, null);
        page.setGridSize(LauncherSettings.getInstance().getDockSize(), 1);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CellContainer getCurrentPage() {
        return page;
    }

    /**
     * Moves the remaining icons together from the left and saves their places.
     */
    public void updateDock() {
        page.refreshPage(0);
    }

    public void removeItem(Item item) {
        page.removeItem(item);
    }
}
