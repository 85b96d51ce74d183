// Stand-in for Google Play services' ConnectionResult: the Play services app cannot run here;
// only the members the app calls.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
