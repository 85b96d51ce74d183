/*
 * Runs end-to-end Robolectric tests of chat attachments against the stub server, with a second
 * user attached as a socket peer. Picking a photo adds a MEDIA row and starts FileService with the
 * "upload" action; runService then runs that service, and the peer's pushed events and the local
 * sarachatmessage rows are checked. Tapping a received file starts the "download" action, which
 * enqueues a DownloadManager request, and a completion broadcast then makes the row open the file.
 * Each test must call pick or tap a row before runService, because runService consumes the next
 * started-service intent.
 */
package com.rensatra.android.sara.ChatRoom;

import static com.rensatra.android.sara.ChatRoom.ChatRoomTest.last;
import static com.rensatra.android.sara.ChatRoom.ChatRoomTest.list;
import static com.rensatra.android.sara.ChatRoom.ChatRoomTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.rensatra.android.sara.ChatRoom.model.ChatMessage;
import com.rensatra.android.sara.ChatRoom.model.MsgType;
import com.rensatra.android.sara.ChatRoom.model.Status;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.StubServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {

    /**
     * Set by each test and disconnected in close; it stays null if a test fails before creating
     * it.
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

    /**
     * Runs the service that the room started, listed as running as a device lists a started
     * service (Ion drops the callback of a request whose Service is not among the running ones).
     */
    static ServiceController<FileService> runService(String action) {
        // Consumes the intent the room started, so a second call sees only a later start; if none
        // is pending, getAction on null throws and the test fails.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(action, started.getAction());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(RuntimeEnvironment.getApplication(), FileService.class);
        // setServices replaces the running list with this single FileService entry.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        // Delivers the room's own intent to onStartCommand (flags 0, startId 1), so the service
        // handles exactly the action the room asked for.
        return Robolectric.buildService(FileService.class, started).create().startCommand(0, 1);
    }

    /** Picks the photo in the room's attachment picker. */
    private static void pick(MainActivity room, File photo) {
        room.findViewById(R.id.attachments).performClick();
        // The result must answer this picker intent, or the room would not match it to its
        // request.
        Intent picker = shadowOf(room).getNextStartedActivityForResult().intent;
        // The room reads one path from the "SELECTED_PHOTOS" list; one photo yields one MEDIA row.
        shadowOf(room).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS",
                new ArrayList<>(Collections.singletonList(photo.getPath()))));
    }

    @Test
    public void pickedPhotoIsUploadedAndReachesTheRecipient() throws Exception {
        ChatPeer.loginApp("priya.nair@northwind.test", "Priya@123");
        peer = new ChatPeer("rohan.desai@northwind.test", "Rohan@123");
        MainActivity room = open("person", 1003, "Rohan Desai");
        File photo = new File(room.getCacheDir(), "site.png");
        // Seven bytes (0x89, P, N, G, 1, 2, 3), which is why file_size is expected to be 7 and why
        // the downloaded body contains "PNG".
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        pick(room, photo);
        // The row exists before any upload runs; only runService sends it.
        assertEquals(MsgType.MEDIA, last(room).getMsgType());
        runService("upload");
        StubServer.waitFor(() -> last(room).getMessageStatus() == Status.SENT, 10000);

        // Scans the peer's recorded parseChatPerson events for a payload that mentions the file
        // name, for up to 10 s.
        JSONObject got = peer.received("parseChatPerson", "site.png");
        assertEquals(2, got.getInt("msgType"));
        assertEquals("image/png", got.getString("file_type")); // Ion's file part has no Content-Type
        assertEquals(7, got.getInt("file_size"));
        // download_path is absolute, so the base URL is cut off to give StubServer.call a relative
        // path.
        assertTrue(StubServer.call("GET", got.getString("download_path").substring(StubServer.base().length()), null, null).contains("PNG"));
        // The local row now carries the server's id and path.
        Cursor stored = MyApplication.getmDatabase().customQuery("select id, download_path from sarachatmessage where file_name = 'site.png'");
        // moveToFirst is false when no row has this file name, which fails the test.
        assertTrue(stored.moveToFirst());
        assertEquals(got.getInt("id"), stored.getInt(0));
        assertEquals(got.getString("download_path"), stored.getString(1));
        stored.close();
    }

    @Test
    public void aPhotoSentAsAReplyReachesTheRecipientWithItsParent() throws Exception {
        ChatPeer.loginApp("priya.nair@northwind.test", "Priya@123");
        peer = new ChatPeer("rohan.desai@northwind.test", "Rohan@123");
        MainActivity room = open("person", 1003, "Rohan Desai");
        // Waits for the three seeded history rows so that the positions below are stable.
        StubServer.waitFor(() -> list(room).getCount() == 3, 10000);
        int parent = -1;
        // The last of the first three rows sent by 1003 wins; if there is none, parent stays -1
        // and getItem fails.
        for (int i = 0; i < 3; i++) {
            if (((ChatMessage) list(room).getAdapter().getItem(i)).getSender_id() == 1003) {
                parent = i;
            }
        }
        String parentText = ((ChatMessage) list(room).getAdapter().getItem(parent)).getMessageText();
        // Calls the listener directly with a null view; the room only needs the position.
        list(room).getOnItemLongClickListener().onItemLongClick(list(room), null, parent, 0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // Reply
        File photo = new File(room.getCacheDir(), "answer.png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 4, 5, 6});
        pick(room, photo);
        runService("upload");
        StubServer.waitFor(() -> last(room).getMessageStatus() == Status.SENT, 10000);
        // The recipient gets the parent's text, not its id, in parent_message.
        assertEquals(parentText, peer.received("parseChatPerson", "answer.png").getString("parent_message"));
    }

    @Test
    public void anUnfinishedUploadIsRetriedOnTap() throws Exception {
        ChatPeer.loginApp("priya.nair@northwind.test", "Priya@123");
        peer = new ChatPeer("rohan.desai@northwind.test", "Rohan@123");
        MainActivity room = open("person", 1003, "Rohan Desai");
        File photo = new File(room.getCacheDir(), "site.png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        pick(room, photo);
        // The upload never ran; opened again, the room offers it on the row.
        assertEquals("upload", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        // The started-service intent was already consumed above, so the later runService sees only
        // the retry's intent.
        ChatRoomTest.closeRooms();
        MainActivity again = open("person", 1003, "Rohan Desai");
        StubServer.waitFor(() -> "site.png".equals(last(again).getFileName()), 10000);
        ChatMessage row = last(again);
        // On an unsent upload the download button stands for retry.
        assertEquals(View.VISIBLE, row.getDownloadButtonVisibility());

        list(again).performItemClick(null, list(again).getCount() - 1, 0);
        runService("upload");
        StubServer.waitFor(() -> row.getMessageStatus() == Status.SENT, 10000);
        JSONObject got = peer.received("parseChatPerson", "site.png");
        Cursor stored = MyApplication.getmDatabase().customQuery("select id from sarachatmessage where file_name = 'site.png'");
        assertTrue(stored.moveToFirst());
        assertEquals(got.getInt("id"), stored.getInt(0));
        // The retry updates the existing row rather than inserting a second one.
        assertEquals(1, stored.getCount());
        stored.close();
    }

    @Test
    public void receivedDocumentIsDownloadedOnTap() throws Exception {
        ChatPeer.loginApp("priya.nair@northwind.test", "Priya@123");
        peer = new ChatPeer("rohan.desai@northwind.test", "Rohan@123");
        MainActivity room = open("person", 1003, "Rohan Desai");
        StubServer.waitFor(() -> list(room).getCount() == 3, 10000);
        // The peer's upload response carries recipientData, whose download_path the download
        // request must use.
        JSONObject sent = peer.upload(1002, "plan.pdf", "%PDF plan".getBytes(StandardCharsets.UTF_8));
        StubServer.waitFor(() -> "plan.pdf".equals(last(room).getFileName()), 10000);
        ChatMessage row = last(room);
        assertEquals(MsgType.MEDIA, row.getMsgType());
        assertEquals(View.VISIBLE, row.getDownloadButtonVisibility());

        int position = list(room).getCount() - 1;
        list(room).performItemClick(null, position, 0);
        // The tap shows progress before the service runs.
        assertEquals(View.VISIBLE, row.getProgressVisibilty());
        // get() returns the started service instance, whose DownloadManager holds the request.
        FileService service = runService("download").get();
        DownloadManager manager = (DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        assertEquals(1, shadow.getRequestCount());
        Cursor stored = MyApplication.getmDatabase().customQuery("select file_DownloadId from sarachatmessage where file_name = 'plan.pdf'");
        assertTrue(stored.moveToFirst());
        // The service stores the DownloadManager id on the row; that id is needed to find the
        // request and to build the completion broadcast.
        long id = stored.getLong(0);
        stored.close();
        DownloadManager.Request request = shadow.getRequest(id);
        assertEquals(sent.getJSONObject("recipientData").getString("download_path"), shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("Download/Sara/Chat/plan.pdf"));

        // The download manager finishes: the row opens the file from now on.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries the same id, so the completion is matched to this row.
        service.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        StubServer.waitFor(() -> row.getFile_URI() != null, 10000);
        assertTrue(row.getFile_URI().toString().endsWith("plan.pdf"));
        assertEquals(View.GONE, row.getProgressVisibilty());
        // The same tap now opens the stored file instead of downloading it again.
        list(room).performItemClick(null, position, 0);
        Intent view = shadowOf(room).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(row.getFile_URI(), view.getData());
    }
}
