/*
 * Fetches per-division figures from the endpoint under Constant.ERP_API_URL and shows them as a
 * pie chart with a legend of short labels. onCreate styles the chart, shows a progress dialog and
 * sends a GET request. onSuccess checks the response status and copies two JSON arrays into the
 * shortLabels and values fields, then calls addDataSet. addDataSet turns those fields into
 * entries, colours and legend settings, so the fields must be filled before it runs.
 */
package com.rensatra.android.sara.DashBoard;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.rensatra.android.sara.ChatRoom.utils.AndroidUtilities;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.CustomWidgets.utils.ProgressDialogloader;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.R;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DivisionPie extends AppCompatActivity {
    private static String TAG = "MainACtivity";
    PieChart pieChart;
    /**
     * Filled in onSuccess before addDataSet runs; both hold one item per division, in the same
     * order.
     */
    String []shortLabels ;
    Integer[]values;
    ProgressDialogloader progressDialog;
    /**
     * addDataSet appends to these lists and never clears them, so each call adds to whatever
     * earlier calls left.
     */
    final ArrayList<Entry> entries = new ArrayList<>();
    final ArrayList<String> legendLabels = new ArrayList<>();

    private void addDataSet() {
        // add data
        for (int i = 0; i < values.length; i++) {
            // The Integer is unboxed and widened to the entry's float value; the second argument
            // is the slice index that matches legendLabels[i].
            entries.add(new Entry(values[i], i));
        }

        for (int i = 0; i < shortLabels.length; i++) {
            legendLabels.add(shortLabels[i]);
        }

        PieDataSet dataset = new PieDataSet(entries,"");
        dataset.setSliceSpace(2);
        dataset.setValueTextSize(14);
        dataset.setDrawValues(true);
        // Eleven colours are set, and MPAndroidChart reuses the list from the start when there are
        // more slices, so a twelfth division takes the first colour again.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.parseColor("#144d85"));
        colors.add(Color.parseColor("#17599b"));
        colors.add(Color.parseColor("#1963ab"));
        colors.add(Color.parseColor("#1b66b1"));
        colors.add(Color.parseColor("#1e73c8"));
        colors.add(Color.parseColor("#2180de"));
        colors.add(Color.parseColor("#378ce1"));
        colors.add(Color.CYAN);
        colors.add(Color.RED);
        colors.add(Color.GRAY);
        colors.add(Color.GREEN);

        dataset.setColors(colors);
        ChartData<PieDataSet> data = new PieData(legendLabels, dataset);
        data.setValueTextColor(Color.WHITE);
        // ChartData.setValueTextSize applies to every data set it holds, so this replaces the size
        // 14 set on the data set above with AndroidUtilities.dp(4).
        data.setValueTextSize(AndroidUtilities.dp(4));
        Legend legend = pieChart.getLegend();
        legend.setFormSize(AndroidUtilities.dp(6));
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        legend.setXEntrySpace(7);
        legend.setYEntrySpace(5);
        legend.setTextSize(14);
        legend.setWordWrapEnabled(true);
        legend.isWordWrapEnabled();


        pieChart.setData(data);
        pieChart.invalidate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.division_toolbar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.statistics_toolbar);
        progressDialog =new ProgressDialogloader();
        progressDialog.show(getSupportFragmentManager(), "");
        setTitle("Division");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pieChart = (PieChart) findViewById(R.id.pie_chart);
        pieChart.setRotationEnabled(true);
        pieChart.setHoleRadius(50f);
        pieChart.setCenterTextColor(Color.BLUE);
        pieChart.setCenterText("Division");
        pieChart.setCenterTextSize(28);
        // With percent values on, slices show their share of the total rather than raw numbers.
        // Example: values 30 and 10 appear as 75% and 25%.
        pieChart.setUsePercentValues(true);
        pieChart.setTransparentCircleAlpha(0);
        pieChart.setDescription("Employees According to Division" +"            ");
        pieChart.setDescriptionTextSize(24f);
        pieChart.getLegend().setWordWrapEnabled(true);
        pieChart.setDescriptionTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        pieChart.setDescriptionColor(Color.BLACK);



        // The chart gets data only when onSuccess runs, so until a callback arrives it stays empty
        // under the dialog.
        new NetworkRequestCallBack().customRequest(this, Constant.ERP_API_URL+"fetchGraphData?key=value", Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(DivisionPie.this, "error", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(String response)  {

                Log.e(TAG, "onSuccess:graph " +response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A status other than "success" skips drawing without a toast, while a missing
                    // status key throws JSONException and shows the error toast.
                    if (jsonObject.getString("status").equals("success")) {
                        // Loop through the array elements

                        int length = jsonObject.getJSONArray("datasetsData").length();

                        // initialize arrays with different size according to json length
                        shortLabels = new String[length];
                        // The arrays are sized from datasetsData, so a shorter short_labels array
                        // throws JSONException at get(i) and addDataSet is never reached.
                        values = new Integer[length];

                        for (int i = 0; i < length; i++) {
                            // The casts need "short_labels" items to be JSON strings and
                            // "datasetsData" items to be whole numbers within int range. A value
                            // such as 3.5 or "3" throws ClassCastException, caught with JSONException.
                            shortLabels[i] = (String) jsonObject.getJSONArray("short_labels").get(i);
                            values[i] = (Integer) jsonObject.getJSONArray("datasetsData").get(i);
                        }

                        // Called only after both arrays are fully filled, since addDataSet reads
                        // every element.
                        addDataSet();
                    }
                } catch (JSONException | ClassCastException e) {
                    e.printStackTrace();
                    Toast.makeText(DivisionPie.this, "error", Toast.LENGTH_SHORT).show();
                }
                // Reached on success, on a non-success status and on parse failure, so the dialog
                // closes in each of those cases.
                if (progressDialog.isShowing())progressDialog.dismiss();
            }
        });

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, the up arrow included, finishes the activity.
        finish();
        return true;
    }
}
