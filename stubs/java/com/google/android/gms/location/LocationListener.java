/*
 * Stand-in for Google Play services location, which cannot be had here: only the members this app
 * calls, served by the device's LocationManager.
 */
package com.google.android.gms.location;

import android.location.Location;

/**
 * Receives location fixes.
 */
public interface LocationListener {

    void onLocationChanged(Location location);
}
