/*
 * Shows the user's tasks from a local SQLite table in a RecyclerView with two tabs, running and
 * overdue, and refreshes that table from the server. syncData fetches the task list and stores it
 * through Database. getTaskList then runs the SQL for the selected tab, turns each row into JSON,
 * maps it with Gson into GetTaskList objects and hands them to a new TaskAdapter. Pending rows
 * assigned by someone else can slide open to show accept and reject controls; these open a dialog,
 * and actionOnTask posts the choice and then calls syncData again. A broadcast, a pull-to-refresh
 * and view creation also start syncData, and updateCounters rewrites the two tab labels after
 * every load.
 */
package com.rensatra.android.sara.DashBoard;

import static android.content.ContentValues.TAG;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.rensatra.android.sara.ChatRoom.utils.AndroidUtilities;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Database.task.sara_task;
import com.rensatra.android.sara.Database.task.sara_task_assignee;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.RecyclerTuches.RecyclerTouchListener;
import com.rensatra.android.sara.SaraUtils.StringUtil;
import com.rensatra.android.sara.hr.constant.Constant;
import com.rensatra.android.sara.task.Example;
import com.rensatra.android.sara.task.GetTaskList;
import com.rensatra.android.sara.task.TaskViewer;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the two tab labels; the list, adapter and slide state below
 * are shared between the fragment and its inner TaskAdapter.
 */
public class FragmentTask extends Fragment implements View.OnClickListener {
    int userId;
    private final String running;
    private final String over;
    /**
     * Registered in onCreate for the "taskAssign" action; each broadcast it receives starts a
     * fresh syncData.
     */
    private final BroadcastReceiver taskAssign;
    /**
     * Maps an adapter position to true while that row is slid open; with lastViewPostion it lets
     * initAnimation close one row when another opens.
     */
    private final SparseBooleanArray viewState;
    private TextView run;
    private TextView overd;
    /**
     * Status codes compared with the task's final_status after Integer.parseInt. They pick the
     * progress value and the avatar border colour, and decide whether a row can be acted on;
     * approve and reject are also sent as taskStatus.
     */
    public static final int approve = 1;
    public static final int pending = 0;
    public static final int reject = 2;
    public static final int complete = 4;
    public static final int need_to_talk = 3;
    /**
     * The same list object the current TaskAdapter draws, so positions from touch callbacks index
     * straight into it; it stays null until a query returns at least one row.
     */
    private List<GetTaskList> taskList;
    private RecyclerView taskView;
    private TextView empty_view;
    /**
     * True while the running tab is selected; syncData reads it to choose which query to rerun
     * after a fetch.
     */
    private Boolean runningTask = true;
    private RecyclerTouchListener onTouchListener;
    /**
     * Position of the row that is slid open, or -1 when no row is open.
     */
    private int lastViewPostion;
    private Database db;
    private SwipeRefreshLayout task_refresher;
    private TaskAdapter taskAdapter;
    /**
     * Read from the database in onCreate; compared with created_by to tell the user's own tasks
     * from tasks assigned to them, and sent as userCompanyId.
     */
    private int userCompanyID;

