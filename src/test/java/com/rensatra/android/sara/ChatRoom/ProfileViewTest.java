/*
 * Drives the profile screen opened from a chat room's header, reusing ChatRoomTest's setup, room
 * helpers and teardown. profileOf taps the header, checks that a ProfileView was started and
 * builds that exact intent into a running activity; members, name and options then read and tap
 * its member list. The tests check member counts, the add button, which is shown only for a
 * group's admin, the option lists offered for a member, and the person profile or chat each option
 * opens. The admin test also runs the member picker screen and returns its result to the profile
 * by hand.
 */
package com.rensatra.android.sara.ChatRoom;

import static com.rensatra.android.sara.ChatRoom.ChatRoomTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.pchmn.materialchips.ChipsInput;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileViewTest {

    /**
     * Second client, made only by tests that need one; close checks it for null before closing.
     */
    private ChatPeer peer;

    @Before
    public void reset() throws Exception {
        ChatRoomTest.prepare();
    }

    @After
    public void close() {
        ChatRoomTest.closeRooms();
        if (peer != null) {
            peer.close();
        }
    }

    /** Taps the room's header and opens the profile it starts. */
    static ProfileView profileOf(MainActivity room) {
        room.findViewById(R.id.tools).performClick();
        Intent started = shadowOf(room).getNextStartedActivity();
        assertEquals(ProfileView.class.getName(), started.getComponent().getClassName());
        // Building from the started intent itself keeps every extra the room put on it, such as
        // the recipient and whether it is a group.
        return Robolectric.buildActivity(ProfileView.class, started).setup().get();
    }

    static RecyclerView members(ProfileView profile) {
        return profile.findViewById(R.id.my_contact_list);
    }

    static String name(RecyclerView list, int row) {
        // A RecyclerView creates its child views only when laid out; the fixed 1000 by 2000 area
        // gives the rows room to be bound, so getChildAt can find them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    /** Taps the member row whose name starts with the given one and returns the options dialog. */
    static AlertDialog options(ProfileView profile, String member) {
        RecyclerView list = members(profile);
        // Adapter position i is read as child i, which holds while every row fits in the laid-out
        // area and nothing has scrolled.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (name(list, i).startsWith(member)) {
                View row = list.getChildAt(i);
                // The tap lands at the centre of the matching row, in the list's coordinates.
                float x = row.getWidth() / 2f;
                float y = row.getTop() + row.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                // A down and an up at the same point 10 ms apart make a tap delivered through the
                // list's touch handling.
                list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
                // Runs the work posted by the tap, so the options dialog is shown before it is
                // read.
                shadowOf(Looper.getMainLooper()).idle();
                return (AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        // No row's name starts with the given text.
        throw new AssertionError("no member " + member);
    }

    /** The profile of one person that the group's View entry opened. */
    static void assertPersonProfile(ProfileView group, int loginId) {
        // Reads the next activity the group profile started after its View entry was tapped.
        Intent started = shadowOf(group).getNextStartedActivity();
        assertEquals(ProfileView.class.getName(), started.getComponent().getClassName());
        // The default passed is true, so the check fails unless the intent explicitly marks the
        // profile as not a group.
        assertFalse(started.getBooleanExtra("isGroup", true));
        assertEquals(loginId, started.getIntExtra("to", 0));
        ProfileView person = Robolectric.buildActivity(ProfileView.class, started).setup().get();
        // A person's profile lists just that one person.
        assertEquals(1, members(person).getAdapter().getItemCount());
    }

    static int count(String sql) {
        Cursor rows = MyApplication.getmDatabase().customQuery(sql);
        // Counts the rows before closing the cursor, so callers get a plain number.
        int n = rows.getCount();
        rows.close();
        return n;
    }

    @Test
    public void personHeaderShowsTheirProfileAndMembersCanNotAdd() throws Exception {
        ChatPeer.loginApp("rohan.desai@northwind.test", "Rohan@123");
        // The app's user is 1003, so the person room with 1002 opens that user's profile.
        ProfileView person = profileOf(open("person", 1002, "Priya Nair"));
        assertEquals("Priya Nair", ((CollapsingToolbarLayout) person.findViewById(R.id.toolbar_layout)).getTitle().toString());
        assertEquals(1, members(person).getAdapter().getItemCount());
        assertTrue(name(members(person), 0).startsWith("Priya"));

        ProfileView group = profileOf(open("group", 3, "Payroll desk"));
        // Group 3 has two members, and this user is not its admin, so the add button is gone.
        assertEquals(2, members(group).getAdapter().getItemCount());
        assertEquals(View.GONE, group.findViewById(R.id.fab).getVisibility());

        // A member's options are Message and View; View opens that member's own profile.
        AlertDialog options = options(group, "Priya");
        // A non-admin is offered two options; item 1 is View.
        assertEquals(2, options.getListView().getAdapter().getCount());
        shadowOf(options).clickOnItem(1);
        assertPersonProfile(group, 1002);
    }

    @Test
    public void groupAdminAddsAMember() throws Exception {
        ChatPeer.loginApp("priya.nair@northwind.test", "Priya@123");
        peer = new ChatPeer("sneha.kulkarni@northwind.test", "Sneha@123");
        MainActivity room = open("group", 3, "Payroll desk");
        ProfileView profile = profileOf(room);
        // Before the add, the group has the same two members.
        assertEquals(2, members(profile).getAdapter().getItemCount());
        // The logged-in user is the group's admin, so the add button shows.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.fab).getVisibility());

        profile.findViewById(R.id.fab).performClick();
        // The add button starts the member picker for a result; the same intent is reused below to
        // build the picker and to deliver its result.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        FragmentUserGroup picker = Robolectric.buildActivity(FragmentUserGroup.class, pick).setup().get();
        ChipsInput chips = picker.findViewById(R.id.chips_input);
        ((EditText) chips.getChildAt(1)).setText("Sneha");
        ((ViewGroup) chips.getChildAt(2)).getChildAt(0).performClick();
        picker.findViewById(R.id.assignee_done).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Hands the picker's result intent back to the profile as its activity result, which
        // starts the add.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // The new member's peer is told of the add, with the group id in the event.
        JSONObject added = peer.received("newUserAdded", "added Sneha");
        assertEquals(3, added.getInt("group_id"));
        // The admin's app hears it too and stores the new membership; the open profile lists it.
        StubServer.waitFor(() -> members(profile).getAdapter().getItemCount() == 3, 10000);
        // One local membership row each for the two earlier members and the new one.
        assertEquals(3, count("select * from sarauserchatgroup where group_id = 3"));
        JSONObject info = peer.request("get", "/getGroupInformation", new JSONObject().put("group_id", 3));
        // The server's record of the group agrees with the local count.
        assertEquals(3, info.getJSONObject("body").getJSONArray("groupUserDetails").length());

        // The admin's options are Remove, Message and View.
        AlertDialog options = options(profile, "Rohan");
        // An admin gets a third option, Remove, ahead of the others, so View moves to item 2 and
        // Message to item 1.
        assertEquals(3, options.getListView().getAdapter().getCount());
        shadowOf(options).clickOnItem(2);
        assertPersonProfile(profile, 1003);
        // The list is tapped again because the first dialog's choice has already been used.
        shadowOf(options(profile, "Rohan")).clickOnItem(1);
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("person", chat.getAction());
        assertEquals("1003", chat.getStringExtra("to"));
        // Opening the chat finishes the profile.
        assertTrue(profile.isFinishing());
    }
}
