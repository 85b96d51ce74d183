/*
 * Robolectric tests of the salary advice screen. start() logs in, builds the activity, and waits
 * until the template spinner has the expected count and the total label has text. Generating once
 * fills the advice list and the total and toasts the count. Generating again for the same month is
 * refused with a month-year message and leaves the list unchanged. A user of another division sees
 * only that division's template and advice.
 */
package com.rensatra.android.sara.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rensatra.android.sara.R;
import com.rensatra.android.sara.StubServer;
import com.rensatra.android.sara.salaryadvice.activity.SalaryAdvice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SalaryAdviceTest {

    private SalaryAdvice start(String email, String password, int templates) throws Exception {
        HrSession.login(email, password);
        SalaryAdvice activity = Robolectric.buildActivity(SalaryAdvice.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.spinner_template);
        // Both conditions are needed because the total loads separately from the templates.
        // Waiting on the spinner alone could read an empty total.
        StubServer.waitFor(() -> spinner.getAdapter().getCount() == templates
                && ((TextView) activity.findViewById(R.id.txt_total)).getText().length() > 0, 10000);
        return activity;
    }

    private static void generate(SalaryAdvice activity) {
        activity.findViewById(R.id.btn_generate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void generateTheMonthThenReadTheAdvice() throws Exception {
        SalaryAdvice activity = start("aarav.mehta@northwind.test", "Aarav@123", 2);
        TextView total = activity.findViewById(R.id.txt_total);
        ListView advice = activity.findViewById(R.id.list_advice);
        // Before generating, the total label reports that no salary exists.
        assertEquals("No salary generated", total.getText().toString());
        Spinner spinner = activity.findViewById(R.id.spinner_template);
        assertEquals("Staff Monthly", spinner.getSelectedItem());

        generate(activity);
        // The inactive template of the division is left out.
        StubServer.waitFor(() -> advice.getAdapter().getCount() == 2, 10000);
        // The total is shown with two decimals.
        assertEquals("Total: 78960.00", total.getText().toString());
        // Each advice item starts with the employee name, a newline, then a number.
        assertTrue(String.valueOf(advice.getAdapter().getItem(0)).startsWith("Rohan Desai\n31200045678"));
        assertEquals("2 salaries generated", ShadowToast.getTextOfLatestToast());

        // The same month twice: the server refuses and the app shows why.
        generate(activity);
        // Calendar.MONTH is zero-based, so 1 is added. The refusal reads month-year without
        // padding, for example "Salary already generated for 1-2026".
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        StubServer.waitFor(() -> ("Salary already generated for " + month + "-" + Calendar.getInstance().get(Calendar.YEAR)).equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The refusal leaves the earlier two advice rows in place.
        assertEquals(2, advice.getAdapter().getCount());
    }

    @Test
    public void anotherDivisionHasItsOwnTemplates() throws Exception {
        SalaryAdvice activity = start("meera.iyer@northwind.test", "Meera@123", 1);
        assertEquals("Retail Monthly", ((Spinner) activity.findViewById(R.id.spinner_template)).getSelectedItem());
        generate(activity);
        ListView advice = activity.findViewById(R.id.list_advice);
        StubServer.waitFor(() -> advice.getAdapter().getCount() == 2, 10000);
        // Three spaces separate the number from the amount 51000.
        assertTrue(String.valueOf(advice.getAdapter().getItem(0)).startsWith("Meera Iyer\n11100022233   51000"));
    }
}
