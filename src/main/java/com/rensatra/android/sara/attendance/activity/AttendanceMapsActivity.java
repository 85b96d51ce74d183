/*
 * onCreate builds the toolbar, adds a map fragment and waits for the map. onMapReady then draws
 * the stored office points at once and asks the server for fresh ones. fetchLocations writes a
 * successful reply into the database and calls showLocations again, which redraws from the stored
 * rows. The map field stays null until onMapReady, and showLocations returns early until then.
 */
package com.rensatra.android.sara.attendance.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.constant.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The office map: the points of the user's cost centre (getCostCenterLocation, kept in the
 * costcenter_location table), each with its attendance radius, and the user's own position. The
 * dashboard's attendance tile opens it, and its button opens AttendanceActivity, which opens this
 * map on top of itself once more; from there the button goes back to the AttendanceActivity below
 * (CLEAR_TOP with SINGLE_TOP), so the two never open each other in a loop.
 */
public class AttendanceMapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady; every drawing step goes through it.
     */
    GoogleMap googleMap;
    Database database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_maps);
        database = MyApplication.getmDatabase();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Office location");
        // The up arrow behaves like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The fragment is added in code into the R.id.map container; getMapAsync calls onMapReady
        // once its map exists.
        SupportMapFragment mapFragment = new SupportMapFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commit();
        mapFragment.getMapAsync(this);
        findViewById(R.id.btn_markAttendance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AttendanceMapsActivity.this, AttendanceActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // Finishing removes this map even when no AttendanceActivity was below it, so back
                // from the new AttendanceActivity does not return here.
                finish();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // Either location permission is enough; setMyLocationEnabled throws SecurityException
        // without one.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
        // The stored points show at once; the server's list then replaces them.
        showLocations();
        fetchLocations();
    }

    /* office points of the user's cost centre, stored in costcenter_location */
    private void fetchLocations() {
        final String costcenterId = database.getCostcenter_id();
        // Without a cost centre no request is made, and showLocations also draws nothing.
        if (costcenterId == null) {
            return;
        }
        // The URL is the costCenterLocation base with the id appended, fetched with GET.
        new NetworkRequestCallBack().customRequest(this, Constant.costCenterLocation + costcenterId, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any other status leaves the stored rows and the drawn map as they were.
                    if (jsonObject.getString("status").equals("success")) {
                        // Stores resultData for this cost centre, then redraws from the database
                        // rather than from the reply.
                        database.setCostcenterLocation(jsonObject.getJSONArray("resultData"), Integer.parseInt(costcenterId));
                        showLocations();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request keeps the stored points on screen.
            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /* a marker and a radius circle (stored in miles, drawn in metres) for each office point */
    private void showLocations() {
        // Returns when the map is not ready yet or there is no cost centre.
        if (googleMap == null || database.getCostcenter_id() == null) {
            return;
        }
        // Clears the earlier markers and circles so that a redraw after the fetch does not double
        // them.
        googleMap.clear();
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        boolean any = false;
        Cursor cursor = database.getAllLocations();
        while (cursor.moveToNext()) {
            LatLng point = new LatLng(cursor.getDouble(cursor.getColumnIndex("latitude")), cursor.getDouble(cursor.getColumnIndex("longitude")));
            // The stored radius is in miles; at 1609.344 metres per mile, 0.5 gives a circle of
            // 804.672 metres.
            double radius = cursor.getDouble(cursor.getColumnIndex("radius")) * 1609.344;
            googleMap.addMarker(new MarkerOptions().position(point).title("Office Location")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.office_place_icon)));
            googleMap.addCircle(new CircleOptions().center(point).radius(radius).strokeColor(Color.BLUE));
            bounds.include(point);
            // Tracks whether any row was read, since building bounds with no points throws
            // IllegalStateException.
            any = true;
        }
        cursor.close();
        if (any) {
            // The form with explicit width and height works before the map view is laid out; 200
            // px of padding keeps edge markers off the screen border.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(),
                    getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, 200));
        }
    }
}
