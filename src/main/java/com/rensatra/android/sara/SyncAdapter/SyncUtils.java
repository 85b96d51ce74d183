package com.rensatra.android.sara.SyncAdapter;

import android.content.Context;

import com.rensatra.android.sara.ChatRoom.ChatSyncUtils;
import com.rensatra.android.sara.MyApplication;

/**
 * Starts the background sync of the chat lists and messages. ChatSyncUtils broadcasts "chatRece"
 * when a sync ends.
 */
public class SyncUtils {

    private static Context context;

    /**
     * Keeps the application context that later syncs run with.
     */
    public static void CreateSyncAccount(Context c) {
        context = c.getApplicationContext();
    }

    /**
     * Runs one sync off the main thread.
     */
    public static void TriggerRefresh() {
        final Context c = context != null ? context : MyApplication.getInstance();
        new Thread(new Runnable() {
            @Override
            public void run() {
                new ChatSyncUtils(c).startSyncProcess();
            }
        }).start();
    }
}
