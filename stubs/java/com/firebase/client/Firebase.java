// Stand-in for the Firebase client's Firebase: cloud services cannot run here; only the members the
// app calls.
package com.firebase.client;

import android.content.Context;

public class Firebase {
    private static Context androidContext;

    private Firebase() {
    }

    public static synchronized void setAndroidContext(Context context) {
        androidContext = context.getApplicationContext();
    }
}
