package com.ralveren.basic.callback;

/**
 * Config type that SdkCore holds and hands out through getConfig.
 */
public interface Config {
}
