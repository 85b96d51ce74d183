// Stand-in for Google Play services' LocationCallback: the Play services app cannot run here; only
// the members the app calls.
package com.google.android.gms.location;

public class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
