/*
 * Stand-in for Google Play services location, which cannot be had here: only the members this app
 * calls, served by the device's LocationManager.
 */
package com.google.android.gms.location;

/**
 * How often location fixes are wanted. Only the interval is used: updates always come from the
 * GPS provider.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * This starts at 0, so without setInterval fixes come as often as GPS gives them; Play
     * services defaults to one hour.
     */
    private long interval;

    public LocationRequest() {
    }

    /**
     * Sets the least time between fixes in milliseconds.
     */
    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    /**
     * Accepted and not used: LocationManager has no separate fastest interval.
     */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /**
     * Accepted and not used: fixes always come from the GPS provider.
     */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
