package com.rensatra.android.sara.Constant;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Tells whether the device has a connected network.
 */
public class NetworkInfo {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        android.net.NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
