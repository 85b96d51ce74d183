package com.rensatra.android.sara;

import android.provider.Settings;

/**
 * The application Robolectric runs the tests with: the device's ANDROID_ID, which a real device
 * always has and the requests send as SSID, is set before the app reads it, and the database
 * singleton left by the previous test (static state outlives Robolectric's application) is dropped.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        MyApplication.resetDatabase();
        super.onCreate();
    }
}
