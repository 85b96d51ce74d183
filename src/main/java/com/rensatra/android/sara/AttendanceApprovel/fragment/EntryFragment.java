/*
 * Shows one day's attendance rows, loaded from the server into the static companyList, in a mode
 * set by the "state" argument: 2 approves or rejects rows, while 1, 3 and 4 set day status, times
 * and remarks and save them, with 3 and 4 using a shift and 4 also removing records. The static
 * adapter, companyList, filtered, pos, Chour, Cminute and timeState let the static Timepicker
 * write a picked time into the row at pos. Setup needs a location permission and reruns from
 * onResume once it is granted. checkGPSpermisison starts a chain through getDirection, the camera
 * and attempAttendance that marks the user's own attendance with a photo and location.
 */
package com.rensatra.android.sara.AttendanceApprovel.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rensatra.android.sara.AttendanceApprovel.TextCallBackListener;
import com.rensatra.android.sara.AttendanceApprovel.adapter.AttendanceApprovelAdapter;
import com.rensatra.android.sara.CustomWidgets.utils.ProgressDialogloader;
import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.RecyclerTuches.RecyclerTouchListener;
import com.rensatra.android.sara.SaraUtils.StringUtil;
import com.rensatra.android.sara.hr.constant.Constant;
import com.rensatra.android.sara.hr.model.CompanyList;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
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

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TextCallBackListener so the adapter can push typed remark text back into the row
 * models. The GoogleApiClient connection callbacks do no work; the client is only needed by
 * enableLoc for the location settings check.
 */
public class EntryFragment extends Fragment implements TextCallBackListener, GoogleApiClient.ConnectionCallbacks {
    /**
     * Request code that openCamera passes to startActivityForResult and that onActivityResult
     * matches before reading the photo.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Static so the static Timepicker can reach the rows and refresh the list; inItView replaces
     * it with a new adapter each time setup runs.
     */
    public static AttendanceApprovelAdapter adapter;
    /**
     * Row index the Timepicker writes to, set just before the picker is shown; it indexes the
     * filtered adapter list or companyList depending on filtered.
     */
    public static int pos;
    /**
     * Set by getDirection: true when the server's direction is "holiday", false for any other
     * direction.
     */
    Boolean isHoliday = true;
    /**
     * Same value as the request code PermissionDialogClickListener passes when it asks for fine
     * location.
     */
    private final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1000;
    /**
     * True while the search box holds non-blank text; every position lookup uses it to choose
     * between adapter.companyLists, the filtered rows on screen, and the full companyList.
     */
    public static Boolean filtered = false;

    /**
     * Assigned in inItView with the JSON timestamp pattern.
     */
    public static SimpleDateFormat sourceFormat;

    /**
     * Cost center coordinates taken in getEntry from the last row that carried non-null values;
     * they stay null if no row has them and are handed to the location detail dialog.
     */
    Double costCenterLatObj, costCenterLngObj;

    /**
     * Holds the Timepicker instance most recently shown for an in or out time.
     */
    DialogFragment timepickerFragment;
    /**
     * The in and out time fields below are staging values filled by the Done handler and then
     * passed to updateEntry; for leave and absent rows every one of them is set to 0 or "0".
     */
    String inTimeRemark;
    String outTimeRemark;
    int month;
    int year;
    int day;
    public int inTimeHours;
    public String inTimeMunite;
    public String inTimeStatus;
    public int outTimeHours;
    public String outTimeMunite;

    /**
     * Parses server time strings; DateFormat.parse stops once the pattern is matched, so
     * "09:05:00" reads as 09:05 and the seconds are ignored.
     */
    public static SimpleDateFormat timeDataHours;
    public String outTimeStatus;
    /**
     * Chour and Cminute are the 24-hour start values for the Timepicker, taken from the row before
     * it is shown.
     */
    public static int Cminute;
    public static int Chour;
    /**
     * Tells Timepicker.seTime which time to write: 1 for the in time, 2 for the out time; any
     * other value leaves the row unchanged.
     */
    public static int timeState;


    TextViewRegularSophiaFont currentDateText;
    TextViewRegularSophiaFont companyNameText;
    TextView recordText;
    /**
     * Full row list shared with the adapter and the Timepicker; getEntry clears it and refills it
     * from the server on each load.
     */
    public static List<CompanyList> companyList = new ArrayList<>();
    String currentDate;
    /**
     * Copies of the month, year and day arguments, used for the adapter's day label and by
     * getDirection.
     */
    int monthArg, yearArg, dayArg;
    ProgressDialogloader loader;
    protected LocationRequest locationRequest;
    LocationSettingsRequest.Builder locationSettingsBuilder;
    PendingResult<LocationSettingsResult> settingsResult;
    GoogleApiClient googleApiClient;
    private double gpsLat;
    private double gpsLng;
    /**
     * Mode read from the "state" argument in inItView; 0 until then, and no branch in this class
     * handles 0.
     */
    int state;
    ProgressDialog progressDialog;
    /**
     * Set by checkGPSpermisison and sent by getDirection and attempAttendance.
     */
    int userId;
    int userCompanyId;

    /**
     * startTime, endTime and halfTime come from costCenterShiftTime for states 3 and 4 and stay
     * null until that request returns.
     */
    String startTime;
    String endTime;
    String shiftHalfTime;
    String halfTime;
    String recordId;
    /**
     * Written as a side effect by getHours and getAm_Pm; each call leaves it at "am" or "pm" for
     * the hour it was given.
     */
    String amPm = "am";
    /**
     * appDatabase is assigned in onResume and read by getDirection; database is assigned in
     * onViewCreated and used everywhere else.
     */
    Database appDatabase;
    Database database;
    String authToken;
    String requestUrl;
    int shiftId;
    RecyclerView recyclerView;
    /**
     * Row view whose menu button was last tapped; MyMenuItemClickListener shows that row's remark
     * layout after a menu choice.
     */
    View rowView;
    /**
     * Last fix delivered by the location callback; null until the first update arrives and kept
     * across later requests.
     */
    private Location location;
    private LocationManager locationManager;
    private FusedLocationProviderClient fusedLocationProviderClient;
    RecyclerTouchListener touchListener;
    String dayValue;
    private LocationCallback mLocationCallback;

    /**
     * The dialog built by Timepicker.onCreateDialog, kept statically.
     */
    public static TimePickerDialog timePickerDialog;

    /**
     * Loaded from appDatabase in getDirection and compared with the GPS fix.
     */
    double costCenterLongitude, costCenterLatitude;
    /**
     * Direction reported by the server in getDirection and sent with the photo in
     * attempAttendance; empty until getDirection succeeds.
     */
    private String direction = "";
    private String message;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public EntryFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_entry, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches the row touch listener while paused; onResume registers it again.
        if (recyclerView != null) recyclerView.removeOnItemTouchListener(touchListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the location updates started by startGPSLocation so the callback is not kept after
        // the fragment is destroyed.
        if (fusedLocationProviderClient != null && mLocationCallback != null)
            fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
    }


    /**
     * Without location onViewCreated skips the setup and leaves recyclerView and touchListener
     * null; the setup then runs here once the permission is granted.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView == null) {
            // Only fine location is checked here; passing getView() and a null bundle repeats the
            // whole onViewCreated setup, including the first entry load.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                onViewCreated(getView(), null);
            return;
        }
        // getDirection reads the cost center position and radius from appDatabase, so this
        // assignment must run before the attendance chain reaches it.
        appDatabase = MyApplication.getmDatabase();
        // adds the listeners again; getEntry calls this on every load, so the listener is taken
        // off first and stays registered once
        recyclerView.removeOnItemTouchListener(touchListener);
        recyclerView.addOnItemTouchListener(touchListener);
        // Clearing runs before the old watcher is removed, so if text was present the old watcher
        // filters with "" and sets filtered to false; because getEntry's success calls onResume,
        // every reload resets the search and row positions index companyList again.
        searchText.setText("");

        // The search field becomes focusable only once touched; returning false lets the EditText
        // handle the touch as usual.
        searchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchText.setFocusable(true);
                searchText.setFocusableInTouchMode(true);
                return false;
            }
        });
        // Removing the previous watcher keeps repeated onResume calls from stacking several
        // watchers on the same field.
        searchText.removeTextChangedListener(searchWatcher);
        searchText.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    // The lowercased query goes to the adapter's filter; filtered becomes true for
                    // any non-blank text, and exceptions from the filter call are swallowed.
                    CharSequence search = s.toString().toLowerCase();
                    adapter.getFilter().filter(search);
                    if (s.toString().trim().equals("")) {
                        filtered = false;
                    } else {
                        filtered = true;
                    }
                } catch (Exception ignore) {
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void afterTextChanged(Editable s) {


            }
        });


    }

    /**
     * Search box that lives in the host activity's layout rather than in this fragment's view.
     */
    public EditText searchText;
    /**
     * Kept so onResume can remove the exact watcher it added earlier.
     */
    private TextWatcher searchWatcher;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The search box is looked up in the activity, so the host activity must contain
        // R.id.searchEmployee.
        searchText = (EditText) getActivity().findViewById(R.id.searchEmployee);
        searchText.setVisibility(View.VISIBLE);
        database = MyApplication.getmDatabase();
        // Read once here and sent as the Bearer token by every request this class builds itself.
        authToken = database.getAuthToken();

