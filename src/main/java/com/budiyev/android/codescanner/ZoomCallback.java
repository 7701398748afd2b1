package com.budiyev.android.codescanner;

import android.support.annotation.MainThread;

/**
 * Zoom callback
 *
 */
public interface ZoomCallback {
    /**
     * Called on the main thread once the camera is set up
     *
     * @param zoom Zoom the camera starts with, percent of its maximum zoom (0 - 100), or -1 when
     *             the camera can't zoom
     */
    @MainThread
    void onZoomReady(int zoom);
}
