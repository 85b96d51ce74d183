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
import java.util.Map;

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

    @Before
    public void openBirthdays() throws Exception {
        token = HomeSession.logIn("aarav.mehta@northwind.test", "Aarav@123");
        screen = Robolectric.buildActivity(UpcomingBirthday.class).setup().get();
    }

    private Fragment tab() {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragmentChang);
    }

    private ViewPager pager() {
        return tab().getView().findViewById(R.id.viewPager);
    }

    private boolean loading() {
        return screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ProgressDialogloader);
    }

    private View card(String name) {
        for (int i = 0; i < pager().getChildCount(); i++) {
            View page = pager().getChildAt(i);
            if (name.equals(((TextView) page.findViewById(R.id.txtName)).getText().toString())) {
                return page;
            }
        }
        throw new AssertionError("no card of " + name);
    }

    private String wish(View card, String text) throws Exception {
        card.findViewById(R.id.txt_sendWish).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_reason)).setText(text);
        dialog.findViewById(R.id.txt_yes).performClick();
        StubServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog, 10000);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
    }

    @Test
    public void juneBirthdaysOfTheGroupShowAsCardsAndTakeWishes() throws Exception {
        StubServer.waitFor(() -> pager().getAdapter().getCount() == 2 && pager().getChildCount() == 2, 10000);
        View priya = card("Priya S Nair");
        assertEquals("Sneha Rao Kulkarni", ((TextView) card("Sneha Rao Kulkarni").findViewById(R.id.txtName)).getText().toString());
        assertTrue(((TextView) priya.findViewById(R.id.txtdate)).getText().toString().startsWith("22 Jun"));
        assertEquals("HR Manager", ((TextView) priya.findViewById(R.id.txtdesignation)).getText().toString());

        assertEquals("Your wishes have been sent to Priya S Nair", wish(priya, "Happy birthday, Priya!"));
        assertEquals("Please write your wishes first", wish(card("Sneha Rao Kulkarni"), "  "));
    }

    @Test
    public void anniversaryTabListsThisMonthsJoiningDaysAndAMonthMayHaveNone() throws Exception {
        StubServer.waitFor(() -> !loading(), 10000);
        screen.findViewById(R.id.txt_Anniverseries).performClick();
        StubServer.waitFor(() -> tab() instanceof WorkAnniverseries && tab().getView() != null, 5000);
        StubServer.waitFor(() -> !loading(), 10000);
        // Joining months of the group's seeded people: one person at most per month.
        Map<Integer, String> joined = Map.of(4, "Aarav Kumar Mehta", 7, "Priya S Nair", 1, "Rohan Desai", 8, "Sneha Rao Kulkarni",
                5, "Vikram Singh", 10, "Meera Iyer", 3, "Kabir Joshi");
        String expected = joined.get(Calendar.getInstance().get(Calendar.MONTH) + 1);
        assertEquals(expected == null ? 0 : 1, pager().getAdapter().getCount());
        if (expected != null) {
            StubServer.waitFor(() -> pager().getChildCount() == 1, 5000);
            card(expected);
        }
        JSONObject january = new JSONObject(StubServer.call("GET", "featchBirthdayCompanyEmployee?month=1&key=val", null, token));
        assertEquals(0, january.getJSONArray("birthdayList").length());
    }

    @Test
    public void desertPlaceholderShowsItsMessageAndHidesAnEmptyButton() {
        DesertPlaceholder placeholder = new DesertPlaceholder(screen, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dp_message, "No birthdays this month").build());
        assertEquals("No birthdays this month", ((TextView) placeholder.findViewById(R.id.placeholder_message)).getText().toString());
        assertEquals(View.GONE, placeholder.findViewById(R.id.placeholder_button).getVisibility());
    }
}
