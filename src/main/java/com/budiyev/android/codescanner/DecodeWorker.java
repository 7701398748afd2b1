/*
 * Decodes images from UriImageDecoder objects on a single daemon thread. decode stores the decoder
 * as the pending task and wakes the thread under a shared lock. The thread takes the task, runs it
 * outside the lock, passes any result to the callback and then sets the state back to IDLE. Only
 * one task is held, so a decode call made while an earlier task is still waiting replaces that
 * task.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.List;

/**
 * Decodes pictures one at a time on its own thread. {@link #getState()} is {@link State#DECODING}
 * from {@link #decode} until the picture is done, so callers can drop what comes meanwhile.
 */
final class DecodeWorker {
    private final Object lock = new Object();
    private final DecodeCallback callback;
    private final Context context;
    private final WorkerThread thread;
    /**
     * Volatile because decode and the worker thread both write it while getState may be read from
     * other threads.
     */
    private volatile State state;
    /**
     * Guarded by lock; null when nothing is waiting.
     */
    private UriImageDecoder task;

    public DecodeWorker(@NonNull List<BarcodeFormat> formats, @NonNull DecodeCallback callback,
                        @NonNull Context context) {
        // UriImageDecoder's reader tries every format, so the list needs no further use here.
        this.callback = callback;
        this.context = context;
        // The thread is created but not started; nothing is decoded until start runs.
        thread = new WorkerThread();
        state = State.IDLE;
    }

    public void start() {
        thread.start();
    }

    /**
     * Hands a picture to the worker thread; it is decoded there and a found code goes to the
     * callback, on that thread.
     */
    public void decode(@NonNull UriImageDecoder decoder) {
        synchronized (lock) {
            task = decoder;
            state = State.DECODING;
            lock.notifyAll();
        }
    }

    @NonNull
    public State getState() {
        return state;
    }

    public enum State {
        IDLE,
        DECODING
    }

    private final class WorkerThread extends Thread {
        public WorkerThread() {
            super("cs-image-decoder");
            // As a daemon it doesn't keep the process alive, and its loop ends only when it is
            // interrupted while waiting.
            setDaemon(true);
        }

        @Override
        public void run() {
            for (; ; ) {
                UriImageDecoder decoder;
                synchronized (lock) {
                    while (task == null) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    decoder = task;
                    task = null;
                }
                Result result = decoder.decode(context);
                if (result != null) {
                    callback.onDecoded(result);
                }
                // Reset only after the callback returns, so getState reports DECODING for as long
                // as a result is being handled.
                state = DecodeWorker.State.IDLE;
            }
        }
    }
}
