/*
 * Robolectric tests drive AttendanceApprovelActivity against StubServer. Each test first logs in
 * through AttendanceLogin.as, then checks both the screen and the records read back from the
 * server through StubServer.call. The head path chooses a day and a section, and the HR path
 * chooses a company, cost centre, shift, day and section. After that, entries waits for
 * EntryFragment's list to show the expected names, row finds one row, and byHead or enteredDays
 * read the saved days with the token. Tests that change a static Constant URL or add a listener to
 * the static request queue undo it in finally, so later tests see the normal setup.
 */
package com.rensatra.android.sara.AttendanceApprovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.rensatra.android.sara.AttendanceApprovel.activity.AttendanceApprovelActivity;
import com.rensatra.android.sara.AttendanceApprovel.fragment.EntryFragment;
import com.rensatra.android.sara.CustomWidgets.utils.ProgressDialogloader;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.StubServer;
import com.rensatra.android.sara.attendance.AttendanceLogin;
import com.rensatra.android.sara.hr.constant.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AttendanceApprovelTest {

    /**
     * Set by each test from AttendanceLogin.as and sent with every server read, so the login must
     * come before byHead or enteredDays are called.
     */
    private String token;
    /**
     * JUnit builds a new instance for each test, so this is set from the clock at the start of
     * each test.
     */
    private final Calendar yesterday = Calendar.getInstance();

    {
        // add rolls the month and year back as needed, so the first of a month becomes the last
        // day of the month before.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
    }

    private AttendanceApprovelActivity open() {
        // setup runs create, start and resume; idling the main looper then runs the work they
        // posted.
        AttendanceApprovelActivity screen = Robolectric.buildActivity(AttendanceApprovelActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private void pickDate(Activity screen, Calendar day) {
        // The tap opens the date picker, and the newest dialog is taken to be it; the cast fails
        // if another dialog is on top.
        screen.findViewById(R.id.txt_calendar).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, the same as Calendar.MONTH, so no conversion is
        // needed.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getChildCount counts only the rows currently laid out, not all the adapter's items.
     */
    private String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.txt_display_name)).getText()).append(';');
        }
        return names.toString();
    }

    /** The day's list once it shows exactly these names (in order, each followed by ';'). */
    private RecyclerView entries(Activity screen, String expected) throws Exception {
        try {
            // Polls for up to 10 seconds until the fragment in frame_Attendane has a view whose
            // list matches exactly, in count and order; for example, rows A and B give "A;B;".
            StubServer.waitFor(() -> {
                Fragment f = ((AttendanceApprovelActivity) screen).getSupportFragmentManager().findFragmentById(R.id.frame_Attendane);
                return f instanceof EntryFragment && f.getView() != null
                        && expected.equals(names(f.getView().findViewById(R.id.recycler)));
            }, 10000);
        } catch (AssertionError e) {
            // On timeout the error is thrown again with the names actually shown, which makes a
            // failure readable.
            RecyclerView list = screen.findViewById(R.id.recycler);
            throw new AssertionError("list shows " + (list == null ? "nothing" : names(list)));
        }
        return screen.findViewById(R.id.recycler);
    }

    private View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // A prefix match lets a first name find a row whose display name goes on with more
            // names, and the first matching row wins.
            if (((TextView) list.getChildAt(i).findViewById(R.id.txt_display_name)).getText().toString().startsWith(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row of " + name);
    }

    /** The rows of a head's check list of a day, as the server has them. */
    private JSONArray byHead(Calendar day) throws Exception {
        // The month is sent as Calendar.MONTH without the +1, with the token of the logged-in
        // user.
        return new JSONObject(StubServer.call("GET", "employeeMonthlyAttendanceByHead?month=" + day.get(Calendar.MONTH) + "&year="
                + day.get(Calendar.YEAR) + "&day=" + day.get(Calendar.DAY_OF_MONTH), null, token)).getJSONArray("rawResultsData");
    }

    private void headChooses(Activity screen, int section, Calendar day) throws Exception {
        // The section radio only appears once the screen has loaded, so the date is picked after
        // it shows.
        StubServer.waitFor(() -> screen.findViewById(section).getVisibility() == View.VISIBLE, 10000);
        pickDate(screen, day);
        // Date, then section, then submit: the submit reads whatever is chosen at that moment.
        screen.findViewById(section).performClick();
        screen.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void headChecksTheDayOfHisEmployeesAndSearchesByName() throws Exception {
        token = AttendanceLogin.as("rohan.desai@northwind.test", "Rohan@123", 11);
        AttendanceApprovelActivity screen = open();
        headChooses(screen, R.id.radioCheck, yesterday);
        // Entries must show exactly these two employees in this order before the search is tried.
        RecyclerView list = entries(screen, "Sneha Rao Kulkarni;Vikram Singh;");
        EditText search = screen.findViewById(R.id.searchEmployee);
        assertEquals(View.VISIBLE, search.getVisibility());
        // Searching in lower case narrows the list to one item, so the filter ignores case; the
        // adapter count is checked, not the laid-out rows.
        search.setText("vik");
        StubServer.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000);
        // An empty search brings back both rows.
        search.setText("");
        StubServer.waitFor(() -> list.getAdapter().getItemCount() == 2, 5000);

        View vikram = row(list, "Vikram");
        ((EditText) vikram.findViewById(R.id.edt_intimeremark)).setText("Late truck");
        AttendanceLogin.tap(list, vikram.findViewById(R.id.btn_done));
        // Saving is asynchronous, so the server is polled until the second record holds the
        // remark.
        StubServer.waitFor(() -> {
            try {
                return "Late truck".equals(byHead(yesterday).getJSONObject(1).getString("intime_remark"));
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        JSONObject saved = byHead(yesterday).getJSONObject(1);
        // Neither time was edited, so the saved times are the ones already shown, and the row is
        // marked "checked".
        assertEquals("08:10:00", saved.getString("timedata"));
        assertEquals("17:00:00", saved.getString("endtimedata"));
        assertEquals("checked", saved.getString("approval"));
    }

    @Test
    public void headApprovesOneDayAndRejectsAnother() throws Exception {
        token = AttendanceLogin.as("rohan.desai@northwind.test", "Rohan@123", 11);
        AttendanceApprovelActivity screen = open();
        headChooses(screen, R.id.radioApproval, yesterday);
        RecyclerView list = entries(screen, "Sneha Rao Kulkarni;Vikram Singh;");
        // In approval mode the done button reads "Approve".
        assertEquals("Approve", ((TextView) row(list, "Sneha").findViewById(R.id.btn_done)).getText().toString());
        AttendanceLogin.tap(list, row(list, "Sneha").findViewById(R.id.btn_done));
        // The approved row leaves the list, and list still points at the same RecyclerView.
        entries(screen, "Vikram Singh;");
        // The reset button of the remaining row is what rejects it.
        AttendanceLogin.tap(list, row(list, "Vikram").findViewById(R.id.btn_reset));
        // txt_record appears once no rows are left.
        StubServer.waitFor(() -> screen.findViewById(R.id.txt_record).getVisibility() == View.VISIBLE, 10000);
        JSONArray days = byHead(yesterday);
        // The server keeps its order: the first record is approved and the second rejected.
        assertEquals("approved", days.getJSONObject(0).getString("approval"));
        assertEquals("rejected", days.getJSONObject(1).getString("approval"));
    }

    @Test
    public void withoutLocationTheListAsksForItAndLoadsOnceGranted() throws Exception {
        token = AttendanceLogin.as("rohan.desai@northwind.test", "Rohan@123", 11);
        // Denied before the activity is built, so the screen starts without location.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<AttendanceApprovelActivity> controller = Robolectric.buildActivity(AttendanceApprovelActivity.class).setup();
        AttendanceApprovelActivity screen = controller.get();
        headChooses(screen, R.id.radioCheck, yesterday);
        // Agreeing in the explanation dialog makes the screen request the permission.
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        assertEquals(1000, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Pausing and resuming runs the activity's resume path with the permission now granted,
        // after which the list loads.
        controller.pause().resume(); // the system's permission prompt covered the screen
        entries(screen, "Sneha Rao Kulkarni;Vikram Singh;");
    }

    @Test
    public void aHolidayDisablesSubmit() throws Exception {
        token = AttendanceLogin.as("rohan.desai@northwind.test", "Rohan@123", 11);
        AttendanceApprovelActivity screen = open();
        // The date is picked only after the screen has finished loading.
        StubServer.waitFor(() -> screen.findViewById(R.id.radioCheck).getVisibility() == View.VISIBLE, 10000);
        Calendar republicDay = Calendar.getInstance();
        // A date in the previous year that the test expects the server to report as a holiday.
        republicDay.set(republicDay.get(Calendar.YEAR) - 1, Calendar.JANUARY, 26);
        pickDate(screen, republicDay);
        // On a holiday submit turns disabled and a dialog with the holiday title is shown.
        StubServer.waitFor(() -> !screen.findViewById(R.id.btn_submit).isEnabled(), 10000);
        assertEquals("Today is Holiday !", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());
        // If yesterday falls on that same month and day, today is picked instead, so the second
        // date is never the holiday.
        pickDate(screen, yesterday.get(Calendar.MONTH) == Calendar.JANUARY && yesterday.get(Calendar.DAY_OF_MONTH) == 26 ? Calendar.getInstance() : yesterday);
        StubServer.waitFor(() -> screen.findViewById(R.id.btn_submit).isEnabled(), 10000);
    }

    private void progressGoes(AttendanceApprovelActivity screen) throws Exception {
        // Passes once no ProgressDialogloader fragment is left in the manager.
        StubServer.waitFor(() -> screen.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof ProgressDialogloader), 10000);
    }

    @Test
    public void aFailedHolidayCheckTakesTheProgressAway() throws Exception {
        token = AttendanceLogin.as("rohan.desai@northwind.test", "Rohan@123", 11);
        String holidays = Constant.fetchDateHoliday;
        // The static URL is swapped for a path the stub answers with 404, and the finally block
        // puts it back for the other tests.
        Constant.fetchDateHoliday = StubServer.base() + "missing?"; // answered with 404
        try {
            progressGoes(open());
        } finally {
            Constant.fetchDateHoliday = holidays;
        }
    }

    @Test
    public void aFailedCompanyListTakesTheProgressAway() throws Exception {
        // Logs in as a user who gets the HR path, which loads the company list.
        token = AttendanceLogin.as("aarav.mehta@northwind.test", "Aarav@123", 11);
        String companies = Constant.allCompanies;
        Constant.allCompanies = StubServer.base() + "missing"; // answered with 404
        try {
            progressGoes(open());
        } finally {
            Constant.allCompanies = companies;
        }
    }

    /** HR: company, cost centre and shift; the picked shift's radio row. */
    private void hrChooses(Activity screen, int section) throws Exception {
        LinearLayout shifts = screen.findViewById(R.id.layout_parent);
        // Waits for two companies and one shift row before checking the defaults.
        StubServer.waitFor(() -> ((Spinner) screen.findViewById(R.id.spinner1)).getCount() == 2 && shifts.getChildCount() == 1, 10000);
        // The first cost centre is preselected.
        assertEquals("Head Office", ((Spinner) screen.findViewById(R.id.spinner2)).getSelectedItem());
        // Submitting before a shift is picked must show the warning dialog instead of opening the
        // list.
        screen.findViewById(R.id.btn_Submit).performClick(); // no shift picked yet
        assertEquals("Please select shift time !", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());
        RadioButton shift = shifts.getChildAt(0).findViewById(R.id.radio_name);
        // Shift labels read start and end as hour:minute:AM/PM joined by "-".
        assertEquals("9:30:AM-6:30:PM", shift.getText().toString());
        shift.performClick();
        pickDate(screen, yesterday);
        screen.findViewById(section).performClick();
        // The HR path has its own submit button, btn_Submit, apart from the head's btn_submit.
        screen.findViewById(R.id.btn_Submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hrLeavesBeforeTheCompaniesArrive() throws Exception {
        token = AttendanceLogin.as("aarav.mehta@northwind.test", "Aarav@123", 11);
        boolean[] answered = {false};
        // |= keeps the flag true once any request for allCompanies has finished.
        RequestQueue.RequestFinishedListener<Object> heard = request -> answered[0] |= request.getUrl().contains("allCompanies");
        NetworkRequestCallBack.RecordSyncQueue.addRequestFinishedListener(heard);
        try {
            // The activity is destroyed before the answers come back; the test passes once the
            // companies request finishes anyway.
            Robolectric.buildActivity(AttendanceApprovelActivity.class).create().start().stop().destroy();
            StubServer.waitFor(() -> answered[0], 10000);
        } finally {
            // Removed in finally because the queue is static and shared with later tests.
            NetworkRequestCallBack.RecordSyncQueue.removeRequestFinishedListener(heard);
        }
    }

    /** HR: the given shift row once shown, picked and submitted; the next screen's arguments. */
    private Bundle submitShift(AttendanceApprovelActivity screen, String shift) throws Exception {
        LinearLayout shifts = screen.findViewById(R.id.layout_parent);
        // Changing the company or cost centre reloads the shifts, so the test waits until the
        // first row shows the expected label before clicking it.
        StubServer.waitFor(() -> shift.equals(((TextView) shifts.getChildAt(0).findViewById(R.id.radio_name)).getText().toString()), 10000);
        shifts.getChildAt(0).findViewById(R.id.radio_name).performClick();
        screen.findViewById(R.id.btn_Submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The arguments of the fragment that submit placed in frame_Attendane carry the chosen
        // company and cost centre.
        return screen.getSupportFragmentManager().findFragmentById(R.id.frame_Attendane).getArguments();
    }

    @Test
    public void hrPicksAnotherCompanyAndTakesItsCostCentre() throws Exception {
        token = AttendanceLogin.as("aarav.mehta@northwind.test", "Aarav@123", 11);
        List<String> urls = new ArrayList<>();
        RequestQueue.RequestFinishedListener<Object> heard = request -> urls.add(request.getUrl());
        NetworkRequestCallBack.RecordSyncQueue.addRequestFinishedListener(heard);
        try {
            AttendanceApprovelActivity screen = open();
            Spinner companies = screen.findViewById(R.id.spinner1);
            StubServer.waitFor(() -> companies.getCount() == 2 && ((LinearLayout) screen.findViewById(R.id.layout_parent)).getChildCount() == 1, 10000);
            // Selecting the second company triggers a reload of its cost centres and shifts.
            companies.setSelection(1);
            Bundle chosen = submitShift(screen, "10:00:AM-7:00:PM");
            int sent = 0;
            for (String url : urls) {
                if (url.contains("allCompanies") || url.contains("companyCostCenter") || url.contains("costCenterShift")) {
                    // Every company, cost centre and shift URL must carry SSID equal to the
                    // device's android id, and a failure message names the URL.
                    assertEquals(url, String.valueOf(MyApplication.getAndroid_id()), Uri.parse(url).getQueryParameter("SSID"));
                    sent++;
                }
            }
            assertTrue(sent >= 5); // the companies, and both companies' cost centres and shifts
            // The key is spelled "compnyName" as the screen writes it.
            assertEquals("Northwind Retail", chosen.getString("compnyName"));
            assertEquals("MG Road Store", chosen.getString("cost_center"));
        } finally {
            NetworkRequestCallBack.RecordSyncQueue.removeRequestFinishedListener(heard);
        }
    }

    @Test
    public void hrPicksTheSecondCostCentreAndTakesIt() throws Exception {
        token = AttendanceLogin.as("aarav.mehta@northwind.test", "Aarav@123", 11);
        AttendanceApprovelActivity screen = open();
        Spinner centres = screen.findViewById(R.id.spinner2);
        StubServer.waitFor(() -> centres.getCount() == 2 && ((LinearLayout) screen.findViewById(R.id.layout_parent)).getChildCount() == 1, 10000);
        // Choosing the second cost centre must be what the next screen receives.
        centres.setSelection(1);
        assertEquals("Chakan Warehouse", submitShift(screen, "8:00:AM-5:00:PM").getString("cost_center"));
    }

    @Test
    public void hrEntersTheShiftsDay() throws Exception {
        token = AttendanceLogin.as("aarav.mehta@northwind.test", "Aarav@123", 11);
        AttendanceApprovelActivity screen = open();
        hrChooses(screen, R.id.radioEntry);
        RecyclerView list = entries(screen, "Aarav Kumar Mehta;Priya S Nair;");
        // The in-time field starts at the shift's start time.
        assertEquals("9:30:AM", ((TextView) row(list, "Priya").findViewById(R.id.edt_intime)).getText().toString());
        // Searched, Priya's row is the first shown; the remark is typed before the time is picked.
        ((EditText) screen.findViewById(R.id.searchEmployee)).setText("priya");
        StubServer.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000);
        ((EditText) row(list, "Priya").findViewById(R.id.edt_intimeremark)).setText("Client visit first");
        pickTime(list, row(list, "Priya").findViewById(R.id.edt_intime), 9, 45);
        AttendanceLogin.tap(list, row(list, "Priya").findViewById(R.id.btn_done));
        // Once it is done, the entered employee leaves the list and only the other employee
        // remains.
        entries(screen, "Aarav Kumar Mehta;");
        JSONObject priya = enteredDays().getJSONObject(0); // Priya, then Rohan of the seed
        assertEquals("Priya", priya.getString("first_name"));
        // 9:45 is saved as "09:45:00"; the out time was not touched and holds "18:30:00", the
        // 24-hour form of the shift's 6:30 PM end.
        assertEquals("09:45:00", priya.getString("timedata"));
        assertEquals("Client visit first", priya.getString("intime_remark"));
        assertEquals("18:30:00", priya.getString("endtimedata"));
        // A day entered by HR is saved already approved.
        assertEquals("approved", priya.getString("approval"));
    }

    @Test
    public void hrResetsAnEnteredDay() throws Exception {
        token = AttendanceLogin.as("aarav.mehta@northwind.test", "Aarav@123", 11);
        AttendanceApprovelActivity screen = open();
        hrChooses(screen, R.id.radioUpdate);
        RecyclerView list = entries(screen, "Rohan Desai;");
        // In update mode every entered row offers reset.
        assertEquals(View.VISIBLE, row(list, "Rohan").findViewById(R.id.btn_reset).getVisibility());
        AttendanceLogin.tap(list, row(list, "Rohan").findViewById(R.id.btn_reset));
        StubServer.waitFor(() -> screen.findViewById(R.id.txt_record).getVisibility() == View.VISIBLE, 10000);
        // After the reset the shift has no entered days left for yesterday.
        assertEquals(0, enteredDays().length());
    }

    @Test
    public void hrUpdatesTheOutTimeAndRemarkOfAnEnteredDay() throws Exception {
        token = AttendanceLogin.as("priya.nair@northwind.test", "Priya@123", 11);
        AttendanceApprovelActivity screen = open();
        hrChooses(screen, R.id.radioUpdate);
        RecyclerView list = entries(screen, "Rohan Desai;");
        ((EditText) row(list, "Rohan").findViewById(R.id.edt_outtimeeremark)).setText("Left after audit");
        // 18:15 from the picker shows as "6:15:PM" and is saved as "18:15:00".
        pickTime(list, row(list, "Rohan").findViewById(R.id.edt_outTime), 18, 15);
        assertEquals("6:15:PM", ((TextView) row(list, "Rohan").findViewById(R.id.edt_outTime)).getText().toString());
        AttendanceLogin.tap(list, row(list, "Rohan").findViewById(R.id.btn_done));
        StubServer.waitFor(() -> {
            try {
                return "18:15:00".equals(enteredDays().getJSONObject(0).getString("endtimedata"));
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        assertEquals("Left after audit", enteredDays().getJSONObject(0).getString("outtime_remark"));
    }

    private void pickTime(RecyclerView list, View field, int hour, int minute) throws Exception {
        // timePickerDialog is static on EntryFragment, so it is cleared first; the wait then sees
        // only the dialog this tap opens, not one left from an earlier step.
        EntryFragment.timePickerDialog = null;
        AttendanceLogin.tap(list, field);
        StubServer.waitFor(() -> EntryFragment.timePickerDialog != null && EntryFragment.timePickerDialog.isShowing(), 5000);
        // Takes hours in 24-hour form.
        EntryFragment.timePickerDialog.updateTime(hour, minute);
        EntryFragment.timePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shift's entered days of yesterday, as the server has them. */
    private JSONArray enteredDays() throws Exception {
        // Reads shift 1 of yesterday, with the month zero-based as in byHead.
        return new JSONObject(StubServer.call("GET", "employeeMonthlyAttendanceUpdate?shift=1&month=" + yesterday.get(Calendar.MONTH)
                + "&year=" + yesterday.get(Calendar.YEAR) + "&day=" + yesterday.get(Calendar.DAY_OF_MONTH), null, token)).getJSONArray("rawResultsData");
    }

    @Test
    public void headMarksTodayForAnEmployeeWithTheCameraOnlyAtTheOffice() throws Exception {
        token = AttendanceLogin.as("rohan.desai@northwind.test", "Rohan@123", 11);
        // The position is set before the screen opens, so the first camera tap is made from it.
        AttendanceLogin.at(18.5600, 73.8446); // two miles away
        AttendanceApprovelActivity screen = open();
        // Today is chosen, the day the camera button is checked on.
        headChooses(screen, R.id.radioCheck, Calendar.getInstance());
        RecyclerView list = entries(screen, "Sneha Rao Kulkarni;Vikram Singh;");
        View camera = row(list, "Sneha").findViewById(R.id.open_camera);
        assertEquals(View.VISIBLE, camera.getVisibility());
        camera.performClick();
        StubServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog, 10000);
        // Tapping out of range gives a SweetAlertDialog titled "Out of location", and no camera is
        // started.
        assertEquals("Out of location", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        ShadowDialog.getLatestDialog().dismiss();

        // The second position is within range, so the same tap now starts the camera.
        AttendanceLogin.at(18.5316, 73.8448);
        row(list, "Sneha").findViewById(R.id.open_camera).performClick();
        StubServer.waitFor(() -> {
            // peek does not consume the started intent, so the wait can poll until an image
            // capture intent appears.
            Intent next = shadowOf(screen).peekNextStartedActivityForResult() == null ? null : shadowOf(screen).peekNextStartedActivityForResult().intent;
            return next != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction());
        }, 10000);
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The result carries a small bitmap in the "data" extra, the shape of a camera thumbnail.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        StubServer.waitFor(() -> {
            try {
                // Polls until the first record's inCapture holds an upload path.
                return byHead(Calendar.getInstance()).getJSONObject(0).getString("inCapture").contains("/uploads/");
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        JSONObject sneha = byHead(Calendar.getInstance()).getJSONObject(0);
        // The saved position is the latitude and longitude at the time of the tap, joined by a
        // comma.
        assertEquals("18.5316,73.8448", sneha.getString("inLatlong"));
        assertEquals("checked", sneha.getString("approval"));
        // The other employee's record keeps no in time.
        assertTrue(byHead(Calendar.getInstance()).getJSONObject(1).isNull("timedata"));
    }
}
