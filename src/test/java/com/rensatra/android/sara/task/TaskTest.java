/*
 * Exercises the task screens under Robolectric against StubServer: the task list on NewDashBoard,
 * the TaskViewer detail screen and the TaskActivity create screen. setUp resets the server through
 * start(), which signs in user company 203. It then opens the dashboard on its FragmentTask page
 * and waits until both seeded tasks are laid out as rows. Tests act through touch events, dialogs
 * and menu clicks, then check the outcome on screen and on the server, either through myStatus or
 * through another user's login. The public static helpers need start before an activity is built,
 * and a laid-out list before row lookups.
 */
package com.rensatra.android.sara.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.pchmn.materialchips.ChipsInput;
import com.rensatra.android.sara.ChatRoom.utils.AndroidUtilities;
import com.rensatra.android.sara.DashBoard.FragmentTask;
import com.rensatra.android.sara.DashBoard.NewDashBoard;
import com.rensatra.android.sara.DashBoard.ViewPagerAdapter;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    /**
     * Logs in on the stub server and stores the session as the app's set-up does: the token, the
     * owner's users row from getCurrentUser and the colleagues from myChatContacts.
     */
    public static String signIn(String email, String password) throws Exception {
        String token = StubServer.login(email, password).getString("token");
        // The token goes into MyPrefs under the same keys the leave tests use. Rows are then added
        // to users without clearing the table, both keyed on id: the owner's with is_owner 1, and
        // the contacts with no extra columns.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("uplfo", token).putInt("is_saramail", 2).commit();
        JSONObject user = new JSONObject(StubServer.call("GET", "getCurrentUser?key=0", null, token)).getJSONObject("user");
        MyApplication.getmDatabase().insertWithCheckId(new JSONArray().put(user), "users", new JSONObject().put("is_owner", 1), "id");
        // The colleagues come from the groupMessages array of myChatContacts, read as one page of
        // up to 1000.
        JSONArray contacts = new JSONObject(StubServer.call("GET", "myChatContacts?u=0&limit=1000&offset=0", null, token)).getJSONArray("groupMessages");
        MyApplication.getmDatabase().insertWithCheckId(contacts, "users", new JSONObject(), "id");
        return token;
    }

    /** A tap at the middle of the view, delivered through the list as a finger would. */
    public static void tap(RecyclerView list, View view) {
        // Finds the view's centre in the list's coordinates from both window positions: a view at
        // x 300 in a list at x 20, with width 80, gets x = 300 − 20 + 40 = 320.
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        // A down and an up 10 ms apart at one point form a tap. Idling afterwards runs the click
        // it triggers before the caller looks at the result.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fresh server and Rohan signed in, in the time zone and with the Joda set-up the dates need. */
    public static String start() throws Exception {
        StubServer.reset();
        // Sets the JVM default time zone, which stays in force for later code in the same run.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // Robolectric installs no content providers: start the one the manifest names for Joda.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.rensatra.android.sara.androidx-startup");
        return signIn("rohan.desai@northwind.test", "Rohan@123");
    }

    /** The shown row of the list whose heading is the given one. */
    public static View row(RecyclerView list, String heading) {
        // Searches only the rows attached to the list, so a row scrolled out of view is not found,
        // and returns the first match. A missing heading fails the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (heading.equals(((TextView) row.findViewById(R.id.heading)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + heading);
    }

    private String token;
    private NewDashBoard dashboard;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        token = start();
        // The loop moves the pager to the page holding FragmentTask; if several pages did, the
        // last one would win.
        dashboard = Robolectric.buildActivity(NewDashBoard.class).setup().get();
        ViewPagerAdapter pages = (ViewPagerAdapter) ((ViewPager) dashboard.findViewById(R.id.viewpager)).getAdapter();
        for (int i = 0; i < pages.getCount(); i++) {
            if (pages.getItem(i) instanceof FragmentTask) {
                dashboard.setPager(i);
            }
        }
        list = dashboard.findViewById(R.id.task_view);
        // Waits for the adapter, its two seeded tasks and both child views, since row() searches
        // attached children only.
        StubServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2, 10000);
    }

    private View row(String heading) {
        return row(list, heading);
    }

    /** A tap on the row's arrow slides it open, showing accept and reject, and opens nothing. */
    private void openRow(String heading) {
        // Clearing recorded starts and counting the shown dialogs first lets the checks here and
        // in the callers see only what the arrow tap caused.
        shadowOf(dashboard).clearNextStartedActivities();
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(list, row(heading).findViewById(R.id.arrow));
        // After 600 ms the row's foreground must sit 200 dp to the left, checked to within 1
        // pixel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(-AndroidUtilities.dp(200), row(heading).findViewById(R.id.rowFG).getTranslationX(), 1);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Reads a task's final_status as the server holds it for the token's user. getCurrentUser
     * gives the userCompanyID that meAllTask needs, and -1 means the task is not in that user's
     * list. In these tests, 1 follows an accept, 2 a reject and 4 a completion.
     */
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
        // The two seeded tasks split into one running and one overdue. The leave-policy task shows
        // no arrow, so its row cannot be slid open for accept or reject.
        assertEquals("1\nRunning", running.getText().toString());
        assertEquals("1\nOverdue", over.getText().toString());
        assertEquals(View.GONE, row("Update the leave policy").findViewById(R.id.arrow).getVisibility());

        openRow("Quarterly stock audit");
        // Accepting from the opened row starts no activity and asks for confirmation. Once
        // confirmed, the running count goes to 2 and the server holds status 1 for task 1.
        tap(list, row("Quarterly stock audit").findViewById(R.id.accept));
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        TextView yes = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_yes);
        assertEquals("Accept", yes.getText().toString());
        yes.performClick();
        StubServer.waitFor(() -> running.getText().toString().equals("2\nRunning"), 10000);
        assertEquals(1, myStatus(token, 1));

        // The overdue counter filters the list down to its one task.
        over.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(row("Renew the fire licence"));
    }

    private TaskViewer openViewer(String heading) {
        // Tapping the avatar makes Robolectric record the TaskViewer intent without starting it,
        // so the test builds the viewer from that intent.
        tap(list, row(heading).findViewById(R.id.avtar));
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(TaskViewer.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TaskViewer.class, intent).setup().get();
    }

    /**
     * A null reason leaves edt_reason untouched, for confirmations that ask for no reason.
     */
    private void confirm(String reason) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (reason != null) {
            ((EditText) dialog.findViewById(R.id.edt_reason)).setText(reason);
        }
        dialog.findViewById(R.id.txt_yes).performClick();
    }

    @Test
    public void viewerAcceptsThenCompletesATask() throws Exception {
        TaskViewer viewer = openViewer("Quarterly stock audit");
        TextView action = viewer.findViewById(R.id.action);
        assertEquals("Quarterly stock audit", ((TextView) viewer.findViewById(R.id.taskName)).getText().toString());
        assertEquals("Accept?", action.getText().toString());
        assertEquals("Reject?", ((TextView) viewer.findViewById(R.id.action2)).getText().toString());

        // Each confirmed action moves the task one step. Accept? turns into Mark Complete? with
        // status 1, and completing shows container_3 with status 4.
        action.performClick();
        confirm(null);
        StubServer.waitFor(() -> action.getText().toString().equals("Mark Complete?"), 10000);
        assertEquals(1, myStatus(token, 1));

        action.performClick();
        confirm(null);
        StubServer.waitFor(() -> viewer.findViewById(R.id.container_3).getVisibility() == View.VISIBLE, 10000);
        assertEquals(4, myStatus(token, 1));

        // The creator's profile opens with the caller's login id as the int the profile reads.
        viewer.findViewById(R.id.profile).performClick();
        assertEquals(0, shadowOf(viewer).getNextStartedActivity().getIntExtra("me", -1));
    }

    @Test
    public void viewerShowsATaskWithoutAReminder() throws Exception {
        // Edits the local sara_task row before the viewer opens, so the viewer must cope with an
        // empty reminder list: the reminder text is empty, while the details and the action still
        // show.
        MyApplication.getmDatabase().getWritableDatabase().execSQL("update sara_task set reminder = '[]' where id = 1");
        TaskViewer viewer = openViewer("Quarterly stock audit");
        assertEquals("", ((TextView) viewer.findViewById(R.id.reminder_min)).getText().toString());
        assertEquals("Count the Chakan warehouse stock and report gaps.", ((TextView) viewer.findViewById(R.id.details)).getText().toString());
        assertEquals("Accept?", ((TextView) viewer.findViewById(R.id.action)).getText().toString());
    }

    @Test
    public void viewerShowsAssigneesWithoutAvatarVersions() throws Exception {
        // Clears avatar_version on every users row, owner and colleagues alike; both assignees
        // must still get a view in layout.
        MyApplication.getmDatabase().getWritableDatabase().execSQL("update users set avatar_version = null");
        TaskViewer viewer = openViewer("Quarterly stock audit");
        assertEquals(2, ((ViewGroup) viewer.findViewById(R.id.layout)).getChildCount());
        assertEquals("Accept?", ((TextView) viewer.findViewById(R.id.action)).getText().toString());
    }

    @Test
    public void rejectFromTheListKeepsTheReasonAndAStaleChangeIsRefused() throws Exception {
        // A reject from the list, once confirmed with a reason, hides the row's arrow and sets
        // status 2. The viewer then shows the rejection and the reason.
        openRow("Quarterly stock audit");
        tap(list, row("Quarterly stock audit").findViewById(R.id.reject));
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        confirm("Stock room is closed");
        StubServer.waitFor(() -> row("Quarterly stock audit").findViewById(R.id.arrow).getVisibility() == View.GONE, 10000);
        assertEquals(2, myStatus(token, 1));

        TaskViewer viewer = openViewer("Quarterly stock audit");
        assertEquals("You rejected the task.", ((TextView) viewer.findViewById(R.id.action)).getText().toString());
        assertEquals("REASON : Stock room is closed", ((TextView) viewer.findViewById(R.id.assignee_reason)).getText().toString());

        // An overdue task the server has already seen completed elsewhere cannot be completed again.
        dashboard.findViewById(R.id.over).performClick();
        // Switches the list to the overdue filter; the 100 ms idle runs the queued list updates
        // before its row is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TaskViewer overdue = openViewer("Renew the fire licence");
        // The viewer for task 3 is already open on Mark Complete? when the server is told directly
        // that the task is complete. The viewer's own completion is then refused: a toast appears
        // and the button keeps its text.
        StubServer.call("POST", "updateMyTaskStatus?key=0=", "userCompanyId=203&taskId=3&taskStatus=4", token);
        TextView action = overdue.findViewById(R.id.action);
        action.performClick();
        confirm(null);
        StubServer.waitFor(() -> "Somthing went wrong...".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("Mark Complete?", action.getText().toString());
    }

    @Test
    public void createTaskFromTheFabForTwoColleagues() throws Exception {
        // The fab makes Robolectric record the TaskActivity intent without starting it, so the
        // screen is built from that intent.
        dashboard.findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        TaskActivity screen = Robolectric.buildActivity(TaskActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // An empty name is refused on the screen.
        shadowOf(screen).clickMenuItem(R.id.action_create);
        assertEquals("should be fill", String.valueOf(((TextInputLayout) screen.findViewById(R.id.idd_field)).getError()));

        ((EditText) screen.findViewById(R.id.taskName)).setText("Ship the spare parts");
        // The details and reminder fields are used only after a click on their containers.
        screen.findViewById(R.id.details_container).performClick();
        ((EditText) screen.findViewById(R.id.details)).setText("Two boxes to Chakan");

        screen.findViewById(R.id.reminder_container).performClick();
        screen.findViewById(R.id.reminder_min).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog reminder = ShadowDialog.getLatestDialog();
        ((Spinner) reminder.findViewById(R.id.time_val)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((Spinner) reminder.findViewById(R.id.dayval)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        reminder.findViewById(R.id.set).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 hours before", ((TextView) screen.findViewById(R.id.reminder_min)).getText().toString());

        screen.findViewById(R.id.assignee_container).performClick();
        // Each pass adds one assignee. It opens the chips picker, types a name and clicks the
        // first view in the chips' third child. It then confirms with the AlertDialog's positive
        // button.
        for (String name : new String[]{"Sneha", "Vikram"}) {
            screen.findViewById(R.id.addmore).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ChipsInput chips = screen.findViewById(R.id.chips_input);
            EditText field = (EditText) chips.getChildAt(1);
            // Robolectric's activity reports no focused view here: Done and YES still close the picker.
            field.requestFocus();
            field.setText(name);
            ((ViewGroup) chips.getChildAt(2)).getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The two passes must leave two assignee views on the screen.
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.layout)).getChildCount());

        shadowOf(screen).clickMenuItem(R.id.action_create);
        StubServer.waitFor(screen::isFinishing, 10000);
        // The dashboard's list refreshes on the broadcast the screen sends.
        StubServer.waitFor(() -> list.getAdapter().getItemCount() == 3, 10000);

        // Logs in as user company 204 to read the saved task from an assignee's side: it lists
        // assignees 204 and 205, and 203 as creator.
        String sneha = StubServer.login("sneha.kulkarni@northwind.test", "Sneha@123").getString("token");
        JSONObject task = new JSONObject(StubServer.call("GET", "meAllTask?userCompanyId=204", null, sneha)).getJSONArray("taskList").getJSONObject(0);
        assertEquals("Ship the spare parts", task.getString("task_heading"));
        assertEquals("[120]", task.getJSONArray("reminder").toString());
        assertEquals("[204,205]", task.getJSONArray("usercompanyId").toString());
        assertEquals(203, task.getInt("created_by"));
    }
}
