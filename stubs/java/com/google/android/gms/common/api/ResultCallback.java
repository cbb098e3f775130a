/*
 * Stand-in for Google Play services location, which cannot be had here: only the members this app
 * calls, served by the device's LocationManager.
 */
package com.google.android.gms.common.api;

/**
 * Receives the result of a PendingResult.
 */
public interface ResultCallback<R> {

    void onResult(R result);
}
