/*
 * Runs the chat screen for one conversation, either with one person or with a group, chosen by the
 * launching intent's action. onCreate reads the recipient from the intent, tells the server over
 * the shared socket.io socket that pending messages were seen, fills the header, and loads stored
 * history from the local database into chatMessages, the list behind ChatListAdapter. An outgoing
 * text or file is first added to that list as pending and stored locally to get an app index. It
 * is then sent over the socket or handed to FileService, and the ack or a broadcast later writes
 * the server id and status into the list entry named by viewIndex. Receivers registered in onStart
 * and removed in onDestroy add incoming messages and update delivery, seen, upload, download and
 * presence state, while a text watcher sends typing notices and, in groups, drives @-mention
 * search and the ##id## encoding of mentions.
 */
package com.rensatra.android.sara.ChatRoom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.rensatra.android.sara.ChatRoom.model.ChatMessage;
import com.rensatra.android.sara.ChatRoom.model.MessageDetailsModal;
import com.rensatra.android.sara.ChatRoom.model.MsgType;
import com.rensatra.android.sara.ChatRoom.model.RoomType;
import com.rensatra.android.sara.ChatRoom.model.Status;
import com.rensatra.android.sara.ChatRoom.model.UserType;
import com.rensatra.android.sara.ChatRoom.utils.AndroidUtilities;
import com.rensatra.android.sara.Constant.NetworkInfo;
import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Database.androidChat.MessageTracker;
import com.rensatra.android.sara.Database.androidChat.SaraChatMessage;
import com.rensatra.android.sara.Database.androidChat.SaraUserChatGroup;
import com.rensatra.android.sara.Email.activity.Person;
import com.rensatra.android.sara.FileUtils.FileUtils;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.SaraUtils.StringUtil;
import com.rensatra.android.sara.SocketSingleton;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Ack;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiImageView;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.EmojiTextView;
import com.vanniktech.emoji.emoji.Emoji;
import com.vanniktech.emoji.listeners.OnEmojiBackspaceClickListener;
import com.vanniktech.emoji.listeners.OnEmojiClickListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupDismissListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupShownListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardCloseListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardOpenListener;
import com.yalantis.phoenix.PullToRefreshView;

import de.hdodenhof.circleimageview.CircleImageView;

