/*
 * Detects a OnePlus device by the build's manufacturer, ignoring case.
 */
package com.zennolio.gamesdk.utils;

import android.os.Build;

public class Rom {
    public static boolean isOnePlus() {
        return "OnePlus".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
