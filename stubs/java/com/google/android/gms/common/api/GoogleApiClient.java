/*
 * Stand-in for Google Play services location, which cannot be had here: only the members this app
 * calls, served by the device's LocationManager.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A connection to the location service. Connecting always succeeds; the location parts reach the
 * device's LocationManager through the client's context.
 */
public class GoogleApiClient {

    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final Map<LocationListener, android.location.LocationListener> locationUpdates = new HashMap<>();
    private boolean connected;

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {

        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        /**
         * The stand-in never fails to connect, so the listener is not kept.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * The location service is the only one, so the token is not kept.
         */
        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, connectionCallbacks);
        }
    }

    private GoogleApiClient(Context context, List<ConnectionCallbacks> connectionCallbacks) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
    }

    /**
     * Marks the client connected and posts onConnected(null) to every connection callback on the
     * main thread, unless the client is disconnected before that runs.
     */
    public void connect() {
        // This always succeeds and hands every callback a null bundle; Play services connects to
        // its service app and can report failure through OnConnectionFailedListener.
        connected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    for (ConnectionCallbacks callbacks : connectionCallbacks) {
                        callbacks.onConnected(null);
                    }
                }
            }
        });
    }

    /**
     * Removes the location updates this client started and marks it disconnected.
     */
    public void disconnect() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (android.location.LocationListener listener : locationUpdates.values()) {
            manager.removeUpdates(listener);
        }
        locationUpdates.clear();
        connected = false;
    }

    /**
     * The context the client was built with.
     */
    public Context getContext() {
        return context;
    }

    /**
     * The location updates this client started: each app listener with the LocationManager listener
     * that feeds it.
     */
    public Map<LocationListener, android.location.LocationListener> getLocationUpdates() {
        // Play services' GoogleApiClient has no such accessor; this one hands out the live map so
        // that LocationServices can record and remove listeners.
        return locationUpdates;
    }
}
