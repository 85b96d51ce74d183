/*
 * Robolectric tests of the dashboard's recent-chats page (page 2 of the ViewPager, a FragmentChat)
 * and of the MyContactList activity it opens, run against the stub server. openChats logs the
 * app's user in, attaches a socket peer, builds NewDashBoard and reaches the chat page through a
 * home tile; the tests then check new messages, unread counters, case-insensitive search, opening
 * rooms, enlarging avatars and pull-to-refresh. rows and names idle the main looper and flatten
 * the laid-out RecyclerView children into "title | subtitle" strings, so that assertions compare
 * plain lists. pager and page read the dashboard field, so it must be built before they are
 * called.
 */
package com.rensatra.android.sara.ChatRoom;

import static com.rensatra.android.sara.task.TaskTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.rensatra.android.sara.ContactManager.MyContactList;
import com.rensatra.android.sara.DashBoard.HomeSession;
import com.rensatra.android.sara.DashBoard.NewDashBoard;
import com.rensatra.android.sara.DashBoard.ViewPagerAdapter;
import com.rensatra.android.sara.DashBoard.chat.FragmentChat;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.SocketSingleton;
import com.rensatra.android.sara.StubServer;
import com.rensatra.android.sara.hr.fragment.employeedetail.ProfileFragment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The recent-chats page of the dashboard and the contact list it opens. */
@RunWith(RobolectricTestRunner.class)
public class ChatListsTest {

    /**
     * Only openChats creates a peer; the contacts test logs in through HomeSession and leaves this
     * null.
     */
    private ChatPeer peer;
    private NewDashBoard dashboard;

    @Before
    public void reset() throws Exception {
        // Runs before every test, so each test starts with a reset server, a paused-activity flag
        // and an empty login id.
        StubServer.reset();
        MyApplication.activityPaused();
        MyApplication.setLoginId("");
    }

    @After
    public void close() {
        if (peer != null) {
            peer.close();
        }
    }

    private ViewPager pager() {
        return dashboard.findViewById(R.id.viewpager);
    }

    private View page(int index) {
        // Relies on the adapter returning the attached fragment instance, whose getView holds the
        // laid-out page.
        return ((ViewPagerAdapter) pager().getAdapter()).getItem(index).getView();
    }

    /** Opens the dashboard as Priya, then the chat page from the home tile. */
    private RecyclerView openChats() throws Exception {
        ChatPeer.loginApp("priya.nair@northwind.test", "Priya@123");
        peer = new ChatPeer("rohan.desai@northwind.test", "Rohan@123");
        dashboard = Robolectric.buildActivity(NewDashBoard.class).setup().get();
        // The box_7 tile switches the pager to page 2, as the next assert checks.
        page(0).findViewById(R.id.box_7).performClick();
        assertEquals(2, pager().getCurrentItem());
        assertTrue(((ViewPagerAdapter) pager().getAdapter()).getItem(2) instanceof FragmentChat);
        RecyclerView list = page(2).findViewById(R.id.my_chat_list);
        // Three rows (two groups and one person) make up the seeded recent chats.
        StubServer.waitFor(() -> list.getChildCount() == 3, 5000);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> rows(RecyclerView list) {
        // Idling first lets pending adapter updates and layout land before the children are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        // Reads laid-out children only, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The counter is appended only when visible, e.g. a row with one unread message reads
            // "title | msg (1)".
            String counter = row.findViewById(R.id.counter).getVisibility() == View.VISIBLE ? " (" + text(row, R.id.counter) + ")" : "";
            rows.add(text(row, R.id.title) + " | " + text(row, R.id.msg) + counter);
        }
        return rows;
    }

    @Test
    public void recentChatsShowPeopleAndGroupsFollowNewMessagesSearchAndEnlargeAvatars() throws Exception {
        RecyclerView list = openChats();
        assertEquals(List.of("All staff | Meera Iyer : The MG Road store team will join the town hall online.",
                "Rohan Desai | you: Thanks!",
                "Payroll desk | Rohan Desai : Noted, I will check the overtime sheet. (1)"), rows(list));

        // A new incoming message moves that chat to the top and sets its counter to 1.
        peer.send("person", 1002, "Lunch at 1?");
        StubServer.waitFor(() -> rows(list).get(0).startsWith("Rohan Desai | Lunch at 1?"), 10000);
        assertEquals("Rohan Desai | Lunch at 1? (1)", rows(list).get(0));

        EditText search = page(2).findViewById(R.id.searchEmployee);
        // The upper-case query still matches "Payroll desk", so the filter ignores case.
        search.setText("PAY");
        assertEquals(List.of("Payroll desk | Rohan Desai : Noted, I will check the overtime sheet. (1)"), rows(list));
        tap(list, list.getChildAt(0));
        Intent room = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("group", room.getAction());
        // For a group row, "to" carries the group id as a string.
        assertEquals("3", room.getStringExtra("to"));

        tap(list, list.getChildAt(0).findViewById(R.id.avtar));
        Dialog large = ShadowDialog.getLatestDialog();
        assertEquals("Payroll desk", ((TextView) large.findViewById(R.id.title)).getText().toString());
        // Tapping the enlarged avatar dismisses this dialog and opens a zoom dialog, as the next
        // two asserts check.
        large.findViewById(R.id.avatar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(large.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.zoom) != null);
        search.setText("");
        // Clearing the search restores all three rows.
        assertEquals(3, rows(list).size());

        page(0).findViewById(R.id.box_14).performClick();
        assertTrue(((ViewPagerAdapter) pager().getAdapter()).getItem(pager().getCurrentItem()) instanceof ProfileFragment);
    }

