/*
 * Each alarm broadcast stores the application context in SyncUtils and starts one sync thread.
 * cancelAlarm looks up the broadcast for a request code and stops it.
 */
package com.rensatra.android.sara.SyncAdapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the repeating sync alarms; each alarm triggers a sync. Logout cancels both request
 * codes.
 */
public class AlarmReceiver extends BroadcastReceiver {

    public static final int REQUESTCODE_LOCAL = 101;
    public static final int REQUESTCODE_SYNC_ = 102;

    public AlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Comes first so that TriggerRefresh runs with this receiver's application context.
        SyncUtils.CreateSyncAccount(context);
        SyncUtils.TriggerRefresh();
    }

    public void cancelAlarm(Context context, int requestCode) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        // FLAG_NO_CREATE returns null when no matching broadcast exists, in which case there is
        // nothing to cancel.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            // Also cancels the PendingIntent itself, so a later lookup finds none.
            pendingIntent.cancel();
        }
    }
}
