package com.rensatra.android.sara.DashBoard;

import android.content.Context;

import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper of the dashboard home area: logs in on the stub server and stores the session as
 * the login path does (token in prefs "MyPrefs", the getCurrentUser row as the owner with its leave
 * counts, as welcome_first keeps them).
 */
public final class HomeSession {

    private HomeSession() {
    }

    public static String logIn(String email, String password) throws Exception {
        StubServer.reset();
        String token = StubServer.login(email, password).getString("token");
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("uplfo", token).putInt("is_saramail", 2).commit();
        JSONObject user = new JSONObject(StubServer.call("GET", "getCurrentUser?key=val", null, token)).getJSONObject("user");
        JSONObject leave = user.getJSONObject("leaveStatus");
        MyApplication.getmDatabase().insertWithCheckId(new JSONArray().put(user), "users", new JSONObject().put("is_owner", 1)
                .put("leaveOwnerCheckCount", leave.getInt("leaveOwnerCheckCount"))
                .put("leaveGrantCheckCount", leave.getInt("leaveGrantCheckCount")), "id");
        return token;
    }
}
