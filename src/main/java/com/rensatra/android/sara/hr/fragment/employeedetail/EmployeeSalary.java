/*
 * Fetches the latest salary record for one company and position and fills a payslip screen with
 * it. onViewCreated shows a progress dialog, reads the database token and the arguments, and then
 * calls initView. initView binds the views and sends a GET to fetchLastSalary through
 * NetworkRequestCallBack. The success callback takes amounts from paidInfo and employee details
 * from info, falls back to "0" and "N/A", and dismisses the dialog in a finally block. As an
 * action-mode finish listener, it either goes back or removes itself, depending on the hr flag.
 */
package com.rensatra.android.sara.hr.fragment.employeedetail;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.CustomWidgets.utils.ProgressDialogloader;
import com.rensatra.android.sara.DashBoard.NewDashBoard;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.fragment.employeedetail.profile.CloseActionMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the payslip views and the ids taken from the arguments.
 */
public class EmployeeSalary extends Fragment implements CloseActionMode.ActionModeFinishListener {
    /**
     * Each paidInfo entry is compared with these. is_payment equal to 1 fills earnings, and id 12,
     * 24 or 15 fills gross, deduction or net.
     */
    int defaultPayId = 1;
    int basicPayId = 12;
    int deductionPayId = 24;
    int netPayId = 15;

