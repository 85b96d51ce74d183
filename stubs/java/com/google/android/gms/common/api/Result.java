// Stand-in for Google Play services' Result: the Play services app cannot run here; only the
// members the app calls.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
