/*
 * Fetches cost-to-company figures from the endpoint under Constant.ERP_API_URL with type=ctc and
 * draws them as one series of green bars, one per label. onCreate shows a progress dialog, sets up
 * the toolbar and sends a GET request. The success callback parses two parallel arrays inside a
 * Runnable and fills the chart field. The dialog is dismissed on request failure, after drawing
 * and after a parse failure.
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

public class CtcGraph extends AppCompatActivity {

    ProgressDialogloader progressDialog;
    /**
     * A field rather than a local so that the Runnable in onSuccess can reach it after onCreate
     * returns.
     */
    BarChart chart;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ctc_toolbar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.ctc_toolbars);
        progressDialog = new ProgressDialogloader();
        progressDialog.show(getSupportFragmentManager(), "");
        setSupportActionBar(toolbar);
        setTitle("CTC");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

         chart = (BarChart) findViewById(R.id.bar_chart);

        new NetworkRequestCallBack().customRequest(this, Constant.ERP_API_URL + "fetchTypeWiseGraphData?type=ctc", Request.Method.GET,
                new NetworkRequestCallBack.VolleyCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        // A network failure leaves the chart empty with no message; only the
                        // dialog closes.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(final String response) {

                        Log.e("tag", "onSuccess:ctc " +response);
                        // Chart, Toast and dialog changes are handed to
                        // AndroidUtilities.runOnUIThread.
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                final ArrayList<BarEntry> entries = new ArrayList<>();
                                ArrayList<String> labels = new ArrayList<String>();

                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // The length of datasetsData sets the bar count; labels is
                                    // read at the same index, so a shorter labels array throws
                                    // JSONException before setData runs.
                                    int length = jsonObject.getJSONArray("datasetsData").length();
                                for (int i = 0; i < length; i++) {
                                        // Float.parseFloat on the string form accepts numbers and
                                        // numeric strings, and a non-numeric item throws
                                        // NumberFormatException, which the catch handles like bad
                                        // JSON. Example: datasetsData [50000, 72000] with labels
                                        // ["Q1","Q2"] gives two bars at x 0 and 1.
                                        entries.add(new BarEntry(Float.parseFloat(String.valueOf(jsonObject.getJSONArray("datasetsData").get(i))), i));

                                        labels.add(String.valueOf(jsonObject.getJSONArray("labels").get(i)));

                                    }
                                    BarDataSet bardataset = new BarDataSet(entries, "Cost to Company");
                                    bardataset.setColor(Color.parseColor("#32CD32"));

                                    // The labels list supplies the x-axis text, matched to each
                                    // entry by its x index.
                                    BarData data = new BarData(labels,  bardataset);
                                    chart.setData(data); // set the data and list of lables into chart

                                    chart.setDescription("");
                                    chart.invalidate(); // refresh

                                } catch (JSONException | NumberFormatException e) {
                                    e.printStackTrace();
                                    Toast.makeText(CtcGraph.this, "Unable to load CTC data", Toast.LENGTH_SHORT).show();
                                }
                                // After the try/catch, so the dialog closes whether parsing
                                // succeeded or not.
                                progressDialog.dismiss();
                            }
                        });
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the up arrow included, finishes this activity.
        finish();
        return true;
    }
}
