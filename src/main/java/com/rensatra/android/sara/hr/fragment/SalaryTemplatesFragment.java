/*
 * Shows the salary templates of one division in a RecyclerView and opens SalaryFragment for the
 * template tapped. The title and subtitle come from the arguments. On each resume the list is
 * cleared and fetched again from employeeCompanySalaryTemplateName with the division id. Each
 * template's id, name and details are kept in CompanyList objects shared with CostCenterAdapter,
 * and the tapped template's id is the only argument passed on.
 */
package com.rensatra.android.sara.hr.fragment;

import androidx.fragment.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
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
import com.rensatra.android.sara.hr.adapter.CostCenterAdapter;
import com.rensatra.android.sara.hr.constant.Constant;
import com.rensatra.android.sara.hr.fragment.employeedetail.SalaryFragment;
import com.rensatra.android.sara.hr.model.CompanyList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Salary templates of one division ("id"); a template opens the employees' salary templates made
 * from it (SalaryFragment).
 */
public class SalaryTemplatesFragment extends Fragment {
    RecyclerView recyclerView;
    CostCenterAdapter adapter;
    TextViewRegularSophiaFont subtitleView;
    /**
     * Shared with the adapter, which draws it with the salary_template_list row layout; it is
     * refilled in place.
     */
    List<CompanyList> templates = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_salary_templates, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.salaryTemplateRecyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CostCenterAdapter(getActivity(), templates, R.layout.salary_template_list);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View row) {
                // Indexes templates directly, since this list has no filter; the position is read
                // at click time so a recycled row picks the template it now shows.
                row.setOnClickListener(v -> openTemplate(templates.get(recyclerView.getChildAdapterPosition(row))));
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View row) {
            }
        });
        subtitleView = view.findViewById(R.id.salaryTemplateSubtitle);
        Bundle bundle = getArguments();
        // Arguments must be present; a missing title or subtitle is passed on as null.
        getActivity().setTitle(bundle.getString("title"));
        subtitleView.setText(bundle.getString("subtitle"));
    }

    private void openTemplate(CompanyList template) {
        Bundle bundle = new Bundle();
        // SalaryFragment receives the template id under the same "id" key that this fragment uses
        // for its division.
        bundle.putInt("id", template.getId());
        androidx.fragment.app.Fragment fragment = new SalaryFragment();
        fragment.setArguments(bundle);
        ((AppCompatActivity) getActivity()).getSupportFragmentManager().beginTransaction()
                .replace(R.id.HrfragmentChangLayout, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared and redrawn before the request, so that coming back from SalaryFragment does not
        // append a second copy of the templates.
        templates.clear();
        adapter.notifyDataSetChanged();
        // Example: id 7 gives the constant followed by "7&SSID=" and the device id.
        String url = Constant.employeeCompanySalaryTemplateName + getArguments().getInt("id", 0) + "&SSID=" + MyApplication.getAndroid_id();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("success")) {
                        // Templates arrive under "message", and each one's template_details is
                        // stored as its template detail.
                        JSONArray jsonArray = jsonObject.getJSONArray("message");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            CompanyList template = new CompanyList();
                            template.setId(object.getInt("id"));
                            template.setTemplate_name(object.getString("template_name"));
                            template.setTemplate_detail(object.getString("template_details"));
                            templates.add(template);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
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
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", Constant.authToken);
                return params;
            }
        };
        // Sent on the shared queue with the Authorization header from getHeaders above.
        NetworkRequestCallBack.RecordSyncQueue.add(request);
    }
}
