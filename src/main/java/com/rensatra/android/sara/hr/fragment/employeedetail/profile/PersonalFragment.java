/*
 * Fetches one user's personal record and writes each field into a fixed TextView of
 * fragment_personal through show(). onViewCreated reads "user_id" and "hr", keeps the root view
 * for the callback, and issues the GET. A non-success status or a null userPersonalData hides the
 * detail block and shows the empty view. A network error hides the detail block and shows the
 * no-internet view instead. onDestroyActionMode uses the "hr" flag to decide between going back
 * and removing the fragment in R.id.frame.
 */
package com.rensatra.android.sara.hr.fragment.employeedetail.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Personal details of one user ("user_id"); "hr" tells whether it was opened from HR (Back) or
 * from the dashboard profile (R.id.frame).
 */
public class PersonalFragment extends Fragment implements CloseActionMode.ActionModeFinishListener {
    int userId;
    Boolean hrMode;
    /**
     * parentLayout is the block of detail fields, and it is hidden in both the empty case and the
     * error case.
     */
    View parentLayout, emptyLayout, noInternetLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // A missing "user_id" becomes 0, and the request still goes out with that value.
        userId = bundle.getInt("user_id", 0);
        hrMode = bundle.getBoolean("hr");
        parentLayout = view.findViewById(R.id.personal_parent);
        emptyLayout = view.findViewById(R.id.emptypersonal);
        noInternetLayout = view.findViewById(R.id.nointernet);
        new NetworkRequestCallBack().customRequest(getActivity(), Constant.userPersonalInfo + userId, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // isNull is true both for a missing key and for a JSON null, so either case
                    // takes the empty path without a JSONException.
                    if (!jsonObject.getString("status").equals("success") || jsonObject.isNull("userPersonalData")) {
                        parentLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    JSONObject data = jsonObject.getJSONObject("userPersonalData");
                    // optString returns "" for a missing key, so an absent middle or last name
                    // reaches getDisplayName as an empty string instead of throwing.
                    show(view, R.id.txt_pname, StringUtil.getDisplayName(data.optString("first_name"), data.optString("middle_name"), data.optString("last_name")));
                    // The same applies to every field below: a missing key yields "", and show
                    // turns that into "N/A".
                    show(view, R.id.txt_pgender, data.optString("gender"));
                    show(view, R.id.txt_pdob, data.optString("dob"));
                    show(view, R.id.txt_pblood, data.optString("blood_group"));
                    show(view, R.id.txt_pmarital, data.optString("marital_status"));
                    show(view, R.id.txt_pmobile, data.optString("mobile"));
                    show(view, R.id.txt_pemail, data.optString("personal_email"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                noInternetLayout.setVisibility(View.VISIBLE);
                // Hiding the detail block keeps the field labels from showing empty behind the
                // no-internet view.
                parentLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Empty values show as "N/A", as in the other sections.
     */
    private void show(View view, int id, String value) {
        ((TextView) view.findViewById(id)).setText(StringUtil.getString(value).equals("") ? "N/A" : value);
    }

    @Override
    public void onDestroyActionMode() {
        if (hrMode) {
            getActivity().onBackPressed();
        } else {
            getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.frame)).commit();
        }
        // The shared static flag is cleared whichever way the screen closes.
        NewDashBoard.frag = false;
    }
}
