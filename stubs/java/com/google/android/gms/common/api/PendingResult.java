/*
 * Stand-in for Google Play services location, which cannot be had here: only the members this app
 * calls, served by the device's LocationManager.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * A result that is already known and is handed to its callback on the main thread.
 */
public class PendingResult<R> {

    private final R result;

    /**
     * Play services' PendingResult is abstract; here any result can be wrapped directly.
     */
    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Posts the result to the callback on the main thread.
     */
    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
