/*
 * Stand-in for Google Play services location, which cannot be had here: only the members this app
 * calls, served by the device's LocationManager.
 */
package com.google.android.gms.common;

/**
 * Why a connection failed. The stand-in never fails to connect, so none is ever made.
 */
public class ConnectionResult {
}
