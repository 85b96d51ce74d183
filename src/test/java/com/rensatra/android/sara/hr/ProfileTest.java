/*
 * Robolectric tests of the dashboard's profile page. They cover the signed-in user's header and
 * each section opened into the frame container, an avatar upload that increments the stored avatar
 * version, and adding a document through AddDocumentActivity with a picked file. Sections open by
 * clicking a Layout view and close through CloseActionMode. After each close, close() asserts that
 * the frame is empty and NewDashBoard.frag is false, so a section must be closed before the next
 * one opens. Results are polled with StubServer.waitFor and then checked against the stub server
 * directly using the saved token.
 */
package com.rensatra.android.sara.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatra.android.sara.DashBoard.NewDashBoard;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.StubServer;
import com.rensatra.android.sara.hr.fragment.employeedetail.ProfileFragment;
import com.rensatra.android.sara.hr.fragment.employeedetail.profile.AddDocumentActivity;
import com.rensatra.android.sara.hr.fragment.employeedetail.profile.CloseActionMode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Token of the current login, used to read the user and documents straight from the stub
     * server.
     */
    private String token;

    private NewDashBoard start(String email, String password) throws Exception {
        token = HrSession.login(email, password);
        NewDashBoard activity = Robolectric.buildActivity(NewDashBoard.class).setup().get();
        // Idles after setup so the dashboard's posted startup work has run before the test reads
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View frame(NewDashBoard activity) {
        // Sections are placed under R.id.frame, so lookups through it only find views of the open
        // section.
        return activity.findViewById(R.id.frame);
    }

    private static int rows(NewDashBoard activity, int id) {
        RecyclerView rv = frame(activity).findViewById(id);
        // Returns -1 while the section's list is not yet in the frame, so a poll cannot match
        // early.
        return rv == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static void open(NewDashBoard activity, int layoutId) {
        activity.findViewById(layoutId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ends the section's action mode as its close item does. */
    private static void close(NewDashBoard activity) {
        CloseActionMode.closeActionMode();
        shadowOf(Looper.getMainLooper()).idle();
        // Zero children shows that the section's view was removed from the frame.
        assertEquals(0, ((ViewGroup) frame(activity)).getChildCount());
        assertFalse(NewDashBoard.frag);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void headerAndSectionsOfTheSignedInUser() throws Exception {
        NewDashBoard activity = start("aarav.mehta@northwind.test", "Aarav@123");
        assertEquals("Aarav Kumar Mehta", text(activity.findViewById(R.id.viewpager), R.id.display_name));
        // The header's second line reads "designation in department at company".
        assertEquals("Managing Director in Management at Northwind Logistics Pvt Ltd", text(activity.findViewById(R.id.viewpager), R.id.department));

        open(activity, R.id.Layout1);
        // The personal section loads asynchronously, so the test waits on the blood group before
        // reading the marital status.
        StubServer.waitFor(() -> "B+".equals(text(frame(activity), R.id.txt_pblood)), 10000);
        assertEquals("Married", text(frame(activity), R.id.txt_pmarital));
        assertTrue(NewDashBoard.frag);
        close(activity);

        open(activity, R.id.Layout2);
        // The address panel is complete at two children. Child 1 holds the line joined with ", "
        // and ending in the PIN code.
        StubServer.waitFor(() -> ((ViewGroup) frame(activity).findViewById(R.id.address_parent)).getChildCount() == 2, 10000);
        View current = ((ViewGroup) frame(activity).findViewById(R.id.address_parent)).getChildAt(1);
        assertEquals("Flat 5, Baner Heights, Pune, Maharashtra, India, 411045", text(current, R.id.txt_address_line));
        close(activity);

        // Layout5 is only opened and closed, checking that close() empties the frame for it as
        // well.
        open(activity, R.id.Layout5);
        close(activity);

        open(activity, R.id.Layout6);
        StubServer.waitFor(() -> rows(activity, R.id.recycler) == 2, 10000);
        close(activity);

        open(activity, R.id.Layout7);
        StubServer.waitFor(() -> rows(activity, R.id.recyclerallocation) == 1, 10000);
        close(activity);

        open(activity, R.id.Layout9);
        StubServer.waitFor(() -> rows(activity, R.id.recyclerbank) == 2, 10000);
        close(activity);

        // No salary has been generated for this user yet: the empty view shows.
        open(activity, R.id.Layout8);
        StubServer.waitFor(() -> frame(activity).findViewById(R.id.emptydetail) != null
                && frame(activity).findViewById(R.id.emptydetail).getVisibility() == View.VISIBLE, 10000);
        close(activity);
    }

    @Test
    public void avatarUploadRefreshesTheVersion() throws Exception {
        NewDashBoard activity = start("priya.nair@northwind.test", "Priya@123");
        // Records the local avatar version before the upload so the increment can be measured.
        int before = MyApplication.getmDatabase().getAvatarVersion();
        Fragment profile = null;
        // The loop keeps the last ProfileFragment it finds.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment) {
                profile = f;
            }
        }
        profile.getView().findViewById(R.id.avtar).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        while (pick != null && !pick.getComponent().getClassName().equals("droidninja.filepicker.FilePickerActivity")) {
            pick = shadowOf(activity).getNextStartedActivity(); // the home page's daily consent comes first
        }
        assertEquals("droidninja.filepicker.FilePickerActivity", pick.getComponent().getClassName());

        File photo = new File(activity.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 120x90 PNG so the upload carries image data.
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        // Hands the fragment the picker's result directly, with request code 233 and the path
        // under SELECTED_PHOTOS.
        profile.onActivityResult(233, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        StubServer.waitFor(() -> before != MyApplication.getmDatabase().getAvatarVersion(), 10000);
        // Exactly one increment is expected, both locally and on the server.
        assertEquals(before + 1, MyApplication.getmDatabase().getAvatarVersion());
        JSONObject user = new JSONObject(StubServer.call("GET", "getCurrentUser?key=val", null, token)).getJSONObject("user");
        assertEquals(before + 1, user.getInt("avatar_version"));
    }

    @Test
    public void addDocumentNeedsANameThenUploads() throws Exception {
        NewDashBoard activity = start("rohan.desai@northwind.test", "Rohan@123");
        open(activity, R.id.Layout6);
        // Rohan starts with one document.
        StubServer.waitFor(() -> rows(activity, R.id.recycler) == 1, 10000);
        frame(activity).findViewById(R.id.fab).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddDocumentActivity.class.getName(), add.getComponent().getClassName());

        // The activity is built from the intent the fab started, so it gets that intent's extras.
        ActivityController<AddDocumentActivity> controller = Robolectric.buildActivity(AddDocumentActivity.class, add).setup();
        AddDocumentActivity adder = controller.get();
        File file = new File(adder.getCacheDir(), "licence-back.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("%PDF back side".getBytes());
        }
        adder.findViewById(R.id.btn_pick).performClick();
        // The picker is started for a result, so its intent comes from
        // getNextStartedActivityForResult. receiveResult sends the answer back against that same
        // intent.
        Intent pick = shadowOf(adder).getNextStartedActivityForResult().intent;
        assertEquals("droidninja.filepicker.FilePickerActivity", pick.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(file.getAbsolutePath());
        shadowOf(adder).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_DOCS", picked));
        // Without a name nothing is sent.
        adder.findViewById(R.id.btn_upload).performClick();
        // The error is read as text, so a missing error would fail as "null".
        assertEquals("should be fill", String.valueOf(((TextView) adder.findViewById(R.id.edt_document_name)).getError()));

        ((TextView) adder.findViewById(R.id.edt_document_name)).setText("Driving Licence");
        adder.findViewById(R.id.btn_upload).performClick();
        // Upload completion is observed as the activity finishing, allowed up to 15000 ms.
        StubServer.waitFor(adder::isFinishing, 15000);
        JSONObject docs = new JSONObject(StubServer.call("GET", "appDocumentData?user_id=103&SSID=x", null, token));
        assertEquals(1, docs.getJSONArray("userDocument").length());
        // There is still one document, now with two files. Index 1 is expected to be the file just
        // sent.
        assertEquals(2, docs.getJSONArray("userDocument").getJSONObject(0).getJSONArray("docFiles").length());
        String path = docs.getJSONArray("userDocument").getJSONObject(0).getJSONArray("docFiles").getJSONObject(1).getString("file_path");
        // file_path is absolute. Removing StubServer.base() leaves the relative path that call()
        // takes, and the served content must equal the bytes written.
        assertEquals("%PDF back side", StubServer.call("GET", path.substring(StubServer.base().length()), null, null));
        // No toast means the upload showed no message.
        assertNull(ShadowToast.getLatestToast());
    }
}