        // Created once per view setup; getEntry shows it while loading and each response path
        // dismisses it.
        loader = new ProgressDialogloader();
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Without either location permission the rest of setup is skipped and location is asked
        // for; onResume runs the setup once it is granted.
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showGpsEnableDialog();
            return;
        }

        // The month is shown as month + 1 elsewhere, so the argument is zero-based (0 is shown as
        // 1); the raw value is what goes into the request URLs.
        month = getArguments().getInt("month", 0);
        year = getArguments().getInt("year", 0);
        day = getArguments().getInt("day", 0);
        // States 3 and 4 fetch the shift's start, end and half time first; the request is
        // asynchronous, so getEntry below can parse rows before startTime and endTime are set.
        if (getArguments().getInt("state", 0) == 3 || getArguments().getInt("state", 0) == 4) {
            costCenterShiftTime();
        }

        // inItView must run first: getEntry reads state and adapter, and the click setup needs
        // recyclerView; the touch listener built here is attached later by onResume.
        inItView(view);
        getEntry();
        implementRecyclerViewClickListeners();


        // Built only when missing, so a rerun of setup reuses the connected client that enableLoc
        // needs.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(getContext())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            Toast.makeText(getActivity(), "Failed to connect google play service", Toast.LENGTH_SHORT).show();
                        }
                    }).build();
            googleApiClient.connect();
        }

        // One request object serves both the settings check in enableLoc and the updates started
        // in startGPSLocation.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(10 * 1000);// 10 seconds, in milliseconds
        //Setting location request object
        locationSettingsBuilder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        // Asks for the location settings dialog to be shown whenever the check finds a setting to
        // resolve.
        locationSettingsBuilder.setAlwaysShow(true);


    }

    /**
     * Asks for fine location: agree requests it, disagree only closes the dialog.
     */
    private void showGpsEnableDialog() {
        Dialog permissionDialog = new Dialog(getActivity());
        // The title feature must be requested before setContentView, otherwise the window throws.
        permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        permissionDialog.setContentView(R.layout.dialog_gps_enable);
        PermissionDialogClickListener agree = new PermissionDialogClickListener();
        agree.fragment = this;
        agree.dialog = permissionDialog;
        permissionDialog.findViewById(R.id.agree).setOnClickListener(agree);
        DismissDialogClickListener disagree = new DismissDialogClickListener();
        disagree.dialog = permissionDialog;
        permissionDialog.findViewById(R.id.disagree).setOnClickListener(disagree);
        permissionDialog.show();
    }

    /**
     * Fetches the shift's start, end and half time for the "shift" argument; startTime and endTime
     * are later sent by updateEntry and used as default times for rows in state 3.
     */
    private void costCenterShiftTime() {
        //This is for showing updated intime in timepicker. from updated shift.
        int shift = getArguments().getInt("shift", 0);
        Log.e("shift id ", "costCenterShiftTime: " + shift);
        StringRequest request = new StringRequest(Request.Method.GET, Constant.costCenterShiftTime + shift + "&SSID=" + MyApplication.getAndroid_id(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("costcentertime", "onErrorResponse: " + response);
                        JSONObject mainObj;
                        try {
                            mainObj = new JSONObject(response);
                            if (mainObj.getString("status").toLowerCase().equals("error")) {
                                Log.e("error", "onResponse: ERROR");
                            } else if (mainObj.getString("status").toLowerCase().equals("success")) {
                                JSONArray attributes;
                                attributes = mainObj.getJSONArray("resultData");
                                int i = 0;
                                // Each element overwrites the three fields, so the last element
                                // wins; an empty array leaves any earlier values in place.
                                for (i = 0; i < attributes.length(); i++) {
                                    startTime = attributes.getJSONObject(i).getString("starttime");
                                    endTime = attributes.getJSONObject(i).getString("endtime");
                                    halfTime = attributes.getJSONObject(i).getString("halftime");

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", "onErrorResponse: " + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + authToken);
                return params;
            }
        };
        // Queued on the shared request queue; the Bearer header above comes from getHeaders.
        NetworkRequestCallBack.RecordSyncQueue.add(request);
        Log.d("TAG", "sendRequest: " + request);
    }

    /**
     * Drawable id for a row's status circle, shared between the menu handler and getEntry's
     * parsing; both overwrite it and then copy it into a row.
     */
    int labelColor = R.drawable.circle_p;

    //Show popup menu
    private void showPopupMenu(View view, int position) {

        try {
            PopupMenu popup = new PopupMenu(view.getContext(), view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.attendance_popup_menu, popup.getMenu());

            // In state 2 the first four menu items are disabled, yet the menu still opens so the
            // statuses can be seen.
            if (state == 2) {
                popup.getMenu().getItem(0).setEnabled(false);
                popup.getMenu().getItem(1).setEnabled(false);
                popup.getMenu().getItem(2).setEnabled(false);
                popup.getMenu().getItem(3).setEnabled(false);
            }
            // The listener keeps the position of the row the menu was opened for.
            popup.setOnMenuItemClickListener(new MyMenuItemClickListener(position));
            popup.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the chosen day status and its circle color to the row at position, then rebinds the
     * list so the change shows.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        private int position;

        public MyMenuItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // "P" stays the status for item_p and for any item id not listed below.
            String dayStatus = "P";
            switch (item.getItemId()) {
                case R.id.item_p:
                    labelColor = R.drawable.circle_p;
                    // Relies on rowView having been set by the imgBtn_menu handler before the menu
                    // was shown.
                    rowView.findViewById(R.id.layout_remark).setVisibility(View.VISIBLE);
                    break;
                case R.id.item_HD:
                    dayStatus = "HD";
                    labelColor = R.drawable.circle_hd;
                    rowView.findViewById(R.id.layout_remark).setVisibility(View.VISIBLE);
                    break;
                case R.id.item_L:
                    labelColor = R.drawable.circle_ll;
                    rowView.findViewById(R.id.layout_remark).setVisibility(View.VISIBLE);
                    dayStatus = "L";
                    break;
                case R.id.item_A:
                    labelColor = R.drawable.circle_a;
                    rowView.findViewById(R.id.layout_remark).setVisibility(View.VISIBLE);
                    dayStatus = "A";
                    break;
            }

            //no changes on approval state
            if (getArguments().getInt("state", 0) == 2) {
                Log.e("TokenAutoComplete", "onMenuItemClick: disable menue itam");
            } else if (getArguments().getInt("state", 0) == 1 || state == 3 || state == 4) {
                // The position was taken from the list on screen, so it indexes the filtered list
                // while a search is active.
                CompanyList companyListObj = filtered ? adapter.companyLists.get(position) : companyList.get(position);

                // Absent and leave rows hide their time views (INVISIBLE keeps their space) and
                // drop the remark area; any other status shows both.
                if (dayStatus.equals("A") || dayStatus.equals("L")) {
                    companyListObj.setVisiblity(View.INVISIBLE);
                    companyListObj.setRemakrVisiblity(View.GONE);
                } else {
                    companyListObj.setVisiblity(View.VISIBLE);
                    companyListObj.setRemakrVisiblity(View.VISIBLE);

                }
                companyListObj.setDayvalue(dayStatus);
                companyListObj.setLableColor(labelColor);

            }
            // Rebinding makes the adapter redraw every row from the updated models.
            adapter.notifyDataSetChanged();
            return false;
        }

    }

    private void implementRecyclerViewClickListeners() {

        // Built over recyclerView but not attached here; onResume adds it with
        // addOnItemTouchListener.
        touchListener = new RecyclerTouchListener(getActivity(), recyclerView);
        // registers the row views that handle their own clicks
        touchListener
                .setIndependentViews(R.id.txt_btnRemark, R.id.imgBtn_menu, R.id.edt_intime, R.id.edt_outTime, R.id.btn_done,
                        R.id.edt_intimeremark, R.id.edt_outtimeeremark, R.id.btn_reset, R.id.circle_outtimeAvtar, R.id.circle_intimeAvtar);
        // Whole-row taps do nothing; only the independent views registered above lead to work.
        touchListener
                .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                    @Override
                    public void onRowClicked(View view, int position) {


                    }

                    @Override
                    public void onIndependentViewClicked(View rowView, int viewId, int pos) {
                        // Resolved once for every click; the position refers to the list on
                        // screen, so filtered picks the matching list.
                        CompanyList companyListObj = filtered ? adapter.companyLists.get(pos) : companyList.get(pos);
                        switch (viewId) {
                            case R.id.imgBtn_menu:
                                // In state 2 the remark area is hidden before the menu opens;
                                // states 1, 3 and 4 show it so a remark can be typed for the new
                                // status.
                                if (state ==2) {
                                    EntryFragment.this.rowView = rowView;
                                    rowView.findViewById(R.id.layout_remark).setVisibility(View.GONE);      //Hide remarks on approval state.
                                    showPopupMenu(rowView.findViewById(R.id.imgBtn_menu), pos);
                                }else if (state == 1 || state ==3 || state == 4) {
                                    EntryFragment.this.rowView = rowView;
                                    rowView.findViewById(R.id.layout_remark).setVisibility(View.VISIBLE);   //Show remarks on add and update state.
                                    showPopupMenu(rowView.findViewById(R.id.imgBtn_menu), pos);
                                }
                                break;
                            // Toggles the remark area between GONE and VISIBLE; an INVISIBLE area
                            // is left unchanged.
                            case R.id.txt_btnRemark:
                                if (rowView.findViewById(R.id.layout_remark).getVisibility() == View.GONE) {
                                    rowView.findViewById(R.id.layout_remark).setVisibility(View.VISIBLE);
                                } else if (rowView.findViewById(R.id.layout_remark).getVisibility() == View.VISIBLE) {
                                    rowView.findViewById(R.id.layout_remark).setVisibility(View.GONE);
                                }
                                break;

                            case R.id.btn_done:
                                // In state 2 Done approves: attendanceProcess is sent status 1,
                                // while Reset sends 0 to reject.
                                if (state == 2) {
                                    attendanceProcess(companyListObj.getAttendance_id(), companyListObj.getUserCompanyId(), 1);
                                } else if (state == 1 || state == 3 || state == 4) {

                                    // Leave and absent rows send zero hours and "0" for minutes,
                                    // remarks and statuses, so no times are saved for them.
                                    if (companyListObj.getDayvalue().equals("L") || companyListObj.getDayvalue().equals("A")) {
                                        inTimeHours = 0;
                                        inTimeMunite = "0";
                                        inTimeRemark = "0";
                                        inTimeStatus = "0";
                                        outTimeHours = 0;
                                        outTimeMunite = "0";
                                        outTimeRemark = "0";
                                        outTimeStatus = "0";
                                        recordId = companyListObj.getRecordId();
                                        // States 3 and 4 send the half time fetched by
                                        // costCenterShiftTime; other states send the row's own
                                        // half time from the server.
                                        shiftHalfTime = state == 3 || state == 4 ? halfTime : companyListObj.getShiftHalfTime();
                                        dayValue = companyListObj.getDayvalue();
                                    } else {

                                        dayValue = companyListObj.getDayvalue();
                                        final EditText inTimeRemarkEditText = rowView.findViewById(R.id.edt_intimeremark);
                                        final EditText outTimeRemarkEditText = rowView.findViewById(R.id.edt_outtimeeremark);
                                        inTimeRemark = inTimeRemarkEditText.getText().toString();
                                        outTimeRemark = outTimeRemarkEditText.getText().toString();
                                        shiftHalfTime = state == 3 || state == 4 ? halfTime : companyListObj.getShiftHalfTime();
                                        recordId = companyListObj.getRecordId();

                                        // seTime maps every picked hour to 1 through 12, so 0
                                        // means no out time was picked; the row then falls back to
                                        // the old out time parsed from the server, e.g. "18:30"
                                        // gives 6, "30" and "pm".
                                        if (companyListObj.getOutTimeHours() == 0) {

                                            outTimeHours = companyListObj.getOldOutTimeHours();

                                            // With no old hour either, the minute and status are
                                            // sent as "0", as for leave rows, and a toast is shown;
                                            // the request below still goes out.
                                            if (outTimeHours != 0) {
                                                outTimeMunite = String.valueOf(companyListObj.getOldOutTimeMinute());
                                                outTimeStatus = companyListObj.getOutTimeAm_Pm().toLowerCase();
                                                outTimeHours = companyListObj.getOldOutTimeHours();
                                            } else {
                                                outTimeMunite = "0";
                                                outTimeStatus = "0";
                                                Toast.makeText(getActivity(), "please select out time", Toast.LENGTH_SHORT).show();
                                            }

                                        } else {
                                            outTimeStatus = companyListObj.getOutTimeDayStatus();
                                            outTimeHours = companyListObj.getOutTimeHours();
                                            outTimeMunite = companyListObj.getOutTimeMunite().toLowerCase();
                                        }
                                        if (companyListObj.getInTimeHours() == 0) {
                                            inTimeHours = companyListObj.getOldInTimeHours();
                                            if (inTimeHours != 0) {

                                                inTimeMunite = String.valueOf(companyListObj.getOldInTimeMinute());
                                                inTimeStatus = companyListObj.getInTimeAm_Pm().toLowerCase();
                                                inTimeHours = companyListObj.getOldInTimeHours();

                                            } else {
                                                inTimeMunite = "0";
                                                inTimeStatus = "0";
                                                Toast.makeText(getActivity(), "please select in time", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            inTimeHours = companyListObj.getInTimeHours();
                                            inTimeMunite = companyListObj.getInTimeMunite();
                                            inTimeStatus = companyListObj.getInTimeDayStatus().toLowerCase();
                                        }

                                    }
                                    // Posts the staged values; updateEntry's success reloads the
                                    // list through getEntry.
                                    updateEntry(day, dayValue,
                                            inTimeHours, inTimeMunite, inTimeRemark, inTimeStatus,
                                            month, recordId, outTimeHours, outTimeMunite,
                                            outTimeRemark, outTimeStatus, year, shiftHalfTime);

                                    //Update List
                                    recyclerView.getAdapter().notifyDataSetChanged();
                                    //Hide remarks
                                    rowView.findViewById(R.id.layout_remark).setVisibility(View.GONE);
                                }
                                break;

                            // Reset rejects in state 2 and removes the day's record in state 4;
                            // states 1 and 3 hide the button when rows are built, so nothing is
                            // done for them.
                            case R.id.btn_reset:
                                if (state == 2) {
                                    attendanceProcess(companyListObj.getAttendance_id(), companyListObj.getUserCompanyId(), 0);
                                } else if (state == 4) {
                                    recordId = companyListObj.getRecordId();
                                    RemoveAttendance(recordId, day, month, year);
                                }
                                break;

                            // Only rows with stateId 1 (states 1, 3 and 4) open the picker, and
                            // only when the in capture string is "null", meaning no photo was
                            // recorded; rows with a photo keep their time.
                            case R.id.edt_intime:
                                if (companyListObj.getStateId() == 1) {
                                    EntryFragment.pos = pos;
                                    timeState = 1;
                                    // Chour and Cminute must be set before the picker is shown,
                                    // because onCreateDialog reads them to preset the time.
                                    Chour = companyListObj.getInHours();
                                    Cminute = companyListObj.getInMinute();
                                    Log.e("TokenAutoComplete", "onIndependentViewClicked: " + companyListObj.getIntime_avtar().toString());
                                    if (companyListObj.getIntime_avtar().toString().equalsIgnoreCase("null")) {
                                        Log.e("TokenAutoComplete", "onIndependentViewClicked:else ");
                                        timepickerFragment = new Timepicker();
                                        timepickerFragment.show(getFragmentManager(), "");
                                    } else {
                                        Log.e("TokenAutoComplete", "onIndependentViewClicked:ftt");

                                    }
                                } else {
                                    // Rows with stateId 2 disable their menu button instead of
                                    // opening a picker.
                                    if (companyListObj.getStateId() == 2) {
                                        rowView.findViewById(R.id.imgBtn_menu).setClickable(false);
                                        Log.e("TokenAutoComplete", "onIndependentViewClicked: " + "button setClickable false");
                                    }
                                }
                                break;

                            // Same flow as the in time, but timeState 2 makes seTime write the out
                            // time, and the start values come from the row's out-time hour and
                            // minute.
                            case R.id.edt_outTime:
                                if (companyListObj.getStateId() == 1) {
                                    EntryFragment.pos = pos;
                                    timeState = 2;
                                    Chour = companyListObj.getHours();
                                    Cminute = companyListObj.getMinute();
                                    Log.e("hourss", "onCreateDialog: " + Chour + Cminute);

                                    if (companyListObj.getOuttime_avtar().toString().equalsIgnoreCase("null")) {
                                        Log.e("TokenAutoComplete", "onIndependentViewClicked:else ");
                                        timepickerFragment = new Timepicker();
                                        timepickerFragment.show(getFragmentManager(), "");
                                    } else {
                                        Log.e("TokenAutoComplete", "onIndependentViewClicked:ftt");

                                    }
                                } else {
                                    if (companyListObj.getStateId() == 2) {
                                        rowView.findViewById(R.id.imgBtn_menu).setClickable(false);
                                        Log.e("TokenAutoComplete", "onIndependentViewClicked: " + "button setClickable false");
                                    }
                                }
                                break;
                            case R.id.circle_intimeAvtar:

                                // The detail dialog opens only when a non-zero in or out latitude
                                // was recorded; 0 means none was parsed.
                                if (companyListObj.getIn_latitude() != 0 || companyListObj.getOut_latitude() != 0) {
                                    FullDialog(companyListObj);
                                }
                                break;

                            case R.id.circle_outtimeAvtar:

                                if (companyListObj.getIn_latitude() != 0 || companyListObj.getOut_latitude() != 0) {
                                    FullDialog(companyListObj);
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Static, public and with a no-argument constructor so the framework can recreate it; it talks
     * to the fragment only through the static fields.
     */
    public static class Timepicker extends DialogFragment implements TimePickerDialog.OnTimeSetListener {


        public Timepicker() {
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Create a new instance of TimePickerDialog and return it
            timePickerDialog = new TimePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this, Chour, Cminute, false);
            return timePickerDialog;
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            seTime(hourOfDay, minute);
        }

        /**
         * Turns a 24-hour pick into 12-hour values for the row at pos: 14:05 gives 2, "05", "PM"
         * and "2:05:PM"; 0:30 gives 12, "30", "AM"; 12:00 gives 12, "00", "PM".
         */
        public void seTime(int hourOfDay, int minute) {

            CompanyList CompanyListObj = filtered ? adapter.companyLists.get(pos) : companyList.get(pos);
            String status = "AM";
            if (hourOfDay >= 12) {
                status = "PM";
                if (hourOfDay >= 13 && hourOfDay < 24) {
                    hourOfDay = hourOfDay - 12;
                } else {
                    hourOfDay = 12;
                }
            } else if (hourOfDay == 0) {
                hourOfDay = 12;
            }
            String modifiedMinute = (minute < 10) ? "0" + minute : "" + minute;
            // timeState picks the in or out fields; any other value returns before the list is
            // refreshed.
            if (timeState == 1) {

                CompanyListObj.setInTimeHours(hourOfDay);
                CompanyListObj.setInTimeMinute(modifiedMinute);
                CompanyListObj.setInTimeDayStatus(status);
                CompanyListObj.setIntime(hourOfDay + ":" + modifiedMinute + ":" + status);
            } else if (timeState == 2) {


                CompanyListObj.setOutTimeHours(hourOfDay);
                CompanyListObj.setOutTimeMinute(modifiedMinute);
                CompanyListObj.setOutTimeDayStatus(status);
                CompanyListObj.setOuttime(hourOfDay + ":" + modifiedMinute + ":" + status);
            } else {
                return;
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void startGPSLocation() {
        // Drops the previous callback so repeated attendance attempts do not stack location
        // subscriptions.
        if (fusedLocationProviderClient != null && mLocationCallback != null)
            fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getActivity());

        // Without either location permission the chain stops here and getDirection is not called.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        mLocationCallback = new LocationCallback() {

            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A batch can hold several fixes; the loop keeps the last one.
                for (Location location1 : locationResult.getLocations()) {
                    location = location1;
                }
            }
        };
        // Updates arrive on the main looper; getDirection starts right away, so it works with
        // whatever fix is stored, and it stops with "Location not available" when none has arrived
        // yet.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, mLocationCallback, getContext().getMainLooper());
        getDirection();
    }


    /**
     * Checks permission for GPS before opening the camera
     */
    public void checkGPSpermisison(int userId, int userCompanyId) {

        // Stores the ids that getDirection and attempAttendance send for this attendance attempt.
        this.userId = userId;
        this.userCompanyId = userCompanyId;
        Log.e("TAG", "checkGPSpermisison: " + location);
        startGPSLocation();
    }


    public void openCamera() {
        // Without an output URI ACTION_IMAGE_CAPTURE returns only a small thumbnail Bitmap under
        // the "data" extra, which onActivityResult reads.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(
                "android.intent.extras.CAMERA_FACING",
                Camera.CameraInfo.CAMERA_FACING_BACK);
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    private Boolean locationPermission = false;

    public static String encodedImage;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle extras = data.getExtras();
                // The thumbnail Bitmap placed in the extras by the camera app.
                Bitmap imageBitmap = (Bitmap) extras.get("data");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                // Base64.DEFAULT inserts line breaks in the encoded text; the result is stored in
                // the static field that attempAttendance sends.
                encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                Log.e("TokenAutoComplete", "onActivityResult: " + byteArray);
                // Sending starts only after a photo has been taken; a cancelled camera leaves the
                // attendance unmarked.
                attempAttendance();
            }
        }
    }

    /**
     * Removes the attendance record for the given day
     */
    private void RemoveAttendance(String Id, int day, int month, int year) {


        // The record id, year, month and day travel as query parameters of a GET request.
        StringRequest request = new StringRequest(Request.Method.GET, Constant.removeAttendance + Id + "&year=" + year + "&month=" + month + "&dayDate=" + day + "&SSID=" + MyApplication.getAndroid_id(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("response", "onErrorResponse: " + response);

                        // Any response reloads the list without checking its status; only a
                        // network error shows a toast.
                        getEntry();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + authToken);
                return params;
            }
        };
        NetworkRequestCallBack.RecordSyncQueue.add(request);
    }

    /**
     * Returns the 12-hour hour and sets amPm. Examples: 14 → 2 and "pm", 12 → 12 and "pm", 9 → 9
     * and "am", 0 → 12 and "am".
     */
    private int getHours(int hours) {
        if (hours >= 12) {
            amPm = "pm";
            if (hours >= 13 && hours < 24) {
                hours = hours - 12;
            } else {
                hours = 12;
            }
        } else if (hours == 0) {
            amPm = "am";
            hours = 12;
        } else if (hours < 12) {
            amPm = "am";
        }
        return hours;
    }

    /**
     * Pads to two digits: 5 gives "05", 30 stays "30".
     */
    private String getMintute(int minutes) {
        return minutes < 10 ? "0" + minutes : "" + minutes;
    }

    /**
     * Returns "AM" or "PM" for a 24-hour value, e.g. 0 → "AM", 12 → "PM".
     */
    private String getAm_Pm(int hours) {
        if (hours >= 12) {
            amPm = "pm";
        } else if (hours < 12) {
            amPm = "am";
        }
        // Also leaves amPm set as a side effect, the same as getHours does.
        return amPm.toUpperCase();
    }

    /**
     * post request to update the attendance
     */
    public void updateEntry(final int day, final String dayStatus, final int inHour, final String Mintute, final String inRemark, final String inStatus,
                            final int month, final String recordId, final int outHour, final String outMiniute, final String outRemark, final String outStatus, final int year, final String shiftHalfTime) {

        // Saves one row's attendance as form parameters; a success reloads the list, a failure
        // shows a message.
        String url = Constant.attendanceProcess + "?SSID=" + MyApplication.getAndroid_id();
        // Sends the values as form parameters built in getParams, so they are read only when the
        // request is sent.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("uploadAttendance", "onResponse: " + response);
                        getEntry();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "Failed to save attendance", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<String, String>();

                parms.put("dayStatus", dayStatus);
                parms.put("intimeHour", String.valueOf(inHour));
                parms.put("intimeMinutes", Mintute);
                parms.put("intimeRemark", inRemark);
                parms.put("intimeStatus", inStatus);
                parms.put("month", month + "");
                parms.put("dayDate", day + "");
                parms.put("year", year + "");
                parms.put("monthly_record_id", recordId);

                parms.put("outtimeHour", String.valueOf(outHour));
                parms.put("outtimeMinutes", outMiniute);
                parms.put("outtimeRemark", outRemark);
                parms.put("outtimeStatus", outStatus);
                parms.put("shiftHalfTime", shiftHalfTime);
                // States 3 and 4 also send the shift start and end fetched by costCenterShiftTime.
                if (state == 3 || state == 4) {
                    parms.put("shiftInTime", startTime);
                    parms.put("shiftOutTime", endTime);
                }
                Log.e("TAG", "getParams: " + parms);
                return parms;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> parms = new HashMap<String, String>();
                parms.put("Authorization", "Bearer " + authToken);
                return parms;
            }
        };
        NetworkRequestCallBack.RecordSyncQueue.add(stringRequest);
    }

    /**
     * Logs and swallows IndexOutOfBoundsException during layout instead of crashing; getEntry
     * clears and refills the shared list while notifying single items.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            // The orientation and reverseLayout arguments are not passed on;
            // LinearLayoutManager(context) lays out vertically and not reversed.
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("probe", "recyclerview outof index");
            }
        }
    }

    private void inItView(View view) {

        // state is read here, so every later branch on state depends on this method having run.
        state = getArguments().getInt("state", 0);
        sourceFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS"); // format from json
        // "kk" takes hours 1 to 24 and "mm" minutes; getEntry parses each server time with this
        // format.
        timeDataHours = new SimpleDateFormat("kk:mm"); //required format


        currentDateText = (TextViewRegularSophiaFont) view.findViewById(R.id.txt_currentDate);
        companyNameText = (TextViewRegularSophiaFont) view.findViewById(R.id.txt_compnyName);
        recordText = (TextView) view.findViewById(R.id.txt_record);
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat month_date = new SimpleDateFormat("dd-MMM-yyyy");
        currentDate = month_date.format(cal.getTime());
        monthArg = getArguments().getInt("month", 0);
        yearArg = getArguments().getInt("year", 0);
        dayArg = getArguments().getInt("day", 0);
        // Built as day-(month + 1)-year with no zero padding, e.g. day 5 and month 0 give "5-1-"
        // followed by the year, and handed to the adapter.
        String day = dayArg + "-" + (monthArg + 1) + "-" + yearArg;

        try {
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler);

            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

            // A new adapter over the static companyList replaces the static adapter each time
            // setup runs.
            adapter = new AttendanceApprovelAdapter(EntryFragment.this, companyList, R.layout.employee_list_approvel, EntryFragment.this, day);
            recyclerView.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //MINimum LOCATION SETTINGS
    final int requestCodeGps = 100;

    public boolean noLocation() {
        // Returns true and starts the settings check when the GPS provider is off; false means GPS
        // is already on.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            enableLoc();
            return true;
        } else {
            return false;
        }
    }


    private void enableLoc() {
        Log.e("TokenAutoComplete", "enableLoc: ");

        // Needs googleApiClient and locationSettingsBuilder, both created in onViewCreated, so it
        // must not run before setup.
        settingsResult = LocationServices.SettingsApi.checkLocationSettings(googleApiClient,
                locationSettingsBuilder.build());

        settingsResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {

                final Status status = locationSettingsResult.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can
                        // initialize location requests here.
                        Toast.makeText(getActivity(), "GPS enabled", Toast.LENGTH_SHORT).show();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            Toast.makeText(getActivity(), "GPS dgfg", Toast.LENGTH_SHORT).show();
                            // Shows the system dialog for turning location on; its answer comes
                            // back to the activity with requestCodeGps.
                            status.startResolutionForResult(getActivity(), requestCodeGps);
                            // Runs without waiting for the answer to the dialog above.
                            startGPSLocation();
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                }
            }
        });
    }


    /**
     * fetches all the attendance entries for the particular date
     */

    public void getEntry() {
        // Company, position and user-company ids come from the local database and choose whose
        // rows the server returns.
        int company_id = database.getEmployeeCompany();
        int userCompanyPosition = database.getUserCompanyPosition();
        int userCompanyId = database.getuserCompanyID();

        // Joda's DateTimeZone prints its ID, so the URL carries the device zone ID.
        DateTimeZone timeZone = DateTimeZone.getDefault();
        if (state == 3 || state == 4) {
            shiftId = getArguments().getInt("shift", 0);
        }

        // States 1 and 2 clear the rows before the request; states 3 and 4 keep them until a
        // success response clears them.
        if (state == 1) {
            EntryFragment.companyList.clear();
            // One page of at most 1000 rows from offset 0 is requested; the later states use the
            // same limit.
            requestUrl = "employeeMonthlyAttendanceByHead?company_id=" + company_id + "&usercompanypositionId=" + userCompanyPosition + "&month=" + month + "&year=" + year + "&limit=" + 1000 + "&offset=" + 0 + "&day=" + day;
        } else if (state == 2) {
            EntryFragment.companyList.clear();
            requestUrl = "employeeMonthlyAttendanceApproval?usercompany_id=" + userCompanyId + "&month=" + month + "&year=" + year + "&limit=" + 1000 + "&offset=" + 0 + "&day=" + day;
        } else if (state == 3) {
            requestUrl = "employeeMonthlyAttendance?month=" + month + "&year=" + year + "&shift=" + shiftId + "&limit=" + 1000 + "&offset=" + 0 + "&day=" + day;
        } else if (state == 4) {
            requestUrl = "employeeMonthlyAttendanceUpdate?month=" + month + "&year=" + year + "&shift=" + shiftId + "&limit=" + 1000 + "&offset=" + 0 + "&day=" + day;
        }

        requestUrl += "&timeZone=" + timeZone;

        // A loader that is already showing is dismissed rather than shown a second time.
        if (loader.isAdded()) loader.dismiss();
        else {
            loader.show(getFragmentManager(), "");
            loader.setCancelable(false);
        }

        new NetworkRequestCallBack().customRequest(getActivity(), Constant.employeeMonthlyAttendance + requestUrl, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onError(VolleyError error) {
                loader.dismiss();
                Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) {
                Log.e("costresponmce", "onResponse: " + response);
                JSONArray attributes;
                // Month number for display, one above the zero-based argument.
                int monthlyDate = month + 1;

                JSONObject mainObj;
                try {
                    mainObj = new JSONObject(response);
                    if (mainObj.getString("status").equals("error")) {
                        loader.dismiss();
                        Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
                    } else if (mainObj.getString("status").equals("success")) {

                        // Clears before parsing, then onResume re-registers the touch listener and
                        // empties the search, which sets filtered to false so positions index the
                        // new companyList.
                        companyList.clear();
                        onResume();


                        attributes = mainObj.getJSONArray("rawResultsData");

                        int i = 0;
                        int len = attributes.length();
                        // No rows hides the list, the date and the company name and shows the
                        // record text instead.
                        if (len == 0) {
                            currentDateText.setVisibility(View.GONE);
                            recordText.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            companyNameText.setVisibility(View.GONE);

                        } else {
                            currentDateText.setText(day + "-" + monthlyDate + "-" + (year));
                            companyNameText.setText(getArguments().getString("compnyName"));

                            for (i = 0; i < len; i++) {

                                JSONObject entryJson = attributes.getJSONObject(i);
                                CompanyList companyListObj = new CompanyList();


                                // Each state sets the button labels and colors for the row;
                                // stateId 2 marks approval rows and stateId 1 rows whose times can
                                // be picked.
                                if (state == 2) {
                                    companyListObj.setRemakrVisiblity(View.GONE);
                                    companyListObj.setStateId(2);
                                    companyListObj.setBtnResetVisiblity(View.VISIBLE);

                                    companyListObj.setBtnTitle_Done("Approve");
                                    companyListObj.setBtnDrawable_Done(R.color.approve);

                                    companyListObj.setBtnTitle_Reset("Reject");
                                    companyListObj.setBtnDrawable_Reset(R.color.reject);
                                } else if (state == 1) {
                                    companyListObj.setBtnTitle_Done("Done");
                                    companyListObj.setBtnDrawable_Done(R.color.mainBlue);

                                    companyListObj.setBtnTitle_Reset("Reset");
                                    companyListObj.setBtnDrawable_Reset(R.color.mainBlue);
                                    companyListObj.setBtnResetVisiblity(View.GONE);
                                    companyListObj.setStateId(1);
                                } else if (state == 3) {
                                    companyListObj.setBtnTitle_Done("Done");
                                    companyListObj.setBtnDrawable_Done(R.color.mainBlue);

                                    companyListObj.setBtnTitle_Reset("Reset");
                                    companyListObj.setBtnDrawable_Reset(R.color.mainBlue);
                                    companyListObj.setBtnResetVisiblity(View.GONE);
                                    companyListObj.setStateId(1);
                                } else if (state == 4) {
                                    companyListObj.setBtnTitle_Done("Done");
                                    companyListObj.setBtnDrawable_Done(R.color.mainBlue);

                                    companyListObj.setBtnTitle_Reset("Reset");
                                    companyListObj.setBtnDrawable_Reset(R.color.mainBlue);
                                    companyListObj.setBtnResetVisiblity(View.VISIBLE);

                                    companyListObj.setStateId(1);
                                }
                                // Keys tested with has() may be missing; keys read directly, such
                                // as user_id, must be present or a JSONException ends parsing with
                                // the rows read so far.
                                if (entryJson.has("usercompanyId")) {
                                    companyListObj.setUserCompanyId(entryJson.getInt("usercompanyId"));
                                }
                                companyListObj.setUserId(entryJson.getInt("user_id"));
                                if (entryJson.has("attendance_id")) {
                                    companyListObj.setAttendance_id(entryJson.getInt("attendance_id"));
                                }

                                String displayName = StringUtil.getDisplayName(entryJson.getString("first_name"), entryJson.getString("middle_name"), entryJson.getString("last_name"));
                                companyListObj.setDisplay_name(displayName);


                                // org.json's getString returns "null" for a JSON null, hence the
                                // string compare; a missing status becomes "P" with the present
                                // color.
                                if (entryJson.getString("dayvalue").equals("null")) {
                                    companyListObj.setDayvalue("P");
                                    labelColor = R.drawable.circle_p;
                                    companyListObj.setLableColor(labelColor);
                                } else {
                                    String dayValue = entryJson.getString("dayvalue");

                                    //Label status and color.
                                    if (dayValue.equals("A") || dayValue.equals("L")) {
                                        // Leave and absent rows are INVISIBLE, other rows VISIBLE.
                                        if(dayValue.equals("A")) {
                                            labelColor = R.drawable.circle_a;
                                        }else if (dayValue.equals("L")){
                                            labelColor = R.drawable.circle_ll;
                                        }
                                        companyListObj.setVisiblity(View.INVISIBLE);
                                        if (state == 1) {
                                            companyListObj.setRemakrVisiblity(View.GONE);
                                        }
                                    } else {
                                        if (dayValue.equals("P")) {
                                            labelColor = R.drawable.circle_p;
                                        } else if (dayValue.equals("HD")) {
                                            labelColor = R.drawable.circle_hd;
                                        } else if (dayValue.equals("H")) {
                                            labelColor = R.drawable.circle_h;
                                        }

                                        companyListObj.setVisiblity(View.VISIBLE);
                                        if (state == 1) {
                                            companyListObj.setRemakrVisiblity(View.VISIBLE);
                                        }
                                    }
                                    companyListObj.setLableColor(labelColor);
                                    companyListObj.setDayvalue(dayValue);
                                }

                                // The string "null" from the server is stored as an empty string
                                // for the code and both remarks.
                                String oldEmpCodes = entryJson.getString("old_employee_code");
                                if (oldEmpCodes.equals("null")) {
                                    companyListObj.setOld_employee_code("");

                                } else {
                                    String oldEmpCode = entryJson.getString("old_employee_code");
                                    companyListObj.setOld_employee_code(oldEmpCode);
                                }

                                String inremarkString = entryJson.getString("intime_remark");
                                if (inremarkString.equals("null")) {
                                    companyListObj.setIntime_remark("");
                                } else {
                                    String inremark = entryJson.getString("intime_remark");
                                    companyListObj.setIntime_remark(inremark);
                                }

                                String outremarkString = entryJson.getString("outtime_remark");
                                if (outremarkString.equals("null")) {
                                    companyListObj.setOuttime_remark("");
                                } else {
                                    String outremark = entryJson.getString("outtime_remark");
                                    companyListObj.setOuttime_remark(outremark);
                                }

                                String profilepic = entryJson.getString("avatar");
                                companyListObj.setAvtar(profilepic);
                                if (entryJson.has("avatar_version")) {
                                    String avatarVersion = entryJson.getString("avatar_version");
                                    if (avatarVersion != null && !avatarVersion.equals("null")) {
                                        companyListObj.setAvtarVersion(entryJson.getLong("avatar_version"));
                                    }
                                }
                                // The in and out capture strings are stored twice: as the
                                // time-picker check ("null" means no photo) and as the image
                                // source for the detail dialog.
                                String profilepic_in = entryJson.getString("inCapture");
                                companyListObj.setIntime_avtar(profilepic_in);

                                String profilepic_out = entryJson.getString("outCapture");
                                companyListObj.setOuttime_avtar(profilepic_out);

                                String indetail = entryJson.getString("inCapture");
                                companyListObj.setIncapture(indetail);
                                String outdetail = entryJson.getString("outCapture");
                                companyListObj.setOutcapture(outdetail);

                                if (entryJson.has("inLatlong")) {
                                    String inLatLngString = entryJson.getString("inLatlong");
                                    if (inLatLngString != null && !inLatLngString.equals("null")) {
                                        // The value is split on a comma, e.g. "12.5,77.6" gives
                                        // latitude 12.5 and longitude 77.6.
                                        String[] inLatLongString = inLatLngString.split(",");
                                        if (inLatLongString.length > 0) {
                                            Double inlatitude = Double.valueOf(inLatLongString[0]);
                                            Double inlongitude = Double.valueOf(inLatLongString[1]);
                                            companyListObj.setIn_latitude(inlatitude);
                                            companyListObj.setIn_longitude(inlongitude);
                                        }
                                    }
                                }

                                if (entryJson.has("outLatlong")) {
                                    String outLatLngString = entryJson.getString("outLatlong");
                                    if (outLatLngString != null && !outLatLngString.equals("null")) {
                                        String[] outLatLongString = outLatLngString.split(",");
                                        if (outLatLongString.length > 0) {
                                            Double outlatitude = Double.valueOf(outLatLongString[0]);
                                            Double outlongitude = Double.valueOf(outLatLongString[1]);
                                            companyListObj.setOut_latitude(outlatitude);
                                            companyListObj.setOut_longitude(outlongitude);
                                        }
                                    }
                                }

                                if (entryJson.has("timedata")) {
                                    String timedate = entryJson.getString("timedata");
                                    if (timedate != null && !timedate.equals("null")) {
                                        // Prefixes the time with the zero-based-adjusted
                                        // day-month-year, e.g. "5-1-" then the year then "
                                        // 09:05:00"; FullDialog parses this with "dd-MM-yyyy
                                        // HH:mm:ss".
                                        companyListObj.setIntimedetail(day + "-" + monthlyDate + "-" + year + " " + entryJson.getString("timedata"));
                                    }
                                }
                                if (entryJson.has("shiftInTime")) {
                                    String shiftInTime = entryJson.getString("shiftInTime");
                                    if (shiftInTime != null && !shiftInTime.equals("null")) {
                                        companyListObj.setShiftInTime(entryJson.getString("shiftInTime"));
                                    }
                                }
                                if (entryJson.has("shiftOutTime")) {
                                    String shiftOutTime = entryJson.getString("shiftOutTime");
                                    if (shiftOutTime != null && !shiftOutTime.equals("null")) {
                                        companyListObj.setShiftOutTime(entryJson.getString("shiftOutTime"));
                                    }
                                }

                                if (entryJson.has("endtimedata")) {
                                    String endtimedata = entryJson.getString("endtimedata");
                                    if (endtimedata != null && !endtimedata.equals("null")) {
                                        companyListObj.setOuttimedetail(entryJson.getString("endtimedata"));
                                    }
                                }
                                if (entryJson.has("newworkhours")) {
                                    String newworkhour = entryJson.getString("newworkhours");
                                    if (newworkhour != null && !newworkhour.equals("null")) {
                                        companyListObj.setWorkinghours(entryJson.getString("newworkhours"));
                                    }
                                }

                                // Overwritten on each row that has values, so the last such row
                                // decides the cost center position used in the detail dialog.
                                if (entryJson.has("costcenter_latitude")) {
                                    String cost_lat = entryJson.getString("costcenter_latitude");
                                    if (cost_lat != null && !cost_lat.equals("null")) {
                                        costCenterLatObj = entryJson.getDouble("costcenter_latitude");
                                    }
                                }
                                if (entryJson.has("costcenter_longitude")) {
                                    String cost_lng = entryJson.getString("costcenter_longitude");
                                    if (cost_lng != null && !cost_lng.equals("null")) {
                                        costCenterLngObj = entryJson.getDouble("costcenter_longitude");
                                    }
                                }

                                //InTime
                                if (entryJson.getString("timedata").equals("null")) {
                                    if (entryJson.has("shiftInTime")) {
                                        if (entryJson.getString("shiftInTime").equals("null")) {
                                            companyListObj.setIntime("00:00");
                                        } else {
                                            Date shiftInTime = null;
                                            try {
                                                shiftInTime = timeDataHours.parse(entryJson.getString("shiftInTime"));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            // The hour and minute are read back by formatting the
                                            // parsed Date, e.g. "14:30" gives 14 and 30, then 2,
                                            // "30", "PM" and "2:30:PM".
                                            int hoursShift = Integer.parseInt(new SimpleDateFormat("HH").format(shiftInTime));
                                            int minShift = Integer.parseInt(new SimpleDateFormat("mm").format(shiftInTime));

                                            companyListObj.setInHours(hoursShift);
                                            companyListObj.setInMinute(minShift);

                                            companyListObj.setOldInTimeHours(getHours(hoursShift));
                                            companyListObj.setOldInTimeMinute(getMintute(minShift));
                                            companyListObj.setInTimeAm_Pm(getAm_Pm(hoursShift));
                                            companyListObj.setIntime(getHours(hoursShift) + ":" + getMintute(minShift) + ":" + getAm_Pm(hoursShift));

                                        }
                                    } else if (state == 3) {
                                        // When startTime has not arrived yet the in time is left
                                        // unset for this row.
                                        try {
                                            if (startTime != null) {
                                                Date shiftInTime = null;
                                                try {
                                                    shiftInTime = timeDataHours.parse(startTime);
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                int hoursShift = Integer.parseInt(new SimpleDateFormat("HH").format(shiftInTime));
                                                int minShift = Integer.parseInt(new SimpleDateFormat("mm").format(shiftInTime));

                                                companyListObj.setInHours(hoursShift);
                                                companyListObj.setInMinute(minShift);

                                                companyListObj.setOldInTimeHours(getHours(hoursShift));
                                                companyListObj.setOldInTimeMinute(getMintute(minShift));
                                                companyListObj.setInTimeAm_Pm(getAm_Pm(hoursShift));
                                                companyListObj.setIntime(getHours(hoursShift) + ":" + getMintute(minShift) + ":" + getAm_Pm(hoursShift));
                                            }
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        companyListObj.setIntime("00:00");
                                    }
                                    // The image board is hidden when no in time was recorded and
                                    // shown when one was.
                                    companyListObj.setImg_boardVisiblity(View.GONE);
                                } else {
                                    companyListObj.setImg_boardVisiblity(View.VISIBLE);
                                    Date shiftInTime = null;
                                    try {
                                        shiftInTime = timeDataHours.parse(entryJson.getString("timedata"));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    int hoursShift = Integer.parseInt(new SimpleDateFormat("HH").format(shiftInTime));
                                    int minShift = Integer.parseInt(new SimpleDateFormat("mm").format(shiftInTime));

                                    companyListObj.setInHours(hoursShift);
                                    companyListObj.setInMinute(minShift);

                                    Log.e("hhh", "onResponse: " + hoursShift);

                                    companyListObj.setOldInTimeHours(getHours(hoursShift));
                                    companyListObj.setOldInTimeMinute(getMintute(minShift));
                                    companyListObj.setInTimeAm_Pm(getAm_Pm(hoursShift));
                                    companyListObj.setIntime(getHours(hoursShift) + ":" + getMintute(minShift) + ":" + getAm_Pm(hoursShift));
                                }


                                //InTime ENDS

                                //OutTime

                                if (entryJson.getString("endtimedata").equals("null")) {
                                    if (entryJson.has("shiftOutTime")) {
                                        if (entryJson.getString("shiftOutTime").equals("null")) {
                                            companyListObj.setOuttime("00:00");
                                        } else {
                                            Date shiftOutTime = null;
                                            try {
                                                shiftOutTime = timeDataHours.parse(entryJson.getString("shiftOutTime"));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }


                                            int hoursShift = Integer.parseInt(new SimpleDateFormat("HH").format(shiftOutTime));
                                            int minShift = Integer.parseInt(new SimpleDateFormat("mm").format(shiftOutTime));

                                            // Stored in 24-hour form as the picker's preset; the
                                            // 12-hour copies below are the fallback the Done
                                            // handler sends.
                                            companyListObj.setHours(hoursShift);
                                            companyListObj.setMinute(minShift);

                                            companyListObj.setOldOutTimeHours(getHours(hoursShift));
                                            companyListObj.setOldOutTimeMinute(getMintute(minShift));
                                            companyListObj.setOutTimeAm_Pm(getAm_Pm(hoursShift));

                                            String shiftOutTimeString = getHours(hoursShift) + ":" + getMintute(minShift) + ":" + getAm_Pm(hoursShift);

                                            companyListObj.setOuttime(shiftOutTimeString);
                                        }
                                    } else if (state == 3) {
                                        if (endTime != null) {
                                            Date shiftOutTime = null;
                                            try {
                                                shiftOutTime = timeDataHours.parse(endTime);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }


                                            int hoursShift = Integer.parseInt(new SimpleDateFormat("HH").format(shiftOutTime));
                                            int minShift = Integer.parseInt(new SimpleDateFormat("mm").format(shiftOutTime));

                                            companyListObj.setHours(hoursShift);
                                            companyListObj.setMinute(minShift);

                                            companyListObj.setOldOutTimeHours(getHours(hoursShift));
                                            companyListObj.setOldOutTimeMinute(getMintute(minShift));
                                            companyListObj.setOutTimeAm_Pm(getAm_Pm(hoursShift));
                                            String shiftOutTimeString = getHours(hoursShift) + ":" + getMintute(minShift) + ":" + getAm_Pm(hoursShift);

                                            companyListObj.setOuttime(shiftOutTimeString);
                                        }
                                    } else {
                                        companyListObj.setOuttime("00:00");
                                    }

                                } else {
                                    Date shiftOutTime = null;
                                    try {
                                        shiftOutTime = timeDataHours.parse(entryJson.getString("endtimedata"));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }


                                    int hoursShift = Integer.parseInt(new SimpleDateFormat("HH").format(shiftOutTime));
                                    int minShift = Integer.parseInt(new SimpleDateFormat("mm").format(shiftOutTime));

                                    companyListObj.setHours(hoursShift);
                                    companyListObj.setMinute(minShift);
                                    Log.e("hhh", "getAm_Pm: " + getAm_Pm(hoursShift));


                                    companyListObj.setOldOutTimeHours(getHours(hoursShift));
                                    companyListObj.setOldOutTimeMinute(getMintute(minShift));
                                    companyListObj.setOutTimeAm_Pm(getAm_Pm(hoursShift));
                                    String timeString = getHours(hoursShift) + ":" + getMintute(minShift) + ":" + getAm_Pm(hoursShift);
                                    companyListObj.setOuttime(timeString);
                                }

                                if (entryJson.has("shiftHalfTime")) {
                                    companyListObj.setShiftHalfTime(entryJson.getString("shiftHalfTime"));
                                }


                                // recordId is required; it identifies the row when saving or
                                // removing.
                                companyListObj.setRecordId(entryJson.getString("recordId"));
                                companyList.add(companyListObj);
                                adapter.notifyItemChanged(i);
                            }
                        }
                        // On a success status the loader is dismissed here.
                        loader.dismiss();
                    }
                } catch (JSONException e) {
                    // A parse error keeps the rows already added and closes the loader.
                    e.printStackTrace();
                    loader.dismiss();
                }

            }
        });
    }

    /**
     * Shows the attendance detail dialog for the entry.
     */
    public void FullDialog(CompanyList companyListObj) {

        // Full-screen dialog with no title bar showing the row's times, photos, working hours and
        // shift.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.attendance_detail);


        final TextView dateText = dialog.findViewById(R.id.date);
        final TextView intime = dialog.findViewById(R.id.intime);
        final TextView outtime = dialog.findViewById(R.id.outtime);
        final ImageView locationBtn = dialog.findViewById(R.id.map);
        final TextView workinghrs = dialog.findViewById(R.id.workinghours);
        final ImageView intimeImage = dialog.findViewById(R.id.intimeimage);
        final ImageView outTimeImage = dialog.findViewById(R.id.outtimeimg);
        ImageView closeBtn = dialog.findViewById(R.id.close);

        TextView shiftTime = dialog.findViewById(R.id.shifttime);

        RelativeLayout locationLayout = dialog.findViewById(R.id.location);
        TextView inTimeRemark = dialog.findViewById(R.id.txt_intime_remark);


        SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");
        try {
            String result = "";
            if (StringUtil.checkString(companyListObj.getIntimedetail())) {
                // Parses only the leading day-month-year of the in detail and ignores the time
                // after it, then formats it as weekday, day, month name and year.
                Date entryDate = output.parse(companyListObj.getIntimedetail());                 // parse input
                result = new SimpleDateFormat("EEEE, dd MMM, yyyy").format(entryDate);
            }
            dateText.setText(result);

        } catch (ParseException e) {
        }
        // Opens the location detail dialog with the date text shown above it.
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDetailDialog(dateText.getText().toString(), companyListObj);
            }
        });

        dialog.setTitle("Custom Dialog");

        SimpleDateFormat inTimeFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        SimpleDateFormat inTimeFormatterNew = new SimpleDateFormat("hh:mm a");
        try {
            if (StringUtil.checkString(companyListObj.getIntimedetail())) {
                // The in detail holds date and time; only the time is shown, e.g. "14:30:00"
                // becomes "02:30 PM".
                Date iTime = inTimeFormatter.parse(companyListObj.getIntimedetail());
                String inTimeNew = inTimeFormatterNew.format(iTime);
                intime.setText(inTimeNew);
            }
        } catch (ParseException e) {
        }

        SimpleDateFormat outTimeFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat outTimeFormatNew = new SimpleDateFormat("hh:mm a");
        try {
            if (StringUtil.checkString(companyListObj.getOuttimedetail())) {
                // The out detail holds just the time, as stored from endtimedata.
                Date oTime = outTimeFormat.parse(companyListObj.getOuttimedetail());
                String outTimeNew = outTimeFormatNew.format(oTime);
                outtime.setText(outTimeNew);
            }
        } catch (ParseException e) {
        }

        Glide.with(EntryFragment.this).load(companyListObj.getIncapture()).apply(new RequestOptions().placeholder(R.drawable.attprofile)).into(intimeImage);
        Glide.with(EntryFragment.this).load(companyListObj.getOutcapture()).apply(new RequestOptions().placeholder(R.drawable.attprofile)).into(outTimeImage);

        workinghrs.setText("Working Hours: " + companyListObj.getWorkinghours());

        String inTime = companyListObj.getShiftInTime();
        String outTime = companyListObj.getShiftOutTime();

        if (!(StringUtil.checkString(inTime)) && !(StringUtil.checkString(startTime)))
            startTime = inTime;

        if (!(StringUtil.checkString(outTime)) && !(StringUtil.checkString(endTime)))
            endTime = outTime;

        SimpleDateFormat srcInTime = new SimpleDateFormat("HH:mm:ss");
        // "K" is the hour 0 to 11, so "09:00:00" becomes "9:00 AM" and "14:30:00" becomes "2:30
        // PM".
        SimpleDateFormat destInTime = new SimpleDateFormat("K:mm a");
        try {
            if (StringUtil.checkString(inTime)) {
                Date date = srcInTime.parse(inTime);
                inTime = destInTime.format(date);
            }
        } catch (ParseException pe) {
            pe.printStackTrace();
        }

        SimpleDateFormat srcOutTime = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat destOutTime = new SimpleDateFormat("K:mm a");
        try {
            if (StringUtil.checkString(outTime)) {
                Date date = srcOutTime.parse(outTime);
                outTime = destOutTime.format(date);
            }
        } catch (ParseException pe) {
            pe.printStackTrace();
        }

        // A value that was not checked or did not parse is shown as received.
        shiftTime.setText("Shift time: " + inTime + " - " + outTime);


        dialog.show();

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * No action on connect; enableLoc uses the client whenever it runs.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Called by the adapter as remark text changes, so a rebind of the row keeps the typed remark;
     * position is the row shown on screen (adapter.companyLists, the filtered list while searching).
     */
    @Override
    public void updateIntimeRemark(int position, String text) {
        CompanyList companyListObj = adapter.companyLists.get(position);
        companyListObj.setIntime_remark(text);
        Log.e("TokenAutoComplete", "updateIntimeRemark: " + text);
    }

    @Override
    public void updateOutTimeRemark(int position, String text) {
        // Same lookup as updateIntimeRemark, on the list shown on screen.
        CompanyList companyListObj = adapter.companyLists.get(position);
        companyListObj.setOuttime_remark(text);
        Log.e("TokenAutoComplete", "updateOutTimeRemark: " + text);
    }

    /**
     * Sends the photo taken in onActivityResult with the user ids, the direction from
     * getDirection, the device time zone ID and the last location.
     */
    private void attempAttendance() {
        // Without a location fix both coordinates are sent as 0.0.
        double longitude = 0.0, latitude = 0.0;
        if (this.location != null) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }
        String timezone = TimeZone.getDefault().getID();

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String dt = dateFormat.format(date.getTime());



        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("usercompany_id", userCompanyId);
            jsonObject.put("direction", direction);
            jsonObject.put("body", encodedImage);
            jsonObject.put("user_id", userId);
            jsonObject.put("timeZoneValue", timezone);

            // Latitude and longitude are sent as strings, not JSON numbers.
            jsonObject.put("latitude", latitude + "");
            jsonObject.put("longitude", longitude + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new NetworkRequestCallBack().custom(Constant.markUserAttendance, Request.Method.POST, jsonObject, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onError(VolleyError error) {
                Log.e("TokenAutoComplete", "onErrorResponse: " + error.getMessage());
                Toast.makeText(getActivity(), "Failed to mark attendance", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) {
                Log.e("uploadAttendance", "onResponse: " + response);

                try {
                    JSONObject mainObj = new JSONObject(response);
                    // On success a dialog shows the server message and the list reloads; other
                    // statuses show the status text in a warning.
                    if (mainObj.getString("status").equals("success")) {
                        String message = mainObj.getString("message");
                        showSuccess("", message);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        getEntry();
                        Log.e("TokenAutoComplete", "onSuccess:Image");
                        // Read after the dialog and the reload, so a missing ResultsData array
                        // only logs a JSONException.
                        int attendanceID = mainObj.getJSONArray("ResultsData").getJSONObject(0).getInt("userattendance");
                    } else {
                        String message = mainObj.getString("status");
                        show("", message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * status 1 approves and 0 rejects, as sent by the Done and Reset buttons in state 2.
     */
    private void attendanceProcess(final int attendanceId, final int usercompany_id, final int status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("attendance_id", attendanceId);
            jsonObject.put("usercompanyId", usercompany_id);
            jsonObject.put("status", status);

            new NetworkRequestCallBack().customObjectRequest(Constant.attendanceProcessApproval, Request.Method.POST, jsonObject, new NetworkRequestCallBack.VolleyCallback() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(getActivity(), "Failed to update attendance", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) {
                    Log.e("uploadAttendance", "onResponse: " + response);
                    // Clears the rows and reloads the list after the server confirms.
                    companyList.clear();
                    getEntry();

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void show(String title, String message) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText(title)
                .setContentText(message)
                .setConfirmText("ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                })
                .show();
    }

    public void showSuccess(String title, String message) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
        sweetAlertDialog.setTitleText(title)
                .setContentText(message)
                .setConfirmText("ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Opens the location detail dialog; dateTitle receives the formatted date text from
     * FullDialog.
     */
    void showDetailDialog(String dateTitle, CompanyList companyListObj) {
        // Uses the activity's platform FragmentManager; any dialog already tagged "dialog" is
        // removed and the transaction goes on the back stack, so Back closes the new one.
        FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
        android.app.Fragment prev = getActivity().getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        Double inLat = companyListObj.getIn_latitude();
        Double inLng = companyListObj.getIn_longitude();
        Double outLat = companyListObj.getOut_latitude();
        Double outLng = companyListObj.getOut_longitude();
        // The shift position is passed as a constant 0.0.
        Double shiftLat = 0.0;
        String title = database.getDisplayName() + " shared " + companyListObj.getDisplay_name() + "'s attendance";
        String inTime = companyListObj.getIntimedetail();
        String outTime = companyListObj.getOuttimedetail();
        String inProfile = companyListObj.getIncapture();
        String outProfile = companyListObj.getOutcapture();
        // Combines the cost_center argument with the shown company name; without that argument the
        // company name from the database is used.
        String costCenter = getArguments().getString("cost_center") + ", " + companyNameText.getText().toString();

        if (getArguments().getString("cost_center") == null) {
            costCenter = database.getcompany_name();
        }

        MyApplication.AttendanceDeatildialog
                .newInstance(dateTitle, costCenterLatObj, costCenterLngObj, inLat, inLng, outLat, outLng, shiftLat, title, costCenter, inTime, outTime, inProfile, outProfile)
                .show(ft, "dialog");

    }

    public void getDirection() {
        // Progress dialog shown until the status request ends; every path that reaches a result
        // dismisses it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.show();
        progressDialog.setMessage("Please wait...");

        // Asks the server which direction the user is marking for the chosen month and year.
        new NetworkRequestCallBack().customRequest(getContext(), com.rensatra.android.sara.Constant.Constant.ERP_API_URL + "fetchAttendanceStatus?usercompany_id=" + userCompanyId + "&month=" + monthArg + "&year=" + yearArg, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onError(VolleyError error) {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(String response) {
                Log.d("TokenAutoComplete", "fetchAttendanceStatus: " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.has("direction")) {
                        direction = jsonObject.getString("direction");

                        Toast.makeText(getActivity(), "Marking Attendance for " + direction, Toast.LENGTH_SHORT).show();
                        Log.e("TokenAutoComplete", "onSuccess:Direction " + direction);

                        // A holiday builds its message from the first record's name, plural when
                        // the name holds a comma, and still goes on to the location check.
                        if (direction.equals("holiday")) {
                            isHoliday = true;
                            JSONArray attributes = jsonObject.getJSONArray("record"); // holiday array to get the holiday name
                            String holidayName = attributes.getJSONObject(0).getString("holiday_name"); // get holiday name
                            if (holidayName.contains(",")) // check if multiple holiday names are present
                            {
                                message = "Today are " + holidayName;
                            } else {
                                message = "Today is " + holidayName;
                            }

                        } else {
                            isHoliday = false;
                        }

                        // Without a stored fix the attempt stops here with a warning.
                        if (location == null) {
                            progressDialog.dismiss();
                            show("", "Location not available, please try again");
                            return;
                        }
                        gpsLat = location.getLatitude();
                        gpsLng = location.getLongitude();
                        costCenterLatitude = appDatabase.getlatitude();
                        costCenterLongitude = appDatabase.getlongitude();

                        Log.e("TokenAutoComplete", "onSuccess:GPSLAT" + gpsLat);

                        // distance returns miles and is compared directly with getRadius(), so the
                        // radius must be in miles; inside the radius the camera opens.
                        if (distance(gpsLat, gpsLng, costCenterLatitude, costCenterLongitude) < appDatabase.getRadius()) {
                            openCamera();
                        } else
                        {
                            // Attendance type 0 blocks marking outside the radius; any other type
                            // opens the camera anyway.
                            if (database.getAttendanceType() == 0)
                            {

                                SweetAlertDialog errorDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                                errorDialog
                                        .setTitleText("Out of location")
                                        .setContentText("Please check your location")
                                        .setConfirmText("Ok")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                            }
                                        })
                                        .show();
                            } else {
                                openCamera();
                            }
                        }

                        // Closed after the camera has been started or the warning shown.
                        progressDialog.dismiss();

                    } else if (jsonObject.has("messageShow")) {
                        message = jsonObject.getString("messageShow");
                        progressDialog.dismiss();
                        show("", message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        });

    }

    //COSTCENTER and GPS distance calculation using Harversine formula
    public double distance(double lat1, double lon1,
                           double lat2, double lon2) {

        // toRadians converts from degrees to radians.
        lon1 = Math.toRadians(lon1);
        // Degrees become radians because the trigonometric functions below work in radians.
        lon2 = Math.toRadians(lon2);
        lat1 = Math.toRadians(lat1);
        lat2 = Math.toRadians(lat2);

        // Haversine formula
        double dlon = lon2 - lon1;
        // Haversine term: with identical points a is 0 and the distance is 0.
        double dlat = lat2 - lat1;
        double a = Math.pow(Math.sin(dlat / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2)
                * Math.pow(Math.sin(dlon / 2), 2);

        // c is the central angle; with the radius 3958.75, points one degree of latitude apart
        // give about 0.017453 × 3958.75 ≈ 69.09 miles.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        // Radius of earth in miles
        double r = 3958.75;

        // calculate the result(miles)
        return (c * r);
    }

}
