package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;

/**
 * An opened group: its label over its members' icons.
 */
public class GroupPopup extends LinearLayout {
    public GroupPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void open(Item group) {
        ((TextView) findViewById(R.id.groupPopup_tvLabel)).setText(group.getLabel());
        CellContainer cells = findViewById(R.id.groupPopup_cells);
        cells.removeAllViews();
        for (Item item : group.items) {
            Point free = cells.findFreeSpace(1, 1);
            if (free == null) break;
            cells.addViewToGrid(Home.instance.createItemView(item, false), free.x, free.y, 1, 1);
        }
        setVisibility(VISIBLE);
    }

    public void close() {
        setVisibility(GONE);
    }
}
