/*
 * Shows one weather page per stored location in a ViewPager, behind a full-screen background that
 * cross-fades to the selected page's image. Each resume runs checkPermissions, which either asks
 * for location access or calls requestLocation. requestLocation writes the device's last known
 * position, and then one fresh fix, into the stored location with id "1". Its success paths and
 * its settings failure each end in setupViewPager, which builds the pager from the database or,
 * when it holds no locations, calls showLocationErrorDialog. The settings and location-list
 * screens are opened for a result, and onActivityResult either locates again or rebuilds the pager
 * depending on the request code.
 */
package com.ralrefen.openlauncher.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.core.content.ContextCompat;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.settings.SettingsWeather;
import com.ralrefen.openlauncher.model.LocationWeather;
import com.ralrefen.openlauncher.widget.PagerIndicatorWeather;
import com.bumptech.glide.Glide;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.launcher.launcher2022.R;

import weather.WeatherPagerAdapter;

import app.weather.WeatherRepository;

import utils.Logger;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import app.popup.LauncherSettings;

public class WeatherActivity extends AppCompatActivity {
    /**
     * Guards showLocationErrorDialog so repeated setupViewPager calls stack at most one dialog;
     * each dialog button sets it back to false.
     */
    private boolean errorDialogShown = false;

    @BindView(R.id.ivBg)
    public ImageView ivBg;
    @BindView(R.id.viewPager)
    public ViewPager viewPager;
    /**
     * Background of the page shown last, used as Glide's placeholder so the next image cross-fades
     * from it rather than from a blank view.
     */
    public int defaultBgRes = R.drawable.weather_bg;

    @BindView(R.id.pagerIndicator)
    PagerIndicatorWeather pagerIndicator;

    private WeatherPagerAdapter pagerAdapter;
    /**
     * Page index to select after the pager is rebuilt; set from the location list's result under
     * request code 1237 and 0 otherwise.
     */
    private int currentPosition = 0;
    /**
     * Waits for one fresh fix; onDestroy stops it when the screen closes first.
     */
    private LocationCallback locationCallback;

