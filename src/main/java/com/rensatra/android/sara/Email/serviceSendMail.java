/*
 * Sends mails queued in the local outbox table to the mail-send endpoint. Each start reads every
 * outbox row, rebuilds its recipients and fields into a JSON body, and queues one authenticated
 * POST per row that is not already in flight. The sending set is shared by onStartCommand and the
 * response callbacks. Success deletes the row and releases its key; failure only releases the key,
 * so the next start sends the row again. onCreate must set database first, since every other step
 * uses it.
 */
package com.rensatra.android.sara.Email;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Database.Tabels.OutBoxMail;
import com.rensatra.android.sara.MyApplication;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class serviceSendMail extends Service {
    JSONObject mailJson = null;
    JSONArray recipientsArray = null;
    Database database;
    int startMode;       // indicates how to behave if the service is killed
    IBinder binder;      // interface for clients that bind
    boolean rebindAllowed;    // indicates whether onRebind should be used
    final Set<String> sending = new HashSet<>();    // delete statements of the rows whose request is in flight

    private void handlingSendMail(final String jsonString, final String delete, final int startId) {

        // The email_id query value is looked up from the stored account currently in use.
        String url = Constant.MAIL_SEND + "?email_id=" + database.getSaraEmail_id(database.getCurrentEmail());
        // The request body argument is null because getBody below supplies the bytes.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", response.toString());
                database.delete(delete);
                sending.remove(delete);
                // By Android's rule, stopSelf(startId) stops the service only if startId is still
                // the most recent start request.
                serviceSendMail.this.stopSelf(startId);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                // The row stays in the outbox, and nothing retries here. A later onStartCommand
                // picks it up again because its key is free.
                sending.remove(delete);
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built per call, so the auth token is read when the request is sent.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + database.getAuthToken());
                return headers;
            }

            @Override
            public byte[] getBody() {
                try {
                    // These are the UTF-8 bytes of the JSON snapshot. If encoding fails, the body
                    // is null.
                    return jsonString.getBytes("utf-8");
                } catch (Exception uee) {
                    uee.printStackTrace();
                    return null;
                }
            }
        };
        int socketTimeout = 0;
        // DefaultRetryPolicy takes an initial timeout in ms (0 here), a maximum retry count (1)
        // and a backoff multiplier (1.0).
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        req.setRetryPolicy(policy);
        NetworkRequestCallBack.RecordSyncQueue.add(req);
        Log.d("TAG", "sendRequest: " + req);
    }

    private int getDraftId(String draftId) {
        return 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A client is binding to the service with bindService()
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // All clients have unbound with unbindService()
        return rebindAllowed;
    }

    @Override
    public void onRebind(Intent intent) {
        // A client is binding to the service with bindService(),
        // after onUnbind() has already been called
    }

    @Override
    public void onCreate() {
        // The service is being created
        database = MyApplication.getmDatabase();

    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {

        // Every start rereads the whole outbox, including rows already in flight. The sending set
        // filters those out below.
        final String select = "select * from " + OutBoxMail.NAME;
        Cursor cursor = database.customQuery(select);
        // An empty outbox skips the loop, and the cursor is still closed.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                try {
                    // mailJson and recipientsArray are fields reused for each row, so they are
                    // rebuilt before each field is filled.
                    mailJson = new JSONObject();

                    recipientsArray = new JSONArray();

                    String jsonToAddress = cursor.getString(cursor.getColumnIndex("to"));
                    // Each of to, cc and bcc must hold a JSON array of objects with name and
                    // address. Otherwise the row throws, is logged and skipped. Only those two
                    // keys are copied into the body.
                    JSONArray jsonArray = new JSONArray(jsonToAddress);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject toAddress = new JSONObject().put("name", jsonArray.getJSONObject(i).
                                getString("name")).put("address", jsonArray.getJSONObject(i).
                                getString("address"));
                        recipientsArray.put(toAddress);
                    }
                    mailJson.put("to", recipientsArray);

                    // recipientsArray is reset before cc, and again before bcc, so the lists don't
                    // merge.
                    recipientsArray = new JSONArray();

                    String jsonCCAddress = cursor.getString(cursor.getColumnIndex("cc"));
                    JSONArray jsonCC = new JSONArray(jsonCCAddress);
                    for (int i = 0; i < jsonCC.length(); i++) {

                        JSONObject ccAddress = new JSONObject().put("name", jsonCC.getJSONObject(i).
                                getString("name")).put("address", jsonCC.getJSONObject(i).
                                getString("address"));
                        recipientsArray.put(ccAddress);
                    }
                    mailJson.put("cc", recipientsArray);

                    recipientsArray = new JSONArray();

                    String jsonBccAddress = cursor.getString(cursor.getColumnIndex("bcc"));
                    JSONArray jsonBcc = new JSONArray(jsonBccAddress);
                    for (int i = 0; i < jsonBcc.length(); i++) {

                        JSONObject bccAddress = new JSONObject().put("name", jsonBcc.getJSONObject(i).
                                getString("name")).put("address", jsonBcc.getJSONObject(i).
                                getString("address"));
                        recipientsArray.put(bccAddress);
                    }
                    mailJson.put("bcc", recipientsArray);
                    mailJson.put("subject", cursor.getString(cursor.getColumnIndex("subject")));
                    mailJson.put("text", cursor.getString(cursor.getColumnIndex("text")));
                    // The row's draft_id column is sent under the key sara_message_id.
                    mailJson.put("sara_message_id", cursor.getInt(cursor.getColumnIndex("draft_id")));

                    Log.e("ContentValues", "onStartCommand: " + mailJson);
                    Log.e("ContentValues", "----------------------------------------------------");


                    // The row is deleted only when the server answers successfully, not when its
                    // request is queued. A row whose request is still in flight is not sent again.
                    String delete = "delete from " + OutBoxMail.NAME + " where _id = " + cursor.getInt(cursor.getColumnIndex("_id")) + ";";
                    // The delete statement's text is the key. add returns false when the key is
                    // present, and continue still runs the finally block, so the cursor advances.
                    if (!sending.add(delete)) {
                        continue;
                    }

                    // toString captures the body now, so rebuilding mailJson for the next row
                    // can't change this queued request.
                    handlingSendMail(mailJson.toString(), delete, startId);

                    Log.e("ContentValues", "onCreate: " + delete);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The cursor moves on in finally, whether the row was queued, skipped or
                    // failed, so the loop always ends.
                    cursor.moveToNext();
                }
            }
        }
        cursor.close();
        // startMode is the restart behaviour reported to Android if the process is killed.
        return startMode;
    }

    @Override
    public void onDestroy() {
        // The service is no longer used and is being destroyed
    }
}
