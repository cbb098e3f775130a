/*
 * Stand-in for Google Play services location, which cannot be had here: only the members this app
 * calls, served by the device's LocationManager.
 */
package com.google.android.gms.location;

import android.content.Intent;

/**
 * The location settings a settings resolution returned. The system settings screen returns none,
 * so it holds nothing.
 */
public class LocationSettingsStates {

    /**
     * Returns null for a null intent, else the states.
     */
    public static LocationSettingsStates fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        // Any non-null intent yields states; Play services reads them from the intent's extras.
        return new LocationSettingsStates();
    }
}
