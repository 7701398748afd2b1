package com.ralveren.basic.callback;

/**
 * Callback type that SdkCore holds and hands out through getCallback.
 */
public interface Callback {
}
