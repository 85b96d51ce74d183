/*
 * Processes incoming chat events, each arriving as a JSONObject, by writing them into the local
 * chat tables and emitting package-scoped broadcasts so open screens can refresh. Some handlers
 * also send a socket.io "get" request with a url and a data block carrying the bearer token and
 * SSID, then finish their work in the Ack callback once the server replies. Person and group
 * messages that are new get stored, have their delivery status reported, and may raise a
 * notification through showNotification. Every request reuses the shared request and requestData
 * fields, and most handlers return early when database.checkLogin() is false.
 */
package com.rensatra.android.sara.ChatRoom.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.rensatra.android.sara.ChatRoom.MainActivity;
import com.rensatra.android.sara.ChatRoom.model.MsgType;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Database.androidChat.MessageTracker;
import com.rensatra.android.sara.Database.androidChat.SaraChatGroup;
import com.rensatra.android.sara.Database.androidChat.SaraChatMessage;
import com.rensatra.android.sara.Database.androidChat.SaraUserChatGroup;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.SocketSingleton;
import com.github.nkzawa.socketio.client.Ack;
import com.github.nkzawa.socketio.client.Socket;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatProcedure {


    /**
     * Payload buffers shared by every method that builds a request here; each build replaces both
     * with new objects before filling them, and request nests requestData under "data".
     */
    private JSONObject request = new JSONObject(), requestData = new JSONObject();
    private Socket socket;
    /**
     * authtoken is sent as "Bearer " plus its value; ssid holds MyApplication.getAndroid_id() and
     * goes out under the "SSID" key.
     */
    private String authtoken, ssid;
    private Database database;
    private Context context;


    /**
     * Leaves database, socket, context, authtoken and ssid at their defaults; every other method
     * reads at least one of them.
     */
    public ChatProcedure() {

    }

    /**
     * Reads the token and device id once, so a token that changes later is not seen by this
     * instance.
     */
    public ChatProcedure(Context context) {
        database = MyApplication.getmDatabase();
        authtoken = database.getAuthToken();
        ssid = MyApplication.getAndroid_id();
        this.context = context;
        // The socket comes from the shared singleton, so every ChatProcedure sends on the same
        // connection.
        socket = SocketSingleton.getInstance().getSocket();
    }


    /**
     * Called for person messages whose messageLength is over 500, after the row is stored; the
     * broadcast and notification for such a message happen only here, once the server returns the
     * complete text.
     */
    private void getFulllMessage(JSONObject msg) {
        try {

            // Reconnects a dropped socket before emitting, so the request is not issued on a
            // closed connection.
            if (socket != null && !socket.connected())
                socket.connect();


            request = new JSONObject();
            requestData = new JSONObject();

            request.put("url", "/getCompleteMessage");
            requestData.put("authorization", "Bearer " + authtoken);
            requestData.put("SSID", ssid);
            requestData.put("message_id", msg.getInt("id"));
            request.put("data", requestData);

            // The Ack runs later, when the server answers, so the caller returns before the
            // database row holds the full text.
            socket.emit("get", request, new Ack() {
                @Override
                public void call(Object... args) {

                    Log.e("TokenAutoComplete", "call: " + args[0]);

                    try {
                        JSONObject response = new JSONObject(args[0].toString());

                        // The server reply is expected to look like {"body": {"chat_message":
                        // ...}}; a missing key throws JSONException and ends the callback with no
                        // broadcast.
                        String fullMessage = response.getJSONObject("body").getString("chat_message");

                        JSONObject updateMessage = new JSONObject();
                        updateMessage.put("chat_message", fullMessage);
                        String condition = "id = " + msg.getInt("id");

                        // The stored row is overwritten first, so a screen that reloads on the
                        // broadcast reads the full text rather than the shortened one.
                        database.updateGenericData(updateMessage, SaraChatMessage.NAME, condition);
                        msg.put("chat_message", fullMessage);

                        Intent intent = new Intent();
                        intent.putExtra("data", msg.toString());
                        intent.setAction("receiveChatMessage");
                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                        // msg now carries the full chat_message, so the notification shows the
                        // whole text.
                        showNotification(msg);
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
     * Fetches a group's members and details from the server, then fills in any user, membership or
     * group rows that are missing locally. When isShowNotifiaction is true it broadcasts msg with
     * action "person" after the rows are written; functionNewUserAdded passes true, and the other
     * callers pass false with a null msg.
     */
    private void getGroupInformation(int group_id, JSONObject msg, Boolean isShowNotifiaction) {


        if (!database.checkLogin())
            return;
        try {

            if (socket != null && !socket.connected())
                socket.connect();

            request = new JSONObject();
            requestData = new JSONObject();

            request.put("url", "/getGroupInformation");
            requestData.put("authorization", "Bearer " + authtoken);
            requestData.put("SSID", ssid);
            requestData.put("group_id", group_id);
            request.put("data", requestData);


            socket.emit("get", request, new Ack() {

                @Override
                public void call(Object... args) {


                    Log.e("getGroupInformation", "call: " + args[0]);
                    try {
                        // The reply is parsed twice from the same string; body.groupUserDetails
                        // lists the members and body.groupDetails describes the group.
                        JSONArray groupUserDetails = new JSONObject(args[0].toString()).getJSONObject("body").getJSONArray("groupUserDetails");
                        JSONObject groupDetails = new JSONObject(args[0].toString()).getJSONObject("body").getJSONObject("groupDetails");


                        // Member user records go into "users" first, keyed by "id", before their
                        // memberships are linked below.
                        database.insertWithCheckId(groupUserDetails, "users", null, "id");


                        // This group_id comes from the server reply and hides the method parameter
                        // inside the callback.
                        int group_id = groupDetails.getInt("id");
                        // Adds a membership row only for members not yet linked to this group, so
                        // a repeated fetch does not duplicate memberships.
                        for (int i = 0, size = groupUserDetails.length(); i < size; i++) {
                            JSONObject objectInArray = groupUserDetails.getJSONObject(i);
                            int login_id = objectInArray.getInt("login_id");
                            Boolean userIsGroupMemeber = database.checkGroupUsers(group_id, login_id);

                            if (!userIsGroupMemeber)
                                database.insertGroupUserDetails(objectInArray, SaraUserChatGroup.NAME);
                        }





                        // The group row is inserted only when no row with that id exists, so group
                        // details already stored are not refreshed here.
                        Boolean groupIsExist = database.idCheck(group_id, "id",SaraChatGroup.NAME);

                        // insert group chat
                        if (!groupIsExist)
                            database.insertWithCheckId(groupDetails, SaraChatGroup.NAME, null);

                        // The broadcast waits until the member and group rows exist, so a receiver
                        // that loads the group finds them.
                        if (isShowNotifiaction) {
                            Intent intent = new Intent();
                            intent.putExtra("data", String.valueOf(msg));
                            intent.setAction("person");
                            intent.setPackage(context.getPackageName());
                            context.sendBroadcast(intent);
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores a synthetic first message for a new group, using the event's message_id as its id and
     * created_by as its sender, then asks the server for the group's details.
     */
    public void functionCreateGroup(JSONObject object) {


        if (!database.checkLogin())
            return;
        try {

            int group_id = object.getInt("id");


            JSONObject message = new JSONObject();
            message.put("sender_id", object.getInt("created_by"));
            // The text "new group created" is a fixed literal and is not localized.
            message.put("chat_message", "new group created");
            message.put("group_id", object.getInt("id"));
            message.put("id", object.getInt("message_id"));

            database.insertWithCheckId(message, SaraChatMessage.NAME, null);
            // The group fetch is asynchronous, so the "createGroup" broadcast below can arrive
            // before the member and group rows are written.
            getGroupInformation(group_id, null, false);


            Intent intent = new Intent();
            intent.putExtra("data", object.toString());
            intent.setAction("createGroup");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Marks as seen, in the message tracker, the group messages the logged-in user sent that the
     * given recipient has now viewed.
     */
    public void functionEnterInGroup(JSONObject object) {

        if (!database.checkLogin())
            return;
        try {

            if (socket != null && !socket.connected())
                socket.connect();


            // A subquery that selects this user's messages in the group; for example, user 3 and
            // group 7 give "select id from <message table> where sender_id = 3 AND group_id = 7".
            String groupMessageId = "select id from " + SaraChatMessage.NAME + " where sender_id = " + database.getLoginUserId() + " AND group_id = " + object.getInt("group_id");
            String condition = "id IN (" + groupMessageId + ") AND recipient_id = " + object.getInt("recipient_id");
            // Only tracker rows for those ids and the given recipient get the seen_date; rows for
            // other members are left unchanged.
            database.updateGenericData(new JSONObject().put("seen_date", object.getString("seen_date")), MessageTracker.NAME, condition);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a person chat's read receipt to every stored message whose recipient_id matches,
     * then tells the UI.
     */
    public void functionEnterInRoom(JSONObject object) {

        if (!database.checkLogin())
            return;
        try {
            String condition = "recipient_id = " + object.getInt("recipient_id");

            // The whole incoming object, now carrying is_seen = 1, is passed as the update values,
            // so its other keys go into the update as well.
            object.put("is_seen", 1);

            database.updateGenericData(object, SaraChatMessage.NAME, condition);


            Intent intent = new Intent();
            intent.putExtra("data", object.toString());
            intent.setAction("enterInRoom");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a message the same account sent, taking the sender from login_id. Group messages also
     * get one tracker row per group member.
     */
    public void functionMessageToMySelf(JSONObject msg) {

        if (!database.checkLogin())
            return;
        try {
            // Copies login_id into sender_id so the row is stored as an outgoing message of this
            // account.
            msg.put("sender_id", msg.getInt("login_id"));

            if (msg.has("group_id")) {
                // Renames msgType to message_type, the key that showNotification and the group
                // insert path read.
                msg.put("message_type", msg.remove("msgType"));
                long id = database.storeChatReceiveMessages(msg, SaraChatMessage.NAME, null);
                // A return of -1 means the message was not stored, and in that case no tracker
                // rows are added.
                if (id != -1) {
                    // Lists every member of the group from the membership table; each one gets a
                    // tracker row holding the message id and their login_id as recipient_id, which
                    // later delivery and seen updates match on.
                    String sql = "select login_id from " + SaraUserChatGroup.NAME + " where group_id =" + msg.getInt("group_id");
                    Cursor memberCursor = database.customQuery(sql);
                    // add group user id in chat group message tracker
                    if (memberCursor.moveToFirst()) {
                        while (!memberCursor.isAfterLast()) {
                            JSONObject trackerObj = new JSONObject();
                            trackerObj.put("recipient_id", memberCursor.getInt(memberCursor.getColumnIndex("login_id")));
                            trackerObj.put("id", msg.getInt("id"));
                            database.storeChatReceiveMessages(trackerObj, MessageTracker.NAME, null);
                            memberCursor.moveToNext();
                        }
                    }
                    memberCursor.close();
                }
            } else
                database.storeChatReceiveMessages(msg, SaraChatMessage.NAME, new JSONObject());


            // Clears the shared request buffers; any later request build in this class assigns new
            // objects before using them.
            requestData = null;
            request = null;
            System.gc();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a "user added" log entry in a group, then refreshes the group's members. Unlike the
     * other handlers it has no login check and passes a JSONException to the caller.
     */
    public void functionNewUserAdded(JSONObject object) throws JSONException {


        Log.e("TokenAutoComplete", "functionNewUserAdded: " + object);

        int group_id = object.getInt("group_id");

        // Skips an event whose message id is already stored, so a repeated event adds neither a
        // row nor a broadcast.
        if (!database.idCheck(object.getInt("id"), "id",SaraChatMessage.NAME)) {

            // JSONObject.put with a null value removes the key, so a payload lacking added_by or
            // created_at ends up with no sender_id or created. message_type 4 is shown as LOG by
            // showNotification.
            object
                    .put("sender_id", object.remove("added_by"))
                    .put("created", object.remove("created_at"))
                    .put("is_delivered", 1)
                    .put("message_type", 4);

            database.insertWithCheckId(object, SaraChatMessage.NAME, null);
            // Passes true, so the "person" broadcast carrying this object goes out after the group
            // rows are fetched and written.
            getGroupInformation(group_id, object, true);
        }


    }

    /**
     * Handles an incoming person message. It fetches an unknown sender's profile, reports delivery
     * for a new message id, stores the message, and then broadcasts and notifies at once or
     * fetches the full text first when it is long.
     */
    public void functionParseChatPerson(JSONObject msg) {

        if (!database.checkLogin())
            return;
        try {

            if (socket != null && !socket.connected())
                socket.connect();

            int chag_msg_id = msg.getInt("id");
            // The sender is unknown when no "users" row has their login_id, and only then is
            // /newUser requested.
            if (!database.idCheck(msg.getInt("login_id"), "login_id","users")) {
                try {
                    Log.e("FCM", "run: IN 1");
                    request = new JSONObject();
                    requestData = new JSONObject();
                    request.put("url", "/newUser");
                    requestData.put("authorization", "Bearer " + authtoken);
                    requestData.put("SSID", MyApplication.getAndroid_id());
                    requestData.put("login_id", msg.getInt("login_id"));
                    request.put("data", requestData);

                    socket.emit("get", request, new Ack() {
                        @Override
                        public void call(Object... args) {
                            Log.e("newUser", "call: " + args[0]);
                            try {

                                // Uses the first element of body.groupMessages in the reply as the
                                // user's record; an empty array throws and the profile is not
                                // stored.
                                JSONObject uerDetails = new JSONObject(new JSONObject(args[0].toString()).getJSONObject("body").getJSONArray("groupMessages").getJSONObject(0).toString());
                                database.insertWithCheckId(uerDetails, "users", new JSONObject());

                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }


            int user_id = database.getLoginUserId();

            // add update deliver status
            if (!database.idCheck(msg.getInt("id"), "id",SaraChatMessage.NAME)) {
                // Reached only for a message id not stored yet, so a message delivered twice is
                // reported to the server once.
                try {

                    request = new JSONObject();
                    requestData = new JSONObject();
                    request.put("url", "/updateDeliverStatus");
                    requestData.put("authorization", "Bearer " + authtoken);
                    requestData.put("SSID", ssid);
                    requestData.put("sender_id", msg.getInt("login_id"));
                    requestData.put("recipient_id", user_id);
                    requestData.put("message_id", chag_msg_id);

                    // Status 1 means the sender's chat is the one open on screen: the activity is
                    // visible and MyApplication.getLoginId() equals "P" plus the sender's
                    // login_id, for example "P42" for sender 42. Otherwise the status is 0.
                    if (MyApplication.isActivityVisible()) {
                        String activeChatPerson = "P" + (msg.getInt("login_id"));
                        if (MyApplication.getLoginId().equals(activeChatPerson))
                            requestData.put("status", 1);
                        else
                            requestData.put("status", 0);
                    } else
                        requestData.put("status", 0);

                    request.put("data", requestData);

                    socket.emit("get", request, new Ack() {
                        @Override
                        public void call(Object... args) {
                            Log.e("updateDeliverStatus", "call: " + args[0]);
                        }
                    });


                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }


            Log.e("FCM", "run: 5");
            // Fills the columns the message table is written with: sender from login_id, recipient
            // as the logged-in user, and is_seen equal to the delivery status chosen above.
            msg.put("id", chag_msg_id);
            msg.put("sender_id", msg.getInt("login_id"));
            msg.put("is_seen", requestData.getInt("status"));
            msg.put("recipient_id", user_id);
            // The local receive time is formatted as yyyy-MM-dd HH:mm:ss; Locale.US keeps the
            // digits ASCII whatever the device language.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            msg.put("sent_date", df.format(new Date()));


            // A return of -1 means the message was not stored, so no broadcast or notification
            // follows.
            long id = database.storeChatReceiveMessages(msg, SaraChatMessage.NAME, new JSONObject());

            if (id != -1) {
                // A length of 501 or more goes through getFulllMessage, which broadcasts and
                // notifies once the complete text arrives; 500 or less is broadcast right away
                // with the text as received.
                if (msg.getInt("messageLength") > 500)
                    getFulllMessage(msg);
                else {

                    Intent intent = new Intent();
                    intent.putExtra("data", msg.toString());
                    intent.setAction("receiveChatMessage");
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                    showNotification(msg);
                }
            }

            requestData = null;
            request = null;
            System.gc();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*---------- chat group message -------------*/

    public void functionReceiveGroupChatMessage(JSONObject msg) {


        // Handles an incoming group message: drops duplicates, reports delivery, stores the
        // message, makes sure the group, sender and membership exist locally, then broadcasts and
        // notifies.
        if (!database.checkLogin())
            return;
        try {

            if (socket != null && !socket.connected())
                socket.connect();


            // chat message can receive twise
            if (database.idCheck(msg.getInt("id"), "id",SaraChatMessage.NAME))
                return;

            // login_id in the payload is the sender and is copied to sender_id for the stored row.
            int group_id = msg.getInt("group_id");
            int sender_id = msg.getInt("login_id");

            msg.put("sender_id", sender_id);

            try {

                request = new JSONObject();
                requestData = new JSONObject();
                request.put("url", "/updateGroupDeliverStatus");
                requestData.put("authorization", "Bearer " + authtoken);
                requestData.put("SSID", ssid);
                // The group delivery request sends the group id as recipient_id.
                requestData.put("recipient_id", group_id);
                requestData.put("sender_id", sender_id);
                requestData.put("message_id", msg.getInt("id"));


                // Status 1 only when the activity is visible and MyApplication.getLoginId() equals
                // "G" plus the group id, for example "G7"; the same value is then stored as both
                // is_seen and is_delivered.
                if (MyApplication.isActivityVisible()) {
                    String openedGroup = "G" + (group_id);
                    if (MyApplication.getLoginId().equals(openedGroup))
                        requestData.put("status", 1);
                    else
                        requestData.put("status", 0);
                } else
                    requestData.put("status", 0);

                msg.put("is_seen", requestData.getInt("status"));
                msg.put("is_delivered", requestData.getInt("status"));


                // Renames msgType to message_type before the insert, which is the key
                // showNotification reads to choose the preview text.
                msg.put("message_type", msg.remove("msgType"));

                // The row is written before the status request is emitted, and it is written even
                // when the server never acknowledges.
                database.insertWithCheckId(msg, SaraChatMessage.NAME, null);

                request.put("data", requestData);

                socket.emit("get", request, new Ack() {
                    @Override
                    public void call(Object... args) {
                        Log.e("getGroupDetails", "call: updateGroupDeliverStatus" + args[0]);
                    }
                });

            } catch (Exception e1) {
                e1.printStackTrace();
            }


            // Any one of a missing group row, a missing sender row or a missing membership row
            // triggers a group fetch without a broadcast.
            Boolean isGroupHere = database.idCheck(group_id, "id",SaraChatGroup.NAME);
            Boolean isUserHere = database.idCheck(sender_id, "login_id","users");

            Boolean isGroupUser = database.checkGroupUsers(group_id, sender_id);


            if (!isGroupHere || !isUserHere || !isGroupUser)
                getGroupInformation(group_id, null, false);


            // The broadcast and notification do not wait for that fetch, so a group title or
            // avatar may still be missing when the notification is built.
            Intent intent = new Intent();
            intent.putExtra("data", msg.toString());
            intent.setAction("receiveChatMessage");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            showNotification(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a delivery receipt, and a seen receipt when one is present, for one group message
     * and one member.
     */
    public void functionUpdateAppGroupMessageStatus(JSONObject msg) {

        if (!database.checkLogin())
            return;
        try {

            // Matches the tracker row by recipient login_id and message id, for example
            // "recipient_id = 9 AND id = 120".
            String condition = "recipient_id = " + msg.getInt("login_id") + " AND id = " + msg.getInt("message_id");

            JSONObject deliverTrackerObject = new JSONObject();
            deliverTrackerObject.put("deliver_date", msg.getString("sent_date"));


            // seen_date is written only when the event carries it, so a delivery-only event leaves
            // an earlier seen_date as it is.
            if (msg.has("seen_date"))
                deliverTrackerObject.put("seen_date", msg.getString("seen_date"));


            database.updateGenericData(deliverTrackerObject, MessageTracker.NAME, condition);

            Intent intent = new Intent();
            intent.putExtra("data", msg.toString());
            intent.setAction("updateAppGroupMessageStatus");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks as delivered every person message to the given recipient, not a single message, in
     * both the message table and the tracker.
     */
    public void functionUpdateMessageDeliver(JSONObject msg) {
        if (!database.checkLogin())
            return;
        try {
            String condition = "recipient_id = " + msg.getInt("login_id");

            // Both updates use the event's sent_date; the message table gets it as sent_date with
            // is_delivered set to 1, and the tracker gets it as deliver_date.
            database.updateGenericData(new JSONObject().put("sent_date", msg.getString("sent_date")).put("is_delivered", 1), SaraChatMessage.NAME, condition);
            database.updateGenericData(new JSONObject().put("deliver_date", msg.getString("sent_date")), MessageTracker.NAME, condition);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes a status event's fields onto the stored message row with the same id, then broadcasts
     * the changed object.
     */
    public void functionUpdateMessageStatus(JSONObject msg) {

        if (!database.checkLogin())
            return;
        try {


            // Removes "message" so it is not written as a column, and renames message_id to id so
            // the row condition and the broadcast use the table's key.
            msg.remove("message");
            msg.put("id", msg.remove("message_id"));

            String condition = "id = " + msg.getInt("id") + ";";

            // update chat message status
            database.updateGenericData(msg, SaraChatMessage.NAME, condition);

            Intent intent = new Intent();
            intent.putExtra("data", msg.toString());
            intent.setAction("updateMessageStatus");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds styled text for a message whose mentions are written as ##<user id>##. Each mention
     * becomes "@" plus that user's first name, with the "@" and the name in two different colors.
     * Words are split on single spaces, and each is appended followed by one space, so "hi you"
     * gives "hi you " with a trailing space.
     */
    public Editable parseMessage(String description) {


        Editable spanText = new SpannableStringBuilder();


        String[] arr = description.split(" ");
        for (String s : arr) {
            // The lazy group stops at the first closing ##, so "##12####5##" matches "12" first.
            Pattern pattern = Pattern.compile("##(.*?)##");
            Matcher matcher = pattern.matcher(s);
            // One to nine digits always fits in an int (999999999 is below 2147483647), so
            // parseInt cannot overflow; a word like "##abc##" is left as plain text.
            if (matcher.find() && matcher.group(1).matches("\\d{1,9}")) {
                int userId = Integer.parseInt(matcher.group(1));
                // replaceAll replaces every mention in the word with this first user's name, but
                // the spans below are placed only for the first match.
                s = s.replaceAll("##(.*?)##", "@" + database.getFirstName(userId));
                Spannable span = new SpannableStringBuilder(s);
                // The replacement starts where the match started, so matcher.start() still points
                // at "@".
                span.setSpan(new ForegroundColorSpan(0xFF888888), matcher.start(), matcher.start() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The name color runs to the end of the word, so trailing punctuation such as the
                // comma in "##12##," is colored too.
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#0455A4")), matcher.start() + 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanText.append(span);
            } else {
                spanText.append(s);
            }
            spanText.append(" ");
        }

        return spanText;
    }


    /**
     * Posts a chat notification unless that chat is already open on screen, then signals a counter
     * update and wakes the screen if it is off.
     */
    public void showNotification(JSONObject msgJson) {
        try {
            Boolean isGroup = false;
            int chatId;
            // The presence of group_id alone decides group or person; a person notification is
            // keyed by the sender's login_id.
            if (msgJson.has("group_id")) {
                chatId = msgJson.getInt("group_id");
                isGroup = true;
            } else
                chatId = msgJson.getInt("login_id");


            // The notification is suppressed only while the activity is visible and
            // MyApplication.getLoginId() equals "G" or "P" plus the chat id, the same key the
            // handlers use for the delivery status.
            Boolean availableForNotification = false;

            if (MyApplication.isActivityVisible()) {
                String activeChatPerson;
                if (isGroup) {
                    activeChatPerson = "G" + (chatId);
                } else {
                    activeChatPerson = "P" + (chatId);
                }
                if (!MyApplication.getLoginId().equals(activeChatPerson)) {
                    availableForNotification = true;
                }
            } else {
                availableForNotification = true;
            }

            if (availableForNotification) {

                Intent intent = new Intent(context, MainActivity.class);
                String title, thumbnail, content;
                long avatar_version = 0;
                Editable chatMessage = null;
                content = msgJson.getString("chat_message");


                if (isGroup) {
                    title = database.getGroupName(chatId);
                    thumbnail = database.getGroupAvatar(msgJson.getInt("group_id"));
                    intent.putExtra("user_id", "" + msgJson.getString("group_id"));
                    intent.setAction("group");

                    MsgType msgType;
                    // Maps 1 to CHAT, 2 to MEDIA, 3 to MEDIA_WITH_CAPTION, 4 to LOG and 6 to
                    // POINT; any other value, 5 included, becomes POINT_WITH_MEDIA.
                    int type = msgJson.getInt("message_type");
                    if (type == 1)
                        msgType = MsgType.CHAT;
                    else if (type == 2)
                        msgType = MsgType.MEDIA;
                    else if (type == 3)
                        msgType = MsgType.MEDIA_WITH_CAPTION;
                    else if (type == 4)
                        msgType = MsgType.LOG;
                    else if (type == 6)
                        msgType = MsgType.POINT;
                    else
                        msgType = MsgType.POINT_WITH_MEDIA;

                    // Only POINT messages go through parseMessage to render mentions; MEDIA shows
                    // a fixed "Send file", and every other type shows the raw text.
                    if (msgType == MsgType.POINT) {
                        chatMessage = parseMessage(content);
                    } else if (msgType == MsgType.MEDIA) {
                        chatMessage = new SpannableStringBuilder("Send file");
                    } else {
                        chatMessage = new SpannableStringBuilder(content);
                    }
                } else {
                    title = msgJson.getString("display_name");
                    thumbnail = msgJson.getString("avatar");
                    String avatar_v;
                    // avatar_version stays 0 unless the key exists and its text is neither "null"
                    // nor blank; for example "3" gives 3, and "null" gives 0.
                    if (msgJson.has("avatar_version")) {
                        avatar_v = msgJson.getString("avatar_version");
                        if (avatar_v != null && !avatar_v.equals("null") && !avatar_v.trim().equals(""))
                            avatar_version = msgJson.getLong("avatar_version");
                    }
                    intent.setAction("person");
                    chatMessage = new SpannableStringBuilder(content);
                }

                // These extras tell MainActivity which chat to open; "to" is the same group id or
                // sender login id used as the notification id.
                intent.putExtra("title", title);
                intent.putExtra("to", chatId + "");
                intent.putExtra("pendingMessage", 1);
                intent.putExtra("thumbnail", thumbnail);
                intent.putExtra("avatarVersion", avatar_version);


                // As a vibration pattern this means 400 ms of waiting and then 500 ms of
                // vibration; the channel below uses the same pattern.
                long[] vibrateArray = new long[2];
                vibrateArray[0] = 400;
                vibrateArray[1] = 500;
                NotificationCompat.Builder mBuilder;
                String channelId = "ChatRoom";
                NotificationManager notificationManager = ((NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE));
                mBuilder = new NotificationCompat.Builder(context,
                        channelId)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setVibrate(vibrateArray)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setVisibility(androidx.core.app.NotificationCompat.VISIBILITY_PUBLIC);

                    /*For android 8 and above*/
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On Android 8 and newer the channel is created only when
                    // getNotificationChannel returns null, so an existing "ChatRoom" channel is
                    // reused as it is.
                    NotificationChannel chan = notificationManager.getNotificationChannel(channelId);
                    if (chan == null) {
                        chan = new NotificationChannel(channelId, "Message", NotificationManager.IMPORTANCE_HIGH);
                        chan.setDescription("group & personal chat");
                        chan.enableVibration(true);
                        chan.setVibrationPattern(vibrateArray);
                        notificationManager.createNotificationChannel(chan);
                    }
                }

                // Group notifications use MessagingStyle with the group name as the conversation
                // title and the sender's display_name on the message; person notifications use
                // plain title and text.
                if (isGroup) {
                    long timestamp = new Date().getTime();
                    mBuilder.setSmallIcon(R.drawable.ic_notification).setStyle(new NotificationCompat.MessagingStyle("Me")
                            .setConversationTitle(title)
                            .addMessage(chatMessage, timestamp, msgJson.getString("display_name")));

                } else {
                    mBuilder.setContentTitle(title);
                    mBuilder.setContentText(chatMessage);
                }


                // The chat id is the request code, so with FLAG_UPDATE_CURRENT a later
                // message in the same chat replaces the extras of the pending intent.
                PendingIntent resultPendingIntent = TaskStackBuilder.create(context).addNextIntentWithParentStack(intent).getPendingIntent(chatId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                mBuilder.setContentIntent(resultPendingIntent);

                Notification notification = mBuilder.build();
                int mNotificationId = chatId;
                // Tag "G" for groups and null for persons keeps a group and a person with the same
                // numeric id in separate notifications, while a later message in the same chat
                // replaces the earlier one.
                notificationManager.notify(isGroup ? "G" : null, mNotificationId, notification);


                /*update counter*/
                context.sendBroadcast(new Intent().setAction("updateChatCounter").setPackage(context.getPackageName()));

                /*for turn on screen*/
                PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // Each wake lock is taken with a 10000 ms timeout, so each one is released
                // automatically after ten seconds.
                if (!manager.isScreenOn()) {
                    PowerManager.WakeLock wakeLock = manager.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "MyLock");
                    wakeLock.acquire(10000);
                    PowerManager.WakeLock cpuWakeLock = manager.newWakeLock((PowerManager.PARTIAL_WAKE_LOCK), "MyCpuLock");
                    cpuWakeLock.acquire(10000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
