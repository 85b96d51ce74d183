/*
 * Shows one user's recorded locations for a single day as numbered markers on a Google Map and as
 * a horizontal, page-snapping list underneath. onCreate wires the views and requests the map
 * asynchronously. onMapReady then calls getHistory, which fetches the day's points for the
 * intent's login id and the chosen date, geocodes each point, and rebuilds historyList (shared
 * with RecycleAdapter) and markers in the same loop, so list position i and markers.get(i) are the
 * same point. Scrolling or tapping the list focuses the matching marker, tapping a marker scrolls
 * the list via its integer tag, and picking a date replaces dateAdded and fetches again.
 */
package com.rensatra.android.sara.hr.Map;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.rensatra.android.sara.ChatRoom.utils.AndroidUtilities;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.RecyclerTuches.RecyclerTouchListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    /**
     * Null until onMapReady. The response handler uses it on every reply, so fetching starts only
     * after the map is ready.
     */
    private GoogleMap mMap;
    /**
     * Same instance handed to RecycleAdapter; it is cleared and refilled in place so the adapter
     * keeps seeing it.
     */
    ArrayList<HistoryModal> historyList;
    TextView nameText;
    TextView dateText;
    RecycleAdapter recycleAdapter;
    /**
     * dateAdded is the day sent to the server in yyyy-MM-dd form; loginId comes from the launching
     * intent.
     */
    String dateAdded,loginId;
    RecyclerView recyclerView;


    ProgressBar progressBar;
    Calendar calendar;
    CardView cardView;
    Geocoder geocoder;
    RecyclerTouchListener touchListener;
    /**
     * Reset to empty before each point is geocoded, so a failed lookup never carries the previous
     * point's address into the next snippet.
     */
    String lastAddress = "";
    Address address;
    List<Address> addresses = null;
    /**
     * Radius in meters used by the meter-to-degree conversions below.
     */
    private static final double EARTHRADIUS = 6366198;
    /**
     * Rebuilt only when a response has at least one point; its indices match historyList positions
     * and each marker's tag.
     */
    ArrayList<Marker> markers;
    /**
     * Fits all points plus a margin. It is set at the end of each non-empty load and replayed when
     * the list is snapped or tapped.
     */
    private CameraUpdate cameraUpdate;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_plotting_section);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);



        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapActivity.this.finish();
            }
        });

        findViewById(R.id.date_picker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        // Uses the device's default locale, so address lines come back in that language.
        geocoder = new Geocoder(this, Locale.getDefault());
        address = new Address(Locale.getDefault());

        recyclerView = (RecyclerView) findViewById(R.id.list);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
        recyclerView.setHasFixedSize(true);
        nameText = (TextView) findViewById(R.id.name);
        dateText = (TextView) findViewById(R.id.date);
        cardView = (CardView) findViewById(R.id.cardview);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later and starts the first fetch.
        mapFragment.getMapAsync(this);
        historyList = new ArrayList<>();
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");

         loginId = intent.getStringExtra("login_id");
        nameText.setText(name);

        calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based
        dateAdded = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
        try {
            Date chatDate = new SimpleDateFormat("yyyy-MM-dd").parse(dateAdded);


            String time = new SimpleDateFormat("yyyy-MM-dd").format(chatDate);
            dateAdded = time;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        recycleAdapter = new RecycleAdapter(this, historyList);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        // With the horizontal layout manager the list moves one item at a time and settles with
        // one item centered.
        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recycleAdapter);


        // The listener object is created here but attached in onResume and detached in onPause.
        implementRecyclerViewClickListeners();


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only once the scroll has settled, so the focused marker changes once per
                // snap rather than on every frame.
                if(newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    View centerView = snapHelper.findSnapView(layoutManager);
                    // The snapped item's adapter position indexes markers directly, because both
                    // lists were filled in the same loop.
                    int pos = layoutManager.getPosition(centerView);
                    Log.e("Snapped Item Position:",""+pos);
LatLng latLng;
                   markers.get(pos).showInfoWindow();
                   latLng= markers.get(pos).getPosition();
                    // Jumps to the item's marker, then animates to the stored bounds update that
                    // fits the whole day's points.
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    mMap.animateCamera(cameraUpdate);
                }
            }
        });
    }

    private void implementRecyclerViewClickListeners() {
        touchListener = new RecyclerTouchListener(this, recyclerView);
        touchListener.setClickable(new RecyclerTouchListener.OnRowClickListener() {
            @Override
            public void onIndependentViewClicked(View independentView, int independentPosition, int recyclerViewPosition) {
                Log.e("tag","onIndependentViewClicked: clicked");
            }

            @Override
            public void onRowClicked(View view, int position) {


// Same focusing as the snap handler, applied to a tapped row.
markers.get(position).showInfoWindow();
                LatLng latLng = markers.get(position).getPosition();
                mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                mMap.animateCamera(cameraUpdate);
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Fetching waits for the map because the response handler clears the map and adds markers
        // to it.
        getHistory();

    }

    /**
     * Converts a north-south distance to degrees of latitude: 309 m / 6366198 ≈ 4.854e-5 rad ≈
     * 0.00278°.
     */
    private static double meterToLatitude(double meterToLat) {
        return Math.toDegrees(meterToLat / EARTHRADIUS);
    }
    /**
     * The circle of latitude shrinks by cos(lat), so the same distance spans more degrees of
     * longitude further from the equator. At 60° the radius halves, so 309 m is about 0.00556°.
     */
    private static double meterToLongitude(double meterToLng, double fromLat) {
        double latArc = Math.toRadians(fromLat);
        double radius = Math.cos(latArc) * EARTHRADIUS;

        return Math.toDegrees(meterToLng / radius);
    }
    /**
     * Offsets a point by meters north and east; negative values move it south and west.
     */
    private static LatLng move(LatLng location, double toNorth, double toEast) {
        double lon = meterToLongitude(toEast, location.latitude);
        double lat = meterToLatitude(toNorth);
        return new LatLng(location.latitude + lat, location.longitude + lon);
    }
    private void showDatePicker() {
        final Calendar c = Calendar.getInstance();

        // Use the current date as the default date in the picker
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based, which is what getMonthName expects.
                String month = getMonthName(monthOfYear);


                dateText.setText("" + dayOfMonth + "-" + month + "-" + year);
                // Adds one because the picker's month is zero-based; the round trip below
                // zero-pads month and day.
                dateAdded = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

                try {
                    Date chatDate = new SimpleDateFormat("yyyy-MM-dd").parse(dateAdded);


                    String time = new SimpleDateFormat("yyyy-MM-dd").format(chatDate);
                    dateAdded = time;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Each pick triggers a new fetch that replaces the map markers and the list.
                getHistory();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    public void getHistory() {
        // Hidden again on every way out: success, JSON failure and network error.
        progressBar.setVisibility(View.VISIBLE);

        // login_id and dateAdded are appended as they are, with no URL encoding.
        String url = Constant.ERP_API_URL + "fetchUserLocationHistory?login_id="+loginId+"&dateAdded=" + dateAdded;

        new NetworkRequestCallBack().customRequest(MapActivity.this,
                url, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {

                        Log.e("Tag", "onSuccess:apiii " + response);
                        try {
                            JSONObject object=  new JSONObject(response);
                            JSONArray jsonArray  =object.getJSONArray("LocationArray");
                            // Old markers and rows are dropped before checking for data, so an
                            // empty day leaves both empty.
                            mMap.clear();
                            historyList.clear();

                            // For an empty day, markers and cameraUpdate keep their values from
                            // the previous load.
                            if( jsonArray.length() == 0) {

                                AlertDialog.Builder alertDialogBuilder = MyApplication.getNativeAlert(MapActivity.this);

                                alertDialogBuilder.setMessage("No data found!");

                                alertDialogBuilder.setCancelable(true);
                                alertDialogBuilder.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                // create alert dialog
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();

                            }else  if (jsonArray.length() > 0){

                                markers = new ArrayList<>();
                                // Collects every point so the final bounds contain them all.
                                LatLngBounds.Builder builder =  new LatLngBounds.Builder();

                               for(int i=0; i < jsonArray.length() ; i++){

                                   LatLng latLng;


                                   JSONObject jsonObject = jsonArray.getJSONObject(i);
                                   // The value is unused, but getString throws if the key is
                                   // missing, which sends the whole response to the JSON catch
                                   // below.
                                   jsonObject.getString("device_status");
                                   HistoryModal historyModal = new HistoryModal();
                                   historyModal.setLatitude(jsonObject.getDouble("latitude"));
                                   historyModal.setLongitute(jsonObject.getDouble("longitude"));

                                   historyModal.setTime(jsonObject.getString("dateAdded"));
                                  latLng =  new LatLng(jsonObject.getDouble("latitude"), jsonObject.getDouble("longitude"));



                                   lastAddress = "";
                                   try {
                                       // Asks for up to 2 results but only the first address line
                                       // is used. On IOException or no result, lastAddress stays
                                       // empty for the snippet, and the
                                       // model's address stays null.
                                       addresses = geocoder.getFromLocation(jsonObject.getDouble("latitude"), jsonObject.getDouble("longitude"), 2);
                                       address.getAddressLine(0);

                                       if (addresses != null && !addresses.isEmpty()) {
                                           if (addresses.size() > 0) {
                                               Address adr = addresses.get(0);

                                               lastAddress = adr.getAddressLine(0);
                                               historyModal.setAddress(lastAddress);
                                               Log.e("tag", "onMapReady: " + lastAddress);
                                           }
                                       }
                                   } catch (IOException e) {
                                   }

                                   builder.include(latLng);
                                   String time="";
                                   // Server times are expected as yyyy-MM-dd HH:mm:ss; if parsing
                                   // fails the marker title is empty.
                                   DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                   try {
                                       Date dt = sdf.parse(jsonObject.getString("dateAdded"));
                                       SimpleDateFormat sdfs = new SimpleDateFormat("hh:mm a");
                                       String currentTime = sdfs.format(dt);
                                       time = currentTime;

                                   } catch (ParseException e) {
                                   }


                                   TextView textView = new TextView(MapActivity.this);
                                   textView.setDrawingCacheEnabled(true);
                                   textView.setTextColor(Color.BLACK);
                                   // Marker labels count from 1, while marker tags and list
                                   // positions count from 0.
                                   int number = i + 1;
                                   String textToShow = String.valueOf(number);

                                Bitmap bitmap = makeBitmap(getApplicationContext(), textToShow);


                                   // set anchor and show window
                                   double angle = -2.2689280275926285;
                                   // The inputs are constants, so every marker gets the same
                                   // info-window anchor.
                                   double infoWindowAnchorU = Math.sin(angle) * 0.9 + 5.8;
                                   double infoWindowAnchorV = -(Math.cos(angle) * 0.5 - 0.0);

                                   MarkerOptions markerOptions = new MarkerOptions();
                                   // title(time) is set twice with the same value; the snippet is
                                   // the geocoded address or empty.
                                   markerOptions.position(latLng).title(time)
                                           .snippet(lastAddress)
                                           .title(time);
                                   markerOptions.infoWindowAnchor((float) infoWindowAnchorU, (float) infoWindowAnchorV);
                                   markerOptions .icon(BitmapDescriptorFactory.fromBitmap(bitmap));

                                   com.rensatra.android.sara.hr.Map.infoWindow customInfoWindow = new com.rensatra.android.sara.hr.Map.infoWindow(MapActivity.this);
                                   // Replaced on every iteration; the map uses only the last
                                   // adapter set.
                                   mMap.setInfoWindowAdapter(customInfoWindow);

                               Marker m= mMap.addMarker(markerOptions);
                               // The tag holds the zero-based index that onMarkerClick passes to
                               // the list.
                               m.setTag(i);
                               markers.add(m);
                               // The map keeps only one info window open at a time, so after the
                               // loop only the last point's window stays open.
                               m. showInfoWindow();

                                   // Each point moves the camera to itself at zoom 15.5, so after
                                   // the loop the view is centered on the last point.
                                   mMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                                           .target(latLng).zoom(15.5f)
                                           .build()));
                                   mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                                   historyList.add(historyModal);
                               }

                                mMap.setOnMarkerClickListener(MapActivity.this);
                                // Widens the bounds to reach at least 309 m from their center in
                                // each direction, so a single point or a tight cluster still has
                                // an area to fit. For example, one point yields a box about 618 m
                                // on a side.
                                LatLngBounds bounds = builder.build();
                                LatLng center = bounds.getCenter();
                                LatLng northEast = move(center, 309, 309);
                                LatLng southWest = move(center, -309, -309);
                                builder.include(southWest);
                                builder.include(northEast);
                                bounds = builder.build();
                                 // Adds 200 px of padding on each side. It is applied only later,
                                 // by the list's snap and tap handlers.
                                 cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 200);

                            }

                            progressBar.setVisibility(View.GONE);
                            // Runs after both the empty and the non-empty branch, so the list
                            // always matches historyList.
                            recycleAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            // A parse failure leaves an empty map and list rather than the points
                            // parsed before it.
                            Log.e("Tag", "onSuccess:parse " + e.getMessage());
                            mMap.clear();
                            historyList.clear();
                            progressBar.setVisibility(View.GONE);
                            recycleAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A network error leaves the previous markers and list in place.
                        progressBar.setVisibility(View.GONE);
                        Log.e("Tag", "onError:error ");

                    }
                });

    }
    /**
     * Draws the text centered on a copy of the indicator drawable and returns the copy for use as
     * a marker icon.
     */
    public Bitmap makeBitmap(Context context, String text) {
        Resources resources = context.getResources();
        float scale = resources.getDisplayMetrics().density;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.new_messages_indicator);

        // Bitmaps decoded from resources are immutable, and Canvas needs a mutable bitmap, so it
        // draws on an ARGB_8888 copy.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // 14 is scaled by screen density, so the label keeps roughly the same physical size across
        // screens.
        paint.setTextSize(14 * scale);
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

        // draw text to the Canvas center
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int x = bitmap.getWidth() / 2;
        // Sets the baseline so the glyphs are centered vertically; ascent is negative. With height
        // 40, ascent -13 and descent 4, y = 20 - (-9 / 2) = 24.5, truncated to 24.
        int y = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));

        canvas.drawText(text, x, y, paint);
        return bitmap;
    }
    /**
     * Returns the full month name in the default locale for 0 to 11, and "wrong" for anything
     * else.
     */
    String getMonthName(int num) {
        String months[] = new DateFormatSymbols().getMonths();
        String wrong = "wrong";
        if (num >= 0 && num <= 11) {
            return months[num];
        } else
            return wrong;
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The tag is the marker's zero-based index, which matches its list position.
                recyclerView.smoothScrollToPosition((Integer) marker.getTag());
                marker.showInfoWindow();
            }
        });
        // Returning true consumes the click, so the map skips its default camera move and info
        // window; the runnable above shows the window itself.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, so the touch listener is attached only while the activity is in
        // the foreground and is never added twice.
        recyclerView.removeOnItemTouchListener(touchListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        recyclerView.addOnItemTouchListener(touchListener);
    }
}
