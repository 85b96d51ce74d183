/*
 * Shows one ping on a map. onCreate binds the views, prepares a Geocoder and requests the map
 * asynchronously, and onMapReady does the rest once the map exists. It reads the coordinates, name
 * and two server timestamps from the launching intent and reverse-geocodes the coordinates to a
 * first address line. It then reformats both timestamps into the device's time zone and drops a
 * titled marker, zooming the camera onto it. Geocoding or parsing failures are logged and leave
 * only the related text unset, so the rest of the screen still fills in.
 */
package com.rensatra.android.sara.hr.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.rensatra.android.sara.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    Geocoder geocoder;
    List<Address> addresses;
    TextView pingAtText,nameText,pingReceivedText,addressText;
    ImageView pingAtImage,pingReceivedImage,addImage;
    /**
     * Starts empty, so the address label shows nothing when geocoding throws or finds no match.
     */
    String addressLine="";
    Address address;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        addresses = null;
        pingAtText=findViewById(R.id.pingat);
        nameText=findViewById(R.id.name);
        pingReceivedText=findViewById(R.id.pingreceived);
        addressText=findViewById(R.id.address);
        pingAtImage=findViewById(R.id.image_pingat);
        pingReceivedImage=findViewById(R.id.image_pingrec);
        addImage=findViewById(R.id.add);

        geocoder = new Geocoder(this, Locale.getDefault());
        address = new Address(Locale.getDefault());
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map is delivered to onMapReady, and all data binding waits for that callback.
        mapFragment.getMapAsync(this);
    }

    /**
     * Shows the ping's address, name and times, and marks its location on the map.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        //getIntentValues
        Intent intent=getIntent();
        // Missing extras default to 0.0, which places the marker at latitude and longitude zero.
        Double lat =intent.getDoubleExtra("lat", 0.0);
        Double lng =intent.getDoubleExtra("lng",0.0);
        String  displayName = intent.getStringExtra("display_name");
        String createdAtWeb=intent.getStringExtra("createdAtWeb");
        String updatedAtWeb=intent.getStringExtra("updatedAtWeb");

        pingAtImage.setImageResource(R.drawable.ic_pingat);
        addImage.setImageResource(R.drawable._location);
        pingReceivedImage.setImageResource(R.drawable.ic_pingreceive);

        try {
            // Asks for at most two matches, and only the first match's first address line is used.
            // An IOException from the Geocoder is caught below and leaves addressLine empty.
            addresses = geocoder.getFromLocation(lat, lng, 2);
            address.getAddressLine(0);
            if(addresses != null && !addresses.isEmpty()) {
                Address address=addresses.get(0);
                if(addresses.size()>0){
                    addressLine=address.getAddressLine(0);

                    Log.e("tag", "onMapReady: "+addressLine);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
          addressText.setText(addressLine);

          //setting name
          nameText.setText(displayName);


        //Created At Converter
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        SimpleDateFormat output;
        Date d = null;
        // The pattern's Z expects a numeric offset such as +0000 in the string. A value that does
        // not match throws ParseException, and pingAtText stays unset.
        input.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        try {
            d = input.parse(createdAtWeb);
            // Output uses the device's zone, a 12-hour clock with an AM/PM marker and a two-digit
            // year; the received time below uses a four-digit year.
            output = new SimpleDateFormat("dd-MMM-yy hh:mm:ss a");
            output.setTimeZone(TimeZone.getDefault());
            String formatted = output.format(d);
            pingAtText.setText(formatted);
            Log.e("tag", "getView: "+formatted);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        //updated At Converter
        SimpleDateFormat input1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        SimpleDateFormat output1;
        Date d1 = null;
        try {
            // Parsed without setting a zone; the offset carried in the string still fixes the
            // instant.
            d1 = input1.parse(updatedAtWeb);
            output1 = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
            output1.setTimeZone(TimeZone.getDefault());
            String formatted = output1.format(d1);
            pingReceivedText.setText(formatted);
            Log.e("tag", "getView: "+formatted);



        } catch (ParseException e) {
            e.printStackTrace();
        }
        LatLng latLng =new LatLng(lat,lng);
        // The marker is titled with the ping's display name. moveCamera centres on it first, then
        // animateCamera zooms to level 14 around that centre.
        mMap.addMarker(new MarkerOptions().position(latLng).title(displayName));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mMap.animateCamera( CameraUpdateFactory.zoomTo( 14.0f ) );
    }
}
