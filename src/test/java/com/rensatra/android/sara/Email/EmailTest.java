/*
 * Exercises the mail part of the app against the stub server with Robolectric: account setup,
 * inbox, compose, attachments, replies, paging, drafts and search. login stores the token, the
 * owner row and the allocated accounts in the app's prefs and database, as the app would. Each
 * test then builds a screen and polls with StubServer.waitFor. Robolectric only records started
 * services, so runServices runs the mail and send services by hand, and many polls call it to keep
 * queued work moving. Results are checked both in the views and by querying the stub server
 * directly with an account's token.
 */
package com.rensatra.android.sara.Email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatra.android.sara.Email.activity.Compose;
import com.rensatra.android.sara.Email.activity.ContactsCompletionView;
import com.rensatra.android.sara.Email.activity.InboxInnerFragment;
import com.rensatra.android.sara.Email.activity.DraftInnerFragment;
import com.rensatra.android.sara.Email.activity.MainActivity;
import com.rensatra.android.sara.Email.activity.mailSearchManager.SearchableActivity;
import com.rensatra.android.sara.Email.activity.Person;
import com.rensatra.android.sara.Email.emailSetting.EmailSetup;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.Database.Tabels.OutBoxMail;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class EmailTest {

    /**
     * Holds the token of the latest login call. The threads helper and the draft queries use it,
     * so a later login for another account changes whose mail they read.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        // Resets the stub server before each test so changes made by earlier tests don't carry
        // over.
        StubServer.reset();
    }

    /** Logs in as the app does and stores the allocated accounts as the setup screen does. */
    private void login(String email, String password, boolean chooseFirst) throws Exception {
        JSONObject reply = StubServer.login(email, password);
        token = reply.getString("token");
        int loginId = reply.getInt("login_id");
        // Owner row with both id and login_id set to the server's login_id, matched on the id
        // column.
        MyApplication.getmDatabase().insertWithCheckId(new JSONArray().put(new JSONObject().put("id", loginId).put("login_id", loginId)),
                "users", new JSONObject().put("is_owner", 1), "id");
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("uplfo", token).putInt("is_saramail", 1).commit();
        JSONArray accounts = new JSONObject(StubServer.call("GET", "getAllocatedEmails?login_id=" + loginId, null, token)).getJSONArray("emailData");
        // The allocated accounts go into email_ids, where the setup screen lists them and
        // setCurrentEmail picks one.
        MyApplication.getmDatabase().insertWithCheckId(accounts, "email_ids", null, "id");
        if (chooseFirst) {
            // Tests passing false either let the setup screen choose the account or set it
            // themselves from a row's unique_id.
            MyApplication.getmDatabase().setCurrentEmail(1);
        }
    }

    /** Runs the services the app started (Robolectric only records them). */
    private void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Loops until the queue is empty, so a service started while another is being handled also
        // runs.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(MyIntentService.class.getName())) {
                // The IntentService's work runs synchronously through handleIntent.
                Robolectric.buildIntentService(MyIntentService.class, intent).create().handleIntent();
            } else if (intent.getComponent().getClassName().equals(serviceSendMail.class.getName())) {
                // Runs the send service with flags 0 and start id 1; started services of any other
                // class are dequeued and skipped.
                Robolectric.buildService(serviceSendMail.class, intent).create().startCommand(0, 1);
            }
        }
    }

    private RecyclerView waitForRows(MainActivity activity, int rows) throws Exception {
        // Runs the services on every poll, because loading the list may start them.
        StubServer.waitFor(() -> {
            runServices();
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
        }, 10000);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Gives the list a size so its rows exist as children for getChildAt.
        layout(list);
        return list;
    }

    private static void tap(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        // Taps the centre of the row; x is measured from the list's left edge, where rows start.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up are only 50 ms apart, so the gesture is read as a tap, not a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void longPress(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the paused main looper one second, so the long-press callback posted on
        // ACTION_DOWN fires before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String subjectAt(RecyclerView list, int position) {
        // position is a child index. It matches the adapter position only while the list shows its
        // first row at the top.
        return ((TextView) list.getChildAt(position).findViewById(R.id.subject)).getText().toString();
    }

    private JSONArray threads(int emailId, String label) throws Exception {
        // Reads one label's threads of an account straight from the server, independent of the UI.
        return new JSONObject(StubServer.call("GET", "api/mail/threads?email_id=" + emailId + "&inLabels=" + label, null, token)).getJSONArray("threadList");
    }

    @Test
    public void setupChoosesAnAllocatedAccountAndOpensTheMailScreen() throws Exception {
        login("priya.nair@northwind.test", "Priya@123", false);
        EmailSetup setup = Robolectric.buildActivity(EmailSetup.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = setup.findViewById(R.id.email_list);
        // The logged-in account has two allocated addresses; item 1 is the second of them.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("hr@northwind.test", list.getAdapter().getItem(1));
        // Arguments are view, position and id; the view may be null because the screen's listener
        // uses only the position.
        list.performItemClick(null, 1, 1);
        assertEquals(MainActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        assertEquals("hr@northwind.test", MyApplication.getmDatabase().getActiveUserMail(MyApplication.getmDatabase().getCurrentEmail()));
        // Set up now, so the mail screen opens straight away; "add account" shows setup again.
        EmailSetup again = Robolectric.buildActivity(EmailSetup.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        EmailSetup add = Robolectric.buildActivity(EmailSetup.class, new Intent("com.rensatra.android.sara.Email.activity.MainActivity")).setup().get();
        assertEquals(null, shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void inboxListsThreadsAndOpeningOneShowsItsMailsAndMarksItRead() throws Exception {
        login("aarav.mehta@northwind.test", "Aarav@123", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the inbox adapter holds the account's two threads.
        RecyclerView list = waitForRows(activity, 2);
        assertEquals("Warehouse audit", subjectAt(list, 0));
        assertEquals("Quarterly hiring plan", subjectAt(list, 1));
        // A bold subject marks the second thread as unread before it is opened.
        assertEquals(Typeface.BOLD, ((TextView) list.getChildAt(1).findViewById(R.id.subject)).getTypeface().getStyle());
        // The drawer holds the folders and the account's label from mailLabels.
        StubServer.waitFor(() -> ((ListView) activity.findViewById(R.id.left_drawer)).getAdapter().getCount() == 6, 5000);

        tap(list, 1);
        // Opening a thread puts the inner fragment into the fragmentLayout container.
        Fragment inner = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout);
        assertTrue(inner instanceof InboxInnerFragment);
        RecyclerView mails = inner.getView().findViewById(R.id.mailList);
        StubServer.waitFor(() -> mails.getAdapter().getItemCount() == 2, 5000);
        StubServer.waitFor(() -> {
            try {
                // Marking a thread read happens asynchronously, so this polls the server until the
                // opened thread reports read 1.
                return threads(1, "INBOX").getJSONObject(1).getInt("read") == 1;
            } catch (Exception e) {
                return false;
            }
        }, 5000);
        // Back in the list, the row is drawn as read.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Lays the list out again so the row is rebound with its new read state.
        layout(list);
        assertEquals(Typeface.NORMAL, ((TextView) list.getChildAt(1).findViewById(R.id.subject)).getTypeface().getStyle());

        // Delete moves the thread to TRASH, on the server and in the list.
        tap(list, 1);
        // The delete button is in the thread fragment that the tap opened.
        activity.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout).getView().findViewById(R.id.delete).performClick();
        StubServer.waitFor(() -> {
            try {
                return threads(1, "INBOX").length() == 1 && threads(1, "TRASH").length() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 5000);
        // Waits until the list has dropped to one row, which leaves the remaining thread at the
        // top.
        assertEquals("Warehouse audit", subjectAt(waitForRows(activity, 1), 0));
    }

    @Test
    public void composeSendsToAnotherAccountWhoSeesItAfterARefresh() throws Exception {
        login("aarav.mehta@northwind.test", "Aarav@123", true);
        Compose compose = Robolectric.buildActivity(Compose.class).setup().get();
        ((TextView) compose.findViewById(R.id.subject)).setText("Fleet review");
        ((TextView) compose.findViewById(R.id.body)).setText("Please review the fleet report.");
        // No recipient: the send is refused and nothing is queued.
        compose.findViewById(R.id.send).performClick();
        ContactsCompletionView to = compose.findViewById(R.id.to);
        // The refusal shows as an error on the To field, and no send service was started.
        assertNotNull(to.getError());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        to.addObject(new Person("Priya", "priya.nair@northwind.test"));
        // Lets the token view handle the added contact before send reads its objects.
        shadowOf(Looper.getMainLooper()).idle();
        compose.findViewById(R.id.send).performClick();
        // A valid send closes Compose at once; the mail itself goes out from the queued service.
        assertTrue(compose.isFinishing());
        // Prepares NetworkRequestCallBack from the Compose context before the recorded send
        // service is run.
        com.rensatra.android.sara.Email.NetworkRequestCallBack.initRequest(compose);
        runServices();
        StubServer.waitFor(() -> {
            try {
                return threads(1, "SENT").getJSONObject(0).getString("subject").equals("Fleet review");
            } catch (Exception e) {
                return false;
            }
        }, 5000);
        // Logs in as the recipient to read that account's inbox with its own token; email_id 2
        // selects that account.
        JSONObject priya = StubServer.login("priya.nair@northwind.test", "Priya@123");
        JSONObject inbox = new JSONObject(StubServer.call("GET", "api/mail/threads?email_id=2&inLabels=INBOX", null, priya.getString("token")))
                .getJSONArray("threadList").getJSONObject(0);
        assertEquals("Fleet review", inbox.getString("subject"));
        // New mail arrives unread, with read 0.
        assertEquals(0, inbox.getInt("read"));
    }

    private static void layout(View view) {
        // Exact 480x800 specs, so the measured size doesn't depend on the test device's
        // configuration.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** Picks a file through the file picker stand-in's result, as the picker hands it back. */
    private static void pick(Compose compose, int requestCode, String extra, String name, String content) throws Exception {
        java.io.File file = new java.io.File(compose.getCacheDir(), name);
        // Writes real content under the cache dir, so the path handed back exists and can be read
        // for the upload.
        java.nio.file.Files.write(file.toPath(), content.getBytes());
        // Takes the picker launch that the click recorded and checks its request code before
        // answering it.
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(compose).getNextStartedActivityForResult();
        assertEquals(requestCode, picker.requestCode);
        // The result carries a one-element list of paths under the given extra key.
        shadowOf(compose).receiveResult(picker.intent, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(extra, new java.util.ArrayList<>(java.util.Collections.singletonList(file.getPath()))));
    }

    @Test
    public void attachmentsUploadToTheDraftAndReachTheRecipientsThread() throws Exception {
        login("aarav.mehta@northwind.test", "Aarav@123", true);
        Compose compose = Robolectric.buildActivity(Compose.class).setup().get();
        ((ContactsCompletionView) compose.findViewById(R.id.to)).addObject(new Person("Priya", "priya.nair@northwind.test"));
        ((TextView) compose.findViewById(R.id.subject)).setText("Leave policy");
        ((TextView) compose.findViewById(R.id.body)).setText("The new policy and a photo of the notice.");
        // Adapter of the picked files; its count grows as each upload finishes.
        RecyclerView files = compose.findViewById(R.id.attachments);
        // A long press picks a document: the mail is saved as a draft, then the file uploaded to it.
        compose.findViewById(R.id.attach).performLongClick();
        // The long press expects request code 234 with SELECTED_DOCS; the tap below expects 233
        // with SELECTED_PHOTOS.
        pick(compose, 234, "SELECTED_DOCS", "leave-policy.pdf", "%PDF-1.4 leave policy");
        StubServer.waitFor(() -> files.getAdapter().getItemCount() == 1, 10000);
        // A tap picks a photo; it goes to the same draft.
        compose.findViewById(R.id.attach).performClick();
        pick(compose, 233, "SELECTED_PHOTOS", "notice.png", "png bytes");
        StubServer.waitFor(() -> files.getAdapter().getItemCount() == 2, 10000);
        // Two drafts: the one just saved, plus the account's earlier draft that the drafts test
        // opens.
        JSONArray drafts = new JSONObject(StubServer.call("GET", "api/mail/draft?email_id=1", null, token)).getJSONArray("draftMails");
        assertEquals(2, drafts.length());
        // The newest draft comes first and carries both uploads.
        assertEquals(2, drafts.getJSONObject(0).getInt("attachmentsLength"));

        // A long press on the photo removes it from the draft.
        layout(compose.getWindow().getDecorView());
        // The second child is the photo, because it was added after the document.
        assertEquals("notice.png", ((TextView) files.getChildAt(1).findViewById(R.id.fileName)).getText().toString());
        longPress(files, 1);
        // The removal is visible once the count falls back to one.
        StubServer.waitFor(() -> files.getAdapter().getItemCount() == 1, 5000);

        compose.findViewById(R.id.send).performClick();
        runServices();
        // The draft became the sent mail; Priya opens it in her inbox and sees the document.
        StubServer.waitFor(() -> {
            try {
                // Sending consumes the draft, so the list falls from two back to the earlier one.
                return new JSONObject(StubServer.call("GET", "api/mail/draft?email_id=1", null, token)).getJSONArray("draftMails").length() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        // Threads report attachmentLength, while drafts report attachmentsLength; one file is left
        // after the removal.
        assertEquals(1, threads(1, "SENT").getJSONObject(0).getInt("attachmentLength"));
        // Replaces the token field and stores the recipient's accounts; false, so the account is
        // chosen below.
        login("priya.nair@northwind.test", "Priya@123", false);
        // setCurrentEmail takes the unique_id stored for the account's row, so it is read from
        // email_ids.
        android.database.Cursor account = MyApplication.getmDatabase().getReadableDatabase().rawQuery("select unique_id from email_ids where id = 2", null);
        account.moveToFirst();
        MyApplication.getmDatabase().setCurrentEmail(account.getInt(0));
        account.close();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two rows: the new mail on top, then the account's older thread.
        RecyclerView list = waitForRows(activity, 2);
        assertEquals("Leave policy", subjectAt(list, 0));
        tap(list, 0);
        RecyclerView mails = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout).getView().findViewById(R.id.mailList);
        StubServer.waitFor(() -> mails.getAdapter().getItemCount() == 1, 5000);
        layout(activity.getWindow().getDecorView());
        // Attachments of the first mail, shown in a nested list.
        RecyclerView shown = mails.getChildAt(0).findViewById(R.id.mail_attachments);
        assertEquals(1, shown.getAdapter().getItemCount());
        assertEquals("leave-policy.pdf", ((TextView) shown.getChildAt(0).findViewById(R.id.fileName)).getText().toString());
    }

    private static String subjectsOf(String email, String password, int emailId) throws Exception {
        String other = StubServer.login(email, password).getString("token");
        // limit=99 so the whole inbox comes back in one page.
        JSONArray list = new JSONObject(StubServer.call("GET", "api/mail/threads?limit=99&email_id=" + emailId + "&inLabels=INBOX", null, other)).getJSONArray("threadList");
        StringBuilder subjects = new StringBuilder();
        // Every subject ends with ';', so an empty inbox gives an empty string.
        for (int i = 0; i < list.length(); i++) subjects.append(list.getJSONObject(i).getString("subject")).append(';');
        return subjects.toString();
    }

    /** Queues mails to Priya in the outbox, runs the send service and waits until her inbox holds count threads. */
    private void sendToPriya(int count, String... subjects) throws Exception {
        for (String subject : subjects) {
            android.content.ContentValues mail = new android.content.ContentValues();
            mail.put(OutBoxMail.TO, "[{\"name\":\"Priya\",\"address\":\"priya.nair@northwind.test\"}]");
            mail.put(OutBoxMail.CC, "[]");
            mail.put(OutBoxMail.BCC, "[]");
            mail.put(OutBoxMail.SUBJECT, subject);
            mail.put(OutBoxMail.TEXT, "x");
            // Outbox rows are inserted straight into the table; starting serviceSendMail below
            // sends them.
            MyApplication.getmDatabase().getWritableDatabase().insert(OutBoxMail.NAME, null, mail);
        }
        Application app = RuntimeEnvironment.getApplication();
        NetworkRequestCallBack.initRequest(app);
        app.startService(new Intent(app, serviceSendMail.class));
        runServices();
        StubServer.waitFor(() -> {
            try {
                // split drops trailing empty strings, so "a;b;" gives 2 pieces, one per thread.
                // count includes the threads the inbox already had.
                return subjectsOf("priya.nair@northwind.test", "Priya@123", 2).split(";").length == count;
            } catch (Exception e) {
                return false;
            }
        }, 10000);
    }

    @Test
    public void replyReplyAllAndForwardOpenComposeFilledFromTheThread() throws Exception {
        login("aarav.mehta@northwind.test", "Aarav@123", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first row is another sender's thread, which holds one mail.
        tap(waitForRows(activity, 2), 0);
        View thread = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout).getView();
        RecyclerView mails = thread.findViewById(R.id.mailList);
        StubServer.waitFor(() -> mails.getAdapter().getItemCount() == 1, 5000);

        // Reply goes to the sender only; forward has no recipient and quotes the mail.
        thread.findViewById(R.id.reply).performClick();
        Intent reply = shadowOf(activity).getNextStartedActivity();
        // Reply puts only the sender in EXTRA_TO and leaves Cc empty.
        assertEquals("rohan.desai@northwind.test", reply.getStringExtra(Constant.EXTRA_TO));
        assertEquals(null, reply.getStringExtra(Constant.EXTRA_CC));
        thread.findViewById(R.id.forward).performClick();
        Intent forward = shadowOf(activity).getNextStartedActivity();
        assertEquals(null, forward.getStringExtra(Constant.EXTRA_TO));
        Compose forwarded = Robolectric.buildActivity(Compose.class, forward).setup().get();
        assertEquals("Fwd: Warehouse audit", ((TextView) forwarded.findViewById(R.id.subject)).getText().toString());
        // The forwarded body quotes the original sender and text.
        assertTrue(((TextView) forwarded.findViewById(R.id.body)).getText().toString().contains("From: rohan.desai@northwind.test\nThe warehouse audit is scheduled for Monday."));

        // Reply all: the sender in To, the other Cc without this account; both receive it.
        thread.findViewById(R.id.reply_all).performClick();
        Compose compose = Robolectric.buildActivity(Compose.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Re: Warehouse audit", ((TextView) compose.findViewById(R.id.subject)).getText().toString());
        assertEquals("rohan.desai@northwind.test", ((ContactsCompletionView) compose.findViewById(R.id.to)).getObjects().get(0).getEmail());
        // This account itself is left out of the recipients.
        assertEquals(1, ((ContactsCompletionView) compose.findViewById(R.id.to)).getObjects().size());
        assertEquals("priya.nair@northwind.test", ((ContactsCompletionView) compose.findViewById(R.id.cc)).getObjects().get(0).getEmail());
        compose.findViewById(R.id.send).performClick();
        runServices();
        StubServer.waitFor(() -> {
            try {
                // The sender's inbox must hold only the reply, and the Cc account's newest thread
                // must be the reply; email ids 4 and 2 select their accounts.
                return subjectsOf("rohan.desai@northwind.test", "Rohan@123", 4).equals("Re: Warehouse audit;")
                        && subjectsOf("priya.nair@northwind.test", "Priya@123", 2).startsWith("Re: Warehouse audit;");
            } catch (Exception e) {
                return false;
            }
        }, 5000);
    }

    @Test
    public void inboxPagesPullsNewerMailAndDeletesASelection() throws Exception {
        // The list reads its next page in an AsyncTask. It runs at once here, so the page that the
        // last row asks for is read before the pull, as it is long before a user's pull.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        login("aarav.mehta@northwind.test", "Aarav@123", true);
        // Aarav's outbox sends Priya 51 reports (the app's send service posts them).
        String[] reports = new String[51];
        // Subjects run from "Report 1" to "Report 51".
        for (int i = 0; i < 51; i++) reports[i] = "Report " + (i + 1);
        // 52 expected: the 51 reports plus the one thread already in the inbox.
        sendToPriya(52, reports);
        login("priya.nair@northwind.test", "Priya@123", false);
        android.database.Cursor account = MyApplication.getmDatabase().getReadableDatabase().rawQuery("select unique_id from email_ids where id = 2", null);
        account.moveToFirst();
        MyApplication.getmDatabase().setCurrentEmail(account.getInt(0));
        account.close();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 52 threads: the first page of 50, then the rest when the last row shows.
        RecyclerView list = waitForRows(activity, 50);
        // Binding row 49, the last of the first page, triggers loading the next page.
        list.scrollToPosition(49);
        layout(list);
        // 52 rows: the first 50 plus the remaining 2.
        list = waitForRows(activity, 52);
        // The last row asks the server for the page after it; its answer comes before the pull.
        java.util.List<String> done = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.android.volley.RequestQueue.RequestFinishedListener<Object> finished = request -> done.add(request.getUrl());
        // Records the URL of every request that finishes on the sync queue.
        NetworkRequestCallBack.RecordSyncQueue.addRequestFinishedListener(finished);
        list.scrollToPosition(51);
        layout(list);
        StubServer.waitFor(() -> {
            runServices();
            // skip=52 marks the request for the page after all 52 rows; once it has finished, no
            // page reply can arrive during the pull.
            return done.stream().anyMatch(url -> url.contains("&skip=52&"));
        }, 10000);
        NetworkRequestCallBack.RecordSyncQueue.removeRequestFinishedListener(finished);
        layout(list);
        // Position 51 is the oldest thread, the one that was in the inbox before the reports.
        assertEquals("Quarterly hiring plan", ((TextView) list.findViewHolderForAdapterPosition(51).itemView.findViewById(R.id.subject)).getText().toString());

        // Pull to refresh fetches only what is newer than the top row.
        list.scrollToPosition(0);
        layout(list);
        // 53 threads now, the new mail being the newest.
        sendToPriya(53, "Fleet review");
        // The pull itself ends in a spinner animation that never finishes here: call its listener.
        java.lang.reflect.Field pulled = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) pulled.get(activity.findViewById(R.id.swiperefresh))).onRefresh();
        // Three seconds of looper time let the refresh request go out and its reply be handled.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        try {
            // Forty rounds of running services, 100 ms of looper time and 25 ms of real time give
            // the background replies time to arrive.
            for (int k = 0; k < 40; k++) {
                runServices();
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(25);
            }
        } catch (ClassCastException e) {
            // The list is reloaded; then the receiver casts its context to the mail screen, which
            // Android passes (the registering activity) but Robolectric does not (its ContextImpl).
        }
        // The reload keeps the number of rows: the new mail on top, the oldest drops out.
        layout(list);
        assertEquals(52, list.getAdapter().getItemCount());
        assertEquals("Fleet review", subjectAt(list, 0));

        // Long press two rows, then delete them from the action mode: both go to TRASH.
        longPress(list, 0);
        longPress(list, 1);
        // Lays out the window so the action mode's bin item exists and can be clicked.
        layout(activity.getWindow().getDecorView());
        activity.getWindow().getDecorView().findViewById(R.id.nav_bin).performClick();
        String priya = StubServer.login("priya.nair@northwind.test", "Priya@123").getString("token");
        StubServer.waitFor(() -> {
            try {
                return new JSONObject(StubServer.call("GET", "api/mail/threads?email_id=2&inLabels=TRASH", null, priya)).getJSONArray("threadList").length() == 2;
            } catch (Exception e) {
                return false;
            }
        }, 5000);
        JSONArray trash = new JSONObject(StubServer.call("GET", "api/mail/threads?email_id=2&inLabels=TRASH", null, priya)).getJSONArray("threadList");
        // The first trash entry is the top row, the newest mail.
        assertEquals("Fleet review", trash.getJSONObject(0).getString("subject"));
    }

    @Test
    public void draftsOpenInComposeAndSaveBackToTheSameDraft() throws Exception {
        login("aarav.mehta@northwind.test", "Aarav@123", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForRows(activity, 2);
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // Drawer position 2 opens the folder holding the draft.
        drawer.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The folder holds a single draft.
        RecyclerView list = waitForRows(activity, 1);
        // Paging reaches the server's end: the last row's spinner is hidden (the loading holder
        // is the adapter's own row type).
        StubServer.waitFor(() -> {
            runServices();
            // Row 0 is read as a child, so it must be the loading row to have progressBar1.
            View bar = list.getChildAt(0).findViewById(R.id.progressBar1);
            return bar.getVisibility() == View.INVISIBLE;
        }, 10000);
        assertEquals("Team lunch", subjectAt(list, 0));

        tap(list, 0);
        Fragment inner = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout);
        assertTrue(inner instanceof DraftInnerFragment);
        // The draft's header shows its recipient.
        assertEquals("to sneha.kulkarni@northwind.test", ((TextView) inner.getView().findViewById(R.id.draft_to)).getText().toString());
        inner.getView().findViewById(R.id.edit_draft).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        Compose compose = Robolectric.buildActivity(Compose.class, edit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Team lunch", ((TextView) compose.findViewById(R.id.subject)).getText().toString());
        // The draft's recipient is restored as one token.
        assertEquals(1, ((ContactsCompletionView) compose.findViewById(R.id.to)).getObjects().size());
        ((TextView) compose.findViewById(R.id.body)).setText("Friday at one?");
        compose.findViewById(R.id.save_draft).performClick();
        // Saving ends Compose, so this polls until it is finishing.
        StubServer.waitFor(compose::isFinishing, 5000);
        JSONArray drafts = new JSONObject(StubServer.call("GET", "api/mail/draft?email_id=1", null, token)).getJSONArray("draftMails");
        // Still one draft: the save updated the opened draft rather than adding a new one.
        assertEquals(1, drafts.length());
        assertEquals("Friday at one?", drafts.getJSONObject(0).getJSONObject("draftData").getString("text"));
    }

    @Test
    public void searchFindsMailAndOpensItsThread() throws Exception {
        login("aarav.mehta@northwind.test", "Aarav@123", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForRows(activity, 2);
        activity.findViewById(R.id.searchinbox).performClick();
        assertEquals(SearchableActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A search screen left before its fragment is put in (300 ms) closes without a crash.
        Robolectric.buildActivity(SearchableActivity.class).setup().pause().stop().saveInstanceState(new android.os.Bundle());
        SearchableActivity search = Robolectric.buildActivity(SearchableActivity.class).setup().get();
        // 400 ms passes the 300 ms delay, so the fragment is in place.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        Toolbar toolbar = search.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        RecyclerView results = search.findViewById(R.id.searchList);
        View empty = search.findViewById(R.id.hidden);
        // A search that finds nothing says so; the next one that finds mail does not.
        searchView.setQuery("nothing like this", true);
        // The hidden view becomes visible when nothing matches.
        StubServer.waitFor(() -> empty.getVisibility() == View.VISIBLE, 5000);
        searchView.setQuery("warehouse", true);
        // Exactly one thread matches the query.
        StubServer.waitFor(() -> results.getAdapter().getItemCount() == 1, 5000);
        layout(results);
        assertEquals("Warehouse audit", subjectAt(results, 0));
        assertEquals(View.GONE, empty.getVisibility());

        tap(results, 0);
        Fragment inner = search.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout);
        // Search results open in the same inner fragment as the inbox.
        assertTrue(inner instanceof InboxInnerFragment);
        RecyclerView mails = inner.getView().findViewById(R.id.mailList);
        StubServer.waitFor(() -> mails.getAdapter().getItemCount() == 1, 5000);
    }
}
