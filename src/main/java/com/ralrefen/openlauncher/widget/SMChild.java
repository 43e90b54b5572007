package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;

import java.util.List;

/**
 * The slide menu's column of widgets, one WidgetContainer per widget Item, spanY cells high.
 */
public class SMChild extends LinearLayout {

    public SMChild(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public List<View> getAllCells() {
        return CellContainer.getAllCells(this);
    }

    public void addItem(Item item, int index) {
        WidgetContainer view = new WidgetContainer(getContext(), item);
        if (Home.instance != null) Home.instance.bindItemView(view);
        addView(view, Math.min(index, getChildCount()), new LayoutParams(LayoutParams.MATCH_PARENT, item.spanY * Application.getInstance().cellHeight));
    }

    public void removeWidget(Item item) {
        CellContainer.removeItem(this, item);
    }
}
