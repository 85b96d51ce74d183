/*
 * Lets the user pick a date and, depending on the stored user role, either a company, cost center
 * and shift time or an attendance mode, then opens EntryFragment with those choices as its
 * arguments. Roles 75 and 85 get the selector layout. onCreateView loads all companies, choosing a
 * company loads its cost centers into the shift spinner, and choosing one of those loads shift
 * times as radio rows; submit proceeds only after a shift row is checked. Other roles get a
 * simpler layout where radio buttons set the mode. Every server call goes through the shared
 * Volley queue with a bearer token, and a holiday lookup for the chosen date enables or disables
 * the submit button. The date, ids and mode live in fields shared by the listeners, the response
 * handlers and the submit handlers.
 */
package com.rensatra.android.sara.AttendanceApprovel.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class SelectorFragment extends Fragment
{

    /**
     * Rebuilt on every submit; it is the screen that replaces this one in frame_Attendane.
     */
    EntryFragment entryFragment;
     /**
      * Holds the Check/Approval radios in the non-75/85 layout; it is hidden when the View type is
      * chosen.
      */
     LinearLayout sectionLayout;
     /**
      * Only one of these is found per layout: submitButton in the non-75/85 layout and
      * submitButtonSection in the 75/85 layout. toTalHoliday picks by role, so it touches only the
      * one that was set.
      */
     Button submitButton,submitButtonSection;
     /**
      * Built in setDateTimeField and shown by tapping calendarText.
      */
     private DatePickerDialog datePickerDialog;
     TextViewRegularSophiaFont calendarText;
    /**
     * Created in calendar(), so onDateSet depends on calendar() having run before any date is
     * picked.
     */
    private SimpleDateFormat dateFormatter;
    /**
     * Split a picked date into parts. MM yields 1 to 12, which onDateSet turns back into a
     * zero-based month.
     */
    private SimpleDateFormat yearFormatter,monthFormatter, dayFormat ;
     Spinner companySpinner,shiftSpinner;
     RadioButton checkRadio,approvalRadio;
    Calendar today;
    /**
     * month holds a zero-based Calendar month (0 to 11) for both the default date and a picked
     * date. The holiday query adds 1, while EntryFragment receives it unchanged. year, month and
     * day form the date that submit sends.
     */
    int year,month,day,monthIndex,todayYear,displayMonth,todayDate,dayOfWeek;
    int currentYear,currentMonth,currentDay,defaultFlag;
    /**
     * Mode passed on as "state": 1 Check, 2 Approval, 3 Entry, 4 Update, set from the radio label
     * text. It defaults to 3 for roles 75/85 and to 1 otherwise.
     */
    int attendanceState;
    LinearLayout shiftRow,parentLayout;
    Database database;
    /**
     * shiftNames, shiftIds and costCenterNames are filled together from one response, so the same
     * position in each list refers to the same entry and matches the shift spinner position.
     */
    List<String> shiftNames = new ArrayList<String>();
    ArrayList<Integer> shiftIds = new ArrayList<>();
    List<String> companyNames = new ArrayList<String>();
    List<String> costCenterNames = new ArrayList<>();

    /**
     * Parallel to companyNames by index, matching the company spinner position.
     */
    ArrayList<Integer> companyIds = new ArrayList<>();
    String companyName;
    /**
     * URL prefix; the selected company id and SSID are appended to it to request that company's
     * cost-center list.
     */
    String companyCostCenter = Constant.companyCostCenter;
    /**
     * shiftId stays 0 until a shift-time radio row changes. getShiftTime resets it to 0 when the
     * rows are rebuilt, and the 75/85 submit refuses while it is 0. costCenterId ends up as the
     * costcenter_id of the last row in the shift-time response.
     */
    int shiftTemplateId,shiftId,costCenterId,companyId;
    /**
     * kk:mm parser for shift start and end times from the server; it is created only in inItData.
     */
    SimpleDateFormat timeFormatter;
     String authToken;
    /**
     * Written by both getHours and getAm_Pm. The label uses getAm_Pm's return value, so whatever
     * is left here comes from the last call.
     */
    String amPm = "am";
    TextViewRegularSophiaFont yesText,titleText;
    EditText reasonText;
    Dialog dialog;
    /**
     * Shown as soon as the view is created, and dismissed by a company response or a holiday
     * response.
     */
    ProgressDialogloader progressDialog;
    private RadioGroup radioGropSection;
    private RadioButton radioSection;
    private RadioButton radioType;
    private String costCenter;
    public EditText searchText;


    public SelectorFragment()
    {

    }

    /**
     * Records today's date both as the displayed date and as the selected date, so a submit
     * without any pick sends today. It also creates the formatters that onDateSet uses.
     */
    private void calendar()
    {
        today = Calendar.getInstance();
        todayYear = today.get(Calendar.YEAR);
        monthIndex = today.get(Calendar.MONTH);
        // displayMonth is 1-based for display; monthIndex and currentMonth keep the zero-based
        // value.
        displayMonth = monthIndex + 1;
        todayDate = today.get(Calendar.DAY_OF_MONTH);

        monthFormatter = new SimpleDateFormat("MM");
        yearFormatter = new SimpleDateFormat("yyyy");
        dayFormat = new SimpleDateFormat("dd");
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy");

        currentYear = today.get(Calendar.YEAR);
        currentMonth = today.get(Calendar.MONTH);
        currentDay = today.get(Calendar.DAY_OF_MONTH);
        month = currentMonth;
        year = currentYear;
        day =currentDay;
        dayOfWeek =  today.get(Calendar.DAY_OF_WEEK);
        defaultFlag = 1;

        Log.e("TokenAutoComplete", "onClick: "+dayOfWeek );

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        // The role read from the local database decides the layout, the initial state and which
        // first request runs.
        View rootView;
        database = MyApplication.getmDatabase();
        authToken = database.getAuthToken();
        // Roles 75 and 85 get the selector with company and shift spinners.
        if (database.getUserRole() == 75 || database.getUserRole() == 85)
        {
            rootView = inflater.inflate(R.layout.fragment_selector_roal, container, false);
            progressDialog =new ProgressDialogloader();
            progressDialog.show(getFragmentManager(),"");

            attendanceState = 3;
            // setDateTimeField builds the dialog before calendar() creates the formatters. This
            // works because the formatters are used only when a date is later set.
            setDateTimeField();
            calendar();
            inItData(rootView);
            // Type 1 request that fills the company spinner; the progress dialog stays up until it
            // answers.
            getCompny(Constant.allCompanies + "?SSID=" + MyApplication.getAndroid_id(),1);





        }else
            {
            rootView = inflater.inflate(R.layout.fragment_delector, container, false);
            progressDialog = new ProgressDialogloader();
            progressDialog.show(getFragmentManager(), "");

            attendanceState = 1;
            setDateTimeField();
            calendar();
            inItView(rootView);
            // No shift is chosen on this path, so costCenterId is still 0 here; for role 95,
            // toTalHoliday swaps in the stored cost center id.
            toTalHoliday(costCenterId, year, month, day);
        }

        return rootView;
    }

    /**
     * Wires the 75/85 layout. Radios choose Entry or Update, the company spinner drives the
     * cost-center request, the shift spinner drives the shift-time request, and submit hands the
     * choices to EntryFragment.
     */
    private void inItData(final View rootView)
    {
        parentLayout = (LinearLayout) rootView.findViewById(R.id.layout_parent);
        companySpinner  = rootView.findViewById(R.id.spinner1);
        shiftSpinner   = rootView.findViewById(R.id.spinner2);
        timeFormatter = new SimpleDateFormat("kk:mm");

        calendarText   = (TextViewRegularSophiaFont)rootView.findViewById(R.id.txt_calendar);
        // currentMonth is zero-based, so 1 is added. The text is not zero-padded: day 5 of month
        // index 2 shows as 5-3-year, unlike the dd-MM-yyyy text set after a pick.
        int displayedMonth = currentMonth + 1;
        calendarText.setText(currentDay+"-"+displayedMonth+"-"+currentYear);
        submitButtonSection = (Button)rootView.findViewById(R.id.btn_Submit);
        radioGropSection = rootView.findViewById(R.id.radiSection);

        radioGropSection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
            {
                radioSection = rootView.findViewById(checkedId);
                // The mode is chosen by the button's visible text, so the label must read exactly
                // Entry or Update; any other label leaves attendanceState unchanged.
                if(radioSection.getText().toString().equals("Entry"))
                {
                    attendanceState=3;
                }else if(radioSection.getText().toString().equals("Update"))
                {
                    attendanceState=4;
                }
                Log.e("ggggg", "onCheckedChanged: " + attendanceState );
            }
        });


        calendarText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                datePickerDialog.show();
            }
        });

        companySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                String  item = parent.getItemAtPosition(position).toString();
                Log.e("selected", "onItemSelected: "+String.valueOf(companyIds.get(position)));
                // The position indexes companyNames and companyIds in step, because the adapter
                // was built from companyNames.
                companyName = companyNames.get(position);
                companyId = companyIds.get(position);
                // Type 2 request that replaces the shift spinner's list with this company's cost
                // centers.
                getCompny(companyCostCenter + companyId + "&SSID=" + MyApplication.getAndroid_id(),2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                companySpinner.setPrompt("naughting salected");
            }
        });
        shiftSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {

                Log.e("templatkk", "onItemSelected: "+String.valueOf(shiftIds.get(position)) );
                // shiftIds and costCenterNames share the spinner's positions; the name saved as
                // costCenter goes into the bundle as cost_center.
                shiftTemplateId = shiftIds.get(position);
                costCenter = costCenterNames.get(position);
                // Loads the shift times for this entry and rebuilds the radio rows, which also
                // resets shiftId.
                getShiftTime(Constant.costCenterShift+shiftTemplateId+"&SSID=" + MyApplication.getAndroid_id());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        submitButtonSection.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.e("TokenAutoComplete", "onClick: clickk" );
                // shiftId is set only by a shift-time row's radio, so it is 0 until the user picks
                // a row after the latest shift-time load.
                if(shiftId !=0)
                {

                    submitButtonSection.setEnabled(true);

                    Bundle bundle = new Bundle();
                    // month is zero-based here, as it comes from Calendar.
                    bundle.putInt("month", month);
                    bundle.putInt("year", year);
                    bundle.putInt("day", day);
                    bundle.putInt("state", attendanceState);
                    bundle.putInt("shift",shiftId);
                    bundle.putString("compnyName",companyName);
                    bundle.putString("cost_center",costCenter);

                    entryFragment = new EntryFragment();
                    entryFragment.setArguments(bundle);
                    Log.e("TokenAutoComplete", "onClick: "+bundle );
                    // Replacing with addToBackStack lets Back return to this selector.
                    getFragmentManager().beginTransaction()
                            .replace(R.id.frame_Attendane, entryFragment).addToBackStack(null).commit();
                }else
                    {
                        showCustomDialog("Please select shift time !");
                    }

            }
        });

    }

    /**
     * Wires the layout for roles other than 75/85. A type group shows or hides the section group,
     * the section group sets Check or Approval mode, and submit sends only the date and mode.
     */
    private void inItView(final View rootView)
    {
        RadioGroup radioGroup = rootView.findViewById(R.id.radiType);
        radioGropSection      = rootView.findViewById(R.id.radiSection);
        checkRadio            = rootView.findViewById(R.id.radioCheck);
        approvalRadio         = rootView.findViewById(R.id.radioApproval);
        sectionLayout         = (LinearLayout)rootView.findViewById(R.id.layout_section);
        calendarText          = (TextViewRegularSophiaFont)rootView.findViewById(R.id.txt_calendar);
        int displayedMonth    = currentMonth + 1;
        calendarText.setText(currentDay+"-"+displayedMonth+"-"+currentYear);
        submitButton          = (Button)rootView.findViewById(R.id.btn_submit);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
            {
               radioType = rootView.findViewById(checkedId);

               // Choosing Entry shows the Check/Approval section; choosing View hides it and
               // clears its selection.
               if(radioType.getText().toString().equals("Entry"))
               {
                  sectionLayout.setVisibility(View.VISIBLE);
               }else if(radioType.getText().toString().equals("View"))
               {
                   sectionLayout.setVisibility(View.GONE);
                   radioGropSection.clearCheck();

               }

            }
        });
        radioGropSection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
            {
                radioSection = rootView.findViewById(checkedId);
                // Check maps to 1 and Approval to 2, matched on the label text.
                if(radioSection.getText().toString().equals("Check"))
                {
                    attendanceState=1;
                }else if(radioSection.getText().toString().equals("Approval"))
                {
                    attendanceState=2;
                }
                Log.e("ggggg", "onCheckedChanged: " + attendanceState );
                Log.e("ggggg", "onCheckedChanged: " + String.valueOf(radioSection)  );
            }
        });


        calendarText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                datePickerDialog.show();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // There is no shift check here. The bundle carries only the date and mode, so
                // EntryFragment gets no shift, company or cost center on this path.
                submitButton.setEnabled(true);
                Bundle bundle = new Bundle();
                bundle.putInt("month", month);
                bundle.putInt("year", year);
                bundle.putInt("day", day);
                bundle.putInt("state", attendanceState);
                entryFragment = new EntryFragment();
                entryFragment.setArguments(bundle);
                Log.e("TokenAutoComplete", "onClick: "+bundle );
                getFragmentManager().beginTransaction()
                        .replace(R.id.frame_Attendane, entryFragment).addToBackStack(null).commit();

            }
        });

    }

    /**
     * Asks which attendance types the user's company allows and makes the matching radio visible:
     * type 2 shows Check and type 1 shows Approval. This method only turns radios visible and
     * never hides them, so visibility builds up across calls.
     */
    private void meAlloatedTypeAttendance()
    {
        // The company position from the database goes into the URL as the company id.
        int currentUserCompanyId = database.getUserCompanyPosition();

        StringRequest stringRequest = new StringRequest(Request.Method.GET,Constant.meAlloatedTypeAttendance+currentUserCompanyId+"&SSID="+MyApplication.getAndroid_id(),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        Log.e("response", "onErrorResponse: " + response);
                        JSONObject jsonObject;
                        try
                        {
                            jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").toLowerCase().equals("error"))
                            {
                                Log.e("error", "onResponse: ERROR");
                            } else if (jsonObject.getString("status").toLowerCase().equals("success"))
                            {
                                JSONArray result = jsonObject.getJSONArray("rawResults");
                                shiftNames.clear();
                                for (int i = 0; i < result.length(); i++)
                                {

                                    int type = result.getJSONObject(i).getInt("type");
                                   if(type == 2)
                                   {
                                       checkRadio.setVisibility(View.VISIBLE);
                                   }
                                    if(type == 1)
                                    {
                                        approvalRadio.setVisibility(View.VISIBLE);
                                    }

                                }
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.e("error", "onErrorResponse: " + error);
            }
        })
        {
            // Sends the token read in onCreateView as a bearer Authorization header; the other
            // requests in this class build the same header.
            @Override
            public Map<String, String> getHeaders()
            {

                Map<String, String> params = new HashMap<>();

                params.put("Authorization", "Bearer " + authToken);

                Log.e("TAG", "getParams: " + params.keySet());
                return params;
            }

        };
        // Queued on the shared queue. The response arrives later on the listener, so radio
        // visibility is not updated when this method returns.
        NetworkRequestCallBack.RecordSyncQueue.add(stringRequest);
        Log.d("TAG", "sendRequest: " + stringRequest);
    }

    /**
     * Builds the date dialog opened by calendarText, starting at today. Picking a date updates the
     * shown text and the year, month and day fields. It then reruns the role 95 type lookup
     * through onResume and rechecks holidays for the new date.
     */
    private void setDateTimeField()
    {
        Calendar newCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(getActivity(),R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener()
        {
            public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth)
            {
                Calendar newDate = Calendar.getInstance();
                newDate.set(selectedYear, monthOfYear, dayOfMonth);
                calendarText.setText(dateFormatter.format(newDate.getTime()));
                // Example: a picked third month formats as 03, parses to 3 and is stored as 2
                // after the subtraction, matching Calendar's zero-based month.
                month = Integer.parseInt(monthFormatter.format(newDate.getTime()));
                month = month - 1;
                year  = Integer.parseInt(yearFormatter.format(newDate.getTime()));
                day   = Integer.parseInt(dayFormat.format(newDate.getTime()));
                dayOfWeek =  newDate.get(Calendar.DAY_OF_WEEK);
                Log.e("dayofweekk", "onDateSet: "+dayOfWeek );
                // Calling onResume here reruns its role 95 type lookup.
                onResume();
                // costCenterId is the last value loaded from shift times, or 0 if no shift times
                // were loaded.
                toTalHoliday(costCenterId,year,month,day);

            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        try
        {
            // Caps the picker at the current moment so future dates cannot be chosen; a failure
            // here is only logged.
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Role 95 users get the type lookup each time the fragment resumes. Any exception, such as a
     * database failure, is logged and ignored.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (database.getUserRole() == 95) {
                meAlloatedTypeAttendance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Hides the activity's employee search field while this screen shows; this needs the host
        // activity's layout to contain that view.
        searchText =  (EditText)getActivity().findViewById(R.id.searchEmployee);
        searchText.setVisibility(View.GONE);

    }
    /**
     * Loads the shift times for one cost-center entry and replaces the rows in parentLayout with
     * one radio row per shift, labelled as a 12-hour range. Each row's radio writes that shift's
     * id into shiftId when its checked state changes. After the response, it rechecks holidays
     * using the cost center taken from the rows.
     */
    private void getShiftTime(String url)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        Log.e("response", "onErrorResponse: " + response);
                        // The response may arrive after the fragment has left its activity;
                        // returning here avoids inflating rows without one.
                        if (getActivity() == null)
                        {
                            return;
                        }
                        JSONObject jsonObject;
                        try
                        {
                            jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").toLowerCase().equals("error"))
                            {
                                Log.e("error", "onResponse: ERROR");
                            } else if (jsonObject.getString("status").toLowerCase().equals("success"))
                            {
                                final JSONArray result = jsonObject.getJSONArray("resultData");

                                // Reset so that a shift picked from an earlier list cannot be
                                // submitted along with the new one.
                                shiftId = 0;
                                parentLayout.removeAllViews();
                                int length = result.length();
                                for (int i = 0; i < length; i++)
                                {
                                    Date startDate = null;
                                    Date endDate = null;
                                    // Overwritten for each row, so after the loop it holds the
                                    // last row's costcenter_id, which the holiday check then uses.
                                    costCenterId = result.getJSONObject(i).getInt("costcenter_id");
                                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                                    shiftRow = (LinearLayout) inflater.inflate(R.layout.shift_detail, parentLayout, false);
                                    final RadioButton shiftButton = shiftRow.findViewById(R.id.radio_name);
                                    try
                                    {
                                         startDate = timeFormatter.parse(result.getJSONObject(i).getString("starttime"));
                                         endDate = timeFormatter.parse(result.getJSONObject(i).getString("endtime"));
                                    }catch (ParseException e)
                                    {
                                        e.printStackTrace();
                                    }


                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat parserHour = new SimpleDateFormat("HH");
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat parserMint = new SimpleDateFormat("mm");
                                    // Example: a starttime of 13:05 parses and formats as hour 13
                                    // and minute 5.
                                    int startHour = Integer.parseInt(parserHour.format(startDate));
                                    int startMint = Integer.parseInt(parserMint.format(startDate));
                                    int endHour = Integer.parseInt(parserHour.format(endDate));
                                    int endMint = Integer.parseInt(parserMint.format(endDate));


                                    Log.e("jjjj", "onResponse: "+startHour+startMint );

                                    // Continuing the example: getHours(13) gives 1, getMintute(5)
                                    // gives 05 and getAm_Pm(13) gives PM, so this half of the
                                    // label reads 1:05:PM.
                                    String starthString = String.valueOf(getHours(startHour));
                                    String minString = getMintute(startMint);
                                    String  ampmString = getAm_Pm(startHour);

                                    String endhString = String.valueOf(getHours(endHour));
                                    String endminString = getMintute(endMint);
                                    String  endampmString = getAm_Pm(endHour);
                                    // Final copy of i for the listener, which reads the id from
                                    // result at that index when the radio changes.
                                    final int index = i;
                                    shiftButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                                    {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                                        {
                                            try
                                            {
                                                // Runs on both check and uncheck, and writes this
                                                // row's id either way.
                                                shiftId = result.getJSONObject(index).getInt("id");
                                                Log.e( "shift_id____", "onCheckedChanged: " + shiftId);
                                            }catch (JSONException e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    shiftButton.setText(starthString+":"+minString+":"+ampmString+"-"+endhString+":"+endminString+":"+endampmString);
                                    parentLayout.addView(shiftRow);

                                }
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        // This sits outside the try, so while the screen is shown the holiday check
                        // runs on every response: after success, after an "error" status, and after
                        // a JSON failure.
                        toTalHoliday(costCenterId,year,month,day);
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.e("error", "onErrorResponse: " + error);
            }
        })
        {
            @Override
            public Map<String, String> getHeaders()
            {
                Map<String, String> params =new HashMap<>();
                params.put("Authorization","Bearer "+authToken);
                Log.e("TAG", "getParams: "+params.keySet() );
                return params;
            }

        };
        NetworkRequestCallBack.RecordSyncQueue.add(stringRequest);
        Log.d("TAG", "sendRequest: "+stringRequest);
    }

    /**
     * Converts an hour from the "HH" format (0 to 23) to a 12-hour clock and also sets the amPm
     * field as a side effect. For example, 13 gives 1 and "pm", 12 gives 12 and "pm", and 0 gives
     * 12 and "am".
     */
    private int getHours(int hour)
    {
        if(hour >= 12){
            amPm = "pm";
            if(hour >= 13 && hour < 24){
                return hour-12;
            }
            return 12;
        }else{
            amPm = "am";
            if(hour == 0){
                return 12;
            }
        }

        return  hour;

    }

    /**
     * Pads a minute to two digits for the shift label: 5 gives 05 and 30 stays 30.
     */
    private String getMintute(int minute)
    {
        return minute < 10 ? "0"+minute :""+minute;
    }

    /**
     * Returns the upper-case suffix for the hour and also sets the shared amPm field, e.g. 0 gives
     * "AM" and 12 gives "PM".
     */
    private String getAm_Pm(int hour)
    {
        if(hour >= 12){
            amPm = "pm";
        }else if(hour < 12){
            amPm = "am";
        }
        return amPm.toUpperCase();
    }
    /**
     * Runs one of two list requests. requestType 2 reads the user_id array and refills the shift
     * spinner from name and id, storing the same names as cost centers. Any other type reads
     * allcompanies and refills the company spinner. On success, either type clears the shift and
     * cost-center lists before filling.
     */
    private void getCompny(String url,final int requestType) {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", "onErrorResponse: " + response);
                        if (getActivity() == null) {
                            return;
                        }
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").toLowerCase().equals("error")) {
                                Log.e("error", "onResponse: ERROR");
                            } else if (jsonObject.getString("status").toLowerCase().equals("success")) {
                                // The progress dialog is dismissed on a "success" status or a
                                // network error. On an error status it stays visible.
                                progressDialog.dismiss();

                                JSONArray result;
                                // Company lists are cleared only for a company reload, so a type 2
                                // response keeps the company list in place.
                                if(requestType !=2)
                                {
                                    companyNames.clear();
                                    companyIds.clear();
                                    result = jsonObject.getJSONArray("allcompanies");
                                }else
                                    {
                                        result = jsonObject.getJSONArray("user_id");
                                    }
                                // Shift lists are cleared for both types, so a company reload also
                                // empties them until the next type 2 response.
                                shiftNames.clear();
                                shiftIds.clear();
                                costCenterNames.clear();

                                for (int i = 0; i < result.length(); i++) {
                                    if(requestType==2)
                                    {
                                        // name fills both shiftNames and costCenterNames, so the
                                        // costCenter sent on submit equals the label shown in the
                                        // spinner.
                                        shiftNames.add(result.getJSONObject(i).getString("name"));
                                        shiftIds.add(result.getJSONObject(i).getInt("id"));
                                        costCenterNames.add(result.getJSONObject(i).getString("name"));
                                    }else
                                    {
                                        companyNames.add(result.getJSONObject(i).getString("company_name"));
                                        companyIds.add(result.getJSONObject(i).getInt("id"));
                                    }

                                }
                                if(requestType !=2)
                                {
                                    // The adapter wraps the same list object that the company
                                    // selection listener indexes, so positions line up with
                                    // companyIds.
                                    companySpinner.setAdapter(new ArrayAdapter<String>(getActivity(),
                                            android.R.layout.simple_spinner_dropdown_item, companyNames));
                                }else
                                    {
                                        try
                                        {
                                            shiftSpinner.setAdapter(new ArrayAdapter<String>(getActivity(),
                                                    android.R.layout.simple_spinner_dropdown_item, shiftNames));
                                        }catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }

                            }

                            // This runs after either status, success or error. When the list
                            // holds an entry, the first is taken as the default, matching
                            // position 0 of the spinner.
                            if(requestType !=2)
                            {
                                if(!companyIds.isEmpty())
                                {
                                    companyId = companyIds.get(0);
                                    companyName = companyNames.get(0);
                                }
                            }else if(!costCenterNames.isEmpty())
                                {
                                    costCenter = costCenterNames.get(0);
                                }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", "onErrorResponse: " + error);
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + authToken);
                Log.e("TAG", "getParams: " + params.keySet());
                return params;
            }

        };

        NetworkRequestCallBack.RecordSyncQueue.add(stringRequest);
        Log.d("TAG", "sendRequest: " + stringRequest);
    }
    /**
     * Asks whether the given date is a holiday for a cost center, then enables or disables the
     * submit button of the current layout. Role 95 replaces the passed id with the cost center
     * stored in the database. An empty holiday list enables only the non-75/85 button. Otherwise,
     * each entry with total above 0 disables the button and shows a holiday dialog, and each other
     * entry enables it, so the last entry decides the final state.
     */
    private void toTalHoliday(int costCenterId, final int year, int month, int day)
    {
        if (database.getUserRole() == 95)
        {
            // The id is stored as a string, so a non-numeric value throws NumberFormatException
            // here.
            costCenterId = Integer.parseInt(database.getCostcenter_id());

            Log.e("costCenterId", "toTalHoliday: "+costCenterId);
        }
        // month is zero-based, so 1 is added. The parts are not zero-padded: day 5 of month index
        // 2 is sent as year-3-5.
        String query = "costcenter_id="+costCenterId+"&holiday_date="+year+"-"+(month+1)+"-"+day;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.fetchDateHoliday+query+"&SSID="+MyApplication.getAndroid_id(),
                new Response.Listener<String>()
                {

                    @Override
                    public void onResponse(String response)
                    {
                        Log.e("rrrrrrrrrrrrr", "onResponse: "+response );
                        if (getActivity() == null)
                        {
                            return;
                        }

                        // The dialog is dismissed on any response, whatever its status, and on a
                        // failure.
                        progressDialog.dismiss();
                        JSONObject jsonObject;
                        try
                        {
                            jsonObject = new JSONObject(response);
                            // The status is compared exactly as sent, without the lowercasing that
                            // the other handlers apply.
                            if (jsonObject.getString("status").equals("error"))
                            {
                                Log.e("error", "onResponse: ERROR");
                            } else if (jsonObject.getString("status").equals("success"))
                            {
                                JSONArray jsonArray = jsonObject.getJSONArray("holiday");
                                 int count = jsonArray.length();
                                if(count == 0)
                                {
                                    // Roles 75/85 are skipped because submitButton is found only
                                    // in the other layout; their submitButtonSection keeps its
                                    // current state.
                                    if(database.getUserRole() != 75 && database.getUserRole() != 85)
                                    {
                                        submitButton.setEnabled(true);
                                    }

                                }else
                                    {
                                        for (int i= 0; i < count; i++)
                                        {
                                            int total = jsonArray.getJSONObject(i).getInt("total");
                                            if(total > 0 )
                                            {
                                                // The role picks whichever submit button exists for
                                                // the layout inflated in onCreateView.
                                                if(database.getUserRole() == 75||database.getUserRole() == 85)
                                                {
                                                    submitButtonSection.setEnabled(false);
                                                    showCustomDialog("Today is Holiday !");
                                                }else
                                                {
                                                    submitButton.setEnabled(false);
                                                    showCustomDialog("Today is Holiday !");
                                                }

                                            }else
                                                {
                                                    Log.e("TokenAutoComplete", "onResponse: working day");
                                                    if(database.getUserRole() == 75||database.getUserRole() == 85)
                                                    {
                                                        submitButtonSection.setEnabled(true);
                                                    }else
                                                    {
                                                        submitButton.setEnabled(true);
                                                    }
                                                }

                                        }
                                    }

                                    }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TokenAutoComplete", "onErrorResponse: "+error.getMessage() );
                progressDialog.dismiss();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders()
            {

                Map<String, String> params = new HashMap<>();

                params.put("Authorization", "Bearer " + authToken);

                Log.e("TAG", "getParams: " + params.keySet());
                return params;
            }

        };

        NetworkRequestCallBack.RecordSyncQueue.add(stringRequest);
    }
    /**
     * Shows a message in the approval dialog layout with a single Ok button that dismisses it. The
     * reason field only gets a hint here; its text is not read in this class. Each call builds a
     * new dialog and stores it in dialog, and Ok dismisses the one stored there.
     */
    public void showCustomDialog(String msg)
    {
       dialog = new Dialog(getActivity());
       dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
       dialog.setContentView(R.layout.dialog_attendance_approvel);
       dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
       reasonText = (EditText)dialog.findViewById(R.id.edt_reason);
       yesText  = dialog.findViewById(R.id.txt_yes);
       titleText = dialog.findViewById(R.id.txt_title);

        titleText.setText(msg);
         yesText.setTextColor(Color.parseColor("#ffffff"));
         yesText.setText("Ok");
         yesText.setBackgroundResource(R.drawable.background_approval_dialogbox);
         reasonText.setHint("Reason if any...");
         yesText.setOnClickListener(new View.OnClickListener()
         {
             @Override
             public void onClick(View v)
             {
                dialog.dismiss();
             }
         });
        dialog.show();
    }

}
