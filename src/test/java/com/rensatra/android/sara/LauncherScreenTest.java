/*
 * Checks which screen the launcher starts, based on the stored login state. With nothing stored it
 * opens login. A stored user with is_saramail 2 gets the dashboard. With is_saramail 1 the user
 * gets email setup until the isEmailAlreadySetup flag is set, and the mail screen after that. Each
 * test writes to the app database and "MyPrefs" before it builds the launcher, because the
 * launcher picks its next screen while it is being set up.
 */
package com.rensatra.android.sara;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.rensatra.android.sara.DashBoard.NewDashBoard;
import com.rensatra.android.sara.Email.activity.MainActivity;
import com.rensatra.android.sara.Email.emailSetting.EmailSetup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherScreenTest {

    /**
     * Runs a fresh launcher through its setup lifecycle and returns the class name of the first
     * activity it started. If nothing was started, the intent is null and the test fails with an
     * exception here.
     */
    private String launch() {
        LauncherScreen launcher = Robolectric.buildActivity(LauncherScreen.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    /**
     * Adds one user row, with the owner flag from the extra column object, plus the preferences
     * the launcher reads. commit writes synchronously, so a launcher built afterwards sees the
     * values.
     */
    private void storeLogin(int isSaraMail) throws Exception {
        MyApplication.getmDatabase().insertWithCheckId(new JSONArray().put(new JSONObject().put("id", 7).put("login_id", 1007).put("user_role", 95).put("first_name", "Asha")),
                "users", new JSONObject().put("is_owner", 1), "id");
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("uplfo", "token").putInt("is_saramail", isSaraMail).commit();
    }

    @Test
    public void withoutLoginOpensLogin() {
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void erpUserOpensDashboard() throws Exception {
        storeLogin(2);
        assertEquals(NewDashBoard.class.getName(), launch());
    }

    @Test
    public void mailUserOpensSetupThenMailScreen() throws Exception {
        storeLogin(1);
        assertEquals(EmailSetup.class.getName(), launch());
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("isEmailAlreadySetup", true).commit();
        // A second launcher reads the newly set flag, which shows that each launch makes its
        // choice again.
        assertEquals(MainActivity.class.getName(), launch());
    }
}
