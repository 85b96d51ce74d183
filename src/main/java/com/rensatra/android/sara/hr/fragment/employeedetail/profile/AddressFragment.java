/*
 * Fetches one user's addresses with a GET to the address endpoint plus the user id, and inflates
 * one address_list row per entry into a LinearLayout. Each row's line joins only the non-empty
 * parts of the address. onViewCreated reads the user id and the "hr" flag from the arguments,
 * looks up the views and starts the request. The callback later fills those same views. A network
 * error shows the no-internet view, while a non-success status or a JSON error leaves the layout
 * as it was. onDestroyActionMode either goes back or removes the fragment in R.id.frame, and then
 * clears NewDashBoard.frag.
 */
package com.rensatra.android.sara.hr.fragment.employeedetail.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.rensatra.android.sara.DashBoard.NewDashBoard;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.SaraUtils.StringUtil;
import com.rensatra.android.sara.hr.constant.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Addresses of one user ("user_id"), one block per address type; "hr" as in PersonalFragment.
 */
public class AddressFragment extends Fragment implements CloseActionMode.ActionModeFinishListener {
    /**
     * Defaults to 0 when the arguments lack "user_id", and that 0 is still appended to the request
     * URL.
     */
    int userId;
    /**
     * Filled from getBoolean, which returns false for a missing "hr" key, so this box is never
     * null once onViewCreated has run.
     */
    Boolean hrMode;
    LinearLayout parentLayout;
    View emptyLayout, noInternetLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_address, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment needs its arguments set before it is shown; without them this bundle is
        // null and the next line throws.
        Bundle bundle = getArguments();
        userId = bundle.getInt("user_id", 0);
        hrMode = bundle.getBoolean("hr");
        parentLayout = view.findViewById(R.id.address_parent);
        emptyLayout = view.findViewById(R.id.emptyaddress);
        noInternetLayout = view.findViewById(R.id.nointernet);
        new NetworkRequestCallBack().customRequest(getActivity(), Constant.userAddressInfo + userId, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (!jsonObject.getString("status").equals("success")) {
                        return;
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("userAddressData");
                    // Clearing first means a repeated success replaces the rows instead of adding
                    // a second copy.
                    parentLayout.removeAllViews();
                    // The empty state depends only on the array length: zero entries show
                    // emptyaddress and add no rows.
                    emptyLayout.setVisibility(jsonArray.length() == 0 ? View.VISIBLE : View.GONE);
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject address = jsonArray.getJSONObject(i);
                        // Passing parentLayout with attachToRoot false lets the row's layout
                        // params resolve, and the row is added on its own after it is filled.
                        View row = inflater.inflate(R.layout.address_list, parentLayout, false);
                        ((TextView) row.findViewById(R.id.txt_address_type)).setText(address.getString("address_type"));
                        // Only the parts that hold a value, comma separated.
                        StringBuilder line = new StringBuilder();
                        // The order of these keys fixes the order in the line; for example, the
                        // parts "A", "", "C", "", "E" give "A, C, E".
                        for (String key : new String[]{"address", "city_name", "state_name", "country_name", "pincode"}) {
                            String part = StringUtil.getString(address.optString(key));
                            if (!part.equals("")) {
                                // The separator goes only before the second and later non-empty
                                // parts, so the line never starts with a comma or holds two in a
                                // row.
                                line.append(line.length() > 0 ? ", " : "").append(part);
                            }
                        }
                        ((TextView) row.findViewById(R.id.txt_address_line)).setText(line.toString());
                        parentLayout.addView(row);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Only the no-internet view changes here; parentLayout keeps whatever rows it
                // already had.
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDestroyActionMode() {
        if (hrMode) {
            getActivity().onBackPressed();
        } else {
            // The non-hr path removes whichever fragment currently sits in R.id.frame, using the
            // same manager for both the lookup and the transaction.
            getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.frame)).commit();
        }
        // The shared static flag is reset after either path.
        NewDashBoard.frag = false;
    }
}
