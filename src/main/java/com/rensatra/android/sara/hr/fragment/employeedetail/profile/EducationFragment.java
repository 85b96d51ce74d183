/*
 * Loads an employee's education records and lists them, one model per record. onViewCreated reads
 * the auth token and the user_id and hr arguments, shows a loader, binds the views through
 * iniITView and then calls getEducationData, which queues an authorized Volley GET. Its callbacks
 * fill educationList, which the adapter shares, switch between the list, empty and no-internet
 * layouts, and dismiss the loader on every path. onDestroyActionMode closes the screen, going back
 * in HR mode and removing the fragment otherwise.
 */
package com.rensatra.android.sara.hr.fragment.employeedetail.profile;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.rensatra.android.sara.hr.adapter.ClickOnItem;
import com.rensatra.android.sara.hr.constant.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EducationFragment extends Fragment implements CloseActionMode.ActionModeFinishListener {

    Database database;
    String authToken;

    ProgressDialogloader loader;
    RecyclerView recyclerView;
    TextView messageText;
    int userId;
    ProfileAdapter2  adapter;
    RelativeLayout emptyLayout;
    Boolean hrMode;
    RelativeLayout noInternetLayout;

    /**
     * Shared with ProfileAdapter2. It is appended to on success and cleared on a parse error.
     */
    List<ProfileModels> educationList = new ArrayList<>();
    public EducationFragment(){}


    /**
     * Binds the list views. educationList is shared with the adapter, so filling it and notifying
     * refreshes the rows.
     */
    private void iniITView(View view){

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerr);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        messageText = (TextView) view.findViewById(R.id.txt_message);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.emptyeducation);
        noInternetLayout = view.findViewById(R.id.nointernet);
        adapter = new ProfileAdapter2(getActivity(),educationList,R.layout.education_list);
        recyclerView.setAdapter(adapter);
        adapter.setOnClickItem(new ClickOnItem() {
            @Override
            public void onClick(int position, int id) {
                adapter.expandView(position);
            }
        });

    }
    /**
     * Requests education data for userId, with the device's Android id as SSID. The request is
     * handed to NetworkRequestCallBack.RecordSyncQueue rather than sent here. The views and loader
     * must already exist, because every callback uses them.
     */
    public void getEducationData(){
        StringRequest educationRequest = new StringRequest(Request.Method.GET,
                Constant.userAllEducationInfo+
                        +userId+"&SSID="+ MyApplication.getAndroid_id()
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", "onResponse: "+ response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a status of success is read. Any other status just closes the loader
                    // and leaves the list and layouts as they were.
                    if (jsonObject.getString("status").equals("success")) {
                        // Records are read from the userAddressData key. An empty array shows the
                        // empty layout instead of the list.
                        JSONArray jsonArray = jsonObject.getJSONArray("userAddressData");
                        if(jsonArray.length() == 0 ){
                            recyclerView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject educationJson = jsonArray.getJSONObject(i);

                                ProfileModels model = new ProfileModels();
                                // A field whose value, after StringUtil.getString, equals the
                                // empty string is stored as N/A so the row never shows a blank;
                                // otherwise the raw string is kept. A missing key throws
                                // JSONException and ends in the catch.
                                if(StringUtil.getString(educationJson.getString("year")).equals("")){model.setYear("N/A");}else{  model.setYear(educationJson.getString("year"));}
                                if(StringUtil.getString(educationJson.getString("percentage")).equals("")){model.setPercentage("N/A");}else{  model.setPercentage(educationJson.getString("percentage")); }
                                if(StringUtil.getString(educationJson.getString("institute_name")).equals("")){model.setInstitute("N/A");}else{  model.setInstitute(educationJson.getString("institute_name")); }
                                if(StringUtil.getString(educationJson.getString("education_name")).equals("")){model.setEname("N/A");}else{  model.setEname(educationJson.getString("education_name")); }
                                if(StringUtil.getString(educationJson.getString("status")).equals("")){model.setEduStatus("N/A");}else{  model.setEduStatus(educationJson.getString("status")); }
                                if(StringUtil.getString(educationJson.getString("education_stream")).equals("")){model.setStream("N/A");}else{  model.setStream(educationJson.getString("education_stream")); }
                                if(StringUtil.getString(educationJson.getString("grade")).equals("")){model.setGrade("N/A");}else{  model.setGrade(educationJson.getString("grade")); }
                                if(StringUtil.getString(educationJson.getString("cgpa")).equals("")){model.setCgpa("N/A");}else{  model.setCgpa(educationJson.getString("cgpa")); }
                                if(StringUtil.getString(educationJson.getString("division")).equals("")){model.setDivision("N/A");}else{  model.setDivision(educationJson.getString("division")); }
                                if(StringUtil.getString(educationJson.getString("division")).equals("")){model.setDivision("N/A");}else{  model.setDivision(educationJson.getString("division")); }
                                if(StringUtil.getString(educationJson.getString("country_name")).equals("")){model.setCountry("N/A");}else{  model.setCountry(educationJson.getString("country_name")); }
                                if(StringUtil.getString(educationJson.getString("state_name")).equals("")){model.setState("N/A");}else{  model.setState(educationJson.getString("state_name")); }


                                educationList.add(model);
                            }
                            recyclerView.animate().alpha(1f);
                        }
                        // Notified on both the empty and the non-empty branch, so the adapter
                        // matches educationList in either case.
                        adapter.notifyDataSetChanged();
                        loader.dismiss();
                    } else {
                        loader.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a malformed response, any rows added so far are dropped and the empty
                    // layout is shown.
                    educationList.clear();
                    adapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    loader.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", "onErrorResponse: "+ error.getMessage() );
                // A network or server error shows the no-internet layout over both the list and
                // the empty state.
                noInternetLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                loader.dismiss();
            }
        }) {


            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + authToken);
                Log.e("TAG", "getParams: "+ headers.keySet() );
                return headers;
            }
        };

        NetworkRequestCallBack.RecordSyncQueue.add(educationRequest);


    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_education, container, false);
    }

    @Override
    public void onDestroyActionMode() {
        // In HR mode the activity's back handling closes the screen; otherwise the fragment in
        // R.id.frame is removed. NewDashBoard.frag is cleared in both cases.
        if(hrMode){
            getActivity().onBackPressed();
        }else {
            getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.frame)).commit();}
        NewDashBoard.frag = false;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        database = MyApplication.getmDatabase();
        authToken = database.getAuthToken();
        // The loader is shown before the request and dismissed in each response path of
        // getEducationData.
        loader = new ProgressDialogloader();
        loader.show(getFragmentManager(), "");
        Bundle bundle = this.getArguments();
        userId = bundle.getInt("user_id",0);
        hrMode = bundle.getBoolean("hr");
        // iniITView runs before getEducationData so the callbacks find bound views. Data is
        // fetched once per view creation.
        iniITView(view);
        getEducationData();
    }
}
