/*
 * Drives the chat room screen under Robolectric against a stub server, with a second logged-in
 * client (ChatPeer) acting as the other party in each conversation. Each test reseeds the server
 * through prepare, logs the app in, opens a room with open, then polls with StubServer.waitFor
 * until socket-driven changes reach the message list, the subtitle or the notification manager.
 * The static helpers and the static rooms list are shared with ProfileViewTest. Every opened room
 * must be torn down by closeRooms in teardown, or its activity would still be alive when the next
 * test opens new rooms.
 */
package com.rensatra.android.sara.ChatRoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.rensatra.android.sara.ChatRoom.model.ChatMessage;
import com.rensatra.android.sara.ChatRoom.model.Status;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.StubServer;
import com.vanniktech.emoji.EmojiEditText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    /**
     * Second client for tests that need the other side of a chat; it stays null in tests that
     * never create one, so close checks it before closing.
     */
    private ChatPeer peer;

    @Before
    public void reset() throws Exception {
        // Kept as a thin wrapper so ProfileViewTest can run the same static setup from its own
        // @Before.
        prepare();
    }

    /** Reseeds the server, clears the open-room state and lets the room play its sounds. */
    static void prepare() throws Exception {
        StubServer.reset();
        MyApplication.activityPaused();
        MyApplication.setLoginId("");
        // The room's send and receive sounds: a device plays any raw resource.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void close() {
        // Rooms are destroyed before the peer disconnects.
        closeRooms();
        if (peer != null) {
            peer.close();
        }
    }

    /**
     * Static so the static helpers and ProfileViewTest reach the same controllers; open appends to
     * it and closeRooms empties it, so within one test the first room opened is always at index 0.
     */
    private static final List<ActivityController<MainActivity>> rooms = new ArrayList<>();

    static MainActivity open(String action, int to, String title) {
        // setup() takes the activity through create, start and resume. The recipient id travels as
        // a string extra, so 1003 becomes "1003".
        rooms.add(Robolectric.buildActivity(MainActivity.class, new Intent(action).putExtra("to", "" + to)
                .putExtra("title", title).putExtra("pendingMessage", 1)).setup());
        // The controller just appended is the last entry, so this returns the room built by this
        // call.
        return rooms.get(rooms.size() - 1).get();
    }

    /** Closes the rooms a test opened, so that none keeps listening on the shared socket. */
    static void closeRooms() {
        for (ActivityController<MainActivity> room : rooms) {
            room.pause().stop().destroy();
        }
        rooms.clear();
    }

    static ListView list(MainActivity room) {
        return room.findViewById(R.id.chat_list_view);
    }

    static ChatMessage last(MainActivity room) {
        ListView list = list(room);
        // Reads the adapter item at count - 1. Callers wait for the list to be filled first,
        // because an empty list would make this index -1.
        return (ChatMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
    }

    static void type(MainActivity room, String text) {
        ((EmojiEditText) room.findViewById(R.id.chat_edit_text1)).setText(text);
        // The click runs the send handler at once on the main thread, but delivery through the
        // server is asynchronous, so callers wait on the peer or on the message status afterwards.
        room.findViewById(R.id.enter_chat1).performClick();
    }

    /** The texts of both views of the subtitle switcher. */
    static String subtitles(MainActivity room) {
        TextSwitcher switcher = room.findViewById(R.id.subTitle);
        // The switcher alternates which of its two children is showing, so joining both lets a
        // contains check find a status such as "Online" whichever child holds it.
        return ((TextView) switcher.getChildAt(0)).getText() + "|" + ((TextView) switcher.getChildAt(1)).getText();
    }

    @Test
    public void personChatExchangesMessagesWithStatusTypingAndOnline() throws Exception {
        // The app logs in as user 1002, which is the login_id the peer sees on the sent message
        // below.
        ChatPeer.loginApp("priya.nair@northwind.test", "Priya@123");
        peer = new ChatPeer("rohan.desai@northwind.test", "Rohan@123");
        MainActivity room = open("person", 1003, "Rohan Desai");
        // Three seeded messages for this pair, plus the Online status because the recipient's peer
        // is already connected.
        StubServer.waitFor(() -> subtitles(room).contains("Online") && list(room).getCount() == 3, 10000);
        assertEquals("Thanks!", last(room).getMessageText());

        type(room, "Did you get the sheet?");
        // Blocks until the peer has received a parseChatPerson event that carries this text, and
        // returns that event's payload.
        JSONObject got = peer.received("parseChatPerson", "Did you get the sheet?");
        assertEquals(1002, got.getInt("login_id"));
        // The status goes to SENT only once the server has acknowledged the message.
        StubServer.waitFor(() -> last(room).getMessageStatus() == Status.SENT, 10000);
        // The peer reports status 1 for the received message id, with the app's user as sender;
        // the room then moves that row from SENT to SEEN.
        peer.request("get", "/updateDeliverStatus", new JSONObject().put("message_id", got.getInt("id")).put("sender_id", 1002).put("status", 1));
        StubServer.waitFor(() -> last(room).getMessageStatus() == Status.SEEN, 10000);

        // The typing start event is relayed to user 1002 through the server's generic socket
        // method; the room shows it in the subtitle.
        peer.request("get", "/socketCustomMethodDataTransfer", new JSONObject().put("to_ids", 1002).put("methodName", "typingSocket")
                .put("data", new JSONObject().put("type", "start_typing").put("sender_id", 1003)));
        StubServer.waitFor(() -> subtitles(room).contains("typing..."), 10000);
        // The user leaves the room and comes back: the reply still shows once.
        rooms.get(0).pause().stop().start().resume();
        peer.send("person", 1002, "Yes, got it.");
        StubServer.waitFor(() -> "Yes, got it.".equals(last(room).getMessageText()), 10000);
        // Three seeded messages, the one sent above and the reply: a second listener registered on
        // resume would have added the reply twice.
        assertEquals(4 + 1, list(room).getCount());
        // The reply arrived while the room was open, so it is stored as already seen.
        Cursor stored = MyApplication.getmDatabase().customQuery("select is_seen from sarachatmessage where chat_message = 'Yes, got it.'");
        assertTrue(stored.moveToFirst());
        assertEquals(1, stored.getInt(0));
        stored.close();
    }

    @Test
    public void aPersonRoomShowsOnlyItsRecipientComingOnline() throws Exception {
        ChatPeer.loginApp("priya.nair@northwind.test", "Priya@123");
        MainActivity room = open("person", 1003, "Rohan Desai");
        // Only the seeded history is needed here; the recipient is not connected, so no Online
        // status is expected yet.
        StubServer.waitFor(() -> list(room).getCount() == 3, 10000);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Sneha logs in; her message, pushed after her login event, shows that event has come.
        try (ChatPeer sneha = new ChatPeer("sneha.kulkarni@northwind.test", "Sneha@123")) {
            sneha.send("person", 1002, "Morning!");
            // The notification for the other user's message is looked up under 1004; its text
            // arriving proves her earlier login event has been processed by now.
            StubServer.waitFor(() -> "Morning!".equals(String.valueOf(shadowOf(shadowOf(manager).getNotification(1004)).getContentText())), 10000);
            // Her login is not for this room's recipient, so the subtitle must not change.
            assertFalse(subtitles(room).contains("Online"));
        }
        peer = new ChatPeer("rohan.desai@northwind.test", "Rohan@123");
        // Only the recipient's own login makes the room show Online.
        StubServer.waitFor(() -> subtitles(room).contains("Online"), 10000);
    }

    @Test
    public void groupChatSendsAMentionAndReceivesAReply() throws Exception {
        ChatPeer.loginApp("aarav.mehta@northwind.test", "Aarav@123");
        peer = new ChatPeer("priya.nair@northwind.test", "Priya@123");
        MainActivity room = open("group", 1, "All staff");
        StubServer.waitFor(() -> list(room).getCount() >= 3, 10000);
        EmojiEditText edit = room.findViewById(R.id.chat_edit_text1);
        // "@Pr" is set first and "i" is then inserted at the cursor, so the text watcher sees an
        // edit as if it were typed and searches members for "@Pri".
        edit.setText("@Pr");
        edit.setSelection(3);
        edit.getText().insert(3, "i");
        ListView mentions = room.findViewById(R.id.list_item);
        // Exactly one group member matches the typed prefix.
        StubServer.waitFor(() -> mentions.getVisibility() == View.VISIBLE && mentions.getAdapter().getCount() == 1, 10000);
        // Picking the match replaces the typed prefix with a mention of that member.
        mentions.performItemClick(null, 0, 0);
        edit.append("please review");
        room.findViewById(R.id.enter_chat1).performClick();
        JSONObject got = peer.received("receiveGroupChatMessage", "##1002##");
        // The mention is sent as the member's id wrapped in "##", here "##1002##", and message
        // type 6 marks a message that has a mention.
        assertEquals(6, got.getInt("msgType"));
        assertEquals("##1002## please review", got.getString("chat_message"));

        peer.send("group", 1, "Will do");
        StubServer.waitFor(() -> "Will do".equals(last(room).getMessageText()), 10000);
        // In a group room each message carries the sender's display name as owner.
        assertTrue(last(room).getMsgOwner().startsWith("Priya"));
    }

    @Test
    public void messagesOutsideTheRoomShowNotifications() throws Exception {
        peer = new ChatPeer("vikram.singh@northwind.test", "Vikram@123");
        // The message is sent before the app logs in, so it reaches the app only through the sync
        // that runs at login.
        peer.send("person", 1004, "Shift swap confirmed");
        ChatPeer.loginApp("sneha.kulkarni@northwind.test", "Sneha@123");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Synced messages from someone else notify too (ChatSyncUtils).
        StubServer.waitFor(() -> shadowOf(manager).getNotification(1005) != null, 10000);

        peer.send("person", 1004, "See you on Saturday");
        // A live message from the same sender reuses that notification id, so its text replaces
        // the synced message's text.
        StubServer.waitFor(() -> "See you on Saturday".equals(String.valueOf(shadowOf(shadowOf(manager).getNotification(1005)).getContentText())), 10000);
        Notification shown = shadowOf(manager).getNotification(1005);
        assertEquals("Vikram Singh", shadowOf(shown).getContentTitle().toString());
        assertTrue(shown.contentIntent.isImmutable());
        // The last saved intent of the PendingIntent is the one that opens the chat: action
        // "person" and "to" set to the sender's id, "1005".
        Intent opens = shadowOf(shown.contentIntent).getSavedIntents()[shadowOf(shown.contentIntent).getSavedIntents().length - 1];
        assertEquals("person", opens.getAction());
        assertEquals("1005", opens.getStringExtra("to"));
    }

    @Test
    public void blankTextOfflinePickAndARefusedSendLeaveNothingSent() throws Exception {
        ChatPeer.loginApp("priya.nair@northwind.test", "Priya@123");
        MainActivity room = open("person", 1003, "Rohan Desai");
        StubServer.waitFor(() -> list(room).getCount() == 3, 10000);
        // Whitespace-only text adds no row: the count stays at the three seeded messages.
        type(room, "   ");
        assertEquals(3, list(room).getCount());

        ConnectivityManager connectivity = (ConnectivityManager) room.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the app sees itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        room.findViewById(R.id.attachments).performClick();
        // The photo picker's result is handed back to the room as if the user had picked one
        // image.
        shadowOf(room).receiveResult(shadowOf(room).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList("/sdcard/a.png"))));
        assertEquals("Internet connection is required...", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list(room).getCount());

        // The session has ended on the server: the send is refused and the message stays pending.
        StubServer.call("DELETE", "api/saraLogOut", null, MyApplication.getmDatabase().getAuthToken());
        type(room, "Are you there?");
        // Gives the main looper a second of clock time, so the refused send has run its course
        // before the peer checks the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        peer = new ChatPeer("rohan.desai@northwind.test", "Rohan@123");
        // The other user's copy of the conversation on the server holds no such message.
        assertFalse(peer.request("get", "/chatMessages", new JSONObject().put("recipient_id", 1002).put("type", "person"))
                .toString().contains("Are you there?"));
        // The message stays in the list as the last row, marked PENDING rather than SENT.
        assertEquals("Are you there?", last(room).getMessageText());
        assertEquals(Status.PENDING, last(room).getMessageStatus());
    }
}
