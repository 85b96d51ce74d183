/*
 * Shows an HR screen that loads a division fragment and fills two side-drawer lists from the ERP
 * API: the ping history requested with the logged-in user's id, and the ERP logins, each for one
 * chosen day. onCreate reads the login id and auth token from the local database, builds both
 * lists and their adapters, then starts ping() and loadErpLogins() for today. Each success
 * callback parses the JSON reply and swaps the contents of the shared list in place, so the
 * adapter bound to that list redraws. The two date picker dialogs rewrite pingDate or erpDate and
 * rerun the matching request. Tapping a ping row opens MapsActivity with that row's coordinates,
 * name and times.
 */
package com.rensatra.android.sara.hr.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.ContactManager.CmModal.CmModal;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.adapter.ErpAdapter;
import com.rensatra.android.sara.hr.adapter.NavigationAdapter;
import com.rensatra.android.sara.hr.fragment.AllDivisionFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HRActivity extends AppCompatActivity {
    ListView navigationListView, erpListView;
    DrawerLayout drawerLayout;
    ImageButton menuRightButton , locationHistoryButton,erpCalendarButton,pingCalendarButton;
    TextView erpDateView,pingDateView;
    /**
     * Backing lists are owned by this activity and shared with the adapters built in onCreate.
     * They must be changed in place, never reassigned, or the adapters keep showing the old list
     * objects.
     */
    ArrayList<CmModal> pingUsers, erpUsers;
    ErpAdapter erpAdapter;
    NavigationAdapter navigationAdapter;
    int loginUserId;

    /**
     * Query dates sent as logDate are built as year-month-day with a 1-based month and no zero
     * padding, so month index 2 and day 5 give "<year>-3-5".
     */
    String pingDate, erpDate;
    DateTime erpDateTime, pingDateTime;
    /**
     * Shared scratch fields: onCreate fills them from the Calendar with a 0-based month, while
     * both date listeners overwrite them with the picked date and a 1-based month.
     */
    int year, day, month;
    /**
     * Captured once in onCreate and never refreshed, so "today" for the labels and the pickers'
     * maximum date stays at the moment the activity was created.
     */
    Calendar calendar;
    SimpleDateFormat dateFormat;
    DatePickerDialog erpDatePicker, pingDatePicker;
    Toolbar toolbar;



    /**
     * Requests up to 100 ping records, starting at offset 0, for loginUserId on pingDate. On a
     * "success" status it replaces pingUsers with the parsed entries. Any other status, a failed
     * request or a JSON error leaves the current list and screen as they were.
     */
    private void ping() {

        NetworkRequestCallBack.VolleyCallback callback = new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("tag", "onSuccess: ping logs  " + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        // A missing pingInfo array also throws JSONException and lands in the
                        // catch below, the same as a malformed reply.
                        JSONArray jsonArray = jsonObject.getJSONArray("pingInfo");

                        // Parsed into a separate list first; pingUsers is then cleared in place
                        // rather than reassigned because navigationAdapter was built on it.
                        ArrayList<CmModal> parsed = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            Log.e("tag", "onSuccess: " + jsonObject1);
                            CmModal modal = new CmModal();
                            modal.setDepartment_name(jsonObject1.getString("department_name"));
                            modal.setDesignation(jsonObject1.getString("designation_name"));
                            modal.setName(jsonObject1.getString("display_name"));
                            modal.setAvatar(jsonObject1.getString("avatar"));

                            // A missing or non-numeric field throws JSONException; the whole
                            // reply is then dropped and pingUsers keeps its entries.
                            modal.setLatitute(jsonObject1.getDouble("lat"));
                            modal.setLongitute(jsonObject1.getDouble("lng"));

                            modal.setUpdateTime(jsonObject1.getString("updatedAtWeb"));
                            modal.setCreatedTime(jsonObject1.getString("createdAtWeb"));


                            parsed.add(modal);

                        }

                        pingUsers.clear();
                        pingUsers.addAll(parsed);
                        // Notify after the swap so the drawer list redraws with the new entries;
                        // without it the ListView is out of step with its data.
                        navigationAdapter.notifyDataSetChanged();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(VolleyError error) {

            }
        };

        // login_id and logDate are appended as they are; here they hold only digits and dashes.
        new NetworkRequestCallBack().customRequest(this, Constant.ERP_API_URL + "getUserPingHistory?login_id=" + loginUserId + "&logDate=" + pingDate + "&limit=100&offset=0", Request.Method.GET, callback);


    }


    /**
     * Fetches up to 100 ERP login records for erpDate and, on a "success" status, replaces
     * erpUsers with them. Unlike ping(), it sends no login id, only the date.
     */
    void loadErpLogins() {
        NetworkRequestCallBack.VolleyCallback callback = new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("tag", "onSuccess: " +result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");

                    if (status.equals("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("erpLoginUser");


                        // Parsed into a separate list first; erpUsers is then cleared in place
                        // because erpAdapter holds this same list object.
                        ArrayList<CmModal> parsed = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            CmModal cmModal = new CmModal();


                            cmModal.setName(jsonObject1.getString("display_name"));
                            cmModal.setDevicename(jsonObject1.getString("user_agent"));
                            // device_type and isactive are read with getInt, so a non-numeric
                            // value aborts the whole parse and keeps the old list.
                            cmModal.setDeviceType(jsonObject1.getInt("device_type"));
                            cmModal.setIs_active(jsonObject1.getInt("isactive"));
                            cmModal.setLoginTime(jsonObject1.getString("login_at"));
                            parsed.add(cmModal);
                        }
                        erpUsers.clear();
                        erpUsers.addAll(parsed);
                        erpAdapter.notifyDataSetChanged();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        };

        new NetworkRequestCallBack().customRequest(this, Constant.ERP_API_URL + "erpUserLogin?logDate=" + erpDate + "&limit=100&offset=0", Request.Method.GET, callback);

    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_main_layout);


        toolbar=findViewById(R.id.chiltoolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Database db = MyApplication.getmDatabase();

        loginUserId=db.getLoginUserId();
       // Stores the token with a "Bearer " prefix in a static field of the hr Constant class; it
       // is set before ping() and loadErpLogins() run further down.
       com.rensatra.android.sara.hr.constant.Constant.authToken = "Bearer "+ db.getAuthToken();

        //load fragment first
        getSupportFragmentManager().beginTransaction().replace(R.id.HrfragmentChangLayout, new AllDivisionFragment()).commit();



        drawerLayout=findViewById(R.id.drawer_layout);
        navigationListView= findViewById(R.id.list_view);
        erpListView=findViewById(R.id.erp_list_view);


        //navigationDrawer
        pingUsers = new ArrayList<>();
        erpUsers = new ArrayList<>();
        // Adapters are created over these same list objects before either request starts, because
        // the callbacks clear the lists and call notifyDataSetChanged on these adapters.
        erpAdapter = new ErpAdapter(this,R.layout.erplist_row ,erpUsers);
        navigationAdapter = new NavigationAdapter(this, R.layout.list_row, pingUsers);
        erpListView.setAdapter(erpAdapter);
        navigationListView.setAdapter(navigationAdapter);

        menuRightButton=(ImageButton)findViewById(R.id.menuRight);
        erpCalendarButton=findViewById(R.id.calender_erp);
        pingCalendarButton=findViewById(R.id.calender_ping);
        erpDateView=findViewById(R.id.erp_date);
        pingDateView =findViewById(R.id.ping_date);

        // position indexes pingUsers directly; this lines up with the rows because
        // navigationAdapter renders that same list.
        navigationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HRActivity.this, MapsActivity.class);

                // Passes the row's coordinates, name and raw server timestamps; MapsActivity reads
                // them back under these exact keys.
                intent.putExtra("lat", pingUsers.get(position).getLatitute());
                intent.putExtra("lng", pingUsers.get(position).getLongitute());
                intent.putExtra("display_name", pingUsers.get(position).getName());
                intent.putExtra("createdAtWeb", pingUsers.get(position).getCreatedTime());
                intent.putExtra("updatedAtWeb", pingUsers.get(position).getUpdateTime());


                startActivity(intent);

            }
        });

        // Today's parts seed the first query for both lists. Calendar.MONTH is 0-based, hence the
        // +1 below.
        calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        locationHistoryButton = findViewById(R.id.location_history);

        //ping calendar
        pingDate = year + "-" + (month + 1) + "-" + day;
        // The label shows day-month-year while the query uses year-month-day.
        pingDateView.setText(day + "-" + (month + 1) + "-" + year);
        // Called only after the adapters exist, since the reply handler notifies
        // navigationAdapter.
        ping();

        //erp
        erpDate = year + "-" + (month + 1) + "-" + day;
        erpDateView.setText(day + "-" + (month + 1) + "-" + year);
        loadErpLogins();


        erpCalendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // erpDatePicker is assigned further down in onCreate. It is ready before any click
                // is handled because onCreate runs to completion first.
                erpDatePicker.show();

            }
        });
        pingCalendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pingDatePicker.show();
            }
        });
        //openRightNavigation
        menuRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the end-side drawer; the location history button below toggles the
                // start-side one.
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                } else {
                    drawerLayout.openDrawer(Gravity.END);
                }
            }
        });
        //openLeftNavigation
        locationHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {

                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        //toolbar
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow acts like the back button rather than opening a parent
                // screen.
                onBackPressed();
            }
        });

        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        erpDatePicker = new DatePickerDialog(this, R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                // Overwrites the shared fields; month is stored 1-based here, unlike the 0-based
                // value set in onCreate.
                HRActivity.this.day = day;
                HRActivity.this.month = month + 1;
                HRActivity.this.year = year;

                DateTimeZone zone = DateTimeZone.forID(TimeZone.getDefault().getID());


                erpDate = HRActivity.this.year + "-" + HRActivity.this.month + "-" + HRActivity.this.day;
                // Today is pinned at 05:00 and the picked day at 13:00. The days between them are
                // counted on their calendar dates only.
                DateTime todayDate = new DateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 5, 00, 00, zone);
                erpDateTime = new DateTime(year, month + 1, day, 13, 00, 00, zone);

                // daysFromToday is the picked day minus today in calendar days. Today gives 0 and
                // shows "Today"; the day before gives -1 and falls to the numeric label.
                int daysFromToday = Days.daysBetween(todayDate.toLocalDate(), erpDateTime.toLocalDate()).getDays();
                Log.e("zaf", "onDateSet: " + daysFromToday);
                if (daysFromToday == 0) {   // if user select today date
                    // Html.fromHtml turns the label into underlined text.
                    erpDateView.setText(Html.fromHtml("<U>Today</U>"));
                } else if (daysFromToday == 1) {  //if user select  Tomorrow
                    erpDateView.setText(Html.fromHtml("<U>Tomorrow</U>"));
                } else {  //  if user select any date
                    String pickedDateText = (day + "-" + (month + 1) + "-" + year);
                    // The label adds one to the picker's 0-based month, so it shows the same
                    // numbers as erpDate in day-month-year order.
                    erpDateView.setText(Html.fromHtml("<U>" + (pickedDateText) + "</U>"));
                }

                // Refetches with the new erpDate; the old list stays visible until the reply
                // replaces it.
                loadErpLogins();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Caps choices at the instant captured in onCreate, so future days cannot be picked.
        erpDatePicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());


        //for Ping Calendar
        pingDatePicker = new DatePickerDialog(this, R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                // Same flow as the ERP picker, but it writes pingDate, updates pingDateView and
                // reruns ping().
                HRActivity.this.day = day;
                HRActivity.this.month = month + 1;
                HRActivity.this.year = year;

                DateTimeZone zone = DateTimeZone.forID(TimeZone.getDefault().getID());


                pingDate = HRActivity.this.year + "-" + HRActivity.this.month + "-" + HRActivity.this.day;
                DateTime todayDate = new DateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 5, 00, 00, zone);
                pingDateTime = new DateTime(year, month + 1, day, 13, 00, 00, zone);

                int daysFromToday = Days.daysBetween(todayDate.toLocalDate(), pingDateTime.toLocalDate()).getDays();
                Log.e("zaf", "onDateSet: " + pingDate);
                if (daysFromToday == 0) {   // if user select today date
                    pingDateView.setText(Html.fromHtml("<U>Today</U>"));
                } else if (daysFromToday == 1) {  //if user select  Tomorrow
                    pingDateView.setText(Html.fromHtml("<U>Tomorrow</U>"));
                } else {  //  if user select any date
                    String pickedDateText = (day + "-" + (month + 1) + "-" + year);
                    pingDateView.setText(Html.fromHtml("<U>" + (pickedDateText) + "</U>"));
                }

                // Replaces pingUsers for the new day. On a failed or unsuccessful reply the drawer
                // keeps the previous day's pings.
                ping();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Same cap as the ERP picker, taken from the same captured calendar.
        pingDatePicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set again on every resume, so it still reads "HR" after returning from
        // MapsActivity.
        setTitle("HR");
    }

}
