/*
 * Fetches mail thread lists and draft mails for one email account in the background. The static
 * starters pack a URL, an account id and a mode into an Intent. onHandleIntent routes that Intent
 * by action to a handler, which queues an authorized Volley GET on the shared
 * NetworkRequestCallBack.RecordSyncQueue. A successful response is processed in a posted runnable,
 * stored through the app Database, and announced by a broadcast chosen by the mode.
 * NetworkRequestCallBack.initRequest must have created that queue before either handler runs, or
 * the add call throws a NullPointerException.
 */
package com.rensatra.android.sara.Email;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.MyApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Intents are handled one at a time on the service's worker thread, and handling only enqueues a
 * Volley request. Results come back later as broadcasts: "referesh" or "test" on success,
 * "referesh" with a "false" extra or "stop" when the status is not success or a thread list
 * cannot be read, and "fail" on a network error.
 */
public class MyIntentService extends IntentService {


    /**
     * The two action strings only route intents inside this service, so they just need to differ
     * from each other.
     */
    private static final String ACTION_THREAD = "com.rensatra.android.sara.Email.action.FOO";
    private static final String ACTION_MAIL = "com.rensatra.android.sara.Email.action.BAZ";

    private static final String EXTRA_PARAM1 = "com.rensatra.android.sara.Email.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.rensatra.android.sara.Email.extra.PARAM2";
    private static final String EXTRA_PARAM3 = "com.rensatra.android.sara.Email.extra.PARAM3";
    /**
     * PARAM4 carries the mail label and is set only by getThreadList.
     */
    private static final String EXTRA_PARAM4 = "com.rensatra.android.sara.Email.extra.PARAM4";

    public MyIntentService() {
        // IntentService uses this name for its worker thread.
        super("MyIntentService");
    }


    /**
     * Starts the draft fetch on the service.
     */
    public static void getDraftMails(Context context, String url, int id, int number) {
        Intent intent = new Intent(context, MyIntentService.class);
        intent.setAction(ACTION_MAIL);

        intent.putExtra(EXTRA_PARAM1, url);
        intent.putExtra(EXTRA_PARAM2, id);
        intent.putExtra(EXTRA_PARAM3, number);
        // startService returns at once. The number argument becomes the mode, which later chooses
        // the "referesh", "test" or "stop" broadcast.
        context.startService(intent);
    }
    /**
     * Works like getDraftMails but also passes a mail label, which the handler copies into every
     * stored thread object.
     */
    public static void getThreadList(Context context, String url,String maillabel,
                                     int id, int number) {
        Intent intent = new Intent(context, MyIntentService.class);
        intent.setAction(ACTION_THREAD);

        intent.putExtra(EXTRA_PARAM1, url);
        intent.putExtra(EXTRA_PARAM2, id);
        intent.putExtra(EXTRA_PARAM3, number);
        intent.putExtra(EXTRA_PARAM4, maillabel);

        context.startService(intent);
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or an action matching neither constant does nothing and sends no
        // broadcast.
        if (intent != null) {

            final String action = intent.getAction();
            if (ACTION_THREAD.equals(action)) {
                final String url = intent.getStringExtra(EXTRA_PARAM1);
                final String maillabel = intent.getStringExtra(EXTRA_PARAM4);
                // Int extras missing from the intent read as 0.
                final int id = intent.getIntExtra(EXTRA_PARAM2, 0);
                final int number = intent.getIntExtra(EXTRA_PARAM3, 0);

                handleActionThreadList(url,maillabel, id, number);
            } else if (ACTION_MAIL.equals(action)) {

                final String url = intent.getStringExtra(EXTRA_PARAM1);
                final int id = intent.getIntExtra(EXTRA_PARAM2, 0);
                final int number = intent.getIntExtra(EXTRA_PARAM3, 0);

                handleActionDraftMails(url, id, number);
            }

        }
    }

    /**
     * This single field is set only after a thread-list request is queued and is read in that
     * request's response. If two requests overlap, the later one overwrites it, so the logged time
     * runs from the latest enqueue.
     */
    private long mRequestStartTime;

