/*
 * Lists the stored weather locations and lets the user add, remove or pick one. Adding goes
 * through WeatherSearchLocation for a result, and the chosen place is appended to the list and
 * saved at once. Removal deletes from the database through the adapter's listener. Leaving by back
 * saves the adapter's whole list, and tapping a row sends its index back to WeatherActivity as
 * "positionTmp".
 */
package com.ralrefen.openlauncher.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.adapter.AdapterLocationWeather;
import com.ralrefen.openlauncher.model.LocationWeather;
import com.ralrefen.openlauncher.model.SearchLocation;
import com.launcher.launcher2022.R;

import listener.LocationActionListener;

import utils.Logger;

import utils.SimpleItemTouchHelperCallback;

public class WeatherLocationActivity extends AppCompatActivity {

    /**
     * Request code for the search screen; only results carrying this code are handled in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_SEARCH = 122;
    @BindView(R.id.activity_weather_location_rcView)
    RecyclerView rcView;
    private AdapterLocationWeather adapter;

    private void openSearch() {
        startActivityForResult(new Intent(this, WeatherSearchLocation.class), REQUEST_CODE_SEARCH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SEARCH) {
            if (resultCode == RESULT_OK) {
                try {
                    // The chosen place comes back as the "data" extra; a missing extra or null
                    // data throws here and is caught below, so nothing is added.
                    SearchLocation searchLocation = (SearchLocation) data.getExtras().get("data");
                    // The id joins name, state and country with dashes, e.g. "Springfield", "IL"
                    // and "US" give "Springfield-IL-US".
                    LocationWeather locationWeather = new LocationWeather(searchLocation.getName() + "-" + searchLocation.getState() + "-" + searchLocation.getCountry(), searchLocation.getName(), searchLocation.getCoord_lat(), searchLocation.getCoord_lon(), searchLocation.getAddress());
                    adapter.getItems().add(locationWeather);
                    adapter.notifyDataSetChanged();
                    // Saved immediately as well as added to the list, so the new location is
                    // stored even if the screen is not left with back.
                    Application.getInstance().database.saveLocation(locationWeather);
                } catch (Exception e) {
                    Logger.error("AUTOCOMPLETE_REQUEST_CODE", e);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Writes the adapter's current items back to the database before leaving, so this is the
        // one place the list as a whole is saved.
        Application.getInstance().database.saveLocations(adapter.getItems());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_location);
        ButterKnife.bind(this);
        findViewById(R.id.llSearch).setOnClickListener(v -> openSearch());
        adapter = new AdapterLocationWeather(this);
        // Drag and swipe on the rows are handled by this callback working on the adapter; removals
        // reach the database through onLocationRemoved.
        SimpleItemTouchHelperCallback simpleItemTouchHelperCallback = new SimpleItemTouchHelperCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(simpleItemTouchHelperCallback);
        touchHelper.attachToRecyclerView(rcView);
        adapter.setListener(new LocationActionListener() {
            @Override
            public void onLocationClicked(int pos) {
                Intent intent = new Intent();
                // WeatherActivity reads this index under its request code 1237 and opens that page
                // after rebuilding its pager.
                intent.putExtra("positionTmp", pos);
                setResult(RESULT_OK, intent);
                // Goes through onBackPressed rather than finish so the list is saved before the
                // result is delivered.
                onBackPressed();
            }

            @Override
            public void onLocationRemoved(LocationWeather locationWeather) {
                // Deletes from the database at once; the item is not re-added when the list is
                // saved on back.
                Application.getInstance().database.deleteLocation(locationWeather);
            }
        });
        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.setHasFixedSize(true);
        rcView.setAdapter(adapter);
        // The list is cleared and refilled from the database on each create, so the adapter
        // mirrors what is stored.
        adapter.getItems().clear();
        adapter.getItems().addAll(Application.getInstance().database.getLocations());
        adapter.notifyDataSetChanged();
    }
}
