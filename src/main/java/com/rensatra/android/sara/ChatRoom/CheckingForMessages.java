/*
 * A started service that fetches one conversation's messages on request, stores the new ones and
 * stops itself once the server replies. onStartCommand connects the shared socket, reads the auth
 * token and chooses the person or group path from the intent's action, passing the recepient_id
 * extra and, for persons, the offset extra. Each path sends one "get" emit for up to 100 messages
 * and does its work in the Ack callback, so the service keeps running until the answer arrives.
 * The request fields are instance state, rebuilt by whichever path runs.
 */
package com.rensatra.android.sara.ChatRoom;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Database.androidChat.MessageTracker;
import com.rensatra.android.sara.Database.androidChat.SaraChatMessage;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.SocketSingleton;
import com.github.nkzawa.socketio.client.Ack;
import com.github.nkzawa.socketio.client.Socket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckingForMessages extends Service {

    Socket socket;
    Database database;
    String authToken;
    JSONObject request, requestData;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts a sticky service, so there is no
        // conversation to fetch and the service ends.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        socket = SocketSingleton.getInstance().getSocket().connect();
        database = MyApplication.getmDatabase();
        authToken = database.getAuthToken();

        Log.e("TokenAutoComplete", "onStartCommand: service startted checking messages");
        // Both extras default to 0 when absent; the key is spelled recepient_id, and callers must
        // use that spelling.
        int recepient_id = intent.getIntExtra("recepient_id", 0);
        int offset = intent.getIntExtra("offset", 0);

        // Any action other than "person" takes the group path, which ignores offset and always
        // starts at 0.
        if (intent.getAction().equals("person")) {
            syncPersonChat(recepient_id, offset);
        } else {
            syncGroupChat(intent.getIntExtra("recepient_id", 0));
        }
        // START_STICKY asks the system to recreate the service after it is killed, which produces
        // the null intent handled above.
        return START_STICKY;
    }

    /**
     * PERSONAL CHAT COMES FROM HERE
     */

    private void syncPersonChat(int recipient_id, int offset) {

        // Fetches up to 100 messages of a one-to-one conversation starting at offset, inserts
        // those not yet stored, then broadcasts "Person" once for the whole batch.
        try {
            request = new JSONObject();
            requestData = new JSONObject();
            request.put("url", "/chatMessages");
            requestData.put("authorization", "Bearer " + authToken);
            requestData.put("SSID", MyApplication.getAndroid_id());
            requestData.put("recipient_id", recipient_id);
            requestData.put("type", "person");
            requestData.put("limit", 100);
            requestData.put("offset", offset);
            request.put("data", requestData);

            socket.emit("get", request, new Ack() {
                @Override
                public void call(Object... args) {
                    Log.e("TAG", "chatMessages: " + args[0]);
                    try {
                        JSONArray data = new JSONObject(args[0].toString()).getJSONObject("body").getJSONArray("messages");
                        int dataLen = data.length();
                        for (int j = 0; j < dataLen; j++) {
                            JSONObject oneMessage = data.getJSONObject(j);
                            if (database.idCheck(oneMessage.getInt("id"), "id", SaraChatMessage.NAME)) {
                            } else {
                                // Only the sender and recipient fields are renamed on this path;
                                // msgType keeps its server name.
                                oneMessage.put("sender_id", oneMessage.remove("login_id"));
                                oneMessage.put("recipient_id", oneMessage.remove("receive_login_id"));
                                database.insertWithCheckId(oneMessage, SaraChatMessage.NAME, null);
                            }
                        }
                        // Sent only when every message parsed; a JSONException skips it.
                        sendBroadcast(new Intent().setAction("Person"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The service ends after every reply, parsed or not; the no-argument stopSelf
                    // ends it even if another start request arrived while this one was waiting.
                    stopSelf();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * GROUP CHAT COMES FROM HERE
     */

    private void syncGroupChat(int recipient_id) {
        // Fetches up to 100 group messages and stores the new ones tagged with the reply's
        // group_id, together with their messageDetail rows; this path sends no broadcast.
        try {
            request = new JSONObject();
            requestData = new JSONObject();
            request.put("url", "/chatMessages");
            requestData.put("authorization", "Bearer " + authToken);
            requestData.put("SSID", MyApplication.getAndroid_id());
            requestData.put("recipient_id", recipient_id);
            requestData.put("type", "group");
            requestData.put("limit", 100);
            requestData.put("offset", 0);
            request.put("data", requestData);
            socket.emit("get", request, new Ack() {
                @Override
                public void call(Object... args) {
                    Log.e("TAG", "chatMessages: group " + args[0]);
                    try {
                        JSONObject responseBody = new JSONObject(args[0].toString()).getJSONObject("body");
                        JSONArray data = responseBody.getJSONArray("messages");
                        int dataLen = data.length();
                        for (int j = 0; j < dataLen; j++) {
                            JSONObject oneMessage = data.getJSONObject(j);
                            if (!database.idCheck(oneMessage.getInt("id"), "id", SaraChatMessage.NAME)) {
                                oneMessage.put("sender_id", oneMessage.remove("login_id"));
                                oneMessage.put("recipient_id", oneMessage.remove("receive_login_id"));
                                database.insertWithCheckId(oneMessage, SaraChatMessage.NAME, new JSONObject().put("group_id", responseBody.getInt("group_id")));
                                JSONArray insertTracker = oneMessage.getJSONArray("messageDetail");
                                // Tracker rows are stored for every new message, whoever sent it,
                                // keyed by the message id with id as the check column.
                                database.insertWithCheckId(insertTracker, MessageTracker.NAME, new JSONObject().put("id", oneMessage.getInt("id")), "id");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // As on the personal path, the service stops once the reply has been handled.
                    stopSelf();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
