package com.rensatra.android.sara.attendance;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper of the attendance tests: stores a login as the app does (token in prefs, the
 * owner's users row from getCurrentUser, the office row of the location table as the dashboard
 * stores it), grants the permissions, sets the device position, and taps a view of a RecyclerView
 * row the way a finger does (the rows' listeners are touch listeners).
 */
public final class AttendanceLogin {

    private AttendanceLogin() {
    }

    /** Offices of the seed: id, shift, start, end, half, latitude, longitude, radius, type. */
    private static final Object[][] OFFICES = {
            {11, 1, "09:30", "18:30", "14:00", 18.5314, 73.8446, 0.25, 0},
            {12, 2, "08:00", "17:00", "12:30", 18.7606, 73.8636, 0.5, 0},
            {31, 4, "07:00", "15:30", "11:00", 19.9615, 73.7351, 0.3, 1},
    };

    public static String as(String email, String password, int office) throws Exception {
        StubServer.reset();
        String token = StubServer.login(email, password).getString("token");
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("uplfo", token).putInt("is_saramail", 2).commit();
        JSONObject user = new JSONObject(StubServer.call("GET", "getCurrentUser?key=val", null, token)).getJSONObject("user");
        MyApplication.getmDatabase().insertWithCheckId(new JSONArray().put(user), "users", new JSONObject().put("is_owner", 1), "id");
        for (Object[] o : OFFICES) {
            if ((int) o[0] == office) {
                JSONObject row = new JSONObject().put("id", o[0]).put("shift_id", o[1]).put("starttime", o[2]).put("endtime", o[3])
                        .put("halftime", o[4]).put("latitude", o[5]).put("longitude", o[6]).put("radius", o[7]).put("attendance_type", o[8]);
                MyApplication.getmDatabase().insertWithCheckId(new JSONArray().put(row), "location", new JSONObject(), "id");
            }
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        return token;
    }

    /** GPS on and the device at the given place. */
    public static void at(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** A tap (down and up) at the middle of a view inside a row of the list. */
    public static void tap(RecyclerView list, View view) {
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        list.offsetDescendantRectToMyCoords(view, rect);
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
