/*
 * Drives the login activity's card flow against a stub server: the front card, then the identifier
 * card, then the password card, then the account setup screen that the login starts. Before each
 * test, openLoginCard resets the server and opens the identifier card. The helpers look up views
 * on whatever fragment is in the container at that moment, so they work only after the awaited
 * card has its view. Server replies arrive asynchronously, so each step that depends on one polls
 * with StubServer.waitFor and a timeout instead of asserting at once. The tests also cover the
 * forgot-password dialog, the enquiry and OTP registration, and how ParseJSON resets its static
 * userId.
 */
package com.rensatra.android.sara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.rensatra.android.sara.AccountManager.AccountSetUp;
import com.rensatra.android.sara.AccountManager.welcome_second;
import com.rensatra.android.sara.DashBoard.NewDashBoard;
import com.rensatra.android.sara.JsonParse.ParseJSON;
import com.rensatra.android.sara.Email.emailSetting.EmailSetup;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void openLoginCard() throws Exception {
        // Resetting before the activity is built gives every test the same seeded server data.
        StubServer.reset();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The front card appears only after the activity starts, and the login button lives on it.
        // The login card must also have a view before type or view can reach its fields.
        StubServer.waitFor(() -> card() instanceof LoginActivity.CardFrontFragment, 5000);
        view(R.id.login_btn).performClick();
        StubServer.waitFor(() -> card() instanceof LoginActivity.LoginCard && card().getView() != null, 5000);
    }

    /**
     * The fragment in the container changes each time a card is swapped in, so callers read it
     * again every time instead of keeping it.
     */
    private Fragment card() {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    private View view(int id) {
        return card().getView().findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /**
     * Returns null until an alert dialog has been shown. Otherwise it returns the message of the
     * most recent dialog, so earlier dialogs can still match later polls.
     */
    private String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Identifier card, then password card; returns the screen the login starts. */
    private Intent logIn(String identifier, String password) throws Exception {
        type(R.id.login_id, identifier);
        view(R.id.next).performClick();
        StubServer.waitFor(() -> card() instanceof LoginActivity.PasswordCard && card().getView() != null, 10000);
        type(R.id.password, password);
        view(R.id.next).performClick();
        // peek waits without taking the intent, so the getNextStartedActivity that follows can
        // still return it.
        StubServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the account setup the login opened and returns the screen it ends on. */
    private String runAccountSetup(Intent setup) throws Exception {
        AccountSetUp screen = Robolectric.buildActivity(AccountSetUp.class, setup).setup().get();
        // Setup may make several server calls and then show a timed greeting, so this wait is much
        // longer than the others.
        StubServer.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 30000);
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void employeeLogsInToTheDashboard() throws Exception {
        Intent setup = logIn("priya.nair@northwind.test", "Priya@123");
        assertEquals(AccountSetUp.class.getName(), setup.getComponent().getClassName());
        // The login_id extra carries the id from the server's login reply into the setup screen.
        assertEquals(1002, setup.getIntExtra("login_id", 0));
        assertEquals(NewDashBoard.class.getName(), runAccountSetup(setup));
        // After setup, the local database reports a login and holds the user's display name.
        assertTrue(MyApplication.getmDatabase().checkLogin());
        assertEquals("Priya S Nair", MyApplication.getmDatabase().getDisplayName());
    }

    @Test
    public void leavingTheSetupDuringTheGreetingIsNoCrash() throws Exception {
        Intent setup = logIn("priya.nair@northwind.test", "Priya@123");
        ActivityController<AccountSetUp> screen = Robolectric.buildActivity(AccountSetUp.class, setup).setup();
        // Waits until the greeting fragment is showing, then destroys the screen before the
        // greeting moves on.
        StubServer.waitFor(() -> screen.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof welcome_second, 30000);
        screen.pause().stop().destroy();
        // The greeting takes six seconds before it would move on.
        Thread.sleep(7000);
        // Runs the main-looper work that came due during the sleep. No started activity afterwards
        // means the greeting's delayed step opened nothing once the screen was gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void mailUserLogsInByMobileToEmailSetup() throws Exception {
        Intent setup = logIn("9876500105", "Vikram@123");
        // A login by mobile number for a mail user stores is_saramail 1, and that value sends
        // setup to email setup.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt("is_saramail", 0));
        assertEquals(EmailSetup.class.getName(), runAccountSetup(setup));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        type(R.id.login_id, "aarav.mehta@northwind.test");
        view(R.id.next).performClick();
        StubServer.waitFor(() -> card() instanceof LoginActivity.PasswordCard && card().getView() != null, 10000);
        type(R.id.password, "not-it");
        view(R.id.next).performClick();
        StubServer.waitFor(() -> latestDialogMessage() != null, 10000);
        assertTrue(latestDialogMessage().toLowerCase().contains("password"));
        // A refused password leaves the user on the login screen and starts no other screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void identifierIsCheckedBeforeAndByTheServer() throws Exception {
        TextInputLayout field = (TextInputLayout) view(R.id.idd_field);
        // With an empty identifier, the field shows its error locally, before any server reply.
        view(R.id.next).performClick();
        assertEquals("You need to enter a Email/Mobile", field.getError().toString());
        type(R.id.login_id, "nobody@nowhere.test");
        view(R.id.next).performClick();
        // Waits until the error text changes from the local message to the server's reply.
        StubServer.waitFor(() -> field.getError() != null && !field.getError().toString().startsWith("You need"), 10000);
        assertEquals("No account found for this Email/Mobile", field.getError().toString());
        // An unknown identifier keeps the identifier card in place instead of moving to the
        // password card.
        assertTrue(card() instanceof LoginActivity.LoginCard);
    }

    @Test
    public void forgotPasswordAsksTheServerForAReset() throws Exception {
        type(R.id.login_id, "rohan.desai@northwind.test");
        view(R.id.next).performClick();
        StubServer.waitFor(() -> card() instanceof LoginActivity.PasswordCard && card().getView() != null, 10000);
        view(R.id.forgot).performClick();
        // Confirming the reset dialog sends the request. The server's reply message names the
        // account's address.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StubServer.waitFor(() -> String.valueOf(latestDialogMessage()).contains("reset link"), 10000);
        assertTrue(latestDialogMessage().contains("rohan.desai@northwind.test"));
    }

    @Test
    public void aReplyWithoutUserIdKeepsNoEarlierOne() {
        // ParseJSON keeps userId in a static field. A second reply without userId sets it to an
        // empty string, not back to the earlier "41".
        new ParseJSON("{\"success\":\"received\",\"userId\":\"41\"}").parseJSON();
        assertEquals("41", ParseJSON.userId);
        new ParseJSON("{\"success\":\"received\"}").parseJSON();
        assertEquals("", ParseJSON.userId);
    }

    @Test
    public void enquiryIsConfirmedWithItsCode() throws Exception {
        view(R.id.reg_opener).performClick();
        type(R.id.disp_name, "Nikhil Rao");
        type(R.id.email, "nikhil");
        type(R.id.mobile, "9876500199");
        type(R.id.password, "Nikhil@123");
        // The email value without a domain is refused by the form, so no confirmation dialog
        // appears.
        view(R.id.bt_go).performClick();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        type(R.id.email, "nikhil.rao@example.test");
        view(R.id.bt_go).performClick();
        StubServer.waitFor(() -> String.valueOf(latestDialogMessage()).startsWith("Hello Nikhil Rao"), 10000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StubServer.waitFor(() -> card() instanceof OTP_Fragment && card().getView() != null, 5000);

        // A wrong code comes first, and the server's reply dialog mentions the OTP.
        type(R.id.otp, "000000");
        view(R.id.verify_otp).performClick();
        StubServer.waitFor(() -> latestDialogMessage() != null && latestDialogMessage().contains("OTP"), 10000);

        // The stub server writes each issued code to its log next to the email and mobile, so the
        // real code is read from there.
        Matcher code = Pattern.compile("\\(nikhil.rao@example.test, 9876500199\\): (\\d+)")
                .matcher(new String(Files.readAllBytes(Paths.get("target/stub-server.log"))));
        assertTrue(code.find());
        type(R.id.otp, code.group(1));
        view(R.id.verify_otp).performClick();
        StubServer.waitFor(() -> latestDialogMessage().contains("verified"), 10000);
        // Once verified, the new account can log in with the password from the form and receives a
        // token.
        assertTrue(StubServer.login("nikhil.rao@example.test", "Nikhil@123").has("token"));
    }
}
