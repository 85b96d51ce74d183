/*
 * Lists one user's family members in a RecyclerView whose ProfileAdapter2 shares the members list.
 * onViewCreated reads "user_id" and "hr", wires the adapter to that list, and then starts the GET.
 * On success the list is refilled from userFamilyData and the adapter is notified. Because the
 * adapter holds this same list instance, it is changed in place with clear and add and is never
 * reassigned. A network error swaps the list for the no-internet view, and onDestroyActionMode
 * leaves the screen in the same way as the other profile sections.
 */
package com.rensatra.android.sara.hr.fragment.employeedetail.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.rensatra.android.sara.DashBoard.NewDashBoard;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.constant.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Family members of one user ("user_id"): name, relation and mobile; "hr" as in PersonalFragment.
 */
public class FamilyFragment extends Fragment implements CloseActionMode.ActionModeFinishListener {
    int userId;
    Boolean hrMode;
    RecyclerView recyclerView;
    View emptyLayout, noInternetLayout;
    ProfileAdapter2 adapter;
    /**
     * This list is handed to the adapter, so every change must happen on this instance and be
     * followed by notifyDataSetChanged for the rows to update.
     */
    List<ProfileModels> members = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        userId = bundle.getInt("user_id", 0);
        hrMode = bundle.getBoolean("hr");
        recyclerView = view.findViewById(R.id.recyclerfamily);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is created before any data arrives, so the list starts empty until the
        // request answers.
        adapter = new ProfileAdapter2(getActivity(), members, R.layout.family_list);
        recyclerView.setAdapter(adapter);
        emptyLayout = view.findViewById(R.id.emptyfamily);
        noInternetLayout = view.findViewById(R.id.nointernet);
        new NetworkRequestCallBack().customRequest(getActivity(), Constant.userFamilyInfo + userId, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A non-success status returns before touching the list or the empty view, so
                    // both keep their previous state.
                    if (!jsonObject.getString("status").equals("success")) {
                        return;
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("userFamilyData");
                    // Clearing before the loop keeps a repeated success from duplicating members.
                    members.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject member = jsonArray.getJSONObject(i);
                        ProfileModels model = new ProfileModels();
                        // getString throws JSONException for a missing key, which ends the loop
                        // before the adapter is notified at the end of the loop.
                        model.setName(member.getString("name"));
                        model.setRelation_name(member.getString("relation_name"));
                        model.setMobile(member.getString("mobile"));
                        members.add(model);
                    }
                    adapter.notifyDataSetChanged();
                    // The empty view is decided after the refill, from the final size of the list.
                    emptyLayout.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                noInternetLayout.setVisibility(View.VISIBLE);
                // The list is hidden so that rows from earlier cannot show beside the no-internet
                // view.
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroyActionMode() {
        if (hrMode) {
            getActivity().onBackPressed();
        } else {
            // Removes the fragment currently in R.id.frame rather than this instance directly.
            getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.frame)).commit();
        }
        NewDashBoard.frag = false;
    }
}
