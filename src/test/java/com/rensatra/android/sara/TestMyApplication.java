package com.rensatra.android.sara;

import android.provider.Settings;

import com.rensatra.android.sara.Email.NetworkRequestCallBack;

/**
 * The application Robolectric runs the tests with: the device's ANDROID_ID, which a real device
 * always has and the requests send as SSID, is set before the app reads it, the database
 * singleton left by the previous test (static state outlives Robolectric's application) is dropped,
 * and the test's requests still under way are cancelled when it ends.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        MyApplication.resetDatabase();
        super.onCreate();
    }

    /**
     * Robolectric ends each test here. A reply that arrives later would otherwise be handed to the
     * main looper while the next test sets up, before its application exists.
     */
    @Override
    public void onTerminate() {
        NetworkRequestCallBack.RecordSyncQueue.cancelAll(request -> true);
        super.onTerminate();
    }
}
