// Stand-in for Play services' LocationSettingsResponse (com.google.android.gms.location): the settings are met.
package com.google.android.gms.location;

public class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
