/*
 * Serves theme picker pages to a ViewPager. Each page fragment is built from the item at its
 * position, and a position-to-fragment map records every page instantiateItem hands out. Callers
 * fill the list through getItems() and then notify the adapter. selectPage and setFullscreen reach
 * only pages the pager has already instantiated.
 */
package adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralrefen.openlauncher.fragment.SelectThemeFragmentNew;
import com.ralrefen.openlauncher.model.SelectThemeItem;

import java.util.ArrayList;

/**
 * Pages of the theme picker, one SelectThemeFragmentNew per item in page order. It marks the
 * selected page and passes the full-screen choice on to every page.
 */
public class ThemeAdapter extends FragmentPagerAdapter {
    /**
     * The live list that getItems returns; the page count and each page's content both read it.
     */
    private final ArrayList<SelectThemeItem> items = new ArrayList<>();
    private final SparseArray<SelectThemeFragmentNew> fragments = new SparseArray<>();

    public ThemeAdapter(FragmentManager fm) {
        // Only the current page's fragment is resumed; the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public ArrayList<SelectThemeItem> getItems() {
        return items;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return new SelectThemeFragmentNew(items.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        SelectThemeFragmentNew fragment = (SelectThemeFragmentNew) super.instantiateItem(container, position);
        // A fragment the manager restored has lost its item.
        if (fragment.getItem() == null) fragment.setItem(items.get(position));
        // Replaces any fragment recorded earlier at this position, so the map holds the one the
        // pager now shows.
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void selectPage(int position) {
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.keyAt(i) == position) fragments.valueAt(i).showSelected();
            else fragments.valueAt(i).showUnselected();
        }
    }

    public void setFullscreen(int position, boolean fullscreen) {
        for (int i = 0; i < fragments.size(); i++) {
            // Every recorded page switches mode, including the ones off screen.
            fragments.valueAt(i).setFullScreen(fullscreen);
        }
        // Reapplies the selection after the mode change so the page at position stays marked and
        // the rest unmarked.
        selectPage(position);
    }
}
