// Stand-in for Google Play services location: the settings client, which the app only keeps.
package com.google.android.gms.location;

public class SettingsClient {
}