    private void handleActionThreadList(String url,
                                   final String maillabel,
                                   final int saraEmailId,
                                   final int mode) {

        // Request a string response from the provided URL.
        final Database database = MyApplication.getmDatabase();

        // With the queue built by initRequest, Volley delivers responses on the main thread. So
        // new Handler() below binds to the main looper, and the runnable runs there after
        // onResponse returns.
        Request<String> stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("ContentValues", "Response Time--- ---------------" + (System.currentTimeMillis() - mRequestStartTime));
                        // If the body is not JSON or has no status key, the catch at the end of
                        // onResponse only prints the trace, and no broadcast is sent.
                        try {

                            // Creating a JSON object from the response
                            final JSONObject jsonResponse = new JSONObject(response);

                            // Checking whether it was successful
                            if (jsonResponse.getString("status").equals("success")) {


                                // The runnable reads this response's own jsonResponse local,
                                // so a later response cannot change what it sees.
                                Handler handler = new Handler();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The threadList and the address entries use
                                            // org.json's strict getters, so a missing key throws
                                            // into the catch below. Nothing is stored in that
                                            // case, and the catch ends the wait as a non-success
                                            // status does.
                                            JSONArray arrThreadList = jsonResponse.getJSONArray("threadList");

                                            // A random starting color index. The first thread
                                            // always matches previousAddress, which is read from
                                            // that same thread, so it takes this color.
                                            int fixColor = new Random().nextInt(Database.colorArray.length);
                                            String addressKey = "from";

                                            // When the first thread has no "from" entries, the
                                            // first comparison address is read from "to".
                                            if (arrThreadList.getJSONObject(0).getJSONArray("from").length() == 0) {
                                                addressKey = "to";
                                            }
                                            // An empty threadList makes getJSONObject(0) throw, so
                                            // nothing is stored and the catch below broadcasts.
                                            String previousAddress = arrThreadList.getJSONObject(0).getJSONArray(addressKey).length()
                                                    != 0 ?
                                                    arrThreadList.getJSONObject(0).getJSONArray(addressKey)
                                                            .getJSONObject(0)
                                                            .getString("address")
                                                    : "";
                                            for (int i = 0; i < arrThreadList.length(); i++) {


                                                // addressKey only ever switches from "from" to "to".
                                                // After one thread with an empty "from", every later
                                                // thread is compared by "to".
                                                if (arrThreadList.getJSONObject(i).getJSONArray("from").length() == 0) {
                                                    addressKey = "to";
                                                }

                                                // A thread whose chosen address array is empty gets
                                                // the fixed color at index 5 and leaves
                                                // previousAddress and fixColor unchanged.
                                                if (arrThreadList.getJSONObject(i)
                                                        .getJSONArray(addressKey)
                                                        .length() > 0) {

                                                    // A match keeps fixColor. A new address gets a
                                                    // random color, which becomes the new fixColor. For
                                                    // example, with senders A, A, B, B the two A threads
                                                    // share a color and the two B threads share another.
                                                    if (previousAddress.equals(
                                                            arrThreadList.getJSONObject(i)
                                                                    .getJSONArray(addressKey)
                                                                    .getJSONObject(0)
                                                                    .getString("address"))) {

                                                        arrThreadList.getJSONObject(i)
                                                                .put("getColor",
                                                                        Database.colorArray[fixColor]);
                                                    } else {
                                                        // The new random index can equal fixColor by chance,
                                                        // so two different adjacent senders may still share
                                                        // a color.
                                                        int color = new Random().nextInt(Database.colorArray.length);
                                                        arrThreadList.getJSONObject(i)
                                                                .put("getColor",
                                                                        Database.colorArray[color]);

                                                        fixColor = color;

                                                    }
                                                    // Only the last addressed thread is compared.
                                                    // Senders A, B, A can therefore give the second A a
                                                    // different color from the first.
                                                    previousAddress = arrThreadList.getJSONObject(i).getJSONArray(addressKey)
                                                            .getJSONObject(0)
                                                            .getString("address");
                                                } else {
                                                    arrThreadList.getJSONObject(i)
                                                            .put("getColor",
                                                                    Database.colorArray[5]);
                                                }
                                                // Every thread gets the label, including those
                                                // without an address.
                                                arrThreadList.getJSONObject(i).put("maillabel", maillabel);
                                            }
                                            Log.e("ContentValues", "total mail incomming: " + arrThreadList.toString());
                                            // The whole annotated array is stored at once,
                                            // together with an object carrying the account id.
                                            database.storeThreadList(arrThreadList, new JSONObject()
                                                    .put("saraEmail_id", saraEmailId));
                                            // A mode equal to neither constant stores the threads
                                            // but sends no broadcast.
                                            if (mode == Constant.KEY_REFERESH) {
                                                Intent intent = new Intent();
                                                intent.putExtra("referesh", "");
                                                intent.setAction("referesh");
                                                sendBroadcast(intent);
                                            } else if (mode == Constant.KEY_LOAD_MORE) {

                                                Intent intent = new Intent();
                                                intent.putExtra("test", "");
                                                intent.setAction("test");
                                                sendBroadcast(intent);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // Any exception in the runnable, such as a missing
                                            // key, ends here, so a listener waiting on this mode
                                            // still gets a reply.
                                            broadcastNotSuccess(mode, response);
                                        }
                                    }
                                });
                            } else {
                                broadcastNotSuccess(mode, response);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ContentValues", "terror: " + error.getMessage());
                Intent intent = new Intent();
                // The "fail" broadcast carries no extras, so it does not say which request or mode
                // failed.
                intent.setAction("fail");
                sendBroadcast(intent);

            }
        })
        {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<String, String>();

                //adding the auth header to the request
                params.put("Authorization", "Bearer "+database.getAuthToken());
                return params;
            }
        };
        // The policy is a 0 ms timeout, which HttpURLConnection treats as no timeout, at most one
        // retry, and a backoff multiplier of 1, so a retry keeps the same timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,1, 1f));
        NetworkRequestCallBack.RecordSyncQueue.add(stringRequest);
        // Set after enqueueing, so the logged time covers both queue wait and network time.
        mRequestStartTime = System.currentTimeMillis();
        Log.d("TAG", "sendRequest: " + stringRequest);

    }

    /**
     * Refresh mode sends "referesh" with a "false" extra. Every other mode, including load-more,
     * sends "stop" with the raw response body as its extra.
     */
    private void broadcastNotSuccess(int mode, String response) {
        if(mode==Constant.KEY_REFERESH){
            Intent intent = new Intent();
            intent.putExtra("false", "");
            intent.setAction("referesh");
            sendBroadcast(intent);

        }else {

            Intent intent = new Intent();
            intent.putExtra("stop", response);
            intent.setAction("stop");
            sendBroadcast(intent);
        }
    }

    /**
     * Works like handleActionThreadList, but stores the draftMails array without adding color or
     * label and does not set mRequestStartTime.
     */
    private void handleActionDraftMails(String url,
                                        final int saraEmailId,
                                        final int mode) {
        final Database database = MyApplication.getmDatabase();

        // Request a string response from the provided URL.
        Request<String> stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            // Creating a JSON object from the response
                            final JSONObject jsonResponse = new JSONObject(response);

                            // Checking whether it was successful
                            if (jsonResponse.getString("status").equals("success")) {

                                Handler handler = new Handler();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {

                                            // A missing draftMails key throws here. The catch
                                            // below only prints the trace, so nothing is stored
                                            // and no broadcast is sent.
                                            JSONArray jsonArray = jsonResponse.getJSONArray("draftMails");
                                            Log.e("ContentValues", "total mail incomming: " + jsonArray.length());
                                            database.storeDraftList(jsonArray,
                                                    new JSONObject()
                                                            .put("saraEmail_id", saraEmailId));


                                            if (mode == Constant.KEY_REFERESH) {

                                                Intent intent = new Intent();
                                                intent.putExtra("referesh", "");
                                                intent.setAction("referesh");
                                                sendBroadcast(intent);
                                            } else if (mode == Constant.KEY_LOAD_MORE) {

                                                Intent intent = new Intent();
                                                intent.putExtra("test", "");
                                                intent.setAction("test");
                                                sendBroadcast(intent);

                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                broadcastNotSuccess(mode, response);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ContentValues", "terror: " + error.getMessage());
                Intent intent = new Intent();
                intent.setAction("fail");
                sendBroadcast(intent);

            }
        })
        {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<String, String>();

                //adding the auth header to the request
                params.put("Authorization", "Bearer "+database.getAuthToken());
                return params;
            }
        };
        // Same 0 ms timeout and single retry as the thread-list request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,1, 1f));
        NetworkRequestCallBack.RecordSyncQueue.add(stringRequest);
        Log.d("TAG", "sendRequest: " + stringRequest);

    }
}