    public FragmentTask() {
        String NAME = sara_task_assignee.NAME;
        String NAME1 = sara_task.NAME;
        // Each result row holds every task column plus the creator's avatar, names, avatar
        // version, login id and user id, looked up where userCompanyID = created_by. Four more
        // columns join the assignees listed for the same task id in the assignee table into
        // comma-separated text with GROUP_CONCAT. COALESCE turns a missing avatar or version into
        // an empty entry, so three assignees with the middle one lacking an avatar give "x,,z".
        // This keeps the avatar, version and name lists the same length. The newest tasks come
        // first by createdAt.
        running = "select st.*," +
                "(select avatar from users where userCompanyID = st.created_by) as meAvatar," +
                "(select first_name from users where userCompanyID = st.created_by) as first_name," +
                "(select middle_name from users where userCompanyID = st.created_by) as middle_name," +
                "(select last_name from users where userCompanyID = st.created_by) as last_name," +
                "(select avatar_version from users where userCompanyID = st.created_by) as meAvatarVersion," +
                "(select login_id from users where userCompanyID = st.created_by) as seniorLogin_id," +
                "(select id from users where userCompanyID = st.created_by) as seniorUserId," +
                "(select GROUP_CONCAT(COALESCE(u.avatar,'')) as at from users as u where userCompanyID IN (select assign_to from " + NAME + " where id = st.id)) as avatar," +
                "(select GROUP_CONCAT(COALESCE(u.avatar_version,'')) as at from users as u where userCompanyID IN (select assign_to from " + NAME + " where id = st.id)) as avatarVersion," +
                "(select GROUP_CONCAT(login_id) from users where userCompanyID IN (select assign_to from " + NAME + " where id = st.id)) as login_ids," +
                "(select GROUP_CONCAT( COALESCE(first_name,'') || ' ' || COALESCE(last_name,'')) from users where userCompanyID IN (select assign_to from " + NAME + " where id = st.id)) as names from " + NAME1 +
                " as st where end_date >= date('now') ORDER BY createdAt DESC";
        // Same columns as running but keeps rows whose end_date is on or before date('now'), which
        // SQLite gives as the current UTC date in text form; end_date is compared with it as text.
        over = "select st.*," +
                "(select avatar from users where userCompanyID = st.created_by) as meAvatar," +
                "(select first_name from users where userCompanyID = st.created_by) as first_name," +
                "(select middle_name from users where userCompanyID = st.created_by) as middle_name," +
                "(select last_name from users where userCompanyID = st.created_by) as last_name," +
                "(select avatar_version from users where userCompanyID = st.created_by) as meAvatarVersion," +
                "(select login_id from users where userCompanyID = st.created_by) as seniorLogin_id," +
                "(select id from users where userCompanyID = st.created_by) as seniorUserId," +
                "(select GROUP_CONCAT(COALESCE(u.avatar,'')) as at from users as u where userCompanyID IN (select assign_to from " + NAME + " where id = st.id)) as avatar," +
                "(select GROUP_CONCAT(COALESCE(u.avatar_version,'')) as at from users as u where userCompanyID IN (select assign_to from " + NAME + " where id = st.id)) as avatarVersion," +
                "(select GROUP_CONCAT(login_id) from users where userCompanyID IN (select assign_to from " + NAME + " where id = st.id)) as login_ids," +
                "(select GROUP_CONCAT( COALESCE(first_name,'') || ' ' || COALESCE(last_name,'')) from users where userCompanyID IN (select assign_to from " + NAME + " where id = st.id)) as names from " + NAME1 +
                " as st where end_date <= date('now') ORDER BY createdAt DESC";
        viewState = new SparseBooleanArray();
        lastViewPostion = -1;
        // Created once here so that onCreate registers, and onDestroy unregisters, the same
        // instance.
        taskAssign = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

               syncData();
            }
        };
    }

    /**
     * Posts a status change for one task and keeps a progress dialog up until the server answers.
     * On success the data is fetched again through syncData, which reloads the current tab and the
     * counters. On failure only a toast is shown and the local table is left as it was.
     */
    private void actionOnTask(final JSONObject object) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        Log.e(TAG, "actionOnTask: " + object);
        new NetworkRequestCallBack().customObjectRequestFree(Constant.updateMyTaskStatus, Request.Method.POST, object, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onError(VolleyError error) {
                Log.e(TAG, "onError: " + error.getMessage());
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Toast.makeText(getActivity(), "Somthing went wrong...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "onSuccess: " + result);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
               syncData();

            }
        });
    }

    /**
     * Runs the given SELECT on the local database and rebuilds the list from it. Each column of
     * each row is copied as text under its column name, and the rows are wrapped as
     * {"getTaskList": [...]}. Gson then maps that into Example, so the SQL column aliases decide
     * which GetTaskList values are filled. With no rows the empty message is shown and any earlier
     * list is cleared. With rows a new adapter replaces the old one and the fall-down animation
     * plays.
     */
    private void getTaskList(String sql) {
        Cursor cursor = db.customQuery(sql);
        if (cursor != null) {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    JSONObject anArray = new JSONObject();
                    // getString is used for every column, so ids and final_status arrive as
                    // strings and are turned back into numbers later with Integer.parseInt.
                    for (String str : cursor.getColumnNames()) {
                        try {
                            anArray.put(str, cursor.getString(cursor.getColumnIndex(str)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    jsonArray.put(anArray);
                    cursor.moveToNext();
                }
                try {
                    jsonObject.put("getTaskList", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("GETTASKLIST", "getTaskList: " + jsonObject);
                try {
                    Example example = new Gson().fromJson(jsonObject.toString(), Example.class);
                    Log.e("GETTASKLISTRESP", "getTaskList Response: " + example.getGetTaskList());
                    taskList = example.getGetTaskList();
                    // A new adapter is built on the same list instance held in taskList.
                    // Because of this, clearing that list in setEmpty_view also empties the
                    // adapter.
                    if (taskList.size() != 0) {
                        taskAdapter = new TaskAdapter (taskList, userCompanyID);
                        taskView.setAdapter(taskAdapter);
                        runLayoutAnimation(taskView);
                        empty_view.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                setEmpty_view();
            }
            // The cursor is closed on both the rows and no-rows paths before the counters run
            // their own queries.
            cursor.close();
            // Runs after every load of either tab, whether or not the query found rows.
            updateCounters();
        }

    }

    /**
     * Toggles the slide-open state of the row at possion and closes any other row left open.
     * Example: row 2 is open (lastViewPostion 2, viewState 2 true) and row 5's arrow is tapped.
     * Row 2 slides back and is marked false, lastViewPostion becomes 5, and row 5 slides open.
     * Tapping row 5 again finds viewState 5 true, slides it back, clears all state and resets
     * lastViewPostion to -1.
     */
    private void initAnimation(View view, int possion) {
        if (lastViewPostion != -1 && lastViewPostion != possion) {
            int last = lastViewPostion;
            // findViewByPosition gives null once the old row has scrolled off screen; then only
            // its stored state is reset, with no animation.
            View view1 = taskView.getLayoutManager().findViewByPosition(last);
            if (view1 != null) {
                RelativeLayout rowForeground = view1.findViewById(R.id.rowFG);
                taskAdapter.removeAnimation(rowForeground);
            }
            viewState.put(last, false);
        }
        lastViewPostion = possion;

        RelativeLayout rowForeground = view.findViewById(R.id.rowFG);
        // SparseBooleanArray.get returns false for a position never stored, so a row seen for the
        // first time opens.
        if (viewState.get(possion)) {
            taskAdapter.removeAnimation(rowForeground);
            viewState.put(possion, false);
            viewState.clear();
            lastViewPostion = -1;
        } else {
            taskAdapter.setAnimation(rowForeground);
            viewState.put(possion, true);
        }

    }

    /**
     * notifyDataSetChanged makes every visible row lay out again, and scheduleLayoutAnimation runs
     * the loaded controller on that next layout pass. The recycler must already have an adapter,
     * so this is only called right after setAdapter.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Asks for confirmation before accepting a task, reusing the leave approval dialog layout with
     * its code input hidden. On Accept the body carries userCompanyId, taskId, taskStatus approve
     * (1) and the creator's seniorLogin_id, and actionOnTask sends it.
     */
    private void setAccept(final GetTaskList task) {
        final Dialog dialogs = new Dialog(getActivity());
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.setContentView(R.layout.dialog_leave_approvel);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextInputLayout codeInput = dialogs.findViewById(R.id.codeInput);
        codeInput.setVisibility(View.GONE);

        TextView txt_yes = dialogs.findViewById(R.id.txt_yes);
        TextView txt_title = dialogs.findViewById(R.id.txt_title);
        final CircleImageView circle_img = dialogs.findViewById(R.id.circle_img);
        txt_title.setText("Want to accept this task?");
        txt_yes.setTextColor(Color.parseColor("#ffffff"));
        txt_yes.setText("Accept");
        txt_yes.setBackgroundResource(R.drawable.background_approval_dialogbox);
        txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject object = new JSONObject();
                try {
                    object.put("userCompanyId", userCompanyID);
                    object.put("taskId", task.getId());
                    object.put("taskStatus", approve);
                    // A failure to add seniorLogin_id is caught on its own, so the request still
                    // goes out without that key.
                    try {
                        object.put("seniorLogin_id", task.getSeniorLogin_id());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    actionOnTask(object);
                    // Dismissed only after actionOnTask has started; from then on its progress
                    // dialog shows the request is running.
                    dialogs.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        Glide.with(getActivity())
                .load("")
                .apply(new RequestOptions().placeholder(R.drawable.profile_dummy))
                .into(circle_img);
        dialogs.show();
    }

    /**
     * Clears the shared list in place and notifies the adapter so the old rows disappear. The null
     * check on taskAdapter also covers the case where no query has yet returned rows and taskList
     * is still null.
     */
    private void setEmpty_view() {
        empty_view.setVisibility(View.VISIBLE);
        if (taskAdapter != null) {
            taskList.clear();
            taskAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Works like setAccept but for rejection. The reason field stays visible, and the body sends
     * taskStatus reject (2) with the typed reason.
     */
    private void setReject(final GetTaskList task) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_leave_approvel);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText edt_reason = dialog.findViewById(R.id.edt_reason);
        TextView txt_yes = dialog.findViewById(R.id.txt_yes);
        TextView txt_title = dialog.findViewById(R.id.txt_title);
        final CircleImageView circle_img = dialog.findViewById(R.id.circle_img);
        txt_title.setText("Are you sure want to reject?");
        txt_yes.setTextColor(Color.parseColor("#ffffff"));
        txt_yes.setText("Reject");
        txt_yes.setBackgroundResource(R.drawable.background_reject_dialogbox);
        edt_reason.setHint("Reason");
        txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject object = new JSONObject();
                try {
                    object.put("userCompanyId", userCompanyID);
                    object.put("taskId", task.getId());
                    // The text from the reason field is sent as assignee_reason and may be empty.
                    object.put("taskStatus", reject);
                    try {
                        object.put("seniorLogin_id", task.getSeniorLogin_id());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    object.put("assignee_reason", edt_reason.getText().toString());
                    actionOnTask(object);
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        Glide.with(getActivity())
                .load("")
                .apply(new RequestOptions().placeholder(R.drawable.profile_dummy))
                .into(circle_img);
        dialog.show();
    }

    /**
     * Fetches all tasks for the user from Constant.meAllTask with the company user id appended,
     * and stores the returned "taskList" array in the sara_task table. It then reloads whichever
     * tab runningTask names from the local table. A response that cannot be parsed is logged and
     * the tab is still reloaded from what is stored. On every path the pull-to-refresh spinner is
     * stopped.
     */
    private void syncData() {

        new NetworkRequestCallBack().customRequest(getActivity(), Constant.meAllTask + db.getuserCompanyID(), Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onError(VolleyError error) {
                Log.e(TAG, "onError: " + error.getMessage());
                // On a network error the cached list of the selected tab is shown.
                getTaskList(runningTask ? running : over);
                // Checked before stopping, because syncData also starts from the broadcast,
                // actionOnTask and onCreateView, where no swipe began a refresh.
                if (task_refresher.isRefreshing())
                    task_refresher.setRefreshing(false);
            }

            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "onSuccess: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("taskList");
                    db.saveTaskList(jsonArray, sara_task.NAME, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (runningTask) {
                    getTaskList(running);
                } else {
                    getTaskList(over);
                }
                if (task_refresher.isRefreshing())
                    task_refresher.setRefreshing(false);

            }
        });
    }

    /**
     * Counts tasks with final_status 1 (approve) that end on or after today, and those that end on
     * or before today, and writes each count into its tab label; 3 matching rows gives
     * "3\nRunning". Tasks with other statuses still appear in the tab lists but are not counted
     * here.
     */
    private void updateCounters() {
        String table = sara_task.NAME;
        Cursor current = db.customQuery("select count(id) from " + table + " where end_date >= date('now') AND final_status = 1");
        // A COUNT query always returns exactly one row, giving 0 when no task matches.
        if (current.moveToFirst()) {
            int rcount = current.getInt(0);
            run.setText(rcount + "\nRunning");
        }
        current.close();
        Cursor over = db.customQuery("select count(id) from " + table + " where end_date <= date('now') AND final_status = 1");
        if (over.moveToFirst()) {
            int count = over.getInt(0);
            overd.setText(count + "\nOverdue");
        }
        over.close();
    }

    /**
     * The chosen label gets colorPrimaryDark and the other gets colorPrimary. That tab's query
     * runs at once, and runningTask is updated so later syncs reload the same tab.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.running:
                run.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                overd.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                getTaskList(running);
                runningTask = true;
                break;
            case R.id.over:
                run.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                overd.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                getTaskList(over);
                runningTask = false;
                break;
        }
    }

    /**
     * Loads the shared database and the user ids before any view exists. taskAssign is registered
     * with RECEIVER_NOT_EXPORTED, so broadcasts from other apps do not reach it, and a
     * registration failure is only logged.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = MyApplication.getmDatabase();
        userId = db.getUserId();
        userCompanyID = db.getuserCompanyID();
        try {
            ContextCompat.registerReceiver(getActivity(), taskAssign, new IntentFilter("taskAssign"), ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the tab labels, the list with a linear layout manager and item animator, the
     * pull-to-refresh handler and the row touch handling.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, container, false);

        run = view.findViewById(R.id.running);
        overd = view.findViewById(R.id.over);
        run.setOnClickListener(this);
        overd.setOnClickListener(this);
        taskView = view.findViewById(R.id.task_view);
        taskView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down passes true and scrolling up passes false; a zero dy changes
                // nothing. The cast requires the host activity to be NewDashBoard.
                if (dy > 0) {
                    ((NewDashBoard) getActivity()).flotVisibility(true);
                } else if (dy < 0) {
                    ((NewDashBoard) getActivity()).flotVisibility(false);
                }
            }
        });
        empty_view = view.findViewById(R.id.message);
        task_refresher = view.findViewById(R.id.task_refresher);
        task_refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               syncData();
            }
        });
        RecyclerView.LayoutManager leavesManager = new LinearLayoutManager(getActivity());
        taskView.setLayoutManager(leavesManager);
        taskView.setItemAnimator(new DefaultItemAnimator());
        // arrow and rowFG are registered as independent views, so taps on them arrive through
        // onIndependentViewClicked. The listener is only attached between onResume and onPause.
        onTouchListener = new RecyclerTouchListener(getActivity(), taskView);
        onTouchListener.setIndependentViews(R.id.arrow, R.id.rowFG).setLongClickable(true, new RecyclerTouchListener.OnRowLongClickListener() {
            @Override
            public void onRowLongClicked(int possion) {
                // Same test that shows the arrow in onBindViewHolder, so only pending tasks
                // created by someone else can be slid open by a long press.
                if (Integer.parseInt(taskList.get(possion).getCreatedBy()) != userCompanyID &&
                        Integer.parseInt(taskList.get(possion).getFinalStatus()) == pending) {
                    View view = taskView.getLayoutManager().findViewByPosition(possion);
                    initAnimation(view, possion);
                }

            }
        }).setClickable(new RecyclerTouchListener.OnRowClickListener() {
            @Override
            public void onRowClicked(View view, int position) {

            }

            @Override
            public void onIndependentViewClicked(View view, int viewType, int position) {
                if (viewType == R.id.arrow) {
                    initAnimation(view, position);
                } else if (viewType == R.id.rowFG) {
                    // The creator avatar drawn in the tapped row is encoded as PNG and passed as
                    // the "b" extra. The cast requires that drawable to be a BitmapDrawable when
                    // the row is tapped.
                    Bitmap bitmap = ((BitmapDrawable) ((CircleImageView) view.findViewById(R.id.avtar)).getDrawable()).getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();

                    // position indexes taskList, the same list the adapter draws, so it selects
                    // the tapped task.
                    GetTaskList task = taskList.get(position);
                    String displayName = StringUtil.getDisplayName(task.getFirst_name(), task.getMiddle_name(), task.getLast_name());
                    // title is the creator's display name, to and user_id are the creator's login
                    // id and user id, and login_ids lists the assignees; me is 0 and isGroup is
                    // false.
                    startActivity(new Intent(getActivity(), TaskViewer.class).putExtra("taskId", task.getId())
                            .putExtra("login_ids", task.getLogin_ids()).putExtra("userCompanyId", userCompanyID).
                            putExtra("title", displayName).putExtra("to", task.getSeniorLogin_id())
                            .putExtra("me", 0).putExtra("user_id", task.getSeniorUserId()).putExtra("isGroup", false)
                            .putExtra("thumbnail", task.getMeAvatar())
                            .putExtra("avatarVersion", task.getMeAvatarVersion())
                            .putExtra("b", byteArray));
                }
            }
        });
       // syncData finishes later, so getTaskList(running) fills the list at once from the local
       // table, and the network result replaces it when it arrives.
       syncData();
        getTaskList(running);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which is caught and logged here.
            getActivity().unregisterReceiver(taskAssign);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // disable the item touch listener when activity is paused
        taskView.removeOnItemTouchListener(onTouchListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // enable the item touch listener, when activity is resumed
        taskView.addOnItemTouchListener(onTouchListener);
    }

    /**
     * Draws one tab's tasks from the list the fragment passed in, not a copy, so clearing the
     * fragment's taskList and notifying empties the view.
     */
    class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.MyViewHolder> {
        private final List<GetTaskList> tasks;
        int startValue = 1;
        private final int userCompanyID;

        TaskAdapter(List<GetTaskList> tasks, int userCompanyID) {
            this.tasks = tasks;
            this.userCompanyID = userCompanyID;
        }

        /**
         * Reverses setAnimation. The arrow turns from 180 back to 0 degrees around its centre over
         * 500 ms, and the foreground slides from -200 dp back to 0. setFillAfter with
         * setFillEnabled keeps the arrow at its final angle after the animation ends.
         */
        private void removeAnimation(View rowForeground) {
            RotateAnimation rotate = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(500);
            rotate.setFillAfter(true);
            rotate.setFillEnabled(true);
            ImageView arrow = rowForeground.findViewById(R.id.arrow);
            arrow.startAnimation(rotate);
            ObjectAnimator animator = ObjectAnimator.ofFloat(rowForeground, "translationX", AndroidUtilities.dp(-200), 0);
            animator.start();
        }

        /**
         * Slides the row foreground from 0 to -200 dp, to the left, and turns the arrow half a
         * turn; initAnimation records the row as open at the same time.
         */
        private void setAnimation(View rowForeground) {
            RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(500);
            rotate.setFillAfter(true);
            rotate.setFillEnabled(true);
            ImageView arrow = rowForeground.findViewById(R.id.arrow);
            arrow.startAnimation(rotate);
            ObjectAnimator animator = ObjectAnimator.ofFloat(rowForeground, "translationX", 0, AndroidUtilities.dp(-200));
            animator.start();
        }

        @Override
        public int getItemCount() {
            return tasks.size();
        }

        /**
         * Binds one task: heading, creator avatar, end time, progress, assignee avatars and the
         * accept/reject controls. Holders are reused for other positions, so each bind sets all of
         * these again.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final GetTaskList task = tasks.get(position);
            holder.heading.setText(task.getTaskHeading());

            // The signature ties Glide's cached image to meAvatarVersion, so a new version loads a
            // new picture while the same version reuses the cache.
            Glide.with(getActivity())
                    .load(task.getMeAvatar())
                    .apply(new RequestOptions()
                            .signature(new ObjectKey(task.getMeAvatarVersion()))
                            .placeholder(R.drawable.profile_dummy))
                    .into(holder.avatar);

            // end_date is read with an ISO pattern whose Z is a quoted literal and rendered as a
            // month-day date and a 12-hour time. Both are put into task_dateTime, and the result
            // is shown as HTML.
            String date = AndroidUtilities.getLocalTimeT("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM dd", task.getEnd_date()).toUpperCase();
            String time = AndroidUtilities.getLocalTimeT("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa", task.getEnd_date()).toUpperCase();
            holder.timeStamp.setText(Html.fromHtml(String.format(getResources().getString(R.string.task_dateTime), date, time)));


            // A task with no assignees leaves the concatenated columns null, so split throws here.
            // The catch then leaves the progress bar at 0 and the avatar row empty for that task.
            holder.progressBar.setProgress(0);
            // Cleared before the try so a recycled row never keeps another task's avatars or
            // progress when parsing fails.
            holder.avatarHolder.removeAllViews();
            try {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                String avatar = task.getAvatar();
                // The -1 limit keeps trailing empty entries, so "x,," gives three items and stays
                // aligned with the other lists. Names use the plain split, since each name entry
                // holds at least a space.
                String[] avatarList = avatar.split(",", -1);
                String versions = task.getAvatarVersion();
                String[] avatarVersion = versions.split(",", -1);
                String names = task.getNames();
                String[] nameList = names.split(",");
                // approve shows 50, complete shows 100, and pending, reject and need_to_talk show
                // 0.
                if (Integer.parseInt(task.getFinalStatus()) == approve) {
                    holder.progressBar.setProgress(50);
                } else if (Integer.parseInt(task.getFinalStatus()) == complete) {
                    holder.progressBar.setProgress(100);
                } else {
                    holder.progressBar.setProgress(0);
                }


                holder.avatarHolder.removeAllViews();
                // One small avatar view per assignee; nameList and avatarVersion are read at the
                // same index i, which depends on the lists being aligned.
                for (int i = 0; i < avatarList.length; i++) {
                    View view = inflater.inflate(R.layout.task_avtar, holder.avatarHolder, false);
                    CircleImageView avtar = view.findViewById(R.id.status);
                    TextView avatar_text = view.findViewById(R.id.avatar_text);
                    // The initial is the first character of first_name plus a space plus
                    // last_name, so a task with an empty first name shows a space.
                    avatar_text.setText(""+nameList[i].toUpperCase().charAt(0));
                    Glide.with(getContext())
                            .load(avatarList[i])
                            .apply(new RequestOptions()
                                    .signature(new ObjectKey(avatarVersion[i]))
                                    .placeholder(R.drawable.profile_dummy))
                            .into(avtar);

                    // The border colour follows final_status; a status outside the five codes
                    // keeps the layout's default border.
                    if (Integer.parseInt(task.getFinalStatus()) == approve) {
                        avtar.setBorderColor(getResources().getColor(R.color.inprogress));
                    } else if (Integer.parseInt(task.getFinalStatus()) == pending) {
                        avtar.setBorderColor(getResources().getColor(R.color.pending));
                    } else if (Integer.parseInt(task.getFinalStatus()) == complete) {
                        avtar.setBorderColor(getResources().getColor(R.color.complete));
                    } else if (Integer.parseInt(task.getFinalStatus()) == reject) {
                        avtar.setBorderColor(getResources().getColor(R.color.reject));
                    } else if (Integer.parseInt(task.getFinalStatus()) == need_to_talk) {
                        avtar.setBorderColor(getResources().getColor(android.R.color.holo_red_light));
                    }
                    holder.avatarHolder.addView(view);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The arrow is shown only for pending tasks created by someone else. The accept and
            // reject listeners set here slide the row back, reset the open-row state and then open
            // the matching dialog.
            if (userCompanyID != Integer.parseInt(task.getCreatedBy()) &&
                    Integer.parseInt(task.getFinalStatus()) == pending) {
                holder.arrowButton.setVisibility(View.VISIBLE);
                holder.acceptButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeAnimation(holder.rowForeground);
                        viewState.clear();
                        lastViewPostion = -1;
                        setAccept(task);
                    }
                });
                holder.rejectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeAnimation(holder.rowForeground);
                        viewState.clear();
                        lastViewPostion = -1;
                        setReject(task);
                    }
                });
            } else {
                // This condition is the exact complement of the first branch, so every other task
                // hides the arrow, including holders reused from a pending row.
                if ((userCompanyID != Integer.parseInt(task.getCreatedBy()) &&
                        Integer.parseInt(task.getFinalStatus()) != pending) ||
                        (userCompanyID == Integer.parseInt(task.getCreatedBy()))) {
                    holder.arrowButton.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout params but not attached, because RecyclerView
            // adds the view itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_feed, parent, false);
            return new MyViewHolder(itemView);
        }

        /**
         * Looks up the row's child views once per holder; rowForeground is the view that
         * setAnimation and removeAnimation slide and whose arrow they rotate.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            final CircleImageView avatar;
            final TextView heading;
            final TextView timeStamp;
            final RelativeLayout rowForeground;
            final ImageView acceptButton;
            final ImageView rejectButton;
            final ImageView arrowButton;
            final LinearLayout avatarHolder;
            ProgressBar progressBar;

            MyViewHolder(View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.avtar);
                heading = itemView.findViewById(R.id.heading);
                timeStamp = itemView.findViewById(R.id.time_stamp);
                rowForeground = itemView.findViewById(R.id.rowFG);
                acceptButton = itemView.findViewById(R.id.accept);
                rejectButton = itemView.findViewById(R.id.reject);
                arrowButton = itemView.findViewById(R.id.arrow);
                avatarHolder = itemView.findViewById(R.id.holder_task_avtar);
                progressBar = itemView.findViewById(R.id.progress);
            }
        }
    }
}