    @Test
    public void pullToRefreshBringsAMessageMissedWhileOffline() throws Exception {
        RecyclerView list = openChats();
        // With the app's socket down, the peer's message is not pushed, so only the refresh can
        // bring it.
        SocketSingleton.getInstance().getSocket().disconnect();
        peer.send("person", 1002, "Sent while you were away");

        SwipeRefreshLayout refresh = page(2).findViewById(R.id.chat_referesh);
        long now = SystemClock.uptimeMillis();
        // A synthetic drag from y=20 down to y=400 in 40-pixel steps, far enough to start a
        // refresh.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 20, 0));
        for (int y = 40; y <= 400; y += 40) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 50, 400, 0));
        assertTrue(refresh.isRefreshing());
        // No frames are drawn here: end the spinner's animation as drawing its last frame would.
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i).getAnimation() != null) {
                // onAnimationEnd is not public, so it is called by reflection only on children
                // that hold an animation.
                Method end = View.class.getDeclaredMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(refresh.getChildAt(i));
            }
        }
        // Passes only once the missed message is on top and the spinner has stopped.
        StubServer.waitFor(() -> rows(list).get(0).startsWith("Rohan Desai | Sent while you were away") && !refresh.isRefreshing(), 10000);
    }

    @Test
    public void contactsComeFromMyChatContactsSearchOpenARoomAndEnlargeAnAvatar() throws Exception {
        // Logs in without a peer or chat sync; the contact rows come from the server.
        HomeSession.logIn("priya.nair@northwind.test", "Priya@123");
        dashboard = Robolectric.buildActivity(NewDashBoard.class).setup().get();
        page(2).findViewById(R.id.show_contact).performClick();
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        // Replays the started intent into a real MyContactList so that its extras reach the
        // activity.
        MyContactList contacts = Robolectric.buildActivity(MyContactList.class, started).setup().get();
        RecyclerView list = contacts.findViewById(R.id.my_contact_list);
        // Only the owner's row is stored on the device: the rows come from myChatContacts.
        StubServer.waitFor(() -> list.getAdapter().getItemCount() == 6, 10000);
        assertEquals(List.of("Aarav Kumar Mehta | Managing Director in Management", "Kabir Joshi | Store Associate in Sales",
                "Meera Iyer | HR Executive in Human Resources"), names(list));

        EditText search = contacts.findViewById(R.id.searchEmployee);
        // An upper-case surname matches, so contact search also ignores case.
        search.setText("DESAI");
        assertEquals(List.of("Rohan Desai | Operations Executive in Operations"), names(list));
        tap(list, list.getChildAt(0));
        Intent room = shadowOf(contacts).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("person", room.getAction());
        // A person room gets the contact's user id and display name as extras.
        assertEquals("1003", room.getStringExtra("to"));
        assertEquals("Rohan Desai", room.getStringExtra("title"));

        tap(list, list.getChildAt(0).findViewById(R.id.avtar));
        Dialog large = ShadowDialog.getLatestDialog();
        assertEquals("Rohan Desai", ((TextView) large.findViewById(R.id.title)).getText().toString());
        ImageView avatar = large.findViewById(R.id.avatar);
        // The placeholder bitmap is kept so the wait ends only once the loaded avatar replaces it.
        Bitmap placeholder = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        StubServer.waitFor(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap() != placeholder, 10000);
        avatar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.zoom) != null);
        search.setText("");
        assertEquals(3, names(list).size());
    }

    private static List<String> names(RecyclerView list) {
        // Idles so that the filtered adapter has laid out its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            names.add(text(row, R.id.title) + " | " + text(row, R.id.subtitle));
        }
        return names;
    }
}
