/*
 * Checks the birthday screen. Its birthday tab shows one card for each seeded person born in the
 * current month and sends wishes. Its anniversary tab shows the people who joined in the current
 * month, and its placeholder view shows a given message. Tabs load from the stub server, so the
 * waits run the looper until the loading fragment is gone and the pager holds its pages. Expected
 * names come from fixed month tables, so which checks run depends on the month the test runs in.
 */
package com.rensatra.android.sara.birthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.rensatra.android.sara.CustomWidgets.utils.ProgressDialogloader;
import com.rensatra.android.sara.DashBoard.HomeSession;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.StubServer;
import com.rensatra.android.sara.birthday.fragment.WorkAnniverseries;
import com.rensatra.android.sara.birthday.placeholder.DesertPlaceholder;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpcomingBirthdayTest {

    private String token;
    private UpcomingBirthday screen;

    /**
     * Runs before each test; the token is kept for direct server calls such as the January query.
     */
    @Before
    public void openBirthdays() throws Exception {
        token = HomeSession.logIn("aarav.mehta@northwind.test", "Aarav@123");
        screen = Robolectric.buildActivity(UpcomingBirthday.class).setup().get();
    }

    /**
     * The tab fragment now in the screen's container; switching tabs replaces it.
     */
    private Fragment tab() {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragmentChang);
    }

    private ViewPager pager() {
        return tab().getView().findViewById(R.id.viewPager);
    }

    /**
     * True while a ProgressDialogloader fragment is attached, which the waits treat as a load
     * still running.
     */
    private boolean loading() {
        return screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ProgressDialogloader);
    }

    /**
     * Searches only the pages the pager has attached as children and fails with the name when no
     * such card is there.
     */
    private View card(String name) {
        for (int i = 0; i < pager().getChildCount(); i++) {
            View page = pager().getChildAt(i);
            if (name.equals(((TextView) page.findViewById(R.id.txtName)).getText().toString())) {
                return page;
            }
        }
        throw new AssertionError("no card of " + name);
    }

    /**
     * Opening the wish dialog makes it the latest dialog, so the wait for a SweetAlertDialog
     * passes only once this wish's reply alert shows, even after an earlier alert.
     */
    private String wish(View card, String text) throws Exception {
        card.findViewById(R.id.txt_sendWish).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_reason)).setText(text);
        dialog.findViewById(R.id.txt_yes).performClick();
        StubServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog, 10000);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
    }

    @Test
    public void thisMonthsBirthdaysOfTheGroupShowAsCardsAndTakeWishes() throws Exception {
        // Birthdays of the group's seeded people by month: December lists Kabir's 1 December.
        Map<Integer, Map<String, String>> born = Map.of(2, Map.of("Vikram Singh", "18 Feb"), 3, Map.of("Aarav Kumar Mehta", "14 Mar"),
                6, Map.of("Priya S Nair", "22 Jun", "Sneha Rao Kulkarni", "30 Jun"), 9, Map.of("Meera Iyer", "09 Sep"),
                11, Map.of("Rohan Desai", "05 Nov"), 12, Map.of("Kabir Joshi", "01 Dec"));
        // Calendar.MONTH is zero-based, hence the +1: in June this picks month 6 with two cards,
        // and a month missing from the table expects none.
        Map<String, String> expected = born.getOrDefault(Calendar.getInstance().get(Calendar.MONTH) + 1, Map.of());
        // Waits until loading ends and every adapter page is attached, so the name scan and card()
        // see them all.
        StubServer.waitFor(() -> !loading() && pager().getChildCount() == pager().getAdapter().getCount(), 10000);
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < pager().getChildCount(); i++) {
            shown.add(((TextView) pager().getChildAt(i).findViewById(R.id.txtName)).getText().toString());
        }
        // Compares sets, so the order of the cards does not matter.
        assertEquals(expected.keySet(), shown);
        for (Map.Entry<String, String> person : expected.entrySet()) {
            assertTrue(((TextView) card(person.getKey()).findViewById(R.id.txtdate)).getText().toString().startsWith(person.getValue()));
        }
        if (!expected.isEmpty()) {
            // Map.of keeps no fixed order, so any person of the month may be the one wished.
            String name = expected.keySet().iterator().next();
            assertEquals("Your wishes have been sent to " + name, wish(card(name), "Happy birthday!"));
            // A wish of only spaces counts as empty.
            assertEquals("Please write your wishes first", wish(card(name), "  "));
            // A refused wish is an error, not a success.
            assertEquals(SweetAlertDialog.ERROR_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlertType());
        }
    }

    @Test
    public void anniversaryTabListsThisMonthsJoiningDaysAndAMonthMayHaveNone() throws Exception {
        StubServer.waitFor(() -> !loading(), 10000);
        screen.findViewById(R.id.txt_Anniverseries).performClick();
        // After the tab switch, this waits for the new fragment and its view, then for that tab's
        // own load to end.
        StubServer.waitFor(() -> tab() instanceof WorkAnniverseries && tab().getView() != null, 5000);
        StubServer.waitFor(() -> !loading(), 10000);
        // Joining months of the group's seeded people: one person at most per month.
        Map<Integer, String> joined = Map.of(4, "Aarav Kumar Mehta", 7, "Priya S Nair", 1, "Rohan Desai", 8, "Sneha Rao Kulkarni",
                5, "Vikram Singh", 10, "Meera Iyer", 3, "Kabir Joshi");
        String expected = joined.get(Calendar.getInstance().get(Calendar.MONTH) + 1);
        // Months missing from the table (2, 6, 9, 11 and 12) expect an empty pager; the other
        // months expect exactly one card, named as in the table.
        assertEquals(expected == null ? 0 : 1, pager().getAdapter().getCount());
        if (expected != null) {
            StubServer.waitFor(() -> pager().getChildCount() == 1, 5000);
            card(expected);
        }
        // January has no birthday in the table above, and the server agrees: its list for month=1
        // is empty.
        JSONObject january = new JSONObject(StubServer.call("GET", "featchBirthdayCompanyEmployee?month=1&key=val", null, token));
        assertEquals(0, january.getJSONArray("birthdayList").length());
    }

    @Test
    public void desertPlaceholderShowsItsMessageAndHidesAnEmptyButton() {
        // Built with only the message attribute; with no button text given, the button is expected
        // to be hidden.
        DesertPlaceholder placeholder = new DesertPlaceholder(screen, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dp_message, "No birthdays this month").build());
        assertEquals("No birthdays this month", ((TextView) placeholder.findViewById(R.id.placeholder_message)).getText().toString());
        assertEquals(View.GONE, placeholder.findViewById(R.id.placeholder_button).getVisibility());
    }
}
