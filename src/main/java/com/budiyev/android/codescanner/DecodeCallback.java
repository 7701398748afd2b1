package com.budiyev.android.codescanner;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.google.zxing.Result;

/**
 * Callback of decoding process
 *
 */
public interface DecodeCallback {
    /**
     * Called when scanner successfully decodes a code, on the decoding thread, not the main one
     *
     * @param result Decoding result
     */
    @WorkerThread
    void onDecoded(@NonNull Result result);
}
