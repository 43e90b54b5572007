/*
 * Shows one cell per hourly forecast: a time label, a weather icon, the temperature and, when it
 * is not zero, a precipitation percentage. The time is formatted in the location's zone, which is
 * built from the constructor's offset in seconds. An entry whose dt is 0 is labelled with the
 * "now" string. Each cell is filled inside one try block, so a bad entry is logged rather than
 * thrown.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.model.WeatherData;
import com.bumptech.glide.Glide;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;
import java.util.SimpleTimeZone;

import utils.CommonUtils;
import utils.Logger;

public class WeatherHourlyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private int timezoneOffset;
    /**
     * Public and read on every bind; the constructor replaces it with the caller's own list
     * object.
     */
    public ArrayList<WeatherData.Hourly> hours = new ArrayList<>();

    public WeatherHourlyAdapter(Context context, ArrayList<WeatherData.Hourly> hours, int timezoneOffset) {
        this.context = context;
        this.hours = hours;
        this.timezoneOffset = timezoneOffset;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ViewHolder viewHolder = (ViewHolder) holder;
        WeatherData.Hourly hourly = this.hours.get(i);
        try {
            // A dt of 0 gets the "now" string, because formatting 0 would show the hour at the
            // start of the epoch in that zone.
            if (hourly.getDt() == 0) {
                viewHolder.tvTime.setText(R.string.now);
            } else {
                // Both the zone offset and dt are converted from seconds to milliseconds; for
                // example, an offset of 3600 gives a zone one hour ahead of GMT.
                viewHolder.tvTime.setText(CommonUtils.formatTimeInZone(new SimpleTimeZone(this.timezoneOffset * 1000, "GMT"), hourly.getDt() * 1000L, "kk"));
            }
            Glide.with(this.context).load(hourly.getWeather().get(0).getIcon()).into(viewHolder.ivIcon);
            viewHolder.tvTemp.setText(hourly.getMain().getTemp() + "°");
            // Visibility is set both ways because recycled cells may carry the other state; pop is
            // shown as it is, followed by a % sign.
            if (hourly.getPop() == 0) {
                viewHolder.tvPop.setVisibility(View.GONE);
            } else {
                viewHolder.tvPop.setVisibility(View.VISIBLE);
                viewHolder.tvPop.setText(hourly.getPop() + "%");
            }
        } catch (Exception e) {
            // Views after the failing step keep their earlier content.
            Logger.e("weather hourly", e);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_weather_hourly_item, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.hours.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivIcon)
        ImageView ivIcon;
        @BindView(R.id.tvPop)
        TextViewExt tvPop;
        @BindView(R.id.tvTemp)
        TextViewExt tvTemp;
        @BindView(R.id.tvTime)
        TextViewExt tvTime;

        private ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
