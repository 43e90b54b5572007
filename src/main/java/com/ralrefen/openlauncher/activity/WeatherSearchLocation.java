/*
 * Searches for a place by name and returns the one the user picks. Pressing the keyboard's search
 * action sends the typed text to WeatherRepository.searchLocation with a progress bar showing. The
 * callback replaces the adapter's results, or clears them and shows the no-data text on failure.
 * Picking a row returns it as the "data" extra with RESULT_OK, while tapping the background or
 * back icon returns RESULT_CANCELED.
 */
package com.ralrefen.openlauncher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.adapter.WeatherSearchLocationAdapter;
import com.ralrefen.openlauncher.model.SearchLocation;
import com.huyanh.base.view.EditTextExt;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import listener.SearchLocationListener;

import app.weather.WeatherRepository;

import app.popup.ActivityHelper;

public class WeatherSearchLocation extends AppCompatActivity {
    @BindView(R.id.activity_search_location_et)
    EditTextExt etSearch;
    @BindView(R.id.activity_search_location_rcView)
    RecyclerView rcView;
    @BindView(R.id.activity_search_location_tvNoData)
    TextViewExt tvNoData;
    @BindView(R.id.activity_search_location_pb)
    ProgressBar pb;
    private WeatherSearchLocationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        ButterKnife.bind(this);
        // Tapping the background or the back icon hides the keyboard first, then cancels, so the
        // caller adds nothing.
        findViewById(R.id.activity_search_location_all).setOnClickListener(v -> {
            ActivityHelper.hideKeyboard(this, etSearch);
            setResult(RESULT_CANCELED);
            onBackPressed();
        });
        findViewById(R.id.activity_search_location_ivBack).setOnClickListener(v -> {
            ActivityHelper.hideKeyboard(this, etSearch);
            setResult(RESULT_CANCELED);
            onBackPressed();
        });
        // The keyboard opens straight away so the user can type without tapping the field.
        ActivityHelper.showKeyboard(this, etSearch);
        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.setHasFixedSize(true);
        adapter = new WeatherSearchLocationAdapter(this);
        adapter.setListener(new SearchLocationListener() {
            @Override
            public void onLocationSelected(SearchLocation location) {
                ActivityHelper.hideKeyboard(WeatherSearchLocation.this, etSearch);
                Intent intent = new Intent();
                // putExtra only accepts a Parcelable or Serializable value, and
                // WeatherLocationActivity casts this extra back to SearchLocation.
                intent.putExtra("data", location);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onItemTouched() {
                ActivityHelper.hideKeyboard(WeatherSearchLocation.this, etSearch);
            }
        });
        rcView.setAdapter(adapter);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Spaces become %20 before the query is sent, e.g. "New York" becomes
                    // "New%20York"; other characters are left as typed.
                    String searchData = etSearch.getText().toString().replaceAll(" ", "%20");
                    // Blank input starts no search; returning false leaves the key event
                    // unhandled.
                    if (searchData.isEmpty()) {
                        return false;
                    }
                    // Shows the progress bar and hides any earlier no-data message while the
                    // request runs.
                    pb.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    WeatherRepository.searchLocation(searchData, new WeatherRepository.SearchCallback() {
                        @Override
                        public void onResult(ArrayList<SearchLocation> locations) {
                            // Results go through runOnUiThread so the views and the adapter are
                            // changed on the main thread, whatever thread the repository calls
                            // back on.
                            runOnUiThread(() -> showResults(locations));
                        }

                        private void showResults(ArrayList<SearchLocation> locations) {
                            pb.setVisibility(View.GONE);
                            adapter.locations.clear();
                            adapter.locations.addAll(locations);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(String error) {
                            // On failure the old results are cleared as well, so stale rows do not
                            // remain under the no-data text.
                            runOnUiThread(() -> showNoData());
                        }

                        private void showNoData() {
                            pb.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                            adapter.locations.clear();
                            adapter.notifyDataSetChanged();
                        }
                    });
                    // Returning true consumes the search action once a request has been started.
                    return true;
                }
                return false;
            }
        });
    }
}
