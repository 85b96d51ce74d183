/*
 * Collects a task's name, details, due date and time, assignees and reminder, then posts them as
 * JSON to the saveTask endpoint. onCreate finds the views, sets dueDateTime to the current time
 * and builds the date and time picker dialogs, whose listeners rewrite dueDateTime and the
 * on-screen labels. openView and closeView expand and collapse each section. addmore collapses the
 * app bar and opens FragmentAssignee, and onDestroyAssignee takes back the chosen chips.
 * resultCallback stores the reminder choice. createTask reads all of this shared state, validates
 * it and hands the JSON to registerTask, which broadcasts "taskAssign" and closes the activity
 * once the request succeeds.
 */
package com.rensatra.android.sara.task;

import android.app.DatePickerDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.transition.Explode;
import android.transition.Fade;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NavUtils;
import androidx.core.view.ViewCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.Constant.NetworkInfo;
import com.rensatra.android.sara.CustomWidgets.utils.ProgressDialogloader;
import com.rensatra.android.sara.CustomWidgets.utils.TaskReminderDialog;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.Email.fragment.DetailsTransition;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.pchmn.materialchips.ChipView;
import com.pchmn.materialchips.ChipsInput;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskActivity extends AppCompatActivity implements View.OnClickListener, TaskReminderDialog.TaskReminderCallBack, FragmentAssignee.OnAssigneeFragmentDestroy {
    /**
     * Set true the first time the due-date section opens, so the default labels (current time and
     * "Today") are written once and later picker choices survive collapsing and reopening the
     * section.
     */
    Boolean dueDatePickersShown = false;
    TextView detailsText, reminderText, dateText, timeText;
    AppBarLayout appBar;
    /**
     * Height captured by addmore just before the app bar is collapsed to 0 and restored by
     * onDestroyFragment; while the bar's height is 0, onBackPressed treats the assignee fragment
     * as open.
     */
    int savedAppBarHeight;
    RelativeLayout assigneeContainer;
    LinearLayout chipContainer;
    Calendar calendar;
    FragmentAssignee assigneeFragment;
    DateTime dueDateTime;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * month keeps the zero-based value that Calendar and DatePicker use, so every Joda DateTime
     * built from it adds 1; the reminder defaults to 10 with the unit "minutes".
     */
    int month, dayOfMonth, year, selectedHour, selectedMinute, reminderAmount = 10;
    DatePickerDialog datePickerDialog;
    TimePickerDialog timePickerDialog;
    /**
     * createTask matches this against "day"/"days" and "hour"/"hours"; any other text, including
     * the default "minutes", leaves reminderAmount unconverted.
     */
    String reminderUnit = "minutes";
    ChipsInput assigneeInput;
    Database database;
    /**
     * Milliseconds for each half of the background flash that marks an empty details or assignee
     * section.
     */
    int transitionDuration = 1000;
    EditText taskNameField;
    TextInputLayout idInputLayout;
    ProgressDialogloader progressDialog;

    /**
     * Validates the form, builds the request body and starts the save; when any required part is
     * missing it only marks the missing parts and sends nothing.
     */
    private void createTask() {
        idInputLayout.setError(null);
        Boolean tastNameFill = true, detailFill = true, asssigneeFill = true;
        if (TextUtils.isEmpty(taskNameField.getText())) {
            tastNameFill = false;
        }
        if (TextUtils.isEmpty(detailsText.getText())) {
            detailFill = false;
        }
        // assigneeInput is set only by onDestroyAssignee, so until the assignee fragment has been
        // opened and closed once, the assignee check fails even though chips may appear in the
        // fragment.
        if (assigneeInput != null) {
            if (assigneeInput.getSelectedChipList().size() > 0) {
                asssigneeFill = true;
            } else {
                asssigneeFill = false;
            }
        } else {
            asssigneeFill = false;
        }

        if (tastNameFill && detailFill && asssigneeFill) {
            idInputLayout.setError(null);
            JSONArray userCompnyidArray = new JSONArray();
            JSONArray loginIdArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            int finalReminderAmount;
            // The server receives minutes: 2 "hours" becomes 120, 1 "day" becomes 1440, and 10
            // "minutes" is sent unchanged as 10.
            if (reminderUnit.equals("day") || reminderUnit.equals("days")) {
                finalReminderAmount = dayToMinut(reminderAmount);
            } else if (reminderUnit.equals("hour") || reminderUnit.equals("hours")) {
                finalReminderAmount = hourToMinut(reminderAmount);
            } else {
                Log.e("TAG", "createTask: " + reminderAmount);
                finalReminderAmount = reminderAmount;
            }
            if (assigneeInput != null) {
                // The raw List cast lets the selected chips be read as ContactChip; a selected
                // chip of any other type would throw ClassCastException inside the loop.
                List<ContactChip> assigneeList = (List<ContactChip>) (List) assigneeInput.getSelectedChipList();
                for (ContactChip chip : assigneeList) {
                    // The id is turned into text and parsed back to an int, so it must have a
                    // numeric string form for parseInt to accept it.
                    userCompnyidArray.put(Integer.parseInt(String.valueOf(chip.getId())));
                    loginIdArray.put(chip.getLogin_id());
                }
            }
            Log.e("TAG", "createTask: " + userCompnyidArray);
            Log.e("TAG", "createTask: " + detailsText.getText());
            try {
                // Formatting with a GMT formatter and no offset gives the UTC wall-clock text of
                // the due instant, and DateTime.parse reads that text back as local fields, so the
                // day, month, year, hours and minutes sent are UTC values; for example, 13:00 in a
                // +05:30 zone is sent as hours 7, minutes 30.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                Log.e("TAG", "createTask: " + dueDateTime.toString());
                DateTime date = DateTime.parse(sdf.format(dueDateTime.toDate()));
                jsonObject.put("taskHeading", taskNameField.getText())
                        .put("taskDetails", detailsText.getText())
                        .put("day", date.getDayOfMonth())
                        .put("month", date.getMonthOfYear())
                        .put("year", date.getYear())
                        .put("hours", date.getHourOfDay())
                        .put("minutes", date.getMinuteOfHour())
                        .put("reminder", new JSONArray().put(finalReminderAmount))//Here finalReminderAmount is the time in minutes
                        .put("userCompanyID", userCompnyidArray)
                        .put("login_ids", loginIdArray)
                        .put("created_by", database.getuserCompanyID());
            } catch (JSONException e) {
                // A JSONException is only logged; the request below still goes out with whatever
                // fields were put before the failure.
                e.printStackTrace();
            }
            Log.e("TAG", "createTask: " + jsonObject);
            // Kept in a field so the registerTask callbacks can dismiss it when the request
            // finishes.
            progressDialog = new ProgressDialogloader();
            progressDialog.show(getSupportFragmentManager(), "");
            registerTask(Constant.ERP_API_URL + "saveTask?key=0", Request.Method.POST, jsonObject);

        } else {
            if (!tastNameFill) {
                idInputLayout.setError("should be fill");
            }
            if (!detailFill) {
                // The container's background must be a TransitionDrawable; starting the transition
                // and then reversing it makes the background flash and return to its first layer
                // over transitionDuration.
                TransitionDrawable transitionDrawable = (TransitionDrawable) findViewById(R.id.details_container).getBackground();
                transitionDrawable.startTransition(transitionDuration);
                transitionDrawable.reverseTransition(transitionDuration);
            }
            if (!asssigneeFill) {
                TransitionDrawable transitionDrawable = (TransitionDrawable) findViewById(R.id.assignee_container).getBackground();
                transitionDrawable.startTransition(transitionDuration);
                transitionDrawable.reverseTransition(transitionDuration);
            }

        }
    }

    /**
     * Both getHour and getMinute replace the shared calendar with a new "now", so the date that
     * onDateSet later reads from calendar is today's date as of the most recent call.
     */
    private int getHour() {
        calendar = Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    private int getMinute() {
        calendar = Calendar.getInstance();

        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Hours 12 to 23 give "PM" and 0 to 11 give "AM"; paired with the 12-hour conversion used for
     * the labels, 0 shows as 12 AM, 12 as 12 PM and 15 as 3 PM.
     */
    private String getTimePeriod(int hour) {
        if (hour > 11) {
            return "PM";
        } else {
            return "AM";
        }

    }

    private void setViewGoneById(int id) {
        this.findViewById(id).setVisibility(View.GONE);
    }

    private void setViewVisibleById(int id) {
        this.findViewById(id).setVisibility(View.VISIBLE);
    }

    /**
     * Opens the assignee picker over the form: the fragment gets the current ChipsInput (null on
     * the first visit) and is added into R.id.viewer, and the app bar is collapsed to height 0
     * after its height has been saved for onDestroyFragment.
     */
    public void addmore(View view) {
        assigneeFragment = new FragmentAssignee();
        assigneeFragment.setData(assigneeInput);
        savedAppBarHeight = appBar.getHeight();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        params.height = 0;
        appBar.setLayoutParams(params);
        if (fragmentManager == null) {
            // The platform FragmentManager, not the support one, holds this fragment, and
            // onDestroyFragment removes it through the same field.
            fragmentManager = this.getFragmentManager();
        }
        // Shared-element and fade transitions exist only from Lollipop on; older devices simply
        // add the fragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.setTransitionName(assigneeContainer, "assignee_view");
            assigneeFragment.setSharedElementEnterTransition(new DetailsTransition());
            assigneeFragment.setEnterTransition(new Fade());
            assigneeFragment.setSharedElementReturnTransition(new DetailsTransition());
            fragmentTransaction = fragmentManager.beginTransaction().add(R.id.viewer, assigneeFragment).addSharedElement(findViewById(R.id.assignee_container), "assignee_text");
        } else {
            fragmentTransaction = fragmentManager.beginTransaction().add(R.id.viewer, assigneeFragment);
        }

        fragmentTransaction.commit();
        assigneeFragment.setOnFragmentDestroyListener(this);
    }

    /**
     * Collapses an expanded section and shows its one-line label again; clicks from views not
     * listed here change nothing.
     */
    public void closeView(View v) {
        int viewId;
        switch (v.getId()) {
            case R.id.close_detail:
                setViewGoneById(R.id.detail);
                viewId = R.id.detail_text;
                break;
            case R.id.close_due_date:
                setViewGoneById(R.id.pickers);
                viewId = R.id.due_text;
                break;
            case R.id.close_assignee:
                setViewGoneById(R.id.assignee);
                viewId = R.id.assignee_text;
                break;
            case R.id.close_reminder:
                setViewGoneById(R.id.reminder);
                viewId = R.id.reminder_text;
                break;
            default:
                return;
        }
        setViewVisibleById(viewId);
    }

    /**
     * Converts days to minutes for the reminder, e.g. 2 days gives 2 × 60 × 24 = 2880.
     */
    public int dayToMinut(int day) {
        return (day * 60 * 24);
    }

    public void hideSoftKeyboard(View view) {
        // Focus is requested first so getCurrentFocus has a view whose window token can be passed
        // to the input method manager.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Converts hours to minutes for the reminder, e.g. 3 hours gives 180.
     */
    public int hourToMinut(int hour) {
        return (hour * 60);
    }

    @Override
    public void onBackPressed() {
        // A zero-height app bar means addmore has opened the assignee fragment, so Back closes
        // that fragment and keeps the form open instead of leaving the activity.
        if (appBar.getHeight() == 0) {
            onDestroyFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The date and time labels open the dialogs built in onCreate; the reminder label opens a
        // TaskReminderDialog whose choice comes back through resultCallback.
        switch (v.getId()) {
            case R.id.date_picker:
                datePickerDialog.show();
                break;
            case R.id.time_picker:
                timePickerDialog.show();
                break;
            case R.id.reminder_min:
                TaskReminderDialog taskReminderDialog = new TaskReminderDialog();
                taskReminderDialog.show(getSupportFragmentManager(), "");
                taskReminderDialog.setReminderCallBack(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        database = MyApplication.getmDatabase();
        chipContainer = findViewById(R.id.layout);
        assigneeContainer = findViewById(R.id.assignee_container);
        taskNameField = findViewById(R.id.taskName);
        idInputLayout = findViewById(R.id.idd_field);
        dateText = (TextView) findViewById(R.id.date_picker);
        timeText = (TextView) findViewById(R.id.time_picker);
        reminderText = (TextView) findViewById(R.id.reminder_min);
        detailsText = (TextView) findViewById(R.id.details);
        dateText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        reminderText.setOnClickListener(this);
        appBar = findViewById(R.id.appbar);

        // The current date seeds dueDateTime and the date fields that the time listener reuses
        // until the user picks another date.
        calendar = Calendar.getInstance();
        TimeZone timeZone = TimeZone.getDefault();
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        DateTimeZone dateTimeZone = DateTimeZone.forID(timeZone.getID());
        try {
            // month is zero-based here, so 1 is added for Joda; the seconds and milliseconds of
            // the current time are left at their defaults.
            dueDateTime = new DateTime(year, month + 1, dayOfMonth, getHour(), getMinute(), dateTimeZone);
        } catch (Exception e) {
            dueDateTime = new DateTime(year, month, dayOfMonth, getHour(), getMinute(), dateTimeZone);
        }

        // The last argument asks for a 12-hour picker; it opens at the hour and minute current
        // when onCreate runs.
        timePickerDialog = new TimePickerDialog(this, R.style.DatePickerDialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                selectedHour = hourOfDay;
                selectedMinute = minute;
                int hourToBeShow;
                if (hourOfDay > 11) {
                    hourToBeShow = hourOfDay - 12;
                } else {
                    hourToBeShow = hourOfDay;
                }
                // dueDateTime is rebuilt from the stored date fields plus the chosen time in the
                // default zone. Picking a date afterwards replaces the time with 13:00, so the
                // time must be chosen after the date for both to be kept.
                dueDateTime = new DateTime(year, month + 1, dayOfMonth, hourOfDay, minute, 0);
                // Converts to a 12-hour label and pads the minutes: 0:05 shows "12 : 05 AM" and
                // 13:07 shows "1 : 07 PM".
                timeText.setText(Html.fromHtml("<U>" + (hourToBeShow == 0 ? 12 : hourToBeShow) + " : " + (minute < 10 ? "0" + minute : String.valueOf(minute)) + " " + getTimePeriod(hourOfDay) + "</U>"));

            }
        }, getHour(), getMinute(), false);
        datePickerDialog = new DatePickerDialog(this, R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                try {
                    // The listener's parameters hide the fields of the same names, so the fields
                    // are set through TaskActivity.this; month is stored zero-based, as the picker
                    // supplies it.
                    TaskActivity.this.dayOfMonth = dayOfMonth;
                    TaskActivity.this.month = month;
                    TaskActivity.this.year = year;
                    DateTimeZone dateTimeZone = DateTimeZone.forID(TimeZone.getDefault().getID());
                    // Today is pinned to 05:00 and the chosen day to 13:00; daysBetween counts their
                    // calendar dates only. Today gives 0, tomorrow gives 1, and a past day is
                    // negative and shows as a date.
                    DateTime presentDate = new DateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 5, 0, 0, dateTimeZone);
                    dueDateTime = new DateTime(year, month + 1, dayOfMonth, 13, 0, 0, dateTimeZone);
                    int days = Days.daysBetween(presentDate.toLocalDate(), dueDateTime.toLocalDate()).getDays();
                    Log.e("zaf", "onDateSet: " + days);
                    if (days == 0) {
                        dateText.setText(Html.fromHtml("<U>Today</U>"));
                    } else if (days == 1) {
                        dateText.setText(Html.fromHtml("<U>Tomorrow</U>"));
                    } else {
                        // Other days are shown as day-month-year with a 1-based month, so picker
                        // month 2 and day 9 show as "9-3-" followed by the year.
                        String date = dayOfMonth + "-" + (month + 1) + "-" + year;
                        dateText.setText(Html.fromHtml("<U>" + date + "</U>"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tasker_menu, menu);
        return true;
    }

    @Override
    public void onDestroyAssignee(ChipsInput assigneeFlowLayout) {
        // The ChipsInput is kept so createTask can read the selected chips, and the chip row is
        // cleared first so repeated visits to the picker do not duplicate chips.
        assigneeInput = assigneeFlowLayout;
        Log.e("TAG", "onDestroyAssignee: " + assigneeFlowLayout.getSelectedChipList());
        chipContainer.removeAllViews();
        if (assigneeFlowLayout.getSelectedChipList().size() > 0) {
            List<ContactChip> usersList = (List<ContactChip>) (List) assigneeFlowLayout.getSelectedChipList();
            for (ContactChip chip : usersList) {
                ChipView chipView = new ChipView(this);
                chipView.setLabel(chip.getLabel());
                chipView.setAvatarIcon(chip.getAvatarUri(), chip.getAvatarVersion());
                chipContainer.addView(chipView);
            }
            // With at least one assignee, the chip section and the "add more" control are shown in
            // place of the collapsed label; with none, the form goes back to the label alone.
            setViewVisibleById(R.id.assignee);
            setViewVisibleById(R.id.addmore);
            setViewGoneById(R.id.assignee_text);
        } else {
            setViewVisibleById(R.id.assignee_text);
            setViewGoneById(R.id.assignee);
            setViewGoneById(R.id.addmore);
        }
    }

    /**
     * Valid only after addmore, which sets fragmentManager, assigneeFragment and
     * savedAppBarHeight; restoring the height also tells onBackPressed that the fragment is no
     * longer open.
     */
    public void onDestroyFragment() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        params.height = savedAppBarHeight;
        appBar.setLayoutParams(params);
        fragmentManager.beginTransaction().remove(assigneeFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
            case R.id.action_create:
                createTask();
                break;
        }
        // Every item, including ones this method does not handle, is reported as consumed.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Explode exit transition needs Lollipop or later; focus is cleared from the name
        // field each time the activity resumes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Explode explode = new Explode();
            getWindow().setExitTransition(explode);
        }
        taskNameField.clearFocus();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity itself hide the keyboard of whichever view has focus,
        // and are always reported as handled.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        return true;
    }

    /**
     * Expands a section when its container is tapped and hides that section's one-line label.
     */
    public void openView(View v) {
        int viewId;
        switch (v.getId()) {
            case R.id.details_container:
                setViewVisibleById(R.id.detail);
                viewId = R.id.detail_text;
                break;
            case R.id.due_date_container:
                setViewVisibleById(R.id.pickers);
                setViewGoneById(R.id.due_text);
                // The due-date case returns early because it hides its own label and, on the first
                // opening only, writes the current time and "Today" with the same 12-hour format
                // that onTimeSet uses.
                if (dueDatePickersShown == false) {
                    dueDatePickersShown = true;
                    int hour = getHour(), min = getMinute(), hourToBeShow;
                    if (hour > 11) {
                        hourToBeShow = hour - 12;
                    } else {
                        hourToBeShow = hour;
                    }
                    timeText.setText(Html.fromHtml("<U>" + (hourToBeShow == 0 ? 12 : hourToBeShow) + " : " + (min < 10 ? "0" + min : String.valueOf(min)) + " " + getTimePeriod(hour) + "</U>"));
                    dateText.setText(Html.fromHtml("<U>Today</U>"));
                }
                return;
            case R.id.assignee_container:
                viewId = R.id.assignee_text;
                setViewVisibleById(R.id.assignee);
                break;
            case R.id.reminder_container:
                viewId = R.id.reminder_text;
                setViewVisibleById(R.id.reminder);
                break;
            default:
                return;
        }

        setViewGoneById(viewId);
    }

    @Override
    public void resultCallback(int howMany, String time) {
        Log.e("TAG", "howMany: " + howMany);
        Log.e("TAG", "time: " + time);
        reminderText.setText(howMany + " " + time + " " + "before");
        reminderAmount = howMany;
        reminderUnit = time;
    }

    public void showSoftKeyboard(View view) {
        // Focus is requested first; the keyboard is asked for only if the view actually took
        // focus.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    /**
     * Sends the task body through NetworkRequestCallBack. On error the activity stays open so the
     * user can try again, the toast appears only while NetworkInfo reports a connection, and the
     * progress dialog opened by createTask is dismissed in both outcomes.
     */
    private void registerTask(String url, int method, JSONObject jsonObject) {
        NetworkRequestCallBack networkRequestCallBack = new NetworkRequestCallBack();
        networkRequestCallBack.customObjectRequestFree(url, method, jsonObject, new NetworkRequestCallBack.VolleyCallback() {

            @Override
            public void onError(VolleyError error) {
                Log.e("TAG", "onError: " + error.getMessage());
                if (NetworkInfo.isNetworkAvailable(TaskActivity.this)) {
                    Toast.makeText(TaskActivity.this, "Somthing went wrong...", Toast.LENGTH_SHORT).show();
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String result) {
                Log.e("TAG", "onSuccess: " + result);
                Toast.makeText(TaskActivity.this, "Created...", Toast.LENGTH_SHORT).show();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Intent intent = new Intent();
                // An implicit broadcast with the action "taskAssign" tells any registered receiver
                // that a task was saved before this screen closes.
                sendBroadcast(intent.setAction("taskAssign"));
                finish();
            }
        });
    }
}
