package com.zenlatia.can.utils;

/**
 * Posted on EventBus after a setting changes. It carries nothing: StayService reads the settings
 * again when it arrives.
 */
public class SettingsChangedEvent {
}
