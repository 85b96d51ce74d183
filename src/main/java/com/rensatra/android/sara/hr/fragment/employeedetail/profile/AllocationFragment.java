/*
 * Loads and lists one user's allocation rows. onViewCreated reads the auth token from the app
 * database, shows a progress dialog, reads the company id, user id and hr flag from the arguments,
 * wires the views and then queues a GET request. The response handler appends rows to profileList,
 * which the adapter was given in inItView, and then calls notifyDataSetChanged. An empty result
 * shows the empty layout, and a network error shows the no-internet layout. The close button and
 * the end of the action mode both use the hr flag to pick between back navigation and removing the
 * fragment in R.id.frame.
 */
package com.rensatra.android.sara.hr.fragment.employeedetail.profile;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rensatra.android.sara.CustomWidgets.utils.ProgressDialogloader;
import com.rensatra.android.sara.DashBoard.NewDashBoard;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.SaraUtils.StringUtil;
import com.rensatra.android.sara.hr.constant.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the allocation rows (cost centre, employee codes, department, designation, status) of the
 * "user_id" argument, or of the signed-in user when none is given, loaded over the network. Ending
 * the close action mode closes this screen through onDestroyActionMode.
 */
public class AllocationFragment extends Fragment implements CloseActionMode.ActionModeFinishListener {

    RecyclerView allocationRecycler;
    ProfileAdapter2 allocationAdapter;
    /**
     * Handed to ProfileAdapter2 in inItView; the response handler only appends to it and then
     * notifies the adapter.
     */
    List<ProfileModels> profileList = new ArrayList<>();
    String authToken;
    Database database;
    /**
     * Both come from the arguments in onViewCreated; userId falls back to the database's user id
     * when "user_id" is absent.
     */
    int companyId, userId;
    /**
     * Set from getBoolean in onViewCreated, so an absent "hr" argument gives false.
     */
    Boolean isHr;
    TextView messageText;
    RelativeLayout emptyLayout, noInternetLayout;
    ImageButton closeButton;
    /**
     * Shown in onViewCreated before the request is queued, and dismissed in each outcome of the
     * request.
     */
    ProgressDialogloader progressDialog;


