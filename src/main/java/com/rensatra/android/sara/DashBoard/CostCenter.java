/*
 * Fetches cost-centre figures from the endpoint under Constant.ERP_API_URL with type=costcenter
 * and draws them as a single series of brown bars, one per label. onCreate shows a progress dialog
 * and sends a GET request. onSuccess parses two parallel JSON arrays inside a Runnable and fills
 * the chart field. The shared dialog is dismissed on request failure, after drawing and after a
 * parse failure.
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
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class CostCenter extends AppCompatActivity {
/**
 * A field so that the Runnable in onSuccess can fill it after onCreate has returned.
 */
BarChart chart;
    ProgressDialogloader progressDialog;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cost_center);
        Toolbar toolbar = (Toolbar) findViewById(R.id.statistics_toolbar);
        progressDialog =new ProgressDialogloader();
        progressDialog.show(getSupportFragmentManager(), "");
        setSupportActionBar(toolbar);
        setTitle("CostCenter");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         chart = (BarChart) findViewById(R.id.costcenter);


        new NetworkRequestCallBack().customRequest(this, Constant.ERP_API_URL + "fetchTypeWiseGraphData?type=costcenter", Request.Method.GET,
                new NetworkRequestCallBack.VolleyCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        // On failure the chart stays empty and no message is shown; only the
                        // dialog closes.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(final String response) {
                        Log.e("tag", "onSuccess: " + response);
                        // Chart, Toast and dialog updates go through
                        // AndroidUtilities.runOnUIThread instead of running directly in the
                        // callback.
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                    ArrayList<String> labels = new ArrayList<String>();
                                   ArrayList<BarEntry> entries = new ArrayList<>();
                                try {
                                    JSONObject jsonObject = new JSONObject(response);

                                    // Loop through the array elements

                                    int length = jsonObject.getJSONArray("datasetsData").length();

                                    // datasetsData decides the number of bars; a shorter labels
                                    // array makes get(i) throw JSONException, which skips setData
                                    // so nothing is drawn.
                                    for (int i = 0; i < length; i++) {
                                        // Values pass through String.valueOf and Float.parseFloat,
                                        // so both numbers and numeric strings parse. Example:
                                        // {"datasetsData":[120,80],"labels":["A","B"]} gives bars
                                        // of 120 at x 0 and 80 at x 1, labelled A and B.
                                        entries.add(new BarEntry(Float.parseFloat(String.valueOf(jsonObject.getJSONArray("datasetsData").get(i))), i));
                                        labels.add(String.valueOf(jsonObject.getJSONArray("labels").get(i)));

                                    }
                                    BarDataSet bardataset = new BarDataSet(entries, "Companies");
                                    // A one-element colour list gives every bar the same colour.
                                    bardataset.setColors(Collections.singletonList(Color.parseColor("#A0522D")));
                                    BarData data = new BarData(labels, bardataset);
                                    chart.setData(data); // set the data and list of lables into chart
                                    chart.setDescription("");
                                    chart.invalidate(); // refresh
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(CostCenter.this, "Unable to load cost centre data", Toast.LENGTH_SHORT).show();
                                }
                                // After the try/catch, so the dialog closes whether parsing
                                // succeeded or failed.
                                progressDialog.dismiss();
                            }
                        });
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item closes the screen, which is how the toolbar's up arrow takes the user
        // back.
        finish();
        return true;
    }
}
