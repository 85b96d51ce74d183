/*
 * Builds a dashboard screen of 14 tappable tiles and a weather panel. onCreateView finds each
 * tile's label, icon and box by name and chooses an activity intent per tile from the user's role
 * and database counts. It then calls costCenterData, which saves version info, may prompt for an
 * update, saves location rows and calls openweatherAPi. openweatherAPi resolves a city name from a
 * location fix or the saved coordinates, fetches weather and caches it in preferences. showWeather
 * draws the panel from that cache, and also runs before any reply arrives. onResume builds the
 * chat and task badges and counts their items, a receiver registered in onStart recounts chat, and
 * onClick launches the stored intent or falls back to a dialog.
 */
package com.rensatra.android.sara.DashBoard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.rensatra.android.sara.AttendanceApprovel.activity.AttendanceApprovelActivity;
import com.rensatra.android.sara.ChatRoom.utils.AndroidUtilities;
import com.rensatra.android.sara.ConsentActivity;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.CustomWidgets.utils.BadgeView;
import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Database.androidChat.SaraChatMessage;
import com.rensatra.android.sara.Database.task.sara_task;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.Email.emailSetting.EmailSetup;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.attendance.activity.AttendanceMapsActivity;
import com.rensatra.android.sara.birthday.UpcomingBirthday;
import com.rensatra.android.sara.holidaycalendar.HolidayCalendarActivity;
import com.rensatra.android.sara.hr.activity.HRActivity;
import com.rensatra.android.sara.leaveapplication.activity.LeaveApplicationActivity;
import com.rensatra.android.sara.leaveapprovelsection.activity.AllotedAprovalSection;
import com.rensatra.android.sara.salaryadvice.activity.SalaryAdvice;
import com.github.pwittchen.weathericonview.WeatherIconView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tile box. The OnDismissListener method at the end of the
 * class has an empty body.
 */
public class FragmentHome extends Fragment implements DialogInterface.OnDismissListener, View.OnClickListener {
    private View view;
    FrameLayout weatherLayout;
    WeatherIconView weatherIcon;
    TextView weatherDescriptionText, temperatureText, cityText, lastUpdateText, dateText;

