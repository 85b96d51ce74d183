/*
 * Runs mail sync and draft work on the IntentService worker thread, one queued intent at a time,
 * chosen by the intent's action in onHandleIntent. The static starter methods pack their arguments
 * into intent extras that onHandleIntent reads back with the same keys. The network actions build
 * Volley requests that carry a bearer token from the shared Database and add them to
 * NetworkRequestCallBack.RecordSyncQueue, so their results arrive later in listeners that write
 * rows locally and broadcast with action "DataReceiver". The draft listing reads the local
 * DraftMails table directly and broadcasts each row, then a closing message, with action
 * "DataHandling".
 */
package com.rensatra.android.sara;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Database.Tabels.DraftAttachments;
import com.rensatra.android.sara.Database.Tabels.DraftMails;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.Email.fragment.FragmentInbox;
import com.rensatra.android.sara.Email.modellist.EmailList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class SyncService extends IntentService {
    private static final String TAG = "service";
    /**
     * Each action string selects one branch in onHandleIntent, so a starter method and its branch
     * must use the same constant.
     */
    private static final String ACTION_PURE_SYNC = "com.rensatra.android.sara.action.PURE_SYNC";
    private static final String ACTION_DRAFT = "com.rensatra.android.sara.action.DRAFT";
    private static final String ACTION_SYNC_THREADS = "com.rensatra.android.sara.action.BAZ";
    private static final String ACTION_SEND_MAIL = "com.rensatra.android.sara.action.SENDMAIL";
    private static final String ACTION_SAVE = "com.rensatra.android.sara.action.FOO";
    private static final String ACTION_SYNC_DRAFT = "com.rensatra.android.sara.action.SYNCDRAFT";

    /**
     * Extra keys written by the starter methods and read back in onHandleIntent; a key mismatch
     * makes the getter return its default (null or 0).
     */
    private static final String EXTRA_PARAM1 = "com.rensatra.android.sara.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.rensatra.android.sara.extra.PARAM2";
    private static final String EXTRA_PARAM3 = "com.rensatra.android.sara.extra.PARAM3";
    private static final String APP_INDEX = "com.rensatra.android.sara.extra.APP_INDEX";
    private static final String KEY = "com.rensatra.android.sara.extra.key";
    private static final String LABEL = "com.rensatra.android.sara.extra.label";
    private static final String OFF_SET = "com.rensatra.android.sara.extra.OFF_SET";
    private static final String LIMIT = "com.rensatra.android.sara.extra.LIMIT";
    /**
     * Palette for list items: handleActionSyncThreads picks one entry per response for all its
     * threads, while handleActionDraft picks one per row; nextInt(14) yields an index from 0 to
     * 13.
     */
    public static String[] colorArray = new String[]{"#FF007F", "#FF1C00", "#FF7518", "#008000", "#3EB489", "#9400D3", "#8E4585", "#964B00", "#CF71AF",
            "#FAD6A5", "#FFEF00", "#87CEEB", "#9BDDFF", "#3693D0"};

    /**
     * Reassigned from MyApplication.getmDatabase() at the start of every onHandleIntent call; the
     * handlers, the response listeners and getHeaders all read this field later.
     */
    Database database;
    List<EmailList> emailList;
    /**
     * Holds the last EmailList built by handleActionDraft, overwritten on every row.
     */
    EmailList lastEmail;

    /**
     * The name passed to IntentService names its worker thread.
     */
    public SyncService() {
        super("SyncService");
    }

    public static void pureSync(Context context, String url) {
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction(ACTION_PURE_SYNC);
        intent.putExtra(EXTRA_PARAM1, url);
        context.startService(intent);
    }

    /**
     * The JSON object travels as its string form; handleSaveMail sends that string as the PUT body
     * and parses it again to read saraEmail_id, so param1 must not be null.
     */
    public static void saveMail(Context context, JSONObject param1) {
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction(ACTION_SAVE);
        intent.putExtra(EXTRA_PARAM1, param1.toString());
        context.startService(intent);
    }

    /**
     * The string is sent unchanged as the POST body by handlingSendMail.
     */
    public static void sendMail(Context context, String param1) {
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction(ACTION_SEND_MAIL);
        intent.putExtra(EXTRA_PARAM1, param1);
        context.startService(intent);
    }

    /**
     * The url is fetched, and label replaces the maillabel of every thread in the response.
     */
    public static void startActionSyncThreads(Context context, String url, String label, int key) {
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction(ACTION_SYNC_THREADS);
        intent.putExtra(EXTRA_PARAM1, url);
        intent.putExtra(LABEL, label);
        // The int argument travels under KEY and is compared with Constant.KEY_REFERESH in
        // handleActionSyncThreads.
        intent.putExtra(KEY, key);
        context.startService(intent);
    }

    /**
     * Of these arguments the handler reads param3 as the saraEmail_id filter, plus limit and
     * off_SET for paging; note that limit comes before off_SET in the signature.
     */
    public static void startActionDraft(Context context, String param1, String param2, int param3,
                                        int index, int limit, int off_SET) {
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction(ACTION_DRAFT);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        intent.putExtra(EXTRA_PARAM3, param3);
        intent.putExtra(APP_INDEX, index);
        intent.putExtra(OFF_SET, off_SET);
        intent.putExtra(LIMIT, limit);
        context.startService(intent);
    }

    /**
     * The url should return a JSON object with a threadList array of drafts.
     */
    public static void startActionSyncDraft(Context context, String param1) {
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction(ACTION_SYNC_DRAFT);
        intent.putExtra(EXTRA_PARAM1, param1);
        context.startService(intent);
    }

    /**
     * A null intent is skipped; any other action still sets database but matches no branch and
     * does nothing further.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            database = MyApplication.getmDatabase();
            final String action = intent.getAction();
            if (ACTION_SAVE.equals(action)) {
                emailList = new ArrayList<>();
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                handleSaveMail(param1);
            } else if (ACTION_SYNC_THREADS.equals(action)) {
                final String url = intent.getStringExtra(EXTRA_PARAM1);
                final String label = intent.getStringExtra(LABEL);
                // A missing KEY extra reads as 0, which takes the non-refresh path unless
                // Constant.KEY_REFERESH is 0.
                final int key = intent.getIntExtra(KEY, 0);
                handleActionSyncThreads(url, label, key);
            } else if (ACTION_DRAFT.equals(action)) {
                emailList = new ArrayList<>();
                // Missing limit or offset extras read as 0; with limit 0 the query returns no rows
                // and the caller gets the error broadcast.
                final int limit = intent.getIntExtra(LIMIT, 0);
                final int off_set = intent.getIntExtra(OFF_SET, 0);
                final int param3 = intent.getIntExtra(EXTRA_PARAM3, 0);
                handleActionDraft(param3, off_set, limit);
            } else if (ACTION_SYNC_DRAFT.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                handleActionSyncDraft(param1);
            } else if (ACTION_SEND_MAIL.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                handlingSendMail(param1);
            }
        }
    }

    /**
     * Sends a GET to url and, when the reply's status is "success", rewrites every thread in
     * threadList and stores the whole array in threadsList, then broadcasts; a missing status or
     * malformed reply throws JSONException and nothing is broadcast.
     */
    private void handleActionSyncThreads(String url, final String label, final int key) {
        final StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("success")) {
                                Random random = new Random();
                                // One color is drawn before the loop, so every thread from this
                                // response shares it.
                                final String color = colorArray[random.nextInt(colorArray.length)];
                                JSONArray jsonArray = jsonObject.getJSONArray("threadList");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonArray.getJSONObject(i).remove("maillabel");
                                    jsonArray.getJSONObject(i).put("maillabel", label);
                                    jsonArray.getJSONObject(i).put("getColor", color);
                                    // The from value is taken out and put back as its JSON text,
                                    // so an object such as {"name":"A"} is stored as the string
                                    // {"name":"A"}; to gets the same treatment only when present.
                                    jsonArray.put(i, jsonArray.getJSONObject(i).put("from", jsonArray.getJSONObject(i).remove("from").toString()));
                                    if (jsonArray.getJSONObject(i).has("to"))
                                        jsonArray.put(i, jsonArray.getJSONObject(i).put("to", jsonArray.getJSONObject(i).remove("to").toString()));
                                }
                                Log.e(TAG, "terror: " + jsonArray.toString());
                                // Rows go to threadsList matched by the id column, with the extra
                                // object carrying isopen 0; the broadcast is sent only when this
                                // call returns true.
                                if (database.insertWithCheckId(jsonArray, "threadsList", new JSONObject().put("isopen", 0), "id")) {
                                    // A refresh request broadcasts only an empty "referesh" extra,
                                    // while other keys broadcast the raw reply under "success".
                                    if (key == Constant.KEY_REFERESH) {
                                        // broadcast a refresh of the mail list
                                        Intent intent = new Intent();
                                        intent.putExtra("referesh", "");
                                        intent.setAction("DataReceiver");
                                        SyncService.this.sendBroadcast(intent);
                                    } else {
                                        // in case of successful response
                                        Intent intent = new Intent();
                                        intent.putExtra("success", response);
                                        intent.setAction("DataReceiver");
                                        SyncService.this.sendBroadcast(intent);
                                    }
                                } else {
                                    // When storing fails, no broadcast is sent, so receivers hear
                                    // nothing for this request.
                                    Log.e(TAG, "onResponse: failed to store data  ");
                                }
                            } else {
                                // in case of unsuccessful response
                                Intent intent = new Intent();
                                intent.putExtra("error", response);
                                intent.setAction("DataReceiver");
                                SyncService.this.sendBroadcast(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // error while requesting
                FragmentInbox.LOAD_MORE = false;
                Intent intent = new Intent();
                intent.putExtra("networkError", false);
                intent.setAction("DataReceiver");
                SyncService.this.sendBroadcast(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + database.getAuthToken());
                Log.e("TAG", "getParams: " + headers.keySet());
                return headers;
            }

        };

        // Initial timeout 0 ms, one retry, backoff multiplier 1.0; the retried timeout grows by
        // timeout times multiplier, which is 0 + 0 × 1.0 = 0, so both attempts share the same
        // setting.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        // Adding to the queue returns at once, so onHandleIntent finishes before the listeners
        // run.
        NetworkRequestCallBack.RecordSyncQueue.add(stringRequest);
        Log.d("TAG", "sendRequest: " + stringRequest);
    }


    /**
     * Runs synchronously on the worker thread: it pages through drafts of one account ordered by
     * uniqid, sends one "DataHandling" broadcast per row and then a closing one; with limit 20 and
     * offset 40 it covers rows 41 to 60.
     */
    private void handleActionDraft(int saraEmail_id, int off_set, int limit) {
        final Intent intent = new Intent();
        String SQL;
        // All three inserted values are ints, so the concatenated SQL holds only digits in those
        // places.
        SQL = "SELECT * from " + DraftMails.NAME + " where saraEmail_id = " + saraEmail_id + "  ORDER BY uniqid ASC " + " limit " + limit + " offset " + off_set + ";";
        Cursor mCur = database.customQuery(SQL);
        Random random = new Random();
        // An empty result skips the loop and ends with the "error" extra instead of "finish".
        if (mCur.moveToFirst()) {
            while (!mCur.isAfterLast()) {
                final String color = colorArray[random.nextInt(colorArray.length)];
                StringBuilder stringBuilder = new StringBuilder();
                try {
                    if (mCur.getString(mCur.getColumnIndex("to")) != null) {
                        JSONArray to = new JSONArray(mCur.getString(mCur.getColumnIndex("to")));
                        if (to.length() > 0) {
                            for (int j = 0; j < to.length(); j++) {
                                if (!to.getJSONObject(j).getString("name").equals("")) {
                                    stringBuilder.append(to.getJSONObject(j).getString("name"));
                                    // No comma follows the last recipient, so j equal to
                                    // to.length() - 1 closes the list.
                                    if (to.length() - 1 != j) {
                                        stringBuilder.append(",");
                                    }
                                } else {
                                    stringBuilder.append(to.getJSONObject(j).getString("address").split("@")[0]);
                                    if (to.length() - 1 != j) {
                                        stringBuilder.append(",");
                                    }
                                }
                            }
                        } else {
                            // An empty recipient array and a null to column both show "DRAFT"; a
                            // JSONException keeps whatever text was appended before it.
                            stringBuilder = new StringBuilder("DRAFT");
                        }
                    } else {
                        stringBuilder = new StringBuilder("DRAFT");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String subject;
                if (mCur.getString(mCur.getColumnIndex("subject")) != null) {
                    subject = mCur.getString(mCur.getColumnIndex("subject"));
                } else {
                    // A null subject column is shown as "(no subject)".
                    subject = "(no subject)";
                }
                final EmailList email = new EmailList(mCur.getInt(mCur.getColumnIndex("uniqid")),
                        mCur.getInt(mCur.getColumnIndex("sara_message_id")),
                        stringBuilder.toString(), subject, mCur.getString(mCur.getColumnIndex("html")),
                        mCur.getInt(mCur.getColumnIndex("attachmentsLength")), color
                );
                lastEmail = email;
                // The same Intent is reused for every row, so "data" is overwritten each time;
                // "first" is added only for the first row and removed after sending, so later rows
                // go out without it.
                intent.putExtra("data", email);
                intent.setAction("DataHandling");
                if (mCur.isFirst()) {
                    intent.putExtra("first", 0);
                }
                SyncService.this.sendBroadcast(intent);
                if (intent.hasExtra("first"))
                    intent.removeExtra("first");
                mCur.moveToNext();
            }
            // The closing broadcast reuses the intent, so after rows it still carries the last
            // row's "data" next to "finish".
            intent.putExtra("finish", "true");
        } else {
            intent.putExtra("error", "true");
        }
        // in case of work is completed
        intent.setAction("DataHandling");
        SyncService.this.sendBroadcast(intent);
        // The cursor is closed only after the closing broadcast has been sent.
        mCur.close();
    }

    /**
     * Fetches drafts from url, flattens each draft's data fields into top-level columns, stores
     * them in DraftMails keyed by id and then stores their attachments; a reply without threadList
     * sends no broadcast.
     */
    private void handleActionSyncDraft(String url) {
        final StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("threadList")) {
                                // Parsing the array's text again gives a separate copy, so the
                                // edits below do not touch jsonObject.
                                JSONArray jsonArray = new JSONArray(jsonObject.getJSONArray("threadList").toString());
                                if (jsonArray.length() > 0) {
                                    // Each field has its own try, so a draft missing data.cc still
                                    // gets its to, bcc, html and attachmentsLength.
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        try {
                                            // Recipient arrays are stored as JSON text, the same
                                            // form handleActionDraft later parses from the to
                                            // column.
                                            jsonArray.getJSONObject(j).put("to", jsonArray.getJSONObject(j).getJSONObject("data").getJSONArray("to").toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            jsonArray.getJSONObject(j).put("cc", jsonArray.getJSONObject(j).getJSONObject("data").getJSONArray("cc").toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            jsonArray.getJSONObject(j).put("bcc", jsonArray.getJSONObject(j).getJSONObject("data").getJSONArray("bcc").toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            jsonArray.getJSONObject(j).put("html", jsonArray.getJSONObject(j).getJSONObject("data").getString("html"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            // attachmentsLength is the number of draftAttachments
                                            // entries, so three attachments store 3; when the
                                            // array is missing the field stays unset.
                                            jsonArray.getJSONObject(j).put("attachmentsLength", jsonArray.getJSONObject(j).getJSONArray("draftAttachments").length());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The success broadcast and the attachment inserts happen only
                                    // when this insert returns true.
                                    if (database.insertWithCheckId(jsonArray, DraftMails.NAME, null, "id")) {
                                        Intent intent = new Intent();
                                        intent.putExtra("success", response);
                                        intent.setAction("DataReceiver");
                                        SyncService.this.sendBroadcast(intent);
                                        // Attachments are stored after the success broadcast, one
                                        // insert per draft that has them, and the result of each
                                        // insert is not checked.
                                        for (int k = 0; k < jsonArray.length(); k++) {
                                            if (jsonArray.getJSONObject(k).has("draftAttachments")) {
                                                database.insertWithCheckId(jsonArray.getJSONObject(k).getJSONArray("draftAttachments"), DraftAttachments.NAME, null, "id");

                                            }
                                        }
                                    }
                                } else {
                                    // in case of an empty thread list
                                    Intent intent = new Intent();
                                    intent.putExtra("error", response);
                                    intent.setAction("DataReceiver");
                                    SyncService.this.sendBroadcast(intent);
                                }
                            }
                        } catch (Exception e) {
                            // The broad catch also covers errors outside JSON parsing in this
                            // listener, which are then only printed.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // error while requesting
                FragmentInbox.LOAD_MORE = false;
                Intent intent = new Intent();
                intent.putExtra("networkError", false);
                intent.setAction("DataReceiver");
                SyncService.this.sendBroadcast(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + database.getAuthToken());
                Log.e("TAG", "getParams: " + headers.keySet());
                return headers;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        NetworkRequestCallBack.RecordSyncQueue.add(stringRequest);
        Log.d("TAG", "sendRequest: " + stringRequest);

    }

    /**
     * PUTs the draft to the server with the device's SSID and the current account's email id in
     * the query; on success it stores the server's draftMail with saraEmail_id copied from the
     * payload, and on any failure it stores the payload itself.
     */
    private void handleSaveMail(String param1) {
        String SSID = MyApplication.getAndroid_id();
        // getSaraEmail_id is looked up for getCurrentEmail at build time, so the account is the
        // one current when the intent is handled.
        String url = Constant.MAIL_DRAFT + "?SSID=" + SSID + "&email_id=" +
                database.getSaraEmail_id(database.getCurrentEmail()) + "&notifiy=1";

        final String payload = param1;
        // The JSON argument is null because the body comes from the getBody override below.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.PUT, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The server copy lacks the account id, so saraEmail_id is read back
                            // from the sent payload before storing.
                            saveMailOffline(response.getJSONObject("draftMail").
                                    put("saraEmail_id", new JSONObject(payload).getInt("saraEmail_id")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                        try {
                            // The offline fallback needs the payload to hold every field
                            // saveMailOffline reads, or it throws and nothing is stored.
                            saveMailOffline(new JSONObject(payload));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }) {

            @Override
            public byte[] getBody() {
                Log.e(TAG, "getBody: " + payload);
                try {
                    return payload.getBytes("utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + database.getAuthToken());
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        NetworkRequestCallBack.RecordSyncQueue.add(jsonObjectRequest);
        Log.d("TAG", "sendRequest: " + jsonObjectRequest);

    }

    /**
     * Copies uniqid, sara_message_id, saraEmail_id, subject, body and internalDate into a new row
     * and keeps the full source object under draftData; any of these fields missing throws
     * JSONException and no row is stored.
     */
    private void saveMailOffline(JSONObject jsonObject) {
        Log.e(TAG, "saveMailOffline: " + jsonObject);
        try {
            Log.e(TAG, "saveMailOffline:DraftMails.DRAFT_ID " + jsonObject.getInt("uniqid"));
            database.storeDraftListLocal(new JSONObject()
                            .put("uniqid", jsonObject.getInt("uniqid"))
                            .put("sara_message_id", jsonObject.getInt("sara_message_id"))
                            .put("saraEmail_id", jsonObject.getInt("saraEmail_id"))
                            .put("subject", jsonObject.getString("subject"))
                            .put("body", jsonObject.getString("body"))
                            .put("internalDate", jsonObject.getLong("internalDate"))
                            .put("draftData", jsonObject),
                    new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs the payload to the send endpoint; success and failure are only logged, with no
     * broadcast and no local record.
     */
    private void handlingSendMail(String param1) {
        String SSID = MyApplication.getAndroid_id();
        // The email_id in the query comes from the current account when the intent is handled,
        // independent of anything in the payload.
        String url = Constant.MAIL_SEND + "?SSID=" + SSID + "&email_id=" +
                database.getSaraEmail_id(database.getCurrentEmail());
        final String payload = param1;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", response.toString());
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                    }

                }) {

            @Override
            public byte[] getBody() {

                try {
                    return payload.getBytes("utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + database.getAuthToken());
                return headers;
            }
        };
        // Same zero-timeout, single-retry policy as the other requests, so one retry at most is
        // made before the error listener runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        NetworkRequestCallBack.RecordSyncQueue.add(jsonObjectRequest);
        Log.d("TAG", "sendRequest: " + jsonObjectRequest);
    }
}
