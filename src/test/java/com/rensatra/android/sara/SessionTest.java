/*
 * Checks that ending a session sends the user back to the login screen, both through the
 * dashboard's logout menu and when the server session ends without the app's part. Each test
 * starts from a reseeded stub server with a login stored in the app's preferences. It then drives
 * real activities under Robolectric and confirms the result in three places: the server refuses
 * the old token with 401, the stored token is cleared, and login is the next screen started.
 */
package com.rensatra.android.sara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.rensatra.android.sara.AccountManager.AccountSetUp;
import com.rensatra.android.sara.DashBoard.HomeSession;
import com.rensatra.android.sara.DashBoard.NewDashBoard;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private String token;
    private SharedPreferences prefs;

    /**
     * Runs before each test: it reseeds the server, logs in over HTTP and writes the token under
     * "uplfo" in MyPrefs, so the activities start as signed in.
     */
    @Before
    public void storeLogin() throws Exception {
        StubServer.reset();
        JSONObject login = StubServer.login("kabir.joshi@northwind.test", "Kabir@123");
        token = login.getString("token");
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        prefs.edit().putString("uplfo", token).putInt("is_saramail", 2).commit();
    }

    @Test
    public void logoutFromTheDashboardMenuEndsTheServerSessionAndTheNextStartOpensLogin() throws Exception {
        // The token returned here replaces the one from setup, and call() sends it, so the first
        // check proves the token is live before logout.
        token = HomeSession.logIn("kabir.joshi@northwind.test", "Kabir@123");
        assertEquals(true, call().contains("success"));
        NewDashBoard dashboard = Robolectric.buildActivity(NewDashBoard.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the intents started while the dashboard set itself up, so the next started
        // activity is the one the logout click produced.
        shadowOf(dashboard).clearNextStartedActivities();
        shadowOf(dashboard).clickMenuItem(R.id.action_logout);
        Intent login = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        // Logout reaches the server on a network thread, so waitFor runs the looper until the old
        // token is refused and call() returns the status as text.
        StubServer.waitFor(() -> "401".equals(call()), 10000);
        assertEquals("", prefs.getString("uplfo", ""));

        // Opening login with the logout intent and then a fresh launcher shows that the cleared
        // login lasts: the launcher routes to login again.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        LauncherScreen launcher = Robolectric.buildActivity(LauncherScreen.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Turns the checked IOException into text so call() can be used inside waitFor's
     * BooleanSupplier; a non-200 reply comes back as its code, such as "401".
     */
    private String call() {
        try {
            return StubServer.call("GET", "getCurrentUser?key=val", null, token);
        } catch (Exception e) {
            return e.toString();
        }
    }

    /**
     * Returns the first shown AlertDialog whose message is exactly the session-expiry text, or
     * null while none has appeared.
     */
    private AlertDialog sessionDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && "Session expire try login again".equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void expiredSessionLeadsBackToLogin() throws Exception {
        // Ends the server session before the screen opens, so the screen's own request with the
        // stored token is the one refused.
        StubServer.call("DELETE", "api/saraLogOut", null, token);
        AccountSetUp screen = Robolectric.buildActivity(AccountSetUp.class).setup().get();
        StubServer.waitFor(() -> sessionDialog() != null, 10000);
        sessionDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", prefs.getString("uplfo", ""));
        assertFalse(MyApplication.getmDatabase().checkLogin());
    }
}
