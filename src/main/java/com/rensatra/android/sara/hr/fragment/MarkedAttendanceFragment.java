/*
 * Loads the attendance records of one cost centre once, when the view is created, and shows each
 * record as a two-line text row in a ListView. The cost centre comes from the "id" argument. The
 * reply's attendanceData array is turned into strings in the rows list, which the ArrayAdapter
 * displays directly.
 */
package com.rensatra.android.sara.hr.fragment;

import androidx.fragment.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.constant.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Attendance marked at one cost centre ("id"): who, on which day, in and out times.
 */
public class MarkedAttendanceFragment extends Fragment {
    ListView listView;
    TextView emptyText;
    /**
     * Backing list of the adapter; it is always changed in place and followed by
     * notifyDataSetChanged.
     */
    List<String> rows = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_marked_attendance, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.markedList);
        emptyText = view.findViewById(R.id.txt_marked_empty);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        // Arguments are required; a missing "id" sends costcenter_id=0.
        new NetworkRequestCallBack().customRequest(getActivity(), Constant.markUserAttendance + "?costcenter_id=" + getArguments().getInt("id", 0), Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("attendanceData");
                        rows.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Example row: the name on the first line, then the date, two spaces
                            // and "09:00 - N/A" when out_time is null.
                            rows.add(object.getString("display_name") + "\n" + object.getString("attendance_date")
                                    + "  " + object.getString("in_time") + " - " + (object.isNull("out_time") ? "N/A" : object.getString("out_time")));
                        }
                        adapter.notifyDataSetChanged();
                        // The empty message appears only after a successful load with no records;
                        // a reply whose status is not success leaves both the list and the message
                        // as they were.
                        emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The rows are cleared before each parse, so a malformed reply may already
                    // have added some rows; this removes them and tells the user.
                    rows.clear();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(listView.getContext(), "Unable to load marked attendance", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }
}
