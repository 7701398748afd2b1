// Replacement for the FlycoTabLayout tab entry interface (the served build is AndroidX-only).
package com.flyco.tablayout.listener;

/**
 * One tab of a CommonTabLayout: its title and the icons it shows when selected and when not.
 */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
