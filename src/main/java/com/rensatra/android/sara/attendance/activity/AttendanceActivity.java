/*
 * Runs a screen where the signed-in user marks attendance IN or OUT with a photo and a location
 * fix, and browses one month of past attendance rows. onCreate reads shift, company and reference
 * coordinates from the local Database, starts fused location updates into currentLocation, then
 * fetches holidays and the month's records; once the records arrive, it fetches weather for the
 * nearest city. A button tap passes network, location-permission, camera-permission and
 * GPS-enabled checks; then cameraEventByLatLong checks the fix, cameraFunction takes the photo,
 * and onActivityResult hands it to attempAttendance, which posts it and fetches the records again.
 * A refused fix is reported over a socket instead. attendanceDirection is written only by the
 * records response, so the direction posted comes from the last fetch that set it.
 */
package com.rensatra.android.sara.attendance.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rensatra.android.sara.ChatRoom.utils.AndroidUtilities;
import com.rensatra.android.sara.Constant.NetworkInfo;
import com.rensatra.android.sara.CustomWidgets.utils.ProgressDialogloader;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.RecyclerTuches.RecyclerTouchListener;
import com.rensatra.android.sara.SocketSingleton;
import com.rensatra.android.sara.attendance.adapter.attendanceAdapter;
import com.rensatra.android.sara.hr.constant.Constant;
import com.rensatra.android.sara.hr.model.CompanyList;
import com.github.nkzawa.socketio.client.Ack;
import com.github.nkzawa.socketio.client.Socket;
import com.github.pwittchen.weathericonview.WeatherIconView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback {

    private final static String TAG = "t";
    /**
     * Request code for every photo activity started by cameraFunction; onActivityResult acts on
     * this code and no other.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Name of the preferences file holding the two "never ask again" flags, keyed by ALLOW_KEY and
     * ALLOW_KEY_CAMERA.
     */
    public static final String CAMERA_PREF = "camera_pref";
    public static final String ALLOW_KEY = "ALLOWED";
    public static final String ALLOW_KEY_CAMERA = "ALLOWED_CAM";
    /**
     * Base64 JPEG of the last captured photo. It is static, so every instance of this activity
     * shares it; attempAttendance sends it as the request body.
     */
    public static String encodedImage;
    /**
     * Year and zero-based month used by the holiday query and by the first records query; datePic
     * seeds them from the device clock.
     */
    private int mYear, mMonth, mDay;
    ImageView backgroundView;
    int hourOfDay;
    TextView inTimeText, outTimeText;
    Calendar calendar;
    Socket socket;
    Button attendanceButton;
    TextView speedText, humidityText, visibilityText, conditionText, tempText, nameText, chillText, recordText, hintText;
    WeatherIconView weatherIcon;
    /**
     * Reference point read from the database. Type-0 marks are measured against it, and watherInfo
     * falls back to it when no device fix is available.
     */
    double longitude, latitude;
    String todayDate, todayMonthYear;
    ColorfulRingProgressView progressRing;
    /**
     * Latest fused fix, written by the callback registered in startGPSLocation and, in the
     * non-zero attendance type, by the last-known fallback in cameraEventByLatLong.
     */
    Location currentLocation;
    LocationManager locationManager;
    private RecyclerTouchListener touchListener;
    Dialog permissionDialog;
    /**
     * The value 1 selects the system capture intent and thumbnail encoding; any other value
     * selects this app's own camera activities.
     */
    int cameraMode = 0;
    String shiftStartTime;
    String shiftEndTime;
    private Boolean isInternetActive = false;
    /**
     * These become true only when the runtime permission is found already held; no code shown sets
     * them back to false, so they stay true for the life of this instance.
     */
    private Boolean locationPermission = false;
    private Boolean cameraPermission = false;

    Geocoder geocoder;
    List<Address> addresses = null;
    Database database;
    int attendanceType, loginId;
    /**
     * Device coordinates copied from currentLocation just before a mark. They stay 0.0 until then,
     * which watherInfo reads as "no fix".
     */
    double currentLatitude = 0.0, currentLongitude = 0.0;
    String city = "";
    SimpleDateFormat isoDateFormatter, timeFormatter, dayMonthYearFormatter, monthNumberFormatter, monthYearFormatter;
    RecyclerView recyclerView;
    /**
     * Backing list of the adapter. Each successful records fetch clears and refills it in place,
     * and row clicks index into it.
     */
    List<CompanyList> records = new ArrayList<>();
    int attendanceState;
    int companyId;
    /**
     * Request code for the system dialog that turns location on; onActivityResult has no case for
     * it.
     */
    final int gpsRequestCode = 100;
    private GoogleApiClient googleApiClient;
    protected LocationRequest locationRequest;
    private LocationSettingsRequest.Builder locationSettingsBuilder;
    PendingResult<LocationSettingsResult> pendingLocationResult;
    String timeZoneId;
    ProgressDialog progressDialog;
ProgressDialogloader loader;
    /**
     * Direction sent with a mark: "in", "out", "inhd" or "outhd", set only while parsing the
     * records response. It stays "undefined" until a response sets it.
     */
    String attendanceDirection = "undefined";
/**
 * Permission request codes. onRequestPermissionsResult uses these same constants as its case
 * labels.
 */
private final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION=1000;
private final int MY_PERMISSIONS_REQUEST_CAMERA=1001;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationCallback mLocationCallback;
    /**
     * The order here matters. Shift times are read before inItView builds the adapter with them.
     * datePic seeds mYear/mMonth before toTalHoliday and employeeAttendanceRecord put them into
     * URLs. getTimeZone sets timeZoneId before the records URL uses it. setDateTimeField creates
     * the picker and the formatters that the label click and the records callback depend on.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        database=MyApplication.getmDatabase();
        companyId=database.getuserCompanyID();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Attendance");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        shiftStartTime = database.getShiftStartTime();
        shiftEndTime = database.getShiftEndTime();
        // AttendanceMapsActivity is started straight away, so it opens on top of this screen while
        // the rest of onCreate continues.
        Intent intent=new Intent(this,AttendanceMapsActivity.class);
        startActivity(intent);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // cameraMode comes from the int "camera2" in the "MyPrefs" file, default 0. Only the value
        // 1 makes cameraFunction use the system capture intent and makes onActivityResult encode
        // its thumbnail.
        cameraMode = getSharedPreferences("MyPrefs", MODE_PRIVATE).getInt("camera2", 0);
      ///for  googleplay  service

        Boolean isPlayServiceAvailable = isGooglePlayServicesAvailable(AttendanceActivity.this);
        // When Play services are missing, googleApiClient, locationRequest and
        // locationSettingsBuilder all stay null, so enableLoc returns at once and no enable-GPS
        // prompt can appear.
        if (isPlayServiceAvailable) {
            if (googleApiClient == null) {
                googleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                                Toast.makeText(AttendanceActivity.this, "Failed to connect google play service", Toast.LENGTH_SHORT).show();
                            }
                        }).build();
                googleApiClient.connect();
            }
            // High-accuracy request with a 3000 ms fastest interval. The same object feeds the
            // settings check in enableLoc and the fused updates in startGPSLocation.
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setFastestInterval(3000);
            locationSettingsBuilder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            locationSettingsBuilder.setAlwaysShow(true);
        }
        // If the GPS provider is off, noLocation prompts at start-up; its return value is ignored
        // here. startGPSLocation registers updates only if a location permission is already held;
        // otherwise it returns, and the permission flow of a later tap starts them.
        noLocation();
        startGPSLocation();
        geocoder = new Geocoder(this, Locale.getDefault());
            /*for  set progress dialog*/
        progressDialog = new ProgressDialog(AttendanceActivity.this);
        progressDialog.setMessage("Processing...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Touches outside are ignored, so this cancel path runs when the dialog is cancelled
        // another way, such as with the back key, and it finishes the whole activity.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
                finish();
            }
        });
        // The loader stays up until a records response with status "success" has been parsed;
        // attempAttendance dismisses it too. An "error" status, a parse failure or a network error
        // in the records fetch leave it showing.
        loader = new ProgressDialogloader();
