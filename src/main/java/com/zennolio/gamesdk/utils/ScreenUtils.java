/*
 * Reports whether the screen is portrait or landscape, read from the context's resource
 * configuration.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;

public class ScreenUtils {
    /**
     * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
     */
    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
