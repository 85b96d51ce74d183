/*
 * Lists the approval heads for the user's company. When the view is created, it sets up a vertical
 * RecyclerView and then requests the heads from the server. The leaves list is the same instance
 * given to the adapter, so the response handler refills it in place and then notifies the adapter
 * to redraw.
 */
package com.rensatra.android.sara.leaveapplication.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.constant.Constant;
import com.rensatra.android.sara.leaveapplication.adapter.LeaveHeadsAdapter;
import com.rensatra.android.sara.leaveapplication.model.leave;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendancePermissionDetailFragment extends Fragment {
    RecyclerView recyclerView;
    Database database;
    LeaveHeadsAdapter leaveHeadsAdapter;
    /**
     * Shared with leaveHeadsAdapter and mutated in place, never replaced, so the adapter always
     * sees the current contents.
     */
    List<leave> leaves = new ArrayList<>();
    String authToken;

    /**
     * Runs before getPermission so that database and the adapter exist when the request is built
     * and its response arrives.
     */
    private void inItView(View view) {
        database = MyApplication.getmDatabase();
        authToken = database.getAuthToken();

        recyclerView = view.findViewById(R.id.leaveRecycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        leaveHeadsAdapter = new LeaveHeadsAdapter(getActivity(), leaves, R.layout.leave_head_list);
        recyclerView.setAdapter(leaveHeadsAdapter);
    }

    private void getPermission() {
        NetworkRequestCallBack networkRequestCallBack = new NetworkRequestCallBack();

        // The company id is appended straight to the URL, with no separator added here.
        networkRequestCallBack.customRequest(getActivity(), Constant.meApprovelHead+database.getuserCompanyID(), Request.Method.GET
                , new NetworkRequestCallBack.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("TokenAutoComplete", "onResponse: " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A status other than success leaves the current list untouched and
                            // shows no message.
                            if (jsonObject.getString("status").equals("success")) {

                                // Cleared before parsing so a repeated load replaces rather than
                                // appends; each element must carry display_name, email, mobile and
                                // avatar, or parsing stops.
                                leaves.clear();
                                JSONArray approvalHeadArray = jsonObject.getJSONArray("rawResults");

                                int approveheadArrayLength = approvalHeadArray.length();
                                for (int i = 0; i < approveheadArrayLength; i++) {
                                    JSONObject approvalHead = approvalHeadArray.getJSONObject(i);

                                    leave leavePermissionObject = new leave();

                                    leavePermissionObject.setName(approvalHead.getString("display_name"));
                                    leavePermissionObject.setEmail(approvalHead.getString("email"));
                                    leavePermissionObject.setMobile(approvalHead.getString("mobile"));
                                    leavePermissionObject.setAvatar(approvalHead.getString("avatar"));


                                    // The version is set only when the key exists and its text is
                                    // neither blank nor the literal null; getLong then parses that
                                    // value, so non-numeric text throws and ends the loop.
                                    if (approvalHead.has("avatar_version")) {
                                        String avatar_version = approvalHead.getString("avatar_version");
                                        if (avatar_version != null && !avatar_version.equals("null") && !avatar_version.trim().equals("")) {
                                            leavePermissionObject.setAvatarVersion(approvalHead.getLong("avatar_version"));
                                        }
                                    }
                                    leaves.add(leavePermissionObject);
                                }
                                leaveHeadsAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            // The list may already hold the entries parsed before the failure, so
                            // the adapter is refreshed to show them.
                            e.printStackTrace();
                            leaveHeadsAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Any failure, including a server error reply, is reported to the user as
                        // no internet.
                        Log.e("TokenAutoComplete", "onErrorResponse: " + error.getMessage());
                        Toast.makeText(getActivity(), "No internet connection...", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_attendance_permission_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run first, since getPermission reads database and the adapter that it sets up.
        inItView(view);
        getPermission();
    }
}
