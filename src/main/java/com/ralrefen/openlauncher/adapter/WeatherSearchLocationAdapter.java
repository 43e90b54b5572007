/*
 * Lists location search results as a name followed by a " - "-prefixed address. A
 * SearchLocationListener is told of every touch on a row and of the location chosen by a tap.
 * Callers fill the public locations list and may set or clear the listener at any time with
 * setListener. Both handlers read the listener when an event arrives, so a null listener makes
 * them do nothing.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.model.SearchLocation;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import listener.SearchLocationListener;

public class WeatherSearchLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private SearchLocationListener listener;
    /**
     * Read on every bind and every tap, so after editing it the adapter must be notified to keep
     * positions in step.
     */
    public ArrayList<SearchLocation> locations = new ArrayList<>();

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_search_location_tvDes)
        TextViewExt tvDes;
        @BindView(R.id.item_search_location_tvName)
        TextViewExt tvName;

        private ViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view2) {
                    // The adapter position must lie in 0..size-1 and a listener must be set,
                    // otherwise the tap is ignored.
                    if (ViewHolder.this.getAdapterPosition() >= 0 && ViewHolder.this.getAdapterPosition() < WeatherSearchLocationAdapter.this.locations.size() && WeatherSearchLocationAdapter.this.listener != null) {
                        WeatherSearchLocationAdapter.this.listener.onLocationSelected(WeatherSearchLocationAdapter.this.locations.get(ViewHolder.this.getAdapterPosition()));
                    }
                }
            });
            // Runs for each touch event on the row, including down, move and up, before any click
            // handling.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override // android.view.View.OnTouchListener
                public boolean onTouch(View v, MotionEvent event) {
                    if (WeatherSearchLocationAdapter.this.listener != null) {
                        WeatherSearchLocationAdapter.this.listener.onItemTouched();
                        // Returning false leaves the event unconsumed, so the view's own touch
                        // handling still runs and the click listener can still fire.
                        return false;
                    }
                    return false;
                }
            });
            ButterKnife.bind(this, view);
        }
    }

    public WeatherSearchLocationAdapter(Context context) {
        this.context = context;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ViewHolder viewHolder = (ViewHolder) holder;
        SearchLocation searchLocation = this.locations.get(i);
        viewHolder.tvName.setText(searchLocation.getName());
        // For example, an address "X" shows as " - X", and a null address shows as " - null"
        // through string concatenation.
        viewHolder.tvDes.setText(" - " + searchLocation.getAddress());
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_location, viewGroup, false));
    }

    /**
     * Passing null turns off both the tap callback and the touch callback.
     */
    public void setListener(SearchLocationListener listener) {
        this.listener = listener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.locations.size();
    }
}
