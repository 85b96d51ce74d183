/*
 * Shows the user's leave requests for one calendar year and lets the user step back and forth
 * between years. onCreate reads the user company id from the app database, sets the year to the
 * current one and starts the first fetch; onViewCreated then binds the views and row clicks. Each
 * fetch sends a GET for the chosen year and rebuilds the shared leaves list that the adapter draws
 * from. It also switches between the list layout and an empty message. Tapping a row opens
 * LeaveDetailActivity for that leave id, and a RESULT_OK reply from it triggers a fresh fetch.
 */
package com.rensatra.android.sara.leaveapplication.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.rensatra.android.sara.ChatRoom.utils.AndroidUtilities;
import com.rensatra.android.sara.CustomWidgets.utils.ProgressDialogloader;
import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.RecyclerTuches.RecyclerTouchListener;
import com.rensatra.android.sara.hr.constant.Constant;
import com.rensatra.android.sara.leaveapplication.activity.LeaveDetailActivity;
import com.rensatra.android.sara.leaveapplication.adapter.LeaveHeadsAdapter;
import com.rensatra.android.sara.leaveapplication.model.leave;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveApplicationRequestFragment extends Fragment implements View.OnClickListener {

    /**
     * Backing list shared with the adapter; each fetch clears and refills it in place, so the
     * adapter keeps the same reference and only needs notifyDataSetChanged.
     */
    List<leave> leaves = new ArrayList<>();
    LeaveHeadsAdapter adapter;
    RecyclerView recyclerView;
    RecyclerTouchListener touchListener;
    Database database;
    String authToken;
    ProgressDialogloader progressDialog;
    ImageButton btnLeft, btnRight;
    TextView txtYear;
    TextViewRegularSophiaFont txtMsg;
    /**
     * Year sent with each request; the arrow buttons compute the next value from txtYear's text,
     * not from this field.
     */
    int year;
    String yearText;
    /**
     * Parses server timestamps in the device's default time zone; that zone is also passed into
     * the day-span calculation.
     */
    SimpleDateFormat dateFormat;
    LinearLayout showLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_leave_application_request, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        database = MyApplication.getmDatabase();
        authToken = database.getAuthToken();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        NotificationManager nMgr = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification posted under id 1002.
        nMgr.cancel(1002);
        progressDialog = new ProgressDialogloader();
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);

        yearText = String.valueOf(year);
        // Built before the view exists so that inItView can attach it straight to the
        // RecyclerView.
        adapter = new LeaveHeadsAdapter(getActivity(), leaves, R.layout.leave_request_list);

        // The first fetch starts here, before onCreateView and onViewCreated have run.
        getLeaveRequests();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inItView(view);
        // yearText holds the year captured in onCreate, so the header starts at the current year.
        txtYear.setText(yearText);

        // Builds the row touch listener here, while onResume and onPause add and remove it.
        implementRecyclerViewClickListeners();

    }

    private void inItView(View view) {
        btnLeft = (ImageButton) view.findViewById(R.id.btn_left);
        btnRight = (ImageButton) view.findViewById(R.id.btn_right);
        txtYear = (TextView) view.findViewById(R.id.txt_year);
        txtMsg = (TextViewRegularSophiaFont) view.findViewById(R.id.txt_msg);
        showLayout = (LinearLayout) view.findViewById(R.id.showlayout);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.leaveRequestRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void getLeaveRequests() {
        // Shown on every fetch; both callbacks dismiss it only if it is still showing.
        progressDialog.show(getFragmentManager(), "");
        // The query string is appended directly to Constant.meLeaves, using whatever year is
        // current when the call is made.
        String url = Constant.meLeaves + "usercompany_id=" + database.getuserCompanyID() +
                "&year=" + year;
        NetworkRequestCallBack networkRequest = new NetworkRequestCallBack();
        networkRequest.customRequest(getActivity(), url, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {

            @Override
            public void onSuccess(String result) {
                Log.e("TokenAutoComplete", "onResponse: " + result);

                // Clearing first means a non-success status or a failure on the first entry ends
                // with an empty list once the finally block notifies the adapter.
                leaves.clear();
                try {
                    JSONObject object = new JSONObject(result);
                    // Any status other than "success" adds no rows and leaves the message and list
                    // visibility as they were.
                    if (object.getString("status").equals("success")) {
                        JSONArray array = object.getJSONArray("leaveResults");

                        // An empty result shows txtMsg and hides the list layout; otherwise the
                        // reverse.
                        if (array.length() == 0) {
                            txtMsg.setVisibility(View.VISIBLE);
                            showLayout.setVisibility(View.GONE);
                        } else {
                            txtMsg.setVisibility(View.GONE);
                            showLayout.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0, s = array.length(); i < s; i++) {
                            leave leave = new leave();

                            JSONObject jsonObject;
                            jsonObject = array.getJSONObject(i);
                            // A JSONException or ParseException on any entry ends the loop.
                            // Entries already added stay in the list.
                            Date date1 = dateFormat.parse(jsonObject.getString("leave_from"));
                            Date date2 = dateFormat.parse(jsonObject.getString("leave_to"));
                            // A new formatter per field turns the parsed instant into display text
                            // such as day, short month name and year.
                            leave.setFrome(new SimpleDateFormat("dd MMM yyyy").format(date1));
                            leave.setTo(new SimpleDateFormat("dd MMM yyyy").format(date2));
                            // Status codes 0 to 3 map to a label, a text color and a chip
                            // background; any other value leaves those three at their defaults.
                            int status = jsonObject.getInt("status");
                            if (status == 0) {
                                leave.set_txt_status_approve("Pending");
                                leave.setcolor(Color.parseColor("#ffffff"));
                                leave.setDrawable(R.drawable.chip_pending);
                            } else if (status == 1) {
                                leave.set_txt_status_approve("Approved");
                                leave.setcolor(Color.parseColor("#ffffff"));
                                leave.setDrawable(R.drawable.chip_approve);
                            } else if (status == 2) {
                                leave.set_txt_status_approve("Rejected");
                                leave.setcolor(Color.parseColor("#ffffff"));
                                leave.setDrawable(R.drawable.chip_reject);
                            } else if (status == 3) {
                                leave.set_txt_status_approve("Cancel");
                                leave.setcolor(Color.parseColor("#000000"));
                                leave.setDrawable(R.drawable.chip_cancel);
                            }

                            // TimeUnit.convert truncates, and the added day makes the count
                            // inclusive: a span of 48 hours gives 2 + 1 = 3 days, while a span of
                            // 36 hours gives 1 + 1 = 2.
                            long diff = AndroidUtilities.wallClockMillisBetween(date1, date2, dateFormat.getTimeZone());
                            long diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                            diffDays += 1;

                            leave.setLeaveId(jsonObject.getInt("id"));

                            // typeOfLeave is compared as a string. "0" always counts as half a day
                            // whatever the span, "1" uses diffDays, and any other value sets
                            // neither field.
                            if (jsonObject.getString("typeOfLeave").equals("0")) {
                                leave.setTypeOfLeave("Half Day");
                                leave.setLeaveday("1/2");
                            } else if (jsonObject.getString("typeOfLeave").equals("1")) {
                                leave.setTypeOfLeave("Full Day");
                                leave.setLeaveday(diffDays + "");
                            }

                            leaves.add(leave);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success or a caught exception, so the list redraw and dialog
                    // dismissal happen on every path through onSuccess.
                    adapter.notifyDataSetChanged();
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }

            }

            @Override
            public void onError(VolleyError error) {
                String errorMsg = error.getMessage();
                Log.e("TokenAutoComplete", "onErrorResponse: " + errorMsg);
                // Every Volley error shows the same toast and leaves the current list unchanged.
                Toast.makeText(getActivity(), "No internet connection...", Toast.LENGTH_SHORT).show();

                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                // Reads the displayed year, subtracts one, shows it and refetches; the right
                // button does the same with plus one.
                year = Integer.parseInt(txtYear.getText().toString()) - 1;
                txtYear.setText("" + year);
                getLeaveRequests();
                break;
            case R.id.btn_right:
                year = Integer.parseInt(txtYear.getText().toString()) + 1;
                txtYear.setText("" + year);
                getLeaveRequests();
                break;
        }
    }

    private void implementRecyclerViewClickListeners() {
        touchListener = new RecyclerTouchListener(getActivity(), recyclerView);
        touchListener.setClickable(new RecyclerTouchListener.OnRowClickListener() {
            @Override
            public void onRowClicked(View view, int position) {
                Intent intent = new Intent(getActivity(), LeaveDetailActivity.class);
                // position indexes the shared leaves list, so it must match the rows the adapter
                // is currently showing.
                intent.putExtra("id", leaves.get(position).getLeaveId());
                intent.putExtra("path", Constant.LeaveApplicationRequest);
                // Request code 100 is the one onActivityResult checks before it refetches.
                startActivityForResult(intent,100);
                Log.e("TokenAutoComplete", "onRowClicked: " +leaves.get(position).getLeaveId());

            }

            @Override
            public void onIndependentViewClicked(View independentView, int independentViewID, int position) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refetch happens only when the detail screen returns RESULT_OK for request 100.
        if(requestCode==100 && resultCode==Activity.RESULT_OK){
            getLeaveRequests();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The touch listener is attached only while the fragment is resumed and is removed again
        // in onPause.
        recyclerView.addOnItemTouchListener(touchListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        recyclerView.removeOnItemTouchListener(touchListener);
    }


}
