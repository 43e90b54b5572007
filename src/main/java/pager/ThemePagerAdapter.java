/*
 * Gives the pager one category page per entry in the public categories list and builds a new
 * fragment whenever a page is needed. Callers fill or replace categories and then notify the
 * adapter. Only the page in view is resumed.
 */
package pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralrefen.openlauncher.fragment.FragmentThemeCategory;
import com.ralrefen.openlauncher.theme.ThemeCategory;

import java.util.ArrayList;

/**
 * One FragmentThemeCategory page per theme category, titled with the category's name.
 */
public class ThemePagerAdapter extends FragmentStatePagerAdapter {
    public ArrayList<ThemeCategory> categories = new ArrayList<>();

    public ThemePagerAdapter(FragmentManager fm) {
        // Only the page in view is moved to resumed; neighbouring pages kept by the pager stay at
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // The position comes from the last getCount, so it is valid only while categories has not
        // shrunk since the last notify.
        return new FragmentThemeCategory(categories.get(position));
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    // the list is replaced before each notifyDataSetChanged, so no old page is kept
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }
}
