/*
 * Holds one app-wide Volley RequestQueue in a static field and offers instance methods that build
 * string or JSON requests and pass each outcome to a VolleyCallback. initRequest must run before
 * any request method, since each of them adds straight to RecordSyncQueue. Every method except
 * basicRequest appends the device id from MyApplication.getAndroid_id as an SSID query parameter,
 * and several add a Bearer header. The token comes from the Database read when the instance is
 * built, or from a caller in logoutRequest. Every request uses the same 0 ms timeout, single-retry
 * policy.
 */
package com.rensatra.android.sara.Email;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetworkRequestCallBack {


    public static final int USER_INITIATED = 4096;
    public static final int APP_INITIATED = 8192;
    /**
     * 3*4096 is 12288, which is the sum of the two values above, so the three constants differ.
     */
    public static final int SERVER_INITIATED = 3*4096;
    /**
     * Null until initRequest runs. MyIntentService adds to this same queue.
     */
    public static RequestQueue RecordSyncQueue;


    public static void initRequest(Context context) {
        // The null check makes later calls reuse the first queue and its cache directory.
        if(RecordSyncQueue==null) {
            // Instantiate the cache
            Cache cache = new DiskBasedCache(context.getCacheDir(), 1024 * 1024 * 16); // 16MB cap

            // Set up the NetworkNative
            Network network = new BasicNetwork(new HurlStack());

            // Instantiate the RequestQueue with the cache and network.
            RecordSyncQueue = new RequestQueue(cache, network);

            // Start the queue
            RecordSyncQueue.start();
            // Queued once the queue has started, with no callback, so it empties any responses
            // left on disk by earlier runs.
            RecordSyncQueue.add(new ClearCacheRequest(cache, null));
        }
    }

    /**
     * Callback interface for delivering parsed responses.
     */
    public interface VolleyCallback {
        void onSuccess(String result);
        void onError(VolleyError error);
    }

    /**
     * Sends the URL unchanged with no SSID and no headers. requestType is a Volley Request.Method
     * value.
     */
    public void basicRequest(String url, int requestType, final VolleyCallback callback  ){

        Request<String> request = new StringRequest (requestType, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                callback.onError(error);
            }
        });
        // 0 ms timeout, which HttpURLConnection treats as none, and one retry.
        request.setRetryPolicy(new DefaultRetryPolicy(0,1, 1f));

        RecordSyncQueue.add(request);
    }

    /**
     * Read once when the instance is created and shared by every header lookup and the email_id
     * lookup below.
     */
    private Database database = MyApplication.getmDatabase();
    public void custom(String url, int requestType, final JSONObject parmas, final VolleyCallback callback  ) {

            // "?SSID=" assumes the URL has no query yet, so "api/list" becomes "api/list?SSID="
            // followed by the id. The id is concatenated without URL encoding.
            url = url+"?SSID="+MyApplication.getAndroid_id();
        final String finalUrl = url;
        // The null body passed to the constructor is replaced by getBody below, and the parsed
        // JSON reply reaches onSuccess as its string form.
        final JsonObjectRequest request = new JsonObjectRequest(requestType, finalUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        callback.onSuccess(response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                 callback.onError(error);
            }
        })

        {
            /**
             * Sends the params as the request body
             * */
            @Override
            public byte[] getBody() {
                try {
                    // A null parmas throws here, the catch swallows it, and the request goes out
                    // with no body.
                    return parmas.toString().getBytes("utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer "+database.getAuthToken());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(0,1, 1f));
        RecordSyncQueue.add(request);
        Log.d("TAG", "sendRequest: "+request);
    }
    public void customObjectRequest(String url, int requestType, final JSONObject parmas, final VolleyCallback callback  ) {

        // The account id is looked up from the current email at call time, so the URL reflects
        // whichever email is current when this method runs.
        url = url+"?email_id="+database.getSaraEmail_id(database.getCurrentEmail())+"&SSID="+MyApplication.getAndroid_id();
        final String finalUrl = url;
        final JsonObjectRequest request = new JsonObjectRequest(requestType, finalUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        callback.onSuccess(response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                callback.onError(error);

            }
        })

        {
            /**
             * Sends the params as the request body
             * */
            @Override
            public byte[] getBody() {
                try {
                    return parmas.toString().getBytes("utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer "+database.getAuthToken());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(0,1, 1f));
        RecordSyncQueue.add(request);
        Log.d("TAG", "sendRequest: "+request);
    }
    public void customObjectRequestFree(String url, int requestType, final JSONObject parmas, final VolleyCallback callback  ) {

        // Appends with "&", so the caller's URL must already have a query. For example,
        // "api/list?page=2" becomes "api/list?page=2&SSID=" followed by the id.
        url = url+"&SSID="+MyApplication.getAndroid_id();
        final JsonObjectRequest request = new JsonObjectRequest(requestType, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        callback.onSuccess(response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
            }
        })

        {
            /**
             * Sends the params as the request body
             * */
            @Override
            public byte[] getBody() {
                try {
                    return parmas.toString().getBytes("utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer "+database.getAuthToken());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(0,1, 1f));
        RecordSyncQueue.add(request);
        Log.d("TAG", "sendRequest: "+request);
    }

    /**
     * Always returns 0. The result arrives only through the callback.
     */
    public int customRequest(final Context context, String url, int requestType, final VolleyCallback callback  ) {


        // Uses "&", so the caller's URL must already contain a "?".
        url = url+"&SSID="+MyApplication.getAndroid_id();

        final String finalUrl = url;
        final Request<String> request = new StringRequest(requestType, finalUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                 try{
                    // Without an HTTP response, such as on a connection error, networkResponse is
                    // null. The exception is caught, no toast is shown, and onError still runs
                    // below.
                    int error_code = error.networkResponse.statusCode;
                    switch (error_code){
                        // A 401 shows the app's unauthorized dialog, a 500 shows a long toast, and
                        // any other status shows a short toast.
                        case 401:
                            MyApplication.UnauthorizeAlerBox(context);
                            break;
                        case 500:
                            Toast t = Toast.makeText(context,"Internal server error",
                                    Toast.LENGTH_LONG);
                            t.show();
                            break;
                        default:
                            Toast t1 = Toast.makeText(context,"Somthing bad happend...",
                                    Toast.LENGTH_SHORT);
                            t1.show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Runs after any dialog or toast, for every error.
                callback.onError(error);
            }
        })

        {

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer "+database.getAuthToken());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(0,1, 1f));
        RecordSyncQueue.add(request);
        Log.d("TAG", "sendRequest: "+request);
        Log.d("TAG", "sendRequest: interput ");
        return 0;
    }
    /**
     * Same as customRequest but without an auth header or status handling, so errors go straight
     * to the callback.
     */
    public void customRequestWithNoHeader(String url, int requestType, final VolleyCallback callback) {

        url = url+"&SSID="+MyApplication.getAndroid_id();
        final String finalUrl = url;
        final Request<String> request = new StringRequest(requestType, finalUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                 callback.onError(error);
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(0,1, 1f));
        RecordSyncQueue.add(request);
        Log.d("TAG", "sendRequest: "+request);
        Log.d("TAG", "sendRequest: interput ");
    }
    /**
     * Sends the token given by the caller instead of the one stored in the Database.
     */
    public void logoutRequest(String url, final String token, int requestType, final VolleyCallback callback  ) {

        url = url+"?SSID="+MyApplication.getAndroid_id();
        final String finalUrl = url;
        final Request<String> request = new StringRequest(requestType, finalUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                callback.onError(error);
            }
        })

        {

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer "+token);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(0,1, 1f));
        RecordSyncQueue.add(request);
        Log.d("TAG", "sendRequest: "+request);
        Log.d("TAG", "sendRequest: interput ");
    }
    /**
     * Sends parmas as a JSON body with no auth header, and the URL must have no query, since
     * "?SSID=" is appended.
     */
    public void objectRequest(String url, int requestType, final JSONObject parmas, final VolleyCallback callback  ) {

            url = url+"?SSID="+MyApplication.getAndroid_id();

        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                requestType, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        callback.onSuccess(response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                callback.onError(error);
            }
        }) {
            /**
             * Sends the params as the request body
             * */
            @Override
            public byte[] getBody() {
                try {
                    return parmas.toString().getBytes("utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(0,1, 1f));
        RecordSyncQueue.add(jsonObjReq);
        Log.d("TAG", "sendRequest: "+jsonObjReq);
    }
}
