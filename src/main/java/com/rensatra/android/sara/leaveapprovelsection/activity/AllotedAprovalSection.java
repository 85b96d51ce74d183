/*
 * Shows the leave requests awaiting the signed-in approver for a chosen date and lets the approver
 * approve or reject them. allowApprovel fetches the list with a GET and rebuilds leaveList, the
 * same list object the LeaveHeadsAdapter renders. A row's menu button opens a popup whose listener
 * stores the chosen request in the selected* fields and actionType and then opens
 * showCustomDialog. That dialog's confirm button sends the decision through applicationResponse,
 * which reloads the list when the POST answers. onCreate must run inItView before
 * implementRecyclerViewClickListeners, and onResume attaches the touch listener and triggers the
 * first load.
 */
package com.rensatra.android.sara.leaveapprovelsection.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllotedAprovalSection extends AppCompatActivity {

    RecyclerView recyclerView;
    LeaveHeadsAdapter headsAdapter;
    RecyclerTouchListener touchListener;
    TextView dateLabel;
    SimpleDateFormat apiDateFormat;
    SimpleDateFormat displayDateFormat;
    SimpleDateFormat isoDateParser;
    ProgressDialogloader progressDialog;
    Database database;
    String authToken;
    /**
     * Shared by reference with headsAdapter, so it is only cleared and refilled, never replaced.
     * Adapter positions index straight into it for row clicks, popups and the dialog.
     */
    List<leave> leaveList = new ArrayList<>();
    TextViewRegularSophiaFont emptyMessageView;
    /**
     * Scratch values overwritten for each row while the response is parsed; each row keeps its own
     * copy through setFrome and setTo.
     */
    String fromDateText, toDateText;
    /**
     * The four selected* values are written by MyMenuItemClickListener just before
     * showCustomDialog and read when the dialog's confirm button is tapped.
     */
    String selectedLeaveId;
    String selectedSubLeaveId;
    /**
     * Sent as the POST "type" field: "1" for approve, "2" for reject.
     */
    String approvalStatusCode;
    String selectedRequestId;
    Dialog approvalDialog;
    /**
     * 0 selects the approve styling in showCustomDialog; any other value selects the reject
     * styling.
     */
    int actionType;
    TextViewRegularSophiaFont titleText, yesButton;
    EditText reasonEdit;
    CircleImageView avatarImage;
    String remarks;
    long dateDiffMillis;
    /**
     * Set from the server's "todayDAte" on each successful load.
     */
    Date todayDate = null;
    String todayDateText;
    /**
     * Day-month-year without zero padding, as built in inItView and showDatePicker; the 5th of
     * Calendar month 2 becomes "5-3-" followed by the year.
     */
    String dateSearch = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alloted_aproval_section);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.date_picker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        // inItView creates recyclerView, which implementRecyclerViewClickListeners needs, so this
        // order must hold.
        inItView();
        implementRecyclerViewClickListeners();
    }

    /**
     * Shows the progress dialog, requests the list for the user's company and dateSearch, and
     * rebuilds leaveList from the response. It is called from onResume, after a date is picked,
     * and after every approve or reject POST.
     */
    private void allowApprovel() {

        progressDialog.show(getSupportFragmentManager(), "");

        int usercompanyId = database.getuserCompanyID();
        // The URL is plain concatenation. The appended parts start with "&", so the company id
        // follows whatever query text Constant.leaveListHead ends with, and dateSearch is added
        // unencoded.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.leaveListHead + usercompanyId + "&dateSearch=" + dateSearch + "&SSID=" + MyApplication.getAndroid_id(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("TokenAutoComplete", "onResponse: " + response);
                // The list is cleared before parsing. A failed parse therefore leaves an empty or
                // partly filled list, not the previous one.
                leaveList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Any other status leaves the list empty and the empty-message and list
                    // visibility as they were.
                    if (status.equals("success")) {
                        todayDate = isoDateParser.parse(jsonObject.getString("todayDAte"));
                        todayDateText = apiDateFormat.format(todayDate);
                        apiDateFormat.parse(todayDateText);
                        JSONArray jsonArray = jsonObject.getJSONArray("aprovalStatus");
                        // An empty array shows the empty message in place of the list.
                        if (jsonArray.length() == 0) {
                            emptyMessageView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            emptyMessageView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                            for (int i = 0; i < jsonArray.length(); i++) {


                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                leave items = new leave();
                                // The pattern has no zone part, so these timestamps are read in
                                // isoDateParser's time zone, the device default.
                                Date fromDate = isoDateParser.parse(jsonObject1.getString("leave_from"));
                                Date toDate = isoDateParser.parse(jsonObject1.getString("leave_to"));

                                fromDateText = displayDateFormat.format(fromDate);
                                toDateText = displayDateFormat.format(toDate);

                                // The same zone is passed on so the span is measured in that
                                // zone's wall-clock terms.
                                dateDiffMillis = AndroidUtilities.wallClockMillisBetween(fromDate, toDate, isoDateParser.getTimeZone());
                                // TimeUnit.convert truncates to whole days, and +1 counts both
                                // ends: leave_from on the 10th and leave_to on the 12th give 2 + 1
                                // = 3.0.
                                double day = TimeUnit.DAYS.convert(dateDiffMillis, TimeUnit.MILLISECONDS) + 1;
                                String dayInString;
                                items.setName(jsonObject1.getString("display_name"));
                                items.setFrome(fromDateText);
                                items.setTo(toDateText);
                                items.setLeave_id(jsonObject1.getString("leave_id"));
                                items.setRequest_id(jsonObject1.getString("request_id"));
                                items.setSubLeaveId(jsonObject1.getString("subLeaveId"));
                                items.setLeaveId(jsonObject1.getInt("leave_id"));
                                items.setCostcenter(jsonObject1.getString("costcenter"));
                                items.setAvatar(jsonObject1.getString("avatar"));
                                // The version is stored only when the key exists and its value is
                                // not empty or the text "null". It becomes the Glide cache
                                // signature in showCustomDialog.
                                if (jsonObject1.has("avatar_version")) {
                                    String temp = jsonObject1.getString("avatar_version");
                                    if (temp != null && !temp.equals("null") && !temp.trim().equals(""))
                                        items.setAvatarVersion(jsonObject1.getLong("avatar_version"));
                                }
                                items.setStatus(jsonObject1.getString("status"));
                                // A final_status of "3" overrides status. The row shows "Cancel by
                                // self" in grey, hides the check and cross, and disables the popup
                                // items.
                                if (jsonObject1.getString("final_status").equals("3")) {
                                    {
                                        items.set_txt_status_visiblity(View.VISIBLE);
                                        items.set_txt_check_visiblity(View.GONE);
                                        items.set_txt_cross_visiblity(View.GONE);
                                        items.set_txt_status_approve("Cancel by self");
                                        items.setcolor(Color.parseColor("#E8E8E8"));
                                        items.setMenueItemDisable(1);
                                    }
                                } else {
                                    // Only status "0" shows the check and cross and leaves
                                    // MenueItemDisable unset, so the popup stays enabled. A status
                                    // other than 0, 1 or 2 sets no visibility fields.
                                    if (jsonObject1.getString("status").equals("0")) {
                                        items.set_txt_status_visiblity(View.GONE);
                                        items.set_txt_check_visiblity(View.VISIBLE);
                                        items.set_txt_cross_visiblity(View.VISIBLE);
                                        items.setcolor(Color.parseColor("#232f79"));
                                        items.set_txt_status_approve("Pending");

                                    } else if (jsonObject1.getString("status").equals("1")) {
                                        items.set_txt_status_visiblity(View.VISIBLE);
                                        items.set_txt_check_visiblity(View.GONE);
                                        items.set_txt_cross_visiblity(View.GONE);
                                        items.set_txt_status_approve("Approved");
                                        items.setcolor(Color.parseColor("#008000"));
                                        items.setMenueItemDisable(1);

                                    } else if (jsonObject1.getString("status").equals("2")) {
                                        items.set_txt_status_visiblity(View.VISIBLE);
                                        items.set_txt_check_visiblity(View.GONE);
                                        items.set_txt_cross_visiblity(View.GONE);
                                        items.set_txt_status_approve("Rejected");
                                        items.setcolor(Color.parseColor("#ff0000"));
                                        items.setMenueItemDisable(1);

                                    }


                                }


                                // Type "0" is always 0.5 days whatever the date span. Type "1"
                                // subtracts half days from the computed span; any other type
                                // leaves the leave day count unset.
                                if (jsonObject1.getString("typeOfLeave").equals("0")) {
                                    items.setTypeOfLeave("Half day");
                                    dayInString = "0.5";
                                    items.setLeaveday(dayInString);
                                } else if (jsonObject1.getString("typeOfLeave").equals("1")) {
                                    if (jsonObject1.getString("halfDayType").equals("1")) {
                                        items.setTypeOfLeave("H-F day");
                                        // For a 3-day span, H-F and F-H give "2.5" and H-F-H gives
                                        // "2.0", because double concatenation keeps the decimal.
                                        dayInString = day - 0.5 + "";
                                    } else if (jsonObject1.getString("halfDayType").equals("2")) {
                                        items.setTypeOfLeave("F-H day");
                                        dayInString = day - 0.5 + "";
                                    } else if (jsonObject1.getString("halfDayType").equals("3")) {
                                        items.setTypeOfLeave("H-F-H day");
                                        dayInString = day - 1 + "";
                                    } else {
                                        items.setTypeOfLeave("Full day");
                                        // The int cast prints a full-day count of 3.0 as "3".
                                        dayInString = (int) day + "";
                                    }
                                    items.setLeaveday(dayInString);
                                }

                                leaveList.add(items);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // An exception stops the loop. Rows added before the failing entry stay in the
                    // list.
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs on success and on parse errors alike, so the adapter
                    // always sees the rebuilt list and the progress dialog is hidden.
                    headsAdapter.notifyDataSetChanged();
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list keeps its previous contents, because the clear
                // happens only in onResponse.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // Uses the token read once in inItView.
                params.put("Authorization", "Bearer " + authToken);
                Log.e("TAG", "getParams: " + params.keySet());
                return params;
            }
        };
        // Requests go on the shared static queue in NetworkRequestCallBack, not on a queue owned
        // by this activity.
        NetworkRequestCallBack.RecordSyncQueue.add(stringRequest);
        Log.d("TAG", "sendRequest: " + stringRequest);
    }

    /**
     * POSTs one approve or reject decision as form fields. On success or failure it calls
     * allowApprovel, so the list shows the server's current state; a failure also shows a toast.
     */
    private void applicationResponse(final String leaveId, final String subLeaveId, final String type, final String requestId, final String remarks) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.leaveArrproval + "?SSID=" + MyApplication.getAndroid_id(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("TokenAutoComplete", "onResponse: " + response);
                allowApprovel();
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AllotedAprovalSection.this, "Could not send the decision. Please try again.", Toast.LENGTH_LONG).show();
                allowApprovel();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("leave_id", leaveId);
                params.put("request_id", requestId);
                params.put("subLeaveId", subLeaveId);
                // The approver's name comes from the local database at send time, not from the
                // list row.
                params.put("aproval_name", database.getDisplayName());
                params.put("type", type);
                params.put("remarks", remarks);
                Log.e("TAG", "getParams: " + params);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + authToken);
                Log.e("TAG", "getParams: " + params.keySet());
                return params;
            }
        };
        NetworkRequestCallBack.RecordSyncQueue.add(stringRequest);
        Log.d("TAG", "sendRequest: " + stringRequest);
    }


    private void implementRecyclerViewClickListeners() {
        // The menu button is registered as an independent view, so a tap on it goes to
        // onIndependentViewClicked and not to onRowClicked. The listener is attached in onResume
        // and detached in onPause.
        touchListener = new RecyclerTouchListener(AllotedAprovalSection.this, recyclerView);
        touchListener
                .setIndependentViews(R.id.imgBtn_menu)
                .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                    @Override
                    public void onIndependentViewClicked(View independentView, int independentViewID, int position) {
                        if (independentViewID == R.id.imgBtn_menu) {
                            showPopupMenu(independentView.findViewById(R.id.imgBtn_menu), position);
                        }
                    }

                    @Override
                    public void onRowClicked(View view, int position) {
                        try {
                            Intent intent = new Intent(AllotedAprovalSection.this, LeaveDetailActivity.class);
                            // Passes the numeric id from setLeaveId. The try block absorbs an
                            // index error if the list was cleared between the tap and this lookup.
                            intent.putExtra("id", leaveList.get(position).getLeaveId());
                            intent.putExtra("path", Constant.LeaveApprovelDetail);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Holds the adapter position captured when the popup opened and copies that row's ids into the
     * activity's selected* fields before opening the dialog.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        private int position;

        public MyMenuItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.item_approved:
                    // Approve pairs actionType 0 with status code "1". Reject below pairs
                    // actionType 1 with "2".
                    actionType = 0;
                    selectedLeaveId = leaveList.get(position).getLeave_id();
                    selectedSubLeaveId = leaveList.get(position).getSubLeaveId();
                    approvalStatusCode = "1";
                    selectedRequestId = leaveList.get(position).getRequest_id();
                    showCustomDialog(position);
                    return false;
                case R.id.item_reject:
                    actionType = 1;
                    selectedLeaveId = leaveList.get(position).getLeave_id();
                    selectedSubLeaveId = leaveList.get(position).getSubLeaveId();
                    approvalStatusCode = "2";
                    selectedRequestId = leaveList.get(position).getRequest_id();
                    showCustomDialog(position);
                    return false;
                default:
            }
            // Every path returns false.
            return false;
        }
    }

    /**
     * Inflates the approve and reject menu. Both items are disabled for rows flagged 1, which
     * allowApprovel sets for approved, rejected and self-cancelled requests, and the flag-2 branch
     * does the same.
     */
    private void showPopupMenu(View view, int position) {
        try {
            PopupMenu popup = new PopupMenu(view.getContext(), view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.leaveapprovel_popup_menu, popup.getMenu());
            if (leaveList.get(position).getMenueItemDisable() == 1) {
                // Items are addressed by index, so this relies on approve and reject being the
                // first two entries of leaveapprovel_popup_menu.
                popup.getMenu().getItem(0).setEnabled(false);
                popup.getMenu().getItem(1).setEnabled(false);

            } else if (leaveList.get(position).getMenueItemDisable() == 2) {
                popup.getMenu().getItem(0).setEnabled(false);
                popup.getMenu().getItem(1).setEnabled(false);

            }
            popup.setOnMenuItemClickListener(new MyMenuItemClickListener(position));
            popup.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares shared state before any request: the database and token, the initial dateSearch of
     * today, the adapter bound to leaveList, and the three date formats. All of these are ready
     * before onResume calls allowApprovel.
     */
    private void inItView() {
        progressDialog = new ProgressDialogloader();
        database = MyApplication.getmDatabase();
        authToken = database.getAuthToken();
        dateLabel = (TextView) findViewById(R.id.date);
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, which getMonthName expects, while dateSearch adds 1 to give
        // a calendar month number.
        dateLabel.setText(getMonthName(calendar.get(Calendar.MONTH)) + "-" + calendar.get(Calendar.YEAR));
        dateSearch = calendar.get(Calendar.DAY_OF_MONTH) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.YEAR);
        emptyMessageView = (TextViewRegularSophiaFont) findViewById(R.id.txtmsg_requesr);
        recyclerView = (RecyclerView) findViewById(R.id.approveRecycler);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        headsAdapter = new LeaveHeadsAdapter(this, leaveList, R.layout.leave_approvel_list,"");
        recyclerView.setAdapter(headsAdapter);
        // Formats use the default locale and time zone. SimpleDateFormat is not thread-safe, but
        // Volley delivers responses on the main thread, where these are used.
        displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        isoDateParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching here and reattaching in onResume keeps the listener from being registered
        // twice.
        recyclerView.removeOnItemTouchListener(touchListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        recyclerView.addOnItemTouchListener(touchListener);
        leaveList.clear();
        headsAdapter.notifyDataSetChanged();
        allowApprovel();
    }

    /**
     * Builds a new dialog on each call, styled by actionType and showing the requester's avatar.
     * Its confirm button sends the selected* fields, so they must be set before this is called.
     */
    public void showCustomDialog(final int position) {
        approvalDialog = new Dialog(this);
        approvalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        approvalDialog.setContentView(R.layout.dialog_leave_approvel);
        approvalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        reasonEdit = (EditText) approvalDialog.findViewById(R.id.edt_reason);
        yesButton = (TextViewRegularSophiaFont) approvalDialog.findViewById(R.id.txt_yes);
        titleText = (TextViewRegularSophiaFont) approvalDialog.findViewById(R.id.txt_title);
        avatarImage = (CircleImageView) approvalDialog.findViewById(R.id.circle_img);
        if (actionType == 0) {
            titleText.setText("Are you sure want to approve?");
            yesButton.setTextColor(Color.parseColor("#ffffff"));
            yesButton.setText("Approve");
            yesButton.setBackgroundResource(R.drawable.background_approval_dialogbox);
            reasonEdit.setHint("Reason if any...");
            // ObjectKey on the avatar version makes Glide load the image again when the version
            // changes, rather than reuse the cached one.
            Glide.with(this).load(leaveList.get(position).getAvatar()).apply(new RequestOptions().signature(new ObjectKey(leaveList.get(position).getAvatarVersion())).placeholder(R.drawable.profile_dummy)).into(avatarImage);
        } else {
            titleText.setText("Are you sure you want to reject?");
            yesButton.setTextColor(Color.parseColor("#ffffff"));
            yesButton.setText("Reject");
            yesButton.setBackgroundResource(R.drawable.background_reject_dialogbox);
            reasonEdit.setHint("Reason if any...");
            Glide.with(this).load(leaveList.get(position).getAvatar()).apply(new RequestOptions().signature(new ObjectKey(leaveList.get(position).getAvatarVersion())).placeholder(R.drawable.profile_dummy)).into(avatarImage);

        }
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remark is optional and may be sent as an empty string.
                remarks = reasonEdit.getText().toString();
                applicationResponse(selectedLeaveId, selectedSubLeaveId, approvalStatusCode, selectedRequestId, remarks);
                approvalDialog.dismiss();
            }
        });

        approvalDialog.show();
    }

    /**
     * Returns the full month name in the default locale for a 0-based month index, or "wrong"
     * outside 0 to 11.
     */
    String getMonthName(int monthNo) {
        String[] months = new DateFormatSymbols().getMonths();
        if (monthNo >= 0 && monthNo <= 11) {
            String month = months[monthNo];
            return month;
        } else {
            return "wrong";
        }
    }

    /**
     * The picker always opens at today, not at the last chosen date. The label shows only month
     * and year, but dateSearch keeps the picked day too.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String monthNsme = getMonthName(month);
                dateLabel.setText(monthNsme + "-" + year);
                dateSearch = dayOfMonth + "-" + (month + 1) + "-" + year;
                // Sends a new request without clearing the list first; the rows are replaced when
                // the response arrives.
                allowApprovel();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }
}
