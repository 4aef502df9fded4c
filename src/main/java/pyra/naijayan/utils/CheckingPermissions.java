/*
 * Activity base that asks at runtime only for the location and storage permissions not yet
 * granted, and builds the settings for location updates.
 */
package pyra.naijayan.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.SettingsClient;

import java.util.ArrayList;
import java.util.List;

public class CheckingPermissions extends AppCompatActivity {
    protected LocationCallback locationCallback;
    protected SettingsClient settingsClient;

    public void checkAndRequestPermissions() {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // When everything is already granted the list stays empty and no system prompt appears.
        // Otherwise only the missing permissions are requested, under request code 1, which comes
        // back to this activity's onRequestPermissionsResult.
        List<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        if (!needed.isEmpty()) {
            ActivityCompat.requestPermissions(this, needed.toArray(new String[0]), 1);
        }
    }

    public LocationRequest createLocationRequest() {
        // Asks for high-accuracy fixes at a 10000 ms interval, which is one update about every ten
        // seconds.
        return LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(10000);
    }
}
