/*
 * Starts file transfers for the chat and reports their results by broadcast. A "download" command
 * enqueues a DownloadManager request, stores the returned id on the message row and remembers the
 * caller's list position under that id. When the system reports completion, the receiver writes
 * the local file URI onto the matching row and broadcasts "downloadCompleted" with that position.
 * An "upload" command parses a JSON string, sends the file as a multipart request with its fields
 * in the query string, writes the server's recipientData back to the local row and broadcasts
 * "uploadCompleted". The receiver is registered in onCreate and removed in onDestroy, and the
 * database handle and auth token are read once in onCreate.
 */
package com.rensatra.android.sara.ChatRoom;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.Constant.NetworkInfo;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Database.androidChat.MessageTracker;
import com.rensatra.android.sara.Database.androidChat.SaraChatMessage;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.SocketSingleton;
import com.github.nkzawa.socketio.client.Socket;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.Response;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FileService extends Service {

    /**
     * Maps a DownloadManager id to the list position from the download command. initFile adds
     * entries and the completion receiver reads them. Keys are boxed as Long both when stored and
     * when looked up, so they compare equal. The map lives only as long as this service instance.
     */
    HashMap<Number, Integer> downloadPositions = new HashMap<>();
    Database database;
    String authToken;
    /**
     * Connected by the first upload that reaches a readable file, then reused.
     */
    Socket socket;

    /**
     * broadcast receiver for file download complete
     */
    private BroadcastReceiver fileDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Looks up the finished download by the id in the broadcast. Only a row whose status
            // is successful leads to an update, so failed downloads produce no broadcast.
            long downloadId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            DownloadManager manager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
            Cursor c = manager.query(query);
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
                    String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    try {
                        // Every message row whose file_DownloadId equals this id gets the local
                        // URI; initFile stored that id on the row.
                        database.updateGenericData(new JSONObject().put("file_uri", uriString), SaraChatMessage.NAME, "file_DownloadId = " + downloadId);
                        JSONObject jsonObject = new JSONObject();
                        // If no position was recorded for this id, get returns null, and
                        // org.json's put with a null value leaves "position" out of the payload.
                        jsonObject.put("position", downloadPositions.get(downloadId));
                        jsonObject.put("uri", uriString);
                        Intent sendIntent = new Intent().setAction("downloadCompleted").putExtra("data", String.valueOf(jsonObject));
                        sendBroadcast(sendIntent);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            c.close();
        }
    };

    /**
     * Enqueues a download of uri to Downloads/Sara/Chat/fileName and returns DownloadManager's id
     * for it, which the completion broadcast later carries. First creates the Sara and Sara/Chat
     * folders under the external storage root if they are missing.
     */
    private long DownloadData(Uri uri, String fileName) {
        long downloadReference;
        DownloadManager downloadManager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        File updateFolder = new File(Environment.getExternalStorageDirectory() + "/Sara");
        boolean success = true;
        if (!updateFolder.exists()) {
            success = updateFolder.mkdir();
        }
        if (success) {
            updateFolder.mkdirs();
            String path = updateFolder.toString();
            File directory = new File(updateFolder, "Chat");
            if (!directory.exists())
                directory.mkdir();
        }
        // Since API 29 the public directory must be a standard one: Sara/Chat under Downloads.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Sara/Chat/" + fileName);
        downloadReference = downloadManager.enqueue(request);
        return downloadReference;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started with commands and is never bound, so no binder is returned.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter completeFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered at creation, so it is in place before onStartCommand can enqueue a download.
        this.registerReceiver(fileDownloadReceiver, completeFilter);

        //get default database
        database = MyApplication.getmDatabase();
        //get Auth token
        authToken = database.getAuthToken();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Completions that arrive after this are not
        // handled.
        this.unregisterReceiver(fileDownloadReceiver);
    }

    ThreadPerTaskExecutor executor = new ThreadPerTaskExecutor();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent, so a null
        // intent or action is ignored, as is any unknown action.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("download")) {
                Log.e("TokenAutoComplete", "onStartCommand: download service startted");
                initFile(intent);
            } else if (intent.getAction().equals("upload")) {
                Log.e("TokenAutoComplete", "onStartCommand: upload service startted");
                String data = intent.getStringExtra("data");
                uploadFile(data);
            }
        }
        return START_STICKY;
    }

    private void uploadFile(String data) {
        // All upload work, including parsing and request setup, runs in a Runnable handed to
        // executor, not in onStartCommand.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject jsonObject;
                try {
                    // A data string that is not valid JSON ends the task after logging, with no
                    // broadcast.
                    jsonObject = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    // only when a connection is available
                    if (NetworkInfo.isNetworkAvailable(FileService.this)) {
                        Uri file = Uri.parse(jsonObject.getString("selectedFileUri"));
                        File f = new File(file.getPath());
                        Log.e("TAG", "run: " + f);
                        // If the path is not an existing regular file, nothing is sent and no
                        // broadcast is made.
                        if (f.isFile()) {
                            // for first time socket connection
                            try {
                                // Connect errors are swallowed, so the HTTP upload still goes
                                // ahead.
                                if (socket == null) {
                                    socket = SocketSingleton.getInstance().getSocket().connect();
                                }
                            } catch (Exception e) {

                            }
                            Log.e("TokenAutoComplete", "run: upload params " + jsonObject.names());
                            // Request parameters go in the query string. String values are
                            // percent-encoded, with spaces as %20.
                            StringBuilder url = new StringBuilder(Constant.ERP_API_URL + "uploadChatAttachments");
                            // recipient_id is read as an int and appended raw. String fields go
                            // through Uri.encode, so "A B" becomes "A%20B". A missing key makes
                            // getString throw; the outer catch takes it and the upload is dropped.
                            url.append("?SSID=").append(Uri.encode(jsonObject.getString("SSID")))
                                    .append("&recipient_id=").append(jsonObject.getInt("recipient_id"))
                                    .append("&uploadType=").append(Uri.encode(jsonObject.getString("uploadType")))
                                    .append("&sender_displayName=").append(Uri.encode(jsonObject.getString("sender_displayName")))
                                    .append("&sender_avatar=").append(Uri.encode(jsonObject.getString("sender_avatar")));
                            if (jsonObject.has("message_id")) { // only for reply
                                url.append("&message_id=").append(Uri.encode(jsonObject.getString("message_id")))
                                        .append("&parent_message=").append(Uri.encode(jsonObject.getString("parent_message")))
                                        .append("&parentSenderName=").append(Uri.encode(jsonObject.getString("parentSenderName")));
                            }
                            url.append("&appIndex=").append(Uri.encode(jsonObject.getString("appIndex")))
                                    .append("&viewIndex=").append(Uri.encode(jsonObject.getString("viewIndex")));
                            Log.d("TokenAutoComplete", "run: " + url);
                            // Sends the token read in onCreate as a bearer header and the file as
                            // the multipart part "attachment". The body is read as a string and
                            // handled in the callback.
                            Ion.with(FileService.this)
                                    .load(url.toString())
                                    .uploadProgressHandler(new ProgressCallback() {
                                        @Override
                                        public void onProgress(long uploaded, long total) {
                                            Log.e("TAG", "onProgress:  " + uploaded + " / " + total);
                                        }
                                    })
                                    .setHeader("Authorization", "Bearer " + authToken)
                                    .setMultipartFile("attachment", f)
                                    .asString()
                                    .withResponse()
                                    .setCallback(new FutureCallback<Response<String>>() {
                                        @Override
                                        public void onCompleted(Exception e, Response<String> result) {
                                            // An exception, a missing response or a null body is
                                            // logged, and the database is left unchanged.
                                            if (e != null || result == null || result.getResult() == null) {
                                                Log.e("TAG", "onCompleted: upload failed", e != null ? e : (result != null ? result.getException() : null));
                                                return;
                                            }
                                            Log.e("TAG", "onCompleted: " + result.getResult());
                                            try {
                                                // recipientData's appIndex is the local unique_id of
                                                // the sent message, and its id is the server's
                                                // message id.
                                                JSONObject recipientData = new JSONObject(result.getResult()).getJSONObject("recipientData");
                                                int appIndex = recipientData.getInt("appIndex");
                                                int message_id = recipientData.getInt("id");
                                                // For group sends, the MessageTracker row keyed by
                                                // the local index is re-keyed to the server id.
                                                if(jsonObject.has("group")){
                                                    database.updateGenericData(new JSONObject().put("id",message_id), MessageTracker.NAME, "id = " + appIndex);
                                                }
                                                database.updateGenericData(recipientData, SaraChatMessage.NAME, "unique_id = " + appIndex);
                                                // The broadcast carries viewIndex as a string plus
                                                // the new server id, for example
                                                // {"position":"3","id":57}.
                                                sendBroadcast(new Intent().setAction("uploadCompleted").putExtra("data",new JSONObject()
                                                        .put("position",jsonObject.getString("viewIndex")).put("id",message_id).toString()));
                                            } catch (JSONException ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    } else {
                        // A Toast needs a thread with a Looper, so it is posted to the main looper
                        // and not shown from the executor task.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FileService.this, "Connection is required...", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Catches missing keys and anything else thrown while building the request.
                    // The failure is only logged.
                    e.printStackTrace();
                    Log.e("TAG", "onActivityResult: " + e.getCause());
                }
            }
        });
    }

    /**
     * Handles a "download" command. It starts the download, links the download id to the message
     * row and records the position for the completion broadcast. position and appIndex default to
     * 0 when their extras are absent.
     */
    private void initFile(Intent intent) {
        String downloadUrl = intent.getStringExtra("fileDownloadPath");
        String fileName = intent.getStringExtra("fileName");
        int position = intent.getIntExtra("position", 0);
        int appIndex = intent.getIntExtra("appIndex", 0);
        long reference = DownloadData(Uri.parse(downloadUrl), fileName);
        try {
            // Stores the download id on the row whose id is appIndex; the completion receiver
            // finds the row by this column.
            database.updateGenericData(new JSONObject().put("file_DownloadId", reference), SaraChatMessage.NAME, "id = " + appIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        downloadPositions.put(reference, position);
    }
}
