/*
 * Plays the device's default notification sound once for any caller with a Context; any exception
 * while finding or playing it is printed and otherwise ignored.
 */
package com.rensatra.android.sara.Constant;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

public class Beep {

    public static void playBeep(Context context) {
        try {
            final Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            final Ringtone r = RingtoneManager.getRingtone(context, uri);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