    private void checkPermissions() {
        // Both coarse and fine access must be granted; if either is missing, the explanation
        // dialog is shown instead of locating.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.slide_menu_weather_permission_grant));
            builder.setMessage(getString(R.string.slide_menu_weather_permission_msg));
            builder.setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Declining closes the weather screen, since nothing here locates without
                    // permission.
                    finish();
                }
            });
            builder.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The request code 1257 is not checked anywhere here:
                    // onRequestPermissionsResult re-runs checkPermissions for any code, and
                    // onResume also re-checks when the screen comes back.
                    try {
                        // Ask through the home screen when it is running
                        if (Home.instance != null) {
                            ActivityCompat.requestPermissions(Home.instance, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1257);
                        } else {
                            ActivityCompat.requestPermissions(WeatherActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1257);
                        }
                    } catch (Exception e) {
                        Logger.error("weatherActivity",e);
                    }

                }
            });
            // Not cancelable, so the user must choose agree or disagree and cannot leave the
            // screen waiting with no pager.
            builder.setCancelable(false);
            builder.create().show();
        } else {
            // Permissions are already held, so location is fetched; this branch runs on every
            // resume.
            requestLocation();
        }
    }

    private void setupViewPager() {
        Logger.d("loadData weather detail new size location " + Application.getInstance().database.getLocations().size());
        // With no stored locations there is nothing to page through, so the error dialog offers
        // the location or network settings instead.
        if (Application.getInstance().database.getLocations().size() == 0) {
            showLocationErrorDialog();
        } else {
            pagerAdapter = new WeatherPagerAdapter(getSupportFragmentManager(), this);
            // Keeps every location's page alive, for example 3 locations means pages 0 to 2 all
            // stay loaded, so swiping back does not rebuild fragments.
            viewPager.setOffscreenPageLimit(pagerAdapter.getLocations().size());
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {
                    updateBackground(position);
                }
            });
            pagerIndicator.setViewPager(viewPager);
            // The dot indicator only makes sense with two or more pages; a single location hides
            // it.
            if (pagerAdapter.getLocations().size() > 1) {
                pagerIndicator.setVisibility(View.VISIBLE);
            } else {
                pagerIndicator.setVisibility(View.GONE);
            }
            // Restores the page picked in the location list, or page 0 by default.
            viewPager.setCurrentItem(currentPosition);
        }
    }

    @SuppressLint("MissingPermission")
    private void requestLocation() {
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        // getLastLocation can deliver null when the device has no cached fix; the stored
        // coordinates then stay as they were and the pager is built from them anyway.
        fusedLocationProviderClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    // Location id "1" is the entry that holds the device's own position; its
                    // coordinates are overwritten as strings, e.g. 48.85 becomes "48.85".
                    LocationWeather locationWeather = Application.getInstance().database.getLocation("1");
                    locationWeather.setLatitude("" + location.getLatitude());
                    locationWeather.setLongitude("" + location.getLongitude());
                    Application.getInstance().database.saveLocation(locationWeather);
                    Logger.d("last location: " + location.getLatitude() + " " + location.getLongitude());
                }
                // Builds the pager straight away from the last known position, without waiting for
                // the fresh fix requested below.
                setupViewPager();
            }
        });

        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        // High accuracy with a 10 s interval and a 5 s fastest interval; it is only used to get
        // one fix, since the callback removes itself after the first result.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

        // checkLocationSettings fails when the device's location settings cannot satisfy this
        // request; that failure path still builds the pager from stored data.
        settingsClient.checkLocationSettings(builder.build()).addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

                FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(WeatherActivity.this);
                // Updates are delivered on Looper.myLooper(), which here is the main thread
                // because this success listener is registered with the activity.
                fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        super.onLocationResult(locationResult);
                        Location location = locationResult.getLastLocation();
                        if (location != null) {
                            LocationWeather locationWeather = Application.getInstance().database.getLocation("1");
                            locationWeather.setLatitude("" + location.getLatitude());
                            locationWeather.setLongitude("" + location.getLongitude());
                            Application.getInstance().database.saveLocation(locationWeather);
                            Logger.d("update location: " + location.getLatitude() + " " + location.getLongitude());
                        }
                        // The pager is rebuilt a second time with the fresh coordinates; each call
                        // creates a new adapter.
                        setupViewPager();
                        // Passing this, the callback itself, unregisters it after the first
                        // result, which makes the request one-shot; the empty completion listener
                        // ignores the outcome.
                        fusedLocationProviderClient.removeLocationUpdates(this).addOnCompleteListener(WeatherActivity.this, new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                            }
                        });
                    }
                }, Looper.myLooper());
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Location settings could not satisfy the request, so the pager falls back to
                // whatever coordinates are already stored.
                Logger.error("onFailure get location",e);
                setupViewPager();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-checks instead of reading grantResults, so the result of any request code either
        // shows the dialog again or starts locating.
        checkPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the check on each resume means returning from the system permission prompt or
        // from settings triggers a new location attempt.
        checkPermissions();
    }

    public void showLocationErrorDialog() {
        // Already showing; returning avoids stacking dialogs when setupViewPager runs more than
        // once.
        if (errorDialogShown) {
            return;
        }
        // If both current weather and forecast are cached for location "1", there is data to show,
        // so no error dialog is raised.
        if (WeatherRepository.readCachedCurrent(this, "1") != null && WeatherRepository.readCachedForecast(this, "1") != null) {
            return;
        }
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.weather_detail_dialog_error_title));
            builder.setMessage(getString(R.string.weather_detail_dialog_error_msg));
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Cancel leaves the weather screen entirely.
                    finish();
                    errorDialogShown = false;
                }
            });
            builder.setPositiveButton(getString(R.string.weather_detail_dialog_error_location), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    errorDialogShown = false;
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Returning from location settings arrives as request code 1235, which calls
                    // requestLocation again.
                    startActivityForResult(intent, 1235);
                }
            });
            builder.setNeutralButton(getString(R.string.weather_detail_dialog_error_network), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    errorDialogShown = false;
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    // Returning from wireless settings arrives as request code 1236, which only
                    // rebuilds the pager from stored data.
                    startActivityForResult(intent, 1236);
                }
            });
            builder.setCancelable(false);
            builder.create().show();
            // Set only after show() succeeds; if building or showing throws, the flag stays false
            // so a later call can try again.
            errorDialogShown = true;
        } catch (Exception e) {
            Logger.error("dialog error",e);
        }
    }

    public void updateBackground(int position) {
        // A negative index has no page or background.
        if (position < 0) {
            return;
        }
        try {
            // Glide.with throws on a destroyed activity, so a late page-change callback after
            // destruction is skipped.
            if (!isDestroyed()) {
                // Loads the selected page's background with a cross-fade, using the previous
                // page's background as the placeholder.
                Glide
                        .with(this)
                        .load(pagerAdapter.getBackgroundRes(position))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .placeholder(defaultBgRes).into(ivBg);
                // Records the new background only after the load has been queued, so this load
                // still uses the old image as its placeholder; e.g. swiping from page 0 to 1 fades
                // from page 0's image and then stores page 1's.
                ivBg.post(() -> setBackgroundRes(position));
            }
        } catch (Exception e) {
            Logger.error("updateBg",e);
        }
    }

    private void setBackgroundRes(int position) {
        // Asks the adapter for the resource of the given page and keeps it as the placeholder for
        // the next change.
        this.defaultBgRes = pagerAdapter.getBackgroundRes(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1234 is the settings screen; location is requested again only if it returns RESULT_OK
        // and both permissions are held.
        if (requestCode == 1234) {
            if (resultCode == RESULT_OK) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ) {
                    requestLocation();
                }
            }
        } else if (requestCode == 1235) {
            // Back from location source settings: location may now be on, so it is requested
            // again.
            requestLocation();
        } else if (requestCode == 1236) {
            // Back from wireless settings: the pager is rebuilt without locating.
            setupViewPager();
        } else if (requestCode == 1237) {
            if (data != null) {
                // The location list returns the tapped row as "positionTmp"; leaving it without a
                // tap gives no data, which falls back to page 0.
                currentPosition = data.getIntExtra("positionTmp", 0);
            } else {
                currentPosition = 0;
            }
            // Sets the force-update flag in LauncherSettings before the pager is rebuilt, because
            // the list of locations may have changed.
            LauncherSettings.getInstance().setWeatherForceUpdate(true);
            setupViewPager();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        // ButterKnife.bind fills ivBg, viewPager and pagerIndicator from the inflated layout, so
        // it must come after setContentView and before any method uses those views.
        ButterKnife.bind(this);
        findViewById(R.id.ivSettings).setOnClickListener(v -> {
            startActivityForResult(new Intent(WeatherActivity.this, SettingsWeather.class), 1234);
        });
        findViewById(R.id.ivLocation).setOnClickListener(v -> {
            startActivityForResult(new Intent(WeatherActivity.this, WeatherLocationActivity.class), 1237);
        });
        // Lays the content out behind the status and navigation bars and uses sticky immersive
        // mode, so the background image fills the whole screen.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationCallback is only set once the settings check succeeds; if the screen closes
        // before the first fix arrives, the pending update request is dropped here.
        if (locationCallback != null) {
            LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback);
        }
    }
}
