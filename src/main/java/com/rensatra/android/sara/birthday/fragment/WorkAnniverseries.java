/*
 * Loads the work anniversary list from the server and shows each employee as a card in a
 * ViewPager, with the same zoom-out page transition as the birthday tab. onViewCreated reads the
 * auth token, creates the progress dialog, runs inItView to build the pager and start the request,
 * and then sets the activity title. The success callback rebuilds companyList, which
 * WorkAnniverseriesAdapter reads, and flags rows whose joining day and month match today. For
 * those rows it also works out how many whole years have passed since the joining date.
 */
package com.rensatra.android.sara.birthday.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.rensatra.android.sara.CustomWidgets.utils.ProgressDialogloader;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.birthday.animation.ZoomOutSlideTransformer;
import com.rensatra.android.sara.birthday.viewpager.WorkAnniverseriesAdapter;
import com.rensatra.android.sara.hr.constant.Constant;
import com.rensatra.android.sara.hr.model.CompanyList;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkAnniverseries extends Fragment {
    private WorkAnniverseriesAdapter mCardAdapter;
    private ViewPager mViewPager;
    Database database;
    String authToken;
    /**
     * Reassigned for every row in the loop, so once the callback ends it holds the last row read.
     */
    JSONObject currentEmployee;
    String dateParts[];
    /**
     * The list WorkAnniverseriesAdapter is built on; the callback clears and refills it and then
     * notifies the adapter.
     */
    List<CompanyList> companyList = new ArrayList<>();
    ProgressDialogloader progressDialog;

    String currentMonth;
    Calendar calendar;
    String[] monthNames = {"January", "February", "March", "April", "May", "Jun",
            "July", "August", "September", "October", "November", "December"};
    SimpleDateFormat apiDateFormat, dayMonthFormat;

    String todayDate;

    private void inItView(View view) {
        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        dayMonthFormat = new SimpleDateFormat("dd MMM");
        // month is read from this first Calendar; calendar is then replaced by a new instance that
        // is used for todayDate and the displayed year.
        calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        currentMonth = monthNames[month];

        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);

        mCardAdapter = new WorkAnniverseriesAdapter(getActivity(), companyList);
        mViewPager.setAdapter(mCardAdapter);


        try {

            calendar = Calendar.getInstance();
            SimpleDateFormat s = new SimpleDateFormat("dd MMM");
            // Day and month only, for example "10 Jun", so a joining date matches on its
            // anniversary in any year.
            todayDate = s.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mViewPager.setPageTransformer(true, new ZoomOutSlideTransformer());


        Date d = new Date();
        dateParts = DateFormat.getDateTimeInstance().format(d).split("-");

        // The outer try covers only failures while showing the dialog and starting the request;
        // exceptions inside the callbacks are handled in onSuccess.
        try {


            progressDialog.show(getFragmentManager(), "");

            NetworkRequestCallBack networkRequestCallBack = new NetworkRequestCallBack();
            // Unlike the birthday request, this URL carries no month number.
            networkRequestCallBack.customRequest(getActivity(), Constant.fetchWorkAnniversaryEmployee + "?key=val", Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {

                @Override
                public void onError(VolleyError error) {
                    // As in the birthday fragment, only a missing network response brings up the
                    // no-internet dialog.
                    progressDialog.dismiss();
                    if (error.networkResponse == null) {
                        MyApplication.noInternetDialog(getActivity());
                    }
                }

                @Override
                public void onSuccess(String result) {
                    Log.e("responcegfgggggg", "onResponse: " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // An "error" status is logged and the list stays as it was.
                        if (jsonObject.getString("status").equals("error")) {
                            Log.e("error", "onResponse: ERROR");
                        } else if (jsonObject.getString("status").equals("success")) {
                            // Reached only for "success"; a status that is neither "success" nor
                            // "error" matches no branch and also leaves the list as it was.
                            companyList.clear();
                            JSONArray jsonArray = jsonObject.getJSONArray("workAnniversaryList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                currentEmployee = jsonArray.getJSONObject(i);
                                CompanyList company = new CompanyList();
                                company.setDisplay_name(currentEmployee.getString("display_name"));
                                company.setCompany_name(currentEmployee.getString("company_name"));
                                company.setLogin_id(currentEmployee.getString("login_id"));
                                company.setLogin_email(currentEmployee.getString("login_email"));
                                company.setDepartment_name(currentEmployee.getString("department_name"));
                                company.setDesignation_name(currentEmployee.getString("designation_name"));
                                company.setWork_image_uri(currentEmployee.getString("avatar"));
                                company.setGender(currentEmployee.getString("gender"));
                                // A JSON null reads back from getString as the text "null", so the
                                // version is read with getLong only when a real value is present.
                                if (currentEmployee.has("avatar_version")
                                        && currentEmployee.getString("avatar_version") != null
                                        && !currentEmployee.getString("avatar_version").equals("null"))
                                    company.setAvtarVersion(currentEmployee.getLong("avatar_version"));

                                // doj uses the same "yyyy-MM-dd'T'HH:mm:ss.SSS" pattern as dob. A
                                // ParseException ends the loop with the rows read so far.
                                Date date = apiDateFormat.parse(currentEmployee.getString("doj"));
                                String currentDate = dayMonthFormat.format(date);

                                // Both sides are "dd MMM" text, so the match ignores the joining
                                // year.
                                if (todayDate.equals(currentDate)) {
                                    company.setVisiblity(View.VISIBLE);

                                    Date resultdate = new Date();

                                    // Formatting now with apiDateFormat and parsing it back gives
                                    // the current instant to the millisecond, read in the same
                                    // time zone as the parsed doj.
                                    String formatedDate = apiDateFormat.format(resultdate);
                                    Date todaysDateTime = apiDateFormat.parse(formatedDate);
                                    // The gap in milliseconds between the joining timestamp and
                                    // now, taken as an absolute value.
                                    long diff = Math.abs(date.getTime() - todaysDateTime.getTime());
                                    // Dividing by 86,400,000 ms per day truncates to whole days;
                                    // the round trip through a string turns that long into an int.
                                    int diffDay = Integer.parseInt(Long.toString(diff / (24 * 60 * 60 * 1000)));

                                    // completed years since joining, from the day difference
                                    int year = Math.abs(diffDay / 365);
                                    Log.e("ContentValues", "onResponse: "+year );
                                    // Dividing by 365 ignores leap days: ten years is 3652 or 3653
                                    // days, and either number divided by 365 gives 10.
                                    company.setTotalAiv(year);

                                } else {
                                    company.setVisiblity(View.GONE);
                                }
                                // Same display rule as for birthdays: day and month from doj,
                                // followed by the current year.
                                company.setDob(currentDate + " " + calendar.get(Calendar.YEAR));
                                companyList.add(company);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } finally {
                        // Whatever the status or parse result, the adapter, the pager and the
                        // dialog are updated, as in UpcominfBirthdayFragment.
                        mCardAdapter.notifyDataSetChanged();
                        mViewPager.invalidate();
                        progressDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.work_anniverseries, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        database = MyApplication.getmDatabase();
        authToken = database.getAuthToken();
        progressDialog = new ProgressDialogloader();
        inItView(view);
        // Set after inItView here, while the birthday fragment sets its title inside inItView;
        // either way the hosting activity's title changes each time this view is created.
        getActivity().setTitle("Work Anniversary");
    }
}
