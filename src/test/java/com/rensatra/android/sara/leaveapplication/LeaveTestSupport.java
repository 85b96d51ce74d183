package com.rensatra.android.sara.leaveapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.StubServer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared steps of the leave tests: a login stored as welcome_first stores it, leaves applied over
 * HTTP for the other side of a scenario, dates of this month, and taps on list rows.
 */
public final class LeaveTestSupport {

    private LeaveTestSupport() {
    }

    /** Logs in and stores the getCurrentUser reply as the device owner; returns the token. */
    public static String signIn(String email, String password) throws Exception {
        String token = StubServer.login(email, password).getString("token");
        JSONObject user = new JSONObject(StubServer.call("GET", "getCurrentUser?key=val", null, token)).getJSONObject("user");
        JSONObject counts = user.getJSONObject("leaveStatus");
        MyApplication.getmDatabase().getWritableDatabase().delete("users", null, null);
        MyApplication.resetDatabase();
        MyApplication.getmDatabase().insertWithCheckId(new JSONArray().put(user), "users", new JSONObject()
                .put("leaveOwnerCheckCount", counts.getInt("leaveOwnerCheckCount"))
                .put("leaveGrantCheckCount", counts.getInt("leaveGrantCheckCount")).put("is_owner", 1), "id");
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("uplfo", token).putInt("is_saramail", 2).commit();
        return token;
    }

    public static String apply(String token, int userCompanyId, String from, String to, String reason) throws Exception {
        return StubServer.call("POST", "leaverequriment?SSID=test", "usercompany_id=" + userCompanyId + "&leave_from=" + from
                + "&leave_to=" + to + "&reason=" + reason + "&typeOfLeave=1&halfDayType=0", token);
    }

    public static JSONArray myLeaves(String token, int userCompanyId) throws Exception {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        return new JSONObject(StubServer.call("GET", "meLeaves?usercompany_id=" + userCompanyId + "&year=" + year + "&SSID=test", null, token))
                .getJSONArray("leaveResults");
    }

    /** Today, or with other set another day of this month, as yyyy-MM-dd. */
    public static String day(boolean other) {
        Calendar c = Calendar.getInstance();
        if (other) c.add(Calendar.DATE, c.get(Calendar.DATE) == 1 ? 1 : -1);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** A tap (down and up) on the middle of a view inside a RecyclerView row. */
    public static void tap(RecyclerView list, View target) {
        android.graphics.Rect r = new android.graphics.Rect();
        target.getDrawingRect(r);
        list.offsetDescendantRectToMyCoords(target, r);
        // Past the double-tap timeout, so a second tap nearby is a tap of its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
    }

    /** The message of the latest shown SweetAlertDialog, or null. */
    public static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof SweetAlertDialog) || !dialog.isShowing()) return null;
        return ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
    }
}
