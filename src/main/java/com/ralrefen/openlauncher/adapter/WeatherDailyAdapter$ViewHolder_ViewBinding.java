/*
 * Binds the five views of a daily forecast row into the fields of WeatherDailyAdapter.ViewHolder:
 * weekday, icon, description, temperature range and precipitation text. Every id has the
 * activity_weather_daily_item prefix except tvPop, which uses the plain tvPop id.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class WeatherDailyAdapter$ViewHolder_ViewBinding implements Unbinder {
    private WeatherDailyAdapter.ViewHolder holder;

    @Override // butterknife.Unbinder
    public void unbind() {
    }

    public WeatherDailyAdapter$ViewHolder_ViewBinding(WeatherDailyAdapter.ViewHolder viewHolder, View view) {
        this.holder = viewHolder;
        viewHolder.tvDate = Utils.findRequiredViewAsType(view, R.id.activity_weather_daily_item_tvDate, "field 'tvDate'", TextViewExt.class);
        viewHolder.ivIcon = Utils.findRequiredViewAsType(view, R.id.activity_weather_daily_item_ivIcon, "field 'ivIcon'", ImageView.class);
        viewHolder.tvStatus = Utils.findRequiredViewAsType(view, R.id.activity_weather_daily_item_tvStatus, "field 'tvStatus'", TextViewExt.class);
        viewHolder.tvTemp = Utils.findRequiredViewAsType(view, R.id.activity_weather_daily_item_tvTemp, "field 'tvTemp'", TextViewExt.class);
        // Because this id has no prefix, the daily item layout must still define tvPop, or
        // construction throws.
        viewHolder.tvPop = Utils.findRequiredViewAsType(view, R.id.tvPop, "field 'tvPop'", TextViewExt.class);
    }
}
