package com.budiyev.android.codescanner;

/**
 * Scanner error callback
 *
 */
public interface ErrorCallback {
    /**
     * No-op error callback
     *
     */
    ErrorCallback NO_OP = new CameraUtils.NoOpErrorCallback();

    /**
     * Called on scanner error
     *
     * @param error Error
     */
    void onError(Exception error);
}
