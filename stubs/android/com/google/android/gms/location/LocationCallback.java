// Stand-in for Google Play services location: receives location updates.
package com.google.android.gms.location;

public abstract class LocationCallback {
    android.location.LocationListener listener;

    public void onLocationResult(LocationResult result) {
    }
}
