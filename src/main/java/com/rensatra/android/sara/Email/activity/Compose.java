package com.rensatra.android.sara.Email.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Database.Tabels.DraftMails;
import com.rensatra.android.sara.Database.Tabels.OutBoxMail;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.Email.serviceSendMail;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The mail compose screen: To, Cc and Bcc as address tokens, subject and body. Send puts the mail
 * into the outbox table and starts serviceSendMail; save keeps it as a draft on the server
 * (MAIL_DRAFT) and in the draft table. Replies and forwards arrive with the Constant EXTRA_* keys, a
 * draft to edit with EXTRA_UID (its local uniqid). Database.getInstance(Class) builds one through
 * the public no-argument constructor.
 */
public class Compose extends AppCompatActivity {

    Database database;
    ContactsCompletionView toView, ccView, bccView;
    EditText subjectView, bodyView;
    int uniqid = 0;
    int saraMessageId = 0;
    int threadId = 0;

    public Compose() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose);
        database = MyApplication.getmDatabase();
        toView = findViewById(R.id.to);
        ccView = findViewById(R.id.cc);
        bccView = findViewById(R.id.bcc);
        subjectView = findViewById(R.id.subject);
        bodyView = findViewById(R.id.body);
        setTitle(database.getActiveUserMail(database.getCurrentEmail()));

        Intent intent = getIntent();
        addAddresses(toView, intent.getStringExtra(Constant.EXTRA_TO));
        addAddresses(ccView, intent.getStringExtra(Constant.EXTRA_CC));
        if (intent.hasExtra(Constant.EXTRA_SUBJECT)) {
            subjectView.setText(intent.getStringExtra(Constant.EXTRA_SUBJECT));
        }
        if (intent.hasExtra(Constant.EXTRA_EMAIL)) {
            bodyView.setText(intent.getStringExtra(Constant.EXTRA_EMAIL));
        }
        if (intent.getIntExtra(Constant.EXTRA_UID, 0) != 0) {
            loadDraft(intent.getIntExtra(Constant.EXTRA_UID, 0));
        }

        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        findViewById(R.id.save_draft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDraft();
            }
        });
    }

    private void addAddresses(ContactsCompletionView view, String addresses) {
        if (addresses == null) {
            return;
        }
        for (String address : addresses.split(",")) {
            if (!address.trim().isEmpty()) {
                view.addObject(new Person(address.trim().split("@")[0], address.trim()));
            }
        }
    }

    private void addAddresses(ContactsCompletionView view, JSONArray addresses) throws JSONException {
        for (int i = 0; i < addresses.length(); i++) {
            view.addObject(new Person(addresses.getJSONObject(i).optString("name"), addresses.getJSONObject(i).getString("address")));
        }
    }

    /**
     * Fills the fields from the stored draft; its draftData holds the recipients.
     */
    private void loadDraft(int draftUniqid) {
        Cursor cursor = database.getReadableDatabase().rawQuery("select sara_message_id, threadId, subject, draftData from " + DraftMails.NAME + " where uniqid = ?",
                new String[]{String.valueOf(draftUniqid)});
        try {
            if (cursor.moveToFirst()) {
                uniqid = draftUniqid;
                saraMessageId = cursor.getInt(0);
                threadId = cursor.getInt(1);
                JSONObject draftData = new JSONObject(cursor.getString(3));
                subjectView.setText(draftData.optString("subject"));
                bodyView.setText(draftData.optString("text"));
                addAddresses(toView, draftData.optJSONArray("to") == null ? new JSONArray() : draftData.getJSONArray("to"));
                addAddresses(ccView, draftData.optJSONArray("cc") == null ? new JSONArray() : draftData.getJSONArray("cc"));
                addAddresses(bccView, draftData.optJSONArray("bcc") == null ? new JSONArray() : draftData.getJSONArray("bcc"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
    }

    /**
     * The tokens of one field as [{name, address}]; typed text not yet a token becomes one first.
     * Returns null (and marks the field) when an address is not a valid email address.
     */
    private JSONArray recipients(ContactsCompletionView view) throws JSONException {
        view.performCompletion();
        JSONArray array = new JSONArray();
        List<Person> persons = view.getObjects();
        for (Person person : persons) {
            if (person.getEmail() == null || !person.getEmail().matches(Constant.emailPattern)) {
                view.setError("Invalid address: " + person.getEmail());
                return null;
            }
            array.put(new JSONObject().put("name", person.getName()).put("address", person.getEmail()));
        }
        return array;
    }

    private void send() {
        try {
            JSONArray to = recipients(toView), cc = recipients(ccView), bcc = recipients(bccView);
            if (to == null || cc == null || bcc == null) {
                return;
            }
            if (to.length() + cc.length() + bcc.length() == 0) {
                toView.setError("Add at least one recipient");
                return;
            }
            ContentValues values = new ContentValues();
            values.put(OutBoxMail.DRAFT_ID, saraMessageId);
            values.put(OutBoxMail.SARAEMAIL_ID, database.getSaraEmail_id(database.getCurrentEmail()));
            values.put(OutBoxMail.TO, to.toString());
            values.put(OutBoxMail.CC, cc.toString());
            values.put(OutBoxMail.BCC, bcc.toString());
            values.put(OutBoxMail.SUBJECT, subjectView.getText().toString());
            values.put(OutBoxMail.TEXT, bodyView.getText().toString());
            database.getWritableDatabase().insert(OutBoxMail.NAME, null, values);
            startService(new Intent(this, serviceSendMail.class));
            Toast.makeText(this, "Sending...", Toast.LENGTH_SHORT).show();
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * PUTs the draft; the server answers with the stored draftMail, which goes into the draft table.
     */
    private void saveDraft() {
        try {
            JSONArray to = recipients(toView), cc = recipients(ccView), bcc = recipients(bccView);
            if (to == null || cc == null || bcc == null) {
                return;
            }
            final int saraEmailId = database.getSaraEmail_id(database.getCurrentEmail());
            JSONObject payload = new JSONObject()
                    .put("uniqid", uniqid)
                    .put("sara_message_id", saraMessageId)
                    .put("threadId", threadId)
                    .put("saraEmail_id", saraEmailId)
                    .put("subject", subjectView.getText().toString())
                    .put("body", bodyView.getText().toString())
                    .put("text", bodyView.getText().toString())
                    .put("internalDate", System.currentTimeMillis())
                    .put("to", to).put("cc", cc).put("bcc", bcc);
            new NetworkRequestCallBack().customObjectRequest(Constant.MAIL_DRAFT, Request.Method.PUT, payload, new NetworkRequestCallBack.VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        database.storeDraftList(new JSONArray().put(new JSONObject(result).getJSONObject("draftMail")), new JSONObject().put("saraEmail_id", saraEmailId));
                        Toast.makeText(Compose.this, "Saved to drafts", Toast.LENGTH_SHORT).show();
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(Compose.this, "Draft not saved", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
