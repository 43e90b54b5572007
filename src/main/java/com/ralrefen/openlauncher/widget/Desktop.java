package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.adapter.ViewsAdapter;
import com.ralrefen.openlauncher.model.Item;

import java.util.ArrayList;
import java.util.List;

import app.popup.EffectTypes;
import app.popup.ItemDatabase;

/**
 * The desktop pages, one CellContainer each.
 */
public class Desktop extends ViewPager {
    private final List<CellContainer> pages = new ArrayList<>();
    private boolean swipeEnable = true;

    public Desktop(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new ViewsAdapter(pages));
    }

    public List<CellContainer> getPages() {
        return pages;
    }

    public CellContainer getCurrentPage() {
        return pages.get(getCurrentItem());
    }

    public CellContainer addPage() {
        CellContainer page = new CellContainer(getContext(), null);
        pages.add(page);
        getAdapter().notifyDataSetChanged();
        return page;
    }

    public void addItemToPage(Item item, int page) {
        pages.get(page).addViewToGrid(Home.instance.createItemView(item, false), item.x, item.y, item.spanX, item.spanY);
    }

    /**
     * Puts the item in the first free area of the first page that has one, a new page when
     * all are full, and stores it there.
     */
    public void addItem(Item item) {
        int page = 0;
        Point free = null;
        for (; page < pages.size() && free == null; page++) {
            free = pages.get(page).findFreeSpace(item.spanX, item.spanY);
        }
        if (free == null) {
            addPage();
            free = new Point(0, 0);
            page++;
        }
        item.x = free.x;
        item.y = free.y;
        ItemDatabase.getInstance().saveItem(item, page - 1, EffectTypes.Position.Desktop);
        addItemToPage(item, page - 1);
    }

    public void removeItem(Item item) {
        for (CellContainer page : pages) page.removeItem(item);
    }

    public void removeWidget(Item item) {
        removeItem(item);
    }

    /**
     * Removes the page and its stored items; the pages after it move one place up. The
     * desktop keeps at least one page.
     */
    public void deletePage(int index) {
        for (View view : pages.get(index).getAllCells()) ItemDatabase.getInstance().deleteItem((Item) view.getTag(), true);
        pages.remove(index);
        for (int page = index; page < pages.size(); page++) {
            for (View view : pages.get(page).getAllCells()) ItemDatabase.getInstance().saveItem((Item) view.getTag(), page, EffectTypes.Position.Desktop);
        }
        if (pages.isEmpty()) addPage();
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Turns pages with the effect of the given EffectTypes type; 0 is the plain slide.
     */
    public void setEffect(int type) {
        setPageTransformer(false, (page, position) -> {
            page.setPivotX(page.getWidth() / 2f);
            page.setPivotY(page.getHeight() / 2f);
            page.setTranslationX(0);
            page.setRotation(0);
            page.setRotationY(0);
            page.setScaleX(1);
            page.setScaleY(1);
            page.setAlpha(1);
            if (position <= -1 || position >= 1) return;
            float offset = Math.abs(position);
            switch (type) {
                case 1: // Cube: the pages are two faces turning about their shared edge
                    page.setPivotX(position < 0 ? page.getWidth() : 0);
                    page.setRotationY(90 * position);
                    break;
                case 2: // Zoom: the pages shrink and fade as they leave the middle
                    page.setScaleX(1 - offset / 4);
                    page.setScaleY(1 - offset / 4);
                    page.setAlpha(1 - offset / 2);
                    break;
                case 3: // Depth: the page to the right stays in place and comes up from behind
                    if (position > 0) {
                        page.setTranslationX(-page.getWidth() * position);
                        page.setScaleX(1 - offset / 4);
                        page.setScaleY(1 - offset / 4);
                        page.setAlpha(1 - offset);
                    }
                    break;
                case 4: // Rotate: the pages swing about a point below the screen
                    page.setPivotY(page.getHeight());
                    page.setRotation(-15 * position);
                    break;
                case 5: // Flip: the pages turn over in place, the front half at a time
                    page.setTranslationX(-page.getWidth() * position);
                    page.setRotationY(-180 * position);
                    page.setAlpha(offset < 0.5f ? 1 : 0);
                    break;
            }
        });
    }

    /**
     * Drops empty pages from the end, keeping at least one.
     */
    public void updatePages() {
        while (pages.size() > 1 && pages.get(pages.size() - 1).getChildCount() == 0) {
            pages.remove(pages.size() - 1);
        }
        getAdapter().notifyDataSetChanged();
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnable && super.onTouchEvent(ev);
    }
}
