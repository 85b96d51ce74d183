package com.rensatra.android.sara.Email.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.rensatra.android.sara.ChatRoom.SARAChatModal.FileModel;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Database.Tabels.DraftAttachments;
import com.rensatra.android.sara.Database.Tabels.DraftMails;
import com.rensatra.android.sara.Database.Tabels.OutBoxMail;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.Email.adapter.FileAdapter;
import com.rensatra.android.sara.Email.adapter.RecyclerClick_Listener;
import com.rensatra.android.sara.Email.adapter.RecyclerTouchListener;
import com.rensatra.android.sara.Email.serviceSendMail;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import droidninja.filepicker.FilePickerBuilder;

/**
 * The mail compose screen: To, Cc and Bcc as address tokens, subject and body. Send puts the mail
 * into the outbox table and starts serviceSendMail; save keeps it as a draft on the server
 * (MAIL_DRAFT) and in the draft table. Replies and forwards arrive with the Constant EXTRA_* keys, a
 * draft to edit with EXTRA_UID (its local uniqid). Database.getInstance(Class) builds one through
 * the public no-argument constructor. Attachments belong to the draft on the server: the first one
 * saves the draft, then each picked file is uploaded to WEB_ATTACHMENT and kept in DraftAttachments;
 * a long press on one removes it (WEB_ATTACHMENT_DELETE). The sent mail carries the draft's files.
 */
public class Compose extends AppCompatActivity {

    Database database;
    ContactsCompletionView toView, ccView, bccView;
    EditText subjectView, bodyView;
    int uniqid = 0;
    int saraMessageId = 0;
    int threadId = 0;
    RecyclerView attachmentsView;
    final List<FileModel> files = new ArrayList<>();
    final List<MailAttchmentListModal> attachments = new ArrayList<>();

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
        attachments.add(new MailAttchmentListModal(files));
        attachmentsView = findViewById(R.id.attachments);
        attachmentsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        attachmentsView.setAdapter(new FileAdapter(attachments, this, 0));
        attachmentsView.addOnItemTouchListener(new RecyclerTouchListener(this, attachmentsView, new RecyclerClick_Listener() {
            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onLongClick(View view, int position) {
                removeAttachment(files.get(position).getId());
            }

            @Override
            public void onIndependentViewClicked(int row, int id) {
            }
        }));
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
                saveDraft(null);
            }
        });
        // As in the chat room: a tap picks one photo, a long press one document.
        findViewById(R.id.attach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilePickerBuilder.getInstance().setMaxCount(1).pickPhoto(Compose.this);
            }
        });
        findViewById(R.id.attach).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                FilePickerBuilder.getInstance().setMaxCount(1).pickFile(Compose.this);
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> paths = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            paths = data.getStringArrayListExtra(requestCode == 233 ? "SELECTED_PHOTOS" : requestCode == 234 ? "SELECTED_DOCS" : "");
        }
        if (paths != null && !paths.isEmpty()) {
            // The server keeps attachments on a draft, so a new mail is saved as one first.
            if (saraMessageId == 0) {
                saveDraft(new File(paths.get(0)));
            } else {
                upload(new File(paths.get(0)));
            }
        }
    }

    private void upload(File file) {
        final int saraEmailId = database.getSaraEmail_id(database.getCurrentEmail());
        Ion.with(this).load(Constant.WEB_ATTACHMENT + "?email_id=" + saraEmailId + "&sara_message_id=" + saraMessageId + "&SSID=" + MyApplication.getAndroid_id())
                .addHeader("Authorization", "Bearer " + database.getAuthToken())
                .setMultipartFile("attachment", file)
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        try {
                            JSONObject reply = new JSONObject(result.getResult());
                            database.insertWithCheckId(reply.getJSONArray("attachments"), DraftAttachments.NAME, new JSONObject().put("saraEmail_id", saraEmailId), "id");
                            loadAttachments();
                        } catch (Exception ex) {
                            Toast.makeText(Compose.this, "Attachment not uploaded", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void removeAttachment(final int id) {
        String url = Constant.WEB_ATTACHMENT_DELETE + "?email_id=" + database.getSaraEmail_id(database.getCurrentEmail()) + "&id=" + id;
        new NetworkRequestCallBack().customRequest(this, url, Request.Method.DELETE, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                database.getWritableDatabase().delete(DraftAttachments.NAME, DraftAttachments.ID + " = ?", new String[]{String.valueOf(id)});
                loadAttachments();
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(Compose.this, "Attachment not removed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The stored attachments of this draft, shown under the body.
     */
    private void loadAttachments() {
        files.clear();
        Cursor cursor = database.getReadableDatabase().rawQuery("select id, contentType, filename, length, store_path from " + DraftAttachments.NAME + " where sara_message_id = ?",
                new String[]{String.valueOf(saraMessageId)});
        while (cursor.moveToNext()) {
            FileModel file = new FileModel(0, cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getString(4), null, null, null);
            file.setId(cursor.getInt(0));
            files.add(file);
        }
        cursor.close();
        attachmentsView.getAdapter().notifyDataSetChanged();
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
                loadAttachments();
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
            // The server turns the draft into the sent mail, so it leaves the local drafts too.
            database.getWritableDatabase().delete(DraftMails.NAME, DraftMails.DRAFT_ID + " = ?", new String[]{String.valueOf(saraMessageId)});
            database.getWritableDatabase().delete(DraftAttachments.NAME, DraftAttachments.DRAFT_ID + " = ?", new String[]{String.valueOf(saraMessageId)});
            startService(new Intent(this, serviceSendMail.class));
            Toast.makeText(this, "Sending...", Toast.LENGTH_SHORT).show();
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * PUTs the draft; the server answers with the stored draftMail, which goes into the draft table.
     * With a file to attach the screen stays open and the file is uploaded to the saved draft.
     */
    private void saveDraft(final File attachment) {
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
                        JSONObject draft = new JSONObject(result).getJSONObject("draftMail");
                        database.storeDraftList(new JSONArray().put(draft), new JSONObject().put("saraEmail_id", saraEmailId));
                        saraMessageId = draft.getInt("sara_message_id");
                        if (attachment != null) {
                            upload(attachment);
                            return;
                        }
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
