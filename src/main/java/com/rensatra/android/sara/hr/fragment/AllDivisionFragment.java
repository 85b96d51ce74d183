/*
 * Shows the divisions under the user's root company and sends taps on a division row to its detail
 * screens. onViewCreated clears companyItems and builds the adapter over it. onResume, which runs
 * after that, clears the list again and fetches divisions from the server. It then refills the
 * list from the JSON "companyData" array, with rowState true for the first row only. The adapter
 * reports each click as a row position plus the id of the tapped sub-view. The switch either
 * expands the row or replaces the HrfragmentChangLayout container with a child fragment, passing
 * the company's id and name in a Bundle.
 */
package com.rensatra.android.sara.hr.fragment;

import androidx.fragment.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rensatra.android.sara.CustomWidgets.utils.ProgressDialogloader;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.adapter.Adapter;
import com.rensatra.android.sara.hr.adapter.ClickOnItem;
import com.rensatra.android.sara.hr.constant.Constant;
import com.rensatra.android.sara.hr.model.CompanyList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllDivisionFragment extends Fragment {

    RecyclerView recyclerView;
    Adapter adapter;
    /**
     * Static, so the last tapped company name outlives this fragment instance and can be read from
     * other classes; it is set on every row click, before the switch.
     */
    public static String selectedCompanyName;
    List<CompanyList> companyItems = new ArrayList<>();
    /**
     * These three statics are given fixed label strings on every row click, whatever sub-view was
     * tapped.
     */
    public static String mDepartment;
    public static String mDesignation;
    public static String mEmployee;
    /**
     * Keeps the array from the most recent successful response.
     */
    JSONArray companyDataArray;
    private ActionMode mActionMode;
    ProgressDialogloader progressDialog;
    ImageButton allEmpButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alldivision, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The same fragment instance keeps its fields when it returns from the back stack with a
        // new view, so the list is emptied before a new adapter is built over it.
        companyItems.clear();
        initVIew(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Emptying the list and notifying the adapter before the request keeps rows from a
        // previous visit off screen while the new response is pending.
        companyItems.clear();
        adapter.notifyDataSetChanged();
        // The root company and the device's SSID are appended as query parameters without URL
        // encoding.
        String url = Constant.getAllDivisions + "&root_company=" + MyApplication.getmDatabase().getRootCompany() + "&SSID=" + MyApplication.getAndroid_id();

        // The isAdded check keeps the same dialog from being added a second time when onResume
        // runs while it is still showing.
        if (!progressDialog.isAdded()) {
            progressDialog.show(getFragmentManager(), "");
        }

        // Volley runs the request off the main thread and calls these listeners on the main
        // thread, so they may touch the adapter and the dialog directly.
        StringRequest myReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("responce", "onResponse: " + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // On an "error" status the list keeps the empty state set in onResume,
                            // and only the dialog is dismissed.
                            if (jsonObject.getString("status").equals("error")) {

                                Log.e("error", "onResponse: ERROR");
                                progressDialog.dismiss();

                            } else if (jsonObject.getString("status").equals("success")) {
                                // Clearing again here means that if two responses arrive, for
                                // example after two quick resumes, the later one replaces the rows
                                // instead of being appended to them.
                                companyItems.clear();
                                companyDataArray = jsonObject.getJSONArray("companyData");

                                for (int i = 0; i < companyDataArray.length(); i++) {
                                    JSONObject object = companyDataArray.getJSONObject(i);
                                    CompanyList companyList = new CompanyList();


                                    companyList.setCompany_name(object.getString("company_name"));
                                    companyList.setId(object.getInt("id"));

                                    // For example, with three companies the rowState values come
                                    // out true, false, false.
                                    if (i == 0) {
                                        companyList.setRowState(true);
                                    } else {
                                        companyList.setRowState(false);
                                    }
                                    companyItems.add(companyList);
                                }

                                adapter.notifyDataSetChanged();

                                // The dialog is dismissed here on success. An "error" status, a
                                // JSON parse failure or a network error dismiss it as well.
                                progressDialog.dismiss();


                            }


                        } catch (JSONException e) {
                            // Rows parsed before the failing element stay in companyItems, but
                            // this path does not notify the adapter of them.
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure no rows are loaded, so the list shown stays the one emptied
                // in onResume.
                Log.e("HttpClient", "error: " + error.toString());
                progressDialog.dismiss();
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
        // Adding the request to the queue returns at once; the listeners above run later, when the
        // response or an error arrives.
        NetworkRequestCallBack.RecordSyncQueue.add(myReq);
        Log.d("TAG", "sendRequest: " + myReq);
    }

    private void initVIew(View view) {
        // A new dialog object is made for each view, so onResume always works with the dialog of
        // the current view.
        progressDialog = new ProgressDialogloader();

        recyclerView = view.findViewById(R.id.hrRecyclerview);
        allEmpButton = view.findViewById(R.id.btn_allEmp);

        // The all-employees button opens EmployeesFragment with only a subtitle and the
        // AllDivision path: no company id, no title and no custom animations.
        allEmpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("subtitle", "Employees");
                bundle.putString("path", Constant.AllDivision);
                Fragment fragment = new EmployeesFragment();
                fragment.setArguments(bundle);
                // addToBackStack lets the back button return here; this fragment's view is rebuilt
                // then, which is why onViewCreated clears the list.
                androidx.fragment.app.FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.HrfragmentChangLayout, fragment).addToBackStack(null).commit();

            }
        });


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new Adapter(this, companyItems);
        recyclerView.setAdapter(adapter);


        // The second argument is the resource id of the tapped area inside the row, and it picks
        // the destination in the switch below.
        adapter.setOnClickItem(new ClickOnItem() {
            @Override
            public void onClick(int position, int container) {


                selectedCompanyName = companyItems.get(position).getCompany_name();
                mDepartment = "Designations";
                mDesignation = "Department";
                mEmployee = "Employees";


                switch (container) {

                    // Tapping the name area toggles the row's expansion, and it toggles the row's
                    // selection only while an action mode exists.
                    case R.id.layoutname:
                        adapter.expandView(position);
                        if (mActionMode != null) {
                            onListItemSelect(position);
                        }

                        break;

                    // The Designations and Employees branches add a "path" argument; the
                    // Department, Cost Center and Salary Template branches do not.
                    case R.id.lydesignations:
                        Log.e("ContentValues", "onClick: " + companyItems.get(position).getId());

                        Bundle bundle = new Bundle();
                        bundle.putInt("id", companyItems.get(position).getId());
                        bundle.putString("subtitle", "Designations");
                        bundle.putString("title", companyItems.get(position).getCompany_name());
                        bundle.putString("path", Constant.departdesignationFragment);
                        Fragment fragment = new DesignationFragment();
                        fragment.setArguments(bundle);
                        androidx.fragment.app.FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.animator.enter_from_left, R.animator.exit_to_left,
                                R.animator.enter_from_right, R.animator.exit_to_right);
                        fragmentTransaction.replace(R.id.HrfragmentChangLayout, fragment).addToBackStack(null).commit();


                        break;
                    case R.id.lydepartment:

                        // This reuses the bundle variable declared in the case above, which is
                        // legal because the whole switch body is one scope; it is given a new
                        // Bundle before use.
                        bundle = new Bundle();
                        bundle.putInt("id", companyItems.get(position).getId());
                        bundle.putString("subtitle", "Department");
                        bundle.putString("title", companyItems.get(position).getCompany_name());
                        Fragment fragment1 = new DepartmentFragment();
                        fragment1.setArguments(bundle);
                        androidx.fragment.app.FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction1.setCustomAnimations(R.animator.enter_from_left, R.animator.exit_to_left,
                                R.animator.enter_from_right, R.animator.exit_to_right);
                        fragmentTransaction1.replace(R.id.HrfragmentChangLayout, fragment1).addToBackStack(null).commit();

                        break;
                    case R.id.lyEmployee:
                        bundle = new Bundle();
                        bundle.putInt("id", companyItems.get(position).getId());
                        bundle.putString("subtitle", "Employees");
                        bundle.putString("title", companyItems.get(position).getCompany_name());
                        bundle.putString("path", Constant.employeesfragment);
                        Fragment fragment2 = new EmployeesFragment();
                        fragment2.setArguments(bundle);
                        androidx.fragment.app.FragmentTransaction fragmentTransaction2 = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction2.setCustomAnimations(R.animator.enter_from_left, R.animator.exit_to_left,
                                R.animator.enter_from_right, R.animator.exit_to_right);
                        fragmentTransaction2.replace(R.id.HrfragmentChangLayout, fragment2).addToBackStack(null).commit();

                        break;
                    // The Cost Center and Salary Template branches share costCenterBundle,
                    // fragment4 and fragmentTransaction3, and each assigns them fresh before use.
                    case R.id.lyCostcenter:
                        Bundle costCenterBundle = new Bundle();
                        costCenterBundle.putInt("id", companyItems.get(position).getId());
                        costCenterBundle.putString("subtitle", "Cost Center");
                        costCenterBundle.putString("title", companyItems.get(position).getCompany_name());

                        Fragment fragment4 = new CostcenterFragment();
                        fragment4.setArguments(costCenterBundle);
                        FragmentTransaction fragmentTransaction3 = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction3.setCustomAnimations(R.animator.enter_from_left, R.animator.exit_to_left,
                                R.animator.enter_from_right, R.animator.exit_to_right);
                        fragmentTransaction3.replace(R.id.HrfragmentChangLayout, fragment4).addToBackStack(null).commit();

                        break;
                    // Salary Template opens SalaryTemplatesFragment with the company's id and
                    // name, in the same way as the cost center branch.
                    case R.id.lySalaryTemplates:
                        Log.e("ContentValues", "onClick: clickefsdfsdf");

                        costCenterBundle = new Bundle();
                        costCenterBundle.putInt("id", companyItems.get(position).getId());
                        costCenterBundle.putString("subtitle", "Salary Template");
                        costCenterBundle.putString("title", companyItems.get(position).getCompany_name());

                        fragment4 = new SalaryTemplatesFragment();
                        fragment4.setArguments(costCenterBundle);
                        fragmentTransaction3 = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction3.setCustomAnimations(R.animator.enter_from_left, R.animator.exit_to_left,
                                R.animator.enter_from_right, R.animator.exit_to_right);
                        fragmentTransaction3.setCustomAnimations(R.animator.enter_from_left, R.animator.exit_to_left,
                                R.animator.enter_from_right, R.animator.exit_to_right);
                        fragmentTransaction3.replace(R.id.HrfragmentChangLayout, fragment4).addToBackStack(null).commit();

                        break;
                }


            }


            // Toggles the row's selection in the adapter, finishes the action mode when no rows
            // remain selected, and sets its title to the count, for example "2 selected".
            private void onListItemSelect(int position) {


                adapter.toggleSelection(position);//Toggle the selection

                boolean hasCheckedItems = adapter.getSelectedCount() > 0;//Check if any items are already selected or not


                if (!hasCheckedItems && mActionMode != null) {
                    // there no selected items, finish the actionMode
                    mActionMode.finish();
                }

                if (mActionMode != null)
                    //set action mode title on item selection
                    mActionMode.setTitle(String.valueOf(adapter
                            .getSelectedCount()) + " selected");

            }

        });


    }


}
