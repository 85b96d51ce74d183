package com.rensatra.android.sara.ChatRoom;

import android.content.Context;

import com.github.nkzawa.socketio.client.Ack;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.StubServer;
import com.rensatra.android.sara.ChatRoom.ChatSyncUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper for two-user chat: the other user as a socket of their own on the stub server
 * (what their app would send and receive), and the app's user logged in on the device as the
 * login path leaves it, with the chat lists synced by the app's ChatSyncUtils.
 */
final class ChatPeer implements AutoCloseable {

    final String token;
    final int loginId;
    private final Socket socket;
    private final List<Object[]> events = new ArrayList<>();

    ChatPeer(String email, String password) throws Exception {
        JSONObject login = StubServer.login(email, password);
        token = login.getString("token");
        loginId = login.getInt("login_id");
        IO.Options options = new IO.Options();
        options.forceNew = true;
        socket = IO.socket(StubServer.base(), options);
        for (String event : new String[]{"parseChatPerson", "receiveGroupChatMessage", "typingSocket", "updateMessageStatus",
                "enterInRoom", "updateAppGroupMessageStatus", "newUserAdded", "userLoggedSocket"}) {
            socket.on(event, args -> {
                synchronized (events) {
                    events.add(new Object[]{event, String.valueOf(args[0])});
                }
            });
        }
        socket.connect();
        request("get", "/personalChatAppList", new JSONObject()); // joins this user's room
    }

    /** One sails-style request with this user's token; returns the ack ({body, statusCode}). */
    JSONObject request(String method, String url, JSONObject data) throws Exception {
        CompletableFuture<String> reply = new CompletableFuture<>();
        data.put("authorization", "Bearer " + token).put("SSID", "peer");
        socket.emit(method, new JSONObject().put("url", url).put("data", data), (Ack) args -> reply.complete(String.valueOf(args[0])));
        return new JSONObject(reply.get(10, TimeUnit.SECONDS));
    }

    JSONObject send(String type, int to, String text) throws Exception {
        return request("post", "/sendAppChatMessage", new JSONObject().put("type", type).put("recipient_id", to)
                .put("chat_message", text).put("message_type", 1).put("appIndex", 1).put("viewIndex", 0));
    }

    /** Posts a file as their app's FileService does (multipart "attachment", the rest in the query). */
    JSONObject upload(int to, String name, byte[] data) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.base() + "uploadChatAttachments?SSID=peer&recipient_id=" + to
                + "&uploadType=person&appIndex=1&viewIndex=0").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", "Bearer " + token);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0und");
        OutputStream out = connection.getOutputStream();
        out.write(("--b0und\r\nContent-Disposition: form-data; name=\"attachment\"; filename=\"" + name
                + "\"\r\nContent-Type: application/pdf\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(data);
        out.write("\r\n--b0und--\r\n".getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Waits (running the app's main looper) for a pushed event whose payload has the given text. */
    JSONObject received(String event, String text) throws Exception {
        String[] found = new String[1];
        StubServer.waitFor(() -> {
            synchronized (events) {
                for (Object[] e : events) {
                    if (e[0].equals(event) && e[1].toString().contains(text)) {
                        found[0] = e[1].toString();
                        return true;
                    }
                }
                return false;
            }
        }, 10000);
        return new JSONObject(found[0]);
    }

    @Override
    public void close() {
        socket.disconnect();
    }

    /** Logs the app's user in on the device and syncs the chat lists; returns the login_id. */
    static int loginApp(String email, String password) throws Exception {
        JSONObject login = StubServer.login(email, password);
        JSONObject user = new JSONObject(StubServer.call("GET", "getCurrentUser?key=val", null, login.getString("token"))).getJSONObject("user");
        MyApplication.getmDatabase().insertWithCheckId(new JSONArray().put(user), "users", new JSONObject().put("is_owner", 1), "id");
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("uplfo", login.getString("token")).putInt("is_saramail", 2).commit();
        MyApplication.setSync(true);
        new ChatSyncUtils(RuntimeEnvironment.getApplication()).startSyncProcess();
        StubServer.waitFor(() -> !MyApplication.syncro, 10000);
        return login.getInt("login_id");
    }
}
