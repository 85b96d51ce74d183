/*
 * Pulls the signed-in user's chat history from the server over the shared Socket.IO connection and
 * stores it in the local database. startSyncProcess drives a chain of requests: it asks for the
 * personal-chat list, stores each contact and starts a message sync per contact, then, from inside
 * that reply, asks for the group list, stores groups and memberships and starts a message sync per
 * group. Every request is a "get" emit answered through an Ack callback, so nothing here waits for
 * a reply. The end of a sync is signalled by MyApplication.setSync(false) plus a "chatRece"
 * broadcast, sent from the last group's message sync, from an empty group list or from a failure.
 * The auth token and user id are read once at construction and reused by every request.
 */
package com.rensatra.android.sara.ChatRoom;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rensatra.android.sara.ChatRoom.utils.ChatProcedure;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Database.androidChat.MessageTracker;
import com.rensatra.android.sara.Database.androidChat.SaraChatGroup;
import com.rensatra.android.sara.Database.androidChat.SaraChatMessage;
import com.rensatra.android.sara.Database.androidChat.SaraUserChatGroup;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.SocketSingleton;
import com.github.nkzawa.socketio.client.Ack;
import com.github.nkzawa.socketio.client.Socket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSyncUtils {
    private Context context;
    private Socket socket;
    private Database database;
    private String authtoken;
    /**
     * Page size sent with every chat-history request; since offset is always 0 here, each
     * conversation sync fetches at most the first 50 messages the server returns.
     */
    private int limit = 50;
    /**
     * Request envelope and payload, rebuilt at the start of each request method just before its
     * emit; the callbacks declare their own local data arrays that shadow the field.
     */
    private JSONObject request, data;
    /**
     * Signed-in user's id, compared with each message's sender to tell the user's own messages
     * from received ones.
     */
    private Integer login_id = 0;

    public ChatSyncUtils(Context c) {
        this.context = c;
        this.socket = SocketSingleton.getInstance().getSocket();
        // Connects the shared socket up front so that later emits have a connection; the token and
        // login id are read once, so changes after construction are not seen by this instance.
        socket.connect();
        database = MyApplication.getmDatabase();
        authtoken = database.getAuthToken();
        login_id = database.getLoginUserId();

    }

    /**
     * GROUP CHAT COMES FROM HERE
     */

    private void syncGroupChat(int recipient_id, final Boolean isBroadCast) {
        // Requests the first page of one group's messages and stores those not yet saved;
        // isBroadCast is true only for the last group of a sync run, and only then does a normal
        // reply end the sync.
        try {
            request = new JSONObject();
            data = new JSONObject();
            request.put("url", "/chatMessages");
            data.put("authorization", "Bearer " + authtoken);
            data.put("SSID", MyApplication.getAndroid_id());
            data.put("recipient_id", recipient_id);
            data.put("type", "group");
            data.put("limit", limit);
            data.put("offset", 0);
            request.put("data", data);
            // The reply comes back in this Ack; args[0] holds the response, whose body carries the
            // message array and the group_id that each inserted message is tagged with.
            socket.emit("get", request, new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        // A reply without a body throws here and goes to the catch below, which
                        // ends the sync whatever isBroadCast is.
                        JSONObject responseBody = new JSONObject(args[0].toString()).getJSONObject("body");
                        JSONArray data = responseBody.getJSONArray("messages");
                        int dataLen = data.length();
                        for (int j = 0; j < dataLen; j++) {
                            JSONObject oneMessage = data.getJSONObject(j);
                            // Messages whose id is already stored are not inserted, but in the
                            // final group they still send the completion broadcast, so it can be
                            // sent once per such message.
                            if (!database.idCheck(oneMessage.getInt("id"), "id", SaraChatMessage.NAME)) {
                                // Server field names are mapped to local column names: login_id
                                // becomes sender_id, receive_login_id becomes recipient_id and
                                // msgType becomes message_type.
                                oneMessage.put("sender_id", oneMessage.remove("login_id"));
                                oneMessage.put("recipient_id", oneMessage.remove("receive_login_id"));
                                oneMessage.put("message_type", oneMessage.remove("msgType"));
                                // Seen and delivered flags are set only for messages from other
                                // users, and only from the first messageDetail entry.
                                if (oneMessage.getJSONArray("messageDetail").length() > 0 && oneMessage.getInt("sender_id") != login_id) {
                                    JSONObject messageDetail = oneMessage.getJSONArray("messageDetail").getJSONObject(0);
                                    // do checking of messages if they are seen or delivered
                                    if (!messageDetail.isNull("seen_date")) {
                                        // message is Seen
                                        if (!messageDetail.getString("seen_date").equals("null")) {
                                            // Trace: a real seen_date sets both flags; seen_date
                                            // as JSON null goes to the delivered check instead;
                                            // seen_date as the text "null" sets neither flag and
                                            // skips the delivered check.
                                            oneMessage.put("is_seen", 1);
                                            oneMessage.put("is_delivered", 1);
                                        }
                                    } else {
                                        // not seen, check whether it was delivered
                                        if (messageDetail.getString("deliver_date") != null && !messageDetail.getString("deliver_date").equals("null")) {
                                            // An absent deliver_date makes getString throw, which
                                            // stops the loop through the catch below; the text
                                            // "null" leaves is_delivered unset.
                                            oneMessage.put("is_delivered", 1);
                                        }
                                    }
                                }
                                //inserting message into database.
                                database.insertWithCheckId(oneMessage, SaraChatMessage.NAME, new JSONObject().put("group_id", responseBody.getInt("group_id")));
                                // For the user's own messages, the messageDetail rows go to the
                                // tracker table keyed by the message id, and this branch sends no
                                // broadcast even for the final group.
                                if (oneMessage.getInt("sender_id") == login_id) {
                                    JSONArray insertTracker = oneMessage.getJSONArray("messageDetail");
                                    database.insertWithPrepare(insertTracker, MessageTracker.NAME, new JSONObject().put("id", oneMessage.getInt("id")), isBroadCast);
                                } else {
                                    if (isBroadCast) {
                                        // A received message in the final group ends the sync; for
                                        // earlier groups nothing is signalled.
                                        MyApplication.setSync(false);
                                        context.sendBroadcast(new Intent().setAction("chatRece"));
                                    }
                                }
                            } else {
                                if (isBroadCast) {
                                    MyApplication.setSync(false);
                                    context.sendBroadcast(new Intent().setAction("chatRece"));
                                }
                            }
                        }
                        // An empty final group must still end the sync, because the loop above
                        // never ran.
                        if (dataLen == 0 && isBroadCast) {
                            MyApplication.setSync(false);
                            context.sendBroadcast(new Intent().setAction("chatRece"));
                        }

                    } catch (JSONException e) {
                        // Any parse failure drops the remaining messages and ends the sync
                        // whatever isBroadCast is, so a failing group that is not the last can end
                        // the sync early.
                        e.printStackTrace();
                        MyApplication.setSync(false);
                        context.sendBroadcast(new Intent().setAction("chatRece"));
                    }
                }
            });
        } catch (JSONException e) {
            // The request could not be built, so no reply will come and the sync is ended here.
            e.printStackTrace();
            MyApplication.setSync(false);
            context.sendBroadcast(new Intent().setAction("chatRece"));
        }
    }

    /**
     * PERSONAL CHAT COMES FROM HERE
     */

    private void syncPersonChat(int recipient_id) {

        // Fetches the first page of a one-to-one conversation and stores new messages, announcing
        // each one; this path never touches the sync flag, so its replies play no part in when the
        // sync ends.
        try {
            request = new JSONObject();
            data = new JSONObject();
            request.put("url", "/chatMessages");
            data.put("authorization", "Bearer " + authtoken);
            data.put("SSID", MyApplication.getAndroid_id());
            data.put("recipient_id", recipient_id);
            data.put("type", "person");
            data.put("limit", limit);
            data.put("offset", 0);
            data.put("maxId", 0);
            request.put("data", data);

            socket.emit("get", request, new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        JSONArray data = new JSONObject(args[0].toString()).getJSONObject("body").getJSONArray("messages");
                        int dataLen = data.length();
                        for (int j = 0; j < dataLen; j++) {
                            JSONObject oneMessage = data.getJSONObject(j);
                            // Messages whose id is already stored fall into the empty branch and
                            // are ignored.
                            if (database.idCheck(oneMessage.getInt("id"), "id", SaraChatMessage.NAME)) {
                            } else {
                                // Unlike the group path, login_id is copied rather than removed,
                                // so the stored object keeps both keys.
                                oneMessage.put("sender_id", oneMessage.getInt("login_id"));
                                oneMessage.put("recipient_id", oneMessage.remove("receive_login_id"));
                                oneMessage.put("message_type", oneMessage.remove("msgType"));

                                // The broadcasts and the notification happen only when
                                // insertWithCheckId returns true, so a message it rejects is
                                // neither shown nor counted.
                                if (database.insertWithCheckId(oneMessage, SaraChatMessage.NAME, null)) {
                                    context.sendBroadcast(new Intent().setAction("receiveChatMessage").putExtra("data", oneMessage.toString()));
                                    // start update chat counter broadcast
                                    context.sendBroadcast(new Intent().setAction("updateChatCounter"));
                                    new ChatProcedure(context).showNotification(oneMessage);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Entry point for a full sync; it sets MyApplication.syncro before the first request, while
     * the paths that end the sync call MyApplication.setSync(false).
     */
    public void startSyncProcess() {

        MyApplication.syncro = true;
        try {
            request = new JSONObject();
            data = new JSONObject();
            request.put("url", "/personalChatAppList");
            data.put("authorization", "Bearer " + authtoken);
            data.put("SSID", MyApplication.getAndroid_id());
            request.put("data", data);
            // personal chat list APi
            socket.emit("get", request, new Ack() {
                @Override
                public void call(Object... args) {

                    Log.e("TAG", "personalChatAppList: " + args[0]);
                    try {
                        JSONObject returnedData = new JSONObject(args[0].toString());
                        JSONObject responseBody = returnedData.getJSONObject("body");
                        JSONArray data = responseBody.getJSONArray("personDetails");
                        int dataLen = data.length();

                        for (int a = 0; a < dataLen; a++) {
                            // Only the first userDetails entry of each person is used; an empty
                            // array throws into the outer catch, which drops the remaining persons
                            // but still reaches the group stage through finally.
                            JSONArray userDetail = data.getJSONObject(a).getJSONArray("userDetails");
                            JSONObject user = userDetail.getJSONObject(0);
                            // insert data into database here function checkID and update user and insert
                            try {
                                // A user whose id reads as the text "null" is not stored, but a
                                // message sync is still started for its login_id.
                                if (!user.getString("id").equals("null") && !database.idCheck(user.getInt("id"), "id", "users")) {
                                    database.insertWithCheckId(user, "users", null);
                                }
                                // Each call emits and returns at once; the per-person replies
                                // arrive on their own and are not awaited before the group stage
                                // starts.
                                syncPersonChat(user.getInt("login_id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // groupChatAppList API is done here

                        try {
                            // Running in finally means the group list is requested after the
                            // personal-list reply, whether or not that reply parsed.
                            JSONObject groupRequest = new JSONObject();
                            JSONObject groupData = new JSONObject();
                            groupRequest.put("url", "/groupChatAppList");
                            groupData.put("authorization", "Bearer " + authtoken);
                            groupData.put("SSID", MyApplication.getAndroid_id());
                            groupRequest.put("data", groupData);
                            Log.e("TAG", "run: send " + groupRequest.getString("url"));
                            socket.emit("get", groupRequest, new Ack() {
                                @Override
                                public void call(Object... args) {
                                    Log.e("TAG", "groupChatAppList: " + args[0]);
                                    try {
                                        JSONObject returnedData = new JSONObject(args[0].toString());
                                        JSONObject responseBody = returnedData.getJSONObject("body");
                                        JSONArray data = responseBody.getJSONArray(
                                                "groupDetails");
                                        int dataLen = data.length();

                                        for (int a = 0; a < dataLen; a++) {
                                            JSONObject group = data.getJSONObject(a);
                                            // insert data into database here
                                            if (!database.idCheck(group.getInt("id"), "id", SaraChatGroup.NAME)) {
                                                database.insertWithCheckId(group, SaraChatGroup.NAME, null);
                                            }
                                            JSONArray userList = group.getJSONArray("groupUserDetails");
                                            // All members are upserted into users by their id
                                            // column before memberships are checked one by one.
                                            database.insertWithCheckId(userList, "users", null, "id");
                                            int length = userList.length();


                                            for (int b = 0; b < length; b++) {
                                                // add users to groups user list

                                                JSONObject detail = userList.getJSONObject(b);
                                                int grp_id = detail.getInt("group_id");
                                                int _login_id = detail.getInt("login_id");

                                                // Membership rows are matched on group id and login
                                                // id, so a member already recorded for the group is
                                                // not added twice.
                                                if (!database.checkGroupUsers(grp_id, _login_id)) {
                                                    database.insertGroupUserDetails(detail, SaraUserChatGroup.NAME);
                                                }
                                            }
                                            // rename the group's id to group_id before syncing its messages
                                            group.put("group_id", group.remove("id"));
                                            // Only the final group's sync sends the completion
                                            // broadcast. With an empty group list, no group sync
                                            // runs and the completion broadcast is sent below.
                                            if (a == dataLen - 1) {
                                                syncGroupChat(group.getInt("group_id"), true);
                                            } else {
                                                syncGroupChat(group.getInt("group_id"), false);
                                            }
                                        }
                                        if (dataLen == 0) {
                                            MyApplication.setSync(false);
                                            context.sendBroadcast(new Intent().setAction("chatRece"));
                                        }
                                    } catch (JSONException e) {
                                        // A malformed group reply ends the sync at once, while
                                        // message syncs already started for earlier groups go on
                                        // with isBroadCast false.
                                        e.printStackTrace();
                                        MyApplication.setSync(false);
                                        context.sendBroadcast(new Intent().setAction("chatRece"));
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyApplication.setSync(false);
                            context.sendBroadcast(new Intent().setAction("chatRece"));
                        }
                    }
                }
            });
        } catch (JSONException e) {
            // The personal-list request could not be built, so neither stage runs and the sync
            // ends at once.
            e.printStackTrace();
            MyApplication.setSync(false);
            context.sendBroadcast(new Intent().setAction("chatRece"));
        }
        // End of GroupChatAppList API

    }
}
