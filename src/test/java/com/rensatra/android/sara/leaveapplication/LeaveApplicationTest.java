/*
 * Robolectric tests of leave application for one employee. They cover the form with date pickers,
 * day type and reason, the approval heads tab, and the my-leaves list that opens a detail screen
 * where a pending leave is cancelled. Each test resets the stub server and signs in through
 * LeaveTestSupport. Its apply and myLeaves helpers seed and read leaves directly, so the screens'
 * results can be checked against the server. Network-driven text is awaited with
 * StubServer.waitFor, and posted UI work is run by idling the main looper.
 */
package com.rensatra.android.sara.leaveapplication;

import static com.rensatra.android.sara.leaveapplication.LeaveTestSupport.alertText;
import static com.rensatra.android.sara.leaveapplication.LeaveTestSupport.apply;
import static com.rensatra.android.sara.leaveapplication.LeaveTestSupport.day;
import static com.rensatra.android.sara.leaveapplication.LeaveTestSupport.myLeaves;
import static com.rensatra.android.sara.leaveapplication.LeaveTestSupport.signIn;
import static com.rensatra.android.sara.leaveapplication.LeaveTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rensatra.android.sara.DashBoard.NewDashBoard;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.StubServer;
import com.rensatra.android.sara.leaveapplication.activity.LeaveApplicationActivity;
import com.rensatra.android.sara.leaveapplication.activity.LeaveDetailActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LeaveApplicationTest {

    // Rohan Desai (userCompanyID 203) reports to Priya S Nair; he has 18 + 2 carried leaves.
    private String token;

    @Before
    public void signInAsEmployee() throws Exception {
        // Resetting first means no leaves carry over from an earlier test; the exact counts
        // asserted below depend on that.
        StubServer.reset();
        token = signIn("rohan.desai@northwind.test", "Rohan@123");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the field's date picker and accepts its default date without changing it.
     */
    private static void pickToday(View field) {
        field.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Requires the row to be laid out already, otherwise the holder is null; callers idle first.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void applyForLeaveAfterFixingAMissingReason() throws Exception {
        LeaveApplicationActivity a = Robolectric.buildActivity(LeaveApplicationActivity.class).setup().get();
        // The balance of "20" is 18 plus 2 carried leaves and is awaited before any date is
        // picked.
        StubServer.waitFor(() -> "20".equals(text(a, R.id.leave)), 10000);
        pickToday(a.findViewById(R.id.fromcalender));
        pickToday(a.findViewById(R.id.toalender));
        a.findViewById(R.id.radio_full_day).performClick();
        a.findViewById(R.id.btn_submit).performClick();
        // With no reason, submit sends nothing: an animation is set on the reason field and no
        // alert appears.
        assertNotNull(a.findViewById(R.id.edt_reason).getAnimation());
        assertNull(alertText());

        ((EditText) a.findViewById(R.id.edt_reason)).setText("Family function");
        a.findViewById(R.id.btn_submit).performClick();
        StubServer.waitFor(() -> "success".equals(alertText()), 10000);
        // After success the from-date text is cleared.
        assertEquals("", text(a, R.id.btn_fromcalender));
        JSONArray leaves = myLeaves(token, 203);
        assertEquals(1, leaves.length());
        // The stored leave starts at midnight UTC of the picked day, and a newly applied leave
        // holds status 0.
        assertEquals(day(false) + "T00:00:00.000Z", leaves.getJSONObject(0).getString("leave_from"));
        assertEquals(0, leaves.getJSONObject(0).getInt("status"));
    }

    @Test
    public void theServersRefusalIsShownAndNothingIsStored() throws Exception {
        // Seeding a leave on the same day makes the form's request overlap it.
        apply(token, 203, day(false), day(false), "Trip");
        LeaveApplicationActivity a = Robolectric.buildActivity(LeaveApplicationActivity.class).setup().get();
        pickToday(a.findViewById(R.id.fromcalender));
        pickToday(a.findViewById(R.id.toalender));
        a.findViewById(R.id.radio_half_day).performClick();
        ((EditText) a.findViewById(R.id.edt_reason)).setText("Doctor");
        a.findViewById(R.id.btn_submit).performClick();
        StubServer.waitFor(() -> "You have already applied for leave on these dates".equals(alertText()), 10000);
        assertEquals(1, myLeaves(token, 203).length());
        // The reason is still in the field after the refusal.
        assertEquals("Doctor", text(a, R.id.edt_reason));
    }

    @Test
    public void approvalHeadsTabShowsTheHead() throws Exception {
        LeaveApplicationActivity a = Robolectric.buildActivity(LeaveApplicationActivity.class).setup().get();
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Selecting tab 1 shows the approval heads list, which is awaited at one row and then
        // idled so the row exists.
        RecyclerView heads = a.findViewById(R.id.leaveRecycler);
        StubServer.waitFor(() -> heads.getAdapter().getItemCount() == 1, 10000);
        idle();
        assertEquals("Priya S Nair", rowText(heads, 0, R.id.txt_headname));
        assertEquals("priya.nair@northwind.test", rowText(heads, 0, R.id.txt_mail));
    }

    @Test
    public void myLeavesOpenTheDetailWhereAPendingOneIsCancelled() throws Exception {
        apply(token, 203, day(false), day(false), "Trip");
        apply(token, 203, day(true), day(true), "Bank");
        // The "fromNotificationSystemTray" action makes the activity open on pager page 2.
        Intent fromTray = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LeaveApplicationActivity.class).setAction("fromNotificationSystemTray");
        LeaveApplicationActivity a = Robolectric.buildActivity(LeaveApplicationActivity.class, fromTray).setup().get();
        ViewPager pager = a.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        RecyclerView list = a.findViewById(R.id.leaveRequestRecycler);
        StubServer.waitFor(() -> list.getAdapter().getItemCount() == 2, 10000);
        idle();
        // Row 0 is a pending leave.
        assertEquals("Pending", rowText(list, 0, R.id.txt_status));

        tap(list, list.findViewHolderForAdapterPosition(0).itemView);
        Intent open = shadowOf(a).getNextStartedActivity();
        // The detail screen is built from the intent that tapping the row started.
        LeaveDetailActivity detail = Robolectric.buildActivity(LeaveDetailActivity.class, open).setup().get();
        StubServer.waitFor(() -> "Pending".equals(text(detail, R.id.txt_status)), 10000);
        LinearLayout approvers = detail.findViewById(R.id.leave_parentPanel);
        assertEquals("Priya S Nair", ((TextView) approvers.findViewById(R.id.leave_name)).getText().toString());
        // The cancel action is visible while the leave is pending and hidden once it is cancelled.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.action).getVisibility());

        detail.findViewById(R.id.action).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StubServer.waitFor(() -> "Cancel".equals(text(detail, R.id.txt_status)), 10000);
        assertEquals(View.GONE, detail.findViewById(R.id.action).getVisibility());
        detail.onBackPressed();
        // Backing out of the detail after a cancel sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // Returning that result to the list screen reloads it. Row 0 then reads Cancel, while row
        // 1 stays Pending.
        shadowOf(a).receiveResult(open, Activity.RESULT_OK, null);
        StubServer.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && "Cancel".equals(rowText(list, 0, R.id.txt_status)), 10000);
        assertEquals("Pending", rowText(list, 1, R.id.txt_status));

        a.onBackPressed();
        // The first back moves the pager to page 0 instead of leaving. The second back starts
        // NewDashBoard.
        assertEquals(0, pager.getCurrentItem());
        a.onBackPressed();
        assertEquals(NewDashBoard.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
