/*
 * Shows the salary report of the user's company for the current month and lets the user generate
 * that month's salary from a chosen template. onCreate takes the company id from the local
 * Database and the month and year from the clock, wires the spinner and the list to their backing
 * lists, and then starts two independent requests, one for the templates and one for the report.
 * The Generate button sends the chosen template's id with the month and year, shows the server's
 * message, and reloads the report on success. All the lists are changed in place and their
 * adapters notified, because each adapter wraps its list.
 */
package com.rensatra.android.sara.salaryadvice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.constant.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Salary advice of the user's company for the current month (dashboard tile "Reports"): each
 * employee's account and net pay with the total, and the monthly salary generated from one of the
 * company's salary templates.
 */
public class SalaryAdvice extends AppCompatActivity {
    Spinner templateSpinner;
    ListView adviceList;
    TextView totalText;
    /**
     * templateIds and templateNames are parallel lists, where the same index is the same template,
     * and the spinner position indexes both.
     */
    List<Integer> templateIds = new ArrayList<>();
    List<String> templateNames = new ArrayList<>();
    /**
     * Backs rowAdapter; each string is one employee's two-line entry.
     */
    List<String> rows = new ArrayList<>();
    ArrayAdapter<String> templateAdapter, rowAdapter;
    /**
     * month is 1-based and both URLs carry it as is.
     */
    int companyId, month, year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_advice);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        Database database = MyApplication.getmDatabase();
        companyId = database.getEmployeeCompany();
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1: March comes back as 2 and is stored as 3.
        month = calendar.get(Calendar.MONTH) + 1;
        year = calendar.get(Calendar.YEAR);
        // For month 3 the title reads "Salary advice 3-" followed by the four-digit year.
        setTitle("Salary advice " + month + "-" + year);

        templateSpinner = findViewById(R.id.spinner_template);
        templateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, templateNames);
        templateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        templateSpinner.setAdapter(templateAdapter);
        adviceList = findViewById(R.id.list_advice);
        rowAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        adviceList.setAdapter(rowAdapter);
        totalText = findViewById(R.id.txt_total);
        findViewById(R.id.btn_generate).setOnClickListener(v -> generate());

        // The two requests do not depend on each other, and their answers may arrive in either
        // order.
        loadTemplates();
        loadReport();
    }

    private void loadTemplates() {
        new NetworkRequestCallBack().customRequest(this, Constant.employeeCompanySalaryTemplate + companyId, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("message");
                        // Both lists are cleared together so that their indices stay aligned with
                        // the spinner positions.
                        templateIds.clear();
                        templateNames.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            templateIds.add(jsonArray.getJSONObject(i).getInt("id"));
                            templateNames.add(jsonArray.getJSONObject(i).getString("template_name"));
                        }
                        templateAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On failure the spinner stays empty, so Generate then stops at the "Choose a
                // salary template" check.
                Toast.makeText(SalaryAdvice.this, "Unable to load salary templates", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Generates this month's salary from the chosen template; the server refuses a month that is
     * already generated, and its message is shown.
     */
    private void generate() {
        int position = templateSpinner.getSelectedItemPosition();
        // An empty spinner reports -1 (INVALID_POSITION), and the upper bound guards against the
        // lists holding fewer templates than the spinner shows.
        if (position < 0 || position >= templateIds.size()) {
            Toast.makeText(this, "Choose a salary template", Toast.LENGTH_SHORT).show();
            return;
        }
        // The template id is appended directly to the constant and followed by month and year; for
        // example, id 7 in month 3 gives the constant, then "7&month=3&year=" and the year.
        String url = Constant.generateMonthlyCompanySalary + templateIds.get(position) + "&month=" + month + "&year=" + year;
        new NetworkRequestCallBack().customRequest(this, url, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The message is shown whatever the status, so a refusal for an already
                    // generated month reaches the user.
                    Toast.makeText(SalaryAdvice.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    if (jsonObject.getString("status").equals("success")) {
                        // Only a successful generation reloads the report, so the new rows and
                        // total appear without reopening the screen.
                        loadReport();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(SalaryAdvice.this, "Monthly salary could not be generated", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadReport() {
        String url = Constant.getReportSalary + companyId + "&month=" + month + "&year=" + year;
        new NetworkRequestCallBack().customRequest(this, url, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A non-success status keeps the previous rows and total.
                    if (!jsonObject.getString("status").equals("success")) {
                        return;
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("reportData");
                    rows.clear();
                    double total = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject row = jsonArray.getJSONObject(i);
                        // A row reads as the display name, a line break, then the account number,
                        // three spaces and the net salary exactly as the server sent it.
                        rows.add(row.getString("display_name") + "\n" + row.getString("account_no") + "   " + row.getString("net_salary"));
                        // getDouble accepts a number or a numeric string; for example, 1200.5 and
                        // 800 add up to 2000.5, which is shown as "Total: 2000.50".
                        total += row.getDouble("net_salary");
                    }
                    rowAdapter.notifyDataSetChanged();
                    // String.format without a locale uses the device default, so the decimal
                    // separator follows the device's locale.
                    totalText.setText(rows.isEmpty() ? "No salary generated" : "Total: " + String.format("%.2f", total));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The list and total are left as they were when the report fails to load.
                Toast.makeText(SalaryAdvice.this, "Unable to load the salary report", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
