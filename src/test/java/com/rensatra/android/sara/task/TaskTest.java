package com.rensatra.android.sara.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensatra.android.sara.DashBoard.NewDashBoard;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    /**
     * Logs in on the stub server and stores the session as the app's set-up does: the token, the
     * owner's users row from getCurrentUser and the colleagues from myChatContacts.
     */
    public static String signIn(String email, String password) throws Exception {
        String token = StubServer.login(email, password).getString("token");
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("uplfo", token).putInt("is_saramail", 2).commit();
        JSONObject user = new JSONObject(StubServer.call("GET", "getCurrentUser?key=0", null, token)).getJSONObject("user");
        MyApplication.getmDatabase().insertWithCheckId(new JSONArray().put(user), "users", new JSONObject().put("is_owner", 1), "id");
        JSONArray contacts = new JSONObject(StubServer.call("GET", "myChatContacts?u=0&limit=1000&offset=0", null, token)).getJSONArray("groupMessages");
        MyApplication.getmDatabase().insertWithCheckId(contacts, "users", new JSONObject(), "id");
        return token;
    }

    /** A tap at the middle of the view, delivered through the list as a finger would. */
    public static void tap(RecyclerView list, View view) {
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String token;
    private NewDashBoard dashboard;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        StubServer.reset();
        token = signIn("rohan.desai@northwind.test", "Rohan@123");
        dashboard = Robolectric.buildActivity(NewDashBoard.class).setup().get();
        dashboard.setPager(1);
        list = dashboard.findViewById(R.id.task_view);
        StubServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2, 10000);
    }

    private View row(String heading) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (heading.equals(((TextView) row.findViewById(R.id.heading)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + heading);
    }

    private int myStatus(String userToken, int taskId) throws Exception {
        JSONObject me = new JSONObject(StubServer.call("GET", "getCurrentUser?key=0", null, userToken)).getJSONObject("user");
        JSONArray tasks = new JSONObject(StubServer.call("GET", "meAllTask?userCompanyId=" + me.getInt("userCompanyID"), null, userToken)).getJSONArray("taskList");
        for (int i = 0; i < tasks.length(); i++) {
            if (tasks.getJSONObject(i).getInt("id") == taskId) {
                return tasks.getJSONObject(i).getInt("final_status");
            }
        }
        return -1;
    }

    @Test
    public void listShowsRunningAndOverdueTasksAndAcceptsOne() throws Exception {
        TextView running = dashboard.findViewById(R.id.running);
        TextView over = dashboard.findViewById(R.id.over);
        assertEquals("1\nRunning", running.getText().toString());
        assertEquals("1\nOverdue", over.getText().toString());
        assertEquals(View.GONE, row("Update the leave policy").findViewById(R.id.arrow).getVisibility());

        row("Quarterly stock audit").findViewById(R.id.accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView yes = (TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.txt_yes);
        assertEquals("Accept", yes.getText().toString());
        yes.performClick();
        StubServer.waitFor(() -> running.getText().toString().equals("2\nRunning"), 10000);
        assertEquals(1, myStatus(token, 1));

        over.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(row("Renew the fire licence"));
    }
}
