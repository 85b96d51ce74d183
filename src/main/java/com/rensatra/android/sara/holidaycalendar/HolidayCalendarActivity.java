/*
 * Lists the current year's company holidays for the signed-in user's cost center. onCreate sets up
 * the toolbar, records the year and calls inItView, which must run first because it creates the
 * adapter, database handle, token and inflater that onResume and getHolidays use. Each resume
 * clears the shared holidays list and fetches it again. The reply is turned into HolidayList
 * items, each carrying a row of per-day tiles built here, and the adapter, which shares that same
 * list, is told to redraw. The request queue is kept until onDestroy stops it.
 */
package com.rensatra.android.sara.holidaycalendar;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.rensatra.android.sara.ChatRoom.utils.AndroidUtilities;
import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.holidaycalendar.adapter.HolidayAdapter;
import com.rensatra.android.sara.holidaycalendar.model.HolidayList;
import com.rensatra.android.sara.hr.constant.Constant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HolidayCalendarActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    Database db;
    /**
     * Read from the device clock in onCreate and sent as the year filter on every fetch.
     */
    int year;
    LayoutInflater inflater;
    /**
     * Shared by reference with HolidayAdapter, so additions here appear once notifyDataSetChanged
     * is called.
     */
    List<HolidayList> holidays = new ArrayList<>();
    String authtoken;
    HolidayAdapter adapter;
    TextView emptyView;
    /**
     * Reassigned for each parsed holiday; each item keeps its own row instance through setView.
     */
    LinearLayout container;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holiday_calendar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Holiday Calendar");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        inItView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before every fetch so repeated resumes do not duplicate entries. The adapter is
        // notified of the clear at once and again once a successful reply arrives.
        holidays.clear();
        adapter.notifyDataSetChanged();
        getHolidays();
    }

    private void getHolidays() {
        String costcenter_id = db.getCostcenter_id();

        Log.e("TokenAutoComplete", "getHolidays: " + costcenter_id);
        Log.e("TokenAutoComplete", "getHolidays: " + year);

        // The cost center id is appended directly after the base URL constant, followed by the
        // year and SSID query values.
        String params = costcenter_id + "&year=" + year;

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                Constant.fetchCompanyHoliday + params + "&SSID=" + MyApplication.getAndroid_id(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("holidayResponse", "onResponse: " + response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // An error status only logs, leaving both the empty view and the list
                            // unchanged; any status other than error or success is ignored.
                            if (jsonObject.getString("status").equals("error")) {
                                Log.e("error", "onResponse: ERROR");
                            } else if (jsonObject.getString("status").equals("success")) {

                                JSONArray array = jsonObject.getJSONArray("holidayList");
                                // Dates are parsed in the device's default zone and the
                                // milliseconds are required, so a value without the fractional
                                // part throws ParseException and the parse stops.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                                SimpleDateFormat sdf_month = new SimpleDateFormat("MMM");
                                int count = 0;
                                // An empty array shows the empty-state text and hides the list.
                                if (array.length() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                } else {

                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject root = array.getJSONObject(i);

                                        HolidayList list = new HolidayList();
                                        list.setName(root.getString("name"));

                                        Date startdate = sdf.parse(root.getString("startdate"));
                                        Date enddate = sdf.parse(root.getString("enddate"));
                                        // Zone offsets are included so a daylight-saving change
                                        // between the dates does not shorten the span.
                                        long difference = AndroidUtilities.wallClockMillisBetween(startdate, enddate, TimeZone.getDefault());
                                        // Whole days are truncated and one is added so that both
                                        // ends count: start and end on the same day give 1, and
                                        // two days apart at the same clock time give 2 + 1 = 3.
                                        int leavedays = (int) (TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS) + 1);

                                        String day;
                                        // The singular label is used only for a one-day holiday.
                                        if (leavedays == 1) {
                                            day = "Day";
                                        } else
                                            day = "Days";


                                        list.setDayLabel(day);
                                        // Inflated without a parent, so each tile row can later be
                                        // placed into the adapter's item view.
                                        View inflate = inflater.inflate(R.layout.container, null, false);
                                        container = (LinearLayout) inflate.findViewById(R.id.container_);

                                        // Tile labels count up by calendar day from the start,
                                        // each showing its own day of month and month.
                                        Calendar now = Calendar.getInstance();
                                        now.setTime(startdate);
                                        for (int j = 0; j < leavedays; j++) {
                                            View v = inflater.inflate(R.layout.leave_days, container, false);
                                            TextViewRegularSophiaFont txt_day = (TextViewRegularSophiaFont) v.findViewById(R.id.txt_day);
                                            // These padding values are raw pixels, since
                                            // setPadding takes pixels.
                                            txt_day.setPadding(8, 12, 8, 8);
                                            txt_day.setText(now.get(Calendar.DAY_OF_MONTH) + "\n" + sdf_month.format(now.getTime()));
                                            container.addView(v);
                                            // Calendar adds one day per tile and rolls over month
                                            // ends, so a span that crosses into a new month shows
                                            // that month's name on its later tiles.
                                            now.add(Calendar.DAY_OF_MONTH, 1);
                                        }

                                        list.setView(container);
                                        list.setLeaveday(leavedays);
                                        // The server may send the literal text null, which is
                                        // shown as an empty description.
                                        if (root.getString("about").equals("null"))
                                            list.setAbout("");
                                        else
                                            list.setAbout(root.getString("about"));
                                        // Zero-based index of the item within this reply.
                                        list.setCount(count);
                                        count++;
                                        holidays.add(list);
                                    }
                                }
                                // Runs for both empty and filled success replies, so the list
                                // redraws with whatever was added.
                                adapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only a failure with no HTTP response, such as a missing connection, shows the
                // no-internet dialog; server error codes produce nothing visible.
                if (error.networkResponse == null) {
                    MyApplication.noInternetDialog(HolidayCalendarActivity.this);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // The token read once in inItView is sent as a bearer header.
                headers.put("Authorization", "Bearer " + authtoken);
                Log.e("TAG", "getParams: " + headers.keySet());
                return headers;
            }
        };

        // One request queue is created on the first fetch and reused.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // The queue is null if no fetch ever ran; otherwise its dispatcher threads are stopped as
        // the activity ends.
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }

    private void inItView() {
        recyclerView = (RecyclerView) findViewById(R.id.HolidayRecyclerview);
        // Fixed size tells RecyclerView that item changes do not alter its own dimensions, so it
        // can skip relayout of itself.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new HolidayAdapter(this, holidays);
        recyclerView.setAdapter(adapter);
        emptyView = (TextView) findViewById(R.id.txt_holiday);
        db = MyApplication.getmDatabase();
        authtoken = db.getAuthToken();
        inflater = LayoutInflater.from(this);
    }
}