    ProgressBar progressBar;
    SharedPreferences preferences;
    /**
     * These four arrays run in parallel by tile index: slot i belongs to the views named
     * textView(i+1), imageView(i+1) and box_(i+1). For example, slot 0 maps to textView1,
     * imageView1 and box_1.
     */
    TextViewRegularSophiaFont[] labelViews;
    ImageView[] iconViews;
    View[] boxViews;
    /**
     * An entry stays null when no target is chosen for that tile. onClick wraps each launch in a
     * catch that shows a fallback dialog instead.
     */
    Intent[] shortcutIntents;
    private Database db;
    /**
     * Of these badges, chat and task are built in onResume, on the icons of tiles 7 and 13
     * (indexes 6 and 12).
     */
    private BadgeView chat, remainder, flag, email, profile, task, birth;
    /**
     * Holds the enquiry text between openings of the enquiry dialog. It is saved when the dialog
     * is dismissed and put back when the dialog is built again.
     */
    private String reason;
    /**
     * The enquiry dialog built by showCustomDialog. The success callback of the send request
     * dismisses it through this field.
     */
    private Dialog dialog;
    LocationManager locationManager;
    Geocoder geocoder;
    /**
     * Filled from the location table after costCenterData saves its rows. These are the geocoding
     * fallback when no device fix is found.
     */
    double savedLatitude, savedLongitude;
    /**
     * latitude and longitude start at 0.0, which both weather methods read as "no position yet".
     */
    double latitude = 0.0;
    double longitude = 0.0;
    /**
     * The last resolved city name, inserted into the weather request. It starts empty and keeps
     * its old value whenever geocoding gives no result.
     */
    String locality = "";
    List<Address> addresses = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This preferences file caches the weather fields (city, region, tempdes, temp, pubDate)
        // and the "today" key read in onResume. Version data goes to a different file, "MyPrefs".
        preferences = getActivity().getSharedPreferences("Prference", Context.MODE_PRIVATE);
        // The database must be set here before onCreateView, because the tile setup queries roles
        // and counts from it.
        db = MyApplication.getmDatabase();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dashboard_homefragment_layout, container, false);
        weatherLayout = (FrameLayout) view.findViewById(R.id.wheather);
        weatherIcon = (WeatherIconView) view.findViewById(R.id.image);
        weatherDescriptionText = (TextView) view.findViewById(R.id.weather_descrip);
        temperatureText = (TextView) view.findViewById(R.id.temp);
        cityText = (TextView) view.findViewById(R.id.cit);
        dateText = (TextView) view.findViewById(R.id.day);
        lastUpdateText = (TextView) view.findViewById(R.id.last_update);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        // The white colour filter with MULTIPLY mode tints the spinner white.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);

        // The loop bound comes from labelViews.length, so all four arrays must keep the same size.
        // The layout must contain textView1..14, imageView1..14 and box_1..14. A missing name
        // resolves to id 0, findViewById then returns null, and the setOnClickListener call fails.
        labelViews = new TextViewRegularSophiaFont[14];
        iconViews = new ImageView[14];
        boxViews = new View[14];
        shortcutIntents = new Intent[14];
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Uses the device's default locale, so the locality names returned follow the device
        // language.
        geocoder = new Geocoder(getActivity(), Locale.getDefault());
        for (int i = 0; i < labelViews.length; i++) {
            String labelViewName = "textView" + (i + 1);
            String iconViewName = "imageView" + (i + 1);
            String boxViewName = "box_" + (i + 1);
            // Resolves the view ids from their names at run time. For example, i = 3 builds
            // "textView4", "imageView4" and "box_4".
            int labelViewId = getResources().getIdentifier(labelViewName,
                    "id",
                    getActivity().getPackageName());
            int iconViewId = getResources().getIdentifier(iconViewName,
                    "id",
                    getActivity().getPackageName());
            int boxViewId = getResources().getIdentifier(boxViewName,
                    "id",
                    getActivity().getPackageName());

            labelViews[i] = (TextViewRegularSophiaFont) view.findViewById(labelViewId);
            iconViews[i] = (ImageView) view.findViewById(iconViewId);

            boxViews[i] = view.findViewById(boxViewId);
            // Every box sends its taps to onClick, which switches on the box id.
            boxViews[i].setOnClickListener(this);

            // Tiles 1 and 2 (birthdays and the holiday calendar) always get an intent, whatever
            // the role.
            if (i == 0)
                shortcutIntents[i] = new Intent(getActivity(), UpcomingBirthday.class);
            if (i == 1)
                shortcutIntents[i] = new Intent(getActivity(), HolidayCalendarActivity.class);
            if (i == 2) {
                // Tile 3 changes to HR only for role 75 or 85. Other roles keep the layout's icon
                // and label with no intent, so a tap shows the warning dialog. Tile 4 needs no
                // intent, because onClick opens the enquiry dialog for it.
                if (db.getUserRole() == 75 || (db.getUserRole() == 85)) {
                    iconViews[i].setImageDrawable(getResources().getDrawable(R.drawable._hr));
                    labelViews[i].setText("HR");
                    shortcutIntents[i] = new Intent(getActivity(), HRActivity.class);
                }
            } else if (i == 3) {
            } else if (i == 4) {
                // Tile 5 opens leave application when the leave-owner count is above zero.
                // Otherwise it is relabelled "Flag" with no intent, so a tap falls back to the
                // warning.
                if (db.getLeaveOwnerCheckCount() > 0)
                    shortcutIntents[i] = new Intent(getActivity(), LeaveApplicationActivity.class);
                else {
                    iconViews[i].setImageDrawable(getResources().getDrawable(R.drawable._flag));
                    labelViews[i].setText("Flag");
                }
            } else if (i == 5) {
                // Tile 6 becomes "Reports" for role 75 or 85. For other roles it has no intent,
                // and onClick's catch then offers the salary slip popup instead of the warning.
                if (db.getUserRole() == 75 || db.getUserRole() == 85) {
                    shortcutIntents[i] = new Intent(getActivity(), SalaryAdvice.class);
                    iconViews[i].setImageDrawable(getResources().getDrawable(R.drawable._salary));
                    labelViews[i].setText("Reports");
                }
            } else if (i == 6) {

            } else if (i == 7) {
                // Tile 8 (attendance map) and tile 9 (email setup) always get intents. Tile 7 has
                // none, because onClick switches the pager for it.
                shortcutIntents[i] = new Intent(getActivity(), AttendanceMapsActivity.class);
            } else if (i == 8) {
                shortcutIntents[i] = new Intent(getActivity(), EmailSetup.class);
            } else if (i == 9) {
                // Tile 9 becomes leave approval only when the leave-grant count is above zero.
                // Otherwise it keeps the layout's look and shows the warning when tapped.
                if (db.getLeaveGrantCheckCount() > 0) {
                    shortcutIntents[i] = new Intent(getActivity(), AllotedAprovalSection.class);
                    iconViews[i].setImageDrawable(getResources().getDrawable(R.drawable._approval));
                    labelViews[i].setText("Leave Approval");
                }
            } else if (i == 10) {
                // Tile 11 becomes attendance approval for anyone with a nonzero attendee count.
                // When the count is zero, only roles 75 and 85 get it. For example, role 10 with 3
                // attendees gets the tile, and role 10 with 0 does not.
                if (db.getTotalAttendee() == 0) {
                    if (db.getUserRole() == 75 || db.getUserRole() == 85) {
                        shortcutIntents[i] = new Intent(getActivity(), AttendanceApprovelActivity.class);
                        iconViews[i].setImageDrawable(getResources().getDrawable(R.drawable._attendance_approval));
                        labelViews[i].setText("Attendance Approval");
                    }
                } else {
                    shortcutIntents[i] = new Intent(getActivity(), AttendanceApprovelActivity.class);
                    iconViews[i].setImageDrawable(getResources().getDrawable(R.drawable._attendance_approval));
                    labelViews[i].setText("Attendance Approval");
                }
            }
        }

        // The network fetch ends in a weather request. The showWeather call right after it draws
        // the cached values at once, so the panel is filled while the replies are pending.
        costCenterData();
        showWeather();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // chat counter
        chat = new BadgeView(getActivity(), iconViews[6]);
        // A new BadgeView is created around tile 7's icon on every resume, and the count is then
        // read again.
        chat.setBadgeBackgroundColor(R.drawable.bg_circle);
        chat.setTextSize(16);
        chat.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        // The badge must be assigned before this call, because showBadges writes straight into
        // chat. The same order holds for task and setTaskCounter below.
        setChatCounter();
        // task counter
        task = new BadgeView(getActivity(), iconViews[12]);
        task.setBadgeBackgroundColor(R.drawable.bg_circle);
        task.setTextSize(16);
        task.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        setTaskCounter();

        // consent activity
        Date d = new Date();
        // Builds a day-level string in the default locale. It is compared with the stored "today"
        // value, so any mismatch, including the empty default, opens ConsentActivity. That screen
        // keeps opening on each resume until today's string is stored under "today".
        String tday = new SimpleDateFormat("dd MM yyyy").format(d);
        String value = preferences.getString("today", "");
        if (!value.equals(tday)) {
            Intent startIntent = new Intent(getActivity(), ConsentActivity.class);
            startActivity(startIntent);
        }
    }

    private void setTaskCounter() {
        // Only tasks with final_status 0 are counted. BADGE_TASK in showBadges routes to the task
        // badge, which is hidden when the count is zero.
        Cursor cursor = db.customQuery("select COUNT(id) from " + sara_task.NAME + " WHERE final_status = 0");
        // When the query returns no row, no badge call is made and the task badge keeps its
        // current state.
        if (cursor.moveToFirst())
            showBadges(Constant.BADGE_TASK, cursor.getInt(0));
        cursor.close();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app. The
            // matching unregister happens in onDestroy, and any failure here is only logged.
            ContextCompat.registerReceiver(getActivity(), updateChatCounter, new IntentFilter("updateChatCounter"), ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. That exception is caught and logged here.
            getActivity().unregisterReceiver(updateChatCounter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the "updateChatCounter" broadcast and recounts unread chat messages. With no
     * handler given at registration, onReceive runs on the main thread, so it can touch the badge
     * directly.
     */
    private final BroadcastReceiver updateChatCounter = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setChatCounter();
        }
    };

    /**
     * Plays the error_x_in animation on the given view. showWeather runs it on the weather icon
     * each time the panel is drawn.
     */
    public void startRotatingImage(View v) {
        Context context = getActivity();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.error_x_in);
        v.startAnimation(animation);
    }

    void showWeather() {
        // Posted to the UI thread so the network callbacks can call this method too. Any exception
        // is swallowed, so if the fragment is detached the panel is left partly updated.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String city = preferences.getString("city", "");
                    String region = preferences.getString("region", "");
                    String tempdes = preferences.getString("tempdes", "");
                    // With an empty cache this shows a single space, because city and region both
                    // default to "".
                    cityText.setText(city + " " + region);

                    startRotatingImage(weatherIcon);
                    weatherDescriptionText.setText(tempdes);
                    String temp = preferences.getString("temp", "");
                    Log.e("TokenAutoComplete", "run:Tempe " + temp);
                    // The label is always "°C". openweatherAPi requests metric units, which gives
                    // Celsius values.
                    temperatureText.setText(temp + "°" + "C");
                    SimpleDateFormat datefrmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm a");
                    datefrmt.setTimeZone(TimeZone.getTimeZone("IST"));
                    // Maps the cached condition text to an icon by exact, case-sensitive match.
                    // For example, "Mostly Cloudy" gets the mostly-cloudy icon. Text not in the
                    // list, including the empty default, reaches the default branch.
                    switch (tempdes) {
                        case "Rain":
                            weatherIcon.setIconResource(getResources().getString(R.string.wi_wu_rain));
                            break;
                        case "Sunny":
                            weatherIcon.setIconResource(getString(R.string.wi_wu_sunny));
                            break;
                        case "Clear":
                            weatherIcon.setIconResource(getResources().getString(R.string.wi_wu_clear));
                            break;
                        case "Brush":
                            weatherIcon.setIconResource(getResources().getString(R.string.brush));
                            break;
                        case "Cloudy":
                            weatherIcon.setIconResource(getResources().getString(R.string.wi_wu_cloudy));
                            break;
                        case "Mostly Cloudy":
                            weatherIcon.setIconResource(getResources().getString(R.string.wi_wu_mostlycloudy));
                            break;
                        case "Partly Cloudy":
                            weatherIcon.setIconResource(getResources().getString(R.string.wi_wu_partlycloudy));
                            break;
                        case "Mostly Sunny":
                            weatherIcon.setIconResource(getResources().getString(R.string.wi_wu_mostlysunny));
                            break;
                        case "Scattered Showers":
                            weatherIcon.setIconResource(getResources().getString(R.string.wi_showers));
                            break;
                        case "Breezy":
                            weatherIcon.setIconResource(getResources().getString(R.string.wi_windy));
                            break;
                        // "Scattered Thunderstorms" has no body of its own and falls through, so
                        // it shares the thunderstorm icon.
                        case "Scattered Thunderstorms":
                        case "Thunderstorms":
                            weatherIcon.setIconResource(getResources().getString(R.string.wi_thunderstorm));
                            break;
                        default:
                            weatherIcon.setIconResource(getResources().getString(R.string.wi_sunrise));
                            break;
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Weather lookup through the YQL endpoint. It resolves a locality the same way as
     * openweatherAPi, queries a forecast by place text, and caches city, region, condition,
     * temperature and pubDate in preferences before redrawing.
     */
    private void weatherInfo() {
        double lat = latitude;
        double lng = longitude;
        // A latitude of zero is treated as unknown. The last known fix is tried next, and
        // then the coordinates saved from the location table.
        if (lat == 0.0) {
            Location location = getLastKnownLocation();
            if (location != null) {
                lat = location.getLatitude();
                lng = location.getLongitude();
            } else {
                lat = 0.0;
                lng = 0.0;
            }
        }
        try {
            // lat is still zero when neither the field nor a device fix gave a position, so the
            // saved coordinates are geocoded instead. Only one address is requested.
            if (lat == 0.0) {
                addresses = geocoder.getFromLocation(savedLatitude, savedLongitude, 1);
            } else {
                addresses = geocoder.getFromLocation(lat, lng, 1);
            }
            if (addresses != null && !addresses.isEmpty() && addresses.size() > 0) {
                locality = addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e("TAG", "GPS LOCATION: " + locality);
        // The locality goes inside the quoted text match. getTemperatureUnit returns "C", so the
        // unit clause becomes u='c'. A return of "f" or "F" would give u='f'.
        String query = String.format("select * from weather.forecast where woeid in (select woeid from geo.places(1) where text=\"%s\") and u='%s'", locality, !(getTemperatureUnit()).equalsIgnoreCase("f") ? "c" : "f");
        // URLEncoder.encode(String) uses the platform default charset to encode the whole query.
        // The result is then put into the q parameter through %s.
        String url = String.format(Constant.host("http://query.yahooapis.com/") + "v1/public/yql?q=%s&format=json", URLEncoder.encode(query));
        Log.e("TAG", "weatherInfo: " + url);
        // The spinner stays visible until one of the callbacks below hides it.
        progressBar.setVisibility(View.VISIBLE);
        new NetworkRequestCallBack().basicRequest(url, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        Log.e("TokenAutoComplete", "onSuccess: weather " + response);
                        SharedPreferences.Editor editor = preferences.edit();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject objq = jsonObject.getJSONObject("query");
                            // When count is zero the method returns before any preference is
                            // written. The cached weather stays, and the spinner has already been
                            // hidden.
                            if (objq.getInt("count") == 0)
                                return;
                            // Expected reply path: query.results.channel, holding location (city,
                            // region) and item (condition text, temp, pubDate). A missing key
                            // throws JSONException.
                            JSONObject jsonObject2 = objq.getJSONObject("results").getJSONObject("channel");
                            JSONObject objloc = jsonObject2.getJSONObject("location");
                            String city = objloc.getString("city");
                            String region = objloc.getString("region");
                            JSONObject objitem = jsonObject2.getJSONObject("item");
                            JSONObject objcondition = objitem.getJSONObject("condition");
                            String tempdes = objcondition.getString("text");
                            // The date label uses the device's current date in the default locale,
                            // not a date taken from the reply.
                            String date = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date());
                            dateText.setText(date);
                            String temp = objcondition.getString("temp");
                            String pubDate = objitem.getString("pubDate");
                            Log.e("TokenAutoComplete", "TEMP: " + temp);
                            editor.putString("city", city);
                            editor.putString("region", region);
                            editor.putString("tempdes", tempdes);
                            editor.putString("temp", temp);
                            editor.putString("pubDate", pubDate);
                            // apply writes to disk in the background but updates the in-memory
                            // preferences at once. showWeather therefore reads the new values.
                            editor.apply();
                            showWeather();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void onError(VolleyError error) {
                Log.e("TAG", "onError: " + error);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Called from costCenterData once the saved coordinates are loaded. It resolves a locality,
     * requests current weather for it by city name, caches city, region, condition and
     * temperature, and redraws the panel.
     */
    private void openweatherAPi() {
        Log.e("TAG", "openweatherAPi: ");
        double lat = latitude;
        double lng = longitude;
        // Same rule as weatherInfo: a latitude of zero counts as unknown, so the device's
        // last fix is tried and then savedLatitude/savedLongitude.
        if (lat == 0.0) {
            Location location = getLastKnownLocation();
            if (location != null) {
                lat = location.getLatitude();
                lng = location.getLongitude();
            } else {
                lat = 0.0;
                lng = 0.0;
            }
        }
        try {
            // This is the only spot where savedLatitude and savedLongitude are used. A saved pair
            // of 0.0, 0.0 would still be sent to the geocoder.
            if (lat == 0.0) {
                addresses = geocoder.getFromLocation(savedLatitude, savedLongitude, 1);
            } else {
                addresses = geocoder.getFromLocation(lat, lng, 1);
            }
            // If the geocoder returns null or no address, or throws IOException, locality keeps
            // its previous value.
            if (addresses != null && !addresses.isEmpty() && addresses.size() > 0) {
                locality = addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e("TAG", "GPS LOCATION: " + locality);
        getTemperatureUnit().equalsIgnoreCase("f");
        // units=metric makes the reply's temperature Celsius, which matches the label showWeather
        // draws. The locality is appended to the q parameter as it stands.
        String url = String.format(Constant.host("http://api.openweathermap.org/") + "data/2.5/weather?q=" + locality + "&APPID=YOUR_OPENWEATHERMAP_APP_ID&units=metric");
        // Hidden again in whichever callback runs.
        progressBar.setVisibility(View.VISIBLE);
        new NetworkRequestCallBack().basicRequest(url, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onError(VolleyError error) {
                Log.e("TAG", "onError: " + error);
                // A network error hides the spinner and leaves the cached weather as it was.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String response) {
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        Log.e("TokenAutoComplete", "onSuccess: weather " + response);
                        SharedPreferences.Editor editor = preferences.edit();
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // Reply fields read: main.temp, name as the city, sys.country as the
                            // region, and the first weather entry's main as the condition. An
                            // empty weather array throws JSONException, which is caught below.
                            String temp = jsonObject.getJSONObject("main").
                                    getString("temp");
                            String city = jsonObject.getString("name");
                            String region = jsonObject.getJSONObject("sys").getString("country");
                            // showWeather matches this text exactly. "Rain" and "Clear" get their
                            // own icons, and any value not in its list gets the sunrise icon.
                            String tempdes = jsonObject.getJSONArray("weather").getJSONObject(0).getString("main");
                            String date = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date());
                            dateText.setText(date);
                            Log.e("TokenAutoComplete", "TEMP: " + temp);
                            editor.putString("city", city);
                            editor.putString("region", region);
                            editor.putString("tempdes", tempdes);
                            editor.putString("temp", temp);
                            // pubDate is not written here, so any earlier pubDate value stays in
                            // the cache.
                            editor.apply();
                            showWeather();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }

    private Location getLastKnownLocation() {
        // Only enabled providers are asked, and each provider's cached fix is read without
        // requesting a new one.
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // A smaller getAccuracy value means a tighter radius in metres. For example, a GPS fix
            // at 8 m beats a network fix at 40 m.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        // Returns null when no enabled provider has a cached fix. The callers then fall back to
        // the saved coordinates.
        if (bestLocation == null) {
            return null;
        }
        return bestLocation;
    }


    /**
     * Always "C", so the YQL query in weatherInfo always asks for Celsius.
     */
    private String getTemperatureUnit() {
        return "C";
    }

    /**
     * Hides the badge chosen by the type code. A type without a case here, such as BADGE_TASK,
     * does nothing.
     */
    public void hideBadges(int type) {
        switch (type) {
            case Constant.BADGE_CHAT:
                chat.hide();
                break;
            case Constant.BADGE_PROFILE:
                profile.hide();
                break;
            case Constant.BADGE_BIRTHDAY:
                birth.show();
                break;
            case Constant.BADGE_REMAINDER:
                remainder.hide();
                break;
            case Constant.BADGE_EMAIL:
                email.hide();
                break;
            case Constant.BADGE_FLAG:
                flag.hide();
                break;
        }
    }

    /**
     * The type codes select the badge. BADGE_CHAT and BADGE_TASK hide at zero. Every other type
     * is shown with its number even when it is zero.
     */
    @SuppressLint("SetTextI18n")
    private void showBadges(int type, int i) {
        // Types with no case here have no effect. Each count is turned into text with "" + i, so 7
        // is shown as "7".
        switch (type) {
            case Constant.BADGE_CHAT:
                if (i > 0) {
                    chat.setText("" + i);
                    chat.show();
                } else {
                    chat.hide();
                }
                break;
            case Constant.BADGE_PROFILE:
                profile.setText("" + i);
                profile.show();
                break;
            case Constant.BADGE_BIRTHDAY:
                birth.setText("" + i);
                birth.show();
                break;
            case Constant.BADGE_REMAINDER:
                remainder.setText("" + i);
                remainder.show();
                break;
            case Constant.BADGE_EMAIL:
                // The email and flag badges are moved to position 5 every time they are shown.
                email.setBadgePosition(5);
                email.setText("" + i);
                email.show();
                break;
            case Constant.BADGE_FLAG:
                flag.setBadgePosition(5);
                flag.setText("" + i);
                flag.show();
                break;
            case Constant.BADGE_TASK:
                if (i > 0) {
                    task.setText("" + i);
                    task.show();
                } else {
                    task.hide();
                }
                break;
        }
    }

    /**
     * Counts messages not yet seen and not sent by the logged-in user. The user id is concatenated
     * into the SQL, so user 12 gives "sender_id <> 12". The result goes through showBadges, where
     * zero hides the chat badge.
     */
    private void setChatCounter() {
        int totalUnreadMessage = 0;
        Cursor cursor = db.customQuery("select COUNT(id) from " + SaraChatMessage.NAME + " WHERE is_seen = 0 AND sender_id <> " + db.getLoginUserId());
        // With no row returned, the count stays 0 and the badge is hidden.
        if (cursor.moveToFirst())
            totalUnreadMessage = cursor.getInt(0);
        cursor.close();
        showBadges(Constant.BADGE_CHAT, totalUnreadMessage);
    }

    /**
     * box_k launches shortcutIntents[k-1]. box_4, box_7, box_12, box_13 and box_14 do not use the
     * intent array. Every launch is inside a catch, so a null or unresolvable intent shows a
     * dialog instead of crashing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.box_1:
                try {
                    getActivity().startActivity(shortcutIntents[0]);
                } catch (Exception e) {
                    showWarning();
                }
                break;
            case R.id.box_2:
                try {
                    getActivity().startActivity(shortcutIntents[1]);
                } catch (Exception e) {
                    showWarning();
                }
                break;
            case R.id.box_3:
                try {
                    getActivity().startActivity(shortcutIntents[2]);
                } catch (Exception e) {
                    showWarning();
                }
                break;
            case R.id.box_4:
                showCustomDialog();
                break;
            case R.id.box_5:
                try {
                    getActivity().startActivity(shortcutIntents[4]);
                } catch (Exception e) {
                    showWarning();
                }
                break;
            case R.id.box_6:
                try {
                    getActivity().startActivity(shortcutIntents[5]);
                } catch (Exception e) {
                    // Tile 6 has its own fallback: a launch failure here, including a missing
                    // intent for roles other than 75 or 85, shows the salary slip confirmation.
                    showSalarySlipPopUp("Are you sure?", "send request for salary slip.");
                }
                break;
            // Tiles 7, 13 and 14 switch the host's pager to pages 2, 1 and 4. The cast requires
            // the host activity to be a NewDashBoard and fails with ClassCastException otherwise.
            case R.id.box_7:
                ((NewDashBoard) getActivity()).setPager(2);
                break;
            case R.id.box_8:
                try {
                    getActivity().startActivity(shortcutIntents[7]);
                } catch (Exception e) {
                    showWarning();
                }
                break;
            case R.id.box_9:
                try {
                    getActivity().startActivity(shortcutIntents[8]);
                } catch (Exception e) {
                    showWarning();
                }
                break;
            case R.id.box_10:
                try {
                    getActivity().startActivity(shortcutIntents[9]);
                } catch (Exception e) {
                    showWarning();
                }
                break;
            case R.id.box_11:
                try {
                    getActivity().startActivity(shortcutIntents[10]);
                } catch (Exception e) {
                    showWarning();
                }
                break;
            case R.id.box_12:
                // The about dialog is a local variable, separate from the dialog field used by the
                // enquiry dialog.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.about_app);
                dialog.setCanceledOnTouchOutside(true);
                // Shows the installed version name under an "App Version" heading.
                String text = "App Version" + "\n" + MyApplication.getOldVersionName();
                ((TextViewRegularSophiaFont) dialog.findViewById(R.id.ti)).setText(text);
                dialog.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        action();
                    }
                });
                // The update button appears only when the server's version code is higher than the
                // installed one. Both the rate and update buttons open the store listing through
                // action.
                if (MyApplication.getNewVersionCode() > MyApplication.getOldVersionCode()) {
                    Button btn = (Button) dialog.findViewById(R.id.update);
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            action();
                        }
                    });
                }
                dialog.show();
                break;
            case R.id.box_13:
                ((NewDashBoard) getActivity()).setPager(1);
                break;
            case R.id.box_14:
                ((NewDashBoard) getActivity()).setPager(4);
                break;
        }
    }

    /**
     * Opens this app's store page. The market: URI comes first, and if no app handles it,
     * ActivityNotFoundException triggers the web URL instead.
     */
    private void action() {
        final Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store out of this app's back stack. NEW_DOCUMENT together with
        // MULTIPLE_TASK opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
        }
    }

    private void checkVersion() {
        // Runs after costCenterData stores the server version. The alert cannot be cancelled, and
        // it shows only when the server's version code is higher than the installed one.
        if (MyApplication.getNewVersionCode() > MyApplication.getOldVersionCode()) {
            AlertDialog.Builder alertDialog = MyApplication.getNativeAlert(getContext());
            alertDialog.setCancelable(false);
            // The style_version string is formatted with the new and old version names, then
            // rendered as HTML.
            alertDialog.setMessage(Html.fromHtml(String.format(
                    getResources().getString(R.string.style_version),
                    MyApplication.getNewVersionName(), MyApplication.getOldVersionName())));
            alertDialog.setPositiveButton("YOU HAVE TO UPDATE APP NOW ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                    }
                    // After opening the store, the installed version code is written into MyPrefs
                    // under versionCode. This replaces the server value that costCenterData stored
                    // there.
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                    editor.putInt(Constant.versionCode, MyApplication.getOldVersionCode());
                    editor.apply();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Shown when a tile's launch fails. The OK listener is empty, so the button only closes the
     * alert.
     */
    private void showWarning() {
        AlertDialog.Builder alertDialog = MyApplication.getNativeAlert(getActivity());
        alertDialog.setTitle("Message");
        alertDialog.setMessage("This service is currently unavailable.");
        alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * "Yes" sits on the negative button and "No" on the positive one. Both listeners are empty, so
     * either button only closes the alert.
     */
    private void showSalarySlipPopUp(String title, String description) {
        AlertDialog.Builder alertDialog = MyApplication.getNativeAlert(getActivity());
        alertDialog.setTitle(title);
        alertDialog.setMessage(description);
        alertDialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.setPositiveButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    private void showCustomDialog() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_upcomingbirthday);
        // A transparent window background leaves only the layout's own shape visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        final EditText editText = (EditText) dialog.findViewById(R.id.edt_reason);
        final TextViewRegularSophiaFont textView = (TextViewRegularSophiaFont) dialog.findViewById(R.id.txt_yes);
        ((TextViewRegularSophiaFont) dialog.findViewById(R.id.txt_title)).setText(R.string.title_enquiry);
        textView.setTextColor(Color.parseColor("#232f79"));
        textView.setText(R.string.button_birthdaywish);

        editText.setHint(R.string.title_enquiry_placeholder);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // Runs on every dismissal, including the one after a successful send. The last
                // text is therefore restored the next time the dialog opens.
                reason = editText.getText().toString();
                Log.e("TokenAutoComplete", reason + "onDismiss: ");
            }
        });
        // On the first opening reason is null, and TextView shows null text as empty. The cursor
        // is then placed after any restored text.
        editText.setText(reason);
        editText.setSelection(editText.getText().length());
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // getLayout is null before the first layout pass, so the check is skipped until
                // then. Above 20 lines the last character is removed. That deletion fires this
                // watcher again, so the text shrinks until the line check passes.
                if (editText.getLayout() != null) {
                    if (editText.getLayout().getLineCount() > 20) {
                        editText.getText().delete(editText.getText().length() - 1, editText.getText().length());
                    }
                }
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                // Empty input only sets the field error. No progress dialog is shown and no
                // request is sent.
                if (TextUtils.isEmpty(editText.getText())) {
                    editText.setError("Your enquiry");
                } else {
                    progressDialog.setMessage("please wait");
                    progressDialog.show();
                    int empID = db.getLoginUserId();
                    // Encoded as a query value, so "&", "#" or "+" in the text reach the server too.
                    String uQuery = Uri.encode(editText.getText().toString());
                    // The login id and the encoded text go as query parameters on a GET request to
                    // the enquiry endpoint.
                    new NetworkRequestCallBack().customRequest(getActivity(), Constant.userEnquiry + "?login_id=" + empID + "&user_query=" + uQuery, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
                        @Override
                        public void onSuccess(String response) {
                            Log.e("TokenAutoComplete", "onSuccess: " + response);
                            progressDialog.dismiss();
                            // Guards against showing the alert after the fragment has left its
                            // activity.
                            if (getActivity() != null) {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("Thank you")
                                        .setContentText("We'll get back to you.")
                                        .show();
                            }
                            // This dismisses the enquiry dialog through the field, which also
                            // fires the onDismiss listener that saves the text into reason.
                            dialog.dismiss();

                        }

                        @Override
                        public void onError(VolleyError error) {
                            // The enquiry dialog stays open with its text, so the user can send
                            // it again.
                            progressDialog.dismiss();
                            if (getActivity() != null) {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Not sent")
                                        .setContentText("Your enquiry could not be sent. Please try again.")
                                        .show();
                            }
                        }
                    });
                }

            }
        });
        dialog.show();
    }

    /**
     * Builds a date picker dialog and tries to hide its day column by reflection. It looks up the
     * dialog's own declared field "mDatePicker", then that picker's "mDaySpinner" field, and sets
     * the spinner to GONE.
     */
    private DatePickerDialog createDialogWithoutDateField() {
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), null, 2014, 1, 24);
        try {
            Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
            for (Field datePickerDialogField : datePickerDialogFields) {
                // getDeclaredFields returns only the fields declared on that exact class. If these
                // field names are absent, nothing is hidden.
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
                    Field[] datePickerFields = datePickerDialogField.getType().getDeclaredFields();
                    for (Field datePickerField : datePickerFields) {
                        // Logs every field name of the picker class while searching it.
                        Log.i("test", datePickerField.getName());
                        if ("mDaySpinner".equals(datePickerField.getName())) {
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

    /**
     * Fetches company data for the user's company position. It stores the server version info,
     * checks whether an update is needed, upserts resultData into the "location" table keyed by
     * "id", and then requests weather. On error, or when the reply comes after the fragment has
     * left its activity, nothing happens, so the weather panel keeps the cached values.
     */
    private void costCenterData() {
        // The request URL is the cost-centre endpoint followed directly by the user's company
        // position value.
        String url = com.rensatra.android.sara.hr.constant.Constant.costCenterData + db.getUserCompanyPosition();
        new NetworkRequestCallBack().customRequest(getContext(), url, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("www", "onResponse Costcenter: " + response);
                // A reply that arrives after the fragment has left its activity is dropped here,
                // before any preference or database write.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                    // Both version keys are written before checkVersion runs, because it compares
                    // against the stored server version.
                    editor.putInt(Constant.versionCode, object.getInt("versionCode"));
                    editor.putString(Constant.versionName, object.getString("versionName"));
                    editor.apply();
                    checkVersion();
                    JSONArray jsonArray = object.getJSONArray("resultData");
                    Log.e("TokenAutoComplete", "onSuccess JSONARRAY OF RESUKTDATA: " + jsonArray.length());
                    db.insertWithCheckId(object.getJSONArray("resultData"), "location", new JSONObject(), "id");
                    // Read after the insert, so the coordinates reflect the rows just saved.
                    savedLatitude = db.getlatitude();
                    savedLongitude = db.getlongitude();
                    openweatherAPi();
                    Log.e("TAG", "onSuccess: ELSE OF RESULT DATA");
                    Log.e("arrr", "onResponse: " + jsonArray);
                    // System.gc only asks the runtime for a collection. It has no effect on the
                    // results above.
                    System.gc();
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
     * Required by DialogInterface.OnDismissListener. The body is empty, so nothing happens on
     * dismiss.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

    }


}
