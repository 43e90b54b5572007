/*
 * Decides the check only by whether location is on and ignores the request; a failure is a plain
 * ApiException, where Play services gives a ResolvableApiException.
 */
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * STAND-IN for play-services-location's SettingsClient: the location settings check is answered by
 * Google Play services, a host program that isn't here. Compiled into target/classes over the
 * AAR's class of the same name, with only what LocationServices.getSettingsClient(Activity) and
 * WeatherActivity call, answered from android.location.LocationManager as the real Task.
 */
public class SettingsClient {
    private final LocationManager locationManager;

    public SettingsClient(Activity activity) {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Succeeds while location is switched on; otherwise fails as a settings change would be needed. */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        if (LocationManagerCompat.isLocationEnabled(locationManager)) {
            return Tasks.forResult(new LocationSettingsResponse());
        }
        return Tasks.forException(new ApiException(new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED)));
    }
}
