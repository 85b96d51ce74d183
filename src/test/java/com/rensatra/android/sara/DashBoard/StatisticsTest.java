/*
 * Drives the statistics screens end to end under Robolectric. Each test logs in on the stub server
 * through HomeSession, opens the dashboard, selects its statistics menu item and builds that
 * screen from the intent the dashboard started. The open helper repeats this click-then-build step
 * for each chart row, and next checks that every started intent targets the expected class before
 * it is used. Chart values are read back by reflection on the chart's data field and compared with
 * totals derived from the stub server's data. One test logs out first to check the expired-session
 * dialog.
 */
package com.rensatra.android.sara.DashBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.StubServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Built fresh in the setup method before every test; the open helper clicks rows on this
     * screen.
     */
    private CategoryStatistics statistics;

    @Before
    public void openStatisticsFromTheDashboardMenu() throws Exception {
        HomeSession.logIn("aarav.mehta@northwind.test", "Aarav@123");
        NewDashBoard dashboard = Robolectric.buildActivity(NewDashBoard.class).setup().get();
        // Drains the work the dashboard posted during setup before its toolbar menu is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = dashboard.findViewById(R.id.toolbar);
        dashboard.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.statistics));
        // Robolectric only records the started intent, so the statistics screen is built from it
        // by hand.
        statistics = Robolectric.buildActivity(CategoryStatistics.class, next(dashboard, CategoryStatistics.class)).setup().get();
    }

    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with an assertion if the click started some other screen; if it started none, the
        // null intent throws on getComponent.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private <T extends Activity> T open(int row, Class<T> screen) {
        statistics.findViewById(row).performClick();
        return Robolectric.buildActivity(screen, next(statistics, screen)).setup().get();
    }

    /**
     * The data field is declared on Chart itself, so it is looked up there rather than on the
     * subclass; all callers pass bar charts, which is why the cast to BarData holds.
     */
    private static BarData data(Chart<?> chart) {
        try {
            Field field = Chart.class.getDeclaredField("data");
            field.setAccessible(true);
            return (BarData) field.get(chart);
        } catch (ReflectiveOperationException e) {
            // Rethrows reflection errors as an AssertionError so the helper needs no checked
            // exception and the test fails plainly.
            throw new AssertionError(e);
        }
    }

    private static List<Float> values(BarDataSet set) {
        List<Float> out = new ArrayList<>();
        // getVal is each entry's y value, kept in entry order, one per x label.
        set.getEntries().forEach(e -> out.add(e.getVal()));
        return out;
    }

    @Test
    public void divisionPieCountsTheEmployeesOfEachCompanyOfTheGroup() throws Exception {
        DivisionPie pie = open(R.id.division, DivisionPie.class);
        // The pie loads asynchronously, so this waits until both company slices are present.
        StubServer.waitFor(() -> pie.entries.size() == 2, 10000);
        assertEquals(List.of("Northwind Logistics Pvt Ltd", "Northwind Retail"), pie.legendLabels);
        assertEquals(5f, pie.entries.get(0).getVal(), 0);
        assertEquals(2f, pie.entries.get(1).getVal(), 0);
        // The loading dialog must also close once the data has arrived.
        StubServer.waitFor(() -> !pie.progressDialog.isShowing(), 2000);
    }

    @Test
    public void barChartsShowAttendanceCostCentresAndCtcOfTheGroup() throws Exception {
        Attendance_graph attendance = open(R.id.attendance, Attendance_graph.class);
        BarChart attendanceChart = attendance.findViewById(R.id.bar_chart);
        // The chart's data stays null until the graph's reply is handled.
        StubServer.waitFor(() -> data(attendanceChart) != null, 10000);
        BarData months = data(attendanceChart);
        assertEquals(List.of("Jan", "Feb", "Mar"), months.getXVals());
        // Jan: 21+22+20+19+22+21+18 days present of 7 people x 22 working days.
        assertEquals(List.of(143f, 133f, 140f), values(months.getDataSets().get(0)));
        // Second data set holds the possible days, 7 people times working days: 7 x 22 = 154 for
        // Jan, 7 x 20 = 140, 7 x 21 = 147.
        assertEquals(List.of(154f, 140f, 147f), values(months.getDataSets().get(1)));

        CostCenter costCenter = open(R.id.costcenter, CostCenter.class);
        StubServer.waitFor(() -> data(costCenter.chart) != null, 10000);
        assertEquals(List.of("Head Office", "Chakan Warehouse", "MG Road Store"), data(costCenter.chart).getXVals());
        // One count per cost centre, in the same order as the x labels above.
        assertEquals(List.of(3f, 2f, 2f), values(data(costCenter.chart).getDataSets().get(0)));

        CtcGraph ctc = open(R.id.ctc, CtcGraph.class);
        StubServer.waitFor(() -> data(ctc.chart) != null, 10000);
        // Values come from the first data set, in the order the server returned them.
        assertEquals(List.of(7920000f, 1980000f), values(data(ctc.chart).getDataSets().get(0)));
    }

    @Test
    public void anExpiredSessionAsksForLoginAndLeavesThePieEmpty() throws Exception {
        // Ends the session on the server with the stored token, so the screen's next call is
        // rejected.
        StubServer.call("DELETE", "api/saraLogOut", null, MyApplication.getmDatabase().getAuthToken());
        DivisionPie pie = open(R.id.division, DivisionPie.class);
        StubServer.waitFor(() -> !pie.progressDialog.isShowing(), 10000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Session expire try login again", String.valueOf(shadowOf(dialog).getMessage()));
        // No slices are added when the server refuses the call.
        assertTrue(pie.entries.isEmpty());
    }
}
