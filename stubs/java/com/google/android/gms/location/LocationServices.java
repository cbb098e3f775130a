/*
 * Stand-in for Google Play services location, which cannot be had here: only the members this app
 * calls, served by the device's LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Entry points of the location service: location updates and the location settings check, both
 * served by the device's LocationManager and its GPS provider.
 */
public class LocationServices {

    /**
     * Token that names the location service to GoogleApiClient.Builder.addApi.
     */
    public static final Object API = new Object();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static final LocationSettingsApi SettingsApi = new LocationSettingsApi();

    private static LocationManager getLocationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static class FusedLocationProviderApi {

        /**
         * Hands each GPS fix to the listener, at most once per the request's interval, on the main
         * thread. A listener that already gets updates is registered anew. The caller must hold
         * ACCESS_FINE_LOCATION.
         */
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            removeLocationUpdates(client, listener);
            android.location.LocationListener systemListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            client.getLocationUpdates().put(listener, systemListener);
            // Only GPS fixes reach the listener, with no network or fused fixes as in Play
            // services, and nothing is returned where Play services gives a PendingResult.
            getLocationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f, systemListener, Looper.getMainLooper());
        }

        /**
         * Stops the updates that requestLocationUpdates started for the listener, if any.
         */
        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener systemListener = client.getLocationUpdates().remove(listener);
            if (systemListener != null) {
                getLocationManager(client).removeUpdates(systemListener);
            }
        }
    }

    public static class LocationSettingsApi {

        /**
         * Gives SUCCESS when the GPS provider is enabled, else RESOLUTION_REQUIRED.
         */
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            // Only the GPS provider decides, whatever the request asks, so
            // SETTINGS_CHANGE_UNAVAILABLE is never returned.
            boolean enabled = getLocationManager(client).isProviderEnabled(LocationManager.GPS_PROVIDER);
            int code = enabled ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
            return new PendingResult<>(new LocationSettingsResult(new Status(code)));
        }
    }
}
