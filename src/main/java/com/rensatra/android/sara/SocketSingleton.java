/*
 * getInstance builds the one instance lazily; its constructor creates the client for
 * Constant.SOCKET_URL, registers a listener for each name in EVENTS and connects. Each listener
 * turns the first argument into text and hands it to dispatch. dispatch runs on the main looper,
 * parses the text as a JSON object, and either rebroadcasts it or calls the matching ChatProcedure
 * method. Callers emit through getSocket.
 */
package com.rensatra.android.sara;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.rensatra.android.sara.ChatRoom.utils.ChatProcedure;
import com.rensatra.android.sara.Constant.Constant;

import java.net.URISyntaxException;

import org.json.JSONObject;

/**
 * The one socket.io connection to the chat server, shared by activities, services and background
 * threads. It is opened on first use; emits made before the connection is up are buffered by the
 * client and sent once it connects. Events the server pushes (new messages, delivered and seen
 * states, members added) go to ChatProcedure on the main thread; "userLoggedSocket" is passed on
 * as a broadcast of that name.
 */
public class SocketSingleton {

    /**
     * Every name here gets a listener; a name with no case in dispatch falls to
     * functionUpdateMessageStatus.
     */
    private static final String[] EVENTS = {"parseChatPerson", "receiveGroupChatMessage", "createGroup",
            "enterInGroup", "enterInRoom", "messageToMySelf", "newUserAdded", "updateAppGroupMessageStatus",
            "updateMessageDeliver", "updateMessageStatus", "userLoggedSocket"};

    private static SocketSingleton instance;
    private final Socket socket;

    private SocketSingleton() {
        try {
            socket = IO.socket(Constant.SOCKET_URL);
        } catch (URISyntaxException e) {
            // A bad URL makes getInstance throw and leaves instance null, so the next call tries
            // again.
            throw new IllegalStateException(e);
        }
        for (final String event : EVENTS) {
            socket.on(event, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // A missing argument becomes the text "null", which the JSON parse in dispatch
                    // rejects, so the event is dropped.
                    dispatch(event, String.valueOf(args.length > 0 ? args[0] : null));
                }
            });
        }
        socket.connect();
    }

    /**
     * Synchronized so that threads racing on first use cannot build two clients.
     */
    public static synchronized SocketSingleton getInstance() {
        if (instance == null) {
            instance = new SocketSingleton();
        }
        return instance;
    }

    public Socket getSocket() {
        return socket;
    }

    private static void dispatch(final String event, final String payload) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Any failure in parsing or in a handler is only logged, so one bad event does not
                // stop later ones.
                try {
                    // Parsed before the branch, so even a "userLoggedSocket" payload that is not a
                    // JSON object is dropped rather than broadcast.
                    JSONObject json = new JSONObject(payload);
                    Context context = MyApplication.getInstance();
                    if (event.equals("userLoggedSocket")) {
                        // setPackage keeps the broadcast inside this app; receivers get the raw
                        // payload text under "data".
                        context.sendBroadcast(new Intent("userLoggedSocket").putExtra("data", payload).setPackage(context.getPackageName()));
                        return;
                    }
                    // A new ChatProcedure is built for each event, on the application context.
                    ChatProcedure procedure = new ChatProcedure(context);
                    switch (event) {
                        case "parseChatPerson": procedure.functionParseChatPerson(json); break;
                        case "receiveGroupChatMessage": procedure.functionReceiveGroupChatMessage(json); break;
                        case "createGroup": procedure.functionCreateGroup(json); break;
                        case "enterInGroup": procedure.functionEnterInGroup(json); break;
                        case "enterInRoom": procedure.functionEnterInRoom(json); break;
                        case "messageToMySelf": procedure.functionMessageToMySelf(json); break;
                        case "newUserAdded": procedure.functionNewUserAdded(json); break;
                        case "updateAppGroupMessageStatus": procedure.functionUpdateAppGroupMessageStatus(json); break;
                        case "updateMessageDeliver": procedure.functionUpdateMessageDeliver(json); break;
                        default: procedure.functionUpdateMessageStatus(json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
