/*
 * Lists the leave requests an approver must act on and lets them approve or reject each one.
 * onViewCreated runs inItView, which shows a progress dialog, reads the auth token and wires
 * leaveList to the adapter, and then builds the row touch listener. onResume clears the list and
 * calls allowApprovel, which fetches the requests with a GET and rebuilds leaveList in place. A
 * popup menu click copies the row's ids into fragment fields and opens showCustomDialog. Its
 * confirm button reads those fields and calls applicationResponse, which POSTs the decision and
 * reloads the list on success.
 */
package com.rensatra.android.sara.leaveapprovelsection.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveApprovelDetailFragment extends Fragment {

    /**
     * requestId, leaveId, actionType and subLeaveId are written by MyMenuItemClickListener and
     * read later by the dialog's confirm click. fromDateText, toDateText and todayText are
     * overwritten for each parsed row.
     */
    String authToken, toDateText, requestId, leaveId, actionType, subLeaveId, todayText, fromDateText, remarks;
    Dialog dialog;
    TextViewRegularSophiaFont emptyText;
    Database database;
    RecyclerView recyclerView;
    LeaveHeadsAdapter adapter;
    ProgressDialogloader progressDialog;
    /**
     * 0 means approve and 1 means reject; showCustomDialog uses it to choose the dialog's title,
     * button text and background.
     */
    int approvalMode;
    /**
     * Created once in implementRecyclerViewClickListeners. It is attached in onResume and removed
     * in onPause, so it is attached at most once while the fragment is visible.
     */
    RecyclerTouchListener touchListener;
    EditText reasonEdit;
    TextViewRegularSophiaFont titleText, confirmButton;
    CircleImageView avatarImage;
    /**
     * timestampFormat parses server timestamps, displayDateFormat formats row dates, and
     * dateFormat truncates to a day. All three are built in inItView with the default locale and
     * time zone.
     */
    SimpleDateFormat displayDateFormat, timestampFormat, dateFormat;
    /**
     * The same instance is handed to LeaveHeadsAdapter, so it is cleared and refilled in place,
     * never reassigned. Replacing it would leave the adapter showing the old list.
     */
    List<leave> leaveList = new ArrayList<>();
    Date today = null;
    long durationMillis;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; the view lookups and adapter setup happen in onViewCreated
        // through inItView.
        View view =
                inflater.inflate(R.layout.fragment_leave_approvel, container, false);
        return view;

    }


    @Override
    public void onPause() {
        super.onPause();
        recyclerView.removeOnItemTouchListener(touchListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        recyclerView.addOnItemTouchListener(touchListener);
        // Clearing and notifying before the reload keeps stale rows from being shown or tapped
        // while the request is in flight.
        leaveList.clear();
        adapter.notifyDataSetChanged();
        allowApprovel();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inItView(view);
        implementRecyclerViewClickListeners();
    }


    /**
     * Sends a GET for the approval list, with the user's company id and the device id in the query
     * and a Bearer token header, and turns each returned row into a leave for the adapter.
     */
    private void allowApprovel() {

        // The company id is appended directly after Constant.leaveListHead, so that constant
        // supplies everything up to the company id value.
        int userCompanyId = this.database.getuserCompanyID();
        StringRequest request = new StringRequest(Request.Method.GET, Constant.leaveListHead + userCompanyId + "&SSID=" + MyApplication.getAndroid_id(), new Response.Listener<String>() {
            public void onResponse(String response) {
                Log.e("TokenAutoComplete", "onResponse: " + response);
                // Cleared again when the response arrives, so the parsed rows replace the current
                // ones rather than being appended to them.
                LeaveApprovelDetailFragment.this.leaveList.clear();
                // Any JSONException or ParseException stops the loop. The list keeps the rows
                // added so far. In every case the adapter is notified and the dialog dismissed.
                try {
                    JSONObject object = new JSONObject(response);
                    // Any status other than "success" leaves the list empty and the visibility of
                    // the empty text and the list unchanged.
                    if (object.getString("status").equals("success")) {
                        // Formatting today with dateFormat and parsing it back drops the time
                        // part, giving midnight of the same day.
                        today = timestampFormat.parse(object.getString("todayDAte"));
                        todayText = dateFormat.format(today);
                        Date todayDateData = dateFormat.parse(todayText);

                        JSONArray jsonArray = object.getJSONArray("aprovalStatus");
                        // An empty array shows the empty-state text and hides the list.
                        if (jsonArray.length() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject approvalRow = jsonArray.getJSONObject(i);
                                leave leaveRow = new leave();
                                Date fromDate = timestampFormat.parse(approvalRow.getString("leave_from"));
                                Date toDate = timestampFormat.parse(approvalRow.getString("leave_to"));
                                fromDateText = displayDateFormat.format(fromDate);
                                toDateText = displayDateFormat.format(toDate);
                                // The day count is the span from leave_from to leave_to, truncated
                                // to whole days by TimeUnit, plus one so both end days count. For
                                // example, a leave starting and ending at the same time two days
                                // apart gives 2 days, so leaveday is 3. A 23-hour span truncates
                                // to 0 and gives 1 day.
                                durationMillis = AndroidUtilities.wallClockMillisBetween(fromDate, toDate, timestampFormat.getTimeZone());
                                long daysDifference = TimeUnit.DAYS.convert(durationMillis, TimeUnit.MILLISECONDS);
                                double leaveday = daysDifference + 1;
                                leaveRow.setName(approvalRow.getString("display_name"));
                                leaveRow.setFrome(fromDateText);
                                leaveRow.setTo(toDateText);
                                leaveRow.setLeave_id(approvalRow.getString("leave_id"));
                                leaveRow.setRequest_id(approvalRow.getString("request_id"));
                                leaveRow.setSubLeaveId(approvalRow.getString("subLeaveId"));
                                // leave_id is stored twice. The string copy is later posted as the
                                // approval's leave_id, and the int copy is put in the detail
                                // intent. getInt throws JSONException on a non-numeric value,
                                // which ends the loop.
                                leaveRow.setLeaveId(approvalRow.getInt("leave_id"));
                                leaveRow.setCostcenter(approvalRow.getString("costcenter"));
                                leaveRow.setAvatar(approvalRow.getString("avatar"));
                                // avatar_version is applied only when it is present and is neither
                                // the text "null" nor blank. Otherwise the row keeps its default
                                // version, which showCustomDialog uses as the Glide cache
                                // signature.
                                if (approvalRow.has("avatar_version")) {
                                    String avatarVersion= approvalRow.getString("avatar_version");
                                    if (avatarVersion != null && !avatarVersion.equals("null") && !avatarVersion.trim().equals("")) {
                                        leaveRow.setAvatarVersion(approvalRow.getLong("avatar_version"));
                                    }
                                }


                                leaveRow.setStatus(approvalRow.getString("status"));
                                // final_status "3" is checked before status, so a request
                                // cancelled by its owner shows "Cancel by self" whatever its
                                // approval status.
                                if (approvalRow.getString("final_status").equals("3")) {
                                    leaveRow.set_txt_status_visiblity(View.VISIBLE);
                                    leaveRow.set_txt_check_visiblity(View.GONE);
                                    leaveRow.set_txt_cross_visiblity(View.GONE);
                                    leaveRow.set_txt_status_approve("Cancel by self");
                                    leaveRow.setcolor(Color.parseColor("#E8E8E8"));
                                    leaveRow.setMenueItemDisable(1);
                                } else if (approvalRow.getString("status").equals("0")) {
                                    leaveRow.set_txt_status_visiblity(View.GONE);
                                    leaveRow.set_txt_check_visiblity(View.VISIBLE);
                                    leaveRow.set_txt_cross_visiblity(View.VISIBLE);
                                    leaveRow.setcolor(Color.parseColor("#232f79"));
                                    leaveRow.set_txt_status_approve("Pending");
                                } else if (approvalRow.getString("status").equals("1")) {
                                    leaveRow.set_txt_status_visiblity(View.VISIBLE);
                                    leaveRow.set_txt_check_visiblity(View.GONE);
                                    leaveRow.set_txt_cross_visiblity(View.GONE);
                                    leaveRow.set_txt_status_approve("Approved");
                                    leaveRow.setcolor(Color.parseColor("#008000"));
                                    leaveRow.setMenueItemDisable(1);
                                } else if (approvalRow.getString("status").equals("2")) {
                                    leaveRow.set_txt_status_visiblity(View.VISIBLE);
                                    leaveRow.set_txt_check_visiblity(View.GONE);
                                    leaveRow.set_txt_cross_visiblity(View.GONE);
                                    leaveRow.set_txt_status_approve("Rejected");
                                    leaveRow.setcolor(Color.parseColor("#ff0000"));
                                    leaveRow.setMenueItemDisable(1);
                                }
                                // Type "0" always counts as 0.5 days, whatever the dates. Type "1"
                                // starts from the inclusive day count: halfDayType "1" or "2"
                                // subtracts a half, so 3 calendar days give "2.5". Type "3" keeps
                                // the double, giving "3.0". Any other value is a full day, cast to
                                // an int, giving "3". A typeOfLeave outside "0" and "1" sets
                                // neither the type nor the day count.
                                if (approvalRow.getString("typeOfLeave").equals("0")) {
                                    leaveRow.setTypeOfLeave("Half day");
                                    leaveRow.setLeaveday("0.5");
                                } else if (approvalRow.getString("typeOfLeave").equals("1")) {
                                    String leaveDayText;

                                    if (approvalRow.getString("halfDayType").equals("1")) {
                                        leaveRow.setTypeOfLeave("H-F day");
                                        leaveday = (leaveday - 0.5);
                                        leaveDayText = "" + leaveday;
                                    } else if (approvalRow.getString("halfDayType").equals("2")) {
                                        leaveRow.setTypeOfLeave("F-H day");
                                        leaveday = (leaveday - 0.5);
                                        leaveDayText = "" + leaveday;
                                    } else if (approvalRow.getString("halfDayType").equals("3")) {
                                        leaveRow.setTypeOfLeave("H-F-H day");
                                        leaveDayText = "" + leaveday;
                                    } else {
                                        leaveRow.setTypeOfLeave("Full day");
                                        int fullDays = (int) (leaveday);
                                        leaveDayText = "" + fullDays;
                                    }
                                    leaveRow.setLeaveday(leaveDayText);
                                }
                                // A row is added only after all of its fields parse. An exception
                                // partway through drops that row and every row after it.
                                leaveList.add(leaveRow);
                            }

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                } finally {
                    adapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            // The progress dialog is dismissed on failure too. The toast is skipped if the
            // fragment is no longer attached to an activity.
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Unable to load leave requests", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // authToken is read once in inItView, so a token changed later in the database is
                // not used until the view is created again.
                HashMap param = new HashMap();
                param.put("Authorization", "Bearer " + authToken);
                Log.e("TAG", "getParams: " + param.keySet());
                return param;
            }
        };

        // The request goes onto the shared queue held by NetworkRequestCallBack rather than a
        // queue owned by this fragment.
        NetworkRequestCallBack.RecordSyncQueue.add(request);
        Log.d("TAG", "sendRequest: " + request);

    }

    /**
     * POSTs one approval decision as form parameters; type is "1" for approve and "2" for reject,
     * as set in MyMenuItemClickListener. On success the whole list is reloaded so the row shows
     * the new status from the server. On failure only a toast is shown and the list is left as it
     * is.
     */
    private void applicationResponse(
            String leave_id,
            String subLeaveId,
            String type,
            String request_id,
            String remark) {
        StringRequest request = new StringRequest(Request.Method.POST, Constant.leaveArrproval + "?SSID=" + MyApplication.getAndroid_id(), new Response.Listener<String>() {
            public void onResponse(String response) {
                Log.e("TokenAutoComplete", "onResponse: " + response);
                // allowApprovel clears and rebuilds leaveList, so the acted-on row's status and
                // menu state come from the server's response.
                allowApprovel();
                progressDialog.dismiss();

            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Request failed, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> param = new HashMap<>();
                param.put("leave_id", leave_id);
                param.put("request_id", request_id);
                param.put("subLeaveId", subLeaveId);
                // The approver's display name is read from the database at send time, not cached
                // in the fragment.
                param.put("aproval_name", database.getDisplayName());
                param.put("type", type);
                param.put("remarks", remark);
                Log.e("TAG", "getParams: " + param);
                return param;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap param = new HashMap();
                param.put("Authorization", "Bearer " + authToken);
                Log.e("TAG", "getParams: " + param.keySet());
                return param;
            }
        };

        NetworkRequestCallBack.RecordSyncQueue.add(request);
        Log.d("TAG", "sendRequest: " + request);
    }

    private void implementRecyclerViewClickListeners()
    {
        // Taps on imgBtn_menu are reported through onIndependentViewClicked instead of
        // onRowClicked, so opening the menu does not also open the detail screen.
        touchListener = new RecyclerTouchListener(getActivity(), recyclerView);
        touchListener
                .setIndependentViews(R.id.imgBtn_menu)
                .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                    @Override
                    public void onRowClicked(View view, int position)
                    {
                        // Opens the detail screen with the int leave id and the
                        // LeaveApprovelDetail path. An index past the end of leaveList, for
                        // example while the list is cleared for a reload, throws and is caught
                        // here.
                        try {
                            Intent intent = new Intent(getActivity(), LeaveDetailActivity.class);
                            intent.putExtra("id", leaveList.get(position).getLeaveId());
                            intent.putExtra("path", Constant.LeaveApprovelDetail);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onIndependentViewClicked(View independentView, int independentViewID, int position) {
                        if (independentViewID == R.id.imgBtn_menu) {
                            // The menu is anchored to the tapped button inside the row, and the
                            // row's position is passed on so the menu can check that row's state.
                            showPopupMenu(independentView.findViewById(R.id.imgBtn_menu), position);
                        }
                    }

                })
               ;
    }

    /**
     * Must run before onResume, which uses recyclerView, adapter and touchListener; the fragment
     * lifecycle calls onViewCreated first.
     */
    private void inItView(View view) {
        progressDialog = new ProgressDialogloader();
        // Dismissed after the list response is handled, or when parsing or the request fails.
        progressDialog.show(getFragmentManager(), "");
        database = MyApplication.getmDatabase();
         authToken=database.getAuthToken();
        emptyText = view.findViewById(R.id.txtmsg_requesr);
        recyclerView = view.findViewById(R.id.approveRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LeaveHeadsAdapter(this,leaveList, R.layout.leave_approvel_list);
        recyclerView.setAdapter(adapter);
        displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        // The pattern has no zone designator, so server timestamps are read in the device's
        // default time zone.
        timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    }

    private void showPopupMenu(View view, int position) {
        try {
            PopupMenu popup = new PopupMenu(view.getContext(), view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.leaveapprovel_popup_menu, popup.getMenu());
            // Values 1 and 2 both disable the first two menu items. allowApprovel sets 1 for
            // cancelled, approved and rejected rows, so only pending rows keep those items
            // enabled.
            if (leaveList.get(position).getMenueItemDisable() == 1) {
                MenuItem item1 = popup.getMenu().getItem(0);
                item1.setEnabled(false);
                popup.getMenu().getItem(1).setEnabled(false);
            } else if (leaveList.get(position).getMenueItemDisable() == 2) {
                MenuItem item1 = popup.getMenu().getItem(0);
                item1.setEnabled(false);
                popup.getMenu().getItem(1).setEnabled(false);
            }
            popup.setOnMenuItemClickListener(new MyMenuItemClickListener(position));
            popup.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the row position from when the menu was opened. The ids are read from leaveList at
     * click time, then stored in fragment fields for the dialog's confirm button.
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
                    // approvalMode picks the dialog's style, while actionType is the value sent to
                    // the server as type.
                    approvalMode = 0;
                    leaveId = leaveList.get(position).getLeave_id();
                    subLeaveId = leaveList.get(position).getSubLeaveId();
                    actionType = "1";
                    requestId = leaveList.get(position).getRequest_id();
                    showCustomDialog(position);
                    // Returning false means the click is not reported as consumed; the dialog has
                    // already been opened.
                    return false;
                case R.id.item_reject:
                    approvalMode = 1;
                    leaveId = leaveList.get(position).getLeave_id();
                    subLeaveId = leaveList.get(position).getSubLeaveId();
                    actionType = "2";
                    requestId = leaveList.get(position).getRequest_id();
                    showCustomDialog(position);
                    return false;
            }
            return false;
        }
    }

    /**
     * Builds a new dialog on each call and reassigns the view fields to it. The approve and reject
     * branches differ only in text and button background, and both load the row's avatar.
     */
    public void showCustomDialog(int position) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_leave_approvel);
        // A transparent window background lets the shape drawn by the dialog layout show without
        // the default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        reasonEdit = dialog.findViewById(R.id.edt_reason);
        confirmButton = dialog.findViewById(R.id.txt_yes);
        titleText = dialog.findViewById(R.id.txt_title);
        avatarImage = dialog.findViewById(R.id.circle_img);
        if (approvalMode == 0) {
            titleText.setText("Are you sure want to approve?");
            confirmButton.setTextColor(Color.parseColor("#ffffff"));
            confirmButton.setText("Approve");
            confirmButton.setBackgroundResource(R.drawable.background_approval_dialogbox);
            reasonEdit.setHint("Reason if any...");
            // The avatar version is the Glide signature, so a changed version forces a fresh load
            // instead of a cached image.
            Glide.with(getActivity()).load(leaveList.get(position).getAvatar()).apply(new RequestOptions().signature(new ObjectKey(leaveList.get(position).getAvatarVersion())).placeholder(R.drawable.profile_dummy)).into(avatarImage);
        } else {
            titleText.setText("Are you sure you want to reject?");
            confirmButton.setTextColor(Color.parseColor("#ffffff"));
            confirmButton.setText("Reject");
            confirmButton.setBackgroundResource(R.drawable.background_reject_dialogbox);
            reasonEdit.setHint("Reason if any...");
            Glide.with(getActivity()).load(leaveList.get(position).getAvatar()).apply(new RequestOptions().signature(new ObjectKey(leaveList.get(position).getAvatarVersion())).placeholder(R.drawable.profile_dummy)).into(avatarImage);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The remark may be empty. The ids sent come from the fields set by the menu
                // listener, not from position.
                remarks = reasonEdit.getText().toString();
                applicationResponse(leaveId, subLeaveId, actionType, requestId, remarks);
                // The dialog closes at once without waiting for the POST; the result appears when
                // applicationResponse reloads the list.
                dialog.dismiss();
            }
        });
        dialog.show();

    }

}
