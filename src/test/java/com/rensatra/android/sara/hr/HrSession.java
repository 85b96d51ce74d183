package com.rensatra.android.sara.hr;

import android.content.Context;

import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Stores a login as the app does: the token in MyPrefs and the owner's users row from the real
 * getCurrentUser reply.
 */
final class HrSession {
    private HrSession() {
    }

    static String login(String email, String password) throws Exception {
        StubServer.reset();
        String token = StubServer.login(email, password).getString("token");
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("uplfo", token).putInt("is_saramail", 2).commit();
        JSONObject user = new JSONObject(StubServer.call("GET", "getCurrentUser?key=val", null, token)).getJSONObject("user");
        MyApplication.getmDatabase().insertWithCheckId(new JSONArray().put(user), "users", new JSONObject().put("is_owner", 1), "id");
        return token;
    }
}
