/*
 * Drives the head's side of leave requests under Robolectric against StubServer, which is reset
 * before each test. Set-up applies two pending one-day leaves for user company 203 through
 * StubServer calls, which the tests then address as leave ids 2 and 3. It then signs the head
 * (202) in on the device. Each test opens AllotedAprovalSection, LeaveApplicationActivity or
 * LeaveDetailActivity, waits for the stub's replies to reach the views, and checks the screens
 * against direct server calls. The helpers go list, then row menu, then reason dialog, idling the
 * main looper so popups and dialogs exist before they are read.
 */
package com.rensatra.android.sara.leaveapprovelsection;

import static com.rensatra.android.sara.leaveapplication.LeaveTestSupport.apply;
import static com.rensatra.android.sara.leaveapplication.LeaveTestSupport.day;
import static com.rensatra.android.sara.leaveapplication.LeaveTestSupport.signIn;
import static com.rensatra.android.sara.leaveapplication.LeaveTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensatra.android.sara.R;
import com.rensatra.android.sara.StubServer;
import com.rensatra.android.sara.leaveapplication.activity.LeaveApplicationActivity;
import com.rensatra.android.sara.leaveapplication.activity.LeaveDetailActivity;
import com.rensatra.android.sara.leaveapprovelsection.activity.AllotedAprovalSection;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LeaveApprovalTest {

    // Rohan Desai (userCompanyID 203) applies; his head Priya S Nair (202) decides.
    private String rohan;
    /**
     * Login tokens from the stub server. The applicant's is used only for direct calls. The head's
     * is also written to MyPrefs by signIn, so the activities act as the head until a test signs
     * in again.
     */
    private String priya;

    /**
     * day(false) is today and day(true) is yesterday, or tomorrow on the 1st, so both leaves fall
     * in this month. Applied in this order, today's leave gets id 2 and the other id 3, as the
     * tests below expect.
     */
    @Before
    public void twoLeavesAwaitTheHead() throws Exception {
        StubServer.reset();
        rohan = StubServer.login("rohan.desai@northwind.test", "Rohan@123").getString("token");
        apply(rohan, 203, day(false), day(false), "Trip");
        apply(rohan, 203, day(true), day(true), "Bank");
        priya = signIn("priya.nair@northwind.test", "Priya@123");
    }

    /**
     * Runs the tasks queued on the main looper, so posted view updates and click handlers have run
     * before anything is read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a TextView in the row bound at an adapter position. The row must already be laid out,
     * or findViewHolderForAdapterPosition gives null and this throws.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Row positions by leave id: the list is newest application first. */
    private static RecyclerView openList(AllotedAprovalSection s) throws Exception {
        RecyclerView list = s.findViewById(R.id.approveRecycler);
        // Waits for both set-up leaves to arrive from the server, then idles so their rows are
        // bound before rowText or tap looks them up.
        StubServer.waitFor(() -> list.getAdapter().getItemCount() == 2, 10000);
        idle();
        return list;
    }

    /**
     * Opens a row's menu by tapping its imgBtn_menu and returns the ListView of the latest popup
     * window Robolectric recorded, which is the one this tap showed.
     */
    private static ListView menu(RecyclerView list, int row) {
        tap(list, list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.imgBtn_menu));
        idle();
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Chooses a menu entry by position, then fills the reason field of the dialog that opens and
     * confirms with txt_yes. Going by the statuses the tests then wait for, entry 0 approves and
     * entry 1 rejects. The result arrives later, so callers wait on the row's status.
     */
    private static void decide(RecyclerView list, int row, int item, String remarks) {
        menu(list, row).performItemClick(null, item, item);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_reason)).setText(remarks);
        dialog.findViewById(R.id.txt_yes).performClick();
    }

    /**
     * Appends SSID=test with the right separator: "leaveArrproval" becomes
     * "leaveArrproval?SSID=test", while "leaveCancelByMe?leave_id=3&usercompany_id=203" gets
     * "&SSID=test".
     */
    private String call(String method, String path, String form, String token) throws Exception {
        return StubServer.call(method, path + (path.contains("?") ? "&" : "?") + "SSID=test", form, token);
    }

    @Test
    public void theHeadApprovesOneAndRejectsTheOtherAndTheApplicantSeesBoth() throws Exception {
        AllotedAprovalSection s = Robolectric.buildActivity(AllotedAprovalSection.class).setup().get();
        RecyclerView list = openList(s);
        // Row 0 is the newer application, leave 3 on day(true); it is approved here, and row 1,
        // today's leave 2, is rejected.
        assertEquals("Pending", rowText(list, 0, R.id.txt_status));
        decide(list, 0, 0, "Enjoy");
        StubServer.waitFor(() -> "Approved".equals(rowText(list, 0, R.id.txt_status)), 10000);
        decide(list, 1, 1, "Short staffed");
        StubServer.waitFor(() -> "Rejected".equals(rowText(list, 1, R.id.txt_status)), 10000);

        // Makes the applicant the device owner so the activities opened below show the applicant's
        // own leaves; the balance call reuses the token from set-up.
        signIn("rohan.desai@northwind.test", "Rohan@123");
        // One approved full day leaves a balance of 19. The last test reaches 17.5 after 1 + 1.5
        // approved days, so both start from 20.
        assertEquals(19, new JSONObject(call("GET", "employeeAllowedCarryLeaves?usercompanyposition_id=203", null, rohan))
                .getJSONArray("message").getJSONObject(0).getInt("balance"));
        Intent fromTray = new Intent(RuntimeEnvironment.getApplication(), LeaveApplicationActivity.class).setAction("fromNotificationSystemTray");
        LeaveApplicationActivity a = Robolectric.buildActivity(LeaveApplicationActivity.class, fromTray).setup().get();
        RecyclerView mine = a.findViewById(R.id.leaveRequestRecycler);
        StubServer.waitFor(() -> mine.getAdapter().getItemCount() == 2, 10000);
        idle();
        // Leave 2 (today, rejected) is first unless today is the 1st, when leave 3 is later.
        int rejected = Calendar.getInstance().get(Calendar.DATE) == 1 ? 1 : 0;
        assertEquals("Rejected", rowText(mine, rejected, R.id.txt_status));
        assertEquals("Approved", rowText(mine, 1 - rejected, R.id.txt_status));
        // Tapping a row makes Robolectric record the LeaveDetailActivity intent without starting
        // it, so the test builds the activity from that intent.
        tap(mine, mine.findViewHolderForAdapterPosition(rejected).itemView);
        LeaveDetailActivity detail = Robolectric.buildActivity(LeaveDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The detail screen fills from a server reply, so the test waits for the status first. The
        // remark then holds the head's rejection text, and the action area stays hidden on this
        // decided leave.
        StubServer.waitFor(() -> "Reject".equals(((TextView) detail.findViewById(R.id.leave_status)).getText().toString()), 10000);
        assertEquals("Short staffed", ((TextView) detail.findViewById(R.id.leave_remark)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.action).getVisibility());
    }

    @Test
    public void halfDaysAtBothEndsCountAWholeDayLess() throws Exception {
        // Three days of this month, apart from the two leaves above.
        String month = new SimpleDateFormat("yyyy-MM-").format(new Date());
        // Picks days that miss today and day(true), which is today ± 1, so the duplicate-dates
        // check is not hit. Today the 10th gives the 20th to 22nd, and today the 16th gives the
        // 3rd to 5th.
        int first = Calendar.getInstance().get(Calendar.DATE) < 15 ? 20 : 3;
        // halfDayType=3 makes both the first and the last day a half. Three days less 0.5 twice
        // gives the 2.0 shown, and the row's type reads H-F-H.
        assertEquals("{\"status\":\"success\"}", call("POST", "leaverequriment", "usercompany_id=203&leave_from=" + month + String.format("%02d", first)
                + "&leave_to=" + month + String.format("%02d", first + 2) + "&reason=Wedding&typeOfLeave=1&halfDayType=3", rohan));
        AllotedAprovalSection s = Robolectric.buildActivity(AllotedAprovalSection.class).setup().get();
        RecyclerView list = s.findViewById(R.id.approveRecycler);
        // The new leave is the newest application, so it is row 0, above the two set-up leaves.
        StubServer.waitFor(() -> list.getAdapter().getItemCount() == 3, 10000);
        idle();
        assertEquals("H-F-H day", rowText(list, 0, R.id.txt_leaveType));
        assertEquals("2.0", rowText(list, 0, R.id.txth_leavsday));
    }

    @Test
    public void aCancelledLeaveCannotBeDecidedAndTheHeadCannotCancel() throws Exception {
        // The applicant cancels leave 3 before the head opens the list. Row 0 then shows it as
        // cancelled, its first menu entry (approve) is disabled, and a direct approval gets 409.
        assertEquals("{\"status\":\"success\"}", call("GET", "leaveCancelByMe?leave_id=3&usercompany_id=203", null, rohan));
        AllotedAprovalSection s = Robolectric.buildActivity(AllotedAprovalSection.class).setup().get();
        RecyclerView list = openList(s);
        assertEquals("Cancel by self", rowText(list, 0, R.id.txt_status));
        assertFalse(((MenuItem) menu(list, 0).getAdapter().getItem(0)).isEnabled());
        assertEquals("409", call("POST", "leaveArrproval", "leave_id=3&request_id=203&subLeaveId=3&type=1&remarks=", priya));

        // Row 1 is leave 2, still pending. The head's detail screen shows the applicant's info but
        // hides the action area, and the head's attempt to cancel the applicant's leave gets 403.
        tap(list, list.findViewHolderForAdapterPosition(1).itemView);
        LeaveDetailActivity detail = Robolectric.buildActivity(LeaveDetailActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        StubServer.waitFor(() -> "Rohan Desai".equals(((TextView) detail.findViewById(R.id.txt_display_name)).getText().toString()), 10000);
        assertEquals("Pending", ((TextView) detail.findViewById(R.id.txt_status)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_info).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.action).getVisibility());
        assertEquals("403", call("GET", "leaveCancelByMe?leave_id=2&usercompany_id=203", null, priya));

        // 15 January of next year is a date no set-up leave falls on; the test waits until
        // txtmsg_requesr becomes visible.
        s.findViewById(R.id.date_picker).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServer.waitFor(() -> s.findViewById(R.id.txtmsg_requesr).getVisibility() == View.VISIBLE, 10000);
    }

    @Test
    public void theServerKeepsTheRulesOfApplyingDecidingAndBalances() throws Exception {
        // Each form has one fault and gets its own status text. The entries are checked one at a
        // time, so the HashMap's order does not matter. The last entry repeats today's set-up
        // leave.
        Map<String, String> refusals = new HashMap<>();
        refusals.put("leave_from=2030-05-10&leave_to=2030-05-09&reason=x", "The leave cannot end before it starts");
        refusals.put("leave_from=2030-05-10&leave_to=2030-05-10&reason=", "Please give a reason");
        refusals.put("leave_from=2030-05-10&leave_to=&reason=x", "Please choose the leave dates");
        refusals.put("leave_from=" + day(false) + "&leave_to=" + day(false) + "&reason=x", "You have already applied for leave on these dates");
        for (Map.Entry<String, String> r : refusals.entrySet()) {
            assertEquals(r.getValue(), new JSONObject(call("POST", "leaverequriment", "usercompany_id=203&typeOfLeave=1&halfDayType=0&" + r.getKey(), rohan)).getString("status"));
        }
        // The applicant may not apply under another user company id (202), and user 201 gets a
        // refusal because it has no approval head.
        assertEquals("403", call("POST", "leaverequriment", "usercompany_id=202&leave_from=2030-05-10&leave_to=2030-05-10&reason=x&typeOfLeave=1&halfDayType=0", rohan));
        String aarav = StubServer.login("aarav.mehta@northwind.test", "Aarav@123").getString("token");
        assertEquals("No approval head is assigned to you", new JSONObject(call("POST", "leaverequriment",
                "usercompany_id=201&leave_from=2030-05-10&leave_to=2030-05-10&reason=x&typeOfLeave=1&halfDayType=0", aarav)).getString("status"));

        // User 201 is not the head of 203, so its approval gets 404. The head's approval succeeds,
        // and after it both a rejection of the same leave and the applicant's cancel get 409.
        assertEquals("404", call("POST", "leaveArrproval", "leave_id=2&request_id=203&subLeaveId=2&type=1&remarks=", aarav));
        assertEquals("{\"status\":\"success\"}", call("POST", "leaveArrproval", "leave_id=2&request_id=203&subLeaveId=2&type=1&remarks=", priya));
        assertEquals("409", call("POST", "leaveArrproval", "leave_id=2&request_id=203&subLeaveId=2&type=2&remarks=", priya));
        assertEquals("409", call("GET", "leaveCancelByMe?leave_id=2&usercompany_id=203", null, rohan));

        // A full-day leave with its last day a half day takes 1.5 days once approved.
        String month = Calendar.getInstance().get(Calendar.MONTH) == 0 ? "-02-" : "-01-";
        // Uses the 5th and 6th of January, or of February when it is January, so the new leave
        // falls outside this month's set-up leaves. The refusals above stored nothing, so it
        // becomes leave 4.
        String from = Calendar.getInstance().get(Calendar.YEAR) + month + "05";
        String to = Calendar.getInstance().get(Calendar.YEAR) + month + "06";
        call("POST", "leaverequriment", "usercompany_id=203&leave_from=" + from + "&leave_to=" + to + "&reason=x&typeOfLeave=1&halfDayType=2", rohan);
        call("POST", "leaveArrproval", "leave_id=4&request_id=203&subLeaveId=4&type=1&remarks=", priya);
        // Leave 2 (1 day) and leave 4 (1 + 0.5 days) are now approved: 20 − 1 − 1.5 = 17.5,
        // compared with zero tolerance.
        assertEquals(17.5, new JSONObject(call("GET", "employeeAllowedCarryLeaves?usercompanyposition_id=203", null, rohan))
                .getJSONArray("message").getJSONObject(0).getDouble("balance"), 0);
    }
}
