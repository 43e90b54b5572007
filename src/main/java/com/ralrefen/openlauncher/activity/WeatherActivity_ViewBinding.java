/*
 * Fills and clears WeatherActivity's three @BindView fields: the constructor looks up each view by
 * id under the given root view, and unbind nulls those fields and the target.
 */
package com.ralrefen.openlauncher.activity;

import butterknife.internal.Utils;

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

        // findRequiredViewAsType throws if the id is absent or the view is not of the given class;
        // the quoted field name is only used in that error message.
        target.ivBg = Utils.findRequiredViewAsType(source, R.id.ivBg, "field 'ivBg'", ImageView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.pagerIndicator = Utils.findRequiredViewAsType(source, R.id.pagerIndicator, "field 'pagerIndicator'", PagerIndicatorWeather.class);
    }

    @Override
    public void unbind() {
        // The target is cleared before its view fields are nulled, so this binding stops holding
        // the activity and the activity stops holding its views.
        WeatherActivity target = this.target;
        this.target = null;
        target.ivBg = null;
        target.viewPager = null;
        target.pagerIndicator = null;
    }
}
