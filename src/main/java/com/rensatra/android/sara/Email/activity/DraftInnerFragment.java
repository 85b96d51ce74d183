/*
 * Shows one saved draft and lets the user reopen it for editing. Of the arguments that newInstance
 * stores, only uniqid and subject are read. onCreateView puts the subject in the header, then
 * reads the draft's JSON from the draft table row matching uniqid to fill in the recipient and
 * body views. The Edit button passes the same uniqid on to Compose.
 */
package com.rensatra.android.sara.Email.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.Database.Tabels.DraftMails;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One draft: its recipients, subject and text from the draft table; Edit opens it in Compose.
 */
public class DraftInnerFragment extends Fragment {

    /**
     * Read from the arguments in onCreateView; the draft lookup and the Edit button both use it.
     */
    int uniqid;
    String subject;

    public DraftInnerFragment() {
    }

    public static DraftInnerFragment newInstance(int saraEmailId, int uniqid, int saraMessageId, int threadId, String subject, String realSubject, String label) {
        Bundle args = new Bundle();
        args.putInt("saraEmailId", saraEmailId);
        args.putInt("uniqid", uniqid);
        args.putInt("saraMessageId", saraMessageId);
        args.putInt("threadId", threadId);
        args.putString("subject", subject);
        args.putString("realSubject", realSubject);
        args.putString("label", label);
        DraftInnerFragment fragment = new DraftInnerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_draft_inner, container, false);
        // The draft table is looked up by this id, and Compose later receives it under EXTRA_UID.
        uniqid = getArguments().getInt("uniqid");
        ((TextView) root.findViewById(R.id.subject)).setText(getArguments().getString("subject"));
        // The id is passed as a bound argument rather than joined into the SQL text; with no
        // matching row, the recipient and body views keep their layout contents.
        Cursor cursor = MyApplication.getmDatabase().getReadableDatabase().rawQuery("select draftData from " + DraftMails.NAME + " where uniqid = ?",
                new String[]{String.valueOf(uniqid)});
        try {
            if (cursor.moveToFirst()) {
                // draftData is a JSON object: "to" is an array of objects that each carry an
                // "address", and "text" holds the body.
                JSONObject draftData = new JSONObject(cursor.getString(0));
                StringBuilder to = new StringBuilder();
                JSONArray addresses = draftData.optJSONArray("to");
                // A missing "to" array gives an empty builder, and the view then reads "(no
                // recipient)".
                for (int i = 0; addresses != null && i < addresses.length(); i++) {
                    // The separator goes before every address except the first, so a@x and b@x
                    // become "a@x, b@x", shown as "to a@x, b@x".
                    to.append(i == 0 ? "" : ", ").append(addresses.getJSONObject(i).getString("address"));
                }
                ((TextView) root.findViewById(R.id.draft_to)).setText(to.length() == 0 ? "(no recipient)" : "to " + to);
                ((TextView) root.findViewById(R.id.draft_body)).setText(draftData.optString("text"));
            }
        } catch (Exception e) {
            // A malformed JSON string or an entry without "address" ends the fill here; views not
            // yet set keep their layout contents.
            e.printStackTrace();
        } finally {
            // Closes the cursor on both the success path and the exception path.
            cursor.close();
        }
        root.findViewById(R.id.edit_draft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the uniqid is sent, so Compose receives nothing else about the draft.
                startActivity(new Intent(getActivity(), Compose.class).putExtra(Constant.EXTRA_UID, uniqid));
            }
        });
        return root;
    }
}
