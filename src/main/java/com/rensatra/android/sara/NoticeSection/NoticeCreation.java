/*
 * Collects a notice's heading, details, target companies, start and end dates and an optional
 * image, then uploads them to the "uploadNotice" endpoint as one multipart request. On creation
 * the screen fetches the company list and builds a multi-select dialog from it; each submit of
 * that dialog rebuilds companyNameList, which is later sent as company_id. The two date pickers
 * write startTimeString and endTimeString and also share the year, month and dayOfMonth fields.
 * The file chooser result is copied to attachmentFile. After a 200 response the screen broadcasts
 * "newNotice" and closes.
 */
package com.rensatra.android.sara.NoticeSection;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import com.abdeveloper.library.MultiSelectDialog;
import com.abdeveloper.library.MultiSelectModel;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.Constant.NetworkInfo;
import com.rensatra.android.sara.CustomWidgets.utils.ProgressDialogloader;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.FileUtils.FileUtils;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the two date text views, which onCreate registers; the image
 * container gets its own anonymous listener there instead.
 */
public class NoticeCreation extends AppCompatActivity implements View.OnClickListener {

    Database database;
    RelativeLayout dialogContainer;
    TextView reminderText, detailsText, companyText;
    EditText noticeNameInput;

    AppBarLayout appBar;
    Toolbar toolbar;
    LinearLayout mainLayout;
    RelativeLayout imageContainer, assigneeContainer, companyContainer, imagePanel;
    ImageView imageView;
    TextInputLayout inputLayout;
    Calendar calendar;
    String authToken;
    SimpleDateFormat dateFormat;
    /**
     * onActivityResult compares against this code to recognise the file chooser's result.
     */
    static final int PICK_FILE_REQUEST = 100;
    TextView dueDateText, endDateText, imageText;
    /**
     * Both date pickers overwrite these on every pick. onCreate seeds the month zero-based, while
     * a pick stores it one-based.
     */
    int year, month, dayOfMonth;
    DatePickerDialog dueDatePicker;
    DatePickerDialog endDatePicker;
    /**
     * Stays "" until a date is actually picked, and createNotice treats "" as "no date chosen".
     */
    String startTimeString = "";
    String endTimeString = "";
    DateTime endDate1;
    static final String TAG = "zaf";
    DateTime dueDate;
    /**
     * openView sets these flags the first time each date panel is opened, so the "Today"
     * placeholder is written only once per panel.
     */
    Boolean dueDateShown = false;
    Boolean endDateShown = false;
    /**
     * Length in milliseconds of each half of the highlight flash on a missing field.
     */
    int transitionDuration = 1000;

    MultiSelectDialog multiSelectDialog;
    ProgressDialogloader loader;
    /**
     * Holds {id, name} objects for the chosen companies and is rebuilt on every dialog submit. Its
     * JSON text is sent as company_id, for example [{"id":3,"name":"North"}].
     */
    JSONArray companyNameList;
    ProgressDialog progressDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.date_picker:
                dueDatePicker.show();
                break;

            case R.id.end_date_picker:
                endDatePicker.show();
                break;


