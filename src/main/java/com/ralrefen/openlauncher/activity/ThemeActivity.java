/*
 * Shows downloadable theme categories as tabs over a ViewPager, fetched from the configured theme
 * host. onPostCreate shows the progress bar and hands loadThemes to a background task. loadThemes
 * parses the JSON and posts the list back to the UI thread, where showThemes replaces the
 * adapter's categories. Tabs and pages are linked, so swiping moves the tab indicator and tapping
 * a tab moves the page.
 */
package com.ralrefen.openlauncher.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.theme.ThemeCategory;
import com.google.android.material.tabs.TabLayout;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import androidx.appcompat.app.AppCompatActivity;

import pager.ThemePagerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.Gson;

import base.BaseApplication;

import utils.BackgroundTask;
import utils.Logger;

import okhttp3.Request;
import okhttp3.Response;

public class ThemeActivity extends AppCompatActivity {

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.tvNoData)
    TextViewExt tvNoData;
    @BindView(R.id.pb)
    ProgressBar pb;
    private ThemePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        ButterKnife.bind(this);
        pagerAdapter = new ThemePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // All three callbacks are empty, so this listener adds no behaviour beyond what
        // setupWithViewPager already wires.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Setting the status bar color needs API 21; older devices keep the theme default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#28a8ea"));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        startLoading();
    }

    private void showThemes(ArrayList<ThemeCategory> themes) {
        pb.setVisibility(View.GONE);
        // An empty list shows the no-data text instead of tabs. A failed or unsuccessful request
        // also produces an empty list.
        if (themes.size() == 0) {
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
        }
        // Clearing before adding replaces the categories as a whole, and notifyDataSetChanged
        // makes the pager and its linked tabs refresh.
        pagerAdapter.categories.clear();
        pagerAdapter.categories.addAll(themes);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on a background thread because execute() blocks on the network.
     */
    private void loadThemes() {
        ArrayList<ThemeCategory> themeCategories = new ArrayList<>();
        try {
            String url = BaseApplication.getInstance().getConfig().getThemeHost() + "/android/apps/launcher_themes.php";
            Logger.d("url theme: " + url);
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            Response response = BaseApplication.getInstance().getHttpClient().newCall(request).execute();

            if (response.isSuccessful()) {
                String json = response.body().string();
                // The body must be a JSON array. Each element's "category" field holds a nested
                // JSON string that Gson maps to a ThemeCategory, so [{"category":"{...}"}] yields
                // one category.
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ThemeCategory category = new Gson().fromJson(jsonObject.getString("category"), ThemeCategory.class);
                    themeCategories.add(category);
                }
            }
            response.close();
        } catch (Exception e) {
            Logger.error("theme api", e);
        }

        for (ThemeCategory category : themeCategories) {
            Logger.d(new Gson().toJson(category));
        }

        // The result is posted to the main thread, because views may only be touched there.
        this.runOnUiThread(() -> showThemes(themeCategories));

    }

    private void startLoading() {
        pb.setVisibility(View.VISIBLE);
        tvNoData.setVisibility(View.GONE);
        BackgroundTask.execute(this::loadThemes);
    }

}
