/*
 * Lists the salary templates for the company whose id comes from the fragment argument "id", in a
 * RecyclerView. initView binds an EmployeeDetailAdapter to the companies list. It then queues a
 * GET request on NetworkRequestCallBack.RecordSyncQueue, with the shared auth token as the
 * Authorization header. The response adds one CompanyList per template and notifies the adapter. A
 * network error or an "error" status leaves the list empty.
 */
package com.rensatra.android.sara.hr.fragment.employeedetail;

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
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.adapter.EmployeeDetailAdapter;
import com.rensatra.android.sara.hr.constant.Constant;
import com.rensatra.android.sara.hr.fragment.AllDivisionFragment;
import com.rensatra.android.sara.hr.model.CompanyList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalaryFragment extends Fragment {

    EmployeeDetailAdapter adapter;
    /**
     * Filled by the response handler. The adapter receives this list in initView and is notified
     * after each fill.
     */
    List<CompanyList> companies = new ArrayList<>();
    RecyclerView recyclerView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_salary, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }


    private void initView(View view) {
        // The title comes from the static company name set in AllDivisionFragment, not from this
        // fragment's arguments.
        getActivity().setTitle(AllDivisionFragment.selectedCompanyName);
        recyclerView = (RecyclerView) view.findViewById(R.id.salaryRecyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter = new EmployeeDetailAdapter(this, companies, R.layout.salary_list);
        recyclerView.setAdapter(adapter);
        // The field outlives the view, so clearing it stops a rebuilt view, for example after back
        // navigation, from showing the previous fetch twice.
        companies.clear();
        // getArguments must not be null. A missing id key falls back to 0, which is still sent.
        int id = getArguments().getInt("id", 0);
        // The id is appended straight after the constant URL, followed by the device's Android id
        // as SSID.
        StringRequest str = new StringRequest(Request.Method.GET, Constant.employeeSalaryTemplateData + id + "&SSID="+ MyApplication.getAndroid_id(), new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Log.e("responcefdfvg", "onResponse: " + result);
                try {
                    JSONObject res = new JSONObject(result);
                    // Only "error" and "success" are handled. Any other status leaves the list
                    // unchanged, and a missing status field ends up in the catch.
                    if(res.getString("status").equals("error")){
                        Log.e("error", "onResponse: ERROR");
                    } else if(res.getString("status").equals("success")) {
                        JSONArray templateArray = res.getJSONArray("message");
                        // An entry missing any field throws. Entries added before it stay in the
                        // list and are shown once the adapter is notified in the catch block.
                        for (int i = 0; i < templateArray.length(); i++) {
                            JSONObject json_data = templateArray.getJSONObject(i);
                            CompanyList companyList = new CompanyList();
                            companyList.setTemplate_name(json_data.getString("template_name"));
                            companyList.setTemplate_detail(json_data.getString("template_details"));
                            companyList.setId(json_data.getInt("id"));
                            // isactive is kept as a string, exactly as received.
                            companyList.setStatus(json_data.getString("isactive"));
                            companies.add(companyList);
                        }
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Uses the static token in the hr Constant class, read at the moment the request
                // builds its headers.
                headers.put("Authorization", Constant.authToken);
                Log.e("TAG", "getParams: " + headers.keySet());
                return headers;
            }
        };
        // Queued on the static RecordSyncQueue in NetworkRequestCallBack rather than on a queue
        // owned by this fragment.
        NetworkRequestCallBack.RecordSyncQueue.add(str);

    }

}
