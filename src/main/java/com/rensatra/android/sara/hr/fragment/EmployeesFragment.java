/*
 * Lists employees in a RecyclerView, loads them from the server each time the fragment resumes,
 * and filters them by the search box. The arguments choose the query: listUrl maps "path" and "id"
 * to one of four URLs, and "title" and "subtitle" set the headings. Row listeners are set as rows
 * attach. Tapping a row fetches that employee's position record and replaces the HR container with
 * EmployeeDetailFragment; tapping its ping icon opens MapActivity. The employees list is shared
 * with EmployeeAdapter, and both a load and each keystroke go through the adapter's filter, whose
 * visible rows are read back from adapter.companyLists.
 */
package com.rensatra.android.sara.hr.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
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
import com.rensatra.android.sara.SaraUtils.StringUtil;
import com.rensatra.android.sara.hr.Map.MapActivity;
import com.rensatra.android.sara.hr.adapter.EmployeeAdapter;
import com.rensatra.android.sara.hr.constant.Constant;
import com.rensatra.android.sara.hr.fragment.employeedetail.EmployeeDetailFragment;
import com.rensatra.android.sara.hr.model.CompanyList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Employees of every division, of one division, department or designation (the "path" argument
 * says which, "id" names it), filtered by name as the user types. A row opens the employee's
 * detail menu; its location icon opens the employee's location track.
 */
