package com.rensatra.android.sara;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/**
 * Test helper: starts stubs/server once per test JVM on the port of -Dsara.server (unless one is
 * already listening), reseeds it before each test, and runs the main looper while waiting for
 * replies that arrive from the network threads.
 */
public final class StubServer {

    private static Process process;

    private StubServer() {
    }

    public static String base() {
        return System.getProperty("sara.server", "http://127.0.0.1:8377/");
    }

    private static int port() {
        return URI.create(base()).getPort();
    }

    /**
     * Makes sure the server runs and holds only its seeded data.
     */
    public static synchronized void reset() throws Exception {
        if (!listening()) {
            File dir = new File("stubs/server");
            ProcessBuilder builder = new ProcessBuilder("node", "server.js").directory(dir)
                    .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log"));
            builder.environment().put("PORT", String.valueOf(port()));
            process = builder.start();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> process.destroy()));
            long end = System.currentTimeMillis() + 15000;
            while (!listening()) {
                if (System.currentTimeMillis() > end) {
                    throw new IOException("stub server did not start");
                }
                Thread.sleep(100);
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base() + "__reset").openConnection();
        connection.setRequestMethod("POST");
        if (connection.getResponseCode() != 200) {
            throw new IOException("reset failed");
        }
        connection.disconnect();
    }

    /**
     * Logs in over HTTP as the app does and returns the password route's reply (token, login_id).
     */
    public static JSONObject login(String identifier, String password) throws Exception {
        JSONObject first = new JSONObject(call("POST", "api/auth/user-authenticate", "identifier=" + identifier + "&SSID=test&SSIDT=2", null));
        return new JSONObject(call("POST", "api/auth/password-authenticate",
                "login_token=" + first.getString("login_token") + "&password=" + password + "&SSID=test&SSIDT=2", null));
    }

    /**
     * One request with a form body and an optional bearer token; returns the body, or the status
     * code as text when it is not 200.
     */
    public static String call(String method, String path, String form, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(base() + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        if (code != 200) {
            return String.valueOf(code);
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", port())) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs the main looper until the condition holds, failing after the timeout. A condition that
     * throws (a view not there yet) counts as not holding.
     */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        RuntimeException last = null;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                last = e;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting", last);
            }
            Thread.sleep(25);
        }
    }
}