loader.show(getSupportFragmentManager(),"");
        // Network state is sampled here and again in each onResume. The click handler uses this
        // stored value, not a fresh check made at tap time.
        isInternetActive = NetworkInfo.isNetworkAvailable(AttendanceActivity.this);
        inItView();
        datePic();
        getTimeZone();
        setDateTimeField();
        attendanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dayOfWeek is taken from the calendar captured in inItView, so it reflects when
                // the screen opened, not the moment of the tap.
                dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                attendanceType = 1;

                if (attendanceState == 1) {
                    attendanceButton.setEnabled(false);
                }

                // Each guard ends the tap silently when it fails. A grant made in the system
                // dialog only takes effect on a later tap, because onRequestPermissionsResult
                // reacts to denials only. With neither permission held it takes three taps: the
                // first asks for location, the second finds location granted and asks for the
                // camera, and the third gets through.
                if (isInternetActive) {
/// first time checking location permission for android
                    locationPermission();
                    if (!locationPermission){return;}
/// second time checking camera permission for android
                    if (!cameraPermission){return;}
///for checking gps enable or note
                    if (!noLocation()) {
                        // noLocation is true when the GPS provider is off; it then shows the
                        // enable prompt and the tap ends there. So the photo step needs GPS on
                        // even in the attendance type that checks no distance.
                        cameraEventByLatLong();
                    }
                }
            }
        });
        // loginId is read after the listener is attached but before any tap can run, so it is set
        // by the time a tap reaches sendFaultyRequest.
        loginId = database.getLoginUserId();

        // toTalHoliday compares holiday days with currentDay, which inItView has already set. Both
        // requests later set the button's enabled state, and whichever callback is handled last
        // decides it.
        toTalHoliday();
        employeeAttendanceRecord();
    }
    TextView etPickADate;
    /**
     * Month picker opened by tapping etPickADate; it is built in setDateTimeField.
     */
    private DatePickerDialog fromDatePickerDialog;
    private SimpleDateFormat dateFormatter;

    /**
     * Builds the month picker behind the date label. The chosen date sets selectedMonth
     * (zero-based) and selectedYear, then reloads the records. Example: picking any day in March
     * makes monthFormatter give "03", so selectedMonth becomes 2. That matches the zero-based
     * month the first fetch sends from mMonth.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void setDateTimeField() {
        try {
            monthFormatter = new SimpleDateFormat("MM");
            yearFormatter = new SimpleDateFormat("yyyy");
            dateFormatter = new SimpleDateFormat("MM-yyyy");
            Calendar newCalendar = Calendar.getInstance();
            fromDatePickerDialog = new DatePickerDialog(this, R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                @RequiresApi(api = Build.VERSION_CODES.N)
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    try {

                        Calendar newDate = Calendar.getInstance();
                        // The day is set only so the Calendar holds a valid date; the label shows
                        // MM-yyyy, and only month and year reach the query.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        etPickADate.setText(dateFormatter.format(newDate.getTime()));
                        selectedMonth = Integer.parseInt(monthFormatter.format(newDate.getTime()))-1;
                        selectedYear = Integer.parseInt(yearFormatter.format(newDate.getTime()));
                        employeeAttendanceRecord();

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
            try {

                // The maximum date is the moment the dialog is built, so no future day can be
                // picked; the minimum is left at the platform default.
                fromDatePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //////////for camera event /////////
    private void cameraEventByLatLong() {
        // When getAttendanceType() is 0, a mark needs a fused fix within getRadius() of the
        // stored coordinates. Otherwise any fix is enough, including the best last-known provider
        // fix, and no distance is checked.
        if (database.getAttendanceType() == 0) {
            // Type 0 never falls back to last-known fixes. With no fused result yet, it shows the
            // retry toast and also reports an out-of-location attempt at 0.0, 0.0, which shows the
            // warning dialog.
            if (currentLocation == null) {
                Toast.makeText(this, "Please try again.", Toast.LENGTH_SHORT).show();
                sendFaultyRequest(0.0, 0.0);
                return;
            }
            currentLatitude = currentLocation.getLatitude();
            currentLongitude = currentLocation.getLongitude();
            double distance = distance(currentLatitude, currentLongitude, latitude, longitude);
            // distance returns miles and is compared with getRadius directly; showMapDialog treats
            // the same radius as miles by multiplying it by 1609.344 metres per mile. Only a
            // strict less-than passes, so a distance of 0.5 against a radius of 0.5 is refused,
            // and so is NaN.
            if (!(distance < database.getRadius())) {
                sendFaultyRequest(currentLatitude, currentLongitude);
                return;
            }
        } else {
            // Here the cached fused fix wins. The best last-known provider fix is only a fallback,
            // and it is stored into currentLocation, so attempAttendance and watherInfo use it
            // too.
            if (currentLocation == null) {
                Location currentLocation1 = getLastKnownLocation();
                if (currentLocation1 != null) {
                    currentLocation = currentLocation1;
                }
            }
            if (currentLocation == null) {
                Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
                return;
            }
            currentLatitude = currentLocation.getLatitude();
            currentLongitude = currentLocation.getLongitude();
        }
        // Both branches leave currentLatitude/currentLongitude set from the fix before the photo
        // is taken.
        cameraFunction();
    }

    //////////most accurate last known location of the enabled providers //////////
    private Location getLastKnownLocation() {
        // getProviders(true) lists enabled providers only. The fix with the smallest accuracy
        // radius wins, so a GPS fix at 12 m beats a network fix at 40 m. Providers with no cached
        // fix are skipped, and null is returned when none has one.
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null
                    || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        if (bestLocation == null) {
            return null;
        }
        return bestLocation;
    }

    /*read a flag from the camera prefs*/
    public static Boolean getFromPref(Context context, String key) {
        // Both flags default to false, meaning the permission has not yet been denied with "never
        // ask again".
        SharedPreferences myPrefs = context.getSharedPreferences(CAMERA_PREF, Context.MODE_PRIVATE);
        return (myPrefs.getBoolean(key, false));
    }
    /*store a flag in the camera prefs*/
    public static void saveToPreferences(Context context, String key, Boolean allowed) {
        // apply writes to disk in the background, but the in-memory value is visible to the next
        // getFromPref at once.
        SharedPreferences myPrefs = context.getSharedPreferences(CAMERA_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putBoolean(key, allowed);
        prefsEditor.apply();
    }

    /*for location permission*/
    private void locationPermission() {
        // Three outcomes when fine location is not held. A flag saved after an earlier permanent
        // denial sends the user to the settings alert. A case needing a rationale shows the custom
        // dialog. Otherwise the system request is shown with code 1000, answered in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (getFromPref(AttendanceActivity.this, ALLOW_KEY)) {

                showSettingsAlert();
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    showGpsEnableDialog();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
                }
            }
        } else {
           // Reached only when fine location is held. The flag is set, updates are restarted so a
           // fix can arrive, and the camera check follows. Since requestcameraPermission is called
           // only from here, the camera is never requested before location is granted.
           locationPermission=true;
            startGPSLocation();
            requestcameraPermission();
        }

        System.gc();
    }


    /**
     * Mirrors locationPermission for CAMERA, using the ALLOW_KEY_CAMERA flag,
     * showCameraEnableDialog and request code 1001. cameraPermission becomes true only when the
     * permission is already held at call time.
     */
    private void requestcameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (getFromPref(this, ALLOW_KEY_CAMERA)) {
                showSettingsAlert();
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    showCameraEnableDialog();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                }
            }
        } else {
            cameraPermission=true;
        }
        System.gc();
    }

    /*alert leading the user to the app settings*/
    private void showSettingsAlert() {
        // Shared by the location and camera paths, so a permanently denied camera permission also
        // shows this GPS message. The negative button only closes the dialog.
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(AttendanceActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(AttendanceActivity.this);
        }
        builder.setTitle("Alert");
        builder.setMessage("App needs to access the GPS location.");
        builder.setNegativeButton("DONT ALLOW", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startInstalledAppDetailsActivity(AttendanceActivity.this);
            }
        });
        builder.show();
    }

    /*open the app details page of the system settings*/
    public static void startInstalledAppDetailsActivity(Activity context) {
        // The action string names the platform's application-details settings screen, and the
        // package: URI selects this app's page. NO_HISTORY drops that page once the user leaves
        // it, and EXCLUDE_FROM_RECENTS keeps its task out of the recents list.
        if (context == null) {
            return;
        }
        Intent settingsIntent = new Intent();
        settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        settingsIntent.setData(Uri.parse("package:" + context.getPackageName()));
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(settingsIntent);
    }

    /**
     * Acts only on denials. After a denial, a true rationale means the user can still be asked, so
     * the custom dialog appears and may request again. False is taken as "never ask again" and
     * saved, so the next tap goes straight to the settings alert. Grants do nothing here; the next
     * tap picks them up. Any other request code matches neither case.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION:
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                        boolean
                                showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                        if (showRationale) {
                            //  Show your own message here
                            showGpsEnableDialog();
                        } else if (!showRationale) {
                            // user also CHECKED "never ask again"
                            saveToPreferences(this, ALLOW_KEY, true);
                        }
                    }
                }
                break;
            case MY_PERMISSIONS_REQUEST_CAMERA:
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                        boolean
                                showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                        if (showRationale) {
                            //  Show your own message here
                            showCameraEnableDialog();
                        } else if (!showRationale) {
                            // user also CHECKED "never ask again"
                            saveToPreferences(this, ALLOW_KEY_CAMERA, true);
                        }
                    }
                }
        }

    }


    ///Dialog asking gps permission
    protected void showGpsEnableDialog() {

        // Each call replaces permissionDialog, and the camera dialog reuses the same field, so it
        // refers only to the most recently built permission dialog.
        permissionDialog = new Dialog(AttendanceActivity.this /*activity context*/);
        permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        permissionDialog.setContentView(R.layout.dialog_gps_enable);
        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        permissionDialog.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                // Same request code, so the answer comes back through case
                // MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION.
                ActivityCompat.requestPermissions(AttendanceActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
            }
        });
        permissionDialog.findViewById(R.id.disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
            }
        });
        permissionDialog.show();
    }

    ///Dialog asking camera permission
    protected void showCameraEnableDialog() {
        permissionDialog = new Dialog(AttendanceActivity.this /*activity context*/);
        permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        permissionDialog.setContentView(R.layout.dialog_camera_enable);
        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        permissionDialog.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                // Same request code, so the answer comes back through case
                // MY_PERMISSIONS_REQUEST_CAMERA.
                ActivityCompat.requestPermissions(AttendanceActivity.this,
                        new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
            }
        });
        permissionDialog.findViewById(R.id.disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
            }
        });
        permissionDialog.show();
    }


    /*for check google play service*/
    public boolean isGooglePlayServicesAvailable(Context context) {
        // Only ConnectionResult.SUCCESS counts. States such as an update being required return
        // false, which also makes onResume show the install dialog.
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
        return resultCode == ConnectionResult.SUCCESS;
    }

    /*for check location condition*/
    public boolean noLocation() {
        // Returns true when the GPS provider is disabled, and in that case also starts the
        // settings check, so callers get the prompt and a signal to stop in one call. Having only
        // network location enabled still counts as no location.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            enableLoc();
            return true;
        } else {
            return false;
        }
    }

    /*Show dialog for gps enable*/
    private void enableLoc() {
        // Null when Play services were unavailable at onCreate; then no prompt is shown.
        if (locationSettingsBuilder == null) {
            return;
        }
        pendingLocationResult = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsBuilder.build());
        pendingLocationResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // SUCCESS only shows a toast. RESOLUTION_REQUIRED opens the system enable-location
                // dialog with code 100; a SendIntentException is swallowed. Any other status code,
                // such as settings that cannot be changed, is ignored.
                switch (status.getStatusCode()) {

                    case LocationSettingsStatusCodes.SUCCESS:
                        Toast.makeText(AttendanceActivity.this, "GPS enabled", Toast.LENGTH_SHORT).show();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog by calling startResolutionForResult()
                            status.startResolutionForResult(AttendanceActivity.this, gpsRequestCode);
                        } catch (IntentSender.SendIntentException ignored) {
                        }
                        break;
                }
            }
        });
    }

    /**
     * Set in setDateTimeField. yearFormatter is also used by the records callback, so
     * setDateTimeField must run before the first records response is parsed.
     */
    private SimpleDateFormat monthFormatter;

    private SimpleDateFormat yearFormatter;

    /**
     * Built by updateDateStrings; displayMonth and yearShort make up the label text in
     * showSelectedDate.
     */
    String monthText, displayMonth, yearShort;

    /**
     * Seeds mYear and the zero-based mMonth from the device clock, before onCreate builds the
     * holiday and records URLs from them.
     */
    private void datePic() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
    }

    /**
     * Used only by the dialog from customDatePicker. It stores the picked year and zero-based
     * month, then refreshes the label.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            showSelectedDate();
        }
    };

    /**
     * Writes the label as MM/yy with a trailing space, then asks for dialog id 1, which
     * onCreateDialog builds with customDatePicker. The platform creates a managed dialog once per
     * id and reuses it on later showDialog calls.
     */
    protected void showSelectedDate() {
        updateDateStrings();
        etPickADate.setText(new StringBuilder().append(displayMonth).append("/").append((yearShort)).append(" "));
        showDialog(1);
    }

    /**
     * Derives two zero-padded month strings: monthText from the zero-based mMonth and displayMonth
     * from the one-based number. With mMonth 9, monthText is "09" and displayMonth is "10"; with
     * mMonth 11 they are "11" and "12". substring(2) keeps the last two digits of a four-digit
     * year. It then empties records and runs onResume, which re-reads network state and adds the
     * touch listener again.
     */
    void updateDateStrings() {
        final int monthNumber = mMonth + 1;
        if (mMonth < 10) {
            monthText = "0" + mMonth;
        } else {
            monthText = Integer.toString(mMonth);
        }
        if (monthNumber < 10) {
            displayMonth = "0" + monthNumber;
        } else {
            displayMonth = Integer.toString(monthNumber);
        }
        yearShort = Integer.toString(mYear).substring(2);
        records.clear();
        onResume();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 1 is built; every other id gets null.
        switch (id) {
            case 1:
                return customDatePicker();
        }
        return null;
    }

    /**
     * mMonth is reset to the current month on every build, so the dialog opens on this month of
     * mYear. Reflection finds the dialog's private mDatePicker field and hides the day column
     * found under either of two field names. If any step throws, the exception is swallowed and
     * the dialog keeps its day column.
     */
    private DatePickerDialog customDatePicker() {
        mMonth = Calendar.getInstance().get(Calendar.MONTH);
        DatePickerDialog dpd = new DatePickerDialog(this, R.style.DatePickerDialogTheme,
                dateSetListener, mYear, mMonth, mDay);
        try {
            Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
            for (Field datePickerDialogField : datePickerDialogFields) {
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
                    Field datePickerFields[] = datePickerDialogField.getType().getDeclaredFields();
                    for (Field datePickerField : datePickerFields) {
                        if ("mDayPicker".equals(datePickerField.getName()) || "mDaySpinner".equals(datePickerField.getName())) {
                            datePickerField.setAccessible(true);
                            Object dayPicker = datePickerField.get(datePicker);
                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return dpd;
    }

    /*To get total holidays in particulera month*/
    int currentYear, currentMonth, currentMonthNumber, currentDay;

    /**
     * The month sent is mMonth + 1, a one-based month, except that December (mMonth 11, giving 12)
     * is sent as 0; the year is mYear. For March, month=3 is sent. The first element of the
     * response holds a totalHoliday array of day numbers. An empty response array, a JSON error or
     * a network error leaves the button untouched.
     */
    private void toTalHoliday() {
        int HolifayMonth = mMonth + 1;
        if (HolifayMonth == 12) {
            HolifayMonth = 0;
        }
        String url = Constant.shiftHoliday + database.getCostcenter_id() + "&month=" + HolifayMonth + "&year=" + mYear;
        new NetworkRequestCallBack().customRequest(AttendanceActivity.this, url, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() == 0) {
                        return;
                    }
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    int totalHoliday = jsonObject.getJSONArray("totalHoliday").length();
                    for (int i = 0; i < totalHoliday; i++) {
                        int holidayDay = jsonObject.getJSONArray("totalHoliday").getInt(i);
                        // Only the day of the month is compared, so the match relies on the query
                        // month being the current one, which datePic ensures at start-up.
                        if (currentDay == holidayDay) {
                            attendanceButton.setEnabled(false);
                            SweetAlertDialog pDialog = new SweetAlertDialog(AttendanceActivity.this, SweetAlertDialog.WARNING_TYPE);
                            pDialog.setTitleText("Holiday");
                            pDialog.setContentText("Today is Holiday");
                            pDialog.setConfirmText("ok");
                            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            });
                            pDialog.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Any fragment tagged "dialog" is removed in the same transaction, so two never stack. For
     * type 0 the radius goes out in metres (miles × 1609.344, so 0.5 becomes 804.672); otherwise
     * it is 0.0. The stored point and the last device fix go with it.
     */
    void showMapDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        Double radius = 0.0;
        if (database.getAttendanceType() == 0) {
            radius = database.getRadius() * 1609.344;
        }
        // Create and show the dialog.
        MyApplication.MyDialogFragment newFragment = MyApplication.MyDialogFragment.newInstance(latitude, longitude, currentLatitude, currentLongitude, radius);
        newFragment.show(ft, "dialog");
    }

    /**
     * Uses the same replace-by-tag pattern as showMapDialog. Besides the stored point and radius,
     * it forwards the row's in/out coordinates, times and photo references, plus employee and
     * shift labels read from the database.
     */
    void showAttendanceDetail(String date, CompanyList companyItem) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        Double lat = latitude;
        Double lng = longitude;
        Double inlat = companyItem.getIn_latitude();
        Double outlat = companyItem.getOut_latitude();
        Double inlng = companyItem.getIn_longitude();
        Double outlng = companyItem.getOut_longitude();
        Double radius = 0.0;
        if (database.getAttendanceType() == 0) {
            radius = database.getRadius() * 1609.344;
        }
        String employee = database.getDisplayName();
        String shift = database.getCostcenterName() + ", "+database.getcompany_name();
        String inTime = companyItem.getIntimedetail();
        String outTime = companyItem.getOuttimedetail();
        String inImage = companyItem.getIncapture();
        String outImage = companyItem.getOutcapture();
        // Create and show the dialog.
        MyApplication.AttendanceDeatildialog newFragment = MyApplication.AttendanceDeatildialog.newInstance(date, lat, lng, inlat, inlng, outlat, outlng, radius, employee, shift, inTime, outTime, inImage, outImage);
        newFragment.show(ft, "dialog");
    }

    /**
     * Full-screen detail for one row. Server timestamps are parsed with the ISO pattern that
     * includes milliseconds. Text that does not match, such as the "null" stored for a missing out
     * time, throws ParseException, and that view keeps its layout text.
     */
    public void FullDialog(final CompanyList companyItem) {
        final Dialog dialogg = new Dialog(AttendanceActivity.this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialogg.setContentView(R.layout.attendance_detail);
        TextView txtDate = (TextView) dialogg.findViewById(R.id.date);
        TextView intime = (TextView) dialogg.findViewById(R.id.intime);
        TextView outtime = (TextView) dialogg.findViewById(R.id.outtime);
        ImageView maps = (ImageView) dialogg.findViewById(R.id.map);
        TextView workhours = (TextView) dialogg.findViewById(R.id.workinghours);
        ImageView intimeimage = (ImageView) dialogg.findViewById(R.id.intimeimage);
        ImageView outtimeimage = (ImageView) dialogg.findViewById(R.id.outtimeimg);
        ImageView cancel = (ImageView) dialogg.findViewById(R.id.close);
        TextView shifttime = (TextView) dialogg.findViewById(R.id.shifttime);
        RelativeLayout loc = (RelativeLayout) dialogg.findViewById(R.id.location);
        TextView shiftname = (TextView) dialogg.findViewById(R.id.txt_costcenter);
        TextView txt_intime_remark = (TextView) dialogg.findViewById(R.id.txt_intime_remark);
        TextView txt_outtime_remark = (TextView) dialogg.findViewById(R.id.txt_outtime_remark);
        shiftname.setText(database.getCostcenterName());
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        Date myDate = null;
        String date = null;
        try {
            myDate = spf.parse(companyItem.getIntimedetail());
            SimpleDateFormat newSdf = new SimpleDateFormat("EEEE, dd MMM, yyyy");
            date = newSdf.format(myDate);
            txtDate.setText(date);
        } catch (ParseException e) {
        }
        // finalDate stays null when the in time cannot be parsed; the location area then passes
        // null as the date to showAttendanceDetail.
        final String finalDate = date;
        loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAttendanceDetail(finalDate, companyItem);
            }
        });
        dialogg.setTitle("Custom Dialog");
        SimpleDateFormat spf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        Date myDate1 = null;
        String date1 = null;
        try {
            myDate1 = spf1.parse(companyItem.getIntimedetail());
            SimpleDateFormat newSdf1 = new SimpleDateFormat("hh:mm a");
            date1 = newSdf1.format(myDate1);
            intime.setText(date1);
        } catch (ParseException e) {
        }
        SimpleDateFormat spf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        Date myDate2 = null;
        String date2 = null;
        try {
            myDate2 = spf2.parse(companyItem.getOuttimedetail());
            SimpleDateFormat newSdf2 = new SimpleDateFormat("hh:mm a");
            date2 = newSdf2.format(myDate2);
            outtime.setText(date2);
        } catch (ParseException e) {
        }
        // Glide loads each capture reference into its image view, showing the attprofile drawable
        // until the image arrives.
        RequestOptions requestOptions2 = new RequestOptions();
        requestOptions2.placeholder(R.drawable.attprofile);
        Glide.with(this).load(companyItem.getIncapture()).apply(requestOptions2).into(intimeimage);

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.attprofile);
        Glide.with(this).load(companyItem.getOutcapture()).apply(requestOptions).into(outtimeimage);
        txt_intime_remark.setText("intime_remark: " + companyItem.getIntime_remark());
        txt_outtime_remark.setText("outtime_remark: " + companyItem.getouttime_remarkdetail());
        workhours.setText("Working Hours: " + companyItem.getWorkinghours());
        shifttime.setText(shiftStartTime + " to " + shiftEndTime);
dialogg.show();
        // The close listener is attached right after show. Both run on the UI thread, so no click
        // can be handled in between.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogg.dismiss();

            }
        });
    }

    /**
     * Creates the adapter, the formatters and every view field, so it must run after the shift
     * times are read and before anything touches the views. If the database throws while reading
     * the reference coordinates, latitude and longitude keep 0.0.
     */
    private void inItView() {
        etPickADate = (TextView) findViewById(R.id.et_datePicker);
        etPickADate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromDatePickerDialog.show();
            }
        });

        authToken = database.getAuthToken();
        try {

            latitude = database.getlatitude();
            longitude = database.getlongitude();

        } catch (Exception ignored) {
            ignored.getMessage();
        }
        // calendar, currentDay and the other current-date fields are captured only here, and
        // inItView runs only from onCreate, so they are not refreshed while the activity lives.
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentMonthNumber = currentMonth + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        progressRing = (ColorfulRingProgressView) findViewById(R.id.crpv);
        progressRing.setPercent(0);

        attendanceButton = (Button) findViewById(R.id.btn_attendance);
        weatherIcon = (WeatherIconView) findViewById(R.id.icone);
        weatherIcon.setIconSize(30);
        weatherIcon.setIconColor(Color.WHITE);
        nameText = (TextView) findViewById(R.id.txt_name);
        conditionText = (TextView) findViewById(R.id.txt_text);
        tempText = (TextView) findViewById(R.id.txt_temp);
        chillText = (TextView) findViewById(R.id.txt_chill);
        speedText = (TextView) findViewById(R.id.txt_speed);
        humidityText = (TextView) findViewById(R.id.txt_humidity);
        visibilityText = (TextView) findViewById(R.id.txt_visiblity);
        recordText = (TextView) findViewById(R.id.txt_record);
        hintText = (TextView) findViewById(R.id.txt_hint);
        inTimeText = (TextView) findViewById(R.id.inTime);
        outTimeText = (TextView) findViewById(R.id.outTime);
        // All formatters use the default time zone and locale. isoDateFormatter expects a local
        // date-time with exactly the seconds-plus-milliseconds shape and no zone; text without
        // milliseconds fails to parse.
        isoDateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        timeFormatter = new SimpleDateFormat("hh:mm a");
        dayMonthYearFormatter = new SimpleDateFormat("dd-MM-yyyy");
        monthNumberFormatter = new SimpleDateFormat("MM");
        monthYearFormatter = new SimpleDateFormat("MM-yyyy");

        //background change according to time
        backgroundView = (ImageView) findViewById(R.id.img_background);
        hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours 18 to 23 and 0 to 4 get the night image, hour 13 alone gets wather3, and every
        // other hour keeps the layout's background. So 04:59 is night and 05:00 is not.
        if (hourOfDay >= 18 || hourOfDay < 5) {
            backgroundView.setBackgroundDrawable(getResources().getDrawable(R.drawable.watherbgnight));
        } else if (hourOfDay == 13) {
            backgroundView.setBackgroundDrawable(getResources().getDrawable(R.drawable.wather3));
        }

        try {
            recyclerView = (RecyclerView) findViewById(R.id.attRecyclerview);
            // The adapter wraps the same records list that each fetch clears and refills, so
            // changes appear after notifyDataSetChanged.
            RecyclerView.LayoutManager mLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            adapter = new attendanceAdapter(records, shiftStartTime, shiftEndTime);
            recyclerView.setAdapter(adapter);
            implementRecyclerViewClickListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The touch listener is built once here; onResume attaches it and onPause detaches it. Only
     * rows marked "P" or "HD" open FullDialog, and clicks on other rows do nothing. records.get
     * uses the clicked position, so records must match what the adapter shows.
     */
    private void implementRecyclerViewClickListeners() {

        touchListener = new RecyclerTouchListener(getParent(), recyclerView);
        touchListener.setClickable(new RecyclerTouchListener.OnRowClickListener()  {
            @Override
            public void onRowClicked(View view, int position) {

                final CompanyList companyItem = records.get(position);
                if (companyItem.getDayvalue().equals("P") || companyItem.getDayvalue().equals("HD")) {

                    FullDialog(companyItem);
                }

            }

            @Override
            public void onIndependentViewClicked(View independentView, int position, int i) {

            }
        });
    }

    /**
     * The default zone's id is sent as timeZoneValue in both the records query and the attendance
     * post.
     */
    private void getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        timeZoneId = tz.getID();
    }

    attendanceAdapter adapter;
    /**
     * Zero-based month and full year of the month on show. The pair 0/0 means "not chosen yet",
     * and the first fetch then copies mMonth/mYear into them. Picking January later gives 0 with a
     * real year, so it is not mistaken for the unset state.
     */
    int selectedMonth = 0, selectedYear = 0;
    private String authToken;
    int dayOfWeek;

    /*fetch employee all attendance record*/
    private void employeeAttendanceRecord() {
        // The month goes out zero-based, so viewing March sends month=2. Only a "success" response
        // changes the screen; "error" returns with the loader still up, and any other status does
        // nothing.
        String monthQuery;

        if (selectedMonth == 0 && selectedYear == 0) {
            monthQuery = "&month=" + mMonth + "&year=" + mYear;
            selectedMonth = mMonth;
            selectedYear = mYear;

        } else {
            monthQuery = "&month=" + selectedMonth + "&year=" + selectedYear;
        }
        String url = Constant.fetchAttendanceRecord + companyId + monthQuery + "&timeZoneValue=" + timeZoneId;
        new NetworkRequestCallBack().customRequest(AttendanceActivity.this, url, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("error")) {
                        return;
                    }
                    if (jsonObject.getString("status").equals("success")) {
                        records.clear();
                        // Today is taken from the server's todayDate, not the device clock.
                        // todayMonth is made zero-based so it compares with selectedMonth.
                        Date todayProcessed = isoDateFormatter.parse(jsonObject.getString("todayDate"));
                        todayDate = dayMonthYearFormatter.format(todayProcessed);
                        int todayMonth = Integer.parseInt(monthNumberFormatter.format(todayProcessed)) - 1;
                        todayMonthYear = monthYearFormatter.format(todayProcessed);
                        JSONArray jsonArray = jsonObject.getJSONArray("record");
                        // With no rows, marking IN is offered only when the month being viewed
                        // is the server's current month of the current year.
                        if (jsonArray.length() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            recordText.setVisibility(View.VISIBLE);
                            try {
                                // Viewing another month with no rows shows "!" and a disabled
                                // button. An exception in this check falls back to offering IN.
                                if (selectedMonth == todayMonth && selectedYear == Integer.parseInt(yearFormatter.format(todayProcessed))) {
                                    attendanceButton.setEnabled(true);
                                    attendanceDirection = "in";
                                    hintText.setText("IN");
                                    attendanceButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.circleblue));

                                } else {
                                    attendanceButton.setEnabled(false);
                                    hintText.setText("!");
                                    progressRing.setPercent(0);
                                    attendanceButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.circleblue));
                                }
                            } catch (Exception exp) {
                                exp.printStackTrace();
                                attendanceButton.setEnabled(true);
                                attendanceDirection = "in";
                                hintText.setText("IN");
                                attendanceButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.circleblue));
                            }
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            recordText.setVisibility(View.GONE);
                            String time;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                CompanyList companyItem = new CompanyList();
                                // intime is parsed with no guard. A row without it, or with text
                                // that does not parse, throws out of the loop into the outer
                                // catch. That skips notifyDataSetChanged, the weather call and the
                                // loader dismissal, leaving records partly filled.
                                Date intimeDateProcessed = isoDateFormatter.parse(object.getString("intime"));
                                Date outtimeDateProcessed = null;
                                Date dataProcessed = null;
                                // org.json's getString turns a JSON null into the text "null",
                                // which is why missing values are compared with that string here
                                // and below.
                                if (!object.getString("outtime").equals("null")) {
                                    outtimeDateProcessed = isoDateFormatter.parse(object.getString("outtime"));
                                    companyItem.setOuttime(timeFormatter.format(outtimeDateProcessed));
                                }
                                // The row's date starts from intime. A timedata field, when
                                // present, overrides it below, and rowDate, rowMonthYear and the
                                // displayed date all use the result.
                                try {
                                    if (object.has("intime")) {
                                        dataProcessed = isoDateFormatter.parse(object.getString("intime"));
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (object.has("timedata")) {
                                        dataProcessed = isoDateFormatter.parse(object.getString("timedata"));
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (object.has("display_name")) {
                                    companyItem.setDisplay_name(object.getString("display_name"));
                                }
                                if (object.has("intime")) {
                                    companyItem.setIntimedetail(object.getString("intime"));
                                }
                                if (object.has("outtime")){
                                    companyItem.setOuttimedetail(object.getString("outtime"));
                                }
                                if (object.has("intime_remark")){
                                    companyItem.setintime_remarkdetail(object.getString("intime_remark"));
                                }
                                if (object.has("outtime_remark")){
                                    companyItem.setouttime_remarkdetail(object.getString("outtime_remark"));
                                }
                                if (object.has("newworkhours")){
                                    companyItem.setWorkinghours(object.getString("newworkhours"));
                                }
                                if (object.has("in_capture")){
                                    companyItem.setIncapture(object.getString("in_capture"));
                                }
                                if (object.has("out_capture")){
                                    companyItem.setOutcapture(object.getString("out_capture"));
                                }
                                // Coordinates are copied only when the key exists and is not JSON
                                // null; otherwise those CompanyList fields are left unset.
                                if (object.has("in_latitude") && object.getString("in_latitude") != null && !object.getString("in_latitude").equals("null")) {
                                    companyItem.setIn_latitude(object.getDouble("in_latitude"));
                                }
                                if (object.has("in_longitude") && object.getString("in_longitude") != null && !object.getString("in_longitude").equals("null")) {
                                    companyItem.setIn_longitude(object.getDouble("in_longitude"));
                                }
                                if (object.has("out_latitude") && object.getString("out_latitude") != null && !object.getString("out_latitude").equals("null")) {
                                    companyItem.setOut_latitude(object.getDouble("out_latitude"));
                                }
                                if (object.has("out_longitude") && object.getString("out_longitude") != null && !object.getString("out_longitude").equals("null")) {
                                    companyItem.setOut_longitude(object.getDouble("out_longitude"));
                                }

                                // rowDate (dd-MM-yyyy) picks out today's row. rowMonthYear (MM-yyyy)
                                // tells whether an older row falls in the current month.
                                String rowDate = dayMonthYearFormatter.format(dataProcessed);
                                String rowMonthYear = monthYearFormatter.format(dataProcessed);
                                // Today's row decides the button. With no out photo yet it
                                // switches to OUT, sets the ring to 50 and shows the in time. With
                                // an out photo the day is complete: the ring goes to 100 and the
                                // button is disabled.
                                if (rowDate.equals(todayDate)) {
                                    if (object.getString("out_capture").equals("null")) {
                                        attendanceButton.setEnabled(true);
                                        hintText.setText("Out");
                                        attendanceDirection = "out";
                                        attendanceButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.circlegreen));
                                        progressRing.setPercent(50);
                                        companyItem.setIntime(timeFormatter.format(intimeDateProcessed));
                                        inTimeText.setText(timeFormatter.format(intimeDateProcessed));
                                        companyItem.setOuttime("N/A");
                                    } else {
                                        // getString throws instead of returning null, so this
                                        // branch runs whenever both capture keys exist; a missing
                                        // key ends the whole parse in the outer catch.
                                        if (object.getString("out_capture") != null && object.getString("in_capture") != null) {
                                            progressRing.setPercent(100);
                                            hintText.setText("Complete!");
                                            attendanceDirection = "out";
                                            progressRing.setVisibility(View.VISIBLE);
                                            inTimeText.setText(timeFormatter.format(intimeDateProcessed));
                                            if (object.getString("out_capture") != null) {
                                                outTimeText.setText(timeFormatter.format(outtimeDateProcessed));
                                            }
                                            attendanceButton.setEnabled(false);
                                            companyItem.setIntime(timeFormatter.format(intimeDateProcessed));
                                        } else {
                                            hintText.setText("!");
                                            attendanceButton.setEnabled(false);
                                        }
                                    }
                                } else {
                                    // When a row is not today's, only the first row in the
                                    // server's order sets the button. In the current month that
                                    // means a new day, so IN is offered; in any other month the
                                    // button is disabled and shows Complete!. A later row that
                                    // matches today is handled afterwards and overrides this.
                                    if (i == 0) {
                                        if(rowMonthYear.equals(todayMonthYear)){
                                            if (jsonArray.getJSONObject(i).getString("out_capture").equals("null") && jsonArray.getJSONObject(i).getString("outtime").equals("null")) {
                                                companyItem.setOuttime("N/A");
                                            }
                                            attendanceButton.setEnabled(true);
                                            attendanceDirection = "in";
                                            hintText.setText("IN");
                                            progressRing.setPercent(0);
                                            attendanceButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.circleblue));
                                        }else{
                                            attendanceButton.setEnabled(false);
                                            progressRing.setPercent(100);
                                            hintText.setText("Complete!");
                                            attendanceButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.circleblue));
                                        }
                                        time = timeFormatter.format(intimeDateProcessed);
                                        companyItem.setIntime(time);
                                    } else {
                                        if (object.getString("in_capture") != null) {
                                            time = timeFormatter.format(intimeDateProcessed);
                                            companyItem.setIntime(time);
                                        }
                                    }
                                }
                                // The displayed date comes from timedata when present, else from
                                // intime, formatted as a two-digit day, short month name and
                                // four-digit year.
                                String date = new SimpleDateFormat("dd MMM yyyy").format(dataProcessed);
                                companyItem.setDate(date);
                                // Work hours are set only when both intime_remark and newworkhours
                                // exist; a JSON null becomes "0".
                                if (object.has("intime_remark")&& object.has("newworkhours")){
                                    if (object.getString("newworkhours").equals("null")){
                                        companyItem.setWork("0");
                                    } else {
                                        companyItem.setWork(object.getString("newworkhours"));
                                        }
                                }
                                // The day value is handled after the direction logic, so leave
                                // (L), absent (A) and holiday (H) on today's row override it and
                                // disable the button. HD on today's row sets the direction to
                                // "inhd" before the in photo or "outhd" before the out photo, but
                                // keeps the enabled state set above. dayvalue is read unguarded,
                                // and any value outside L, P, A, HD, HL, H and WO leaves the
                                // item's day value, colour and visibility unset.
                                if (object.getString("dayvalue").equals("L")) {
                                    if (rowDate.equals(todayDate)) {
                                        progressRing.setPercent(0);
                                        hintText.setText("L");
                                        attendanceButton.setEnabled(false);
                                        new SweetAlertDialog(AttendanceActivity.this, SweetAlertDialog.WARNING_TYPE)
                                                .setTitleText("Leave!")
                                                .setContentText("Today you are on leave")
                                                .setConfirmText("Done")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    }
                                    companyItem.setDayvalue("L");
                                    // L and A share one text colour and pass View.GONE to the
                                    // item. P gets its own colour and View.VISIBLE, which
                                    // FullDialog's click filter also relies on.
                                    companyItem.setTextColor(Color.parseColor("#ff0000"));
                                    companyItem.setVisiblity(View.GONE);
                                } else if (object.getString("dayvalue").equals("P")) {
                                    companyItem.setDayvalue("P");
                                    companyItem.setTextColor(Color.parseColor("#008000"));
                                    companyItem.setVisiblity(View.VISIBLE);
                                } else if (object.getString("dayvalue").equals("A")) {
                                    if (rowDate.equals(todayDate)) {
                                        progressRing.setPercent(0);
                                        hintText.setText("A");
                                        attendanceButton.setEnabled(false);
                                        new SweetAlertDialog(AttendanceActivity.this, SweetAlertDialog.WARNING_TYPE)
                                                .setTitleText("Absent!")
                                                .setContentText("Today is your absent")
                                                .setConfirmText("Done")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    }
                                    companyItem.setDayvalue("A");
                                    companyItem.setTextColor(Color.parseColor("#ff0000"));
                                    companyItem.setVisiblity(View.GONE);
                                } else if (object.getString("dayvalue").equals("HD")) {
                                    if (rowDate.equals(todayDate)) {
                                        // Both capture keys are read unguarded here. With both
                                        // photos present neither branch runs, and the direction
                                        // set earlier stays.
                                        if (object.getString("in_capture").equals("null")){
                                            progressRing.setPercent(0);
                                            hintText.setText("In");
                                            attendanceButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.circleblue));
                                            attendanceDirection = "inhd";
                                        }else if (object.getString("out_capture").equals("null")) {
                                            hintText.setText("Out");
                                            attendanceDirection = "outhd";
                                        }
                                        companyItem.setDayvalue("HD");
                                    }
                                    companyItem.setDayvalue("HD");
                                    companyItem.setTextColor(Color.parseColor("#232f79"));
                                    companyItem.setVisiblity(View.VISIBLE);
                                } else if (object.getString("dayvalue").equals("HL")) {
                                    companyItem.setDayvalue("HL");
                                    companyItem.setTextColor(Color.parseColor("#232f79"));
                                    companyItem.setVisiblity(View.VISIBLE);
                                } else if (object.getString("dayvalue").equals("H")) {
                                    if (rowDate.equals(todayDate)) {
                                        progressRing.setPercent(0);
                                        hintText.setText("H");
                                        attendanceButton.setEnabled(false);
                                    }
                                    companyItem.setDayvalue("H");
                                    companyItem.setTextColor(Color.parseColor("#232f79"));
                                    companyItem.setVisiblity(View.GONE);
                                } else if (object.getString("dayvalue").equals("WO")) {
                                    companyItem.setDayvalue("WO");
                                    companyItem.setTextColor(Color.parseColor("#232f79"));
                                    companyItem.setVisiblity(View.GONE);
                                }
                                // intime_remark is read without a has() check, so every row must
                                // carry it; a JSON null becomes an empty string. Any time still
                                // unset after the branches shows N/A.
                                companyItem.setIntime_remark(object.getString("intime_remark").equals("null") ? "" : object.getString("intime_remark"));
                                if (companyItem.getIntime() == null) {
                                    companyItem.setIntime("N/A");
                                }
                                if (companyItem.getOuttime() == null) {
                                    companyItem.setOuttime("N/A");
                                }
                                records.add(companyItem);
                            }
                        }
                        // The adapter is notified once, after the whole month is rebuilt.
                        // watherInfo runs only after a successful parse, so the weather panel
                        // fills only once records load.
                        adapter.notifyDataSetChanged();
                        watherInfo();

                        ///to stop progress loader
                        try {
                            // Any exception from dismiss is caught and logged, so the parsed
                            // result stands.
                            loader.dismiss();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Only failures with no HTTP response, such as no connection or a timeout, open
                // the no-internet dialog. Errors that carry a server response are dropped
                // silently.
                if (error.networkResponse == null) {
                    MyApplication.noInternetDialog(AttendanceActivity.this);
                }
            }
        });
    }


    /* take the attendance photo */

    private void cameraFunction() {
        // The toast shows the direction about to be posted. cameraMode 1 asks the system capture
        // intent for the front camera through the CAMERA_FACING extra. Otherwise this app's Camera
        // activity is started on SDK M and above, and Camera2 below it. All of them use
        // CAMERA_REQUEST, so onActivityResult treats them alike.
        Intent cameraIntent = null;
        Toast.makeText(this, attendanceDirection, Toast.LENGTH_LONG).show();
        if (cameraMode == 1) {
            cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cameraIntent = new Intent(this, Camera.class);
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                cameraIntent = new Intent(this, Camera2.class);
            }
        }
        if (cameraIntent != null) {
            startActivityForResult(cameraIntent, CAMERA_REQUEST);
        }
    }

    /**
     * Only RESULT_OK from the camera continues. In mode 1 the small "data" thumbnail is
     * JPEG-encoded at quality 100 and Base64.DEFAULT-encoded, which wraps lines, into the static
     * encodedImage. Other modes leave encodedImage as it is, so attempAttendance posts whatever it
     * already holds. Other request codes, such as the GPS prompt's 100, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMERA_REQUEST:
                if (resultCode == RESULT_OK) {
                    if (cameraMode == 1) {
                        Bitmap photo = (Bitmap) data.getExtras().get("data");
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] byteArray = stream.toByteArray();
                        encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    }
                    attempAttendance();
                }
                break;
        }
    }

    //////////////////////Distnace formula ////////////////////////
    public double distance(double lat1, double lon1, double lat2, double lon2) {
        // Haversine great-circle distance with a mean earth radius of 3958.75, so the result is in
        // miles. For two points 0.01° of latitude apart on one meridian: dLat = 0.000174533 rad, a
        // ≈ 7.615e-9 and c ≈ 0.000174533, giving about 0.691 miles.
        double earthRadius = 3958.75;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lon2 - lon1);
        double sindLat = Math.sin(dLat / 2);
        double sindLng = Math.sin(dLng / 2);
        double a = Math.pow(sindLat, 2) + Math.pow(sindLng, 2)
                * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double dist = earthRadius * c;
        return dist;
    }

    //////////// report an out-of-location attempt over the socket //////////////
    private void sendFaultyRequest(double latitude, double longitude) {
        // Reports a refused mark. Location updates are restarted so a fix may arrive before the
        // next try, and the shared socket is connected if needed. A "post" event then carries the
        // url /outOfLocation with the bearer token, the device id, the login id and the given
        // point (0.0, 0.0 when no fix existed). The ack does nothing. The warning appears even if
        // building the JSON failed, and its button opens showMapDialog.
        JSONObject data;
        try {
            startGPSLocation();
            if (socket == null) {
                socket = SocketSingleton.getInstance().getSocket();
            }
            if (!socket.connected()) {
                socket.connect();
            }
            JSONObject jsonData = new JSONObject();
            data = new JSONObject();
            jsonData.put("url", "/outOfLocation");
            data.put("authorization", "Bearer " + authToken);
            data.put("SSID", MyApplication.getAndroid_id());
            data.put("login_id", loginId);
            data.put("latitude", latitude);
            data.put("longitude", longitude);
            jsonData.put("data", data);
            socket.emit("post", jsonData, new Ack() {
                @Override
                public void call(Object... args) {
                }
            });
        } catch (JSONException e) {

            e.printStackTrace();
        }
        new SweetAlertDialog(AttendanceActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Out of location")
                .setContentText("pleasse check your location here")
                .setConfirmText("Show in map")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();

                        showMapDialog();
                    }
                })
                .show();
    }


    /**
     * Posts one mark. A present fix refreshes currentLatitude/currentLongitude; otherwise the
     * values set in cameraEventByLatLong stay. datetime is the device's local time as yyyy-MM-dd
     * HH:mm:ss, sent with timeZoneValue, and the ids and coordinates go as strings. A
     * JSONException while filling the object is logged, and the partly filled object is still
     * posted.
     */
    private void attempAttendance() {
        if (currentLocation != null) {
            currentLongitude = currentLocation.getLongitude();
            currentLatitude = currentLocation.getLatitude();
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String todayDate = formatter.format(new Date().getTime());
        JSONObject info = new JSONObject();
        try {
            info.put("usercompany_id", String.valueOf(companyId));
            info.put("direction", attendanceDirection);
            info.put("datetime", todayDate);
            info.put("body", encodedImage);
            info.put("user_id", String.valueOf(database.getUserId()));
            info.put("timeZoneValue", timeZoneId);
            info.put("latitude", currentLatitude + "");
            info.put("longitude", currentLongitude + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new NetworkRequestCallBack().custom(Constant.attendanceUserProcess, Request.Method.POST, info, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("uploadAttendance", "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On success the server's message is shown and the records are fetched again,
                    // which recomputes the button and the direction. Any other status shows the
                    // status text itself. A JSONException skips the message, but the progress
                    // dialog is still closed below.
                    if (jsonObject.getString("status").equals("success")) {
                        String myMessage = jsonObject.getString("message");
                        showSuccess("", myMessage);
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                employeeAttendanceRecord();
                            }
                        }, 1000);
                    } else {
                        String myMessage = jsonObject.getString("status");
                        show("", myMessage);
                    }
                    loader.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // onResume re-reads network state and adds the row touch listener to the
                // RecyclerView again.
                onResume();
            }

            @Override
            public void onError(VolleyError error) {
                // Any network failure hides the progress dialog and shows a retry message. The
                // button state and encodedImage are unchanged, so another tap can retry.
                Log.e(TAG, "onErrorResponse: " + error.getMessage());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                show("", "Unable to mark attendance. Please try again.");
            }
        });
    }

    /*temperature unit used in the weather query*/
    private String getTemperatureUnit() {
        // The unit is always C, so the weather query asks with u='c'.
        return "C";
    }

    /*for get City according to current location*/
    private void watherInfo() {
        ///for current location
        double lat = 0;
        // The city is looked up from, in order: the device fix saved by cameraEventByLatLong or
        // attempAttendance, else the best last-known provider fix, else the stored reference point
        // whenever neither gave a non-zero latitude.
        double lng = 0;
        if (currentLatitude == 0) {
            Location currentLocation1 = getLastKnownLocation();
            if (currentLocation1 != null) {
                lat = currentLocation1.getLatitude();
                lng = currentLocation1.getLongitude();
            }
        } else {
            lat = currentLatitude;
            lng = currentLongitude;
        }
        try {
            if (lat != 0) {
                // Geocoder runs synchronously on the UI thread. If it throws IOException, city
                // keeps its previous value, which starts as an empty string.
                addresses = geocoder.getFromLocation(lat, lng, 1);
            } else {
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            }
            if (!addresses.isEmpty()) {
                if (addresses.size() > 0) {
                    city = (addresses.get(0).getLocality());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The city goes into the quoted text of a query that resolves it to a place and asks for
        // that place's forecast. Uri.encode makes the whole query fit the q parameter, and json is
        // requested.
        String query = String.format("select * from weather.forecast where woeid in (select woeid from geo.places(1) where text=\"%s\") and u='" + (getTemperatureUnit().equalsIgnoreCase("f") ? "f" : "c") + "'", city);
        String endpoint = String.format(com.rensatra.android.sara.Constant.Constant.host("https://query.yahooapis.com/v1/public/yql") + "?q=%s&format=json", Uri.encode(query));
        new NetworkRequestCallBack().basicRequest(endpoint, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject data;
                try {
                    data = new JSONObject(response);
                    JSONObject channel = data.getJSONObject("query");
                    // A count of 0 means the place was not found, and every weather field keeps
                    // its previous text. A missing key further on throws JSONException and leaves
                    // only the fields set before it.
                    if (channel.getInt("count") == 0) {
                        return;
                    }

                    JSONObject results = channel.getJSONObject("results");
                    JSONObject info = results.getJSONObject("channel");
                    JSONObject location = info.getJSONObject("location");
                    String cityValue = location.getString("city");
                    String region = location.getString("region");
                    nameText.setText(cityValue + region);
                    JSONObject item = info.getJSONObject("item");
                    JSONObject condition = item.getJSONObject("condition");
                    String conditionName = condition.getString("text");
                    // Exact condition strings pick an icon, and any unlisted condition gets
                    // wi_sunrise.
                    if (conditionName.equals("Cloudy")) {
                        weatherIcon.setIconResource(getString(R.string.wi_wu_cloudy));
                    } else if (conditionName.equals("Mostly Cloudy")) {
                        weatherIcon.setIconResource(getString(R.string.wi_wu_mostlycloudy));
                    } else if (conditionName.equals("Partly Cloudy")) {
                        weatherIcon.setIconResource(getString(R.string.wi_wu_partlycloudy));
                    } else if (conditionName.equals("Rain")) {
                        weatherIcon.setIconResource(getString(R.string.wi_wu_rain));
                    } else if (conditionName.equals("Scattered Showers")) {
                        weatherIcon.setIconResource(getString(R.string.wi_showers));
                    } else if (conditionName.equals("Thunderstorms") || conditionName.equals("Scattered Thunderstorms")) {
                        weatherIcon.setIconResource(getString(R.string.wi_thunderstorm));
                    } else if (conditionName.equals("Breezy")) {
                        weatherIcon.setIconResource(getString(R.string.wi_windy));
                    } else if (conditionName.equals("Sunny")) {
                        weatherIcon.setIconResource(getString(R.string.wi_wu_sunny));
                    } else if (conditionName.equals("Mostly Sunny")) {
                        weatherIcon.setIconResource(getString(R.string.wi_wu_mostlysunny));
                    } else if (conditionName.equals("Clear")) {
                        weatherIcon.setIconResource(getString(R.string.wi_wu_clear));
                    } else if (conditionName.equals("Brush")) {
                        weatherIcon.setIconResource(getString(R.string.brush));
                    } else {
                        weatherIcon.setIconResource(getString(R.string.wi_sunrise));
                    }
                    conditionText.setText(conditionName);
                    String temp = condition.getString("temp");
                    tempText.setText(temp + "\u00b0");

                    JSONObject wind = info.getJSONObject("wind");
                    String chill = wind.getString("chill");
                    chillText.setText(chill);
                    String speed = wind.getString("speed");
                    // The labels add fixed unit strings; the numbers are shown as the service
                    // sends them.
                    speedText.setText(speed + "km/h");

                    JSONObject atmosphere = info.getJSONObject("atmosphere");
                    String humidity = atmosphere.getString("humidity");
                    humidityText.setText(humidity + "%");
                    String visibility = atmosphere.getString("visibility");
                    visibilityText.setText(visibility + "km");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Runs on every return to the screen, and is also called directly from updateDateStrings and
     * attempAttendance. It attaches the row touch listener, refreshes isInternetActive and, when
     * Play services are missing, offers to install them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        recyclerView.addOnItemTouchListener(touchListener);
        isInternetActive = NetworkInfo.isNetworkAvailable(AttendanceActivity.this);

        if (!isGooglePlayServicesAvailable(AttendanceActivity.this)) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(AttendanceActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(AttendanceActivity.this);
            }
            builder.setMessage("This app won't run unless you install Google Play services");
            builder.setTitle("Google play service not available");
            builder.setPositiveButton("INSTALL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The market: link opens a store app; if no app handles it, the same
                        // package page is opened in a browser.
                        Uri uri = Uri.parse("market://details?id=" + "com.google.android.gms");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
                    }
                }
            });
            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the row touch listener that onResume adds.
        recyclerView.removeOnItemTouchListener(touchListener);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Location updates stop whenever another activity covers this screen, including the
        // camera. onStart does not restart them; only startGPSLocation does, when reached again
        // through locationPermission or sendFaultyRequest.
        stopGPSLocation();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onStart() {
        super.onStart();
        // Turns on AppCompat's support for vector drawables referenced from resources; this is a
        // process-wide static switch.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    //////////  GoogleApiClient Methods /////////
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * The connection callbacks do nothing; the client is needed only by the settings check in
     * enableLoc.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Handles a settings result the same way as the callback in enableLoc, except that SUCCESS
     * shows no toast.
     */
    @Override
    public void onResult(@NonNull Result result) {
        final Status status = result.getStatus();
        int statusCode = status.getStatusCode();
        switch (statusCode) {
            case LocationSettingsStatusCodes.SUCCESS:
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // Show the dialog by calling startResolutionForResult()

                    status.startResolutionForResult(this, gpsRequestCode);

                } catch (IntentSender.SendIntentException e) {
                }
                break;
        }
    }

    /* for start Gps location*/
    private void startGPSLocation() {
        // Removing the earlier callback first keeps a single registration when this is called
        // repeatedly from onCreate, locationPermission and sendFaultyRequest. Without fine or
        // coarse permission it returns with no callback registered.
        if (mLocationCallback != null) {
            stopGPSLocation();
        }
        fusedLocationProviderClient=LocationServices.getFusedLocationProviderClient(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return;
        }
      mLocationCallback=new LocationCallback(){
            @Override
            public void onLocationResult(LocationResult locationResult) {

                // A batch may hold several fixes, ordered oldest to newest, so the loop leaves the
                // newest in currentLocation. Delivery is on the main looper, so the field is
                // written only on the UI thread.
                for (Location location : locationResult.getLocations()) {
                    currentLocation=location;


                }


            }
        };
        fusedLocationProviderClient.requestLocationUpdates(locationRequest,mLocationCallback, Looper.getMainLooper());
    }

    /*stop get gps location*/
    private void stopGPSLocation() {
        // Runs only if the client was created, that is, once startGPSLocation has run at least
        // once; the current callback is the one removed.
        if (fusedLocationProviderClient != null) {
            fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        }
    }

    /*layout manager that ignores index errors while laying out children*/
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {
        /**
         * The superclass receives only the context, so its one-argument constructor's vertical,
         * non-reversed layout applies.
         */
        WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context);

        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // records is cleared and refilled in place before notifyDataSetChanged. An
            // IndexOutOfBoundsException thrown during layout ends that pass without crashing the
            // screen.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
            }
        }
    }

    /**
     * Warning-style alert used for server status texts and failure messages; its confirm button
     * only dismisses it.
     */
    public void show(String title, String meg) {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(meg)
                .setConfirmText("ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Success-style alert with the same single dismiss button, used for the server's success
     * message after a mark.
     */
    public void showSuccess(String title, String meg) {
        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(title)
                .setContentText(meg)
                .setConfirmText("ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                })
                .show();
    }
}
