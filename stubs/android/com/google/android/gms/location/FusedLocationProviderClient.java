// Stand-in for Google Play services location: hands location updates on from Android's LocationManager (GPS and, if present, network).
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class FusedLocationProviderClient {
    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        if (callback.listener == null) {
            callback.listener = location -> callback.onLocationResult(new LocationResult(location));
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.getAllProviders().contains(provider)) {
                // Each provider delivers on its own, so the callback can get updates from both,
                // unlike Play services, which fuses them into one stream.
                manager.requestLocationUpdates(provider, request.interval, 0, callback.listener,
                        looper != null ? looper : Looper.getMainLooper());
            }
        }
    }

    public void removeLocationUpdates(LocationCallback callback) {
        if (callback.listener != null) {
            manager.removeUpdates(callback.listener);
        }
    }
}
