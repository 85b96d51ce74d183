/*
 * Fetches this month's birthdays from the server, turns each JSON row into a CompanyList card and
 * pages through the cards in a ViewPager. onViewCreated reads the auth token and creates the
 * progress dialog before inItView runs. inItView builds the date formats, the pager and its
 * adapter, and then sends the request. The adapter is built on companyList, the same list the
 * success callback clears and refills, so new rows appear only through notifyDataSetChanged. Rows
 * whose day and month match today are flagged visible, and the rest are flagged gone.
 */
package com.rensatra.android.sara.birthday.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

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
import com.rensatra.android.sara.birthday.viewpager.CardPagerAdapter;
import com.rensatra.android.sara.hr.constant.Constant;
import com.rensatra.android.sara.hr.model.CompanyList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpcominfBirthdayFragment extends Fragment {
    private CardPagerAdapter mCardAdapter;
    private ViewPager mViewPager;
    Database database;
    String authToken;
    /**
     * Given to CardPagerAdapter at construction and empty until a response arrives; only the
     * network callback changes it, and the adapter is notified after each change.
     */
    List<CompanyList> companyList = new ArrayList<>();


    ImageButton nextButton;

    ProgressDialogloader progressDialog;
    String currentMonth;
    Calendar calendar;
    /**
     * Indexed by the zero-based Calendar.MONTH value, so index 0 gives January and index 11 gives
     * December.
     */
    String[] monthNames = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};
    /**
     * apiDateFormat parses the server's timestamps, and dayMonthFormat reduces them to the same
     * "dd MMM" text as todayDate, so the two can be compared as strings.
     */
    SimpleDateFormat apiDateFormat, dayMonthFormat;

    String todayDate;

    private void inItView(View view) {
        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        dayMonthFormat = new SimpleDateFormat("dd MMM");

        try {

            calendar = Calendar.getInstance();
            SimpleDateFormat s = new SimpleDateFormat("dd MMM");
            // Holds day and month only, with no year, so a birthday matches whatever year the
            // person was born in.
            todayDate = s.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("todayDate", "inItView: " + todayDate);
        // Calendar.MONTH is zero-based: in March it is 2, which gives "March" here and 3 in the
        // request URL below.
        int month = calendar.get(Calendar.MONTH);
        currentMonth = monthNames[month];
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);

        mCardAdapter = new CardPagerAdapter(getActivity(), companyList, R.layout.birthday_list);
        mViewPager.setAdapter(mCardAdapter);
        getActivity().setTitle("Birthday");
        mViewPager.setPageTransformer(true, new ZoomOutSlideTransformer());

        nextButton = view.findViewById(R.id.img_next);
        // Moves one page forward with the smooth-scroll animation, counting from the page now
        // shown.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TokenAutoComplete", "onClick: " + mViewPager.getCurrentItem());
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }
        });


        try {


            // The dialog was created in onViewCreated before this method ran; both callbacks
            // dismiss it.
            progressDialog.show(getFragmentManager(), "");

            NetworkRequestCallBack networkRequestCallBack = new NetworkRequestCallBack();
            // Asks only for the current month, sent as a one-based number (month + 1). The outer
            // catch covers exceptions thrown while starting the request, not those raised later
            // inside the callbacks.
            networkRequestCallBack.customRequest(getActivity(), Constant.fetchUpcomingBirthday + (month + 1) + "&key=val", Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {

                @Override
                public void onError(VolleyError error) {
                    progressDialog.dismiss();
                    // A null networkResponse means no HTTP response came back, so the no-internet
                    // dialog is shown; a server error response only closes the progress dialog.
                    if (error.networkResponse == null) {
                        MyApplication.noInternetDialog(getActivity());
                    }
                }

                @Override
                public void onSuccess(String result) {

                    Log.e("TokenAutoComplete", "onSuccess: " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Any status other than "success" leaves the earlier list untouched,
                        // though the finally block still refreshes the pager.
                        if (jsonObject.getString("status").equals("success")) {
                            // The list is cleared only after a success status, so a JSONException
                            // on a later row, such as a missing key, leaves only the rows added
                            // before it.
                            companyList.clear();
                            JSONArray jsonArray = jsonObject.getJSONArray("birthdayList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject currentEmployee = jsonArray.getJSONObject(i);
                                CompanyList company = new CompanyList();
                                company.setDisplay_name(currentEmployee.getString("display_name"));
                                company.setCompany_name(currentEmployee.getString("company_name"));
                                company.setLogin_id(currentEmployee.getString("login_id"));
                                company.setLogin_email(currentEmployee.getString("login_email"));
                                company.setGender(currentEmployee.getString("gender"));

                                // dob is expected as "yyyy-MM-dd'T'HH:mm:ss.SSS". For example,
                                // "1990-03-05T00:00:00.000" becomes "05 Mar". A ParseException
                                // ends the whole loop, and the cards built so far are then
                                // shown.
                                Date date = apiDateFormat.parse(currentEmployee.getString("dob"));
                                String currentDate = dayMonthFormat.format(date);

                                // Plain string equality of the two "dd MMM" texts, so "05 Mar"
                                // matches on 05 Mar of any year.
                                if (todayDate.equals(currentDate)) {
                                    company.setVisiblity(View.VISIBLE);
                                } else {

                                    company.setVisiblity(View.GONE);
                                }
                                // The displayed date takes the current year, not the birth year,
                                // so "05 Mar" is shown followed by this year.
                                company.setDob(currentDate + " " + calendar.get(Calendar.YEAR));
                                company.setDepartment_name(currentEmployee.getString("department_name"));
                                company.setDesignation_name(currentEmployee.getString("designation_name"));
                                company.setImage_uri(currentEmployee.getString("avatar"));
                                // getString returns the text "null" for a JSON null, so these
                                // checks run before getLong; when the key is absent, no version is
                                // set.
                                if (currentEmployee.has("avatar_version")
                                        && currentEmployee.getString("avatar_version") != null
                                        && !currentEmployee.getString("avatar_version").equals("null"))
                                    company.setAvtarVersion(currentEmployee.getLong("avatar_version"));
                                companyList.add(company);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } finally {
                        // The adapter, the pager and the dialog are updated once the response
                        // has been handled.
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
        return inflater.inflate(R.layout.fragment_upcoming_birthday, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        database = MyApplication.getmDatabase();
        authToken = database.getAuthToken();
        progressDialog = new ProgressDialogloader();
        inItView(view);
    }
}
