/*
 * Shows one row per daily forecast: the weekday, a weather icon, a capitalised description, the
 * min and max temperature and, when it is not zero, a precipitation percentage. Weekdays are
 * computed in the forecast location's time zone, which is built from an offset in seconds passed
 * to the constructor. All row fields are filled inside one try block, so a malformed entry is
 * logged instead of crashing the list.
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
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;

import utils.Logger;

public class WeatherDailyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<WeatherData.Daily> days = new ArrayList<>();
    /**
     * Offset from GMT in seconds; onBindViewHolder multiplies it by 1000 to get the milliseconds
     * that SimpleTimeZone expects.
     */
    private int timezoneOffset;

    public WeatherDailyAdapter(Context context, ArrayList<WeatherData.Daily> days, int timezoneOffset) {
        this.context = context;
        this.days = days;
        this.timezoneOffset = timezoneOffset;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ViewHolder viewHolder = (ViewHolder) holder;
        WeatherData.Daily daily = this.days.get(i);
        try {
            // For example, an offset of 25200 becomes 25,200,000 ms, a zone seven hours ahead of
            // GMT, so the weekday matches the location rather than the device.
            Calendar instance = Calendar.getInstance(new SimpleTimeZone(this.timezoneOffset * 1000, "GMT"));
            // dt is in epoch seconds; the long literal makes the multiplication use long
            // arithmetic, so large millisecond values do not overflow int.
            instance.setTimeInMillis(daily.getDt() * 1000L);
            viewHolder.tvDate.setText(instance.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
            // Only the first weather entry supplies the icon and the text; an empty list throws
            // and is caught below.
            Glide.with(this.context).load(daily.getWeather().get(0).getIcon()).into(viewHolder.ivIcon);
            viewHolder.tvTemp.setText(daily.getTemp().getMin() + "° - " + daily.getTemp().getMax() + "°");
            // Upper-cases only the first character, so "light rain" becomes "Light rain"; an empty
            // description throws and is caught below.
            viewHolder.tvStatus.setText(daily.getWeather().get(0).getDescription().substring(0, 1).toUpperCase() + daily.getWeather().get(0).getDescription().substring(1));
            // Visibility is set in both branches because holders are recycled and may still carry
            // the other state.
            if (daily.getPop() == 0) {
                viewHolder.tvPop.setVisibility(View.GONE);
            } else {
                viewHolder.tvPop.setVisibility(View.VISIBLE);
                viewHolder.tvPop.setText(daily.getPop() + "%");
            }
        } catch (Exception e) {
            // Steps after the failing one are skipped, so those views keep whatever the holder
            // showed before.
            Logger.e("weather forecastDaily", e);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_weather_daily_item, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.days.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.activity_weather_daily_item_ivIcon)
        ImageView ivIcon;
        @BindView(R.id.activity_weather_daily_item_tvDate)
        TextViewExt tvDate;
        @BindView(R.id.tvPop)
        TextViewExt tvPop;
        @BindView(R.id.activity_weather_daily_item_tvStatus)
        TextViewExt tvStatus;
        @BindView(R.id.activity_weather_daily_item_tvTemp)
        TextViewExt tvTemp;

        private ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
