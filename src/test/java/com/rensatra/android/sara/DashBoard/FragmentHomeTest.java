/*
 * Drives the dashboard's home fragment: tile labels and targets by role, the once-a-day consent
 * screen, the enquiry dialog, the weather panel, the server version check and the badges. openHome
 * stops the app's shared request queue while the dashboard is built, so the fragment's geocoder
 * can be given a locality before any queued request runs, and then restarts it; label and click
 * read and tap tiles by their 1-based number. HomeSession.logIn sets up the session before each
 * dashboard opens and returns its token. OlderInstall lowers the package version for the update
 * test.
 */
package com.rensatra.android.sara.DashBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.rensatra.android.sara.AttendanceApprovel.activity.AttendanceApprovelActivity;
import com.rensatra.android.sara.ConsentActivity;
import com.rensatra.android.sara.Email.emailSetting.EmailSetup;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.StubServer;
import com.rensatra.android.sara.TestMyApplication;
import com.rensatra.android.sara.attendance.activity.AttendanceMapsActivity;
import com.rensatra.android.sara.birthday.UpcomingBirthday;
import com.rensatra.android.sara.holidaycalendar.HolidayCalendarActivity;
import com.rensatra.android.sara.hr.activity.HRActivity;
import com.rensatra.android.sara.leaveapplication.activity.LeaveApplicationActivity;
import com.rensatra.android.sara.leaveapprovelsection.activity.AllotedAprovalSection;
import com.rensatra.android.sara.salaryadvice.activity.SalaryAdvice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest {

    /** The app as installed one version behind the server's (80, "0.0.59"). */
    public static class OlderInstall extends TestMyApplication {
        @Override
        public void onCreate() {
            // The version fields are changed before super.onCreate runs, so the app starts with
            // them already in place.
            PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
            info.versionCode = 79;
            info.versionName = "0.0.58";
            super.onCreate();
        }
    }

    /**
     * Set by openHome and read by label and click.
     */
    private NewDashBoard dashboard;
    private FragmentHome home;

    /**
     * Stores today's date in the format "dd MM yyyy" under "today"; when it matches today, the
     * dashboard does not start the consent screen, as consentOpensOnceADay shows.
     */
    private void consentGivenToday() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Prference", Context.MODE_PRIVATE).edit()
                .putString("today", new SimpleDateFormat("dd MM yyyy").format(new Date())).commit();
    }

    /** Opens the dashboard; the app's request queue waits until the device knows its locality. */
    private FragmentHome openHome(String place) throws Exception {
        // While the queue is stopped, requests made during setup wait in it instead of running
        // before the locality is set.
        NetworkRequestCallBack.RecordSyncQueue.stop();
        try {
            dashboard = Robolectric.buildActivity(NewDashBoard.class).setup().get();
            // The home fragment is added asynchronously, so this waits until it exists and has a
            // view.
            StubServer.waitFor(() -> dashboard.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FragmentHome && f.getView() != null), 5000);
            home = (FragmentHome) dashboard.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FragmentHome).findFirst().get();
            Address address = new Address(Locale.getDefault());
            address.setLocality(place);
            // Every reverse geocode lookup from the fragment now returns this one locality.
            shadowOf(home.geocoder).setFromLocation(List.of(address));
        } finally {
            // Restarted in finally so a failed setup does not leave the shared queue stopped for
            // the rest of the run.
            NetworkRequestCallBack.RecordSyncQueue.start();
        }
        return home;
    }

    /**
     * Tiles are numbered from 1, so tile 3 is labelViews[2].
     */
    private String label(int tile) {
        return home.labelViews[tile - 1].getText().toString();
    }

    private String click(int tile) {
        home.boxViews[tile - 1].performClick();
        // Runs work posted by the click before checking what it started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        if (started != null) {
            // A started activity wins; tile 1, for example, yields UpcomingBirthday's class name.
            return started.getComponent().getClassName();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Without a started activity, the result is the latest alert's message, or null when no
        // alert has been shown.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void tilesOpenTheirScreensByRoleAndLeaveCounts() throws Exception {
        HomeSession.logIn("aarav.mehta@northwind.test", "Aarav@123");
        consentGivenToday();
        openHome("Pune");
        // These three tiles are labelled by role; a member's labels differ, as the next test
        // shows.
        assertEquals(List.of("HR", "Flag", "Reports"), List.of(label(3), label(5), label(6)));
        assertEquals(UpcomingBirthday.class.getName(), click(1));
        assertEquals(HolidayCalendarActivity.class.getName(), click(2));
        assertEquals(HRActivity.class.getName(), click(3));
        // Tile 5 for this user opens no screen but an alert with this message.
        assertEquals("This service is currently unavailable.", click(5));
        assertEquals(SalaryAdvice.class.getName(), click(6));
        assertEquals(AttendanceMapsActivity.class.getName(), click(8));
        assertEquals(EmailSetup.class.getName(), click(9));
        assertEquals(AllotedAprovalSection.class.getName(), click(10));
        assertEquals(AttendanceApprovelActivity.class.getName(), click(11));
        assertEquals("Aarav Kumar Mehta", ((TextView) dashboard.findViewById(R.id.header_name)).getText().toString());
    }

    @Test
    public void aMemberWithAHeadGetsTheLeaveTileButNotTheHrOrApprovalTiles() throws Exception {
        HomeSession.logIn("kabir.joshi@northwind.test", "Kabir@123");
        consentGivenToday();
        openHome("Bengaluru");
        // A member with a head sees Leave on tile 5 in place of Flag, and different labels on
        // tiles 3 and 6.
        assertEquals(List.of("Directory", "Leave", "Salary slip"), List.of(label(3), label(5), label(6)));
        assertEquals(LeaveApplicationActivity.class.getName(), click(5));
        // The HR and approval tiles show the unavailable alert for this user instead of opening a
        // screen.
        assertEquals("This service is currently unavailable.", click(3));
        assertEquals("This service is currently unavailable.", click(10));
    }

    @Test
    public void consentOpensOnceADay() throws Exception {
        HomeSession.logIn("aarav.mehta@northwind.test", "Aarav@123");
        // No consent date is stored, so the dashboard starts the consent screen.
        openHome("Pune");
        Intent consent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ConsentActivity.class.getName(), consent.getComponent().getClassName());
        ConsentActivity screen = Robolectric.buildActivity(ConsentActivity.class, consent).setup().get();
        // Agreeing records today as consented and finishes the screen.
        screen.findViewById(R.id.consent_agree).performClick();
        assertTrue(screen.isFinishing());
        openHome("Pune");
        // Within the same day a new dashboard starts nothing.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void leavingTheDashboardBeforeItsRepliesArriveIsNoCrash() throws Exception {
        HomeSession.logIn("priya.nair@northwind.test", "Priya@123");
        consentGivenToday();
        List<String> done = new CopyOnWriteArrayList<>();
        // Requests made while the dashboard is alive wait in the stopped queue and only run after
        // it has been destroyed.
        NetworkRequestCallBack.RecordSyncQueue.stop();
        try {
            ActivityController<NewDashBoard> controller = Robolectric.buildActivity(NewDashBoard.class).setup();
            StubServer.waitFor(() -> controller.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FragmentHome && f.getView() != null), 5000);
            home = (FragmentHome) controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FragmentHome).findFirst().get();
            // Index 3 is tile 4, the enquiry tile.
            home.boxViews[3].performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.edt_reason)).setText("Parking hours");
            dialog.findViewById(R.id.txt_yes).performClick();
            // The dashboard is gone before any reply can arrive.
            controller.pause().stop().destroy();
        } finally {
            // The listener is added before the queue restarts, so no request can finish unseen.
            NetworkRequestCallBack.RecordSyncQueue.addRequestFinishedListener(request -> done.add(request.getUrl()));
            NetworkRequestCallBack.RecordSyncQueue.start();
        }
        // Both the dashboard's own cost center request and the enquiry must finish with no crash
        // from a dead screen.
        StubServer.waitFor(() -> done.stream().anyMatch(url -> url.contains("/costCenterData?"))
                && done.stream().anyMatch(url -> url.contains("/userEnquiry?")), 10000);
    }

    @Test
    public void weatherOfTheOfficeLocalityAndTheServersVersionAreKept() throws Exception {
        HomeSession.logIn("aarav.mehta@northwind.test", "Aarav@123");
        consentGivenToday();
        openHome("Pune");
        // The temperature comes from the weather reply for the locality set in openHome.
        StubServer.waitFor(() -> home.temperatureText.getText().toString().equals("29.5°C"), 10000);
        assertEquals("Pune IN", home.cityText.getText().toString());
        assertEquals("Clear", home.weatherDescriptionText.getText().toString());
        // The version code comes from the server's reply.
        assertEquals(80, MyApplication.getNewVersionCode());
        assertEquals("18.5314", String.valueOf(MyApplication.getmDatabase().getlatitude()));
        // Installed and server versions match, so no update alert is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Index 11 is tile 12, which opens the version dialog.
        home.boxViews[11].performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("App Version\n0.0.59", ((TextView) about.findViewById(R.id.ti)).getText().toString());
        // The update button shows only when the server's version is newer.
        assertEquals(View.GONE, about.findViewById(R.id.update).getVisibility());
    }

    @Test
    public void aLocalityTheWeatherServiceDoesNotKnowLeavesThePanelEmpty() throws Exception {
        HomeSession.logIn("aarav.mehta@northwind.test", "Aarav@123");
        consentGivenToday();
        openHome("Atlantis");
        // Waiting on the version reply shows the startup requests have run before the panel is
        // checked.
        StubServer.waitFor(() -> MyApplication.getNewVersionCode() == 80, 10000);
        StubServer.waitFor(() -> home.progressBar.getVisibility() == View.GONE, 10000);
        assertEquals("Atlantis", home.locality);
        // The weather lookup found nothing, so the panel keeps only its blank and unit text.
        assertEquals(" ", home.cityText.getText().toString());
        assertEquals("°C", home.temperatureText.getText().toString());
    }

    @Test
    @Config(application = OlderInstall.class)
    public void aNewerServerVersionBlocksTheHomeUntilTheUserUpdates() throws Exception {
        HomeSession.logIn("aarav.mehta@northwind.test", "Aarav@123");
        consentGivenToday();
        openHome("Pune");
        StubServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        // The alert names the server's version, and it cannot be dismissed by cancelling, so the
        // home stays blocked.
        assertTrue(String.valueOf(shadowOf(update).getMessage()).contains("0.0.59"));
        assertFalse(shadowOf(update).isCancelable());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Updating opens the app's store page.
        assertEquals("market://details?id=com.rensatra.android.sara", shadowOf(dashboard).getNextStartedActivity().getDataString());
        // The stored version code is then the installed one, 79.
        assertEquals(79, MyApplication.getNewVersionCode());
    }

    @Test
    public void enquiryNeedsATextAndIsSent() throws Exception {
        HomeSession.logIn("priya.nair@northwind.test", "Priya@123");
        consentGivenToday();
        openHome("Pune");
        // Tile 4 opens the enquiry dialog.
        home.boxViews[3].performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.edt_reason);
        dialog.findViewById(R.id.txt_yes).performClick();
        // An empty enquiry is refused with an error on the field, and nothing is sent.
        assertEquals("Your enquiry", String.valueOf(text.getError()));
        List<String> sent = new CopyOnWriteArrayList<>();
        // Records each finished request's URL, so the enquiry's query can be read back.
        NetworkRequestCallBack.RecordSyncQueue.addRequestFinishedListener(request -> sent.add(request.getUrl()));
        text.setText("Parking & canteen hours");
        dialog.findViewById(R.id.txt_yes).performClick();
        StubServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog, 10000);
        assertEquals("Thank you", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        // A successful send closes the input dialog.
        assertFalse(dialog.isShowing());
        // The text the server reads from the query of the sent request.
        String enquiry = sent.stream().filter(url -> url.contains("/userEnquiry?")).findFirst().get();
        // The "&" in the text comes back unchanged from the decoded query, so the text was encoded
        // as one parameter.
        assertEquals("Parking & canteen hours", Uri.parse(enquiry).getQueryParameter("user_query"));
    }

    @Test
    public void anEnquiryTheServerRefusesClosesTheProgressAndSaysSo() throws Exception {
        String token = HomeSession.logIn("priya.nair@northwind.test", "Priya@123");
        consentGivenToday();
        openHome("Pune");
        home.boxViews[3].performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_reason)).setText("Parking hours");
        // The session has ended on the server, so the request fails.
        StubServer.call("DELETE", "api/saraLogOut", null, token);
        dialog.findViewById(R.id.txt_yes).performClick();
        StubServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog, 10000);
        assertEquals("Not sent", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        // The progress dialog is closed on failure, not only on success.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        // The input dialog stays open, so the user can send again.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void badgesCountUnreadChatsAndOpenTasks() throws Exception {
        HomeSession.logIn("aarav.mehta@northwind.test", "Aarav@123");
        consentGivenToday();
        // Three unseen messages are stored; the one whose sender is 1001 is not counted in the
        // badge, leaving two.
        MyApplication.getmDatabase().insertWithCheckId(new JSONArray()
                .put(new JSONObject().put("id", 1).put("sender_id", 1002).put("is_seen", 0).put("chat_message", "hi"))
                .put(new JSONObject().put("id", 2).put("sender_id", 1003).put("is_seen", 0).put("chat_message", "hello"))
                .put(new JSONObject().put("id", 3).put("sender_id", 1001).put("is_seen", 0).put("chat_message", "mine")),
                "sarachatmessage", new JSONObject(), "id");
        openHome("Pune");
        // A tile's badge is the second child of its icon's parent; index 6 is tile 7, the chat
        // tile.
        TextView chat = (TextView) ((ViewGroup) home.iconViews[6].getParent()).getChildAt(1);
        TextView task = (TextView) ((ViewGroup) home.iconViews[12].getParent()).getChildAt(1);
        assertEquals("2", chat.getText().toString());
        assertEquals(View.VISIBLE, chat.getVisibility());
        // No open tasks, so the task badge on tile 13 is hidden instead of showing zero.
        assertEquals(View.GONE, task.getVisibility());
    }
}
