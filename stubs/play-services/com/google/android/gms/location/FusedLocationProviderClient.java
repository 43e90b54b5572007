/*
 * Answers from the enabled providers of android.location.LocationManager, with every Task already
 * complete; the static map lets any instance remove a callback.
 */
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for play-services-location's FusedLocationProviderClient: the fused location provider
 * lives in Google Play services, a host program that isn't here (under Robolectric the real client
 * fails with API_UNAVAILABLE). Compiled into target/classes over the AAR's class of the same name,
 * with only what LocationServices.getFusedLocationProviderClient(Activity) and WeatherActivity call,
 * answered from android.location.LocationManager as the real play-services-tasks Task.
 */
@SuppressLint("MissingPermission")
public class FusedLocationProviderClient {
    private final LocationManager locationManager;
    // as in Play services, a callback stays registered whichever client instance asked for it
    private static final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    public FusedLocationProviderClient(Activity activity) {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last known fix of the enabled providers; null when there is none. */
    public Task<Location> getLastLocation() {
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return Tasks.forResult(best);
    }

    /** Every fix of the enabled providers reaches the callback, on the looper given. */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        listeners.put(callback, listener);
        for (String provider : locationManager.getProviders(true)) {
            // Only the request's interval is used here; the minimum distance is always 0 and the
            // priority is ignored, unlike Play services.
            locationManager.requestLocationUpdates(provider, request.getInterval(), 0, listener, looper);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
