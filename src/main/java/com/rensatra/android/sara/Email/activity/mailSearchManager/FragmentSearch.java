/*
 * Runs a mail search against a remote endpoint and shows the results in a paged list. A submitted
 * query clears the shared result list and fetches the first page. Scrolling to the list's end asks
 * for the next page, passing the current result count as the skip offset, until a page comes back
 * empty. Each reply is parsed into MySearchListItem objects appended to the list the adapter
 * displays, and a generation counter discards replies that belong to an older query. Tapping a row
 * opens the thread in InboxInnerFragment with shared-element transitions.
 */
package com.rensatra.android.sara.Email.activity.mailSearchManager;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.transition.Fade;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.Email.activity.InboxInnerFragment;
import com.rensatra.android.sara.Email.adapter.MyViewHolder;
import com.rensatra.android.sara.Email.adapter.OnLoadMoreListener;
import com.rensatra.android.sara.Email.fragment.DetailsTransition;
import com.rensatra.android.sara.Email.fragment.MySearchListAdapters;
import com.rensatra.android.sara.Email.fragment.MySearchListItem;
import com.rensatra.android.sara.Email.helper.DividerItemDecoration;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.RecyclerTuches.RecyclerTouchListener;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSearch extends Fragment implements SearchView.OnQueryTextListener {
    View rootView;


    /**
     * Last submitted query; the load-more handler reuses it to request further pages.
     */
    String currentQuery;

    /**
     * Set to false only when a reply returns an empty result_list, and reset to true by each new
     * search; while false, load-more stops requesting.
     */
    Boolean hasMore = true;

    /**
     * Bumped on every new search; each request captures the value at send time, and its callbacks
     * drop the reply when the counter has since moved. Example: search A is sent at generation 1
     * and search B at 2; A's late reply sees 1 ≠ 2 and is discarded, so it cannot mix into B's
     * results.
     */
    int searchGeneration;


    ProgressBar progressBar;

    SearchView searchView;


    MySearchListAdapters adapter;
    /**
     * Created in onCreate and passed to the adapter in onCreateView, so adding to or clearing this
     * list changes what the RecyclerView shows once notified.
     */
    List<MySearchListItem> searchResults;

    Database database;


    //RecyclerView
    RecyclerView recyclerView;
    /**
     * Kept as a field so onResume can remove and re-add the very same instance.
     */
    RecyclerTouchListener touchListener;

    /**
     * Label shown when a search ends with no results, whether by error or by an empty reply.
     */
    TextViewRegularSophiaFont emptyView;


    private static final String TAG = "SearchableActivity";


    /**
     * Sends one GET to searchUrl and appends the parsed results to searchResults. With Flag true
     * it starts a fresh search: the list is cleared, paging is re-enabled and the generation
     * advances. With Flag false it continues the current search. It must run after onCreate and
     * onCreateView, since it uses the database, list, adapter and views those set up.
     */
    private void handleSearch(String searchUrl, final Boolean Flag) {

        if (Flag) {
            //Clear previous results
            searchResults.clear();
            hasMore = true;
            searchGeneration++;
        }
        // Captured before the request so the callbacks compare against this request's value, not
        // whatever the field holds when they run.
        final int generation = searchGeneration;


        try {

            NetworkRequestCallBack networkRequestCallBack = new NetworkRequestCallBack();

            networkRequestCallBack.customRequest(getActivity(), searchUrl, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
                @Override
                public void onError(VolleyError error) {
                    // Stale reply from an earlier query; the current state is left untouched.
                    if (generation != searchGeneration) {
                        return;
                    }
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);

                    }
                    // Shows the empty label only when nothing is listed, so a failed next-page
                    // request keeps earlier results on screen.
                    if (searchResults.size() == 0 && emptyView.getVisibility() == View.GONE) {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onSuccess(String result) {

                    if (generation != searchGeneration) {
                        return;
                    }


                    Log.e(TAG, "onSuccess: " + result);

                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);

                    }

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray resultArray = jsonObject.getJSONArray("result_list");

                        // An empty page ends paging; the empty label appears only if nothing at
                        // all has been listed.
                        if (resultArray.length() == 0) {
                            hasMore = false;

                            if (searchResults.size() == 0 && emptyView.getVisibility() == View.GONE) {
                                emptyView.setVisibility(View.VISIBLE);
                            }

                        }
                        for (int i = 0; i < resultArray.length(); i++) {

                            MySearchListItem mySearchListItem = new MySearchListItem();
                            StringBuilder stringBuffer = new StringBuilder();
                            JSONArray jsonArray = resultArray.getJSONObject(i).getJSONArray("from");


                            // An empty sender array, or one whose JSON text contains DRAFTS
                            // anywhere, is shown as DRAFT instead of sender names.
                            if (jsonArray.length() == 0 || jsonArray.toString().contains("DRAFTS")) {
                                mySearchListItem.setFrom("DRAFT");
                            } else {

                                // Joins sender names with commas and no spaces, e.g. entries named
                                // A and B give "A,B"; an entry lacking a name is logged and
                                // contributes no name.
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    try {
                                        stringBuffer.append(jsonArray.getJSONObject(j).getString("name"));
                                        if (jsonArray.length() - 1 != j) {
                                            stringBuffer.append(",");
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                mySearchListItem.setFrom(stringBuffer.toString());
                            }

                            // threadId and attachmentLength are optional: a missing value is
                            // logged and left unset. Subject, body, read, maillabel and
                            // internalDate are required; if one is missing, the outer catch ends
                            // the loop and keeps the items already added from this page.
                            try {
                                mySearchListItem.setThreadId(resultArray.getJSONObject(i).getInt("threadId"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            mySearchListItem.setMailCount(1);
                            // Every result is tagged with the account currently selected in the
                            // local database, not with a value from the reply.
                            mySearchListItem.setSaraEmail_id(database.getSaraEmail_id(database.getCurrentEmail()));
                            mySearchListItem.setSubject(resultArray.getJSONObject(i).getString("subject"));
                            mySearchListItem.setBody(resultArray.getJSONObject(i).getString("body"));
                            mySearchListItem.setRead(resultArray.getJSONObject(i).getInt("read"));
                            mySearchListItem.setMailLabel(resultArray.getJSONObject(i).getString("maillabel"));


                            // A read value of 1 means read; any other value styles the row as
                            // unread, in bold.
                            if (mySearchListItem.getRead() == 1) {
                                mySearchListItem.setTextColor(R.color.readMail);
                            } else {
                                mySearchListItem.setTextColor(R.color.unReadMail);
                                mySearchListItem.setTypeFace(Typeface.BOLD);

                            }

                            try {
                                mySearchListItem.setAttachmentLength(resultArray.getJSONObject(i).getInt("attachmentLength"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            mySearchListItem.setInternalDate(resultArray.getJSONObject(i).getLong("internalDate"));


                            // The timestamp is formatted to a day-level string and parsed back
                            // with Joda so its year can be compared with the current year.
                            DateTimeFormatter DATE_FORMATTER =
                                    DateTimeFormat.forPattern("EEE MMM dd yyyy");
                            String fetchedDate = new SimpleDateFormat("EEE MMM dd yyyy").format(new Timestamp(mySearchListItem.getInternalDate()));
                            DateTime fetchedDateTime = DATE_FORMATTER.parseDateTime(fetchedDate);
                            DateTime todayDateTime = new DateTime();

                            // Three display forms: a different year gives day/month/year, isToday
                            // returning 0 gives the hour and AM/PM, and other days of this year
                            // give weekday, month and day.
                            if (fetchedDateTime.getYear() != todayDateTime.getYear()) {
                                mySearchListItem.setDate(new SimpleDateFormat("dd/MM/yyyy").format(new Timestamp(mySearchListItem.getInternalDate())));
                            } else {

                                if (MySearchListItem.isToday(new SimpleDateFormat("EEE MMM dd yyyy").format(new Timestamp(mySearchListItem.getInternalDate()))) == 0) {
                                    mySearchListItem.setDate(new SimpleDateFormat("hh:mm a").format(new Timestamp(mySearchListItem.getInternalDate())));

                                } else {
                                    mySearchListItem.setDate(new SimpleDateFormat("EEE MMM dd").format(new Timestamp(mySearchListItem.getInternalDate())));
                                }

                            }


                            // Only a positive attachment count gets the attachment indicator; a
                            // missing count leaves none.
                            if (mySearchListItem.getAttachmentLength() > 0) {
                                mySearchListItem.setFileIndicator(R.drawable.ic_attach_file_white_24dp);

                            }


                            searchResults.add(mySearchListItem);

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Notified even when parsing stops part way, so items added before the failure
                    // still appear.
                    adapter.notifyDataSetChanged();
                }
            });

            // Refreshes the list 200 ms after the request is sent, independently of the reply; for
            // a new search this shows the just-cleared list while waiting.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    adapter.notifyDataSetChanged();

                }
            }, 200);


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Registers row taps; the listener is attached to the RecyclerView in onResume, not here.
     */
    private void implementRecyclerViewClickListeners() {

        touchListener = new RecyclerTouchListener(getActivity(), recyclerView);
        touchListener.setClickable(new RecyclerTouchListener.OnRowClickListener() {
            @Override
            public void onRowClicked(View view, int position) {
                try {

                    // position indexes searchResults directly, the same list the adapter draws.
                    MySearchListItem indexedUbox = searchResults.get(position);

                    String temp = "DRAFTS";
                    String label = "";

                    // Any label containing DRAFTS is collapsed to just "DRAFTS"; other labels pass
                    // through unchanged.
                    if (!indexedUbox.getMailLabel().contains("DRAFTS"))
                        label = indexedUbox.getMailLabel();
                    else
                        label = temp;


                    String listsubject = indexedUbox.getSubject();
                    // An empty subject is replaced so the opened thread has a visible title.
                    if (listsubject.isEmpty())
                        listsubject = "(no subject)";


                    Fragment fragment =

                            InboxInnerFragment.newInstance(indexedUbox.getSaraEmail_id(), indexedUbox.getEmail_id(), indexedUbox.getThreadId(), (indexedUbox.getMailCount()), listsubject, indexedUbox.getRealSubject(), label);


                    // These transitions exist only from API 21; earlier versions get a plain
                    // replace.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        fragment.setSharedElementEnterTransition(new DetailsTransition());
                        fragment.setEnterTransition(new Fade());
                        setExitTransition(new Fade());
                        fragment.setSharedElementReturnTransition(new DetailsTransition());
                    }

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // The tapped row's subject and btnStar views are paired with the same
                    // transition names in the detail screen; addToBackStack lets Back return to
                    // this result list.
                    fragmentTransaction
                            .addSharedElement(view.findViewById(R.id.subject), "subject")
                            .addSharedElement(view.findViewById(R.id.btnStar), "btnStar")
                            .replace(R.id.fragmentLayout, fragment)
                            .addToBackStack(null)
                            .commit();


                } catch (Exception e) {

                    e.printStackTrace();
                }

            }

            @Override
            public void onIndependentViewClicked(View independentView, int viewId, int position) {


            }

        });


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, so the adapter and handleSearch share one list that
        // outlives view recreation.
        searchResults = new ArrayList<>();
        database = MyApplication.getmDatabase();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Inflate the menu_fragment_search; this adds items to the action bar if it is present.
        getActivity().getMenuInflater();
        menuInflater.inflate(R.menu.search_menu, menu);
        // Set up the search view
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Connects the action-bar SearchView to this activity's searchable configuration, expanded
        // by default, with this fragment receiving submit and change events.
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.requestFocus();

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_search_layout, container, false);

        progressBar = rootView.findViewById(R.id.progress);

        emptyView = rootView.findViewById(R.id.hidden);


        recyclerView = (RecyclerView) rootView.findViewById(R.id.searchList);

        // use a linear layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MySearchListAdapters(getActivity(), searchResults);

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        // Required for onCreateOptionsMenu to be called, which is where the SearchView is created.
        setHasOptionsMenu(true);


        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RecyclerView.ViewHolder viewHolder) {
                Log.e("haint", "Load More");

                // The next page's offset equals the number of results already shown, e.g. after 20
                // items the request carries skip=20. When no more pages exist, the loading row's
                // spinner is hidden instead.
                if (hasMore) {
                    String infinityUrl = Constant.MAIL_SEARCH + "?email_id=" + database.getSaraEmail_id(database.getCurrentEmail()) + "&q=" + Uri.encode(currentQuery) + "&skip=" + searchResults.size();
                    handleSearch(infinityUrl, false);
                } else {
                    MyViewHolder.LoadingViewHolder loadingViewHolder = (MyViewHolder.LoadingViewHolder) viewHolder;
                    if (loadingViewHolder.progressBar.getVisibility() == View.VISIBLE) {
                        loadingViewHolder.progressBar.setVisibility(View.INVISIBLE);

                    }

                }


            }
        });


        implementRecyclerViewClickListeners();

        return rootView;
    }


    @Override
    public boolean onQueryTextChange(String newText) {

        // Typing does nothing; searches run only on submit, and returning true marks the event
        // handled.
        Log.e("TAG", "onQueryTextChange: ");
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // An empty query is ignored, leaving the current results in place.
        if (!TextUtils.isEmpty(query)) {

            // Hidden for the new search; the replies show it again when nothing is found.
            emptyView.setVisibility(View.GONE);

            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }


            currentQuery = query;

            // The query is URL-encoded so spaces and symbols survive in the query string; the
            // first page carries no skip parameter.
            String searchUrl = Constant.MAIL_SEARCH + "?email_id=" + database.getSaraEmail_id(database.getCurrentEmail()) + "&q=" + Uri.encode(currentQuery);
            searchView.clearFocus();
            handleSearch(searchUrl, true);
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Removing first prevents the same listener from being attached twice when the fragment
        // resumes again.
        recyclerView.removeOnItemTouchListener(touchListener);
        recyclerView.addOnItemTouchListener(touchListener);

    }


}