    TextView yearText,monthText,dateText,nameText,designationText,departmentText;
    TextView grossSalaryText,presentDaysText,totalDaysText,earningsText,deductionText,netAmountText;
    TextView accountNoText,locationText;
    RelativeLayout emptyDetailLayout,parentLayout,noInternetLayout;
    Database database;
    String authToken;
    /**
     * Boxed flag from the hr argument (false when absent); it chooses the path taken in
     * onDestroyActionMode.
     */
    Boolean isHr;
    ProgressDialogloader progressDialog;
    int companyId,companyPositionId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.salary,container,false);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressDialog=new ProgressDialogloader();
        // Shown before the request is sent; the success callback's finally block or onError
        // dismisses it.
        progressDialog.show(getFragmentManager(),"");
        database= MyApplication.getmDatabase();
        authToken=database.getAuthToken();
        Bundle bundle=getArguments();
        companyId=bundle.getInt("company_id",0);
        // Keys match the bundle built by EmployeeDetailFragment for this screen; both default to 0
        // when absent.
        companyPositionId=bundle.getInt("companyposition_id",0);
        isHr   = bundle.getBoolean("hr");
        initView(view);

    }

    private void initView(final View v) {
        yearText=v.findViewById(R.id.year);
        locationText=v.findViewById(R.id.loc);
        grossSalaryText=v.findViewById(R.id.grosssalary);
        earningsText=v.findViewById(R.id.earn);
        monthText=v.findViewById(R.id.month);
        presentDaysText=v.findViewById(R.id.pday);
        totalDaysText=v.findViewById(R.id.mday);
        deductionText=v.findViewById(R.id.deduction);
        netAmountText=v.findViewById(R.id.netamount);
        nameText=v.findViewById(R.id.name);
        dateText=v.findViewById(R.id.date);
        departmentText=v.findViewById(R.id.department);
        designationText=v.findViewById(R.id.designation);
        accountNoText=v.findViewById(R.id.accountno);
        emptyDetailLayout=v.findViewById(R.id.emptydetail);
        parentLayout=v.findViewById(R.id.parent);
        noInternetLayout=v.findViewById(R.id.nointernet);


        NetworkRequestCallBack networkRequestCallBack=new NetworkRequestCallBack();
        // Ids go in as query parameters, e.g. companyId 5 and companyPositionId 7 give
        // ...fetchLastSalary?company_id=5&usercompanyposition_id=7.
        networkRequestCallBack.customRequest(getActivity(), Constant.ERP_API_URL + "fetchLastSalary?company_id="+companyId+"&usercompanyposition_id="+companyPositionId, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("ContentValues", "onSuccess: sure" );
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // An error status shows the empty-detail layout but does not stop parsing. If
                    // paidInfo or info is then missing, getJSONArray throws and the catch below
                    // handles it.
                    if(jsonObject.getString("status").equals("error"))
                    {
                        emptyDetailLayout.setVisibility(View.VISIBLE);
                        parentLayout.setVisibility(View.GONE);
                    }
                    JSONArray paySlip= jsonObject.getJSONArray("paidInfo");
                    JSONArray userData= jsonObject.getJSONArray("info");
                    if(paySlip.length()==0 && userData.length()==0)
                    {

                    }




                    // Each of the four values stays null when no entry matches it, and a later
                    // match for the same id overwrites an earlier one.
                    if(paySlip.length()>0)
                    {String gross=null,deduction=null;
                        String paid=null,netamount=null;
                        for(int i=0;i<paySlip.length();i++)
                        {
                            JSONObject jsonObject1=paySlip.getJSONObject(i);
                            Log.e("ContentValues", "onSuccess: visibl;e" );

                            int id=jsonObject1.getInt("id");
                            // Checked apart from the id chain, so one entry can fill two values,
                            // e.g. {id: 12, is_payment: 1, paidsalary: "5000"} sets both paid and
                            // gross to "5000".
                            if(jsonObject1.getInt("is_payment")==defaultPayId)
                             paid=jsonObject1.getString("paidsalary");

                            // An else-if chain, so an entry's id fills at most one of gross,
                            // deduction and net.
                            if(id==basicPayId)
                                gross=jsonObject1.getString("paidsalary");
                            else if(id==deductionPayId)
                                deduction=jsonObject1.getString("paidsalary");
                            else if(id==netPayId)
                                netamount=jsonObject1.getString("paidsalary");



                        }
                        earningsText.setText(paid);
                        grossSalaryText.setText(gross);
                        deductionText.setText(deduction);
                        netAmountText.setText(netamount);
                    }
                    else
                    {
                        // With no paid entries, all four amounts show "0".
                        deductionText.setText("0");
                        netAmountText.setText("0");
                        earningsText.setText("0");
                        grossSalaryText.setText("0");
                    }
                    if(userData.length()>0)
                    {
                        String name=null,acoutno=null,total_days=null,present_days=null,doj=null,departmentname=null,designationname=null,costcenter=null,year=null,month=null;

                        // Every entry overwrites the same variables, so only the last entry in
                        // info is displayed.
                        for(int i=0;i<userData.length();i++){
                            JSONObject jsonObjecth=userData.getJSONObject(i);
                            acoutno=jsonObjecth.getString("accountNo");
                            total_days=jsonObjecth.getString("total_days");
                            name=jsonObjecth.getString("display_name");
                            present_days=jsonObjecth.getString("total_presentdays");
                            doj=jsonObjecth.getString("doj");
                            departmentname=jsonObjecth.getString("department_name");
                            designationname=jsonObjecth.getString("designation_name");
                            costcenter=jsonObjecth.getString("costcenter");
                            year=jsonObjecth.getString("attendance_year");
                            // Read as a 0-based month index, which monthName turns into a name.
                            int monthid = jsonObjecth.getInt("attendance_month");
                            month = monthName(monthid);



                        }
                        accountNoText.setText(acoutno);
                        totalDaysText.setText(total_days);
                        presentDaysText.setText(present_days);
                        nameText.setText(name);
                        departmentText.setText(departmentname);
                        designationText.setText(designationname);
                        locationText.setText(costcenter);
                        yearText.setText(year);
                        monthText.setText(month);
                        String date1=doj;
                        // doj must match this pattern, with milliseconds; it is shown as
                        // day-month-year. Parsing uses the default locale and time zone.
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                        Date date = null;
                        try
                        {
                            // A doj that does not match throws ParseException, which is swallowed,
                            // so dateText keeps its layout text.
                            date = inputFormat.parse(date1);

                            SimpleDateFormat outputFormat1=new SimpleDateFormat("dd-MM-yyyy");

                            String outputDatet= outputFormat1.format(date);
                            dateText.setText(outputDatet);
                        }
                        catch (ParseException e)
                        {
                        }
                        // Runs only when info has entries; the no-data branch below does not
                        // animate the parent.
                        v.findViewById(R.id.parent).animate().alpha(1.0f);
                    }
                    else
                    {
                        // With no info entries, every detail field shows "N/A".
                        accountNoText.setText("N/A");
                        totalDaysText.setText("N/A");
                        presentDaysText.setText("N/A");
                        nameText.setText("N/A");
                        departmentText.setText("N/A");
                        designationText.setText("N/A");
                        locationText.setText("N/A");
                        dateText.setText("N/A");
                        yearText.setText("N/A");
                        monthText.setText("N/A");
                    }

                } catch (JSONException e) {
                    // A malformed response is only logged, so views keep whatever was set before
                    // the exception.
                    e.printStackTrace();
                }
                finally {
                    // Runs after both a full parse and a JSONException, so the dialog does not
                    // stay up.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // Any Volley failure shows the no-internet layout and hides the content and empty
                // layouts.
                noInternetLayout.setVisibility(View.VISIBLE);
                parentLayout.setVisibility(View.GONE);
                emptyDetailLayout.setVisibility(View.GONE);
                progressDialog.dismiss();
            }
        });




    }


    @Override
    public void onDestroyActionMode() {
        // Unboxes isHr; in the HR flow the back press pops this screen off the stack that
        // EmployeeDetailFragment pushed.
        if(isHr) {
            getActivity().onBackPressed();
        }
        else
        {
            // Otherwise the fragment in R.id.frame is removed directly.
            getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.frame)).commit();

        }
        // Reset after either path.
        NewDashBoard.frag=false;

    }

    /**
     * Maps a 0-based month index to its English name, e.g. 0 gives "January" and 11 gives
     * "December". Any value outside 0 to 11 returns null.
     */
    public String monthName(int keyIntegerArg){
        String key=null;
        Log.e("ContentValues", "Attendance: "+keyIntegerArg );

        switch (keyIntegerArg)
        {
            case 0:
                key = "January";
                break;
            case 1:
                key = "February";
                break;
            case 2:
                key = "March";
                break;
            case 3:
                key = "April";
                break;
            case 4:
                key = "May";
                break;
            case 5:
                key = "June";
                break;
            case 6:
                key = "July";
                break;
            case 7:
                key = "August";
                break;
            case 8:
                key = "September";
                break;
            case 9:
                key = "October";
                break;
            case 10:
                key = "November";
                break;
            case 11:
                key = "December";
                break;
        }
        return key;
    }
}