    /**
     * With companyId 3 and userId 17, the request goes to Constant.getAllocation +
     * "company_id=3&user_id=17&SSID=" plus the device's Android id. The views and adapter must
     * already be set up, because both callbacks touch them.
     */
    private void getAllocationData() {

        String url = Constant.getAllocation + "company_id=" + companyId + "&user_id=" + userId;
        Log.e("url", "getAllocationData: " + url);


        // SSID is appended only here, so the logged url above does not include it.
        StringRequest request = new StringRequest(Request.Method.GET, url + "&SSID=" + MyApplication.getAndroid_id(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", "onResponse: " + response);

                try {
                    JSONObject object = new JSONObject(response);
                    // A missing "status" key throws JSONException. That exception is caught below,
                    // logged, and the progress dialog is dismissed.
                    if (object.getString("status").equals("success")) {

                        JSONArray jsonArray = object.getJSONArray("userData");

                        // An empty "userData" array hides the list and shows the empty layout, and
                        // no rows are added.
                        if (jsonArray.length() == 0) {
                            allocationRecycler.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            allocationRecycler.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            // JSONObject.getString throws if a key is missing. That ends the loop,
                            // and the catch below announces the rows already added to the adapter.
                            for (int i = 0; i < jsonArray.length(); i++)
                            {


                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                ProfileModels profileModels = new ProfileModels();

                                // Each text field whose StringUtil.getString value is empty is
                                // shown as "N/A". Otherwise the raw JSON string is stored.
                                if (StringUtil.getString(jsonObject.getString("costcenter")).equals(""))
                                    profileModels.setCostcent("N/A");
                                else
                                    profileModels.setCostcent(jsonObject.getString("costcenter"));


                                if (StringUtil.getString(jsonObject.getString("sara_employee_code")).equals(""))
                                    profileModels.setsara_employee_code("N/A");
                                else
                                    profileModels.setsara_employee_code(jsonObject.getString("sara_employee_code"));

                                if (StringUtil.getString(jsonObject.getString("old_employee_code")).equals(""))
                                    profileModels.setold_employee_code("N/A");
                                else
                                    profileModels.setold_employee_code(jsonObject.getString("old_employee_code"));
                                if (StringUtil.getString(jsonObject.getString("department_name")).equals(""))
                                    profileModels.setDepartment("N/A");
                                else
                                    profileModels.setDepartment(jsonObject.getString("department_name"));

                                if (StringUtil.getString(jsonObject.getString("designation_name")).equals(""))
                                    profileModels.setDesignation("N/A");
                                else
                                    profileModels.setDesignation(jsonObject.getString("designation_name"));

                                // An empty status becomes 0. Otherwise getInt parses it, and a
                                // non-numeric value throws JSONException, which the catch below
                                // handles.
                                if (StringUtil.getString(jsonObject.getString("status")).equals(""))
                                    profileModels.setStatus(0);
                                else
                                    profileModels.setStatus(jsonObject.getInt("status"));
                                profileList.add(profileModels);
                            }
                            // Notified once after the whole array is read, not once per row.
                            allocationAdapter.notifyDataSetChanged();
                        }
                        // Runs after both the empty and the filled branch. Then the list's alpha
                        // is animated to 1.
                        progressDialog.dismiss();
                        allocationRecycler.animate().alpha(1);
                    } else {
                        // Any status other than "success" only shows a toast and dismisses the
                        // dialog; the visibility of the views is left unchanged.
                        Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    allocationAdapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley sends connection failures, timeouts and HTTP error statuses here, and
                // each of them shows the no-internet layout in place of the list and the empty
                // view.
                Log.e("error", "onResponse: " + error.getMessage());
                noInternetLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                allocationRecycler.setVisibility(View.GONE);
                progressDialog.dismiss();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();

                params.put("Authorization", "Bearer " + authToken);
                Log.e("TAG", "getParams: " + params.keySet());

                return params;
            }
        };

        // The request runs when the shared queue takes it, and its listeners run later, after
        // onViewCreated has returned.
        NetworkRequestCallBack.RecordSyncQueue.add(request);
    }

    /**
     * Must run before getAllocationData, because the callbacks use the recycler, adapter and
     * layouts found here.
     */
    private void inItView(View view) {
        closeButton = view.findViewById(R.id.btn_cross);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For hr screens this goes back through the activity. Otherwise it removes
                // whatever fragment is currently in R.id.frame.
                if (isHr) {
                    getActivity().onBackPressed();
                } else {
                    getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.frame)).commit();
                }


            }
        });

        allocationRecycler = view.findViewById(R.id.recyclerallocation);
        allocationRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Every row is drawn with the allocation_list layout from profileList.
        allocationAdapter = new ProfileAdapter2(getActivity(), profileList, R.layout.allocation_list);
        allocationRecycler.setAdapter(allocationAdapter);

        messageText = view.findViewById(R.id.message);
        emptyLayout = view.findViewById(R.id.emptyallocation);
        closeButton = view.findViewById(R.id.btn_cross);

        noInternetLayout = view.findViewById(R.id.nointernet);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the views are looked up in onViewCreated
        // through inItView.
        return inflater.inflate(R.layout.allocation_fragment, container, false);
    }

    /**
     * Called by CloseActionMode when its action mode ends, whether by its close item or by
     * finish(). It closes the screen the same way the close button does and also clears
     * NewDashBoard.frag.
     */
    @Override
    public void onDestroyActionMode() {
        if (isHr) {
            getActivity().onBackPressed();
        } else {
            getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.frame)).commit();

        }
        NewDashBoard.frag = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        database = MyApplication.getmDatabase();
        authToken = database.getAuthToken();

        // The dialog is shown before the request is queued, so every callback path has a dialog to
        // dismiss.
        progressDialog = new ProgressDialogloader();
        progressDialog.show(getFragmentManager(), "");

        // The fragment needs arguments: a null bundle makes the getInt call below throw.
        Bundle bundle = getArguments();
        companyId = bundle.getInt("company_id", 0);
        userId = bundle.getInt("user_id", database.getUserId());
        isHr = bundle.getBoolean("hr");

        // Views are wired before the request is queued.
        inItView(view);
        getAllocationData();

    }
}
