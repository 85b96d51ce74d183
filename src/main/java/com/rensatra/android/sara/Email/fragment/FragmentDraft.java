/*
 * Lists the current account's draft mails from a local database table in a RecyclerView, pages
 * through them, and asks MyIntentService to fetch more from the server when the local rows run
 * out. The cursor field is the shared state. initview fills it, referesh replaces it with the
 * first batch, and LongOperation appends the next page by copying the old and new rows into one
 * MatrixCursor. Server outcomes come back as broadcasts whose receivers are registered in onResume
 * and removed in onPause, so the list only reacts while resumed. Tapping a row opens
 * DraftInnerFragment. Pull-to-refresh and the activity's sync button send new server requests.
 */
package com.rensatra.android.sara.Email.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Explode;
import android.transition.Fade;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.Constant.NetworkInfo;
import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Database.Tabels.DraftMails;
import com.rensatra.android.sara.Email.MyIntentService;
import com.rensatra.android.sara.Email.activity.DraftInnerFragment;
import com.rensatra.android.sara.Email.activity.MainActivity;
import com.rensatra.android.sara.Email.adapter.MyViewHolder;
import com.rensatra.android.sara.Email.adapter.OnLoadMoreListener;
import com.rensatra.android.sara.Email.helper.DividerItemDecoration;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.RecyclerTuches.RecyclerTouchListener;
import com.google.android.material.snackbar.Snackbar;

/**
 * Implements SyncbuttonClick so that onAttach can hand this fragment to MainActivity, which then
 * calls onClick to start a server sync.
 */
public class FragmentDraft extends Fragment implements SyncbuttonClick {

    private static final String TAG = "Main";



    String authToken;
    /**
     * Server-side id of the account that was current when onCreate ran; it goes into every request
     * URL, while the local queries look the id up again each time.
     */
    int saraEmailId;


    RecyclerView recyclerView;

    public static Boolean LOAD_MORE = false;



    ProgressBar progressBar;
    TextViewRegularSophiaFont emptyText ;
    SwipeRefreshLayout swipeRefreshLayout;
    MyDraftListCursorAdapters adapter;
    Cursor cursor ;
    /**
     * Static, so every instance shares the label of the most recently created fragment; it is
     * passed on to DraftInnerFragment.
     */
    public static String KEY_LABEL;

    Database database ;
    View rootView ;

    public static Boolean isReaded = false;
    /**
     * Counts consecutive empty local pages in LongOperation: at 0 or 1 it asks the server again
     * and increments, and at 2 it broadcasts "stop", so a run of empty pages costs at most two
     * server fetches.
     */
    int noResultCount = 0 ;

    /**
     * Holds the next local page only while LongOperation merges it; it is closed at the end of
     * onPostExecute.
     */
    Cursor moreCursor ;

    RecyclerTouchListener touchListener;
    /**
     * Stays false until the first onResume; after that, initview reuses the existing cursor
     * instead of querying again when the view is rebuilt, such as on returning from the detail
     * screen.
     */
    Boolean resumed = false ;
    /**
     * Column used to sort newest first in getQueryforMail.
     */
    public static final String KEY_ORDER_BY = "internalDate";
    /**
     * Cleared by stopReceiver; once false, the load-more callback hides the spinner instead of
     * reading another page.
     */
    Boolean canLoadMore = true ;
    /**
     * Reused by onChildDraw on every swipe frame instead of allocating a Paint per draw.
     */
    Paint paint = new Paint();
    /**
     * Rows per local page read by initview and LongOperation; server requests and referesh use
     * batchSize instead.
     */
    int pageSize = 200 ;
    int batchSize = 50;
    /**
     * Static attempt counter for doReferesh, which sends at most three requests until onResume,
     * referesh or setDoReferesh sets it back to 0.
     */
    static int retryCount = 0 ;

    /**
     * Reset to 0 in onResume and set to the merged row count after each append; the page queries
     * themselves use cursor.getCount() as the offset.
     */
    int offset = 0;

    /**
     * Filled by doReferesh from the newest row's internalDate, or with a fixed constant when the
     * list is empty.
     */
    long lastInternalDate  ;

