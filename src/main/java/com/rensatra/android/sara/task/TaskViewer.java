/*
 * Shows one task from the local database and lets the viewer accept, reject or complete it.
 * onCreate reads the header image, title and user ids from the intent, along with the task id, a
 * comma-separated list of login ids and the viewer's company user id. It then wires the header to
 * ProfileView and both action labels to onClick, and calls getTaskDetails. getTaskDetails fills
 * the screen and stores creatorId and finalStatus, which setAction1 and setAction2 read to pick a
 * dialog. Each dialog sends a new status through RequestForUpdateStatus, which writes the server's
 * answer into both task tables, reloads the screen and broadcasts "taskAssign".
 */
package com.rensatra.android.sara.task;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.rensatra.android.sara.ChatRoom.ProfileView;
import com.rensatra.android.sara.ChatRoom.utils.AndroidUtilities;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Database.task.sara_task;
import com.rensatra.android.sara.Database.task.sara_task_assignee;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.constant.Constant;
import com.google.android.material.textfield.TextInputLayout;
import com.pchmn.materialchips.ChipView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskViewer extends AppCompatActivity implements View.OnClickListener {
    /**
     * Header area; tapping it re-encodes the header avatar and opens ProfileView with the same
     * extras this screen received.
     */
    LinearLayout profileLayout;
    /**
     * actionView and secondActionView also act as buttons: getTaskDetails sets their labels from
     * the task status, and onClick routes taps on them to setAction1 and setAction2.
     */
    TextView taskNameView,dateView,reminderView,detailsView,reasonView,actionView,secondActionView;
    /**
     * taskId and userCompanyId come from the intent and loginUserId from the database. creatorId
     * and finalStatus are set by each getTaskDetails run and read by the action handlers; if no
     * task row is found they keep their previous values, starting at 0.
     */
    int taskId,userCompanyId,loginUserId,creatorId,finalStatus;
    /**
     * Split from the "login_ids" extra. Entry i becomes the id of the i-th assignee chip, and
     * entry 0 is compared with loginUserId to decide who may mark the task complete.
     */
    String[] loginIds;
    Database database;
    /**
     * Reads the extras and binds views before the first getTaskDetails call. database, taskId and
     * loginIds must all be set by then, because the query and the chip loop read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_viewer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final CircleImageView img = (CircleImageView) findViewById(R.id.toolbarimage);
        TextView textView = (TextView) findViewById(R.id.textview);
        ImageView back = (ImageView) findViewById(R.id.back);
        profileLayout = (LinearLayout) findViewById(R.id.profile);

        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // "b" holds encoded image bytes that are decoded into the header avatar. The extra must be
        // present, since its length is read straight away.
        byte[] byteArray = extras.getByteArray("b");
        final String title = intent.getStringExtra("title");
        // user_id, to and me default to 0 when absent and are only passed on unchanged to
        // ProfileView.
        final int userId = intent.getIntExtra("user_id", 0);
        final int to = intent.getIntExtra("to", 0);
        final int me = intent.getIntExtra("me", 0);
        final String thumbnail = intent.getStringExtra("thumbnail");
        final String avatarVersion = intent.getStringExtra("avatarVersion");
        Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        img.setImageDrawable(new BitmapDrawable(getResources(), bmp));
        textView.setText(title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        database = MyApplication.getmDatabase();
        // loginUserId is compared with loginIds[0] both when the in-progress label is chosen and
        // in setAction1.
        loginUserId = database.getLoginUserId();

        taskNameView = (TextView)findViewById(R.id.taskName);
        actionView = (TextView) findViewById(R.id.action);
        secondActionView = (TextView) findViewById(R.id.action2);
        // Both labels share this activity as listener; onClick tells them apart by view id.
        actionView.setOnClickListener(this);
        secondActionView.setOnClickListener(this);
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast holds because onCreate put a BitmapDrawable into the image view. The
                // bitmap is compressed as PNG, a lossless format that ignores the quality value,
                // and sent as "b" like the extra this screen received.
                BitmapDrawable drawable = (BitmapDrawable) img.getDrawable();
                Bitmap bitmap = drawable.getBitmap();

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();

                Intent intent = new Intent(TaskViewer.this, ProfileView.class);
                intent.putExtra("title", title).putExtra("to", to)
                        .putExtra("b", byteArray).
                        putExtra("user_id", userId).
                        putExtra("me", me).
                        putExtra("thumbnail",thumbnail).
                        putExtra("avatarVersion",avatarVersion).
                        putExtra("isGroup", false);
                // Scene transitions need API 21 (Lollipop); older devices start the activity
                // without the animation bundle.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions options = ActivityOptions
                            .makeSceneTransitionAnimation(TaskViewer.this);
                    startActivity(intent, options.toBundle());
                } else {
                    startActivity(intent);
                }
            }
        });


        // taskId defaults to 0 if missing. login_ids must be present, because split is called on
        // it directly; for example "12,40" gives the entries "12" and "40".
        taskId = intent.getIntExtra("taskId",0);
        loginIds = intent.getStringExtra("login_ids").split(",");
        userCompanyId = intent.getIntExtra("userCompanyId",0);

        dateView = (TextView)findViewById(R.id.date);
        reminderView = (TextView)findViewById(R.id.reminder_min);
        detailsView = (TextView)findViewById(R.id.details);
        reasonView = (TextView)findViewById(R.id.assignee_reason);

        // First load of the screen; it also sets creatorId and finalStatus before any action tap
        // can read them.
        getTaskDetails();

    }

    /**
     * Sends a status change to Constant.updateMyTaskStatus as a POST and shows a progress dialog
     * until either callback runs. On success it takes the first entry of the response's
     * "updateTaskStatus" array and copies its status and complete_date into the rows with the
     * returned task_id. It then reloads the screen and broadcasts "taskAssign".
     */
    private void RequestForUpdateStatus(JSONObject jsonObject) {
        final ProgressDialog progressDialog=new ProgressDialog(TaskViewer.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        new NetworkRequestCallBack().customObjectRequestFree(Constant.updateMyTaskStatus, Request.Method.POST, jsonObject, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAG", "onSuccess: "+result );
                try {
                    // The expected shape is
                    // {"updateTaskStatus":[{"task_id":7,"status":4,"complete_date":...}]}, which
                    // sets final_status 4 on the id 7 rows in both tables. A missing key throws
                    // JSONException, which skips the local writes, reload and broadcast.
                    JSONObject object = new JSONObject(result);
                    JSONArray array=object.getJSONArray("updateTaskStatus");
                    object=array.getJSONObject(0);

                    String query;
                    int task_id=object.getInt("task_id");
                    JSONObject jsonObject1 = new JSONObject();
                    // The same values object is applied to both tables, so sara_task_assignee and
                    // sara_task end up with identical final_status and complete_date.
                    jsonObject1.put("final_status", object.getInt("status"));
                    jsonObject1.put("complete_date", object.getString("complete_date"));
                    query = "id = " + task_id + ";";
                    database.updateGenericData(jsonObject1, sara_task_assignee.NAME, query);
                    query = "id = " + task_id + ";";
                    database.updateGenericData(jsonObject1, sara_task.NAME, query);
                    // The reload runs only after both tables are written, so the query sees the
                    // new status and the action labels change with it.
                    getTaskDetails();
                    sendBroadcast(new Intent().setAction("taskAssign"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dismissal sits after the try block, so the dialog closes whether parsing
                // succeeded or threw.
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onError(VolleyError error) {
                Log.e("TAG", "onError: " );
                Toast.makeText(TaskViewer.this,"Somthing went wrong...",Toast.LENGTH_SHORT).show();
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });


    }
    /**
     * Queries the sara_task row with id taskId, plus assignee avatars, avatar versions and first
     * names joined from users through assign_to, and the assignee reason and completion date. It
     * fills every view from that result. Any exception, including a bad date or bad reminder JSON,
     * is caught and logged, leaving the screen as filled up to that point.
     */
    private void getTaskDetails() {
        try {
        String table = sara_task_assignee.NAME;
           // Loads the task together with its assignees' avatars, names, reason and completion date
           Cursor mCursor = database.customQuery(
                    "select st.*,(select group_concat(COALESCE(avatar, '')) from users where userCompanyID IN (select assign_to from " + table + " where id = st.id)) as avatar," +
                            "(select group_concat(COALESCE(avatar_version, '')) from users where userCompanyID IN (select assign_to from " + table + " where id = st.id)) as avatar_version, " +
                            "(select group_concat(COALESCE(first_name, '')) from users where userCompanyID IN (select assign_to from " + table + " where id = st.id)) as name," +
                            "(select assignee_reason from " + table + " where id = st.id) as assignee_reason," +
                            "(select complete_date from " + table + " where id = st.id) as complete_date " +
                            "from " + sara_task.NAME + " as st where id = " + taskId);

            // A null cursor or an empty result leaves the views, creatorId and finalStatus as they
            // were.
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {

                    // Clears both labels and the chip row before refilling them. Some status
                    // branches set only actionView, so a leftover "Reject?" would otherwise stay
                    // after a reload, and each reload would add duplicate chips.
                    secondActionView.setText("");
                    actionView.setText("");
                    LinearLayout linearLayout = findViewById(R.id.layout);
                    linearLayout.removeAllViews();
                    // Each row writes to the same views, so the last row's values are the ones
                    // shown; chips from every row are added to the cleared row.
                    while (!mCursor.isAfterLast()) {

                        taskNameView.setText(mCursor.getString(mCursor.getColumnIndex("task_heading")));
                        creatorId = mCursor.getInt(mCursor.getColumnIndex("created_by"));
                        String endDateT=mCursor.getString(mCursor.getColumnIndex("end_date"));
                        // end_date is parsed with the ISO pattern ending in 'Z' and reformatted by
                        // AndroidUtilities.getLocalTimeT twice: once as a clock time and once as a
                        // day-month-year date.
                        String endTimeT = AndroidUtilities.getLocalTimeT("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","hh:mm aa", endDateT);
                        String endDateTT = AndroidUtilities.getLocalTimeT("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","dd-MMM-yyyy", endDateT);

                        String createdAtT=mCursor.getString(mCursor.getColumnIndex("createdAt"));
                        String createdAt= AndroidUtilities.getLocalTimeT("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","dd-MMM-yyyy / hh:mm aa",createdAtT);
                        TextView createdTextView=(TextView)findViewById(R.id.created);

                        createdTextView.setText(createdAt);

                        // task_date_format takes the date first and the time second. The whole
                        // string, including any markup from the resource, is upper-cased before
                        // Html.fromHtml renders it.
                        String dateString = String.format(getResources().getString(R.string.task_date_format), endDateTT, endTimeT);
                        dateView.setText(Html.fromHtml(dateString.toUpperCase()));

                        String reminder = mCursor.getString(mCursor.getColumnIndex("reminder"));
                        // reminder holds a JSON array and only its first entry, in minutes, is
                        // shown. A task without a reminder (null, "null" or an empty array) shows
                        // none.
                        JSONArray array = reminder == null || reminder.equals("null") ? new JSONArray() : new JSONArray(reminder);
                        // For example, a reminder of [15,30] shows "15 minutes before". Text that
                        // is not valid JSON throws JSONException, which reaches the outer catch.
                        if (array.length() > 0)
                            reminderView.setText(array.get(0) + " minutes before");

                        detailsView.setText(mCursor.getString(mCursor.getColumnIndex("task_description")));

                        // Only NumberFormatException from parsing a login id is caught here, so a
                        // bad id stops the remaining chips but the status section still runs.
                        try {
                            // The limit -1 keeps trailing empty entries, so an assignee with an
                            // empty avatar, version or name still has an entry in each array.
                            String[] avatars = mCursor.getString(mCursor.getColumnIndex("avatar")).split(",", -1);
                            String[] versions = mCursor.getString(mCursor.getColumnIndex("avatar_version")).split(",", -1);
                            String[] names = mCursor.getString(mCursor.getColumnIndex("name")).split(",", -1);
                            // Entry i of the avatar, version and name lists, and of loginIds,
                            // stands for the same assignee; the loop count comes from the avatar
                            // list alone.
                            for (int i = 0 ; i < avatars.length; i++){
                                ChipView chipView = new ChipView(this);
                                // The avatar version is the Glide ObjectKey signature, so a
                                // changed avatar_version gives a new cache key and the image is
                                // loaded again instead of reused.
                                chipView.setAvatarIcon(Uri.parse(avatars[i]),new ObjectKey(versions[i]));
                                chipView.setLabel(names[i]);
                                chipView.setId(Integer.parseInt(loginIds[i]));
                                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // Leaves a 5 pixel gap to the left of each chip.
                                layoutParams1.setMargins(5,0,0,0);
                                chipView.setOnChipClicked(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });

                                chipView.setLayoutParams(layoutParams1);

                                linearLayout.addView(chipView);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // The switch below handles statuses 0 (pending), 1 (in progress), 2
                        // (rejected), 3 (shown as "Need to talk" and "Suspense") and 4 (completed,
                        // the value setComplete sends). Any other value leaves the status chip as
                        // it was and both labels blank.
                        finalStatus = mCursor.getInt(mCursor.getColumnIndex("final_status"));
                        ChipView chipView2 = (ChipView)findViewById(R.id.status);
                        switch (finalStatus){
                            case 0:{
                                // A viewer whose userCompanyId equals the task's created_by only
                                // waits. Anyone else is offered Accept and Reject, which
                                // setAction1 and setAction2 honour under the same condition.
                                if (userCompanyId == creatorId)
                                    actionView.setText("Awaiting...");
                                else {
                                    actionView.setText("Accept?");
                                    secondActionView.setText("Reject?");
                                }
                                chipView2.setLabel("PENDING");
                                chipView2.setLabelColor(getResources().getColor(android.R.color.black));
                                chipView2.setChipBackgroundColor(getResources().getColor(R.color.pending));
                                Drawable drawable = getResources().getDrawable(R.drawable.ic_cross_circle_white);
                                chipView2.setAvatarIcon(drawable);
                                break;
                            }
                            // Rejected: the status chip is hidden and the reason is shown unless
                            // it is null or the literal text "null". The first date row is
                            // relabelled "Rejected" and shows updatedAt.
                            case 2: {
                                if (userCompanyId == creatorId)
                                    actionView.setText("Task rejected by assignee.");
                                else actionView.setText("You rejected the task.");
                                chipView2.setVisibility(View.GONE);
                                String reason = mCursor.getString(mCursor.getColumnIndex("assignee_reason"));
                                if (reason != null && !reason.equals("null")) {
                                    reasonView.setText("REASON" + " : " + reason);
                                    LinearLayout linearLayout1 = findViewById(R.id.line);
                                    showReason(reason, linearLayout1);
                                }
                                TextView approvedTextDate = (TextView) findViewById(R.id.approved);
                                TextView approvedTextState = (TextView) findViewById(R.id.approvedLabel);
                                approvedTextState.setText("Rejected");
                                String updatedDate = AndroidUtilities.getLocalTimeT("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd-MMM-yyyy / hh:mm aa", mCursor.getString(mCursor.getColumnIndex("updatedAt")));
                                approvedTextDate.setText(updatedDate);

                                findViewById(R.id.container_2).setVisibility(View.VISIBLE);
                                break;

                            }
                            // Only the status chip and the action label change here; the date rows
                            // keep whatever visibility they already had.
                            case 3:actionView.setText("Need to talk");
                                chipView2.setLabel("Suspense");
                                chipView2.setChipBackgroundColor(getResources().getColor(android.R.color.holo_red_light));
                                Drawable drawable1 = getResources().getDrawable(R.drawable.ic_cross_circle_white);
                                chipView2.setAvatarIcon(drawable1);
                                break;

                            case 1:{
                                // For the creator, "Mark Complete?" appears only when the first
                                // login id equals the logged-in user; otherwise the creator sees
                                // "Task accepted." Non-creators always see "Mark Complete?".
                                if (userCompanyId == creatorId) {
                                    if (Integer.parseInt(loginIds[0]) == loginUserId)
                                        actionView.setText("Mark Complete?");
                                    else actionView.setText("Task accepted.");
                                } else actionView.setText("Mark Complete?");
                                chipView2.setLabel("IN PROGRESS");
                                chipView2.setLabelColor(getResources().getColor(android.R.color.black));
                                chipView2.setChipBackgroundColor(getResources().getColor(R.color.inprogress));
                                Drawable drawable2 = getResources().getDrawable(R.drawable.ic_cross_circle_white);
                                chipView2.setAvatarIcon(drawable2);
                                // The acceptance time comes from updatedAt and is shown in
                                // container_2.
                                TextView approvedTextDate = (TextView)findViewById(R.id.approved);
                                String updatedDate=AndroidUtilities.getLocalTimeT("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","dd-MMM-yyyy / hh:mm aa",mCursor.getString(mCursor.getColumnIndex("updatedAt")));
                                approvedTextDate.setText(updatedDate);

                                findViewById(R.id.container_2).setVisibility(View.VISIBLE);
                                break;
                            }
                            // Completed: both the updatedAt row and the complete_date row are
                            // shown. The action labels stay empty, and setAction1 skips status 4.
                            case 4:{
                                 chipView2.setVisibility(View.GONE);
                                TextView approvedDateText = (TextView)findViewById(R.id.approved);
                                String updated=AndroidUtilities.getLocalTimeT("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","dd-MMM-yyyy / hh:mm aa",mCursor.getString(mCursor.getColumnIndex("updatedAt")));
                                approvedDateText.setText(updated);
                                findViewById(R.id.container_2).setVisibility(View.VISIBLE);

                                TextView completedDate = (TextView)findViewById(R.id.completed);
                                String complete=AndroidUtilities.getLocalTimeT("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","dd-MMM-yyyy / hh:mm aa",mCursor.getString(mCursor.getColumnIndex("complete_date")));
                                completedDate.setText(complete);
                                findViewById(R.id.container_3).setVisibility(View.VISIBLE);
                                break;
                            }

                        }
                           // Moves to the next row; the loop ends once the cursor is past the last
                           // one.
                           mCursor.moveToNext();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private void showReason(String reason,View view) {
    }
    /**
     * Opens the shared approval dialog layout with its code input hidden. Its "Complete" button
     * sends taskStatus 4 for this task, with the creator id as seniorLogin_id.
     */
    private void setComplete(final GetTaskList mData) {
        final Dialog leaveApprovalDialog=new Dialog(this);
        leaveApprovalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        leaveApprovalDialog.setContentView(R.layout.dialog_leave_approvel);
        // The transparent window background means only the layout's own background is drawn behind
        // the dialog.
        leaveApprovalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextInputLayout textInputLayout= (TextInputLayout) leaveApprovalDialog.findViewById(R.id.codeInput);
        textInputLayout.setVisibility(View.GONE);
        TextView yes= (TextView) leaveApprovalDialog.findViewById(R.id.txt_yes);
        TextView title= (TextView) leaveApprovalDialog.findViewById(R.id.txt_title);
        CircleImageView circleImageView= (CircleImageView) leaveApprovalDialog.findViewById(R.id.circle_img);
        title.setText("Want to complete this task?");
        yes.setTextColor(Color.parseColor("#ffffff"));
        yes.setText("Complete");
        yes.setBackgroundResource(R.drawable.background_approval_dialogbox);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("userCompanyId",userCompanyId);
                    jsonObject.put("taskId", mData.getId());
                    jsonObject.put("taskStatus",4);
                    jsonObject.put("seniorLogin_id", mData.getCreatedBy());
                    RequestForUpdateStatus(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dismissal is outside the try block, so the dialog closes even if building
                // the JSON failed.
                leaveApprovalDialog.dismiss();
            }
        });
        RequestOptions requestOptions=new RequestOptions().placeholder(R.drawable.profile_dummy);
        Glide.with(this).load("").
                apply(requestOptions)
                .into(circleImageView);
        leaveApprovalDialog.show();
    }

    /**
     * Same dialog layout, but the reason field stays visible. "Reject" sends taskStatus 2 together
     * with the typed reason as assignee_reason.
     */
    private void setReject(final GetTaskList mData) {
        final Dialog leaveApprovalDialog=new Dialog(this);
        leaveApprovalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        leaveApprovalDialog.setContentView(R.layout.dialog_leave_approvel);
        leaveApprovalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText editText= (EditText) leaveApprovalDialog.findViewById(R.id.edt_reason);
        TextView yes= (TextView) leaveApprovalDialog.findViewById(R.id.txt_yes);
        TextView title= (TextView) leaveApprovalDialog.findViewById(R.id.txt_title);
        CircleImageView circleImageView= (CircleImageView) leaveApprovalDialog.findViewById(R.id.circle_img);
        title.setText("Are you sure want to reject?");
        yes.setTextColor(Color.parseColor("#ffffff"));
        yes.setText("Reject");
        yes.setBackgroundResource(R.drawable.background_reject_dialogbox);
        editText.setHint("Reason");

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("userCompanyId",userCompanyId);
                    jsonObject.put("taskId", mData.getId());
                    jsonObject.put("taskStatus",2);
                    jsonObject.put("seniorLogin_id", mData.getCreatedBy());
                    // The reason is read when the button is pressed, so an empty field is sent as
                    // an empty string.
                    jsonObject.put("assignee_reason",editText.getText().toString());
                    RequestForUpdateStatus(jsonObject);
                    // The dismissal is inside the try block, so a JSONException leaves the dialog
                    // open.
                    leaveApprovalDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        RequestOptions requestOptions=new RequestOptions().placeholder(R.drawable.profile_dummy);
        Glide.with(this).load("").
                apply(requestOptions)
                .into(circleImageView);
        leaveApprovalDialog.show();
    }
    /**
     * Same dialog with the code input hidden; "Accept" sends taskStatus 1 for this task.
     */
    private void setAccept(final GetTaskList getTaskList) {
        final Dialog leaveApprovalDialog=new Dialog(this);
        leaveApprovalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        leaveApprovalDialog.setContentView(R.layout.dialog_leave_approvel);
        leaveApprovalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextInputLayout textInputLayout= (TextInputLayout) leaveApprovalDialog.findViewById(R.id.codeInput);
        textInputLayout.setVisibility(View.GONE);
        TextView yes= (TextView) leaveApprovalDialog.findViewById(R.id.txt_yes);
        TextView title= (TextView) leaveApprovalDialog.findViewById(R.id.txt_title);
        CircleImageView circleImageView= (CircleImageView) leaveApprovalDialog.findViewById(R.id.circle_img);
        title.setText("Want to accept this task?");
        yes.setTextColor(Color.parseColor("#ffffff"));
        yes.setText("Accept");
        yes.setBackgroundResource(R.drawable.background_approval_dialogbox);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("userCompanyId",userCompanyId);
                    jsonObject.put("taskId", getTaskList.getId());
                    jsonObject.put("taskStatus",1);
                    jsonObject.put("seniorLogin_id", getTaskList.getCreatedBy());
                    RequestForUpdateStatus(jsonObject);
                    leaveApprovalDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        RequestOptions requestOptions=new RequestOptions().placeholder(R.drawable.profile_dummy);
        Glide.with(this).load("").
                apply(requestOptions)
                .into(circleImageView);
        leaveApprovalDialog.show();

    }

    /**
     * Turns a tap on the first label into the right dialog, based on the finalStatus and creatorId
     * stored by the last getTaskDetails run. GetTaskList only carries the task id and the creator
     * id, stored as text, into the dialog.
     */
    private void setAction1() {
        // This is the same condition that gives the "Accept?" label: a pending task seen by
        // someone other than its creator.
        if (finalStatus == 0 && userCompanyId != creatorId) {
            GetTaskList getTaskList = new GetTaskList();
            getTaskList.setId(taskId);
            getTaskList.setCreatedBy(String.valueOf(creatorId));
            setAccept(getTaskList);
        } else if (finalStatus == 1 && userCompanyId != creatorId ||Integer.parseInt(loginIds[0]) == loginUserId) {
            if (finalStatus != 4 && finalStatus != 2) {
                GetTaskList getTaskList = new GetTaskList();
                getTaskList.setId(taskId);
                getTaskList.setCreatedBy(String.valueOf(creatorId));
                setComplete(getTaskList);
            }
        }
    }

    /**
     * The second label only leads to the reject dialog, and only for a pending task seen by
     * someone other than its creator; in every other state a tap does nothing.
     */
    private void setAction2() {
        if (finalStatus == 0 && userCompanyId != creatorId) {
            GetTaskList getTaskList = new GetTaskList();
            getTaskList.setId(taskId);
            getTaskList.setCreatedBy(String.valueOf(creatorId));
            setReject(getTaskList);
        }
    }

    @Override
    public void onClick(View v) {
        // Both labels were registered in onCreate; their view ids choose between the two handlers.
        switch (v.getId()) {
            case R.id.action:
                setAction1();
                break;
            case R.id.action2:
                setAction2();
                break;
        }
    }
}
