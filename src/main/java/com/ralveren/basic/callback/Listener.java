/*
 * PService reads this from SdkCore at each step of its life; while none is set, the service runs
 * without telling anyone.
 */
package com.ralveren.basic.callback;

import android.content.Intent;

/**
 * Follows the life of the SDK's service (PService): onStart when it is created, onIntent for
 * every start request, onStop when it is destroyed. All three run on the main thread.
 */
public interface Listener {
    void onIntent(Intent intent);

    void onStart();

    void onStop();
}
