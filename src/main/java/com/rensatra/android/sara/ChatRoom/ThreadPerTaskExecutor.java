/*
 * Runs every submitted task on a brand-new thread, with no pooling or queue.
 */
package com.rensatra.android.sara.ChatRoom;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

class ThreadPerTaskExecutor implements Executor {
    @Override
    public void execute(@NonNull Runnable command) {
        new Thread(command).start();
    }
}
