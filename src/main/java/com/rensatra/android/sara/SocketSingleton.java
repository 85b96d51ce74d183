package com.rensatra.android.sara;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.rensatra.android.sara.Constant.Constant;

import java.net.URISyntaxException;

/**
 * The one socket.io connection to the chat server, shared by activities, services and background
 * threads. It is opened on first use; emits made before the connection is up are buffered by the
 * client and sent once it connects.
 */
public class SocketSingleton {

    private static SocketSingleton instance;
    private final Socket socket;

    private SocketSingleton() {
        try {
            socket = IO.socket(Constant.SOCKET_URL);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        socket.connect();
    }

    public static synchronized SocketSingleton getInstance() {
        if (instance == null) {
            instance = new SocketSingleton();
        }
        return instance;
    }

    public Socket getSocket() {
        return socket;
    }
}
