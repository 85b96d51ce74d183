/*
 * Presents a leave request form where the employee picks a from date and a to date, writes a
 * reason, and chooses a full or half day type. For a half day they can also choose which part of
 * the range it covers, and the form is then posted to the server. onViewCreated wires the views,
 * fetches the current leave balance and builds the date pickers, in that order. The click handler
 * validates the form and turns the radio choices into the codes leaveType and halfDayType. Only
 * then does it call submitApplication, which reads those shared fields when the request builds its
 * body.
 */
package com.rensatra.android.sara.leaveapplication.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rensatra.android.sara.CustomWidgets.utils.ProgressDialogloader;
import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.constant.Constant;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationFragment extends Fragment implements View.OnClickListener {
    TextViewRegularSophiaFont fromDateText, toDateText;
    /**
     * Formats picked dates as yyyy-MM-dd text; both pickers write through it, and that same text
     * is sent as leave_from and leave_to.
     */
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;
    /**
     * Stays null until a from date is set, because it is created inside the from picker's
     * callback.
     */
    private DatePickerDialog toDatePickerDialog;
    EditText reasonEditText;
    Button submitButton, cancelButton;
    TextView leaveTypeLabel;
    Database database;
    /**
     * companyId comes from the local Database in inItView; it is appended to the balance URL and
     * sent as usercompany_id.
     */
    int companyId, currentYear, currentMonth, currentDay;
    String authToken;
    LinearLayout fromCalendarLayout, toCalendarLayout;
    ProgressDialogloader progressDialog;
    TextView leaveBalanceText;
    private RadioGroup radioLeaveGroup, radioLeaveGroupHalfdayType;

    LinearLayout halfDayLayout;
    /**
     * Hold the last checked button of each radio group; onClick maps their labels to codes, so a
     * null radioLeaveType fails validation while a null radioLeave means no half-day part.
     */
    private RadioButton radioLeaveType, radioLeave;
    /**
     * String codes sent in the request body; they are set only in onClick, just before
     * submitApplication reads them.
     */
    String leaveType, halfDayType;

    /**
     * Reads the auth token and company id before anything else, so getLeaveBalance and
     * submitApplication, which use them, must run after this.
     */
    private void inItView(View view) {
        database = MyApplication.getmDatabase();
        authToken = database.getAuthToken();
        companyId = database.getuserCompanyID();

        fromDateText = view.findViewById(R.id.btn_fromcalender);
        toDateText = view.findViewById(R.id.btn_toalender);
        reasonEditText = view.findViewById(R.id.edt_reason);
        leaveTypeLabel = view.findViewById(R.id.textView3);

        submitButton = view.findViewById(R.id.btn_submit);
        cancelButton = view.findViewById(R.id.btn_cancel);

        fromCalendarLayout = view.findViewById(R.id.fromcalender);
        toCalendarLayout = view.findViewById(R.id.toalender);
        leaveBalanceText = view.findViewById(R.id.leave);

        fromCalendarLayout.setOnClickListener(this);
        toCalendarLayout.setOnClickListener(this);

        fromDateText.setOnClickListener(this);
        toDateText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The reason box also routes its clicks to onClick so its cursor can be made visible on
        // tap.
        reasonEditText.setOnClickListener(this);
        reasonEditText.clearFocus();

        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DATE);


        radioLeaveGroup = view.findViewById(R.id.radileveType);
        radioLeaveGroupHalfdayType = view.findViewById(R.id.radioLeave);

        halfDayLayout = view.findViewById(R.id.layout_halfdayType);

        // Tracks the checked leave type by its label text: the Full Day label shows halfDayLayout,
        // while the Half Day label hides it and clears that group's check; any exception is
        // printed and ignored.
        radioLeaveGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedIds) {
                try {
                    radioLeaveType = (RadioButton) view.findViewById(checkedIds);

                    if (radioLeaveType.getText().toString().equals("Full Day")) {
                        halfDayLayout.setVisibility(View.VISIBLE);

                    } else if (radioLeaveType.getText().toString().equals("Half Day")) {
                        halfDayLayout.setVisibility(View.GONE);
                        radioLeaveGroupHalfdayType.clearCheck();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Only records the checked button; its label is read later, when the form is submitted.
        radioLeaveGroupHalfdayType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroupType, @IdRes int checkIdType) {
                try {
                    radioLeave = (RadioButton) view.findViewById(checkIdType);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds only the from picker here, opening on today's date; the to picker is rebuilt every
     * time a from date is chosen.
     */
    private void setDateTimeField() {

        dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar newCalendar = Calendar.getInstance();

        fromDatePickerDialog = new DatePickerDialog(getActivity(), R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // A new from date empties any earlier to date, so a to date chosen against a
                // previous range start cannot remain.
                if (toDateText.getText().toString().length() > 0) {
                    toDateText.setText("");
                }
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based, as Calendar expects, so picking January passes 0 and
                // formats as month 01.
                newDate.set(year, monthOfYear  , dayOfMonth );
                fromDateText.setText(dateFormatter.format(newDate.getTime()));

                toDatePickerDialog = new DatePickerDialog(getActivity(), R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear  , dayOfMonth );
                        toDateText.setText(dateFormatter.format(newDate.getTime()));
                    }

                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DATE));

                // Days before the chosen from date cannot be picked in the to picker.
                toDatePickerDialog.getDatePicker().setMinDate(newDate.getTimeInMillis());
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DATE));
    }

    /**
     * Resets the form after a successful submit; radioLeaveType is set to null, so the next submit
     * fails validation until a type is chosen again.
     */
    private void clear() {
        fromDateText.setText("");
        toDateText.setText("");
        reasonEditText.setText("");
        radioLeaveGroup.clearCheck();
        radioLeaveType = null;
    }

    /**
     * Fetches the balance for this company and shows the balance field of the first entry in the
     * message array; a reply without that shape is printed and leaves the text unchanged.
     */
    private void getLeaveBalance() {
        NetworkRequestCallBack networkRequestCallBack = new NetworkRequestCallBack();
        networkRequestCallBack.customRequest(getActivity(), Constant.employeeAllowedCarryLeaves + companyId
                , Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject responseObject = new JSONObject(result);
                            String yearlyBalance = responseObject.getJSONArray("message").
                                    getJSONObject(0).
                                    getString("balance");

                            leaveBalanceText.setText(yearlyBalance);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // The no-internet dialog appears only when no HTTP response arrived;
                        // replies carrying an error status show nothing.
                        if (error.networkResponse == null)
                            MyApplication.noInternetDialog(getActivity());
                    }
                });
    }

    /**
     * Posts the form as fields, with the device id in the SSID query parameter and a Bearer token
     * header; the progress dialog shown first is dismissed on every reply path.
     */
    private void submitApplication() {

        progressDialog.show(getFragmentManager(), "");
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST
                , Constant.leaverequriment + "?SSID=" + MyApplication.getAndroid_id()
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("TokenAutoComplete", "onResponse: " + response);
                try {
                    // The whole body must be JSON; any other reply falls to the catch, which
                    // dismisses the progress dialog and shows a generic toast.
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a status of exactly success counts; any other status string is shown as
                    // is in a warning dialog.
                    if (jsonObject.getString("status").equals("success")) {
                        showSuccess("", jsonObject.getString("status"));
                        clear();
                    } else {
                        show("", jsonObject.getString("status"));
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Toast.makeText(getActivity(), "Something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including an HTTP error status, is reported to the user as
                // no internet.
                Log.e("TokenAutoComplete", "onErrorResponse: " + error.getMessage());
                Toast.makeText(getActivity(), "No internet connection...", Toast.LENGTH_SHORT).show();
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("usercompany_id", String.valueOf(companyId));
                params.put("leave_from", fromDateText.getText().toString());
                params.put("leave_to", toDateText.getText().toString());
                params.put("reason", reasonEditText.getText().toString());
                params.put("typeOfLeave", leaveType);
                params.put("halfDayType", halfDayType);
                Log.e("TAG", "getParams: " + params);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The token read once in inItView is sent as a Bearer credential on this request.
                params.put("Authorization", "Bearer " + authToken);
                return params;
            }

        };

        // Add the request to the RequestQueue.
        NetworkRequestCallBack.RecordSyncQueue.add(stringRequest);
        Log.d("TAG", "sendRequest: " + stringRequest);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_leave_application, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens; the reason box shows its cursor
        // only after a tap.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Created before any click can reach submitApplication, which shows it.
        progressDialog = new ProgressDialogloader();
        inItView(view);
        // Must follow inItView, which loads companyId and the text view this callback writes to.
        getLeaveBalance();
        setDateTimeField();
    }

    @Override
    public void onClick(View view) {
        // Both the date text and its surrounding layout open the same picker.
        switch (view.getId()) {
            case R.id.btn_fromcalender:
            case R.id.fromcalender:
                fromDatePickerDialog.show();
                break;
            case R.id.btn_toalender:
            case R.id.toalender:
                // This check also keeps toDatePickerDialog from being shown before it exists,
                // since it is built only once a from date has been set.
                if (TextUtils.isEmpty(fromDateText.getText())) {
                    fromDateText.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
                    Toast.makeText(getActivity(), "Please select from date first...", Toast.LENGTH_SHORT).show();
                } else {
                    toDatePickerDialog.show();
                }
                break;
            case R.id.edt_reason:
                reasonEditText.setCursorVisible(true);
                break;
            case R.id.btn_cancel:
                getActivity().finish();
                break;
            case R.id.btn_submit:
                // Every check runs, so all empty fields shake together instead of stopping at the
                // first.
                Boolean isValidate = true;

                if (fromDateText.getText().toString().equals("")) {
                    fromCalendarLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
                    isValidate = false;
                }
                if (toDateText.getText().toString().equals("")) {
                    toCalendarLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
                    isValidate = false;
                }
                if (reasonEditText.getText().toString().equals("")) {
                    reasonEditText.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
                    isValidate = false;
                }
                // Full Day maps to 1 and Half Day to 0; with nothing chosen, the leave type label
                // shakes and the submit is blocked.
                if (radioLeaveType != null) {
                    if (radioLeaveType.getText().toString().equals("Full Day")) {
                        leaveType = "1";
                    } else if (radioLeaveType.getText().toString().equals("Half Day")) {
                        leaveType = "0";
                    }
                } else {
                    leaveTypeLabel.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
                    isValidate = false;
                }
                // From, To and Boath map to 1, 2 and 3, and no selection sends 0; for example,
                // Full Day with To checked sends typeOfLeave 1 and halfDayType 2.
                if (radioLeave != null) {
                    if (radioLeave.getText().toString().equals("From")) {
                        halfDayType = "1";
                        Log.e("TokenAutoComplete", "onClick: "+halfDayType);
                    } else if (radioLeave.getText().toString().equals("To")) {
                        halfDayType = "2";
                        Log.e("TokenAutoComplete", "onClick: "+halfDayType);
                    }else if (radioLeave.getText().toString().equals("Boath")){
                        halfDayType="3";
                        Log.e("TokenAutoComplete", "onClick: "+halfDayType);
                    }
                } else {
                    halfDayType = "0";
                    Log.e("TokenAutoComplete", "onClick: "+halfDayType);
                }


                if (isValidate) {
                    submitApplication();
                }
                break;
        }
    }
    /**
     * Warning dialog used for non-success replies; its confirm button only dismisses it.
     */
    public void show(String title, String hint) {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(hint)
                .setConfirmText("ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dlg) {
                        dlg.dismiss();
                    }
                })
                .show();
    }
    /**
     * Success dialog whose confirm button clears the form again before dismissing.
     */
    public void showSuccess(String title, String hint) {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(title)
                .setContentText(hint)
                .setConfirmText("ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dlg) {
                        clear();
                        dlg.dismiss();
                    }
                })
                .show();
    }
}
