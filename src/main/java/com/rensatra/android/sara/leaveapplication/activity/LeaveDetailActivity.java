/*
 * Shows one leave application fetched from the server and lets its creator cancel it while it is
 * still pending. onCreate first binds views and loads the auth token and user-company id in
 * inItView, then leaveDetail requests the leave by the id passed in the intent. The response fills
 * the header views and adds one inflated row per approver. A confirmed cancel sends a second
 * request; on success it marks the status chip as cancelled and sets the cancelled flag, and
 * onBackPressed then reports RESULT_OK to the caller.
 */
package com.rensatra.android.sara.leaveapplication.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.rensatra.android.sara.ChatRoom.utils.AndroidUtilities;
import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.constant.Constant;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveDetailActivity extends AppCompatActivity {
    /**
     * Header views for the applicant and the leave itself; leaveDetail fills them from the
     * leaveInfo array of the response.
     */
    TextViewRegularSophiaFont leaveTypeText, leaveDateText, statusText, reasonText, leaveDayText, halfDayText, createdAtText, displayNameText, emailText, mobileText;
    TextViewRegularSophiaFont actionText;
    /**
     * Set only after the cancel request succeeds; onBackPressed reads it to choose the activity
     * result.
     */
    Boolean cancelled = false;
    LinearLayout parentPanel;
    /**
     * userCompanyId comes from the local database in inItView, and leaveId from the intent in
     * leaveDetail; the cancel URL needs both, so leaveDetail must have run before a cancel is
     * sent.
     */
    int userCompanyId, leaveId;
    String authToken;
    /**
     * leaveDays is the inclusive day count shown for full-day leave; durationMillis is the
     * wall-clock span it is derived from.
     */
    long leaveDays, durationMillis;
    Date leaveToDate = null;
    Date createdAtDate = null;
    Date leaveFromDate = null;
    CircleImageView avatarView;
    /**
     * permissionItem is overwritten for every approver row, so after loading it only refers to the
     * last row inflated.
     */
    LinearLayout infoLayout, permissionItem;
    Database database;
    /**
     * apiDateFormat reads server timestamps, which carry no zone and so are taken in the device's
     * default zone; displayDateFormat is set but the display strings below build their own
     * formats.
     */
    SimpleDateFormat displayDateFormat, apiDateFormat;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Leave details ");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Must run before leaveDetail, which uses infoLayout, the date formats, authToken and
        // userCompanyId that this call sets up.
        inItView();

        leaveDetail();


    }

    private void cancelValidate() {


        // Asks for confirmation first; only the positive button starts the network cancel, and
        // "No" just closes the dialog.
        AlertDialog.Builder alertDialog = MyApplication.getNativeAlert(this);

        // Setting Dialog Title
        alertDialog.setTitle("Warning");

        // Setting Dialog Message
        alertDialog.setMessage("Are you sure to cancel the leave?");

        // Setting Positive "SURE" Button
        alertDialog.setPositiveButton("SURE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


                sendLeaveCancelRequest();

            }
        });

        // Setting Negative "NO" Button
        alertDialog.setNegativeButton("No", null).show();


    }

    private void inItView() {
        // Both formatters are built per activity; SimpleDateFormat keeps internal state, so these
        // instances are used only from callbacks on this screen.
        displayDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        database = MyApplication.getmDatabase();
        authToken = database.getAuthToken();
        userCompanyId = database.getuserCompanyID();

        parentPanel = (LinearLayout) findViewById(R.id.leave_parentPanel);
        displayNameText = findViewById(R.id.txt_display_name);
        emailText = findViewById(R.id.txt_email);
        mobileText = findViewById(R.id.txt_mobile);
        leaveDayText = findViewById(R.id.txt_leaveDay);
        leaveDateText = findViewById(R.id.txt_leaveDate);
        reasonText = findViewById(R.id.txt_leave_reason);
        leaveTypeText = findViewById(R.id.txt_typeOfLeave);
        halfDayText = findViewById(R.id.txt_halfDayType);
        statusText = findViewById(R.id.txt_status);
        createdAtText = findViewById(R.id.txt_createdAt);
        actionText = findViewById(R.id.action);
        avatarView = findViewById(R.id.circle_avtar);
        infoLayout = findViewById(R.id.layout_info);


    }

    private void sendLeaveCancelRequest() {

        // Shown until either callback of the cancel request runs; each callback dismisses it only
        // if it is still showing.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        // Query parameters are appended straight onto the base URL, so Constant.leaveCancelByMe
        // has to end where a parameter can start. With leaveId 42 and userCompanyId 7 the tail is
        // "leave_id=42&usercompany_id=7".
        String URL = Constant.leaveCancelByMe + "leave_id=" + leaveId + "&usercompany_id=" + userCompanyId;
        new NetworkRequestCallBack().customRequest(this, URL, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onError(VolleyError error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // On failure the status chip and the cancel action stay unchanged, so the user can
                // try again.
                Toast.makeText(LeaveDetailActivity.this, "Try again later...", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(String result) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The screen is updated locally to the same look the load path uses for status 3,
                // instead of fetching the leave again.
                statusText.setTextColor(Color.parseColor("#000000"));
                statusText.setBackground(getResources().getDrawable(R.drawable.chip_cancel));
                statusText.setText("Cancel");
                // Hiding the action stops a second cancel from being sent for the same leave.
                actionText.setVisibility(View.GONE);
                cancelled = true;
                Toast.makeText(LeaveDetailActivity.this, "Leave cancel succesfully!", Toast.LENGTH_SHORT).show();

            }
        });
    }

    public void leaveDetail() {
        // The caller passes a path key; the applicant's own request view hides the contact block,
        // the approval view shows it, and any other value leaves the layout's default visibility.
        String callerPath = getIntent().getStringExtra("path");
        if (callerPath.equals(Constant.LeaveApplicationRequest)) {
            infoLayout.setVisibility(View.GONE);
        } else if (callerPath.equals(Constant.LeaveApprovelDetail)) {
            infoLayout.setVisibility(View.VISIBLE);
        }

        // Falls back to 0 when the intent has no id, and that 0 is then sent in the request URL.
        leaveId = getIntent().getIntExtra("id", 0);

        // The leave id and the device's Android id are added to Constant.leaveInfo as query text;
        // the bearer token goes in the header built by getHeaders below.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.leaveInfo + leaveId + "&SSID=" + MyApplication.getAndroid_id(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("TokenAutoComplete", "onResponse: " + response);

                try {
                    JSONObject object = new JSONObject(response);

                    // Any status other than "success" leaves the screen as inflated, with no
                    // message.
                    if (object.getString("status").equals("success")) {
                        JSONArray permissionList = object.getJSONArray("permissionList");

                        // One row per approver is appended to parentPanel in the order the server
                        // lists them.
                        for (int i = 0; i < permissionList.length(); i++) {

                            // A malformed approver entry is skipped, the rest are still shown
                            try {
                                JSONObject permissionDetail = permissionList.getJSONObject(i);
                                LayoutInflater inflater = LayoutInflater.from(LeaveDetailActivity.this);
                                // Inflated with attachToRoot false and added only at the end of
                                // the try block, so an entry that throws part way is never
                                // attached half filled.
                                permissionItem = (LinearLayout) inflater.inflate(R.layout.leave_detail_permission, parentPanel, false);
                                TextViewRegularSophiaFont nameText = permissionItem.findViewById(R.id.leave_name);
                                TextViewRegularSophiaFont statusText = permissionItem.findViewById(R.id.leave_status);
                                TextViewRegularSophiaFont remarksText = permissionItem.findViewById(R.id.leave_remark);
                                CircleImageView avatarView = permissionItem.findViewById(R.id.circle_avtar);
                                View lineView = permissionItem.findViewById(R.id.view);
                                nameText.setText(permissionDetail.getString("display_name"));
                                // Approver status codes: "0" pending, "1" approved, "2" rejected;
                                // any other value keeps the chip as the layout defines it.
                                if (permissionDetail.getString("status").equals("0")) {
                                    statusText.setTextColor(Color.parseColor("#ffffff"));
                                    statusText.setBackground(getResources().getDrawable(R.drawable.chip_pending));
                                    statusText.setText("Pending");

                                } else if (permissionDetail.getString("status").equals("1")) {
                                    statusText.setTextColor(Color.parseColor("#ffffff"));
                                    statusText.setBackground(getResources().getDrawable(R.drawable.chip_approve));
                                    statusText.setText("Approved");
                                } else if (permissionDetail.getString("status").equals("2")) {
                                    statusText.setTextColor(Color.parseColor("#ffffff"));
                                    statusText.setBackground(getResources().getDrawable(R.drawable.chip_reject));
                                    statusText.setText("Reject");
                                }


                                // With org.json, a JSON null read through getString comes back as
                                // the text "null", so that case is shown as an empty remark.
                                if (!permissionDetail.getString("remarks").equals("null")) {
                                    remarksText.setText(permissionDetail.getString("remarks"));
                                } else {
                                    remarksText.setText("");
                                }
                                // The divider is shown under every row except the last; with three
                                // approvers, rows 0 and 1 get a line and row 2 does not.
                                if (i < permissionList.length() - 1) lineView.setVisibility(View.VISIBLE);
                                else lineView.setVisibility(View.GONE);

                                // The avatar version is read only when the key exists and its text
                                // is neither "null" nor blank; otherwise 0 is used.
                                long version = 0;
                                if(permissionDetail.has("avatar_version")) {
                                    String verisonString = permissionDetail.getString("avatar_version");
                                    if(verisonString != null && !verisonString.equals("null") && !verisonString.trim().equals("")) {
                                        version = permissionDetail.getLong("avatar_version");
                                    }
                                }


                                // The version is passed as the Glide signature, so a new version
                                // value gives a new cache key and the image is fetched again
                                // instead of reusing the cached one.
                                Glide.with(LeaveDetailActivity.this)

                                        .load(permissionDetail.getString("avatar"))
                                        .apply(new RequestOptions()
                                                .signature(new ObjectKey(version))
                                                .placeholder(R.drawable.profile_dummy))

                                        .into(avatarView);


                                parentPanel.addView(permissionItem);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                        // Each entry writes to the same header views, so if the array holds more
                        // than one entry the last one is what stays visible.
                        JSONArray infoList = object.getJSONArray("leaveInfo");
                        for (int i = 0; i < infoList.length(); i++) {

                            JSONObject inforDetail = infoList.getJSONObject(i);
                            displayNameText.setText(inforDetail.getString("display_name"));
                            emailText.setText(inforDetail.getString("email"));
                            mobileText.setText(inforDetail.getString("mobile"));
                            // A parse or JSON error here ends the whole callback through the outer
                            // catch, leaving any approver rows already added on screen.
                            leaveFromDate = apiDateFormat.parse(inforDetail.getString("leave_from"));
                            leaveToDate = apiDateFormat.parse(inforDetail.getString("leave_to"));


                            createdAtDate = apiDateFormat.parse(inforDetail.getString("createdAt"));

                            String fromDate = new SimpleDateFormat("dd MMM yyyy").format(leaveFromDate);

                            String toDate = new SimpleDateFormat("dd MMM yyyy").format(leaveToDate);
                            leaveDateText.setText(fromDate + " To " + toDate);
                            reasonText.setText(Html.fromHtml(inforDetail.getString("leave_reason")));

                            String createdAt = new SimpleDateFormat("dd MMM yyy").format(createdAtDate);
                            createdAtText.setText(createdAt);


                            // The span is measured in the device's default time zone, the same
                            // zone the timestamps were parsed in.
                            durationMillis = AndroidUtilities.wallClockMillisBetween(leaveFromDate, leaveToDate, TimeZone.getDefault());

                            // TimeUnit.DAYS.convert truncates, and 1 is added so both end dates
                            // count. From 10 to 12 at the same time of day gives 2 days, shown as
                            // 3; a span of 47 hours truncates to 1 and is shown as 2.
                            leaveDays = TimeUnit.DAYS.convert(durationMillis,
                                    TimeUnit.MILLISECONDS) + 1;

                            // typeOfLeave "0" always shows "1/2" whatever the date span; "1" shows
                            // the computed count; other values leave both views unchanged.
                            if (inforDetail.getString("typeOfLeave").equals("0")) {
                                leaveTypeText.setText("Half Day");
                                leaveDayText.setText("1/2");
                            } else if (inforDetail.getString("typeOfLeave").equals("1")) {
                                leaveTypeText.setText("Full Day");
                                leaveDayText.setText("" + leaveDays);
                            }


                            // Only a pending leave whose created_by equals this user's company id
                            // offers the cancel action; every other pending leave hides it.
                            if (inforDetail.getInt("status") == 0) {
                                if (inforDetail.getInt("created_by") == userCompanyId) {
                                    actionText.setVisibility(View.VISIBLE);
                                    actionText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            cancelValidate();

                                        }
                                    });

                                } else {
                                    actionText.setVisibility(View.GONE);
                                }
                                statusText.setTextColor(Color.parseColor("#ffffff"));
                                statusText.setBackground(getResources().getDrawable(R.drawable.chip_pending));
                                statusText.setText("Pending");
                            } else if (inforDetail.getInt("status") == 1) {
                                statusText.setTextColor(Color.parseColor("#ffffff"));
                                statusText.setBackground(getResources().getDrawable(R.drawable.chip_approve));
                                statusText.setText("Approved");
                            } else if (inforDetail.getInt("status") == 2) {
                                statusText.setTextColor(Color.parseColor("#ffffff"));
                                statusText.setBackground(getResources().getDrawable(R.drawable.chip_reject));
                                statusText.setText("Reject");
                            } else if (inforDetail.getInt("status") == 3) {
                                statusText.setTextColor(Color.parseColor("#000000"));
                                statusText.setBackground(getResources().getDrawable(R.drawable.chip_cancel));
                                statusText.setText("Cancel");
                            }

                            // halfDayType marks where half days fall: "0" none, so the line is
                            // hidden; "1" on the start date; "2" on the end date; "3" on both.
                            if (inforDetail.getString("halfDayType").equals("0")) {
                                halfDayText.setText("");
                                halfDayText.setVisibility(View.GONE);
                            } else if (inforDetail.getString("halfDayType").equals("1")) {
                                halfDayText.setText("Half Day included on " + fromDate);
                            } else if (inforDetail.getString("halfDayType").equals("2")) {
                                String date = new SimpleDateFormat("dd MMM yyyy").format
                                        (leaveToDate);
                                halfDayText.setText("Half Day included on " + date);
                            } else if (inforDetail.getString("halfDayType").equals("3")) {
                                halfDayText.setText("Half Day included on " + fromDate + " as well as on " + toDate);
                            }

                            // Same version rule as the approver avatars, applied to the
                            // applicant's picture in the header.
                            long avatarVersion = 0;

                            if(inforDetail.has("avatar_version")) {
                                String verion = inforDetail.getString("avatar_version");
                                if(verion != null && !verion.equals("null") && !verion.trim().equals("")) {
                                    avatarVersion = inforDetail.getLong("avatar_version");
                                }

                            }

                            Glide.with(LeaveDetailActivity.this)
                                    .load(inforDetail.getString("avatar"))
                                    .apply(new RequestOptions()
                                            .signature(new ObjectKey(avatarVersion))
                                            .placeholder(R.drawable.profile_dummy))
                                    .into(avatarView);

                        }
                    }


                } catch (JSONException e) {
                    // Parse and JSON failures are only printed; the user sees no message, and
                    // whatever was filled before the error stays on screen.
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // Failures show a short message, and the screen stays empty.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LeaveDetailActivity.this, "Try again later...", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Built each time Volley asks for headers, so it uses the authToken value current
                // at send time.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Authorization", "Bearer " + authToken);
                Log.e("TAG", "getParams: " + map.keySet());
                return map;
            }

        };


        // The request runs on the shared RecordSyncQueue; both callbacks above touch this
        // activity's views when they run.
        NetworkRequestCallBack.RecordSyncQueue.add(stringRequest);
        Log.d("TAG", "sendRequest: " + stringRequest);


    }

    @Override
    public void onBackPressed() {

        // RESULT_OK tells the caller the leave was cancelled here; otherwise the activity finishes
        // without setting a result.
        if (cancelled) {
            setResult(Activity.RESULT_OK);

        }
        finish();
    }


}
