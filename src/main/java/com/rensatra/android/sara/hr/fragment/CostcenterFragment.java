/*
 * Fetches one company's cost centers each time the screen resumes and lists them in a
 * RecyclerView. initView, called from onViewCreated before onResume, builds the adapter over
 * costCenters and sets the title and subtitle from the arguments. onResume clears the list and
 * requests the cost centers, appending the "id" argument to the URL. It turns each element of the
 * response's "user_id" array into a CompanyList, showing "N/A" for absent optional fields. Network
 * errors and "error" statuses leave the list empty.
 */
package com.rensatra.android.sara.hr.fragment;

import androidx.fragment.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rensatra.android.sara.CustomWidgets.utils.ProgressDialogloader;
import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.adapter.CostCenterAdapter;
import com.rensatra.android.sara.hr.constant.Constant;
import com.rensatra.android.sara.hr.model.CompanyList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the cost centers of one company, whose id comes from the "id" argument.
 */
public class CostcenterFragment extends Fragment {

    RecyclerView recyclerView;
    CostCenterAdapter adapter;
    TextViewRegularSophiaFont subtitleView;
    /**
     * The list the adapter is built over; onResume clears it and the response listener fills it.
     */
    List<CompanyList> costCenters = new ArrayList<>();
    ProgressDialogloader progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_costcenter, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing on every resume keeps rows from being duplicated when the user comes back to
        // this screen.
        costCenters.clear();
        adapter.notifyDataSetChanged();

        // getInt falls back to 0 when there is no "id" argument, but getArguments itself must be
        // non-null, so this fragment needs arguments set when it is created.
        int id = getArguments().getInt("id", 0);

        // The company id goes directly after the base constant, followed by the device SSID
        // parameter.
        String url = Constant.companyCostCenter + id + "&SSID=" + MyApplication.getAndroid_id();


        StringRequest myReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("costresponmce", "onResponse: " + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // An "error" status is only logged, and the list stays as cleared in
                            // onResume.
                            if (jsonObject.getString("status").equals("error")) {

                                Log.e("error", "onResponse: ERROR");

                            } else if (jsonObject.getString("status").equals("success")) {
                                // The cost center objects come under the "user_id" key of the
                                // response.
                                JSONArray costCenterArray = jsonObject.getJSONArray("user_id");

                                for (int i = 0; i < costCenterArray.length(); i++) {
                                    JSONObject costCenterJson = costCenterArray.getJSONObject(i);
                                    CompanyList costcenter = new CompanyList();


                                    // "name" is read without a null check, so a JSON null here
                                    // shows as the text "null" rather than "N/A".
                                    costcenter.setName(costCenterJson.getString("name"));

                                    // org.json getString turns a JSON null into the text "null",
                                    // so server nulls, and the literal string "null", display as
                                    // "N/A". A missing key throws instead and ends the loop. Rows
                                    // already added stay, and the catch notifies the adapter.
                                    if(costCenterJson.getString("costcenter_type").equals("null"))
                                    {
                                        costcenter.setType("N/A");
                                    }else {
                                        costcenter.setType(costCenterJson.getString("costcenter_type"));
                                    }
                                    if(costCenterJson.getString("country_name").equals("null"))
                                    {
                                        costcenter.setCountry_name("N/A");
                                    }else {
                                        costcenter.setCountry_name(costCenterJson.getString("country_name"));
                                    }
                                    if(costCenterJson.getString("state_name").equals("null"))
                                    {
                                        costcenter.setState_name("N/A");
                                    }else {
                                        costcenter.setState_name(costCenterJson.getString("state_name"));
                                    }
                                    if(costCenterJson.getString("city_name").equals("null"))
                                    {
                                        costcenter.setCity_name("N/A");
                                    }else {
                                        costcenter.setCity_name(costCenterJson.getString("city_name"));
                                    }
                                    if(costCenterJson.getString("location").equals("null"))
                                    {
                                        costcenter.setLocation("N/A");
                                    }else {
                                        costcenter.setLocation(costCenterJson.getString("location"));
                                    }

                                    // getInt throws on a missing key or a value that cannot be
                                    // read as a number; the catch then shows whatever rows were
                                    // added before.
                                    costcenter.setId(costCenterJson.getInt("id"));



                                    costCenters.add(costcenter);
                                }

                                // The success path refreshes the adapter, and so does the catch below.
                                adapter.notifyDataSetChanged();


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Notifying here makes the rows parsed before the failure visible.
                            adapter.notifyDataSetChanged();
                        }


                    }
                }, new Response.ErrorListener() {

            // Network errors are ignored, so the screen stays empty with no message.
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        }) {


            // Every request carries the shared auth token as its Authorization header.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", Constant.authToken);
                Log.e("TAG", "getParams: " + params.keySet());
                return params;
            }

        };
        NetworkRequestCallBack.RecordSyncQueue.add(myReq);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {

        progressDialog=new ProgressDialogloader();

        recyclerView = view.findViewById(R.id.costRecyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The row layout is passed to the adapter, which builds each cost center row from it.
        adapter = new CostCenterAdapter(CostcenterFragment.this, costCenters, R.layout.costcenter_list);
        recyclerView.setAdapter(adapter);

        subtitleView = view.findViewById(R.id.costcenterSubtitle);

        Bundle bundle = getArguments();
        // The caller passes the company name as "title" and "Cost Center" as "subtitle".
        getActivity().setTitle(bundle.getString("title"));
        subtitleView.setText(bundle.getString("subtitle"));
    }
}
