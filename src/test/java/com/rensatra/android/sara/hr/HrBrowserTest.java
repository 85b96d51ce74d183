/*
 * Robolectric tests that walk the HR screens against the stub server. They cover divisions, their
 * employees with search, one employee's sections, departments and designations, cost centres with
 * marked attendance, salary templates, the ping and ERP drawers chosen by date, and a one-day map
 * track. Each test logs in through HrSession, builds the activity, and alternates clicks with
 * StubServer.waitFor polls, because every screen fills its lists asynchronously. The helpers lay a
 * RecyclerView out before reading a row and idle the main looper after each click. The default
 * time zone is switched to UTC around each test and restored afterwards.
 */
package com.rensatra.android.sara.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.StubServer;
import com.rensatra.android.sara.hr.Map.MapActivity;
import com.rensatra.android.sara.hr.activity.HRActivity;
import com.rensatra.android.sara.hr.activity.MapsActivity;
import com.rensatra.android.sara.hr.fragment.employeedetail.profile.CloseActionMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HrBrowserTest {
    /**
     * Holds the default zone from before the test, so restoreTime can put it back and later tests
     * in the same JVM do not inherit UTC.
     */
    private java.util.TimeZone zone;

    // joda-time finds no zone data under Robolectric; its built-in UTC is found by the id "UTC".
    @org.junit.Before
    public void utc() {
        zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
    }

    @org.junit.After
    public void restoreTime() {
        java.util.TimeZone.setDefault(zone);
    }

    /**
     * Token of the current login, kept for direct StubServer calls such as the attendance POST in
     * the cost-centre test.
     */
    private String token;

    /**
     * Logs in, runs HRActivity through its full lifecycle, and returns only once the division list
     * has at least one row, so every test starts from a filled list.
     */
    private HRActivity start(String email, String password) throws Exception {
        token = HrSession.login(email, password);
        HRActivity activity = Robolectric.buildActivity(HRActivity.class).setup().get();
        // The null check stops the poll from throwing while the division list is not yet in the
        // view tree.
        StubServer.waitFor(() -> list(activity, R.id.hrRecyclerview) != null && list(activity, R.id.hrRecyclerview).getAdapter().getItemCount() > 0, 10000);
        return activity;
    }

    /**
     * Looks the list up in the activity's current view tree each time. It returns null once
     * another screen has replaced the one that holds the list, which the cost-centre test asserts.
     */
    private static RecyclerView list(HRActivity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Returns -1 when the list or its adapter is absent. A poll for a count such as 0 therefore
     * cannot pass before the list exists.
     */
    private static int count(HRActivity activity, int id) {
        RecyclerView rv = list(activity, id);
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays the list out so its rows exist, then returns row i. */
    private static View row(HRActivity activity, int listId, int i) {
        RecyclerView rv = list(activity, listId);
        // Forces a fixed 480x2000 size and a layout pass so the RecyclerView binds its visible
        // rows. Only rows that fit in 2000 px get holders, so i has to be near the top of the
        // list.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        // Idling runs any work the layout posted before the holder is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
        if (holder == null) {
            // The message reports the adapter count, child count, size, attachment, visibility and
            // layout manager. This separates a row that does not exist from a list that was never
            // laid out.
            throw new AssertionError("no row " + i + " of " + rv.getAdapter().getItemCount() + ", children " + rv.getChildCount() + ", size " + rv.getWidth() + "x" + rv.getHeight() + " attached " + rv.isAttachedToWindow() + " shown " + rv.isShown() + " lm " + rv.getLayoutManager());
        }
        return holder.itemView;
    }

    private static void click(View view) {
        // Idling after the click lets the work the click posts to the main looper run before the
        // next step.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void divisionEmployeesFilterAndOpenSections() throws Exception {
        HRActivity activity = start("aarav.mehta@northwind.test", "Aarav@123");
        // The signed-in user sees two divisions. Row 1 is "Northwind Retail" with two employees,
        // and row 0 has five.
        assertEquals(2, count(activity, R.id.hrRecyclerview));
        assertEquals("Northwind Retail", text(row(activity, R.id.hrRecyclerview, 1), R.id.txt));

        click(row(activity, R.id.hrRecyclerview, 1).findViewById(R.id.lyEmployee));
        StubServer.waitFor(() -> count(activity, R.id.employeeRecyclerview) == 2, 10000);
        // Back returns to the division list, which is polled back to two rows before row 0 is
        // opened.
        activity.onBackPressed();
        StubServer.waitFor(() -> count(activity, R.id.hrRecyclerview) == 2, 10000);
        click(row(activity, R.id.hrRecyclerview, 0).findViewById(R.id.lyEmployee));
        StubServer.waitFor(() -> count(activity, R.id.employeeRecyclerview) == 5, 10000);

        ((TextView) activity.findViewById(R.id.edt_search)).setText("ROH");
        // Search ignores case: "ROH" and "roh" each leave only Rohan Desai, and "nobody" brings
        // the count to 0. count() can report 0 only while the list exists.
        StubServer.waitFor(() -> count(activity, R.id.employeeRecyclerview) == 1, 10000);
        assertEquals("Rohan Desai", text(row(activity, R.id.employeeRecyclerview, 0), R.id.txtdisplay_name));
        ((TextView) activity.findViewById(R.id.edt_search)).setText("nobody");
        StubServer.waitFor(() -> count(activity, R.id.employeeRecyclerview) == 0, 10000);
        ((TextView) activity.findViewById(R.id.edt_search)).setText("roh");
        StubServer.waitFor(() -> count(activity, R.id.employeeRecyclerview) == 1, 10000);

        // The location icon opens that employee's track.
        click(row(activity, R.id.employeeRecyclerview, 0).findViewById(R.id.pingIcon));
        // getNextStartedActivity pops the intent started by the ping icon. Its login_id "1003"
        // belongs to the single filtered row.
        Intent track = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("1003", track.getStringExtra("login_id"));

        // Clicking the row itself opens the employee's section screen, and the appearance of
        // Layout3 marks it as loaded.
        click(row(activity, R.id.employeeRecyclerview, 0));
        StubServer.waitFor(() -> activity.findViewById(R.id.Layout3) != null, 10000);
        click(activity.findViewById(R.id.Layout3));
        // Each section is opened from the section screen, checked on its first row, and left with
        // back plus an idle so the screen is restored before the next Layout click.
        StubServer.waitFor(() -> count(activity, R.id.recyclerr) == 1, 10000);
        assertEquals("Diploma", text(row(activity, R.id.recyclerr, 0), R.id.tex));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        click(activity.findViewById(R.id.Layout4));
        StubServer.waitFor(() -> count(activity, R.id.recyclerfamily) == 1, 10000);
        assertEquals("Sunil Desai", text(row(activity, R.id.recyclerfamily, 0), R.id.txt_namef));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        click(activity.findViewById(R.id.Layout5));
        CloseActionMode.closeActionMode(); // closing Experience returns to the employee's sections
        shadowOf(Looper.getMainLooper()).idle();
        click(activity.findViewById(R.id.Layout7)); // Rohan's allocation, not the signed-in Aarav's
        StubServer.waitFor(() -> count(activity, R.id.recyclerallocation) == 2, 10000);
        // The second allocation row joins the employee code and a bracketed value with two spaces,
        // giving "E003  (W-17)".
        assertEquals("E003  (W-17)", text(row(activity, R.id.recyclerallocation, 1), R.id.txt_sara_employee_code));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        click(activity.findViewById(R.id.Layout8));
        // The salary section counts as loaded once its net amount reads 38200. Its month label is
        // then expected to read November.
        StubServer.waitFor(() -> "38200".equals(text(activity.findViewById(R.id.HrfragmentChangLayout), R.id.netamount)), 10000);
        assertEquals("November", text(activity.findViewById(R.id.HrfragmentChangLayout), R.id.month));
    }

    @Test
    public void departmentsDesignationsCostCentresAndSalaryTemplates() throws Exception {
        HRActivity activity = start("aarav.mehta@northwind.test", "Aarav@123");
        click(row(activity, R.id.hrRecyclerview, 0).findViewById(R.id.lydepartment));
        // Three departments load. The Designations button on row 2 then lists two designations.
        StubServer.waitFor(() -> count(activity, R.id.departmentRecyclerview) == 3, 10000);
        click(row(activity, R.id.departmentRecyclerview, 2).findViewById(R.id.Designations));
        StubServer.waitFor(() -> count(activity, R.id.designationRecyclerview) == 2, 10000);
        // A designation without details shows N.A.
        assertEquals("N.A.", text(row(activity, R.id.designationRecyclerview, 1), R.id.txtDesignationDetails));
        click(row(activity, R.id.designationRecyclerview, 1).findViewById(R.id.LYdesignation));
        StubServer.waitFor(() -> count(activity, R.id.employeeRecyclerview) == 1, 10000);
        // Opening the second designation lists its one employee, with that designation shown on
        // the row.
        assertEquals("Warehouse Supervisor", text(row(activity, R.id.employeeRecyclerview, 0), R.id.txtdesignation_name));

        // Three backs unwind employees, designations and departments, and then the division list
        // is awaited at two rows.
        activity.onBackPressed();
        activity.onBackPressed();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        StubServer.waitFor(() -> count(activity, R.id.hrRecyclerview) == 2, 10000);
        // Aarav marks IN at the head office; its marked attendance is Rohan's seeded days and this one.
        StubServer.call("POST", "attendanceUserProcess", "user_id=101&usercompany_id=201&direction=in&body=aGk%3D"
                + "&latitude=18.5314&longitude=73.8446&datetime=2026-01-15%2009%3A31%3A00", token);
        // The cost-centre list is opened only after the POST has returned, so the attendance it
        // shows already includes the new entry.
        click(row(activity, R.id.hrRecyclerview, 0).findViewById(R.id.lyCostcenter));
        StubServer.waitFor(() -> count(activity, R.id.costRecyclerview) == 2, 10000);
        // The cost centres take the divisions' place, not a layer over them.
        assertTrue(activity.findViewById(R.id.hrRecyclerview) == null);
        // Only the first cost centre's marked button is clicked. markedList is fetched once, so
        // the poll reads the adapter of that same ListView instance.
        click(row(activity, R.id.costRecyclerview, 0).findViewById(R.id.btn_marked));
        ListView marked = activity.findViewById(R.id.markedList);
        StubServer.waitFor(() -> marked.getAdapter().getCount() == 3, 10000);
        // Each entry is a name, a newline, then the time part.
        assertTrue(String.valueOf(marked.getAdapter().getItem(0)).startsWith("Rohan Desai\n"));
        // The POSTed IN at 09:31 appears last, with N/A after the dash, because no out was sent.
        assertEquals("Aarav Kumar Mehta\n2026-01-15  09:31 - N/A", marked.getAdapter().getItem(2));

        activity.onBackPressed(); // to the cost centres
        shadowOf(Looper.getMainLooper()).idle();
        // Back from the marked list must pop one screen and must not finish the activity.
        assertTrue(!activity.isFinishing());
        // Both conditions must hold: the marked list is gone and the cost list is back at two
        // rows.
        StubServer.waitFor(() -> activity.findViewById(R.id.markedList) == null && count(activity, R.id.costRecyclerview) == 2, 10000);
        activity.onBackPressed(); // to the divisions
        shadowOf(Looper.getMainLooper()).idle();
        StubServer.waitFor(() -> activity.findViewById(R.id.costRecyclerview) == null && count(activity, R.id.hrRecyclerview) == 2, 10000);
        click(row(activity, R.id.hrRecyclerview, 0).findViewById(R.id.lySalaryTemplates));
        StubServer.waitFor(() -> count(activity, R.id.salaryTemplateRecyclerview) == 2, 10000);
        click(row(activity, R.id.salaryTemplateRecyclerview, 0));
        StubServer.waitFor(() -> count(activity, R.id.salaryRecyclerview) == 3, 10000);
        // The template's third salary row is shown as Inactive.
        assertEquals("Inactive", text(row(activity, R.id.salaryRecyclerview, 2), R.id.txt_Status));
        click(row(activity, R.id.salaryRecyclerview, 0));
        // The template's field panel counts as drawn once parentPanel has four children. txt_Name
        // then names the employee.
        StubServer.waitFor(() -> activity.findViewById(R.id.parentPanel) != null && ((android.view.ViewGroup) activity.findViewById(R.id.parentPanel)).getChildCount() == 4, 10000);
        assertEquals("Rohan Desai", ((TextView) activity.findViewById(R.id.txt_Name)).getText().toString());

        // Left before its fields arrive, the template screen takes them without a crash.
        activity.onBackPressed();
        StubServer.waitFor(() -> count(activity, R.id.salaryRecyclerview) == 3, 10000);
        // Stopping RecordSyncQueue keeps the fields reply from arriving before onBackPressed. The
        // finally block restarts it even if a step throws, so later tests do not run with it
        // stopped.
        NetworkRequestCallBack.RecordSyncQueue.stop();
        android.view.ViewGroup panel;
        try {
            click(row(activity, R.id.salaryRecyclerview, 0));
            // The panel is captured while it is still shown. The poll after leaving can then check
            // that the detached view still gets its four fields.
            panel = activity.findViewById(R.id.parentPanel);
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            NetworkRequestCallBack.RecordSyncQueue.start();
        }
        // The test passes only if the late reply filled the panel and nothing threw on the way.
        StubServer.waitFor(() -> panel.getChildCount() == 4, 10000);
    }

    /**
     * Opens the date picker behind calendarButton, sets the date with a zero-based month (0 is
     * January), confirms with the positive button, and idles so the chosen date's request goes
     * out.
     */
    private static DatePickerDialog pick(View calendarButton, int year, int month, int day) {
        click(calendarButton);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void pingAndErpDrawersFollowTheirDates() throws Exception {
        HRActivity activity = start("aarav.mehta@northwind.test", "Aarav@123");
        ListView pings = activity.findViewById(R.id.list_view);
        ListView erp = activity.findViewById(R.id.erp_list_view);
        pick(activity.findViewById(R.id.calender_ping), 2026, 0, 15);
        // 15 January 2026 holds two pings, and 16 January holds one.
        StubServer.waitFor(() -> pings.getAdapter().getCount() == 2, 10000);
        pick(activity.findViewById(R.id.calender_erp), 2026, 0, 15);
        // Logins of the caller's root company only: not the Bluepeak one of that day.
        StubServer.waitFor(() -> erp.getAdapter().getCount() == 3, 10000);
        pick(activity.findViewById(R.id.calender_ping), 2026, 0, 16);
        StubServer.waitFor(() -> pings.getAdapter().getCount() == 1, 10000);
        // Yesterday is labelled with its date, not as today.
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DAY_OF_MONTH, -1);
        int day = yesterday.get(java.util.Calendar.DAY_OF_MONTH), month = yesterday.get(java.util.Calendar.MONTH), year = yesterday.get(java.util.Calendar.YEAR);
        pick(activity.findViewById(R.id.calender_erp), year, month, day);
        // The expected label is day-month-year with no zero padding and month + 1, because
        // Calendar months start at 0 (for example, "5-3-2026").
        assertEquals(day + "-" + (month + 1) + "-" + year, ((TextView) activity.findViewById(R.id.erp_date)).getText().toString());

        // Row 0 is clicked with a freshly built view. The started intent must carry the display
        // name and latitude for MapsActivity.
        pings.performItemClick(pings.getAdapter().getView(0, null, pings), 0, 0);
        Intent ping = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), ping.getComponent().getClassName());
        assertEquals("Vikram Singh", ping.getStringExtra("display_name"));
        // Doubles are compared within 1e-6.
        assertEquals(18.5314, ping.getDoubleExtra("lat", 0), 1e-6);
    }

    @Test
    public void locationTrackOfADay() throws Exception {
        // MapActivity is built directly from an intent carrying name and login_id, so only the
        // stored session is needed and the returned token is not kept.
        HrSession.login("priya.nair@northwind.test", "Priya@123");
        Intent intent = new Intent().putExtra("name", "Rohan Desai").putExtra("login_id", "1003");
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), MapActivity.class)).setup().get();
        // Today has no track: the app says so.
        StubServer.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000);
        assertEquals("No data found!", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Resetting clears the alert, so the next getLatestDialog returns the date picker.
        ShadowDialog.reset();
        RecyclerView points = activity.findViewById(R.id.list);
        activity.findViewById(R.id.date_picker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(2026, 0, 15);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The chosen day, 15 January 2026, yields three track points.
        StubServer.waitFor(() -> points.getAdapter().getItemCount() == 3, 10000);
    }
}
