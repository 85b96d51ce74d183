// Stand-in for Google Maps' OnMapReadyCallback: the Play services app cannot run here; only the
// members the app calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
