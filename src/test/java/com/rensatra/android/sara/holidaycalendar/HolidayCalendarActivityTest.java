/*
 * Robolectric tests of the holiday calendar screen. Each test signs in against the stub server and
 * stores the user's office row in the local "location" table. It then builds the activity and
 * polls until either the holiday list or the empty view settles. One office is expected to list
 * four holidays with their day counts and notes, and another office with none shows the empty
 * text.
 */
package com.rensatra.android.sara.holidaycalendar;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.rensatra.android.sara.DashBoard.HomeSession;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.StubServer;
import com.rensatra.android.sara.holidaycalendar.model.HolidayList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HolidayCalendarActivityTest {

    /** Logs in and keeps the office row as the home page does (costCenterData into "location"). */
    private HolidayCalendarActivity open(String email, String password, int position) throws Exception {
        // The returned token authorises the costCenterData request below, so the login has to come
        // first.
        String token = HomeSession.logIn(email, password);
        JSONObject office = new JSONObject(StubServer.call("GET", "costCenterData?userpositionId=" + position + "&SSID=x", null, token));
        // The office row goes into "location", keyed by "id", before the activity is built, so it
        // is in place when setup runs.
        MyApplication.getmDatabase().insertWithCheckId(office.getJSONArray("resultData"), "location", new JSONObject(), "id");
        return Robolectric.buildActivity(HolidayCalendarActivity.class).setup().get();
    }

    @Test
    public void theOfficesHolidaysOfTheYearAreListedWithTheirDays() throws Exception {
        HolidayCalendarActivity screen = open("aarav.mehta@northwind.test", "Aarav@123", 301);
        // Holidays load asynchronously, so the test polls for up to 10000 ms until the adapter
        // holds four rows instead of asserting right after setup.
        StubServer.waitFor(() -> screen.recyclerView.getAdapter().getItemCount() == 4, 10000);
        List<String> names = new ArrayList<>();
        for (HolidayList h : screen.holidays) {
            // Each holiday is flattened to "name leaveday daylabel [about]", for example "Diwali 3
            // Days [Office closed for the festival]". One list comparison then checks order, day
            // counts, the singular and plural labels, and a blank note (Gudi Padwa's "[]").
            names.add(h.getName() + " " + h.getLeaveday() + " " + h.getDayLabel() + " [" + h.getAbout() + "]");
        }
        assertEquals(List.of("Republic Day 1 Day [National holiday]", "Gudi Padwa 1 Day []",
                "Independence Day 1 Day [National holiday]", "Diwali 3 Days [Office closed for the festival]"), names);
        // Diwali, the fourth holiday, spans three days, and its view is expected to hold three
        // children, matching that count.
        assertEquals(3, ((android.view.ViewGroup) screen.holidays.get(3).getView()).getChildCount());
        assertEquals(View.GONE, screen.emptyView.getVisibility());
    }

    @Test
    public void anOfficeWithoutHolidaysShowsTheEmptyText() throws Exception {
        HolidayCalendarActivity screen = open("farhan.khan@bluepeak.test", "Farhan@123", 308);
        // With no holidays there is no item count to wait for, so the poll watches the empty view.
        // The test then checks that the list is hidden and the model list is empty.
        StubServer.waitFor(() -> screen.emptyView.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, screen.recyclerView.getVisibility());
        assertEquals(0, screen.holidays.size());
    }
}
