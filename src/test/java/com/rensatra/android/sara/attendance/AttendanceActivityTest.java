/*
 * Drives the attendance mark screen end to end against the stub server. Each test logs in as a
 * seeded user tied to one office, places the device, and opens the screen, which first starts the
 * office map. It then taps the mark button and, where a photo is needed, plays the camera screen
 * through to its result. Outcomes are checked both in the screen's views and in the server's month
 * record, fetched with the same token. Replies arrive on network threads, so every wait runs the
 * main looper through StubServer.waitFor.
 */
package com.rensatra.android.sara.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.StubServer;
import com.rensatra.android.sara.attendance.activity.AttendanceActivity;
import com.rensatra.android.sara.attendance.activity.AttendanceMapsActivity;
import com.rensatra.android.sara.attendance.activity.Camera;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AttendanceActivityTest {

    private String token;

    /**
     * Opens the screen and waits until today's state has loaded: the button is enabled only then,
     * and the hint "IN" means nothing is marked yet today.
     */
    private AttendanceActivity open() throws Exception {
        AttendanceActivity screen = Robolectric.buildActivity(AttendanceActivity.class).setup().get();
        // The screen starts the office map first; taking that intent here keeps it out of later
        // started-activity checks.
        assertEquals(AttendanceMapsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        TextView hint = screen.findViewById(R.id.txt_hint);
        StubServer.waitFor(() -> screen.findViewById(R.id.btn_attendance).isEnabled(), 10000);
        assertEquals("IN", hint.getText().toString());
        return screen;
    }

    /** The capture screen the tap opened: its picture goes back to the mark screen. */
    private void capture(AttendanceActivity screen) {
        // Takes the intent the mark button started for a result and builds the camera screen from
        // it, so the camera gets the same extras.
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Camera.class.getName(), intent.getComponent().getClassName());
        Camera camera = Robolectric.buildActivity(Camera.class, intent).setup().get();
        camera.findViewById(R.id.btn_capture).performClick();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // Delivers RESULT_OK for that same intent, which makes the mark screen carry on as it
        // would after a real capture.
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, null);
    }

    /**
     * Fetches the current month straight from the server; Calendar.MONTH is zero-based and is sent
     * unchanged, so in March the query carries month=2.
     */
    private JSONArray record(String userCompanyId) throws Exception {
        Calendar now = Calendar.getInstance();
        return new JSONObject(StubServer.call("GET", "fetchAttendanceRecord?usercompany_id=" + userCompanyId + "&month=" + now.get(Calendar.MONTH)
                + "&year=" + now.get(Calendar.YEAR) + "&timeZoneValue=" + TimeZone.getDefault().getID(), null, token)).getJSONArray("record");
    }

    /**
     * Yields null when the latest dialog is of another kind, so a missing alert shows up as null
     * rather than as a ClassCastException.
     */
    private SweetAlertDialog sweet() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof SweetAlertDialog ? (SweetAlertDialog) dialog : null;
    }

    @Test
    public void markInThenOutInsideTheOffice() throws Exception {
        token = AttendanceLogin.as("rohan.desai@northwind.test", "Rohan@123", 11);
        // Office 11 sits at 18.5314, 73.8446 with a 0.25-mile radius. This fix is 0.0006° north
        // and 0.0004° east of it, roughly 80 m or 0.05 miles, so it counts as inside.
        AttendanceLogin.at(18.5320, 73.8450);
        AttendanceActivity screen = open();
        screen.findViewById(R.id.btn_attendance).performClick();
        capture(screen);
        // The hint turns to "Out" once the in-mark is stored, and record entry 0 is taken as
        // today.
        StubServer.waitFor(() -> "Out".equals(((TextView) screen.findViewById(R.id.txt_hint)).getText().toString()), 10000);
        JSONObject today = record("203").getJSONObject(0);
        assertEquals("P", today.getString("dayvalue"));
        assertTrue(today.getString("in_capture").contains("/uploads/"));
        assertEquals(18.5320, today.getDouble("in_latitude"), 1e-6);
        assertTrue(today.isNull("out_capture"));

        // A second tap marks out; afterwards the hint reads "Complete!" and the button stays
        // disabled.
        screen.findViewById(R.id.btn_attendance).performClick();
        capture(screen);
        StubServer.waitFor(() -> "Complete!".equals(((TextView) screen.findViewById(R.id.txt_hint)).getText().toString()), 10000);
        assertTrue(record("203").getJSONObject(0).getString("out_capture").contains("/uploads/"));
        assertTrue(!screen.findViewById(R.id.btn_attendance).isEnabled());
    }

    @Test
    public void outsideTheRadiusIsReportedAndShownOnTheOfficeMap() throws Exception {
        token = AttendanceLogin.as("priya.nair@northwind.test", "Priya@123", 11);
        AttendanceLogin.at(18.5600, 73.8446); // about 2 miles north of the office, whose radius is 0.25 miles
        AttendanceActivity screen = open();
        screen.findViewById(R.id.btn_attendance).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, shadowOf(screen).getNextStartedActivityForResult().requestCode); // only the map screen, no camera
        SweetAlertDialog alert = sweet();
        assertEquals("Out of location", alert.getTitleText());
        alert.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the alert shows the office map fragment under the tag "dialog", and the
        // server record stays empty, so nothing was marked.
        assertTrue(screen.getFragmentManager().findFragmentByTag("dialog") instanceof MyApplication.MyDialogFragment);
        assertEquals(0, record("202").length());
    }

    @Test
    public void anyFixWillDoWhereTheOfficeTakesNoDistance() throws Exception {
        token = AttendanceLogin.as("ananya.ghosh@bluepeak.test", "Ananya@123", 31);
        // Office 31 has attendance_type 1 in the seed table. This fix is about 1.44° of latitude,
        // some 160 km, from it, yet the mark is taken and stored with the device's position.
        AttendanceLogin.at(18.5204, 73.8567); // in Pune, far from the Nashik plant
        AttendanceActivity screen = open();
        screen.findViewById(R.id.btn_attendance).performClick();
        capture(screen);
        StubServer.waitFor(() -> "Out".equals(((TextView) screen.findViewById(R.id.txt_hint)).getText().toString()), 10000);
        assertEquals(18.5204, record("209").getJSONObject(0).getDouble("in_latitude"), 1e-6);
    }

    @Test
    public void withGpsOffTheSettingsCheckRunsAndNothingIsMarked() throws Exception {
        token = AttendanceLogin.as("rohan.desai@northwind.test", "Rohan@123", 11);
        AttendanceLogin.at(18.5320, 73.8450);
        AttendanceActivity screen = open();
        android.location.LocationManager manager = (android.location.LocationManager) screen.getSystemService(android.content.Context.LOCATION_SERVICE);
        // GPS is switched off only after open(), so the screen loads normally and just the tap
        // meets the disabled provider.
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        // Day count before the tap, so the check afterwards proves no entry was added.
        int days = record("203").length();
        screen.findViewById(R.id.btn_attendance).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        // The tap starts the system location settings for a result with request code 100, in place
        // of the camera.
        assertEquals(100, settings.requestCode);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(days, record("203").length());
    }

    /**
     * Looks only among the rows currently attached to the list, matched by their day-value text,
     * and returns null when none matches.
     */
    private android.view.View row(RecyclerView list, String dayValue) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (dayValue.equals(((TextView) list.getChildAt(i).findViewById(R.id.dayvalue)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void recordOfAMonthAndTheDetailOfAPresentDay() throws Exception {
        token = AttendanceLogin.as("rohan.desai@northwind.test", "Rohan@123", 11);
        AttendanceLogin.at(18.5320, 73.8450);
        AttendanceActivity screen = open();
        // On the 1st, yesterday falls in the previous month; the picker is set to yesterday's own
        // month either way, so the list shown holds that day.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        screen.findViewById(R.id.et_datePicker).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView list = screen.findViewById(R.id.attRecyclerview);
        StubServer.waitFor(() -> row(list, "P") != null, 10000);
        // In at 09:25 AM and out at 06:40 PM is 9 h 15 min, shown as 9.25 h.
        assertEquals("9.25 h", ((TextView) row(list, "P").findViewById(R.id.workhours)).getText().toString());
        assertEquals("06:40 PM", ((TextView) row(list, "P").findViewById(R.id.outtime)).getText().toString()); // no out photo, but an out time
        if (row(list, "A") != null) { // the seed's absent day is three days back, in this month or the last
            assertEquals("0 h", ((TextView) row(list, "A").findViewById(R.id.workhours)).getText().toString());
        }

        // The rows react to touch events, not clicks, so the date view is tapped with a
        // down-and-up pair.
        AttendanceLogin.tap(list, row(list, "P").findViewById(R.id.date));
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("outtime_remark: Stayed for the review", ((TextView) detail.findViewById(R.id.txt_outtime_remark)).getText().toString());
        assertEquals("Working Hours: 9.25", ((TextView) detail.findViewById(R.id.workinghours)).getText().toString());
        assertEquals("09:25 AM", ((TextView) detail.findViewById(R.id.intime)).getText().toString());
        // The detail dialog's location button shows its map fragment under the tag "dialog".
        detail.findViewById(R.id.location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getFragmentManager().findFragmentByTag("dialog") instanceof MyApplication.AttendanceDeatildialog);

        // Reuses the earlier picker dialog and moves it one year back, to day 1 of the same month,
        // where the seed has nothing.
        screen.findViewById(R.id.et_datePicker).performClick(); // a month with nothing marked
        picker.updateDate(yesterday.get(Calendar.YEAR) - 1, yesterday.get(Calendar.MONTH), 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With an empty month the no-record text shows and the list is hidden.
        StubServer.waitFor(() -> screen.findViewById(R.id.txt_record).getVisibility() == android.view.View.VISIBLE, 10000);
        assertEquals(android.view.View.GONE, list.getVisibility());
        assertTrue(!screen.findViewById(R.id.btn_attendance).isEnabled()); // no IN in the same month of last year
        assertEquals("!", ((TextView) screen.findViewById(R.id.txt_hint)).getText().toString());
    }
}