            case R.id.image_container:
                showFileChooser();
                break;


        }
    }

    /**
     * Validates the form. Then it either uploads the notice, or flashes every empty section and
     * sets an error on the name field.
     */
    private void createNotice() {
        Boolean everythingOk;
        // Clears any error left from a previous attempt before re-validating.
        inputLayout.setError(null);

        Boolean noticeName, companyDetail, companySelected, Datepicker, Enddatepicker;

        noticeName = !TextUtils.isEmpty(noticeNameInput.getText());
        companyDetail = !TextUtils.isEmpty(detailsText.getText());
        companySelected = !TextUtils.isEmpty(companyText.getText());
        // The date checks compare against "" because only the picker callbacks ever write these
        // strings.
        Datepicker = !startTimeString.equals("");
        Enddatepicker = !endTimeString.equals("");


        // Only the name, details and company decide whether the upload runs. The two date flags
        // only drive the flashes below, so a missing start or end time is sent as "".
        everythingOk = noticeName && companyDetail && companySelected;

        if (everythingOk) {

            inputLayout.setError(null);

            // The dialog is not cancelable, so the dismiss in the callback is the only thing here
            // that closes it.
            progressDialog.show();
            String create_notice = Constant.ERP_API_URL + "uploadNotice";
            // The request is assembled step by step so the optional attachment part can be added
            // before it is sent.
            Builders.Any.M request = Ion.with(this).load(create_notice)
                    .addHeader("Authorization", "Bearer " + authToken)
                    .setMultipartParameter("SSID", MyApplication.getAndroid_id())
                    .setMultipartParameter("heading", noticeNameInput.getText().toString())
                    .setMultipartParameter("startTime", startTimeString)
                    .setMultipartParameter("endTime", endTimeString)
                    .setMultipartParameter("company_id", companyNameList.toString())
                    .setMultipartParameter("detail", detailsText.getText().toString());
            // A file exists only after a successful pick in onActivityResult, and the request is
            // sent without it otherwise.
            if (attachmentFile != null) {
                request.setMultipartFile("attachment", attachmentFile);
            }
            request.asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {
                            // Dismissing before looking at the result means the dialog also closes
                            // when the request fails.
                            progressDialog.dismiss();
                            if (result != null) {
                                Log.e("tag", "onCompleted: " + result.getResult());
                                // An accepted upload broadcasts "newNotice" so that the notice
                                // list reloads, then closes this screen.
                                if (result.getHeaders().code() == 200) {
                                    sendBroadcast(new Intent().setAction("newNotice"));
                                    finish();
                                }
                            } else {
                                Log.e("tag", "onCompleted: " + result);
                            }
                        }
                    });
        } else {

            if (!noticeName) {
                inputLayout.setError("should be fill");
            }

            if (!companyDetail) {
                // Each missing section flashes its own background: startTransition fades to the
                // second layer and reverseTransition fades back, each taking transitionDuration
                // ms. The background must be a TransitionDrawable, or the cast throws.
                TransitionDrawable transition = (TransitionDrawable) findViewById(R.id.details_container)
                        .getBackground();
                transition.startTransition(transitionDuration);
                transition.reverseTransition(transitionDuration);
            }

            if (!companySelected) {
                TransitionDrawable transition = (TransitionDrawable) findViewById(R.id.show_dialog)
                        .getBackground();
                transition.startTransition(transitionDuration);
                transition.reverseTransition(transitionDuration);
            }
            if (!Datepicker) {
                TransitionDrawable transition = (TransitionDrawable) findViewById(R.id.due_date_container)
                        .getBackground();
                transition.startTransition(transitionDuration);
                transition.reverseTransition(transitionDuration);
            }
            if (!Enddatepicker) {
                TransitionDrawable transition = (TransitionDrawable) findViewById(R.id.end_date_container)
                        .getBackground();
                transition.startTransition(transitionDuration);
                transition.reverseTransition(transitionDuration);
            }
        }
    }


    /**
     * Takes a fresh Calendar on each call, which also replaces the calendar field, and returns the
     * current hour from 0 to 23.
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
     * Hours 0 to 11 give "AM" and 12 to 23 give "PM", so noon (12) gives "PM".
     */
    private String getTimePeriod(int hour) {
        return hour > 11 ? "PM" : "AM";
    }

    /**
     * The id must exist in the inflated layout, or findViewById returns null and the call throws.
     */
    private void setViewGoneById(int viewResId) {
        findViewById(viewResId).setVisibility(View.GONE);
    }

    private void setViewVisibleById(int viewResId) {
        findViewById(viewResId).setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_noticecreation);
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loader = new ProgressDialogloader();
        companyContainer = findViewById(R.id.show_dialog);
        database = MyApplication.getmDatabase();
        // The token is read once per screen and sent as the Bearer header by createNotice.
        authToken = database.getAuthToken();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        // With no cancel path, only the upload callback can close this dialog.
        progressDialog.setCancelable(false);
        mainLayout = (LinearLayout) findViewById(R.id.layout);
        assigneeContainer = (RelativeLayout) findViewById(R.id.assignee_container);
        imageContainer = (RelativeLayout) findViewById(R.id.image_container);
        imageView = (ImageView) findViewById(R.id.images);
        noticeNameInput = (EditText) findViewById(R.id.noticeName);
        imagePanel = findViewById(R.id.image_re);
        inputLayout = (TextInputLayout) findViewById(R.id.idd_field);
        companyText = findViewById(R.id.company_text);
        dueDateText = findViewById(R.id.date_picker);
        endDateText = findViewById(R.id.end_date_picker);
        dialogContainer = (RelativeLayout) findViewById(R.id.show_dialog);
        reminderText = (TextView) findViewById(R.id.reminder_min);
        detailsText = (TextView) findViewById(R.id.details);
        dueDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        imageText = (TextView) findViewById(R.id.image_text);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        calendar = Calendar.getInstance();
        DateTimeZone.forID(TimeZone.getDefault().getID());
        // Seeds the shared date fields with today, using the zero-based month from Calendar.
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        // companyContainer and dialogContainer both refer to the show_dialog view.
        dialogContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the dialog only exists once the company list has loaded
                if (multiSelectDialog != null) {
                    multiSelectDialog.show(getSupportFragmentManager(), "multiSelectDialog");
                }
            }
        });


        imageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
            }


        });


        // The loader stays up until the company request finishes, whether it succeeds or fails.
        loader.show(getSupportFragmentManager(), "");
        new NetworkRequestCallBack().customRequest(this, Constant.ERP_API_URL + "allCompanies?key=" + 0, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onError(VolleyError error) {

                // On error the multi-select dialog is never built, so tapping the company
                // container does nothing.
                if (loader.isShowing()) {
                    loader.dismiss();
                }
            }

            @Override
            public void onSuccess(String response) {
                Log.e("tag", "onSuccess: " + response);
                if (loader.isShowing()) {
                    loader.dismiss();
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Expects {"allcompanies":[{"id":..,"company_name":..}]}. A missing key or
                    // field throws JSONException, which is caught below and leaves
                    // multiSelectDialog null.
                    JSONArray dataArray = jsonObject.getJSONArray("allcompanies");

                    ArrayList<MultiSelectModel> arrayList = new ArrayList<>();

                    for (int i = 0; i < dataArray.length(); i++) {

                        JSONObject jsonObject1 = dataArray.getJSONObject(i);

                        int id = jsonObject1.getInt("id");
                        String company_name = jsonObject1.getString("company_name");

                        arrayList.add(new MultiSelectModel(id, company_name));


                    }

                    // Allows anything from no company up to every fetched company to be selected.
                    multiSelectDialog = new MultiSelectDialog()
                            .titleSize(25)
                            .positiveText("Done")
                            .negativeText("Cancel")
                            .setMinSelectionLimit(0)
                            .setMaxSelectionLimit(arrayList.size())
                            .multiSelectList(arrayList) // the multi select model list with ids and name
                            .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                                @Override
                                public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                                    // Starting from a new array on each submit means companies
                                    // that were deselected drop out.
                                    companyNameList = new JSONArray();
                                    companyText.setText("");
                                    for (int i = 0; i < selectedIds.size(); i++) {

                                        JSONObject jsonObject1 = new JSONObject();
                                        try {
                                            jsonObject1.put("id", selectedIds.get(i));
                                            jsonObject1.put("name", selectedNames.get(i));
                                            companyNameList.put(jsonObject1);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                        // Setting the text inside the loop leaves companyText
                                        // empty when nothing is selected, which makes createNotice
                                        // treat the company as missing.
                                        companyText.setText("Selected Company : " + dataString);

                                        Log.e("tag", "onSelected: " + selectedNames.get(i));
                                        Log.e("tag", "onSelected: " + selectedIds.get(i));
                                        Log.e("tag", "onSelected: " + dataString);

                                    }

                                }

                                @Override
                                public void onCancel() {
                                }
                            });


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Captured once when the screen is created. Both pickers take their initial date, minimum
        // date and "Today" comparison from this moment.
        final Calendar today = Calendar.getInstance();
        dueDatePicker = new DatePickerDialog(NoticeCreation.this, R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int currentYear, int currentMonth, int currentDay) {
                try {
                    dayOfMonth = currentDay;
                    // DatePicker months are zero-based, so March arrives as 2 and is stored as 3.
                    month = currentMonth + 1;
                    year = currentYear;
                    DateTimeZone usersTimeZone = DateTimeZone.forID(TimeZone.getDefault().getID());

                    // No zero padding is added, so day 5 of March becomes year + "-3-5".
                    startTimeString = year + "-" + month + "-" + dayOfMonth;


                    // Today is fixed at 05:00 and the picked day at 13:00 in the local zone.
                    // Picking today gives 8 hours, which is 0 days, and tomorrow gives 32 hours,
                    // which is 1 day. The gap also keeps a one-hour clock shift from changing the
                    // count.
                    DateTime todayDateTime = new DateTime(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH), 5, 0, 0, usersTimeZone);
                    dueDate = new DateTime(currentYear, currentMonth + 1, currentDay, 13, 0, 0, usersTimeZone);
                    int daysBetween = Days.daysBetween(todayDateTime, dueDate).getDays();

                    Log.e(TAG, "onDateSet: " + daysBetween);

                    if (daysBetween == 0) {
                        dueDateText.setText(Html.fromHtml("<U>Today</U>"));
                    } else if (daysBetween == 1) {
                        dueDateText.setText(Html.fromHtml("<U>Tomorrow</U>"));
                    } else {
                        // The display order is day-month-year, the reverse of the string that gets
                        // sent.
                        String dateFormatted = dayOfMonth + "-" + month + "-" + year;
                        dueDateText.setText(Html.fromHtml("<U>" + dateFormatted + "</U>"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // Days before today cannot be picked.
        dueDatePicker.getDatePicker().setMinDate(today.getTimeInMillis());


        // Works the same way as the due date picker but writes endTimeString and endDate1. Its
        // only limit is today's date; it does not depend on the start date.
        endDatePicker = new DatePickerDialog(NoticeCreation.this, R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int currentYear, int currentMonth, int currentDay) {
                try {
                    dayOfMonth = currentDay;
                    month = currentMonth + 1;
                    year = currentYear;
                    endTimeString = year + "-" + month + "-" + dayOfMonth;
                    DateTimeZone usersTimeZone = DateTimeZone.forID(TimeZone.getDefault().getID());

                    DateTime todayDateTime = new DateTime(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH), 5, 0, 0, usersTimeZone);
                    endDate1 = new DateTime(currentYear, currentMonth + 1, currentDay, 13, 0, 0, usersTimeZone);
                    int daysBetween = Days.daysBetween(todayDateTime, endDate1).getDays();

                    Log.e(TAG, "onDateSet: " + daysBetween);

                    if (daysBetween == 0) {
                        endDateText.setText(Html.fromHtml("<U>Today</U>"));
                    } else if (daysBetween == 1) {
                        endDateText.setText(Html.fromHtml("<U>Tomorrow</U>"));
                    } else {
                        String dateFormatted = dayOfMonth + "-" + month + "-" + year;
                        endDateText.setText(Html.fromHtml("<U>" + dateFormatted + "</U>"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // The end date has the same lower bound: today.
        endDatePicker.getDatePicker().setMinDate(today.getTimeInMillis());


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The create action in this menu triggers createNotice through onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.tasker_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_create:
                createNotice();
                break;

            case android.R.id.home:
                // Returns to the parent activity declared for this screen.
                NavUtils.navigateUpFromSameTask(this);
                break;
        }
        // Reports every item as handled, including ones that match no case.
        return true;
    }

    /**
     * Collapses one expanded section back to its label. Each case undoes the matching case in
     * openView.
     */
    public void closeView(View view) {
        switch (view.getId()) {
            case R.id.close_due_date:
                setViewGoneById(R.id.pickers);
                setViewVisibleById(R.id.due_text);
                break;
            case R.id.close_end_date:
                setViewGoneById(R.id.endpicker);
                setViewVisibleById(R.id.end_text);

                break;
            case R.id.close_reminder:
                setViewGoneById(R.id.reminder);
                setViewVisibleById(R.id.reminder_text);
                break;
            case R.id.close_detail:
                setViewGoneById(R.id.detail);
                setViewVisibleById(R.id.detail_text);
                break;
            case R.id.close_image:
                setViewGoneById(R.id.image_re);
                setViewVisibleById(R.id.image_text);
                break;
        }
    }


    /**
     * Expands a section and hides its label. The date cases also show "Today" on the first open.
     */
    public void openView(View view) {
        switch (view.getId()) {
            case R.id.image_container:
                setViewVisibleById(R.id.image_re);
                setViewGoneById(R.id.image_text);
                break;
            case R.id.show_dialog:
                setViewVisibleById(R.id.company);
                setViewGoneById(R.id.show_company);
                break;

            // show due date picker
            case R.id.due_date_container:
                setViewVisibleById(R.id.pickers);
                setViewGoneById(R.id.due_text);
                if (!dueDateShown) {
                    dueDateShown = true;
                    getHour();
                    getMinute();

                    // This is only a label: startTimeString stays "" until a real pick, so
                    // createNotice still flashes the due date section.
                    dueDateText.setText(Html.fromHtml("<U>Today</U>"));

                }
                break;

            case R.id.end_date_container:
                setViewVisibleById(R.id.endpicker);
                setViewGoneById(R.id.end_text);
                if (!endDateShown) {
                    endDateShown = true;
                    getHour();
                    getMinute();

                    endDateText.setText(Html.fromHtml("<U>Today</U>"));

                }
                break;


            case R.id.details_container:
                setViewVisibleById(R.id.detail);
                setViewGoneById(R.id.detail_text);
                break;
        }
    }

    // file picked for upload as the attachment

    File attachmentFile;


    /**
     * Asks for any openable image. If no app can handle the request, the exception is logged and
     * nothing else happens.
     */
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(Intent.createChooser(intent, "Choose File to Attach.."), PICK_FILE_REQUEST);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser can return null data, so the method returns before reading the
        // result.
        if (data == null) {
            return;
        }


        // When no network is available, the picked file is ignored and the image panel stays as it
        // was.
        if (requestCode == PICK_FILE_REQUEST && NetworkInfo.isNetworkAvailable(NoticeCreation.this)
                && resultCode == RESULT_OK) {

            Uri selectedFileUri = data.getData();
            imageText.setVisibility(View.GONE);
            imagePanel.setVisibility(View.VISIBLE);

            Log.e("tag", "onActivityResult: " + selectedFileUri);

            FileUtils utils = new FileUtils();

            try {
                // Copies the content Uri to a File. If that throws, attachmentFile keeps its
                // earlier value, but the panel has already been made visible.
                attachmentFile = utils.getFileFromUri(this, selectedFileUri);


                Log.e("tag", "onActivityResult: file name" + attachmentFile);
                Log.e("tag", "onActivityResult:file length " + attachmentFile.length());
                Log.e("tag", "onActivityResult: " + attachmentFile.getName());

                // The preview loads from the Uri rather than the copied file, and shows
                // default_notice while it loads.
                Glide.with(this).load(selectedFileUri)
                        .apply(new RequestOptions().placeholder(R.drawable.default_notice))
                        .into(imageView);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
}