import droidninja.filepicker.FilePickerBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat window for a conversation with a single person or a group.
 */

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    /**
     * Sheet that lists per-recipient delivery and seen times; updateUserMessageInfo expands it and
     * a back press collapses it before the screen is left.
     */
    BottomSheetBehavior bottomSheet;
    ClipboardManager clipboardManager;
    ClipData clipData;
    NotificationManager notificationManager;
    Database database;
    String authToken;
    String thumbnail;
    SparseArray<String> userNames;
    /**
     * Records which senders already hold a colour; in getChatHistory an entry counts as assigned
     * when its value equals the sender id, while newMessageReceiver treats any non-zero value as
     * assigned.
     */
    SparseIntArray assignedColorUsers = new SparseIntArray();
    /**
     * Sender id to the colour taken from Database.colorArray, so every message from one group
     * member is tinted alike; an id with no entry reads back as 0.
     */
    SparseIntArray userColors = new SparseIntArray();
    /**
     * First name to login id for group members other than the logged-in user, used by sendMessage
     * to encode a highlighted mention as ##id##. Rows are read in display-name order and a
     * duplicate first name overwrites the earlier entry, so the later row wins.
     */
    Map<String, Integer> nameToIdMap;
    /**
     * Working group members other than the logged-in user; this list feeds SearchableAdapter,
     * which offers the mention suggestions.
     */
    List<Person> persons;
    MediaPlayer sendPlayer, receivePlayer;
    CircleImageView imageView;
    SearchableAdapter searchableAdapter;
    EmojiPopup emojiPopup;
    ImageView emojiButton;
    ViewGroup rootView;

    /**
     * Idle delay in milliseconds used two ways: the local stop_typing notice goes out this long
     * after the last edit, and a remote typing label reverts this long after the last typing
     * event.
     */
    private static final int TYPING_TIMER_LENGTH = 900;
    /**
     * True from sending start_typing until onTypingTimeout fires, so a burst of keystrokes sends
     * one start notice and one stop notice rather than one per key.
     */
    private boolean mTyping = false;
    private Handler mTypingHandler = new Handler();
    private ArrayList<ChatMessage> chatMessages;
    private ListView chatListView, searchListView;
    private EmojiEditText chatEditText1;
    private ImageView enterChatView1;
    private TextViewRegularSophiaFont titleView;
    private TextSwitcher subTitleView;
    private ChatListAdapter listAdapter;
    /**
     * pendingMentionSelection is raised when a suggestion is inserted so the following
     * afterTextChanged pass skips mention scanning; afterTextChanged then clears it together with
     * mentionInserted. group comes from the intent action and switches almost every path between
     * group and one-to-one behaviour.
     */
    private Boolean pendingMentionSelection = false, mentionInserted = false,
            userScrolled = false, group = false;
    private long avatarVersion = 0;
    /**
     * recipientId is the other person's login id in a one-to-one chat and the group id in a group
     * chat. A pendingFlag above 0 makes each onResume mark local rows as seen. replyToMessageId
     * and replyToPosition name the message being replied to, with 0 and -1 meaning no reply;
     * resetReplyView restores those values.
     */
    int userId, loginUserId, recipientId, pendingFlag = 0, replyToMessageId = 0, replyToPosition = -1;
    private String userMail, displayName, avatarPath;
    Socket socket;
    /**
     * messageType is 1 for plain chat. sendMessage raises it to 6 when it encodes a mention and
     * sets it back to 1 once the value is in the payload. offset and pageSize feed getQuery;
     * offset stays 0 here, so history loads the oldest 5000 rows. wordLength is written by
     * onTextChanged and read by afterTextChanged.
     */
    private int wordLength,messageType=1,offset = 0,pageSize=5000;
    /**
     * Cache of MessageTracker rows built by getGroupIds; it is filled on the first call and reused
     * for every later group message.
     */
    JSONArray groupIdsArray;
    EmojiTextView parentMessageView;
    ImageView replyImageView;
    /**
     * Shared scratch payloads that several senders overwrite in turn; sendMessage and uploadFile
     * set them to null when they finish.
     */
    JSONObject requestJson, requestData;

    /**
     * Sends on Enter key-down and returns true so the key is consumed; without that the Enter
     * press would also reach the field as a line break after the send.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)
                    ) {
                if (v == chatEditText1)
                    sendMessage(chatEditText1);
                chatEditText1.setText("");
                return true;
            }
            return false;
        }
    };

    /**
     * Posted by typingSocket so the subtitle returns to Online once no typing event has arrived
     * for TYPING_TIMER_LENGTH; setOnline does nothing in a group.
     */
    private Runnable onStopTyping = new Runnable() {
        @Override
        public void run() {
            setOnline();
        }
    };

    /**
     * The send button sends and clears the field. Tapping the field while the emoji popup is open
     * closes the popup so the soft keyboard can take its place.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == enterChatView1) {
                sendMessage(chatEditText1);
                chatEditText1.setText("");
            } else if (v == chatEditText1) {
                if (emojiPopup.isShowing())
                    emojiPopup.toggle();
            }

        }
    };

    /** Copy of a request payload with the bearer token hidden, for logging. */
    private static String maskAuthorization(JSONObject data) {
        // The copy is made by a round trip through the JSON string, so the payload that is
        // actually sent keeps its real token; if that text cannot be parsed back, an empty string
        // is logged instead.
        try {
            JSONObject copy = new JSONObject(data.toString());
            if (copy.has("authorization"))
                copy.put("authorization", "Bearer ***");
            return copy.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Turns the field's text into an outgoing message. Highlighted mentions are encoded as ##id##,
     * a pending entry is appended to the list, and the payload is stored locally under an app
     * index and emitted as "post" on the socket. The ack swaps in the server id and marks the
     * entry SENT. Blank or space-only input is ignored before any of this happens.
     */
    @SuppressLint("SimpleDateFormat")
    private void sendMessage(EmojiEditText editText) {
        //if there is no text in the editText, then simply return
        if (editText.getText().toString().trim().length() == 0) return;
        //show in view
        //store in database
        Editable editable = editText.getText();
        // Walks the text word by word, splitting on single spaces. For each word, indx is the
        // word's start in the whole text and increase is the start of the next word (word length
        // plus one space). For "hi @Ann", "hi" gives indx1 0 and increase 3, and "@Ann" gives
        // indx1 3 and increase 8.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int indx = 0;
        int indx1;
        int increase;
        String[] words = editable.toString().split(" ");
        for (String alphabit : words) {
            increase = indx + alphabit.length() + 1;
            indx1 = increase - alphabit.length() - 1;
            int position = -1, j = 0;
            // Scans every character of the word except the last; the last '@' found is kept and a
            // later newline cancels it. For "@Ann", j runs 0 to 2 and position is 0. A word that
            // is only "@" is never scanned, so it stays plain text.
            for (int k = indx1; k < increase - 2; k++) {
                if (alphabit.charAt(j) == '@') {
                    position = j;
                } else if (alphabit.charAt(j) == '\n') {
                    position = -1;
                }
                j++;
            }

            if (position != -1) {
                position = position + indx1;
                // An '@' word counts as a mention only if a ForegroundColorSpan lies between the
                // '@' and the word's end. Those spans are added when a suggestion is picked, so a
                // name typed by hand is sent as plain text.
                ForegroundColorSpan foregroundColorSpan[] = editable.getSpans(position, increase - 1, ForegroundColorSpan.class);
                if (foregroundColorSpan != null && foregroundColorSpan.length > 0) {
                    // The name runs from just after the '@' to the word's end; for "@Ann" starting
                    // at 3 that is substring(4, 7), which is "Ann".
                    String spannedString = editable.toString().substring(position + 1, increase - 1);
                    Log.e("TAG", "onClick: the word " + spannedString);
                    Log.e("TAG", "onClick: the word " + nameToIdMap.get(spannedString));
                    if (nameToIdMap.get(spannedString.trim()) != null) {

                        // Keeps any text before the '@', then writes "##id##" in place of "@name".
                        // With Ann mapped to 42, the word "x@Ann" becomes "x##42## ". The end
                        // index of the kept part works out to the '@' position itself.
                        builder.append(editable.subSequence(indx1, increase - 1 - spannedString.length() - 1)).append("##").append(String.valueOf(nameToIdMap.get(spannedString.trim()))).append("##").append(" ");
                        messageType=6;
                    } else
                        builder.append(editable.subSequence(indx1, increase - 1)).append(" ");
                } else
                    builder.append(editable.subSequence(indx1, increase - 1)).append(" ");
            } else
                builder.append(editable.subSequence(indx1, increase - 1)).append(" ");

            indx = increase;

        }
        // Every word was followed by a space, so trim drops the final one; runs of spaces inside
        // the text survive because each empty word still adds its own space.
        String message = builder.toString().trim();

        final ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMessageStatus(Status.PENDING);
        if(messageType==6)
            chatMessage.setMsgType(MsgType.POINT);
        chatMessage.setMessageText(message);
        // The entry is shown at once as pending and owned by "you"; the ack later upgrades its
        // status.
        chatMessage.setMsgOwner("you");
        chatMessage.setUserType(UserType.SELF);
        // Reply details are copied from the entry at replyToPosition, which the menus set together
        // with replyToMessageId; a media parent also brings its image path for the preview.
        if (replyToMessageId > 0) {
            chatMessage.setParentContainerVisibilty(View.VISIBLE);
            chatMessage.setParent_Message(chatMessages.get(replyToPosition).getMessageText());
            chatMessage.setParent_Sender_Name(chatMessages.get(replyToPosition).getMsgOwner());
            if (chatMessages.get(replyToPosition).getMsgType() == MsgType.MEDIA) {
                chatMessage.setParentImageVisibility(View.VISIBLE);
                chatMessage.setParentImagePath(chatMessages.get(replyToPosition).getFile_path());
            }
        }
        chatMessage.setSender_id(loginUserId);
        SimpleDateFormat df = new SimpleDateFormat("h:mm a");
        String formattedDate = df.format(new Timestamp(new Date().getTime()));
        chatMessage.setMessageTime(formattedDate);

        // Appended before the payload is built, so adapter count minus one is this entry's index
        // and can be sent as viewIndex.
        chatMessages.add(chatMessage);
        if (listAdapter != null)
            notifiyChatList();
        try {
            // If the activity has no socket yet, a fresh one comes from the singleton and is
            // connected.
            if (socket == null)
                socket = SocketSingleton.getInstance().getSocket().connect();

            requestJson = new JSONObject();
            requestData = new JSONObject();
            try {
                // group_id goes into the locally stored row and is removed before the payload is
                // sent to the server.
                if (group) {
                    requestData.put("type", "group");
                    requestData.put("group_id", recipientId);
                } else {
                    requestData.put("type", "person");
                }
                requestData.put("authorization", "Bearer " + database.getAuthToken());
                requestData.put("SSID", MyApplication.getAndroid_id());
                requestJson.put("url", "/sendAppChatMessage");
                requestData.put("recipient_id", recipientId);
                requestData.put("sender_id", loginUserId);
                // The type is sent under both message_type and tagType, then set back to 1 so the
                // next message starts as plain chat.
                requestData.put("message_type", messageType);
                requestData.put("tagType", messageType);
                messageType=1;
                requestData.put("chat_message", message);
                requestData.put("message", message);
                requestData.put("sender_displayName", displayName);
                requestData.put("sender_avatar", avatarPath);
                /** Check whether message has any parent message */
                if (replyToMessageId > 0) {
                    requestData.put("message_id", replyToMessageId);
                    requestData.put("parent_message", chatMessages.get(replyToPosition).getMessageText());
                    requestData.put("parentSenderName", chatMessage.getParent_Sender_Name());
                    requestData.put("parent_file_path", chatMessage.getParentImagePath());
                }
                requestData.put("login_id", recipientId);
                requestData.put("display_name", "you");
                requestData.put("self", true);
                final Date date = new Date();
                // created is formatted in UTC as "yyyy-MM-dd HH:mm:ss". In that fixed-width form,
                // the text order used by getQuery's ORDER BY created matches time order.
                SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                dateFormatGmt.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
                String utcTime = dateFormatGmt.format(date);
                requestData.put("created", utcTime);
                //store in sqlite now
                sendBroadcast(new Intent().putExtra("data", requestData.toString()).setAction("receiveChatMessage"));
                // The local insert returns the row index used as appIndex; it serves as the
                // entry's id until the server's id arrives and is narrowed to int.
                long appIndex = database.storeChatData(requestData, SaraChatMessage.NAME, new JSONObject());
                chatMessage.setMessageId((int) appIndex);
                //prepare data for server
                //remove group_id key first!
                requestData.remove("group_id");
                // For a group, one MessageTracker row per other member is stored under the app
                // index so delivery and seen times can be tracked per person. The second
                // getGroupIds call returns the same cached array with the same ids.
                if (group) {
                    //first get ids of all ids of members of group and store in database
                    if (getGroupIds(recipientId, appIndex) != null)
                        database.onlyStoreData(getGroupIds(recipientId, appIndex), MessageTracker.NAME, null);
                }
                // appIndex and viewIndex come back in the ack's recipientData, which is how the
                // callback finds both the local row and the list entry. With 10 entries before the
                // send, count is 11 and viewIndex is 10.
                requestData.put("appIndex", appIndex);
                if (listAdapter.getCount() == 0)
                    requestData.put("viewIndex", 0);
                else
                    requestData.put("viewIndex", listAdapter.getCount() - 1);
                //post to server for processing Now
                requestJson.put("data", requestData);
                Log.e(TAG, "sendMessage: " + maskAuthorization(requestData));

                // The ack runs on the socket's thread. It reads body.recipientData, rewrites the
                // MessageTracker rows (id = appIndex) and the message row (unique_id = appIndex)
                // with the server id and the server's created time, then marks the entry at
                // viewIndex SENT. notifiyChatList moves the redraw onto the UI thread.
                socket.emit("post", requestJson, new Ack() {
                    @Override
                    public void call(Object... args) {
                        try {
                            JSONObject data = new JSONObject(args[0].toString()).getJSONObject("body").getJSONObject("recipientData");
                            final int serverIndex = data.getInt("id");
                            final int appIndex = data.getInt("appIndex");
                            chatMessage.setMessageId(serverIndex);
                            JSONObject tempData;
                            if (group) {
                                tempData = new JSONObject();
                                tempData.put("id", serverIndex);
                                database.updateGenericData(tempData, MessageTracker.NAME, "id = " + appIndex);
                            }
                            tempData = new JSONObject();
                            tempData.put("id", serverIndex);
                            tempData.put("created", data.getString("created"));
                            database.updateGenericData(tempData, SaraChatMessage.NAME, "unique_id = " + appIndex);
                            //update chatView Now
                            chatMessages.get(data.getInt("viewIndex")).setMessageStatus(Status.SENT);
                            chatMessages.get(data.getInt("viewIndex")).setMessageId(serverIndex);
                            notifiyChatList();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The send sound plays once the ack arrives, even if its body could not be
                        // parsed.
                        if (sendPlayer != null)
                            sendPlayer.start();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not the send succeeded: the shared payload fields are dropped, the list
        // redraws and any reply preview is cleared.
        requestJson = null;
        requestData = null;
        System.gc();
        notifiyChatList();
        resetReplyView();
    }

    /**
     * Sends a picked file. It builds the same kind of pending entry and local row as sendMessage,
     * with message_type 2, but passes the upload to FileService through an "upload" intent instead
     * of emitting on the socket. uploadCompletedReceiver later finishes the entry using its
     * position. With no network it only shows a toast and adds nothing.
     */
    @SuppressLint("SimpleDateFormat")
    private void uploadFile(Uri fileUri) {
        try {
            if (!NetworkInfo.isNetworkAvailable(this)) {
                Toast.makeText(this, "Internet connection is required...", Toast.LENGTH_SHORT).show();
                return;
            }
            if (fileUri == null) return;
            // The File is built from the uri's string form and serves only for its name and
            // length; File.length() gives 0 when nothing exists at that path, and the size is
            // narrowed to int for display.
            final File selectedFile = new File(String.valueOf(fileUri));
            int fileSize = (int) selectedFile.length();
            final ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMessageStatus(Status.PENDING);
            chatMessage.setMessageText("");
            chatMessage.setUserType(UserType.SELF);
            if (replyToMessageId > 0) {
                chatMessage.setParentContainerVisibilty(View.VISIBLE);
                chatMessage.setParent_Message(chatMessages.get(replyToPosition).getMessageText());
            }
            chatMessage.setSender_id(loginUserId);
            SimpleDateFormat df = new SimpleDateFormat("h:mm a");
            String formattedDate = df.format(new Timestamp(new Date().getTime()));
            chatMessage.setMessageTime(formattedDate);
            chatMessage.setFileType(fileUtils.getFileType(fileUri));
            chatMessage.setFileName(selectedFile.getName());
            chatMessage.setFile_path(String.valueOf(fileUri));
            if ("file".equalsIgnoreCase(fileUri.getScheme()))
                chatMessage.setFile_URI(fileUri);
            else
                chatMessage.setFile_URI(Uri.parse("file://" + fileUri));
            chatMessage.setDownloadButtonVisibility(View.GONE);
            chatMessage.setFileSize(FileUtils.size(fileSize));
            chatMessage.setFileVisibilty(View.VISIBLE);
            // The progress indicator shows and the download button stays hidden until the service
            // reports back.
            chatMessage.setProgressVisibilty(View.VISIBLE);
            chatMessage.setMsgType(MsgType.MEDIA);

            chatMessages.add(chatMessage);
            Log.e(TAG, "uploadFile: " + chatMessage.getFileType());
            if (listAdapter != null)
                notifiyChatList();
            try {
                if (socket == null)
                    socket = SocketSingleton.getInstance().getSocket().connect();

                requestJson = new JSONObject();
                requestData = new JSONObject();
                try {
                    if (group) {
                        requestData.put("uploadType", "group");
                        requestData.put("group_id", recipientId);
                    } else {
                        requestData.put("uploadType", "person");
                    }
                    requestData.put("authorization", "Bearer " + database.getAuthToken());
                    requestData.put("SSID", MyApplication.getAndroid_id());
                    requestJson.put("url", "/sendAppChatMessage");
                    requestData.put("recipient_id", recipientId);
                    requestData.put("sender_id", loginUserId);
                    // Type 2 is the value getChatHistory maps to MEDIA when the row is read back.
                    requestData.put("message_type", 2);
                    requestData.put("chat_message", "");
                    requestData.put("message", "");
                    requestData.put("sender_displayName", displayName);
                    requestData.put("sender_avatar", avatarPath);
                    requestData.put("selectedFileUri", fileUri);
                    Log.e(TAG, "uploadFile:DATA: " + maskAuthorization(requestData));
                    /** Check whether message has any parent message */
                    if (replyToMessageId > 0) {
                        requestData.put("message_id", replyToMessageId);
                        requestData.put("parent_message", chatMessages.get(replyToPosition).getMessageText());
                        requestData.put("parentSenderName", chatMessages.get(replyToPosition).getMsgOwner());
                    }
                    requestData.put("login_id", recipientId);
                    requestData.put("display_name", "you");
                    requestData.put("self", true);
                    final Date date = new Date();
                    SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    dateFormatGmt.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
                    String utcTime = dateFormatGmt.format(date);
                    requestData.put("created", utcTime);
                    requestData.put("file_type", fileUtils.getFileType(MainActivity.this, fileUri));
                    //store in sqlite now
                    sendBroadcast(new Intent().putExtra("data", requestData.toString()).setAction("receiveChatMessage"));
                    // The stored row keeps the file's local uri, which getChatHistory reads back
                    // to decide between the upload and download buttons.
                    if ("file".equalsIgnoreCase(fileUri.getScheme()))
                        requestData.put("file_uri", fileUri);
                    else
                        requestData.put("file_uri", "file://" + fileUri);
                    requestData.put("file_name", selectedFile.getName());
                    requestData.put("file_size", selectedFile.length());
                    long appIndex = database.storeChatData(requestData, SaraChatMessage.NAME, new JSONObject());
                    chatMessage.setMessageId((int) appIndex);
                    //prepare data for server
                    //remove group_id key first!
                    requestData.remove("group_id");
                    if (group) {
                        //first get ids of all ids of members of group and store in database
                        if (getGroupIds(recipientId, appIndex) != null)
                            database.onlyStoreData(getGroupIds(recipientId, appIndex), MessageTracker.NAME, null);
                    }
                    // FileService receives the whole payload, including appIndex and viewIndex, as
                    // a JSON string in the "data" extra.
                    requestData.put("appIndex", appIndex);
                    if (listAdapter.getCount() == 0)
                        requestData.put("viewIndex", 0);
                    else
                        requestData.put("viewIndex", listAdapter.getCount() - 1);
                    requestJson.put("data", requestData);

                    //start file service

                    Intent intent = new Intent(this, FileService.class);
                    intent.setAction("upload");
                    intent.putExtra("data", requestData.toString());
                    startService(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestJson = null;
        requestData = null;
        System.gc();
        notifiyChatList();
        resetReplyView();
    }

    private void copieText(String message) {
        clipData = ClipData.newPlainText("k", parseMessage(SpannableStringBuilder.valueOf(message.trim())));
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(this, "Text copied...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads one page of stored messages into chatMessages on the UI thread, converting each row
     * into a ChatMessage with its date header, file state, owner, colour, type and status. The
     * list is redrawn when the page is done and scrolled to the bottom only for the first page.
     */
    private void getChatHistory() {

        try {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Cursor cursor = database.customQuery(getQuery(pageSize, offset));
                    cursor.moveToFirst();
                    // Records the local dates already seen, so only the first message of each day
                    // gets a date header, labelled "Today" when isToday gives 0.
                    HashMap<String, String> map = new HashMap<String, String>();
                    String ti = "Today";
                    ChatMessage mainMessage;
                    // index of the next colour handed out to a group member
                    int k = 0;
                    int i;
                    while (!cursor.isAfterLast()) {
                        try {
                            mainMessage = new ChatMessage();
                            try {
                                i = cursor.getColumnIndex("created");
                                // The local date text must match isToday's "dd MMMM yyyy" pattern;
                                // if parsing fails, the catch below leaves the header visible but
                                // without a date.
                                final String j = AndroidUtilities.getLocalDate(cursor.getString(i));
                                if (map.get(j) == null) {
                                    map.put(j, j);
                                    mainMessage.setDateLogVisibilty(View.VISIBLE);
                                    if (isToday(j) == 0) {
                                        mainMessage.setDate(ti);
                                    } else {
                                        mainMessage.setDate(j);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mainMessage.setMessageId(cursor.getInt(cursor.getColumnIndex("id")));
                            mainMessage.setMessageText(cursor.getString(cursor.getColumnIndex("chat_message")));
                            mainMessage.setParentPosition();
                            mainMessage.setParent_Sender_Name(cursor.getString(cursor.getColumnIndex("parentSenderName")));
                            // A parent is shown only when the column is neither SQL NULL nor the
                            // text "null" that a JSON null turns into when stored.
                            if (!cursor.isNull(cursor.getColumnIndex("parent_message"))  && !cursor.getString(cursor.getColumnIndex("parent_message")).equals("null")) {
                                mainMessage.setParent_Message(cursor.getString(cursor.getColumnIndex("parent_message")));
                                mainMessage.setParentContainerVisibilty(View.VISIBLE);
                            }
                            if (cursor.getString(cursor.getColumnIndex("parent_file_path")) != null  && !cursor.getString(cursor.getColumnIndex("parent_file_path")).equals("null")) {
                                mainMessage.setParentContainerVisibilty(View.VISIBLE);
                                mainMessage.setParentImageVisibility(View.VISIBLE);
                                mainMessage.setParentImagePath(cursor.getString(cursor.getColumnIndex("parent_file_path")));
                            }
                            int sender_id = cursor.getInt(cursor.getColumnIndex("sender_id"));
                            mainMessage.setSender_id(sender_id);
                            int msgType = cursor.getInt(cursor.getColumnIndex("message_type"));
                            String filePath = "";
                            String uri = "";
                            // Types 2 and 3 carry a file; every other type skips the file fields.
                            if (msgType == 2 || msgType == 3) {
                                mainMessage.setFileName(cursor.getString(cursor.getColumnIndex("file_name")));
                                mainMessage.setFileType(cursor.getString(cursor.getColumnIndex("file_type")));
                                // A local file_uri is preferred over the server's file_path as the
                                // path to display. The locals uri and filePath remember which of
                                // the two exist so the button choice below can use them.
                                if (cursor.getString(cursor.getColumnIndex("file_uri")) != null) {
                                    mainMessage.setFile_URI(Uri.parse(cursor.getString(cursor.getColumnIndex("file_uri"))));
                                    uri = cursor.getString(cursor.getColumnIndex("file_uri"));
                                }
                                if (cursor.getString(cursor.getColumnIndex("file_path")) != null) {
                                    if (!uri.equals(""))
                                        mainMessage.setFile_path(uri);
                                    else
                                        mainMessage.setFile_path(cursor.getString(cursor.getColumnIndex("file_path")));
                                    filePath = cursor.getString(cursor.getColumnIndex("file_path"));
                                } else {
                                    mainMessage.setFile_path(uri);
                                    filePath = "";
                                }
                                mainMessage.setDownloadPath(cursor.getString(cursor.getColumnIndex("download_path")));
                                mainMessage.setFileVisibilty(View.VISIBLE);
                                String size = "";
                                // For your own file, a local uri with no server path gets an
                                // upload button and an "UPLOAD" prefix. A server path with no
                                // local uri, or neither of them, gets a download button. Both
                                // present means no button and no prefix. For someone else's file,
                                // download is offered only when there is no local uri.
                                if (sender_id == loginUserId) {
                                    if (!uri.equals("") && filePath.equals("")) {
                                        mainMessage.setButtonDrawable(R.drawable.ic_file_upload);
                                        mainMessage.setDownloadButtonVisibility(View.VISIBLE);
                                        size = "UPLOAD\n";
                                    } else if (uri.equals("") && !filePath.equals("")) {
                                        mainMessage.setButtonDrawable(R.drawable.ic_action_download);
                                        mainMessage.setDownloadButtonVisibility(View.VISIBLE);
                                        size = "DOWNLOAD\n";
                                    } else if (uri.equals("")) {
                                        mainMessage.setButtonDrawable(R.drawable.ic_action_download);
                                        mainMessage.setDownloadButtonVisibility(View.VISIBLE);
                                        size = "DOWNLOAD\n";
                                    }
                                } else if (uri.equals("")) {
                                    mainMessage.setButtonDrawable(R.drawable.ic_action_download);
                                    mainMessage.setDownloadButtonVisibility(View.VISIBLE);
                                    size = "DOWNLOAD\n";
                                }
                                // The size line always follows any prefix; for your own file with
                                // both uri and path it stands alone.
                                size = size.concat(FileUtils.size(cursor.getInt(cursor.getColumnIndex("file_size"))));
                                mainMessage.setFileSize(size);
                            }
                            //set message owner now
                            if (group) {
                                // A group sender's name is built from the f_name, m_name and
                                // l_name subqueries in getQuery. The first time a sender appears
                                // they take colorArray[k] and k moves on. When k runs past the
                                // array, the catch gives colour 0 and sets k to 1, so later
                                // senders cycle from index 1; with five colours the sixth sender
                                // gets [0] and the seventh [1].
                                if (sender_id != loginUserId) {
                                    mainMessage.setMsgOwner(StringUtil.getDisplayName(cursor.getString(cursor.getColumnIndex("f_name")), cursor.getString(cursor.getColumnIndex("m_name")), cursor.getString(cursor.getColumnIndex("l_name"))));
                                    //set user color now
                                    if (assignedColorUsers.get(sender_id) != sender_id) {
                                        assignedColorUsers.put(sender_id, sender_id);
                                        try {
                                            userColors.put(sender_id, Database.colorArray[k]);
                                            mainMessage.setColorFilter(userColors.get(sender_id));
                                            k++;
                                        } catch (Exception e2) {
                                            userColors.put(sender_id, Database.colorArray[0]);
                                            mainMessage.setColorFilter(userColors.get(sender_id));
                                            k = 1;
                                        }
                                    }else {
                                        mainMessage.setColorFilter(userColors.get(sender_id));
                                    }
                                } else {
                                    mainMessage.setMsgOwner("you");
                                }
                                try {
                                    // The parent sender's name takes that user's colour; an id
                                    // that has no colour yet reads back as 0.
                                    mainMessage.setParenNameColor(userColors.get(cursor.getInt(cursor.getColumnIndex("parentLogin_id"))));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mainMessage.setColorFilter(Database.colorArray[0]);
                                }
                            } else {
                                if (sender_id != loginUserId) {
                                    // In a one-to-one chat the other side's name is the screen
                                    // title.
                                    mainMessage.setMsgOwner(titleView.getText().toString());
                                } else {
                                    mainMessage.setMsgOwner("you");
                                }
                            }

                            //set message type now
                            if (cursor.getInt(cursor.getColumnIndex("message_type")) == 1)
                                mainMessage.setMsgType(MsgType.CHAT);
                            else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 2)
                                mainMessage.setMsgType(MsgType.MEDIA);
                            else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 3)
                                mainMessage.setMsgType(MsgType.MEDIA_WITH_CAPTION);
                            else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 5)
                                mainMessage.setMsgType(MsgType.POINT_WITH_MEDIA);
                            else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 6)
                                mainMessage.setMsgType(MsgType.POINT);

                            //set message time now
                            mainMessage.setMessageTime(AndroidUtilities.getLocalTime(cursor.getString(cursor.getColumnIndex("created"))));
                            // Type 4 rows become log lines no matter who sent them.
                            mainMessage.setUserType(cursor.getInt(cursor.getColumnIndex("message_type")) == 4 ? UserType.LOG : (sender_id == loginUserId) ? UserType.SELF : UserType.OTHER);
                            // Seen outranks delivered. An id of 0 or less means no server id yet,
                            // so the message shows as pending. A row with a server id but neither
                            // flag keeps the default status.
                            if (cursor.getInt(cursor.getColumnIndex("is_seen")) > 0)
                                mainMessage.setMessageStatus(Status.SEEN);
                            else if (cursor.getInt(cursor.getColumnIndex("is_delivered")) > 0)
                                mainMessage.setMessageStatus(Status.DELIVERED);
                            else if (mainMessage.getMessageId() <= 0)
                                mainMessage.setMessageStatus(Status.PENDING);
                            chatMessages.add(mainMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(MainActivity.this, "Some messages failed to load", Toast.LENGTH_SHORT).show();
                        }
                        cursor.moveToNext();
                    }
                    cursor.close();
                    notifiyChatList();
                    if (offset == 0)
                        scrollMyListViewToBottom();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Group history is every row for the group id, with name subqueries on users. One-to-one
     * history is every row between the two users in either direction. Both are sorted by created
     * ascending, so offset 0 with limit 5000 returns the oldest 5000 rows.
     */
    private String getQuery(int limit, int offset) {
        String s = "";
        if (group) {
            s = "select *,(select display_name from users where login_id=sender_id) as name,(select first_name from users where login_id=sender_id) as f_name,(select middle_name from users where login_id=sender_id) as m_name,(select last_name from users where login_id=sender_id) as l_name from " + SaraChatMessage.NAME + " WHERE " + "group_id" + " = " + recipientId;
            s += (" ORDER BY " + "created" + " ASC" + " LIMIT " + limit + " offset " + offset);
        } else {
            s = "SELECT * FROM " + SaraChatMessage.NAME + " WHERE (" +
                    "recipient_id" + " = " + recipientId + " AND " + "sender_id" + " = " + loginUserId + ") OR (" +
                    "sender_id" + " = " + recipientId + " AND " + "recipient_id" + " = " + loginUserId + ')';
            s += (" ORDER BY " + "created" + " ASC" + " LIMIT " + limit + " offset " + offset);
        }
        return s;
    }

    /**
     * Posts the redraw to the UI thread so socket acks and receivers on other threads can call it.
     */
    private void notifiyChatList() {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    private SpannableStringBuilder parseMessage(SpannableStringBuilder builder) {
        String message = builder.toString();
        SpannableStringBuilder builder1 = new SpannableStringBuilder();
        for (final String alphabit : message.split(" ")) {
            Pattern pattern = Pattern.compile("##(.*?)##");
            Matcher matcher = pattern.matcher(alphabit);
            // The digit limit keeps the value within int range for parseInt.
            if (matcher.find() && matcher.group(1).matches("\\d{1,9}")) {
                String name = alphabit.replaceAll("##(.*?)##", "@" + userNames.get(Integer.parseInt(matcher.group(1))));
                // Text before the token is unchanged by the replacement, so the token's start in
                // the original word is also where the '@' sits in the new one.
                int i1 = matcher.start();

                Spannable spannable = new SpannableStringBuilder(name);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.GRAY);
                spannable.setSpan(foregroundColorSpan, i1, i1 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#0455A4"));
                spannable.setSpan(foregroundColorSpan1, i1 + 1, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder1.append(spannable);
            } else {
                builder1.append(alphabit);
            }
            builder1.append(" ");
        }
        return builder1;
    }

    /**
     * Shows a progress dialog and asks the server for a message's per-recipient sent and seen
     * dates. The ack writes each date pair into the matching MessageTracker row and then rebuilds
     * the details sheet on the UI thread. The dialog is dismissed in the finally block, so a
     * malformed reply still closes it.
     */
    private void getMessageInfo(int messageId) {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Updating message info...");
        progress.show();
        try {
            requestJson = new JSONObject();
            requestData = new JSONObject();
            requestJson.put("url", "/getMessageDetails");
            requestData.put("authorization", "Bearer " + authToken);
            requestData.put("SSID", MyApplication.getAndroid_id());
            requestData.put("message_id", messageId);
            if (group)
                requestData.put("type", "group");
            else
                requestData.put("type", "person");

            requestJson.put("data", requestData);
            socket.emit("get", requestJson, new Ack() {
                @Override
                public void call(Object... args) {
                    Log.e(TAG, "call: " + args[0]);
                    try {
                        JSONObject data = new JSONObject(String.valueOf(args[0]));
                        data = data.getJSONObject("body");
                        JSONArray seenInfo = data.getJSONArray("seenInfo");
                        for (int i = 0; i < seenInfo.length(); i++) {
                            String deliver_date = null, seen_date = null;
                            JSONObject object = seenInfo.getJSONObject(i);
                            int recipientId = object.getInt("recipient_id");
                            seen_date = object.getString("seen_date");
                            deliver_date = object.getString("sent_date");
                            // Only recipients that checkMessage confirms for this message are
                            // updated; the server's sent_date is stored as deliver_date.
                            if (database.checkMessage(messageId, recipientId)) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("deliver_date", deliver_date);
                                jsonObject.put("seen_date", seen_date);
                                database.updateGenericData(jsonObject, MessageTracker.NAME, "recipient_id='" + recipientId + "' AND id = '" + messageId + "'");
                            }
                        }
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                updateUserMessageInfo(messageId);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        if (progress.isShowing())
                            progress.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the details sheet from local data. In a group, each MessageTracker row for the message
     * is joined to its user; one-to-one, the single message row is joined to its recipient. Only
     * users whose status is 'working' are listed. The sheet expands even when the query returns no
     * rows.
     */
    private void updateUserMessageInfo(int message_id) {
        String query;
        if (group)
            query = "select u.display_name,u.avatar,u.avatar_version,mt.seen_date,mt.deliver_date as sent_date from " + MessageTracker.NAME + " as mt left join users as u" + " on mt.recipient_id=u.login_id where mt.id = " + message_id;
        else
            query = "select scm.chat_message,scm.created,scm.sent_date,scm.seen_date,u.display_name,u.avatar,u.avatar_version from " + SaraChatMessage.NAME + " scm INNER JOIN users u on " +
                    "scm.recipient_id=u.login_id where scm.id = " + message_id;
        // Both query forms already end in a WHERE clause, so this is appended as an extra AND
        // condition.
        query = query + " AND u.status='working'";
        Cursor cursor = database.customQuery(query);
        if (cursor.moveToFirst()) {
            ArrayList<MessageDetailsModal> messages = new ArrayList<MessageDetailsModal>();
            MessageDetailsModal modal;
            while (!cursor.isAfterLast()) {
                modal = new MessageDetailsModal();
                modal.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                modal.setAvtarVersion(cursor.getLong(cursor.getColumnIndex("avatar_version")));
                modal.setName(cursor.getString(cursor.getColumnIndex("display_name")));
                try {
                    // Missing times show as "Not deliver yet!" and "Not seen yet!"; any other
                    // value is converted to local time.
                    String sentTime = cursor.getString(cursor.getColumnIndex("sent_date")) != null ? AndroidUtilities.getLocalTime(cursor.getString(cursor.getColumnIndex("sent_date"))) : "Not deliver yet!";
                    modal.setDeliver_date(sentTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                modal.setSeen_date(cursor.getString(cursor.getColumnIndex("seen_date")) != null ? AndroidUtilities.getLocalTime(cursor.getString(cursor.getColumnIndex("seen_date"))) : "Not seen yet!");
                messages.add(modal);
                cursor.moveToNext();
            }
            final BottomSheetListView listView = (BottomSheetListView) findViewById(R.id.detail_list_view);
            final MessageDetailAdapter adapter = new MessageDetailAdapter(this, messages);
            AndroidUtilities.runOnUIThread(new Runnable() {

                @Override
                public void run() {
                    listView.setAdapter(adapter);
                }
            });
        }
        cursor.close();
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Builds one MessageTracker row for each group member other than the sender, each carrying
     * appIndex as its id. After the first successful build the array is kept in groupIdsArray, and
     * later calls return that kept array with each id set to the given appIndex. Returns null when the group has no member rows or
     * building the JSON fails.
     */
    private JSONArray getGroupIds(int group_id, long appIndex) {
        if (groupIdsArray == null) {
            String query = "select login_id from " + SaraUserChatGroup.NAME + " where " + "group_id" + " = " + group_id;
            Cursor cursor = database.customQuery(query);
            if (cursor.moveToFirst()) {
                groupIdsArray = new JSONArray();
                try {
                    while (!cursor.isAfterLast()) {
                        // The sender is left out, so each tracker row belongs to another member. A
                        // group whose only member row is the sender gives an empty array, not
                        // null.
                        if (cursor.getInt(0) != loginUserId)
                            groupIdsArray.put(new JSONObject().put("id", appIndex).put("recipient_id", cursor.getInt(0)));
                        cursor.moveToNext();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    cursor.close();
                }
                return groupIdsArray;
            }
            cursor.close();
        } else {
            try {
                // The members are read only once per activity; later calls only rewrite each id to
                // the new app index.
                for (int i = 0; i < groupIdsArray.length(); i++)
                    groupIdsArray.getJSONObject(i).put("id", appIndex);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return groupIdsArray;
        }
        return null;
    }

    /**
     * Options for your own message, or for someone else's in a one-to-one chat. Your own message
     * gets "View message info", "Reply" and "CopyText"; another's gets only the last two, so the
     * same tap index means a different action depending on the count. For example, index 1 copies
     * when there are two items and replies when there are three.
     */
    private void userMessageDetails(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_launcher);
        final ChatMessage chatMessage = chatMessages.get(position);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        if (chatMessage.getSender_id() == loginUserId)
            adapter.add("View message info");
        adapter.add("Reply");
        adapter.add("CopyText");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (adapter.getCount() < 3) {
                    if (which == 1) {
                        copieText(chatMessage.getMessageText());
                    } else {
                        showReplyPreview(chatMessage);
                        replyToPosition = position;
                    }
                } else {
                    if (which == 2) {
                        copieText(chatMessage.getMessageText());
                    } else if (which == 1) {
                        showReplyPreview(chatMessage);
                        replyToPosition = position;
                    } else if (which == 0) {
                        // The sheet first shows the local data, then the server reply refreshes
                        // it.
                        updateUserMessageInfo(chatMessage.getMessageId());
                        getMessageInfo(chatMessage.getMessageId());
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Options for another member's message in a group: index 0 "Message", 1 "View", 2 "Reply" and
     * 3 "CopyText". Indexes 0 and 1 both reach the final branch, which opens a one-to-one chat
     * with the sender.
     */
    private void messageOwnerOption(final int position) {
        AlertDialog.Builder builder = MyApplication.getNativeAlert(this);
        builder.setIcon(R.drawable.ic_launcher);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        adapter.add("Message " + chatMessages.get(position).getMsgOwner());
        adapter.add("View " + chatMessages.get(position).getMsgOwner());
        adapter.add("Reply");
        adapter.add("CopyText");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final ChatMessage message = chatMessages.get(position);
                if (which == 3) {
                    copieText(message.getMessageText());
                } else if (which == 2) {
                    // Builds the same reply preview as showReplyPreview, including the image for
                    // media messages.
                    findViewById(R.id.reply_container).setVisibility(View.VISIBLE);
                    parentMessageView.setVisibility(View.VISIBLE);
                    parentMessageView.setText(parseMessage(SpannableStringBuilder.valueOf(message.getMessageText())));
                    replyToMessageId = message.getMessageId();
                    if (message.getMsgType() == MsgType.MEDIA) {
                        replyImageView.setVisibility(View.VISIBLE);
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(MainActivity.this).load(message.getFile_path()).
                                        apply(new RequestOptions()
                                                .placeholder(R.drawable.image_place_holder)).into(replyImageView);

                            }
                        });
                    }
                    replyToPosition = position;
                } else {
                    finish();
                    // This screen is finished and a new one started with action "person". The
                    // sender id goes as a string because onCreate parses "to" with
                    // Integer.parseInt. pendingMessage 1 makes onResume call callRead, and the
                    // thumbnail and avatarVersion passed are this screen's values.
                    startActivity(new Intent(MainActivity.this, MainActivity.class).putExtra("title", chatMessages.get(position).getMsgOwner()).putExtra("to", "" + chatMessages.get(position).getSender_id()).
                            putExtra("pendingMessage", 1).putExtra("thumbnail", thumbnail).putExtra("avatarVersion", avatarVersion).setAction("person"));
                }
            }
        });
        builder.show();
    }

    /**
     * Returns the whole days from the given "dd MMMM yyyy" date, parsed as the start of that day,
     * up to now. Today gives 0 and yesterday gives 1, a future date gives a negative count, and
     * text in another format throws.
     */
    public int isToday(String j) {
        DateTime dateTime = new DateTime();
        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("dd MMMM yyyy");
        DateTime posted_DateTime = dateTimeFormatter.parseDateTime(j);
        return Days.daysBetween(posted_DateTime, dateTime
                .toInstant()).getDays();
    }

    private void scrollMyListViewToBottom() {

        // Selects the last row; for an empty list this is -1.
        chatListView.setSelection(listAdapter.getCount() - 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true with no items added, so the menu exists but is empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
           NavUtils.navigateUpFromSameTask(this);

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<String> path = null;
        // Only these two request codes yield paths; any other result leaves path null and nothing
        // is uploaded.
        switch (requestCode) {
            // photo picker
            case 233:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    path = new ArrayList<>(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                }
                break;
            // document picker
            case 234:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    path = new ArrayList<>(data.getStringArrayListExtra("SELECTED_DOCS"));
                }
                break;
        }
        // Only the first selected path is uploaded; both pickers are opened with a maximum count
        // of 1.
        if (path != null && path.size() != 0) {
            //Here we got the path we will upload this Now
            uploadFile(Uri.parse(path.get(0)));
            Log.e("TAG", "onActivityResult: " + Uri.parse(path.get(0)));
        }
    }

    @Override
    public void onBackPressed() {
        // An open details sheet is collapsed first; a second back press navigates up.
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED)
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        else
            NavUtils.navigateUpFromSameTask(this);
    }

    /**
     * Wires the screen's views and listeners, reads the conversation from the intent, tells the
     * server that pending messages were seen, and builds the header. It then creates the adapter,
     * loads history and sets up emoji and mention input. chatMessages must exist before the
     * adapter, and the adapter before getChatHistory, which redraws through it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        rootView = findViewById(R.id.main_activity_root_view);
        emojiButton = findViewById(R.id.emojiButton);
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emojiPopup.toggle(); // Toggles visibility of the Popup.
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               NavUtils.navigateUpFromSameTask(MainActivity.this);
            }
        });
        ImageView attachmentsView = (ImageView) findViewById(R.id.attachments);
        final String[] extensions = {".zip", ".rar"};
        // A tap opens the photo picker; a long press opens the document picker with extra ZIP
        // support for .zip and .rar. Each picker allows one item and returns through
        // onActivityResult.
        attachmentsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilePickerBuilder.getInstance().setMaxCount(1)
                        .setActivityTheme(R.style.FilePickerTheme)
                        .pickPhoto(MainActivity.this);
            }
        });
        attachmentsView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                FilePickerBuilder.getInstance().setMaxCount(1)
                        .addFileSupport("ZIP", extensions ,com.rensatra.android.sara.R.drawable.ic_action_add)
                        .setActivityTheme(R.style.FilePickerTheme)
                        .pickFile(MainActivity.this);
                return true;
            }
        });
        findViewById(R.id.tools).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The avatar currently shown is sent to ProfileView as PNG bytes along with the
                // conversation ids; from Lollipop on the screen opens with a scene transition.
                Bitmap bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                byte[] byteArray = out.toByteArray();

                Intent intent = new Intent(MainActivity.this, ProfileView.class).putExtra("title", titleView.getText()).putExtra
                        ("to", recipientId).putExtra("me", loginUserId).putExtra("user_id", userId).putExtra("isGroup", group).
                        putExtra("b", byteArray).putExtra("thumbnail", thumbnail).putExtra("avatarVersion", avatarVersion);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(MainActivity.this).toBundle());
                } else
                    startActivity(intent);
            }
        });
        final PullToRefreshView pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 3 second delay, CheckingForMessages is started with the current list
                // size as its offset, and the refresh spinner is stopped.
                pullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainActivity.this, CheckingForMessages.class);
                        intent.setAction((group) ? "group" : "person");
                        intent.putExtra("recepient_id", recipientId);
                        intent.putExtra("offset", chatMessages.size());
                        startService(intent);
                        pullToRefreshView.setRefreshing(false);
                    }
                }, 3000);
            }
        });
        /** Get extras from intent */
        Intent intent = getIntent();
        /** Check whether chat is group or not */
        if (intent.getAction().equals(("group"))) group = true;
        /** get pending message flag */
        if (intent.hasExtra("pendingMessage"))
            pendingFlag = intent.getIntExtra("pendingMessage", 0);
        AndroidUtilities.statusBarHeight = getStatusBarHeight();
        chatListView = (ListView) findViewById(R.id.chat_list_view);
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Only a drag that starts with a touch marks the list as scrolled by the user.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                    userScrolled = true;
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        parentMessageView = (EmojiTextView) findViewById(R.id.parent_message);
        replyImageView = (ImageView) findViewById(R.id.with_image);
        findViewById(R.id.closed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetReplyView();
            }
        });

        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.chat_bg));
        database = MyApplication.getmDatabase();
        // Sounds for a sent message and for an incoming one; onDestroy releases both.
        sendPlayer = MediaPlayer.create(this, R.raw.all_eyes_on_me);
        receivePlayer = MediaPlayer.create(this, R.raw.you_wouldnt_believe);
        loginUserId = database.getLoginUserId();
        // "to" is a string extra, so it must hold digits or parseInt throws.
        recipientId = Integer.parseInt(intent.getStringExtra("to"));
        // Clears the notification posted under this conversation's id (a group's under the tag "G").
        notificationManager.cancel(group ? "G" : null, recipientId);
        if (intent.hasExtra("user_id"))
            userId = Integer.parseInt(intent.getStringExtra("user_id"));
        thumbnail = intent.getStringExtra("thumbnail");
        avatarVersion = intent.getLongExtra("avatarVersion", 0);
        authToken = database.getAuthToken();
        userMail = database.getUserMail();
        displayName = database.getDisplayName();
        avatarPath = database.getImagePath();
        // The socket is taken from the singleton without connecting; onResume connects only when
        // no socket is held.
        socket = SocketSingleton.getInstance().getSocket();
        /** Tell server that all pending message with this user has been read by you */
        try {
            requestJson = new JSONObject();
            requestData = new JSONObject();
            // Tells the server that this conversation's pending messages were seen; the type is
            // "personal" rather than "person" here, groups add requestBy "mobile", and the ack is
            // ignored.
            requestJson.put("url", "/updateSeenMessageStatus");
            requestData.put("authorization", "Bearer " + authToken);
            requestData.put("SSID", MyApplication.getAndroid_id());
            requestData.put("recipient_id", recipientId);
            if (group) {
                requestData.put("type", "group");
                requestData.put("requestBy", "mobile");
            } else
                requestData.put("type", "personal");
            requestJson.put("data", requestData);
            socket.emit("get", requestJson, new Ack() {
                @Override
                public void call(Object... args) {
                }
            });
            // One-to-one only: the subtitle starts as Offline. An empty "message" in this reply
            // switches it to Online, and any other text keeps it Offline.
            if (!group) {
                requestJson = new JSONObject();
                requestData = new JSONObject();
                requestJson.put("url", "/tuHaiKiNehi");
                requestData.put("authorization", "Bearer " + authToken);
                requestData.put("SSID", MyApplication.getAndroid_id());
                requestData.put("login_id", recipientId);
                requestJson.put("data", requestData);
                socket.emit("get", requestJson, new Ack() {
                    @Override
                    public void call(Object... args) {
                        Log.e(TAG, "call: " + args[0]);
                        try {
                            JSONObject data = new JSONObject(args[0].toString()).getJSONObject("body");
                            if (data.getString("message").equals(""))
                                setOnline();
                            else
                                setOffline();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        chatMessages = new ArrayList<ChatMessage>();
        chatEditText1 = (EmojiEditText) findViewById(R.id.chat_edit_text1);
        enterChatView1 = (ImageView) findViewById(R.id.enter_chat1);
        imageView = (CircleImageView) findViewById(R.id.avatar);
        titleView = (TextViewRegularSophiaFont) findViewById(R.id.title);
        subTitleView = (TextSwitcher) findViewById(R.id.subTitle);
        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        subTitleView.setInAnimation(in);
        subTitleView.setOutAnimation(out);
        // Each subtitle view is one line at 14 sp, ellipsized at the end, so a long member list is
        // cut off.
        subTitleView.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView textView = new TextView(MainActivity.this);
                textView.setTextSize(14);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setMaxLines(1);
                return textView;
            }
        });
        if (!group)
            subTitleView.setText("Offline");
        else {
            // Group subtitle: members in display-name order, with the logged-in user shown as
            // "you" and other working members by first name, joined by ", " except after the last
            // row. Rows Ann (working), you, Cy (working) give "Ann, you, Cy". Members not working
            // are left out of the subtitle and of persons but still get an id mapping.
            Cursor cursor = database.customQuery("select display_name,login_id,avatar,avatar_version,status from users where login_id IN (select login_id from " + SaraUserChatGroup.NAME + " where " + "group_id" + " = " + recipientId + ") ORDER BY display_name ASC");
            StringBuilder names = new StringBuilder();
            if (cursor.moveToFirst()) {
                userNames = new SparseArray<String>();
                nameToIdMap = new HashMap<String, Integer>();
                persons = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    String name = cursor.getString(0);
                    // Only the first word of a display name is kept, so "Ann Lee" is stored as
                    // "Ann".
                    name = name.split(" ")[0];
                    userNames.put(cursor.getInt(1), name);
                    if (cursor.getInt(1) == loginUserId) {
                        names.append((!cursor.isLast()) ? "you, " : "you");
                    } else {
                        nameToIdMap.put(name, cursor.getInt(1));
                        if (cursor.getString(4).equals("working")) {
                            String username = "";
                            if (!cursor.isLast()) {
                                username = name;
                            } else {
                                username = name;
                            }
                            Person person = new Person();
                            person.setAvatar(cursor.getString(2));
                            person.setAvatarVersion(cursor.getLong(3));
                            person.setName(username);
                            persons.add(person);
                            String display = !cursor.isLast() ? ", " : "";
                            names.append((!cursor.isLast()) ? name : name).append(display);
                        }
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
            subTitleView.setText(names.toString());
        }
        titleView.setText(getIntent().getStringExtra("title"));
        RequestBuilder<Drawable> bitmap;
        // The avatar version is the Glide cache signature, so a new version loads fresh instead of
        // reusing the cached image; groups and people get different placeholders.
        if (group)
            bitmap = Glide.with(this).load(thumbnail).apply(new RequestOptions().signature(new ObjectKey(avatarVersion)).placeholder(R.drawable.icon_group_represent));
        else
            bitmap = Glide.with(this).load(thumbnail).apply(new RequestOptions().signature(new ObjectKey(avatarVersion)).placeholder(R.drawable.profile_dummy));
        bitmap.into(imageView);
        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.details_bottom_sheet));
        if (group) {
            listAdapter = new ChatListAdapter(chatMessages, RoomType.GROUP, this, loginUserId);
            // The group adapter gets the member maps so it can draw mentions.
            listAdapter.setMembersList(userNames, nameToIdMap);
        } else
            listAdapter = new ChatListAdapter(chatMessages, RoomType.SINGLE, this, loginUserId);
        chatListView.setAdapter(listAdapter);
        chatEditText1.setOnKeyListener(keyListener);
        enterChatView1.setOnClickListener(clickListener);
        chatEditText1.setOnClickListener(clickListener);
        chatEditText1.addTextChangedListener(watcher1);
        // Taps act only on media entries. Your own file with a visible upload button is uploaded
        // again, your own file with a local uri is opened, and your own file without one is
        // downloaded. Someone else's file is opened if it has a local uri and downloaded
        // otherwise.
        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                ChatMessage chatMessage = chatMessages.get(position);
                Log.e(TAG, "onItemClick: " + chatMessage.getFileType());
                Log.e(TAG, "onItemClick: " + chatMessage.getFile_URI());
                if (chatMessage.getMsgType() == MsgType.MEDIA) {
                    if (chatMessage.getSender_id() == loginUserId) {
                        if (chatMessage.getFile_URI() != null && chatMessage.getDownloadButtonVisibility() == View.VISIBLE) {
                            Intent intent = new Intent(MainActivity.this, FileService.class);
                            intent.setAction("upload");
                            // The row's own upload, as uploadFile sends it: its local row, whose
                            // server id is still unset, is found by the file uri, and the reply's
                            // viewIndex names this position again.
                            Cursor row = database.getReadableDatabase().rawQuery("select unique_id from " + SaraChatMessage.NAME + " where id is null and file_uri = ?", new String[]{String.valueOf(chatMessage.getFile_URI())});
                            try {
                                requestData = new JSONObject();
                                requestData.put("uploadType", group ? "group" : "person");
                                requestData.put("SSID", MyApplication.getAndroid_id());
                                requestData.put("recipient_id", recipientId);
                                requestData.put("sender_displayName", displayName);
                                requestData.put("sender_avatar", avatarPath);
                                requestData.put("selectedFileUri", chatMessage.getFile_URI());
                                // With no matching local row, 0 is sent as appIndex.
                                requestData.put("appIndex", row.moveToFirst() ? row.getLong(0) : 0);
                                requestData.put("viewIndex", position);
                                intent.putExtra("data", requestData.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            row.close();
                            startService(intent);
                            // The entry switches to progress at once; FileService's completion
                            // broadcast hides it again.
                            chatMessage.setProgressVisibilty(View.VISIBLE);
                            chatMessage.setDownloadButtonVisibility(View.GONE);
                            notifiyChatList();
                        } else if (chatMessage.getFile_URI() != null) {
                            if (chatMessage.getFile_URI() != null && chatMessage.getFile_path() != null) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(chatMessage.getFile_URI(), chatMessage.getFileType());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(MainActivity.this, "Cann't open", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // The list position goes to the service so downloadCompletedReceiver
                            // can update the right entry, and the message id goes as appIndex.
                            Intent intent = new Intent(MainActivity.this, FileService.class);
                            intent.setAction("download");
                            intent.putExtra("fileDownloadPath", chatMessage.getDownloadPath());
                            intent.putExtra("fileName", chatMessage.getFileName());
                            intent.putExtra("appIndex", chatMessage.getMessageId());
                            intent.putExtra("position", position);
                            startService(intent);
                            chatMessage.setDownloadButtonVisibility(View.GONE);
                            chatMessage.setProgressVisibilty(View.VISIBLE);
                            notifiyChatList();
                        }
                    } else {
                        if (chatMessage.getFile_URI() != null) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setDataAndType(chatMessage.getFile_URI(), chatMessage.getFileType());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(MainActivity.this, "Cann't open", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Intent intent = new Intent(MainActivity.this, FileService.class);
                            intent.setAction("download");
                            intent.putExtra("fileDownloadPath", chatMessage.getDownloadPath());
                            intent.putExtra("fileName", chatMessage.getFileName());
                            intent.putExtra("appIndex", chatMessage.getMessageId());
                            intent.putExtra("position", position);
                            startService(intent);
                            chatMessage.setDownloadButtonVisibility(View.GONE);
                            chatMessage.setProgressVisibilty(View.VISIBLE);
                            notifiyChatList();
                        }
                    }
                }
            }
        });
        chatListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Log entries get no menu. Returning true consumes the long press, so no tap
                // follows it.
                if (chatMessages.get(position).getUserType() != UserType.LOG)
                    if (chatMessages.get(position).getSender_id() != loginUserId) {
                        if (group)
                            messageOwnerOption(position);
                        else
                            userMessageDetails(position);
                    } else
                        userMessageDetails(position);
                return true;
            }
        });
        // History loads before the emoji popup is built; the popup attaches to chatEditText1,
        // which is already set.
        getChatHistory();
        setUpEmojiPopup();
        // Group only: picking a suggestion replaces the '@' fragment under the cursor with a
        // highlighted "@Name ". The '@' is grey, the name gets a fixed colour and the trailing
        // space has no colour. sendMessage later reads those spans to encode the mention.
        if (group) {
            searchListView = (ListView) findViewById(R.id.list_item);
            searchableAdapter = new SearchableAdapter(MainActivity.this, persons);
            searchListView.setAdapter(searchableAdapter);
            searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.e(TAG, "onItemClick: ");
                    // Set before the text is edited so the text-change pass that follows skips
                    // mention scanning.
                    pendingMentionSelection = true;
                    String str = "@" + ((Person) searchableAdapter.getItem(position)).getName().trim() + " ";
                    Spannable spannable = new SpannableStringBuilder(str);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.GRAY);
                    spannable.setSpan(foregroundColorSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#0455A4"));
                    spannable.setSpan(foregroundColorSpan1, 1, str.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int cursorLocation = chatEditText1.getSelectionStart();
                    Editable editable = chatEditText1.getText();
                    int indx = 0;
                    String[] words = editable.toString().split(" ");
                    int indx1, increase, j;
                    // Finds the word that contains the cursor and the last '@' between the word's
                    // start and the cursor. For "hi @An" with the cursor at 6, the word "@An"
                    // starts at 3 and '@' is at 3, so text 3..6 is replaced by "@Ann ".
                    for (String alphabit : words) {
                        increase = indx + alphabit.length() + 1;
                        if (increase > cursorLocation) {
                            indx1 = increase - alphabit.length() - 1;
                            position = -1;
                            j = 0;
                            if (alphabit.length() > 0) {
                                for (int k = indx1; k < cursorLocation; k++) {
                                    if (alphabit.charAt(j) == '@') {
                                        position = j;
                                    } else if (alphabit.charAt(j) == '\n') {
                                        position = -1;
                                    }
                                    j++;
                                }

                                if (position != -1) {
                                    position = position + indx1;
                                    editable.delete(position, cursorLocation);
                                    editable.insert(position, spannable);
                                }
                            }
                            break;
                        }
                        indx = increase;
                    }
                    // The suggestion filter is cleared so the next search starts from the full
                    // member list.
                    searchableAdapter.resetfilter();
                }
            });
        }
    }

    private void setOnline() {
        // A group has no presence, so the member list in the subtitle is left in place.
        if (group) return;
        Log.e(TAG, "setOnline: ");
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                subTitleView.setText("Online");
            }
        });

    }

    private void setOffline() {
        if (group) return;
        Log.e(TAG, "setOffline: ");
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                subTitleView.setText("Offline");
            }
        });
    }

    /**
     * Runs only when the group named in the broadcast is the room in front, which onResume records
     * as "G" plus the group id. It reloads member names and appends the broadcast text as a log
     * line.
     */
    BroadcastReceiver userJoinedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONObject data = new JSONObject(intent.getStringExtra("data"));
                String user = "G" + data.getInt("group_id");
                if (user.equals(MyApplication.getLoginId()))
                    //it means the group room is open in front
                {
                    Cursor cursor = database.customQuery("select display_name,login_id from users where login_id IN (select login_id from " + SaraUserChatGroup.NAME + " where " + "group_id" + " = " + recipientId + ") ORDER BY display_name ASC");
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            String name = cursor.getString(0);
                            // Full display names are stored here, while onCreate stores only the
                            // first word.
                            userNames.put(cursor.getInt(1), name);
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();
                    /** add log */
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setUserType(UserType.LOG);
                    chatMessage.setMessageText(data.getString("chat_message"));
                    chatMessages.add(chatMessage);
                    notifiyChatList();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * FileService reports which list position finished uploading and the server id it got. The
     * entry is marked SENT with that id, its progress is hidden and the send sound plays.
     */
    BroadcastReceiver uploadCompletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONObject data = new JSONObject(intent.getStringExtra("data"));
                int position = data.getInt("position");
                final ChatMessage message = chatMessages.get(position);
                message.setProgressVisibilty(View.GONE);
                message.setMessageStatus(Status.SENT);
                message.setMessageId(data.getInt("id"));
                notifiyChatList();
                sendPlayer.start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    BroadcastReceiver downloadCompletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONObject data = new JSONObject(intent.getStringExtra("data"));
                int position = data.getInt("position");
                String filePath = data.getString("uri");
                final ChatMessage message = chatMessages.get(position);
                // The downloaded file's uri becomes both the entry's uri and its path, so the next
                // tap opens it instead of downloading again.
                message.setFile_URI(Uri.parse(filePath));
                message.setProgressVisibilty(View.GONE);
                message.setMessageStatus(Status.SENT);
                message.setFile_path(filePath);
                notifiyChatList();
                sendPlayer.start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Adds an incoming message that belongs to this screen. A payload with group_id must match
     * this group's id. A payload without one must come from this screen's recipient, and the
     * screen must be a one-to-one chat. Anything else is ignored, and a payload missing a required
     * key fails to parse and is dropped.
     */
    BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONObject json = new JSONObject(intent.getStringExtra("data"));
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setMessageId(json.getInt("id"));
                String message;
                String column;
                if (json.has("group_id"))
                    column = "group_id";
                else
                    column = "login_id";
                if ((json.getInt(column) == recipientId && column.equals("group_id")) ||
                        (json.getInt(column) == recipientId && column.equals("login_id") && !group)) {
                    int sender_id = json.getInt("login_id");
                    chatMessage.setMsgOwner(json.getString("display_name"));
                    if (group) {
                        // A sender without a colour gets colorArray[userColors.size() - 1],
                        // counted before the new entry is added. Three coloured senders give index
                        // 2; an empty map gives index -1, which throws, and the catch falls back
                        // to colour 0.
                        if (assignedColorUsers.get(sender_id) != 0)
                            chatMessage.setColorFilter(userColors.get(sender_id));
                        else {
                            assignedColorUsers.put(sender_id, sender_id);
                            try {
                                userColors.put(sender_id, Database.colorArray[userColors.size() - 1]);
                            } catch (Exception e2) {
                                userColors.put(sender_id, Database.colorArray[0]);
                            }
                            chatMessage.setColorFilter(userColors.get(sender_id));
                        }
                    }
                    chatMessage.setSender_id(sender_id);
                    message = json.getString("chat_message");
                    chatMessage.setMessageText(message);
                    chatMessage.setUserType((sender_id == loginUserId) ? UserType.SELF : UserType.OTHER);
                    chatMessage.setMessageTime(AndroidUtilities.getLocalTime(json.getString("created")));
                    // An incoming message is shown as seen, since this room is open.
                    chatMessage.setMessageStatus(Status.SEEN);
                    if (json.has("parent_message")) {
                        if (!json.isNull("parent_message")) {
                            chatMessage.setParent_Message(json.getString("parent_message"));
                            chatMessage.setParent_Sender_Name(json.getString("parentSenderName"));
                            chatMessage.setParentContainerVisibilty(View.VISIBLE);
                        }
                        // This is read with getString whenever parent_message exists, so a payload
                        // with parent_message but no parent_file_path throws and the message is
                        // not added.
                        if (!json.getString("parent_file_path").equals("null")) {
                            chatMessage.setParentContainerVisibilty(View.VISIBLE);
                            chatMessage.setParent_Sender_Name(json.getString("parentSenderName"));
                            chatMessage.setParentImageVisibility(View.VISIBLE);
                            chatMessage.setParentImagePath(json.getString("parent_file_path"));
                        }
                    }
                    int type = json.getInt("message_type");
                    if (type == 2 || type == 3) {
                        chatMessage.setMsgType(MsgType.MEDIA);
                        chatMessage.setDownloadPath(json.getString("download_path"));
                        chatMessage.setFile_path(json.getString("file_path"));
                        chatMessage.setFileName(json.getString("file_name"));
                        chatMessage.setFileVisibilty(View.VISIBLE);
                        chatMessage.setFileType(json.getString("file_type"));
                        String size = "DOWNLOAD\n";
                        // The size is whole kilobytes with no unit, so 2500 bytes shows as
                        // "DOWNLOAD\n2".
                        size=size.concat(String.valueOf(json.getInt("file_size") / 1024));
                        chatMessage.setFileSize(size);
                        chatMessage.setDownloadButtonVisibility(View.VISIBLE);
                    }else
                    {
                        // Type 4 becomes a log line, 6 a mention message, and any other non-file
                        // type, including 1 and 5, plain chat.
                        if (json.getInt("message_type") == 4)
                            chatMessage.setMsgType(MsgType.LOG);
                        else if (json.getInt("message_type") == 6)
                            chatMessage.setMsgType(MsgType.POINT);
                        else
                            chatMessage.setMsgType(MsgType.CHAT);
                    }

                    chatMessages.add(chatMessage);
                    notifiyChatList();
                    receivePlayer.start();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    BroadcastReceiver enterRoomReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //mark the last affected messages as seen
            try {
                JSONObject json = new JSONObject(intent.getStringExtra("data"));
                // When this recipient opens the room, the last affectedRows entries are marked
                // seen, walking back from the end. With 10 entries and 3 rows, indexes 9, 8 and 7
                // change; counts beyond the list size are swallowed by the inner catch.
                if (recipientId == json.getInt("recipient_id")) {
                    int rowsEffected = json.getInt("affectedRows");
                    int index = chatMessages.size();
                    while (rowsEffected > 0) {
                        try {
                            index--;
                            chatMessages.get(index).setMessageStatus(Status.SEEN);
                        } catch (Exception e) {
                        }
                        rowsEffected--;
                    }
                    notifiyChatList();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    BroadcastReceiver messageStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONObject json = new JSONObject(intent.getStringExtra("data"));
                if (recipientId == json.getInt("recipient_id")) {
                    int lastIndex = chatMessages.size();
                    int serverId = json.getInt("id");
                    // The search runs from newest to oldest and stops at the first entry with the
                    // server id. Delivered is applied before seen, so when both flags are 1 the
                    // entry ends up SEEN.
                    for (int i = lastIndex - 1; i >= 0; i--) {
                        if (chatMessages.get(i).getMessageId() == serverId) {
                            if (json.getInt("is_delivered") == 1) {
                                chatMessages.get(i).setMessageStatus(Status.DELIVERED);
                            }
                            if (json.getInt("is_seen") == 1) {
                                chatMessages.get(i).setMessageStatus(Status.SEEN);
                            }
                            break;
                        }
                    }
                    notifiyChatList();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Socket listener for typing events from this screen's recipient id. A start_typing event
     * shows the group's message text, or "typing..." in a one-to-one chat. Every matching event,
     * stop_typing included, pushes onStopTyping back by TYPING_TIMER_LENGTH. The handler was
     * created with the activity, so the revert runs on the main thread.
     */
    Emitter.Listener typingSocket = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(TAG, "onReceive: typing");
            try {
                final JSONObject json = new JSONObject(String.valueOf(args[0]));
                if (json.getInt("sender_id") == recipientId) {
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (json.getString("type").equals("start_typing"))
                                    subTitleView.setText((group) ? json.getString("message") : "typing...");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    mTypingHandler.removeCallbacks(onStopTyping);
                    mTypingHandler.postDelayed(onStopTyping, TYPING_TIMER_LENGTH);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // All seven receivers from onStart are removed in one try block.
            unregisterReceiver(messageStatusReceiver);
            unregisterReceiver(newMessageReceiver);
            unregisterReceiver(downloadCompletedReceiver);
            unregisterReceiver(uploadCompletedReceiver);
            unregisterReceiver(userJoinedReceiver);
            unregisterReceiver(enterRoomReceiver);
            unregisterReceiver(userLoggedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sendPlayer != null) {
            sendPlayer.release();
            sendPlayer = null;
        }
        if (receivePlayer != null) {
            receivePlayer.release();
            receivePlayer = null;
        }
        MyApplication.activityPaused();
        // Clears the record of the room in front, so userJoinedReceiver stops matching this group.
        MyApplication.setLoginId("");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The typing listener is removed while the screen is paused, so typing events no longer
        // update it.
        if (socket.hasListeners("typingSocket")) {
            socket.off("typingSocket", typingSocket);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.activityResumed();
        MyApplication.setLoginId((group) ? "G" + recipientId : "P" + recipientId);
        if (socket == null) {
            socket = SocketSingleton.getInstance().getSocket();
            socket.connect();
        }
        // The listener is added only if none is attached, so repeated resumes don't register it
        // twice.
        if (!socket.hasListeners("typingSocket"))
            socket.on("typingSocket", typingSocket);
        // With a pending flag, local rows are marked seen on every resume, not just the first.
        if (pendingFlag > 0) callRead();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The screen restarts with the new intent rather than reusing itself, so onCreate reads
        // the new conversation from scratch.
        finish();
        startActivity(intent);
    }

    /**
     * Builds the emoji popup on the root view for chatEditText1. Showing the popup switches the
     * button to a keyboard icon and dismissing it restores the emoji icon; the other callbacks
     * only log.
     */
    private void setUpEmojiPopup() {
        emojiPopup = EmojiPopup.Builder.fromRootView(rootView)
                .setOnEmojiBackspaceClickListener(new OnEmojiBackspaceClickListener() {
                    @Override
                    public void onEmojiBackspaceClick(View v) {
                        Log.d("MainActivity", "Clicked on Backspace");
                    }
                })
                .setOnEmojiClickListener(new OnEmojiClickListener() {
                    @Override
                    public void onEmojiClick(@NonNull EmojiImageView imageView, @NonNull Emoji emoji) {
                        Log.d("MainActivity", "Clicked on emoji");
                    }
                })
                .setOnEmojiPopupShownListener(new OnEmojiPopupShownListener() {
                    @Override
                    public void onEmojiPopupShown() {
                        emojiButton.setImageResource(R.drawable.ic_keyboard);
                    }
                })
                .setOnSoftKeyboardOpenListener(new OnSoftKeyboardOpenListener() {
                    @Override
                    public void onKeyboardOpen(@Px int keyBoardHeight) {
                        Log.d("MainActivity", "Opened soft keyboard");
                    }
                })
                .setOnEmojiPopupDismissListener(new OnEmojiPopupDismissListener() {
                    @Override
                    public void onEmojiPopupDismiss() {
                        emojiButton.setImageResource(R.drawable.emoji_ios_category_people);
                    }
                })
                .setOnSoftKeyboardCloseListener(new OnSoftKeyboardCloseListener() {
                    @Override
                    public void onKeyboardClose() {
                        Log.d("MainActivity", "Closed soft keyboard");
                    }
                })
                .build(chatEditText1);
    }

    private TextWatcher watcher1 = new TextWatcher() {
        private Runnable onTypingTimeout = new Runnable() {
            @Override
            public void run() {
                // Sends stop_typing once after the field has been idle for TYPING_TIMER_LENGTH,
                // and only if a start notice is outstanding. No ack is requested.
                if (!mTyping) return;
                mTyping = false;
                try {
                    requestJson = new JSONObject();
                    requestData = new JSONObject();
                    JSONObject data = new JSONObject();
                    requestJson.put("url", "/socketCustomMethodDataTransfer");
                    requestData.put("to_ids", recipientId);
                    requestData.put("methodName", "typingSocket");
                    requestData.put("authorization", "Bearer " + authToken);
                    requestData.put("SSID", MyApplication.getAndroid_id());
                    data.put("type", "stop_typing");
                    data.put("status", "ping_success");
                    data.put("sender_id", loginUserId);
                    data.put("message", "");
                    requestData.put("data", data);
                    requestJson.put("data", requestData);
                    socket.emit("get", requestJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Called to notify you that, within s,
        // the count characters beginning at start have just replaced old text that had length before
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // In a group, each change records in wordLength the length of the word that the
            // running end index passes the cursor with. The loop does not stop there, so later
            // words overwrite it. For "hi @An" with the cursor at 6, "@An" is the last word and
            // wordLength is 3.
            if (s.length() > 0) {
                if (group) {

                    int cursorLocation = chatEditText1.getSelectionStart();
                    int indx = 0;
                    String[] words = s.toString().split(" ");
                    for (String alphabit : words) {
                        indx = indx + alphabit.length() + 1;
                        if (indx > cursorLocation) {
                            wordLength = alphabit.length();
                        }
                    }
                }
                // While disconnected, no typing notice is sent and no timeout is scheduled.
                if (!socket.connected()) return;
                // Only the first change in a burst sends start_typing; each later change just
                // pushes the stop timeout back.
                if (!mTyping) {
                    mTyping = true;
                    try {
                        requestJson = new JSONObject();
                        requestData = new JSONObject();
                        JSONObject data = new JSONObject();
                        requestJson.put("url", "/socketCustomMethodDataTransfer");
                        requestData.put("to_ids", recipientId);
                        requestData.put("methodName", "typingSocket");
                        requestData.put("authorization", "Bearer " + authToken);
                        requestData.put("SSID", MyApplication.getAndroid_id());
                        data.put("type", "start_typing");
                        data.put("status", "ping_success");
                        data.put("sender_id", loginUserId);
                        data.put("message", database.getDisplayName() + " is typing...");
                        requestData.put("data", data);
                        requestJson.put("data", requestData);
                        Log.e(TAG, "onTextChanged: " + maskAuthorization(requestData));
                        socket.emit("get", requestJson, new Ack() {
                            @Override
                            public void call(Object... args) {
                                Log.e(TAG, "call: " + args[0]);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mTypingHandler.removeCallbacks(onTypingTimeout);
                mTypingHandler.postDelayed(onTypingTimeout, TYPING_TIMER_LENGTH);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        //This method is called to notify you that, somewhere within s, the text has been changed.
        @Override
        public void afterTextChanged(Editable editable) {
            // Group only: finds the '@' fragment under the cursor and either filters the
            // suggestions or strips the mention colour. It is skipped right after a suggestion is
            // inserted, and empty text hides the list. Both mention flags are cleared after every
            // group pass.
            if (group) {
                if (editable.length() > 0) {
                    if (pendingMentionSelection == false && mentionInserted == false) {
                        if (editable.toString().endsWith(" ")) {
                            searchListView.setVisibility(View.GONE);
                        }

                        int position = -1, j = 0;
                        int cursorLocation = chatEditText1.getSelectionStart();
                        String[] _words = editable.toString().split(" ");
                        String word = "";
                        int indx = 0, indx1;
                        for (String alphabit : _words) {
                            System.out.println(alphabit);
                            indx = indx + alphabit.length() + 1;
                            if (indx > cursorLocation) {
                                word = alphabit;
                                indx1 = indx - alphabit.length() - 1;
                                if (alphabit.length() > 0) {
                                    // The scan runs from the word's start to the cursor and keeps
                                    // the last '@' before it; a newline after the '@' cancels it.
                                    for (int k = indx1; k < cursorLocation; k++) {
                                        if (alphabit.charAt(j) == '@') {
                                            position = j;
                                        } else if (alphabit.charAt(j) == '\n') {
                                            position = -1;
                                        }
                                        j++;
                                    }
                                    if (position != -1) {
                                        // character just before the '@'
                                        int charIndex = position + indx1;
                                        boolean flag = false;
                                        // The character before the '@' is checked. An '@' at the
                                        // very start of the text checks itself, so it still
                                        // qualifies.
                                        if (charIndex > 0)
                                            charIndex--;
                                        if (editable.charAt(charIndex) == ' ' || editable.charAt(charIndex) == '\n' || editable.charAt(charIndex) == '@')
                                            flag = true;
                                        if (flag) {
                                            // When the '@' starts a word, the text between it and
                                            // the cursor filters the suggestions. For "hi @An"
                                            // with the cursor at 6, the filter text is "An".
                                            searchableAdapter.getFilter().filter(alphabit.substring(position + 1, cursorLocation - indx1));
                                            searchListView.setVisibility(View.VISIBLE);
                                            Log.e("TAG", "afterTextChanged: filter " + alphabit.substring(position + 1, cursorLocation - indx1));
                                        } else {
                                            searchListView.setVisibility(View.GONE);
                                            // When the '@' is glued to other text, such as
                                            // "x@Ann", any colour spans from the '@' to the cursor
                                            // are removed, so sendMessage no longer treats the
                                            // word as a mention.
                                            if (wordLength - 1 <= alphabit.length()) {
                                                ForegroundColorSpan foregroundColorSpan[] = editable.getSpans(position + indx1, cursorLocation, ForegroundColorSpan.class);
                                                if (foregroundColorSpan != null && foregroundColorSpan.length > 0) {
                                                    for (ForegroundColorSpan foregroundColorSpan1 : foregroundColorSpan)
                                                        editable.removeSpan(foregroundColorSpan1);

                                                }
                                            }
                                        }

                                    }
                                }
                                break;
                            }
                        }
                        System.out.println("Selected word is: " + word);
                    }
                } else
                    searchListView.setVisibility(View.GONE);
                mentionInserted = pendingMentionSelection = false;
            }
        }
    };
    FileUtils fileUtils = new FileUtils();
    /**
     * onStart runs on every return to the foreground; this flag registers the receivers only on
     * the first run.
     */
    private boolean receiversRegistered = false;

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar dimension by name; the result is 0 when the resource
        // is missing.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered once; onDestroy unregisters them.
        if (receiversRegistered) return;
        receiversRegistered = true;
        try {
            ContextCompat.registerReceiver(this, newMessageReceiver, new IntentFilter("receiveChatMessage"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, downloadCompletedReceiver, new IntentFilter("downloadCompleted"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, uploadCompletedReceiver, new IntentFilter("uploadCompleted"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, userJoinedReceiver, new IntentFilter("person"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, enterRoomReceiver, new IntentFilter("enterInRoom"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, messageStatusReceiver, new IntentFilter("updateMessageStatus"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, userLoggedReceiver, new IntentFilter("userLoggedSocket"), ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The emoji popup is dismissed whenever the screen leaves view.
        if (emojiPopup != null) {
            emojiPopup.dismiss();
        }
    }

    BroadcastReceiver userLoggedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONObject json = new JSONObject(intent.getStringExtra("data"));
                // For this room's recipient "in" shows online and "out" shows offline; other types
                // and other users are ignored.
                if (json.has("type") && json.getInt("login_id") == recipientId) {
                    if (json.getString("type").equals("in")) {
                        setOnline();
                    } else if (json.getString("type").equals("out")) {
                        setOffline();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Clears the reply target and hides the preview. It runs after every send or upload and when
     * the close button is tapped.
     */
    private void resetReplyView() {
        replyToMessageId = 0;
        replyToPosition = -1;
        parentMessageView.setText("");
        parentMessageView.setVisibility(View.GONE);
        replyImageView.setVisibility(View.GONE);
        findViewById(R.id.reply_container).setVisibility(View.GONE);
    }

    /**
     * Shows the preview text with mentions decoded and records the target message id; callers then
     * set replyToPosition. For media, the image loads through Glide with a placeholder.
     */
    private void showReplyPreview(final ChatMessage chatMessage) {
        parentMessageView.setVisibility(View.VISIBLE);
        parentMessageView.setText(parseMessage(SpannableStringBuilder.valueOf(chatMessage.getMessageText())));
        replyToMessageId = chatMessage.getMessageId();
        findViewById(R.id.reply_container).setVisibility(View.VISIBLE);
        if (chatMessage.getMsgType() == MsgType.MEDIA) {
            replyImageView.setVisibility(View.VISIBLE);
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Glide.with(MainActivity.this).load(chatMessage.getFile_path()).
                            apply(new RequestOptions()
                                    .placeholder(R.drawable.image_place_holder)).into(replyImageView);

                }
            });
        }
    }

    /**
     * Marks local rows as seen without contacting the server. One-to-one, every row between the
     * two users in either direction is marked; in a group, every row in the group not sent by you.
     */
    private void callRead() {
        try {
            if (!group) {
                JSONObject object = new JSONObject();
                object.put("is_seen", 1);
                String condition = "(" + "recipient_id" + " = " + recipientId + " AND " + "sender_id" + " = " + loginUserId +
                        ") OR (" + "sender_id" + " = " + recipientId + " AND " + "recipient_id" + " = " + loginUserId + ")";
                database.updateGenericData(object, SaraChatMessage.NAME, condition);
            } else {
                JSONObject object = new JSONObject();
                object.put("is_seen", 1);
                String condition = "group_id" + " = " + recipientId + " AND " + "sender_id" + " <> " + loginUserId;
                database.updateGenericData(object, SaraChatMessage.NAME, condition);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
