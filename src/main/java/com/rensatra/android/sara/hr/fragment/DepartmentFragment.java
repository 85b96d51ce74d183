/*
 * Lists a company's departments, numbered from 1, and reloads them from the server each time the
 * screen resumes. initView runs from onViewCreated, before onResume, and attaches the adapter over
 * departments. onResume clears that list and requests departments for the "id" argument. When the
 * status is "success" it reads the array under "mesage", adding each department and notifying the
 * adapter of that single insertion. Any other status, a parse failure or a network error leaves
 * only the rows parsed so far.
 */
package com.rensatra.android.sara.hr.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.rensatra.android.sara.hr.adapter.DepartmentAdapter;
import com.rensatra.android.sara.hr.constant.Constant;
import com.rensatra.android.sara.hr.model.CompanyList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentFragment extends Fragment {

    RecyclerView recyclerView;
    DepartmentAdapter adapter;
    TextViewRegularSophiaFont subtitleView;
    /**
     * The list the adapter is built over; it is cleared on each resume and filled one row at a
     * time.
     */
    List<CompanyList> departments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_department, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing and notifying first keeps the rows from an earlier visit from being duplicated
        // or shown while the request is pending.
        departments.clear();
        adapter.notifyDataSetChanged();

        // getInt falls back to 0 when there is no "id" argument; getArguments must still be
        // non-null.
        int id = getArguments().getInt("id", 0);
        Log.e("uuurrl", "onResume: " + id);

        String url = Constant.companyDepartment + id + "&SSID=" + MyApplication.getAndroid_id();


        StringRequest myReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("response", "onResponse: " + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // A response without a "status" key makes getString throw, which the
                            // catch below swallows, leaving the list empty.
                            if (jsonObject.getString("status").equals("success")) {
                                JSONArray departmentArray = jsonObject.getJSONArray("mesage");
                                for (int i = 0; i < departmentArray.length(); i++) {
                                    JSONObject departmentJson = departmentArray.getJSONObject(i);
                                    CompanyList department = new CompanyList();

                                    department.setDepartment_name(departmentJson.getString("department_name"));
                                    department.setDepartment_details(departmentJson.getString("department_details"));
                                    department.setId(departmentJson.getInt("id"));
                                    // The serial number is the 1-based position as text, so the
                                    // third department gets "3".
                                    department.setSerialno("" + (i + 1));

                                    departments.add(department);

                                    // Each row is announced at the new last index; after the first
                                    // add the size is 1, so position 0 is inserted.
                                    adapter.notifyItemInserted(departments.size() - 1);
                                }


                            }


                        } catch (JSONException e) {
                            // Rows added before the failing element stay on screen, because each
                            // one was already announced to the adapter.
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {

            // Network errors are ignored, and the list stays as cleared in onResume.
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        }) {


            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", Constant.authToken);
                Log.e("TAG", "getParams: " + params.keySet());
                return params;
            }

        };
        NetworkRequestCallBack.RecordSyncQueue.add(myReq);
        Log.d("TAG", "sendRequest: " + myReq);

    }

    private void initView(View view) {

        recyclerView = view.findViewById(R.id.departmentRecyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DepartmentAdapter(DepartmentFragment.this, departments);
        recyclerView.setAdapter(adapter);

        subtitleView = view.findViewById(R.id.depSubtitle);

        // The stored "titleEmp" value becomes the activity title, but the argument's "title"
        // replaces it a few lines later.
        String titleEmp = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("titleEmp", "");

        getActivity().setTitle(titleEmp);


        Bundle bundle = getArguments();
        getActivity().setTitle(bundle.getString("title"));
        // The caller passes "Department" as the subtitle and the company name as the title.
        subtitleView.setText(bundle.getString("subtitle"));


    }
}
