/*
 * Shows the company's notices in a swipe-refreshable list. Once the view exists, inIntView wires
 * the RecyclerView, adapter, touch listener and refresh gesture, and getNoticeList then fetches
 * the notices over the network and rebuilds noticeList from the JSON reply. Two broadcasts
 * registered for the fragment's whole life keep the list current: "newNotice" triggers a refetch
 * and "updateRow" sets one row's visibility flag to 1. Tapping a row opens the Notice activity
 * with that row's fields as extras. Tapping the like view on a row whose flag is 0 calls
 * sendReadStatus, which on a success reply increments the row's counter and sets its flag.
 */
package com.rensatra.android.sara.DashBoard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.NoticeSection.Notice;
import com.rensatra.android.sara.NoticeSection.NoticeAdapter;
import com.rensatra.android.sara.NoticeSection.NoticeModel;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.RecyclerTuches.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNotice extends Fragment {
    RecyclerView recyclerView;
    /**
     * The same list object is passed to NoticeAdapter, and getNoticeList refills it in place with
     * clear and addAll rather than assigning a new list; the receivers and click handlers read
     * rows from it by adapter position.
     */
    List<NoticeModel> noticeList = new ArrayList<>();
    ProgressBar loader;
    RelativeLayout emptyLayout;
    NoticeAdapter noticeAdapter;
    RecyclerTouchListener rowTouchListener;
    Database database;

    /**
     * Refetches the whole list on a "newNotice" broadcast; the intent's extras are ignored.
     */
    BroadcastReceiver newNoticeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getNoticeList();
        }
    };

    BroadcastReceiver updateRowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without a "position" extra falls back to 0, so it updates the first row
            // whenever the list is not empty; out-of-range values are dropped by the check below.
            int position = intent.getIntExtra("position", 0);
            if (position < 0 || position >= noticeList.size()) {
                return;
            }
            // Setting the flag to 1 matches what a successful sendReadStatus does, and afterwards
            // a like tap on this row no longer sends a request.
            noticeList.get(position).setVisiblity(1);
            noticeAdapter.notifyDataSetChanged();
            Log.e("tag", "onReceive: "+intent.getIntExtra("position", 0) );
        }
    };
    SwipeRefreshLayout refreshLayout;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        return view;
    }

    /**
     * Must run after the view is inflated and before any fetch result arrives, because the network
     * callbacks use loader, emptyLayout, recyclerView and refreshLayout directly.
     */
    public void inIntView(View view) {
        recyclerView = view.findViewById(R.id.recycle);
        refreshLayout=view.findViewById(R.id.referesh);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        noticeAdapter = new NoticeAdapter(getActivity(), noticeList);
        recyclerView.setAdapter(noticeAdapter);
        // The adapter has to be set before this call, since runLayoutAnimation reads it back
        // through getAdapter().
        runLayoutAnimation(recyclerView);
        loader = view.findViewById(R.id.loader);
        emptyLayout = view.findViewById(R.id.empty_layout);
        // The touch listener is only built here; it is attached in onResume and detached in
        // onPause.
        implementRecyclerViewClickListeners();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                               @Override
                                               public void onRefresh() {
                                                   // Every outcome of getNoticeList (network error,
                                                   // malformed JSON or success) turns the spinner off
                                                   // again.
                                                   refreshLayout.setRefreshing(true);
                                                   getNoticeList();
                                               }
                                           }
        );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both receivers are registered on the host activity with RECEIVER_NOT_EXPORTED, so
        // broadcasts from other apps do not reach them; they stay registered from onCreate until
        // onDestroy.
        ContextCompat.registerReceiver(getActivity(), updateRowReceiver, new IntentFilter("updateRow"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(getActivity(), newNoticeReceiver, new IntentFilter("newNotice"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void getNoticeList(){

        // Reads database, so onViewCreated must assign it before the first call; the company id
        // here comes from getEmployeeCompany, while sendReadStatus uses getuserCompanyID.
        String url = Constant.ERP_API_URL + "getAllNotices?userCompany_id=" + database.getEmployeeCompany();
        new NetworkRequestCallBack().customRequest(getActivity(), url, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onError(VolleyError error) {
                // On a network error every content view is hidden, including the empty-state
                // layout, and noticeList is left as it was.
                loader.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                if(refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                    }
            }

            @Override
            public void onSuccess(String response) {
                Log.e("tag", "onSuccess: api"+response );
                try {
                    JSONObject jsonobj = new JSONObject(response);
                    // The reply must be an object holding a "noticeDetails" array; any other shape
                    // jumps straight to the catch block.
                    JSONArray jsonArray = jsonobj.getJSONArray("noticeDetails");

                    // Rows are parsed into a separate list that replaces the old contents
                    // afterwards, so a refresh does not duplicate entries. Every key read below
                    // must be present, or a JSONException ends the loop and skips the view updates.
                    List<NoticeModel> newList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsnObj = jsonArray.getJSONObject(i);
                        NoticeModel noticeModel = new NoticeModel();

                        noticeModel.setDisplay_name(jsnObj.getString("display_name"));
                        noticeModel.setHeading(jsnObj.getString("heading"));
                        noticeModel.setDetails(jsnObj.getString("detail"));
                        noticeModel.setStart_time(jsnObj.getString("start_time"));
                        noticeModel.setImage(jsnObj.getString("file_path"));
                        noticeModel.setDesignation(jsnObj.getString("designation_name"));
                        noticeModel.setID(jsnObj.getInt("id"));
                        // The "button" value becomes the row's visibility flag; 0 is the state in
                        // which a like tap calls sendReadStatus.
                        noticeModel.setVisiblity(jsnObj.getInt("button"));
                        noticeModel.setProfileImage(jsnObj.getString("avatar"));
                        noticeModel.setCounter(jsnObj.getInt("count"));
                        newList.add(noticeModel);
                        Log.e("TAG", "onSuccess:62 "+noticeModel );
                    }
                    noticeList.clear();
                    noticeList.addAll(newList);

                    // An empty array shows emptyLayout in place of the list; for example, three
                    // parsed rows make the list visible and hide emptyLayout.
                    if (noticeList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    }
                    loader.setVisibility(View.GONE);
                    noticeAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    // On malformed JSON only the loader is hidden; the previous rows and the
                    // current list or empty-state visibility stay as they were.
                    loader.setVisibility(View.GONE);
                }
                Log.e("TAG", "onSuccess: " + response);
                // Runs after both the parsed path and the failed path, so a pull-to-refresh
                // spinner stops once any reply arrives.
                if(refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
            }
        });


    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // inIntView runs first so the views exist, and database is assigned before getNoticeList
        // because the request URL reads it.
        inIntView(view);
        database = MyApplication.getmDatabase();
        getNoticeList();
    }

    /**
     * RecyclerTouchListener separates taps on a whole row from taps on the registered independent
     * view R.id.like, and reports the adapter position for each.
     */
    private void implementRecyclerViewClickListeners() {
        rowTouchListener = new RecyclerTouchListener(getActivity(), recyclerView);
        rowTouchListener

                //This part is done to set independent view to listen click action.
                .setIndependentViews(R.id.like)
                .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                    @Override
                    public void onIndependentViewClicked(View view, int id, int position) {
                        if (id == R.id.like) {
                            // Only rows whose flag is still 0 send a request, so tapping a row
                            // already at 1 does nothing.
                            if (noticeList.get(position).getVisiblity() == 0) {
                                sendReadStatus(position);
                            }
                        }
                    }

                    @Override
                    public void onRowClicked(View view, int position) {
                        String display_name = noticeList.get(position).getDisplay_name();
                        String heading = noticeList.get(position).getHeading();
                        String details = noticeList.get(position).getDetails();
                        String start_time = noticeList.get(position).getStart_time();
                        String image = noticeList.get(position).getImage();
                        String designation = noticeList.get(position).getDesignation();
                        int id = noticeList.get(position).getID();
                        String profileImage = noticeList.get(position).getProfileImage();
                        int visiblity1 = noticeList.get(position).getVisiblity();
                        int counter = noticeList.get(position).getCounter();
                        // Each field is sent under the key it had in the JSON, plus "position", so
                        // the Notice activity receives the row as it was parsed together with its
                        // index in noticeList.
                        Intent intent = new Intent(getActivity(), Notice.class);
                        intent.putExtra("display_name", display_name);
                        intent.putExtra("heading", heading);
                        intent.putExtra("detail", details);
                        intent.putExtra("start_time", start_time);
                        intent.putExtra("file_path", image);
                        intent.putExtra("designation_name", designation);
                        intent.putExtra("id", id);
                        intent.putExtra("button", visiblity1);
                        intent.putExtra("position", position);
                        intent.putExtra("avatar", profileImage);
                        intent.putExtra("count", counter);
                        startActivity(intent);


                    }
                });
    }

    @Override
    public void onResume() {
        // Pairing this add with the remove in onPause keeps the listener registered once each time
        // the fragment returns to the foreground.
        super.onResume();
        //Add row touch listener in onResume().
        recyclerView.addOnItemTouchListener(rowTouchListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        //Remove row touch listener in onPause()
        recyclerView.removeOnItemTouchListener(rowTouchListener);
    }
    private void runLayoutAnimation(final RecyclerView recyclerView) {

        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_up);
        recyclerView.setLayoutAnimation(controller);
        // notifyDataSetChanged followed by scheduleLayoutAnimation makes the slide-up animation
        // play on the next layout pass.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers were registered on the activity in onCreate, so they are unregistered
        // from that same activity here.
        getActivity().unregisterReceiver(updateRowReceiver);
        getActivity().unregisterReceiver(newNoticeReceiver);
    }
/**
 * Reports the notice at position to the updateReadStatus endpoint using its id and the company id;
 * nothing changes locally until the reply's "status" is "success".
 */
private void sendReadStatus(final int position) {
        database = MyApplication.getmDatabase();
    String id = String.valueOf(noticeList.get(position).getID());

    String url = Constant.ERP_API_URL + "updateReadStatus?notice_id=" +id  + "&userCompany_id=" + database.getuserCompanyID() ;
    new NetworkRequestCallBack().customRequest(getContext(), url, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
        // A failed request leaves the row untouched, so its flag stays 0 and another like tap
        // sends the request again.
        @Override
        public void onError(VolleyError error) {

        }

        @Override
        public void onSuccess(String response) {
            Log.e("tag", "onSuccessupdate: "+response );
            try {
                JSONObject jsonObj = new JSONObject(response);
                String status = jsonObj.getString("status");

                if (status.equals("success") && position < noticeList.size()) {

                    // position is captured at the time of the click, so it indexes the list as it
                    // stood then; a refresh that shrank the list since skips the update.
                    noticeList.get(position).setCounter(noticeList.get(position).getCounter()+1);
                    // Example: a row with counter 4 and flag 0 ends with counter 5 and flag 1, and
                    // the new flag stops further requests from that row.
                    noticeList.get(position).setVisiblity(1);
                    noticeAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    });

}
}
