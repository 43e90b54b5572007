/*
 * Serves pages that are the views themselves: each view is added to the pager container when
 * needed and removed when the pager lets it go. getItemPosition looks a view up in the current
 * list, so after the caller edits the list and calls notifyDataSetChanged, surviving pages move to
 * their new index.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages that are views: the home pager's three parts, and the desktop's CellContainers (a
 * page that left the list is dropped on the next notifyDataSetChanged).
 */
public class ViewsAdapter extends PagerAdapter {
    /**
     * The caller's list is held by reference, so the caller's edits show up in getCount.
     */
    private final List<? extends View> views;

    public ViewsAdapter(List<? extends View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = views.indexOf(object);
        // A view no longer in the list reports POSITION_NONE, and the pager then destroys that
        // page; a view that moved from index 2 to index 0 reports 0.
        return index < 0 ? POSITION_NONE : index;
    }
}