public class EmployeesFragment extends Fragment {
    RecyclerView recyclerView;
    /**
     * Built on employees as its full list; companyLists is the list currently on screen, and the
     * row listeners index into it.
     */
    EmployeeAdapter adapter;
    TextViewRegularSophiaFont subtitleView;
    EditText searchText;
    /**
     * Full result of the last load; onResume refills it in place, so the adapter keeps the same
     * list object.
     */
    List<CompanyList> employees = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_employees, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.employeeRecyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new EmployeeAdapter(this, employees);
        recyclerView.setAdapter(adapter);
        // Listeners are set each time a row view is attached, so recycled views get handlers that
        // find their current position at click time instead of keeping one fixed at bind time.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View row) {
                // The position is looked up in adapter.companyLists, so after filtering a tap
                // picks the employee shown in that row, not the one at that index in employees.
                row.setOnClickListener(v -> openEmployee(adapter.companyLists.get(recyclerView.getChildAdapterPosition(row))));
                row.findViewById(R.id.pingIcon).setOnClickListener(v -> openLocation(adapter.companyLists.get(recyclerView.getChildAdapterPosition(row))));
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View row) {
            }
        });
        subtitleView = view.findViewById(R.id.employeeSubtitle);
        searchText = view.findViewById(R.id.edt_search);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters the adapter only; the employees list itself is left
                // unchanged.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        Bundle bundle = getArguments();
        // The fragment must be created with arguments, because listUrl and onResume read the same
        // bundle. Without a "subtitle" the heading reads Employees, and the activity title changes
        // only when a "title" is passed.
        subtitleView.setText(bundle.getString("subtitle", "Employees"));
        if (bundle.getString("title") != null) {
            getActivity().setTitle(bundle.getString("title"));
        }
    }

    /**
     * The URL follows the screen that opened this list: all divisions of the root company, one
     * division, one department or one designation.
     */
    private String listUrl() {
        Bundle bundle = getArguments();
        // Example: with path equal to Constant.Departmentfragment and id 12 the result is
        // fullCompanyEmployee + "department_id=12", and onResume then appends "&SSID=" and the
        // device id.
        int id = bundle.getInt("id", 0);
        String path = bundle.getString("path", "");
        if (path.equals(Constant.employeesfragment)) {
            // For this path the id is appended straight to companyEmployee, with no parameter
            // name.
            return Constant.companyEmployee + id;
        } else if (path.equals(Constant.Departmentfragment)) {
            return Constant.fullCompanyEmployee + "department_id=" + id;
        } else if (path.equals(Constant.designationFragment)) {
            return Constant.fullCompanyEmployee + "designation_id=" + id;
        }
        // Any other path, including a missing one, lists the whole root company taken from the
        // local database, and id is ignored.
        return Constant.fullCompanyEmployee + "root_company=" + MyApplication.getmDatabase().getRootCompany();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume: cleared first, and the adapter is pointed back at the full list.
        employees.clear();
        adapter.companyLists = employees;
        // Notified right away so the list shows empty while the request is pending.
        adapter.notifyDataSetChanged();
        // Volley delivers the response on the main thread, so employees and the adapter are
        // changed there without locking.
        StringRequest request = new StringRequest(Request.Method.GET, listUrl() + "&SSID=" + MyApplication.getAndroid_id(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A status other than success leaves the list empty. A missing field
                            // throws JSONException, which ends the loop and skips the filter call,
                            // so the employees added so far are not shown.
                            if (jsonObject.getString("status").equals("success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("employees");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    CompanyList employee = new CompanyList();
                                    employee.setCompanyPositionId(object.getInt("usercompanyposition_id"));
                                    employee.setDisplay_name(object.getString("display_name"));
                                    employee.setDepartment_name(object.getString("department_name"));
                                    employee.setDesignation_name(object.getString("designation_name"));
                                    employee.setCompany_name(object.getString("company_name"));
                                    employee.setImage(object.getString("avatar"));
                                    employee.setAvtarVersion(object.getLong("avatar_version"));
                                    // A null login_id is stored as an empty string; openLocation
                                    // checks it with StringUtil.checkString before opening the
                                    // map.
                                    employee.setLogin_id(object.isNull("login_id") ? "" : object.getString("login_id"));
                                    employees.add(employee);
                                }
                                // Any text already typed filters the fresh list.
                                adapter.getFilter().filter(searchText.getText());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("HttpClient", "error: " + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // Every list request sends the shared Constant.authToken as its Authorization
                // header.
                params.put("Authorization", Constant.authToken);
                return params;
            }
        };
        // Sent through the shared RecordSyncQueue instead of customRequest, which is why the
        // headers are set on the request here.
        NetworkRequestCallBack.RecordSyncQueue.add(request);
    }

    /**
     * Fetches the employee's position (user, company, avatar) and opens the detail menu with it.
     */
    private void openEmployee(CompanyList employee) {
        new NetworkRequestCallBack().customRequest(getActivity(), Constant.employeeInfoAllAndroid + employee.getCompanyPositionId(), Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The isAdded check covers a reply that arrives after the fragment has left
                    // its activity, when getActivity would return null and the transaction below
                    // would fail.
                    if (!jsonObject.getString("status").equals("success") || !isAdded()) {
                        return;
                    }
                    JSONObject info = jsonObject.getJSONObject("employeeInfo");
                    // The detail fragment gets its ids and avatar from this reply, not from the
                    // list row.
                    Bundle bundle = new Bundle();
                    bundle.putInt("user_id", info.getInt("user_id"));
                    bundle.putInt("companyPositionId", info.getInt("usercompanyposition_id"));
                    bundle.putInt("company_id", info.getInt("company_id"));
                    bundle.putString("avatar", info.getString("avatar"));
                    bundle.putLong("avtarVersion", info.getLong("avatar_version"));
                    Fragment fragment = new EmployeeDetailFragment();
                    fragment.setArguments(bundle);
                    // addToBackStack lets Back return to this list, whose onResume then loads it
                    // again.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.HrfragmentChangLayout, fragment).addToBackStack(null).commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * Only employees with a login have a location track.
     */
    private void openLocation(CompanyList employee) {
        // Tapping the icon of an employee without a login does nothing.
        if (!StringUtil.checkString(employee.getLogin_id())) {
            return;
        }
        Intent intent = new Intent(getActivity(), MapActivity.class);
        intent.putExtra("name", employee.getDisplay_name());
        intent.putExtra("login_id", employee.getLogin_id());
        startActivity(intent);
    }
}
