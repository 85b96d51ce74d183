package com.rensatra.android.sara.hr.Map;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.rensatra.android.sara.R;

/**
 * Info window of a location-history marker: the ping time (title) over its address (snippet),
 * inside the map's default frame.
 */
public class infoWindow implements GoogleMap.InfoWindowAdapter {
    private final Activity activity;

    public infoWindow(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = activity.getLayoutInflater().inflate(R.layout.info_window, null);
        ((TextView) view.findViewById(R.id.title)).setText(marker.getTitle());
        ((TextView) view.findViewById(R.id.snippet)).setText(marker.getSnippet());
        return view;
    }
}
