/*
 * Shows a grouped bar chart comparing two numeric series per label, fetched from the attendance
 * graph endpoint under Constant.ERP_API_URL. onCreate sets up the toolbar, shows a progress dialog
 * and sends a GET request. The success callback then parses three parallel JSON arrays, builds two
 * coloured data sets and hands them to the chart. Both callbacks dismiss the shared progress
 * dialog, whether the request fails, the chart is filled or the JSON cannot be parsed.
 */
package com.rensatra.android.sara.DashBoard;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.rensatra.android.sara.ChatRoom.utils.AndroidUtilities;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.CustomWidgets.utils.ProgressDialogloader;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Attendance_graph  extends AppCompatActivity {

    /**
     * Shown in onCreate before the request is sent; the callbacks read this field to dismiss it,
     * so it must be assigned before customRequest runs.
     */
    ProgressDialogloader progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_graph_toolbar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.statistics_toolbar);
        progressDialog =new ProgressDialogloader();
        progressDialog.show(getSupportFragmentManager(), "");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Attendance");

        final BarChart chart=(BarChart) findViewById(R.id.bar_chart);
        chart.setDescription("");

        // The chart receives data only inside onSuccess, so until a callback runs the screen shows
        // an empty chart under the dialog.
        new NetworkRequestCallBack().customRequest(this, Constant.ERP_API_URL + "fetchAttendanceGraphData?key=value", Request.Method.GET,
                new NetworkRequestCallBack.VolleyCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        // A failed request leaves the chart empty with no message; only the dialog
                        // closes.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(final String response) {
                        // Chart, Toast and dialog work is handed to AndroidUtilities.runOnUIThread
                        // rather than run directly in the callback.
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<BarEntry> entries = new ArrayList<>();
                                ArrayList<BarEntry> entries1 = new ArrayList<>();
                                ArrayList<String> labels = new ArrayList<String>();

                                Log.e("tag", "onSuccess: " + response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Loop through the array elements
                                    int length = jsonObject.getJSONArray("ds1").length();
                                    // ds1 sets the count, and ds2 and labels are read at the same
                                    // index, so if either is shorter get(i) throws JSONException
                                    // and the toast path runs before setData.
                                    for (int i = 0; i < length; i++) {
                                        // String.valueOf then Float.parseFloat accepts both JSON
                                        // numbers and numeric strings; the second argument is the
                                        // x index tying the bar to labels[i]. Example:
                                        // {"ds1":[5,7],"ds2":[10,10],"labels":["Mon","Tue"]} gives
                                        // attendance bars 5 and 7 beside total bars 10 and 10 over
                                        // Mon and Tue.
                                        entries.add(new BarEntry(Float.parseFloat(String.valueOf(jsonObject.getJSONArray("ds1").get(i))), i));

                                        entries1.add(new BarEntry(Float.parseFloat(String.valueOf(jsonObject.getJSONArray("ds2").get(i))), i));
                                        labels.add(String.valueOf(jsonObject.getJSONArray("labels").get(i)));
                                    }

                                    BarDataSet bardataset = new BarDataSet(entries, "Attendance");
                                    bardataset.setColor(Color.GREEN);
                                    BarDataSet bardataset1 =new BarDataSet(entries1, "Total");
                                    bardataset1.setColor(Color.parseColor("#1963ab"));

                                    ArrayList<BarDataSet> barDataSets = new ArrayList<>();
                                    barDataSets.add(bardataset);
                                    barDataSets.add(bardataset1);

                                    // Both data sets share one labels list, so each label gets a
                                    // green and a blue bar side by side.
                                    BarData data = new BarData(labels, barDataSets);
                                    chart.setData(data); // set the data and list of lables into chart

                                    chart.invalidate(); // refresh

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(Attendance_graph.this, "Unable to load attendance data", Toast.LENGTH_SHORT).show();
                                }
                                // After the try/catch, so the dialog closes both when the chart is
                                // filled and when the JSON parse fails.
                                progressDialog.dismiss();
                            }
                        });

                    }
                });
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow enabled in onCreate, finishes this screen.
        finish();
        return true;
    }
}
