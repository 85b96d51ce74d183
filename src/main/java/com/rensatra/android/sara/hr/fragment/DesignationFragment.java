/*
 * Shows a list of designations fetched from a server and opens an employee list for the one
 * tapped. initView builds the list in onViewCreated. Each onResume then clears the shared
 * companyList, picks a request URL from the "path" argument, and queues a Volley GET. The response
 * appends parsed entries to that list and notifies the adapter row by row. Tapping a row replaces
 * the HR container with EmployeesFragment, passing that row's id and a path that names this screen
 * as the origin.
 */
package com.rensatra.android.sara.hr.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.adapter.ClickOnItem;
import com.rensatra.android.sara.hr.adapter.DesignationAdapter;
import com.rensatra.android.sara.hr.constant.Constant;
import com.rensatra.android.sara.hr.model.CompanyList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesignationFragment extends Fragment implements View.OnClickListener {

    RecyclerView designationRecyclerView;
    DesignationAdapter designationAdapter;
    TextViewRegularSophiaFont subtitleView;

    /**
     * The adapter is given this same list instance, so the response handler adds entries here and
     * notifies the adapter rather than replacing the list.
     */
    List<CompanyList> companyList = new ArrayList<>();

    /**
     * Set in onResume from one of two base URLs plus the id argument; the device id parameter is
     * added when the request is built.
     */
    String requestUrl;

    /**
     * Replaces the HR container with a DepartmentFragment and records the transaction on the back
     * stack so Back returns here.
     */
    private void changeFragment() {
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.HrfragmentChangLayout,new DepartmentFragment()).addToBackStack(null).commit();
    }

    /**
     * Runs from onViewCreated, before onResume, which relies on designationAdapter and
     * subtitleView already being set.
     */
    private void initView(View view) {

        designationRecyclerView = view.findViewById(R.id.designationRecyclerview);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        designationRecyclerView.setLayoutManager(mLayoutManager);
        designationAdapter = new DesignationAdapter(this, companyList);
        designationRecyclerView.setAdapter(designationAdapter);

       subtitleView = view.findViewById(R.id.subtitle);

        // The adapter reports the tapped position and the id of the clicked view; only clicks on
        // the LYdesignation view lead anywhere.
        designationAdapter.setOnClickItem(new ClickOnItem() {
            @Override
            public void onClick(int pos, int id) {
                switch (id){
                    case R.id.LYdesignation:
                        Bundle bundle = new Bundle();
                        // pos indexes companyList, so it matches the right row only while the list
                        // holds what the adapter shows.
                        bundle.putInt("id", companyList.get(pos).getId());
                        Log.e("positon", "onClick: "+pos);
                        // This path value tells EmployeesFragment it was opened from the
                        // designation list.
                        bundle.putString("path", Constant.designationFragment);
                        Fragment fragobj = new EmployeesFragment();
                        fragobj.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.HrfragmentChangLayout,fragobj).addToBackStack(null).commit();
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_designation,container,false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing before each fetch keeps entries from an earlier resume from appearing twice
        // once the new response appends them.
        companyList.clear();
        designationAdapter.notifyDataSetChanged();

        Bundle bundle = getArguments();
        // A missing id falls back to 0, which is then appended to the URL unchanged.
        int Empid = bundle.getInt("id",0);
        String path = bundle.getString("path");
        String subtitle = bundle.getString("subtitle");

        // The request URL depends on which screen opened this fragment
        if(path.equals(Constant.departdesignationFragment)){

            // For example, an id of 12 gives featchCompanyDesignation followed by "12".
            requestUrl = Constant.featchCompanyDesignation + Empid;
            getActivity().setTitle(AllDivisionFragment.selectedCompanyName);

            subtitleView.setText(subtitle);

        }
        else if(path.equals(Constant.DepDesignation)){

            requestUrl = Constant.departmentfeatchCompanyDesignation + Empid;
            getActivity().setTitle(AllDivisionFragment.selectedCompanyName);

            subtitleView.setText(subtitle);

        }

        // The device id is appended as an SSID parameter after the id taken from the arguments.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, requestUrl+ "&SSID=" + MyApplication.getAndroid_id(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", "onResponse: " + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // Only the exact strings "ERROR" and "success" are handled; any other
                            // status adds nothing to the list.
                            if (status.equals("ERROR")) {
                                Log.e("error", "onResponse: ERROR");

                            } else if (status.equals("success")) {

                                JSONArray jsonArray = jsonObject.getJSONArray("resultData");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    CompanyList data = new CompanyList();
                                    data.setDesignation_name(jsonObject1.getString("designation_name"));
                                    // Entries carry their id under either "id" or
                                    // "company_designation_id"; when neither key is present, setId
                                    // is not called.
                                    if(jsonObject1.has("id")){
                                        data.setId(jsonObject1.getInt("id"));
                                    }else if(jsonObject1.has("company_designation_id")){
                                        data.setId(jsonObject1.getInt("company_designation_id"));
                                    }
                                    if(jsonObject1.has("designation_details")){
                                        // A JSON null read through getString comes back as the
                                        // text "null", which is shown as "N.A." instead.
                                        data.setDesignation_details("null".equals(jsonObject1.getString("designation_details"))?"N.A.":jsonObject1.getString("designation_details"));

                                    }

                                    // Serial numbers are 1-based positions in the response array,
                                    // so the third entry gets "3".
                                    data.setSerialno(i+1+"");
                                    companyList.add(data);
                                    // The new row is always the last index, so notifying that
                                    // single insertion keeps the adapter in step one row at a
                                    // time.
                                    designationAdapter.notifyItemInserted(companyList.size() - 1);
                                }

                            }

                        } catch (JSONException e) {
                            // A malformed entry stops parsing; rows added before it stay in the
                            // list.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Every request sends the shared auth token as the Authorization header.
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", Constant.authToken);
                Log.e("TAG", "getParams: " + params.keySet());
                return params;
            }
        };
        // Added to a shared Volley queue; the listeners above run on the main thread once the
        // response arrives.
        NetworkRequestCallBack.RecordSyncQueue.add(stringRequest);
        Log.d("TAG", "sendRequest: " + stringRequest);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initialising here, after the layout is inflated, makes the views available by the time
        // onResume runs.
        initView(view);
    }
}
