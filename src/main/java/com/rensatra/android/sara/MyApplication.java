/*
 * Process-wide application object that starts libraries once per process and serves shared state
 * through static accessors. onCreate stores the instance, builds a main-looper Handler, reads the
 * device id and the installed version, opens the database singleton and caches the "MyPrefs"
 * preferences. The static getters for the database, the versions and the preferences read that
 * state, so they depend on onCreate having run first. The class also holds alert and cache
 * helpers, plus two full-screen map dialogs that mark office, check-in and check-out points on a
 * Google Map and zoom to fit them.
 */
package com.rensatra.android.sara;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.rensatra.android.sara.ChatRoom.utils.AndroidUtilities;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.SaraUtils.StringUtil;
import com.firebase.client.Firebase;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.FirebaseApp;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.ios.IosEmojiProvider;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.danlew.android.joda.JodaTimeAndroid;

public class MyApplication extends Application {
    
    /**
     * Set in onCreate and null before then; getInstance and getmDatabase both hand this value out.
     */
    private static MyApplication Instance;
    private static String android_id;
    private static String loginId;
    /**
     * Holds whatever the last call to activityResumed or activityPaused wrote; activities must
     * call these from their own lifecycle hooks, since nothing else updates it.
     */
    private static boolean activityVisible;
    private static SharedPreferences sharedPreferences;
    /**
     * Bound to the main looper in onCreate, so work posted to it runs on the UI thread; it is null
     * until then.
     */
    public static volatile Handler applicationHandler = null;
    /**
     * The same static value is reachable directly, through setSync, and through the instance
     * method getSync.
     */
    public static Boolean syncro = false;
    /**
     * The "old" version values come from the installed package at startup, while the "new" ones
     * are read from preferences under Constant keys, so the two pairs can be compared.
     */
    private static int oldVersionCode;
    public static String oldVersionName;

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so classes held in secondary dex
        // files can be loaded by everything that follows.
        MultiDex.install(this);
    }

    public static MyApplication getInstance() {
        return Instance;
    }

    public static void setSync(Boolean sync) {
        syncro = sync;
    }

    public Boolean getSync() {
        return syncro;
    }

    public static void setLoginId(String loginId) {
        MyApplication.loginId = loginId;
    }

    public static String getLoginId() {
        return loginId;
    }

    @Override
    @SuppressLint("HardwareIds")
    public void onCreate() {
        super.onCreate();

        // Assigned first because the Handler line below calls getInstance() and the database is
        // opened with Instance; moving this lower would hand them null.
        Instance = this;
        NetworkRequestCallBack.initRequest(this);
        applicationHandler = new Handler(MyApplication.getInstance().getMainLooper());
        EmojiManager.install(new IosEmojiProvider());

        // Read once and cached; the HardwareIds lint warning is suppressed for this lookup.
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Database.getInstance(Instance);
        JodaTimeAndroid.init(this);
        FirebaseApp.initializeApp(this);
        Firebase.setAndroidContext(getApplicationContext());
            // If the package lookup throws, the version code stays 0 and the name stays null, and
            // startup goes on.
            try {
                oldVersionName =  getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                oldVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        // Assigned last, so getNewVersionCode and getNewVersionName only work once onCreate has
        // finished.
        sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);

    }

    public static void resetDatabase() {
        Database.resetInstance();

    }

    public static Database getmDatabase() {
        return Database.getInstance(Instance);
    }

    public static String getAndroid_id() {

        return android_id;
    }

    public static int getNewVersionCode() {
        // Returns 0 when no version code has been stored; getNewVersionName likewise returns the
        // empty string by default.
        return sharedPreferences.getInt(Constant.versionCode, 0);
    }

    public static String getNewVersionName() {
        return sharedPreferences.getString(Constant.versionName, "");
    }

    public static int getOldVersionCode() {
        return oldVersionCode;
    }

    public static String getOldVersionName() {
        return oldVersionName;
    }

    public static void noInternetDialog(final Context context) {
        // Posting to the UI thread lets network callbacks on background threads call this; the
        // context must still be one that can show a window, such as an activity.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = getNativeAlert(context);
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.nointernet_dialog, null);
                builder.setView(view);
                // Close only dismisses; nothing is retried.
                builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Drops Glide's in-memory bitmap cache as the process runs short, then tells the user with
        // a long toast.
        Glide.get(this).clearMemory();
        Toast.makeText(this, "Memory low", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passing the level through lets Glide decide how much of its cache to release for that
        // pressure.
        Glide.get(this).trimMemory(level);

    }

    public static void deleteCache(Context context) {
        // Exceptions are caught and dropped and deleteDir's result is discarded, so the method
        // returns normally whether or not everything was removed.
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Depth-first delete: children go before their directory because File.delete fails on a
     * non-empty directory. For cache/a/b.txt it removes b.txt, then a, then cache itself. It stops
     * at the first child that fails and returns false, leaving later siblings in place. A null or
     * non-existent path returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    public static AlertDialog.Builder getNativeAlert(Context context) {
        AlertDialog.Builder builder;
        // From API 21 the dialog uses the framework Material light alert theme; older devices get
        // the default dialog theme.
        if (Build.VERSION.SDK_INT >= 21) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        return builder;
    }

    /**
     * Not cancelable, so the only way out is the login button. The click logs out every session in
     * the database, opens LoginActivity and finishes the caller, so context must be an
     * AppCompatActivity or the cast throws ClassCastException.
     */
    public static void UnauthorizeAlerBox(final Context context) {
        AlertDialog.Builder builder = getNativeAlert(context);
        builder.setTitle("Oops!");
        builder.setMessage("Session expire try login again");
        builder.setCancelable(false);
        builder.setPositiveButton("login", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getmDatabase().logoutAll();
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                ((AppCompatActivity) context).finish();
            }
        });
        builder.show();
    }

    /**
     * Full-screen dialog that places the office (with an optional radius circle), the check-in
     * point and the check-out point on one map. Tapping the info window of a check-in or check-out
     * marker opens a share chooser with the user's details, the time and a map link.
     */
    public static class AttendanceDeatildialog extends DialogFragment {
        String title;
        MapView mapView;
        double officeLatitude;
        double officeLongitude;
        double inLatitude;
        double inLongitude;
        double outLatitude;
        double outLongitude;
        double radius;
        private GoogleMap googleMap;
        CameraUpdate cameraUpdate = null;


        /**
         * Packs every value into the arguments bundle. onCreate reads back only the coordinates,
         * radius and title; the name, cost center, times and photo links are read later, when a
         * marker is tapped. Keys here and in the readers must match exactly, for example "timeIn"
         * beside "timeout".
         */
        public static AttendanceDeatildialog newInstance(String title, double latitude, double longitude, double inLatitude, double inLongitude, double outLatitude, double outLongitude, double radius, String userName, String costCenter, String timeIn, String timeOut, String photoIn, String photoOut) {
            AttendanceDeatildialog fragment = new AttendanceDeatildialog();
            Bundle args = new Bundle();
            args.putDouble("lat", latitude);
            args.putDouble("lng", longitude);
            args.putDouble("in_latitude", inLatitude);
            args.putDouble("in_longitude", inLongitude);
            args.putDouble("out_latitude", outLatitude);
            args.putDouble("out_longitude", outLongitude);
            args.putString("title", title);

            args.putDouble("radius", radius);
            args.putString("name", userName);
            args.putString("cost_center", costCenter);
            args.putString("timeIn", timeIn);
            args.putString("timeout", timeOut);
            args.putString("photoIn", photoIn);
            args.putString("photoOut", photoOut);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle args = getArguments();
            officeLatitude = args.getDouble("lat");
            officeLongitude = args.getDouble("lng");
            inLatitude = args.getDouble("in_latitude");
            inLongitude = args.getDouble("in_longitude");
            outLatitude = args.getDouble("out_latitude");
            outLongitude = args.getDouble("out_longitude");
            title = args.getString("title");
            radius = args.getDouble("radius");
            // STYLE_NORMAL with the Holo light theme draws the dialog as a full-screen window with
            // a title bar.
            setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_dialog, container, false);

            getDialog().setTitle(title);
            getDialog().closeOptionsMenu();
            mapView = (MapView) rootView.findViewById(R.id.mapView);
            // MapView does not follow the fragment lifecycle by itself: onCreate and onResume are
            // forwarded here and onDestroy in onDestroy.
            mapView.onCreate(savedInstanceState);
            mapView.onResume();

            try {
                // A failed initialization is only printed; the map is still requested below.
                MapsInitializer.initialize(getActivity().getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap mMap) {
                    googleMap = mMap;
                    googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            Boolean shareImg = false;
                            // Only markers carrying these two titles share; the office marker's
                            // window does nothing. The titles must match the ones passed to
                            // addMarker further down.
                            if (marker.getTitle().equals("Intime Location") || marker.getTitle().equals("Outtime Location"))
                                shareImg = true;
                            if (shareImg) {
                                String photoUrl = "";
                                String timing = "";
                                String shift = "";
                                Bundle args = getArguments();
                                if (marker.getTitle().equals("Outtime Location")) {
                                    photoUrl = args.getString("photoOut");
                                    timing = args.getString("timeout");
                                    shift = "(OUT)";
                                } else {
                                    photoUrl = args.getString("photoIn");
                                    timing = args.getString("timeIn");
                                    shift = "(IN)";
                                }

                                // Parses the stored time with a pattern that includes milliseconds
                                // and rewrites it as day name, day, month and year, then "at" and
                                // a 12-hour time. On a ParseException the raw string is kept.
                                SimpleDateFormat yearMonthDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                                try {
                                    Date startDate;
                                    startDate = yearMonthDate.parse(timing);
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE, dd MMM, yyyy");
                                    timing = simpleDateFormat.format(startDate);
                                    SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("hh:mm a");
                                    timing = timing + " at " + simpleTimeFormat.format(startDate);
                                } catch (ParseException e) {
                                }
                                // The share text is built line by line: a header, then the name,
                                // cost center and time with its IN or OUT tag, each added only
                                // when StringUtil.checkString accepts it; the photo link and the
                                // map link come after.
                                String userName = "Share via SARA\n";
                                if (StringUtil.checkString(args.getString("name")))
                                    userName = "Share via SARA\n" + args.getString("name") + "\n";
                                String costCenter = args.getString("cost_center");
                                if (StringUtil.checkString(costCenter))
                                    userName += costCenter + "\n";

                                if (StringUtil.checkString(timing))
                                    userName += timing + shift + "\n";
                                // The link carries the tapped marker's own coordinates, not the
                                // office's, plus fixed language and region parameters.
                                Uri googleMapsUri = Uri.parse("https://maps.google.com/?q=" + marker.getPosition().latitude + "," + marker.getPosition().longitude + "&hl=en&gl=gb");
                                // The map link goes in as intent data but the type is text/plain,
                                // so receivers read the body text, which repeats the link.
                                Intent sendIntent = new Intent(Intent.ACTION_SEND, googleMapsUri);
                                sendIntent.setType("text/plain");
                                String body = userName;
                                if (StringUtil.checkString(photoUrl))
                                    body = body + "\n\nPhoto:\n" + photoUrl;
                                body = body + "\n\nLocation:\n" + googleMapsUri.toString();
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Attendance Location");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                                startActivity(Intent.createChooser(sendIntent, "Share details via"));
                            }
                        }
                    });
                    // A separate final local is needed because the onMapLoaded anonymous class can
                    // only capture effectively final variables.
                    CameraUpdate finalCameraUpdate;
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    // A coordinate counts as present only when its latitude is non-zero; a zero
                    // latitude leaves that point off the map and out of the bounds.
                    if (officeLatitude != 0) {
                        LatLng location = new LatLng(officeLatitude, officeLongitude);
                        builder.include(location);


                        BitmapDescriptor officeMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.office_place_icon);
                        googleMap.addMarker(new MarkerOptions().position(location).title("Office Location").icon(officeMarkerIcon));

                        // CircleOptions takes its radius in meters; with a radius of 0 or less, no
                        // circle is drawn.
                        if (radius > 0)
                            googleMap.addCircle(new CircleOptions().center(location).radius(radius).strokeColor(Color.BLUE));

                    }

                    if (inLatitude != 0) {
                        LatLng inLocation = new LatLng(inLatitude, inLongitude);
                        builder.include(inLocation);
                        // The drawable must be a BitmapDrawable for this cast; it is scaled to 70
                        // by 100 pixels without filtering.
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.inmap)).getBitmap(), 70, 100, false));
                        Marker inMarker = googleMap.addMarker(new MarkerOptions().position(inLocation).title("Intime Location").icon(bitmap));
                        inMarker.setSnippet("Tap to share");


                    }
                    if (outLatitude != 0) {
                        LatLng outLocation = new LatLng(outLatitude, outLongitude);
                        builder.include(outLocation);
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.outmap)).getBitmap(), 70, 100, false));
                        Marker outMarker = googleMap.addMarker(new MarkerOptions().position(outLocation).title("Outtime Location").icon(bitmap));
                        outMarker.setSnippet("Tap to share");


                    }
                    // build() needs at least one included point, so at least one of the three
                    // latitudes must be non-zero.
                    LatLngBounds bounds = builder.build();
                    // 200 pixels of padding keep the markers off the edges. A bounds-based update
                    // needs the map laid out, which is why it is applied in onMapLoaded rather
                    // than right away.
                    cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 200);
                    finalCameraUpdate = cameraUpdate;

                    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            googleMap.animateCamera(finalCameraUpdate);
                        }
                    });
                }


            });


            return rootView;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Forwards the destroy to the MapView so it releases its resources with the fragment.
            mapView.onDestroy();
        }

    }

    /**
     * Full-screen dialog that marks one location as "Office Location", with an optional radius
     * circle, and fits the camera to that point and a second one.
     */
    public static class MyDialogFragment extends DialogFragment {

        MapView mapView;
        private GoogleMap googleMap;
        double latitude, currentLatitude, longitude, currentLongitude, radius;

        public MyDialogFragment() {
        }

        /**
         * The latitude and longitude parameters are stored as "lat" and "lng" and become the
         * marker and circle position. The office parameters are stored as "glat" and "glng" and
         * read back into currentLatitude and currentLongitude, which only widen the camera bounds.
         */
        public static MyDialogFragment newInstance(double latitude, double longitude, double officeLatitude, double officeLongitude, double radius) {
            MyDialogFragment fragment = new MyDialogFragment();
            Bundle args = new Bundle();
            args.putDouble("lat", latitude);
            args.putDouble("glat", officeLatitude);
            args.putDouble("lng", longitude);
            args.putDouble("glng", officeLongitude);
            args.putDouble("radius", radius);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle args = getArguments();
            latitude = args.getDouble("lat");
            currentLatitude = args.getDouble("glat");
            longitude = args.getDouble("lng");
            currentLongitude = args.getDouble("glng");
            radius = args.getDouble("radius");
            setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_dialog, container, false);

            getDialog().setTitle("Current Location");
            getDialog().closeOptionsMenu();
            mapView = (MapView) rootView.findViewById(R.id.mapView);
            mapView.onCreate(savedInstanceState);
            mapView.onResume();

            try {
                MapsInitializer.initialize(getActivity().getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap mMap) {
                    googleMap = mMap;
                    CameraUpdate cameraUpdate;
                    LatLng location = new LatLng(latitude, longitude);
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(location);
                    // Unlike the attendance dialog, neither point is checked for zero, so both are
                    // always part of the bounds; if they are equal, the bounds shrink to a single
                    // point.
                    builder.include(new LatLng(currentLatitude, currentLongitude));
                    LatLngBounds bounds = builder.build();
                    cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 200);
                    BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.office_place_icon);
                    if (radius > 0)
                        googleMap.addCircle(new CircleOptions().center(location).radius(radius).strokeColor(Color.BLUE));
                    googleMap.addMarker(new MarkerOptions().position(location).title("Office Location").icon(markerIcon));
                    CameraUpdate finalCameraUpdate = cameraUpdate;


                    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            googleMap.animateCamera(finalCameraUpdate);
                        }
                    });

                    // Show the user's own location only when a location permission is granted
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        // Without one of these grants the call would throw SecurityException;
                        // either fine or coarse access is enough to draw the device's location
                        // dot.
                        googleMap.setMyLocationEnabled(true);
                    }
                }
            });


            return rootView;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Releases the MapView along with the fragment, matching the onCreate and onResume
            // calls made in onCreateView.
            mapView.onDestroy();
        }
    }

}
