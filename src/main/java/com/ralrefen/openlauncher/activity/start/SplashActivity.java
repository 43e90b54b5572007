/*
 * Builds a ViewPager of 18 preview pages whose fragment class is chosen once from the launching
 * intent. The adapter's instantiateItem records each page's fragment by position in a map. On
 * every page change the listener walks that map and tells each SplashFragmentV3 that still has a
 * view whether it is the current page. Fragments of the other two classes are also recorded, but
 * the listener passes over them.
 */
package com.ralrefen.openlauncher.activity.start;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrefen.openlauncher.fragment.SplashFragment;
import com.ralrefen.openlauncher.fragment.SplashFragmentV2;
import com.ralrefen.openlauncher.fragment.SplashFragmentV3;
import com.launcher.launcher2022.R;

/**
 * The splash pager: 18 preview pages made of SplashFragment, SplashFragmentV2 or (the default)
 * SplashFragmentV3, chosen by the int extra "version" (1, 2, 3). With SplashFragmentV3 the page
 * in view is shown selected and the others unselected.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * One drawable per page. Its length sets the page count, so for versions 1 and 2 every
     * position from 0 to 17 indexes a valid image.
     */
    private static final int[] PREVIEWS = {R.drawable.v3_w1_select, R.drawable.v3_w2_select, R.drawable.v3_w3_select,
            R.drawable.v3_w4_select, R.drawable.v3_w5_select, R.drawable.v3_w6_select, R.drawable.v3_w7_select,
            R.drawable.v3_w8_select, R.drawable.v3_w9_select, R.drawable.v3_w10_select, R.drawable.v3_w11_select,
            R.drawable.v3_w12_select, R.drawable.v3_w13_select, R.drawable.v3_w14_select, R.drawable.v3_w15_select,
            R.drawable.v3_w16_select, R.drawable.v3_w17_select, R.drawable.v3_w18_select};

    ViewPager vp;
    /**
     * Only instantiateItem writes to this map and nothing removes entries, so it can hold
     * fragments whose views were destroyed after paging away.
     */
    private final SparseArray<Fragment> pages = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        vp = findViewById(R.id.vp);
        // Any value other than 1 or 2 selects SplashFragmentV3, and so does the default when the
        // extra is absent; for example, version 5 behaves like 3.
        final int version = getIntent().getIntExtra("version", 3);

        // With this behaviour only the page in view is resumed, and neighbouring pages are kept at
        // STARTED.
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                if (version == 1) return SplashFragment.newInstance(PREVIEWS[position]);
                if (version == 2) return SplashFragmentV2.newInstance(PREVIEWS[position]);
                // A V3 page is given its position rather than a drawable id.
                return SplashFragmentV3.newInstance(position);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // FragmentPagerAdapter can return a fragment the FragmentManager already holds
                // without calling getItem. The map is filled here because both paths end here.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                pages.put(position, fragment);
                return fragment;
            }

            @Override
            public int getCount() {
                return PREVIEWS.length;
            }
        });
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < pages.size(); i++) {
                    // The view check skips recorded fragments whose view is gone, so showSelected
                    // and showUnselected run only on pages that currently have a view.
                    if (!(pages.valueAt(i) instanceof SplashFragmentV3) || pages.valueAt(i).getView() == null) continue;
                    SplashFragmentV3 page = (SplashFragmentV3) pages.valueAt(i);
                    if (pages.keyAt(i) == position) page.showSelected();
                    else page.showUnselected();
                }
            }
        });
    }
}
