/*
 * Tests the notice feature reached from the dashboard: the notice list, likes, the opened notice
 * and its pinch-zoom image viewer, and creating notices for chosen companies. setUp logs in
 * through TaskTest.start, keeps the token, and opens a dashboard whose notice list shows its two
 * seeded rows. The list field is shared by the helpers and later waits. Server state is checked
 * separately by logging in as other users through StubServer and reading getAllNotices for their
 * company. Touch events are built by hand to drive the zoom view. Date and company dialogs are
 * reached through the latest dialog their shadows track.
 */
package com.rensatra.android.sara.NoticeSection;

import static com.rensatra.android.sara.task.TaskTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rensatra.android.sara.DashBoard.FragmentNotice;
import com.rensatra.android.sara.DashBoard.NewDashBoard;
import com.rensatra.android.sara.DashBoard.ViewPagerAdapter;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.StubServer;
import com.rensatra.android.sara.task.TaskTest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /**
     * The logged-in user's token, used for raw calls to the stub server, such as fetching an
     * uploaded file.
     */
    private String token;
    private NewDashBoard dashboard;
    /**
     * The notice page's RecyclerView. openNotices sets it, and row lookups and list waits read it.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        token = TaskTest.start();
        dashboard = openNotices(2);
    }

    /** A dashboard turned to its notice page, once the page shows the given number of rows. */
    private NewDashBoard openNotices(int rows) throws Exception {
        NewDashBoard screen = Robolectric.buildActivity(NewDashBoard.class).setup().get();
        ViewPagerAdapter pages = (ViewPagerAdapter) ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter();
        // The loop scans every adapter page. For each FragmentNotice found, it turns the pager
        // there and takes that page's recycler as the list. The loop has no break, so the last
        // match wins.
        for (int i = 0; i < pages.getCount(); i++) {
            Fragment page = pages.getItem(i);
            if (page instanceof FragmentNotice) {
                screen.setPager(i);
                list = page.getView().findViewById(R.id.recycle);
            }
        }
        // The wait needs both the expected adapter count and more than one laid-out child, because
        // the checks read child views, not adapter data.
        StubServer.waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() > 1, 10000);
        return screen;
    }

    private View row(String heading) {
        return TaskTest.row(list, heading);
    }

    private static String counter(View view) {
        return ((TextView) view.findViewById(R.id.counter)).getText().toString();
    }

    /**
     * The eye icon's drawable is a GradientDrawable. Its fill colour is compared before and after
     * a like to see whether the row is marked.
     */
    private static int iconColor(View view) {
        return ((GradientDrawable) ((ImageView) view.findViewById(R.id.visibleeye)).getDrawable()).getColor().getDefaultColor();
    }

    /**
     * Logs in as a different user and returns that user's notices for the given company id,
     * without going through the app's screens.
     */
    private JSONArray notices(String email, String password, int company) throws Exception {
        String other = StubServer.login(email, password).getString("token");
        return new JSONObject(StubServer.call("GET", "getAllNotices?userCompany_id=" + company, null, other)).getJSONArray("noticeDetails");
    }

    @Test
    public void listLikesARowOnceAndTheOpenedNoticeMarksItsRow() throws Exception {
        assertEquals("Annual day", ((TextView) list.getChildAt(0).findViewById(R.id.heading)).getText().toString());
        // A row with no views shows "Be first to view" instead of a count.
        assertEquals("Be first to view", counter(row("Annual day")));
        assertEquals("1 views", counter(row("Office closed on Friday")));

        // A like counts once: the second tap is refused by the server and changes nothing.
        tap(list, row("Annual day").findViewById(R.id.like));
        StubServer.waitFor(() -> counter(row("Annual day")).equals("1 views"), 10000);
        tap(list, row("Annual day").findViewById(R.id.like));
        // Gives the refused second like time for its reply to be handled before the count is
        // checked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("1 views", counter(row("Annual day")));
        // The server's own count for that notice stays at one.
        assertEquals(1, notices("aarav.mehta@northwind.test", "Aarav@123", 1).getJSONObject(0).getInt("count"));

        // The row's colour before the like on the opened notice, for comparison once the broadcast
        // arrives.
        int outline = iconColor(row("Office closed on Friday"));
        tap(list, row("Office closed on Friday").findViewById(R.id.heading));
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Notice.class.getName(), intent.getComponent().getClassName());
        Notice notice = Robolectric.buildActivity(Notice.class, intent).setup().get();
        assertEquals("Office closed on Friday", ((TextView) notice.findViewById(R.id.heading)).getText().toString());
        assertEquals("03-02-2025", ((TextView) notice.findViewById(R.id.date)).getText().toString());
        TextView count = notice.findViewById(R.id.counter);
        StubServer.waitFor(() -> count.getText().toString().equals("1 views"), 10000);
        // The notice's seeded image is fetched and shown in place of the placeholder drawable.
        StubServer.waitFor(() -> ((ImageView) notice.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable, 10000);

        // A like on the notice marks its row in the list through the "updateRow" broadcast.
        notice.findViewById(R.id.visibleeye).performClick();
        StubServer.waitFor(() -> iconColor(row("Office closed on Friday")) != outline, 10000);
        // The server counts two for the second notice after the like.
        assertEquals(2, notices("aarav.mehta@northwind.test", "Aarav@123", 1).getJSONObject(1).getInt("count"));

        // The image opens full screen, where two fingers zoom it.
        notice.findViewById(R.id.image).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        ZoomView zoom = full.findViewById(R.id.zoom);
        View image = full.findViewById(R.id.imageView);
        // Spreads two fingers from 200 to 600 pixels apart, which should scale the image above 1.
        pinch(zoom, 200, 600);
        assertTrue(image.getScaleX() > 1f);
        full.findViewById(R.id.close).performClick();
        assertFalse(full.isShowing());
    }

    /** Two fingers at the middle of the view that spread from one span to another. */
    private static void pinch(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // Fingers sit symmetrically at cx minus and plus half the span, on the same row, around a
        // centre of (300, 300).
        float cx = 300, cy = 300;
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, cx - from / 2, cy));
        // The second finger goes down with pointer index 1 packed into the action's pointer-index
        // bits.
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - from / 2, cy, cx + from / 2, cy));
        for (int i = 1; i <= 4; i++) {
            // The span grows in four equal steps. From 200 to 600 it passes 300, 400, 500 and 600,
            // one step every 20 ms.
            float span = from + (to - from) * i / 4;
            view.dispatchTouchEvent(event(t + 20 * i, MotionEvent.ACTION_MOVE, cx - span / 2, cy, cx + span / 2, cy));
        }
        // Pointer index 1 lifts first and the last finger lifts second, at the final span, so the
        // gesture ends cleanly.
        view.dispatchTouchEvent(event(t + 100, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - to / 2, cy, cx + to / 2, cy));
        view.dispatchTouchEvent(event(t + 100, MotionEvent.ACTION_UP, cx - to / 2, cy));
    }

    /**
     * Turns a flat list of x,y pairs into one finger pointer per pair, with ids 0 to n-1, pressure
     * 1 and size 1. Down time and event time are both t.
     */
    private static MotionEvent event(long t, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The trailing arguments are meta state, button state, x and y precision of 1, device id,
        // edge flags, source and flags. All except the precisions are 0.
        return MotionEvent.obtain(t, t, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Opens the date section, then its field, and confirms the picker after setting it to the
     * given day's year, month and day.
     */
    private static void pickDate(Activity screen, int container, int field, Calendar day) {
        screen.findViewById(container).performClick();
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void createANoticeForTwoCompaniesFromTheDashboardMenu() throws Exception {
        NoticeCreation screen = newNotice("Diwali holidays");
        // Before any date is picked, the date field reads "Today".
        assertEquals("Today", ((TextView) screen.findViewById(R.id.date_picker)).getText().toString());

        // One image from the system's chooser of images.
        screen.findViewById(R.id.image_container).performClick();
        // Tapping the image area starts a chooser for a result. The intent it wraps asks for any
        // image through GET_CONTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "diwali.png");
        // Copies a bundled drawable into the cache so a file URI can be returned as the pick.
        // Files.copy throws if the file already exists.
        Files.copy(Paths.get("src/main/res/drawable/profile_dummy.png"), png.toPath());
        // Delivering RESULT_OK with the file URI makes the image preview visible.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.image_re).getVisibility());

        // No company chosen yet: nothing is sent.
        shadowOf(screen).clickMenuItem(R.id.action_create);
        // Without a chosen company, create shows no progress dialog, and the server still holds
        // only the two seeded notices.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(screen.progressDialog.isShowing());
        assertEquals(2, notices("aarav.mehta@northwind.test", "Aarav@123", 1).length());

        // Ticks rows 0 and 1. The returned 2 is the number of companies the dialog offered.
        assertEquals(2, chooseCompanies(screen, 0, 1));
        assertEquals("Selected Company : Northwind Logistics Pvt Ltd, Northwind Retail",
                ((TextView) screen.findViewById(R.id.company_text)).getText().toString());

        shadowOf(screen).clickMenuItem(R.id.action_create);
        // The progress dialog shows as soon as create is tapped, and it is gone by the time the
        // screen finishes.
        assertTrue(screen.progressDialog.isShowing());
        StubServer.waitFor(screen::isFinishing, 10000);
        assertFalse(screen.progressDialog.isShowing());
        // The creator's open list reloads on the broadcast the screen sends.
        StubServer.waitFor(() -> list.getAdapter().getItemCount() == 3, 10000);
        assertEquals("Diwali holidays", ((TextView) list.getChildAt(0).findViewById(R.id.heading)).getText().toString());

        // Each chosen company's users see it; another group's do not.
        JSONObject meera = notices("meera.iyer@northwind.test", "Meera@123", 2).getJSONObject(0);
        assertEquals("Diwali holidays", meera.getString("heading"));
        assertEquals("Rohan Desai", meera.getString("display_name"));
        // file_path is a full URL, so the stub server's base is cut off to get a path that call
        // accepts.
        String path = meera.getString("file_path").substring(StubServer.base().length());
        assertTrue(path.endsWith("/diwali.png"));
        // The PNG signature's first byte is not valid UTF-8, so it decodes as U+FFFD followed by
        // "PNG".
        assertTrue(StubServer.call("GET", path, null, token).startsWith("\uFFFDPNG"));
        // A user of company 3, which was not chosen, gets no notice containing "Diwali".
        assertEquals(-1, notices("farhan.khan@bluepeak.test", "Farhan@123", 3).toString().indexOf("Diwali"));
    }

    @Test
    public void aNoticeWithoutTheOptionalImageIsSent() throws Exception {
        NoticeCreation screen = newNotice("Fire drill");
        chooseCompanies(screen, 0, 1);
        shadowOf(screen).clickMenuItem(R.id.action_create);
        StubServer.waitFor(screen::isFinishing, 10000);
        assertEquals("Fire drill", notices("meera.iyer@northwind.test", "Meera@123", 2).getJSONObject(0).getString("heading"));
    }

    /** The creation screen opened from the dashboard's menu, with a heading, details and ten days picked. */
    private NoticeCreation newNotice(String heading) {
        // Runs pending main-looper work before the menu click, so the dashboard is settled.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(dashboard).clickMenuItem(R.id.action_new_notice);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        NoticeCreation screen = Robolectric.buildActivity(NoticeCreation.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.noticeName)).setText(heading);
        // The details field is reached by tapping its container first.
        screen.findViewById(R.id.details_container).performClick();
        ((EditText) screen.findViewById(R.id.details)).setText("The offices close for three days.");
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // The end date is set ten days after the start date.
        end.add(Calendar.DAY_OF_MONTH, 10);
        pickDate(screen, R.id.due_date_container, R.id.date_picker, start);
        pickDate(screen, R.id.end_date_container, R.id.end_date_picker, end);
        return screen;
    }

    /** Ticks the given rows of the company dialog and confirms; returns how many companies it offered. */
    private static int chooseCompanies(NoticeCreation screen, int... rows) throws Exception {
        // The company dialog exists only after the company list has loaded, so the wait comes
        // before opening it.
        StubServer.waitFor(() -> screen.multiSelectDialog != null, 10000);
        screen.findViewById(R.id.show_dialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog companies = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int row : rows) {
            // Clicking with the row as both position and id ticks that row in the multi-choice
            // list.
            companies.getListView().performItemClick(null, row, row);
        }
        companies.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list view's count is the number of companies the dialog offered.
        return companies.getListView().getCount();
    }
}
