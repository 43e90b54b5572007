/*
 * Binds the hour label, weather icon, precipitation text and temperature views of an hourly
 * forecast cell into WeatherHourlyAdapter.ViewHolder, finding each by id and checking its type
 * before the holder is bound.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class WeatherHourlyAdapter$ViewHolder_ViewBinding implements Unbinder {
    private WeatherHourlyAdapter.ViewHolder holder;

    @Override // butterknife.Unbinder
    public void unbind() {
    }

    public WeatherHourlyAdapter$ViewHolder_ViewBinding(WeatherHourlyAdapter.ViewHolder viewHolder, View view) {
        this.holder = viewHolder;
        // All four ids are short names with no prefix, so the hourly item layout must define
        // tvTime, ivIcon, tvPop and tvTemp exactly.
        viewHolder.tvTime = Utils.findRequiredViewAsType(view, R.id.tvTime, "field 'tvTime'", TextViewExt.class);
        viewHolder.ivIcon = Utils.findRequiredViewAsType(view, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
        viewHolder.tvPop = Utils.findRequiredViewAsType(view, R.id.tvPop, "field 'tvPop'", TextViewExt.class);
        viewHolder.tvTemp = Utils.findRequiredViewAsType(view, R.id.tvTemp, "field 'tvTemp'", TextViewExt.class);
    }
}
