package com.rensatra.android.sara.Email.fragment;

import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Explode;
import android.transition.Fade;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.rensatra.android.sara.ChatRoom.utils.AndroidUtilities;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.Constant.NetworkInfo;
import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.MyIntentService;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.Email.activity.InboxInnerFragment;
import com.rensatra.android.sara.Email.activity.MainActivity;
import com.rensatra.android.sara.Email.activity.mailSearchManager.SearchableActivity;
import com.rensatra.android.sara.Email.adapter.OnLoadMoreListener;
import com.rensatra.android.sara.Email.helper.DividerItemDecoration;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.RecyclerTuches.RecyclerTouchListener;
import com.google.android.material.snackbar.Snackbar;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentInbox extends Fragment implements SyncbuttonClick {

    public static final String KEY_ORDER_BY = "internalDate";
    public static Boolean LOAD_MORE = false;
    private static final String TAG = "Main";
    /**
     * The label this list shows, set in onCreate from the fragment's argument.
     */
    public String KEY_LABEL;
    /**
     * Static counter capping doReferesh at 3 calls between resets.
     */
    static int refreshRetries;
    View rootView;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    EditText searchBox;
    TextViewRegularSophiaFont emptyText;
    Database database;
    Cursor cursor;
    Cursor nextPageCursor;
    MyListCursorAdapters adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    String argSubject;
    int argCount;
    int argId;
    int argThreadId;
    int emailId;
    /**
     * Consecutive empty local pages seen by LongOperation. Reaching 2 ends paging.
     */
    int emptyPageRetries = 0;
    Boolean dataLoaded = false;
    Boolean hasMore = true;
    RecyclerTouchListener touchListener;
    Paint swipePaint = new Paint();
    /**
     * Rows read from the local database per page. loadLimit below is the per-request server batch.
     */
    int pageSize = 200;
    int loadLimit = 50;
    int offset = 0;
    MultiChoiceAction multiChoiceAction = null;
    String authToken;

    long maxInternalDate;

    BroadcastReceiver loadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            Log.e(TAG, "onReceive: ");
            LongOperation longOperation = new LongOperation();
            longOperation.execute();
        }
    };
    BroadcastReceiver failReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);

                if (cursor.getCount() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    /**
     * Once hasMore is false, onLoadMore hides the footer spinner instead of querying again.
     */
    BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
                if (cursor.getCount() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                }
            }

            hasMore = false;
            adapter.setLoaded(true);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Only reacts to actions tagged with this fragment's label. A missing threadId extra becomes
     * "0".
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (!intent.hasExtra("addCategory")) return;
            // Only actions for this list's label are handled.
            if (!intent.getStringExtra("addCategory").equals(KEY_LABEL)) return;

            if (intent.getStringExtra("action").equals("read")) {
                doRead(String.valueOf(intent.getIntExtra("threadId", 0)));
            } else if (intent.getStringExtra("action").equals("unread")) {
                doUnRead(String.valueOf(intent.getIntExtra("threadId", 0)));
            } else if (intent.getStringExtra("action").equals("delete")) {
                doDelete(String.valueOf(intent.getIntExtra("threadId", 0)));
            }

        }
    };
    /**
     * Ends a refresh cycle. An "error" extra starts another doReferesh, still bounded by
     * refreshRetries. A "false" extra returns before SyncComplete is called. Otherwise the list is
     * reloaded from the database.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }

            if (cursor.getCount() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            }

            if (intent.hasExtra("error")) {

                doReferesh(Constant.KEY_SYNC);
            } else if (intent.hasExtra("false")) {
                return;
            } else {
                referesh();
            }

            ((MainActivity) context).SyncComplete();

        }
    };

    BroadcastReceiver newMailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "onReceive: ");
            referesh();
        }
    };

    BroadcastReceiver mailUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            referesh();
        }
    };

    public FragmentInbox() {
    }

    public static Fragment newInstance(String name, String KEY_LABEL1, int ID, int ThreadID, String subject, int MailCount) {
        Log.e("ContentValues", "newInstance: ");
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("KEY_LABEL", KEY_LABEL1);
        args.putString("subject", subject);
        args.putInt("count", MailCount);
        args.putInt("_ID", ID);
        args.putInt("threadId", ThreadID);
        FragmentInbox f = new FragmentInbox();
        f.setArguments(args);
        return f;
    }

    public static void setDoReferesh() {
        refreshRetries = 0;
    }

    public static FragmentInbox newInstance(String name, String KEY_LABEL1) {
        Log.e("ContentValues", "newInstance: ");
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("KEY_LABEL", KEY_LABEL1);
        FragmentInbox f = new FragmentInbox();
        f.setArguments(args);
        return f;
    }

    private void removeAnimation(View item_layout) {
        // Slides the row 100dp left. setAnimation below slides it back.
        ObjectAnimator animator = ObjectAnimator.ofFloat(item_layout, "translationX", 0, AndroidUtilities.dp(-100));
        animator.start();
    }

    private void setAnimation(View item_layout) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(item_layout, "translationX", AndroidUtilities.dp(-100), 0);
        animator.start();
    }

    /**
     * The first selection starts the action mode. Deselecting the last item finishes it.
     */
    private void toggleRowSelection(final int pos) {
        adapter.toggleSelection(pos);

        int size = adapter.getSelectedItems().size();

        if (multiChoiceAction == null) {

            multiChoiceAction = new MultiChoiceAction();
            getActivity().startActionMode(multiChoiceAction);

        } else {
            if (size == 0) {
                multiChoiceAction.finishActionMode();
            }
        }
        // updateMenuTitles uses the menu stored in onCreateActionMode during startActionMode, and
        // is skipped once nothing is selected.
        if (size != 0) {

            multiChoiceAction.updateMenuTitles();
        }


    }

    /**
     * The local row is changed first and the server is told afterwards. A failed request is only
     * logged and the local change is kept.
     */
    private void doRead(String threadIDs) {

        try {
            JSONObject object = new JSONObject();
            object.put("read", 1);
            String where = "threadId='" + threadIDs + "'";

            database.updateGenericData(object, "threadsList", where);

            sendRequestingForUpdate("read", "1", threadIDs);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void doUnRead(String threadIDs) {

        try {
            JSONObject object = new JSONObject();
            object.put("read", 0);
            String where = "threadId='" + threadIDs + "'";

            database.updateGenericData(object, "threadsList", where);

            sendRequestingForUpdate("unread", "0", threadIDs);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Deleting adds the TRASH label rather than removing rows. threadIDs may be a comma-joined
     * list from the action mode.
     */
    private void doDelete(String threadIDs) {

        try {
            database.addLabel("TRASH", threadIDs);

            // send the label change to the server
            sendRequestingForUpdate("addLabel", "TRASH", threadIDs);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof MainActivity) {
            ((MainActivity) context).setListener(this);
        }
    }

    @Override
    public void onClick() {

        sendSyncRequest();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both newInstance overloads set arguments, so getArguments is non-null when created
        // through them.
        KEY_LABEL = getArguments().getString("KEY_LABEL");

        if (getArguments().getInt("_ID", 0) != 0) {
            argSubject = getArguments().getString("subject");
            argCount = getArguments().getInt("count");
            argId = getArguments().getInt("_ID");
            argThreadId = getArguments().getInt("threadId");
        }

        database = MyApplication.getmDatabase();
        authToken = database.getAuthToken();
        emailId = database.getSaraEmail_id(database.getCurrentEmail());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_inbox_layout, container, false);

        initview();

        implementRecyclerViewClickListeners();

        // A non-zero _ID argument opens that thread directly on first display.
        if (argId > 0) {

            try {
                argSubject = argSubject.isEmpty() ? "(no subject)" : argSubject;

                Fragment fragment = InboxInnerFragment.newInstance(emailId, argId, argThreadId, argCount, argSubject, argSubject, KEY_LABEL);

                if (Build.VERSION.SDK_INT >= 21) {

                    fragment.setSharedElementEnterTransition(new DetailsTransition());
                    fragment.setEnterTransition(new Fade());
                    this.setExitTransition(new Fade());
                    fragment.setSharedElementReturnTransition(new DetailsTransition());

                }
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragmentLayout, fragment).addToBackStack(null)
                        .commit();
                // Cleared so that recreating this view, for example returning from the back stack,
                // does not open the thread again.
                argId = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        if (!dataLoaded) {
            cursor = database.customQuery(getQueryforMail(pageSize, offset, 1, database.getSaraEmail_id(database.getCurrentEmail())));
            cursor.moveToFirst();
            if (cursor.getCount() == 0) {

                getMail();
            } else {
                progressBar.setVisibility(View.GONE);
                // The column order here must match the order of values in fillMx's addRow, because
                // MatrixCursor maps values to columns by position. Reordering either side alone
                // shifts every field after the change. The same list is repeated in referesh and
                // LongOperation and must stay identical in all three.
                MatrixCursor mx = new MatrixCursor(new String[]{"uniqid", "threadId", "subject", "body", "attachmentLength", "read", "getColor", "internalDate", "names", "address", "avtar_text", "date", "color", "type_face", "fileIndicator", "mailCount"});
                fillMx(cursor, mx);
                cursor.close();
                // On the first view creation nextPageCursor is still null, and fillMx ignores null
                // cursors. When the view is recreated, the last page loaded by LongOperation is
                // appended after the fresh first page.
                fillMx(nextPageCursor, mx);
                cursor = mx;
                cursor.moveToFirst();
                offset = cursor.getCount();
            }

        } else {
            progressBar.setVisibility(View.GONE);
            if (cursor.getCount() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            }
        }
        adapter = new MyListCursorAdapters(getContext(), cursor);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        recyclerView.setAdapter(adapter);

        // With hasMore set, another local page is read. Otherwise the holder is assumed to be the
        // loading footer and its spinner is hidden.
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RecyclerView.ViewHolder holder) {

                Log.e("haint", "Load More");

                if (hasMore) {

                    LongOperation longOperation = new LongOperation();
                    longOperation.execute();

                } else {
                    MyListCursorAdapters.oadingViewHolder loadingviewHolder = (MyListCursorAdapters.oadingViewHolder) holder;
                    if (loadingviewHolder.progressBar.getVisibility() == View.VISIBLE) {
                        loadingviewHolder.progressBar.setVisibility(View.INVISIBLE);
                    }

                }

            }
        });

        return rootView;
    }

    /**
     * Builds the local page query. Rows are newest first by internalDate, with "limit pageSize
     * offset offset". For example, 200 and 400 return rows 401 to 600. Participant names and
     * addresses are joined from thread_email_ids rows of type mailLabel: 1 normally, 2 for SENT.
     * Label matching is a substring LIKE on maillabel.
     */
    private String getQueryforMail(int pageSize, int offset, int mailLabel, int emailIdSelected) {
        String query;

        if (KEY_LABEL.equals("SENT")) {
            mailLabel = 2;
        }

        // The TRASH view shows only trashed threads. Every other label excludes any thread whose
        // maillabel also contains TRASH.
        if (KEY_LABEL.equals("TRASH")) {
            query = "select t1.*,(select  group_concat(COALESCE(name, '')) FROM global_email_ids WHERE ids IN(SELECT ids from thread_email_ids WHERE threadId = t1.threadId AND type = " + mailLabel + ")) as names,(select  group_concat(COALESCE(address,'')) FROM global_email_ids WHERE ids IN(SELECT ids from thread_email_ids WHERE threadId = t1.threadId AND type = " + mailLabel + ")) as address, '' as avtar_text, '' as date,'' as color,'' as type_face,'' as fileIndicator from threadsList as t1 where saraEmail_id = " + emailIdSelected + " AND maillabel LIKE '%" + KEY_LABEL + "%' ORDER BY " + KEY_ORDER_BY + " DESC limit " + pageSize + " offset " + offset + "";
        } else {
            // This branch returns fewer placeholder columns than the TRASH branch. fillMx reads
            // neither set, so both shapes work with it.
            query = "select t1.*,(select  group_concat(COALESCE(name,'')) FROM global_email_ids WHERE ids IN(SELECT ids from thread_email_ids WHERE threadId = t1.threadId AND type = " + mailLabel + ")) as names,(select  group_concat(COALESCE(address,'')) FROM global_email_ids WHERE ids IN(SELECT ids from thread_email_ids WHERE threadId = t1.threadId AND type = " + mailLabel + ")) as address, '' as avtar_text,'' as date from threadsList as t1 where saraEmail_id = " + emailIdSelected + " AND maillabel LIKE '%" + KEY_LABEL + "%' AND maillabel NOT LIKE '%TRASH%' ORDER BY " + KEY_ORDER_BY + " DESC limit " + pageSize + " offset " + offset + "";

        }
        return query;
    }

    private void initview() {

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        emptyText = (TextViewRegularSophiaFont) rootView.findViewById(R.id.empty_text);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        searchBox = (EditText) rootView.findViewById(R.id.searchinbox);
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchableActivity.class);
                startActivity(intent);
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {


                doReferesh(Constant.KEY_REFERESH);

            }
        });


    }

    private void implementRecyclerViewClickListeners() {

        touchListener = new RecyclerTouchListener(getActivity(), recyclerView);
        // Taps on the star and the selector are handled separately and do not open the row.
        touchListener
                .setIndependentViews(R.id.btnStar, R.id.item_selector)

                .setLongClickable(true, new RecyclerTouchListener.OnRowLongClickListener() {
                    @Override
                    public void onRowLongClicked(int position) {

                        toggleRowSelection(position);
                    }
                })

                .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                    @Override
                    public void onIndependentViewClicked(View independentView, int viewId, int position) {
                        switch (viewId) {
                            case R.id.btnStar:
                                ImageButton button = (ImageButton) independentView.findViewById(R.id.btnStar);
                                button.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_border_blue_fill_24dp));
                                break;
                            case R.id.item_selector:

                                toggleRowSelection(position);

                                break;
                        }

                    }

                    @Override
                    public void onRowClicked(View rowView, int position) {

                        try {
                            // Row positions map one-to-one onto cursor rows, because the adapter
                            // displays this same cursor.
                            cursor.moveToPosition(position);
                            MyListItem item = MyListItem.fromCursor(cursor);
                            Log.e(TAG, "onRowClicked: " + item.getFrom());
                            ((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE))
                                    .cancel(item.getThreadId());

                            String subject = item.getSubject().isEmpty() ? "(no subject)" : item.getSubject();

                            Fragment fragment = InboxInnerFragment.newInstance(emailId, item.getEmail_id(), item.getThreadId(), item.getMailCount(), subject,item.getRealSubject(), KEY_LABEL);

                            if (Build.VERSION.SDK_INT >= 21) {

                                fragment.setSharedElementEnterTransition(new DetailsTransition());
                                fragment.setEnterTransition(new Fade());
                                FragmentInbox.this.setExitTransition(new Fade());
                                fragment.setSharedElementReturnTransition(new DetailsTransition());

                            }

                            // Unlike the direct open above, this uses add rather than replace, so
                            // this list stays underneath the detail screen. The shared element
                            // names must match the transition names in the detail layout.
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .addSharedElement(rowView.findViewById(R.id.subject), "subject")
                                    .addSharedElement(rowView.findViewById(R.id.btnStar), "btnStar")
                                    .add(R.id.fragmentLayout, fragment).addToBackStack(null)
                                    .commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The server limit equals the number of local threads for this label. Without % wildcards,
     * this LIKE matches only rows whose maillabel equals KEY_LABEL, ignoring ASCII case.
     */
    private void sendSyncRequest() {

        if (getContext() == null) {
            return;
        }

        if (NetworkInfo.isNetworkAvailable(getActivity())) {


            Cursor cursor = database.customQuery("SELECT threadId FROM threadsList where maillabel LIKE '" + KEY_LABEL + "' ;");

            String url2 = Constant.MAIL_BASE_API_URL + "?SSID=" + MyApplication.getAndroid_id() + "&email_id=" + emailId + "&inLabels=" + KEY_LABEL + "&limit=" + cursor.getCount();
            cursor.close();
            MyIntentService.getThreadList(getActivity(), url2, KEY_LABEL, emailId, Constant.KEY_REFERESH);

        } else {
            // Offline, a snackbar appears after 1 second. Retry runs the same sync again.
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    final Snackbar snackbar = Snackbar.make(recyclerView, "No Internet Connection...", Snackbar.LENGTH_LONG);
                    snackbar.setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            sendSyncRequest();
                            snackbar.dismiss();

                        }
                    });
                    snackbar.show();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                }
            }, 1000);
        }
    }

    /**
     * Fetches the next loadLimit threads from the server, skipping as many as the list already
     * holds. For example, 200 rows held gives skip=200&limit=50. Results arrive asynchronously
     * through MyIntentService.
     */
    private void getMail() {
        if (getContext() == null) {
            return;
        }

        if (NetworkInfo.isNetworkAvailable(getActivity())) {

            String url3 = Constant.MAIL_BASE_API_URL + "?SSID=" + MyApplication.getAndroid_id() + "&email_id=" + emailId + "&inLabels=" + KEY_LABEL + "&skip=" + cursor.getCount() + "&limit=" + loadLimit;
            MyIntentService.getThreadList(getActivity().getApplicationContext(), url3, KEY_LABEL, emailId, Constant.KEY_LOAD_MORE);

        } else {

            new Handler().postDelayed(new Runnable() {
                public void run() {

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    final Snackbar snackbar = Snackbar.make(recyclerView, "No Internet Connection...", Snackbar.LENGTH_LONG);
                    snackbar.setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            getMail();
                            snackbar.dismiss();

                        }
                    });
                    snackbar.show();


                }
            }, 1000);
        }
    }

    /**
     * Asks the server for threads newer than the first row, throttled to 3 attempts until
     * refreshRetries is reset. The reset happens in referesh, onResume or setDoReferesh; once the
     * cap is hit, calls only stop the refresh spinner.
     */
    private void doReferesh(final int loadType) {

        if (getContext() == null) {
            return;
        }

        if (NetworkInfo.isNetworkAvailable(getActivity())) {

            if (refreshRetries < 3) {
                refreshRetries++;

                String url2;

                // The list is sorted by internalDate descending, so the first row holds the newest
                // date. The cursor is rewound because row clicks move its position.
                cursor.moveToFirst();

                if (cursor.getCount() == 0) {

                    // With an empty list, an 18-digit value larger than any millisecond timestamp
                    // in the list is sent instead of a real date.
                    maxInternalDate = 999999999999999999L;

                } else {
                    maxInternalDate = MyListItem.fromCursor(cursor).getInternalDate();

                }
                url2 = Constant.MAIL_BASE_API_URL + "?SSID=" + MyApplication.getAndroid_id() + "&email_id=" + emailId + "&inLabels=" + KEY_LABEL + "&maxInternalDate=" + maxInternalDate;

                // The request goes out after 3 seconds. It is dropped if the fragment has left its
                // activity by then.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (getActivity() != null) {
                            MyIntentService.getThreadList(getActivity(), url2, KEY_LABEL, emailId, loadType);

                        }
                    }
                }, 3000);

            }
            else if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }

        } else {

            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }

            final Snackbar snackbar = Snackbar.make(recyclerView, "No Internet Connection...", Snackbar.LENGTH_LONG);
            snackbar.setAction("Retry", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    doReferesh(loadType);
                    snackbar.dismiss();

                }
            });
            snackbar.show();
        }
    }

    public void initSwipe() {

        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {


            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {


                viewHolder.getAdapterPosition();
                if(direction == ItemTouchHelper.LEFT){

                    final Snackbar snackbar = Snackbar.make(recyclerView, "Deleted", 3000);
                    snackbar.setAction("UNDO", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackbar.dismiss();

                        }
                    });
                    snackbar.show();


                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE){

                    View itemView = viewHolder.itemView;

                    if(dX > 0){
                        swipePaint.setColor(Color.parseColor("#388E3C"));
                        RectF background = new RectF((float) itemView.getLeft(), (float) itemView.getTop(), dX,(float) itemView.getBottom());
                        c.drawRect(background,swipePaint);
                    }
                    else {
                        swipePaint.setColor(Color.parseColor("#D32F2F"));
                        // A left swipe has a negative dX, so the red area runs from the right edge
                        // inward. For example, right 1080 and dX -300 cover 780 to 1080.
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(),(float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background,swipePaint);
                    }

                }if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                    Log.e(TAG, "onChildDraw: ");
                    swipePaint.clearShadowLayer();

                }
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }


        };



        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Receivers are registered in onStart but removed only here. The try absorbs the
     * IllegalArgumentException thrown for a receiver that was never registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            getActivity().unregisterReceiver(loadReceiver);
            getActivity().unregisterReceiver(failReceiver);
            getActivity().unregisterReceiver(stopReceiver);
            getActivity().unregisterReceiver(refreshReceiver);
            getActivity().unregisterReceiver(newMailReceiver);
            getActivity().unregisterReceiver(mailUpdateReceiver);
            getActivity().unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().getSupportFragmentManager().beginTransaction();
    }

    /**
     * Paired with onResume so the touch listener is attached only once while visible.
     */
    @Override
    public void onPause() {
        super.onPause();

        recyclerView.removeOnItemTouchListener(touchListener);

    }


    @Override
    public void onResume() {
        super.onResume();

        recyclerView.addOnItemTouchListener(touchListener);

        // Each return to the foreground resets paging and allows a fresh round of 3 refresh
        // attempts.
        offset = 0;
        refreshRetries = 0;

        if (Build.VERSION.SDK_INT >= 21) {
            Explode trans = new Explode();
            getActivity().getWindow().setExitTransition(trans);

        }

    }

    private boolean receiversRegistered = false;

    @Override
    public void onStart() {
        super.onStart();
        // Registered once; onDestroy unregisters them.
        if (receiversRegistered) return;
        receiversRegistered = true;
        registerLocalReceiver(loadReceiver, new IntentFilter("test"));
        registerLocalReceiver(failReceiver, new IntentFilter("fail"));
        registerLocalReceiver(stopReceiver, new IntentFilter("stop"));
        registerLocalReceiver(refreshReceiver, new IntentFilter("referesh"));
        registerLocalReceiver(newMailReceiver, new IntentFilter("NewMail"));
        registerLocalReceiver(mailUpdateReceiver, new IntentFilter("mailUpdate"));
        registerLocalReceiver(actionReceiver, new IntentFilter("action"));

    }

    /**
     * RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. Recent Android versions
     * require an export flag for runtime-registered receivers.
     */
    private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        ContextCompat.registerReceiver(getActivity(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    /**
     * Reloads the list from offset 0 with a limit equal to the current row count, so the user
     * keeps the same number of rows. For example, 250 rows shown means the first 250 are reloaded.
     * If the list is empty, the limit is 0 and the query returns no rows.
     */
    private void referesh() {

        if (getContext() == null) {
            return;
        }
        cursor = database.customQuery(getQueryforMail(cursor.getCount(), 0, 1, database.getSaraEmail_id(database.getCurrentEmail())));
        MatrixCursor mx = new MatrixCursor(new String[]{"uniqid", "threadId", "subject", "body", "attachmentLength", "read", "getColor", "internalDate", "names", "address", "avtar_text", "date", "color", "type_face", "fileIndicator", "mailCount"});
        fillMx(cursor, mx);
        cursor.close();
        cursor = mx;
        cursor.moveToFirst();
        offset = cursor.getCount();
        adapter.changeCursor(cursor);
        refreshRetries = 0;
    }

    /**
     * Copies every row of a query cursor into the display cursor and derives the display-only
     * columns: formatted date, text colour, read indicator and attachment icon. A null cursor adds
     * nothing.
     */
    private void fillMx(Cursor compiledQuery, MatrixCursor mx) {

        if (compiledQuery == null) {
            return;
        }
        // Rewinds to before the first row so the loop copies all rows. Without it, rows before the
        // cursor's current position would be skipped.
        compiledQuery.moveToPosition(-1);
        int id;
        int threadId;
        int attachmentLength;
        long internalDate;
        int colorCode;
        int read;
        String address;
        String fullSubject;
        String body;
        String names;
        String formattedDate;
        int color;
        char avtar_text = '?';
        int readIndicator;
        int fileIndicator = 0;
        int mailCount;

        while (compiledQuery.moveToNext()) {

            address = compiledQuery.getString(compiledQuery.getColumnIndex("address"));
            fullSubject = compiledQuery.getString(compiledQuery.getColumnIndex("subject"));
            fullSubject = fullSubject == null || fullSubject.isEmpty() ? "(no subject)" : fullSubject;
            body = compiledQuery.getString(compiledQuery.getColumnIndex("body"));
            body = body == null ? "" : body;
            internalDate = compiledQuery.getLong(compiledQuery.getColumnIndex("internalDate"));
            names = compiledQuery.getString(compiledQuery.getColumnIndex("names"));

            DateTimeFormatter formatter = DateTimeFormat.forPattern("EEE MMM dd yyyy");
            // The Joda parse of the formatted string is used only to get the row's year, in the
            // device's default time zone and locale.
            DateTime date = formatter.parseDateTime(new SimpleDateFormat("EEE MMM dd yyyy").format(new Timestamp(internalDate)));
            DateTime currentDate = new DateTime();

            int currentYear = currentDate.getYear();
            int year = date.getYear();

            // Date label rules. A different year gives "dd/MM/yyyy", for example 03/11/2021. A row
            // from today gives "hh:mm a", for example 09:41 AM. Any other day this year gives "EEE
            // MMM dd", for example Tue Mar 05.
            if (year != currentYear) {
                formattedDate = new SimpleDateFormat("dd/MM/yyyy").format(new Timestamp(internalDate));
            } else {

                // An isToday result of 0 is treated here as "same day as now".
                if (MyListItem.isToday(new SimpleDateFormat("EEE MMM dd yyyy").format(new Timestamp(internalDate))) == 0) {
                    formattedDate = new SimpleDateFormat("hh:mm a").format(new Timestamp(internalDate));
                } else {
                    formattedDate = new SimpleDateFormat("EEE MMM dd").format(new Timestamp(internalDate));
                }
            }

            // A read value of 1 selects the read colour and readIndicator 0. Any other value
            // counts as unread.
            if (compiledQuery.getInt(compiledQuery.getColumnIndex("read")) == 1) {

                color = R.color.readMail;
                readIndicator = 0;
            } else {
                color = R.color.unReadMail;
                readIndicator = 1;
            }

            attachmentLength = compiledQuery.getInt(compiledQuery.getColumnIndex("attachmentLength"));

            // Holds a drawable resource id when the thread has attachments, and 0 otherwise.
            fileIndicator = attachmentLength > 0 ? R.drawable.ic_attach_file_white_24dp : 0;
            id = compiledQuery.getInt(compiledQuery.getColumnIndex("uniqid"));
            threadId = compiledQuery.getInt(compiledQuery.getColumnIndex("threadId"));
            read = compiledQuery.getInt(compiledQuery.getColumnIndex("read"));
            colorCode = compiledQuery.getInt(compiledQuery.getColumnIndex("getColor"));
            mailCount = compiledQuery.getInt(compiledQuery.getColumnIndex("mailCount"));

            // the read indicator fills the type_face column
            mx.addRow(new Object[]{id, threadId, fullSubject, body, attachmentLength, read, colorCode, internalDate, names, address, avtar_text, formattedDate, color, readIndicator, fileIndicator, mailCount});
        }

    }

    /**
     * Sends the change as a PUT with query parameters. The outcome is only logged.
     */
    private void sendRequestingForUpdate(String KEY, String value, String threadIDs) {

        final String url = Constant.MAIL_UPDATE + "email_id=" + database.getSaraEmail_id(database.getCurrentEmail()) + "&inLabels=" + KEY_LABEL + "&threadIds=" + threadIDs + "&" + KEY + "=" + value;

        NetworkRequestCallBack networkRequestCallBack = new NetworkRequestCallBack();
        networkRequestCallBack.customRequest(getActivity(), url, Request.Method.PUT, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "onSuccess: " + result);
            }

            @Override
            public void onError(VolleyError result) {
                Log.e(TAG, "onError: " + result);
            }
        });

    }

    /**
     * doInBackground does no work, so the page query in onPostExecute runs on the main thread. The
     * task only defers that query to a later main-thread message.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e(TAG, "run: before : " + cursor.getCount());
            // The next page starts where the current list ends. For example, 200 rows shown gives
            // offset 200.
            if (nextPageCursor != null) {
                nextPageCursor.close();
            }
            nextPageCursor = database.customQuery(getQueryforMail(pageSize, cursor.getCount(), 1, database.getSaraEmail_id(database.getCurrentEmail())));
            Log.e(TAG, "run: " + getQueryforMail(pageSize, cursor.getCount(), 1, database.getSaraEmail_id(database.getCurrentEmail())));

            // An empty local page triggers up to 2 consecutive server fetches through getMail.
            // After that, the "stop" broadcast makes stopReceiver clear hasMore. Any non-empty
            // page resets the counter.
            if (nextPageCursor.getCount() == 0) {
                Log.e(TAG, "run: bus");
                if (emptyPageRetries < 2) {
                    emptyPageRetries++;
                    getMail();
                }else {
                    getActivity().sendBroadcast(new Intent().setAction("stop"));
                }
                return;
            } else {
                emptyPageRetries = 0;
            }

            MatrixCursor mx = new MatrixCursor(new String[]{"uniqid", "threadId", "subject", "body", "attachmentLength", "read", "getColor", "internalDate", "names", "address", "avtar_text", "date", "color", "type_face", "fileIndicator", "mailCount"});
            fillMx(cursor, mx);
            cursor.close();
            fillMx(nextPageCursor, mx);
            cursor = mx;
            cursor.moveToFirst();
            adapter.changeCursor(cursor);
            Log.e(TAG, "run: after : " + cursor.getCount());
            // Marks the load as finished so the adapter can request the next page again.
            adapter.setLoaded(true);
            offset = cursor.getCount();
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    public class MultiChoiceAction implements ActionMode.Callback {

        Menu menu;
        ActionMode actionMode;

        private void updateMenuTitles() {

            menu.findItem(R.id.edit_text_menu).setTitle(adapter.getSelectedItems().size() + " Selected");

        }

        public void finishActionMode() {

            actionMode.finish();
        }


        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            actionMode = mode;

            this.menu = menu;
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.thread_action_menu, menu);
            return true;


        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            if(Build.VERSION.SDK_INT >= 21) {
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            }
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.nav_bin:
                    SparseIntArray sp = adapter.getSelectedItems();
                    int len = sp.size();
                    StringBuilder selectedThreadId = new StringBuilder();

                    for (int i = 0; i < len; i++) {

                        // Joins the selected values with commas and no trailing comma. For
                        // example, values 12 and 15 give "12,15".
                        selectedThreadId.append(String.valueOf(sp.get(sp.keyAt(i))));
                        if (i != len - 1) {
                            selectedThreadId.append(",");
                        }

                    }
                    Log.e(TAG, "onActionItemClicked: " + selectedThreadId);

                    doDelete(String.valueOf(selectedThreadId));
                    mode.finish();
                    break;
                default:
                    return false;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Reset here so that the next long press starts a new action mode rather than reusing
            // a finished one.
            multiChoiceAction = null;
            adapter.clearSelection();
        }
    }

}