    /**
     * Linear layout manager whose smooth scrolls use a custom speed per pixel.
     */
    class CustomLinearLayoutManager extends LinearLayoutManager {

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                           final int position) {

            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                private static final float MILLISECONDS_PER_INCH = 0.7f;

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // Delegates to the layout manager so the scroller knows which direction the
                    // target position lies in.
                    return CustomLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }
                @Override
                protected float calculateSpeedPerPixel (DisplayMetrics displayMetrics) {
                    // Speed is milliseconds per pixel. At 420 dpi, 0.7 / 420 ≈ 0.00167 ms per
                    // pixel, so 1000 pixels take about 1.7 ms.
                    return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
                }
            };

            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    /**
     * Builds the touch listener that onResume adds and onPause removes, so it must run before the
     * first onResume; it does, from onCreateView. Registering btnStar as an independent view keeps
     * a star tap from also opening the row.
     */
    private void implementRecyclerViewClickListeners() {
        touchListener = new RecyclerTouchListener(getActivity(), recyclerView);
        touchListener
                .setIndependentViews(R.id.btnStar)
                .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                    @Override public void onRowClicked(View view, final int position) {
                        try {

                            // Reads the tapped row straight from the shared cursor, so adapter
                            // positions must match cursor rows; any exception from a bad position
                            // or a null subject is caught and logged below.
                            cursor.moveToPosition(position);
                            MyDraftListItem item = MyDraftListItem.fromCursor(cursor);
                            String subject = item.getSubject();
                            // The placeholder only changes the title shown; the unmodified subject
                            // is passed separately through getRealSubject.
                            if(subject.isEmpty()){
                                subject = "(no subject)";
                            }
                            Fragment fragment = DraftInnerFragment.newInstance(saraEmailId,
                                    item.getUniqueId(),
                                    item.getSaraMessageid(),
                                    item.getThreadId(),
                                    subject,item.getRealSubject(),KEY_LABEL);
                            // Transitions exist only on API 21 and later. setExitTransition fades
                            // this list out while the detail fragment fades in.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                fragment.setSharedElementEnterTransition(new DetailsTransition());
                                fragment.setEnterTransition(new Fade());
                                setExitTransition(new Fade());
                                fragment.setSharedElementReturnTransition(new DetailsTransition());
                            }

                            // The two shared elements link the row's subject and star views to the
                            // names "subject" and "btnStar", which the detail layout must reuse
                            // for the animation. Because the replace is added to the back stack,
                            // Back rebuilds this view through initview with resumed already true.
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .addSharedElement(view.findViewById(R.id.subject),"subject")
                                    .addSharedElement(view.findViewById(R.id.btnStar),"btnStar")
                                    .replace(R.id.fragmentLayout,fragment)
                                    .addToBackStack(null).commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override public void onIndependentViewClicked(View independentView,
                                                                   int viewId, int position) {
                        // Only the button's image changes here; nothing is written to the database
                        // or the cursor.
                        ImageButton starButton = independentView.findViewById(R.id.btnStar);
                            starButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_border_blue_fill_24dp));
                    }
                });
    }

    public void initSwipe(){
        // Drag flags of 0 disable reordering, and both LEFT and RIGHT swipes are allowed.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT ) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder p1, int direction) {
                int position = p1.getAdapterPosition();
                // A left swipe shows a three-second (3*1000 ms) "Deleted" snackbar whose UNDO
                // action dismisses it; a right swipe takes no action here.
                if(direction == ItemTouchHelper.LEFT){

                    Snackbar snackbar = Snackbar.make(recyclerView,"Deleted",3*1000);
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
                RecyclerView.ViewHolder holder = viewHolder;

                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = holder.itemView;
                    RectF background;
                    // A right swipe has positive dX and draws green from the left edge to dX; for
                    // example, dX = 150 with left = 0 gives a 0–150 strip.
                    if(dX>0){
                        paint.setColor(Color.parseColor("#388E3C"));
                        background = new RectF((float) itemView.getLeft(), (float) itemView.getTop(), dX,(float) itemView.getBottom());
                    }
                    else {
                        // A left swipe has negative dX. With right = 1080 and dX = -200, the red
                        // strip spans 880–1080, which is the area the row uncovers.
                        paint.setColor(Color.parseColor("#D32F2F"));
                        background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                    }
                    c.drawRect(background, paint);
                }
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    Log.e(TAG, "onChildDraw: " );
                    paint.clearShadowLayer();
                }
                // Called after the background so that the translated row is drawn over the colored
                // strip.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only MainActivity hosts can deliver sync-button clicks; other hosts never call onClick.
        if (context instanceof MainActivity) {
            ((MainActivity) context).setListener(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without a null check, so the fragment must be created through
        // newInstance.
        KEY_LABEL = getArguments().getString("KEY_LABEL");
        database = MyApplication.getmDatabase();
        // The account is resolved once here, so a later account switch is not reflected in
        // saraEmailId for this instance.
        authToken = database.getAuthToken();
        saraEmailId = database.getSaraEmail_id(database.getCurrentEmail());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView  = inflater.inflate(R.layout.fragment_inbox_layout,container,false);
        // initview must run first because the click listeners are bound to the recyclerView it
        // creates.
        initview();

        implementRecyclerViewClickListeners();
        return rootView;
    }

    private void initview() {
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar1);
        emptyText = (TextViewRegularSophiaFont)rootView.findViewById(R.id.empty_text);

        recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // On first creation, read one local page. If it is empty, fetch from the server and keep
        // the spinner until a broadcast hides it.
        if(!resumed) {
            cursor = database.customQuery(getQueryforMail(pageSize,offset,database.getSaraEmail_id(database.getCurrentEmail())));
            cursor.moveToFirst();
            if (cursor.getCount() == 0) {
                getMail();
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
        else {
            progressBar.setVisibility(View.GONE);
            // The cursor kept from before is reused, so only the empty text has to be restored.
            if (cursor.getCount()==0) {
                emptyText.setVisibility(View.VISIBLE);
            }
        }
        // The adapter starts on whatever cursor is current; onResume then calls referesh, which
        // swaps in the first batch.
        adapter = new MyDraftListCursorAdapters(getContext(), cursor);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        recyclerView.setAdapter(adapter);
        // The adapter calls this with its loading row. Either the next local page is read, or,
        // once loading has stopped, that row's spinner is hidden.
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RecyclerView.ViewHolder viewHolder) {
                Log.e("haint", "Load More");
                if (canLoadMore){
                    new LongOperation().execute();
                }
                else {
                    // Inform Adapter that there is no more data to load
                    MyListCursorAdapters.oadingViewHolder loadingViewHolder = (MyListCursorAdapters.oadingViewHolder) viewHolder;

                    if(loadingViewHolder.progressBar.getVisibility() == View.VISIBLE){
                        loadingViewHolder.progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });


        swipeRefreshLayout  = (SwipeRefreshLayout)rootView.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture triggers a server request of type KEY_REFERESH, subject to the
                // retryCount limit.
                doReferesh(Constant.KEY_REFERESH);
            }
        });

    }

    /**
     * Static, so it resets the attempt limit shared by all instances and lets doReferesh send
     * three more requests.
     */
    public static void  setDoReferesh(){
        retryCount = 0 ;
    }



    /**
     * On the "test" action, the spinner is hidden and the next local page is read through
     * LongOperation.
     */
    BroadcastReceiver loadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            Log.e(TAG, "onReceive: " );
            new LongOperation().execute();
        }
    };

    /**
     * On "fail", the empty text is shown only if the spinner was still visible and no rows exist,
     * and any refresh indicator is stopped.
     */
    BroadcastReceiver failReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
                if (cursor.getCount()==0) {
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
            if(swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    /**
     * On "stop", no further pages are loaded; the adapter is told loading finished and redraws so
     * its loading row can update.
     */
    BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
                if (cursor.getCount()==0) {
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
            canLoadMore = false;
            adapter.setLoaded(true);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * On "referesh", an "error" extra leads to another doReferesh (KEY_SYNC) within the retry
     * limit. A "false" extra returns before SyncComplete, and otherwise the first batch is
     * reloaded. The cast assumes the receiving context is MainActivity.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            if (cursor.getCount()==0) {
                emptyText.setVisibility(View.VISIBLE);
            }
            if(intent.hasExtra("error")){
                doReferesh(Constant.KEY_SYNC);
            }
            else if(intent.hasExtra("false")){
                return;
            }
            else {
                referesh();
            }
            ((MainActivity) context).SyncComplete();

        }
    };

    /**
     * On "deleteDraft", the broadcast is only logged.
     */
    BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "onReceive: " );
        }
    };

    /**
     * The background step returns at once, so its only effect is to run onPostExecute, which
     * queries the database on the main thread, in a later message.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e(TAG, "run: before : " + cursor.getCount());
            // The offset is the current row count. With 200 rows loaded, the query reads "limit
            // 200 offset 200".
            moreCursor = database.customQuery(getQueryforMail(pageSize,cursor.getCount(),database.getSaraEmail_id(database.getCurrentEmail())));
            Log.e(TAG, "run: " + getQueryforMail(pageSize,cursor.getCount(),database.getSaraEmail_id(database.getCurrentEmail())));
            // An empty page triggers a server fetch whose result arrives later through "test" or
            // "fail"; the third empty page in a row broadcasts "stop" instead.
            if (moreCursor.getCount()==0) {
                Log.e(TAG, "run: bus" );
                if(noResultCount < 2){
                    noResultCount++;
                    getMail();
                }
                else {
                    getActivity().sendBroadcast(new Intent().setAction("stop"));
                }
            }
            else {
                noResultCount = 0 ;
                // Database cursors cannot be appended to, so both cursors are copied into one
                // MatrixCursor. For example, 200 old rows plus 37 new rows give 237 rows, and
                // offset becomes 237.
                MatrixCursor mycursor = new MatrixCursor(DraftMails.Columns);
                fillMx(cursor,mycursor);
                fillMx(moreCursor, mycursor);
                cursor = mycursor;

                cursor.moveToFirst();
                adapter.changeCursor(cursor);
                Log.e(TAG, "run: after : " + cursor.getCount() );
                adapter.setLoaded(true);
                offset = cursor.getCount();
            }
            // Runs in both branches; in the merge branch the rows have already been copied, so the
            // next page is no longer needed.
            moreCursor.close();

        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected void onProgressUpdate(Void... values) {}
    }

    /**
     * Copies every row of cursor into mxCursor in the column order of DraftMails.Columns, which
     * fillMx must keep matching. Moving to -1 first makes the loop start at the first row whatever
     * the current position. A null cursor adds nothing.
     */
    private void fillMx(Cursor cursor, MatrixCursor mxCursor) {
        if(cursor == null) {
            return;
        }
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()){
            mxCursor.addRow(new Object[] {
                    cursor.getInt(cursor.getColumnIndex("uniqid")),
                    cursor.getInt(cursor.getColumnIndex("threadId")),
                    cursor.getInt(cursor.getColumnIndex("sara_message_id")),
                    cursor.getInt(cursor.getColumnIndex("saraEmail_id")),
                    cursor.getString(cursor.getColumnIndex("subject")),
                    cursor.getString(cursor.getColumnIndex("body")),
                    cursor.getString(cursor.getColumnIndex("internalDate")),
                    cursor.getString(cursor.getColumnIndex("draftData")),
                    cursor.getInt(cursor.getColumnIndex("attachmentsLength"))

            });
        }
    }




    /**
     * Requests the next server batch, skipping as many drafts as are already loaded; with 200
     * local rows it sends skip=200&limit=50. The result comes back through the broadcasts, not as
     * a return value.
     */
    private void getMail() {
        if (getContext() == null) {
            return;
        }
        if (NetworkInfo.isNetworkAvailable(getActivity())) {
            final String url = Constant.MAIL_DRAFT +
                    "?SSID=" + MyApplication.getAndroid_id() +
                    "&email_id=" + saraEmailId +
                    "&skip=" + cursor.getCount() +
                    "&limit=" + batchSize;
            MyIntentService.getDraftMails(getActivity().getApplicationContext(), url, saraEmailId, Constant.KEY_LOAD_MORE);

        }
        else {

            // The offline notice is delayed one second; the null check and the catch cover the
            // view being gone by then.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        if (swipeRefreshLayout != null) {
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            if (recyclerView.getContext() != null) {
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
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, 1000);

        }
    }

    /**
     * Required factory, because onCreate reads KEY_LABEL from these arguments; the "name" value is
     * stored but onCreate does not read it.
     */
    public static FragmentDraft newInstance(String folder,String KEY_LABEL) {
        Log.e("ContentValues", "newInstance: " );
        Bundle args = new Bundle();
        args.putString("name", folder);
        args.putString("KEY_LABEL",KEY_LABEL);
        FragmentDraft fragment = new FragmentDraft();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constant.CODE_DELETE) {
            if(data != null && data.getStringExtra("position") != null) {
                // The position travels as a string extra; Integer.parseInt throws
                // NumberFormatException for a non-numeric value.
                int position = Integer.parseInt(data.getStringExtra("position"));
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction();
    }

    @Override
    public void onResume() {
        super.onResume();
        recyclerView.addOnItemTouchListener(touchListener);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. All five receivers
        // must stay paired with the unregister calls in onPause.
        ContextCompat.registerReceiver(getActivity(), loadReceiver, new IntentFilter("test"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(getActivity(), failReceiver, new IntentFilter("fail"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(getActivity(), stopReceiver, new IntentFilter("stop"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(getActivity(), refreshReceiver, new IntentFilter("referesh"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(getActivity(), deleteReceiver, new IntentFilter("deleteDraft"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // offset and retryCount are reset on each resume, and the list is reloaded from its first
        // batch.
        offset = 0;
        retryCount = 0 ;
        referesh();
        // Set after referesh, so only later view rebuilds skip the initial query.
        resumed = true ;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Explode explode = new Explode();
            getActivity().getWindow().setExitTransition(explode);

        }
    }



    /**
     * Replaces the list with the newest 50 (batchSize) rows at offset 0, discarding any appended
     * pages. It hides the empty text when rows exist but never shows it; the receivers handle
     * that.
     */
    private void referesh() {
        if (getContext() == null) {
            return;
        }
        cursor = database.customQuery(getQueryforMail(batchSize,0,database.getSaraEmail_id(database.getCurrentEmail())));
        cursor.moveToFirst();
        adapter.changeCursor(cursor);
        if (cursor.getCount() > 0) {
            emptyText.setVisibility(View.GONE);
        }
        retryCount = 0 ;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The receivers are registered in onResume and removed in onPause. unregisterReceiver throws
     * for a receiver that is not registered, and the catch keeps that from ending onPause.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Removing the listener here pairs with the add in onResume, so the listener is attached
        // once per resume.
        recyclerView.removeOnItemTouchListener(touchListener);
        try {
            getActivity().unregisterReceiver(loadReceiver);
            getActivity().unregisterReceiver(failReceiver);
            getActivity().unregisterReceiver(stopReceiver);
            getActivity().unregisterReceiver(refreshReceiver);
            getActivity().unregisterReceiver(deleteReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Only integers are concatenated. For example, (50, 0, 7) yields "select * from <table> where
     * saraEmail_id = 7 ORDER BY internalDate DESC limit 50 offset 0".
     */
    private String getQueryforMail(int limit, int offset , int emailId) {
        String query = "select * from "
                + DraftMails.NAME
                + " where " +
                "saraEmail_id" + " = " + emailId
                + " ORDER BY " + KEY_ORDER_BY + " DESC "
                + "limit " + limit
                + " offset " + offset ;

        return query;
    }

    /**
     * Sends a server request of the given type after three seconds, with skip equal to the local
     * row count, allowing three attempts until retryCount is reset. Past the limit it only stops
     * the refresh indicator. When offline it stops the indicator and offers a Retry snackbar that
     * calls this method again.
     */
    private void doReferesh(final int refershType){
        if (getContext() == null) {
            return;
        }
        if (NetworkInfo.isNetworkAvailable(getActivity())) {
            if(retryCount < 3) {
                retryCount++;
                // The rows are sorted newest first, so the first row holds the latest
                // internalDate.
                cursor.moveToFirst();
                if (cursor.getCount() == 0) {
                    lastInternalDate = 999999999999999999L;
                } else {
                    MyDraftListItem mailsItem = MyDraftListItem.fromCursor(cursor);
                    lastInternalDate = mailsItem.getInternalDate();
                }
                final String url = Constant.MAIL_DRAFT +
                        "?SSID=" + MyApplication.getAndroid_id() +
                        "&email_id=" + saraEmailId +
                        "&skip=" + cursor.getCount() +
                        "&limit=" + batchSize;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // The fragment may have detached during the delay, so the request is
                        // skipped when there is no activity.
                        if (getActivity() != null) {
                            MyIntentService.getDraftMails(getActivity().getApplicationContext(), url, saraEmailId, refershType);
                        }
                    }
                }, 3000);

            }
            else if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
        else {
            if(swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
            if (recyclerView.getContext() != null) {
                final Snackbar snackbar = Snackbar.make(recyclerView, "No Internet Connection...", Snackbar.LENGTH_LONG);
                snackbar.setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doReferesh(refershType);
                        snackbar.dismiss();
                    }
                });
                snackbar.show();
            }
        }
    }


    /**
     * The URL has no skip parameter, unlike getMail and doReferesh, so the server is asked for the
     * first batch of drafts. When offline, a Retry snackbar appears after one second and calls
     * this method again.
     */
    private void sendSyncRequest() {
        if (getContext() == null) {
            return;
        }

        if(NetworkInfo.isNetworkAvailable(getActivity())) {
            String url = Constant.MAIL_DRAFT +
                    "?SSID=" + MyApplication.getAndroid_id() +
                    "&email_id=" + saraEmailId +
                    "&limit=" + batchSize;
            MyIntentService.getDraftMails(getActivity().getApplicationContext(), url, saraEmailId, Constant.KEY_REFERESH);

        }
        else {

            new Handler().postDelayed(new Runnable(){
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
     * Called by MainActivity's sync button through the listener registered in onAttach.
     */
    @Override
    public void onClick() {
        sendSyncRequest();
    }
}
