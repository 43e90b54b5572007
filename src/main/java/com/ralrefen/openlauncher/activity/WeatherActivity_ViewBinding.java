package com.ralrefen.openlauncher.activity;

import binding.ViewFinder;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.ralrefen.openlauncher.widget.PagerIndicatorWeather;
import com.launcher.launcher2022.R;

public class WeatherActivity_ViewBinding implements Unbinder {
    private WeatherActivity target;

    public WeatherActivity_ViewBinding(WeatherActivity target, View source) {
        this.target = target;

        target.ivBg = ViewFinder.requireView(source, R.id.ivBg, "field 'ivBg'", ImageView.class);
        target.viewPager = ViewFinder.requireView(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.pagerIndicator = ViewFinder.requireView(source, R.id.pagerIndicator, "field 'pagerIndicator'", PagerIndicatorWeather.class);
    }
}
