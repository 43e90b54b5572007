package com.ralrefen.openlauncher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.activity.WeatherLocationActivity;
import com.ralrefen.openlauncher.model.LocationWeather;
import com.ralrefen.openlauncher.model.WeatherData;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;
import java.util.Collections;

import listener.LocationActionListener;

import app.weather.WeatherRepository;

/**
 * Lists saved weather locations. The entry at index 0 is always labelled as the auto-detected one,
 * and each row shows cached current weather when some exists.
 */
public class AdapterLocationWeather extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LocationActionListener listener;
    private ArrayList<LocationWeather> items = new ArrayList<>();
    private WeatherLocationActivity activity;

    public AdapterLocationWeather(WeatherLocationActivity activity) {
        this.activity = activity;
    }

    /**
     * Calls notifyItemMoved with both holders' adapter positions, then swaps the same two entries in items so the
     * list matches. The swap only exchanges those two entries; entries between them do not shift.
     */
    public void moveItem(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        Collections.swap(items, source.getAdapterPosition(), target.getAdapterPosition());
    }

    /**
     * Removes only when the adapter position is from 0 to below items.size(); otherwise (such as
     * -1 while a full refresh is pending) nothing changes and the listener is not called. The
     * entry is read before removal so the listener receives the removed location.
     */
    public void removeItem(RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        if (position >= 0 && items.size() > position) {
            LocationWeather loc = items.get(position);
            items.remove(position);
            notifyItemRemoved(position);
            if (listener != null) listener.onLocationRemoved(loc);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvName)
        TextViewExt tvName;
        @BindView(R.id.tvAddress)
        TextViewExt tvAddress;
        @BindView(R.id.tvStatus)
        TextViewExt tvStatus;
        @BindView(R.id.tvMaxMin)
        TextViewExt tvMaxMin;
        @BindView(R.id.tvTemp)
        TextViewExt tvTemp;
        @BindView(R.id.rlContent)
        RelativeLayout rlContent;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click is forwarded only when the adapter position is an index inside items; a negative
                    // value or one past the end is ignored.
                    if (getAdapterPosition() >= 0 && items.size() > getAdapterPosition()) {
                        if (listener != null) listener.onLocationClicked(getAdapterPosition());
                    }
                }
            });
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        LocationWeather item = items.get(position);
        // the first entry is the auto-detected location
        if (position == 0) {
            vh.tvName.setText(item.getName() + " - " + activity.getString(R.string.location_weather_auto_detect));
        } else {
            vh.tvName.setText(item.getName());
        }
        vh.tvAddress.setText(item.getAddress());

        // The cache is looked up by location id; null means nothing is stored for it yet.
        WeatherData.CurrentData data = WeatherRepository.readCachedCurrent(activity, item.getId());
        if (data != null) {
            // Capitalises only the first letter of the first weather entry's description, e.g.
            // "light rain" becomes "Light rain".
            vh.tvStatus.setText(data.getWeather().get(0).getDescription().substring(0, 1).toUpperCase() + data.getWeather().get(0).getDescription().substring(1));
            vh.tvTemp.setText(data.getMain().getTemp() + "°");
            vh.tvMaxMin.setText("H:" + data.getMain().getTemp_max() + "° L:" + data.getMain().getTemp_min() + "°");
            vh.rlContent.setBackgroundResource(data.getWeather().get(0).getBGImageSmall());
        } else {
            // Every field is reset because holders are reused; without this a row would keep
            // another location's values until its data loads.
            vh.tvStatus.setText("");
            vh.tvMaxMin.setText("");
            vh.tvTemp.setText("");
            vh.rlContent.setBackgroundResource(R.drawable.weather_bg_small);
            // nothing cached yet: load it and redraw the list when it arrives
            WeatherRepository.updateCurrentWeather(activity, item, new WeatherRepository.WeatherCallback() {
                private void refresh() {
                    notifyDataSetChanged();
                }

                @Override
                public void onCurrentLoaded(WeatherData.CurrentData data) {
                    // Posted through runOnUiThread so notifyDataSetChanged runs on the main thread
                    // whichever thread delivers the callback. The loaded data is not used here;
                    // the redraw reads it back from the cache.
                    activity.runOnUiThread(this::refresh);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_weather_location_item, parent, false));
    }

    /**
     * Returns the live list, not a copy, so changes made through it are only shown after a notify
     * call.
     */
    public ArrayList<LocationWeather> getItems() {
        return items;
    }

    public void setListener(LocationActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
