/*
 * Reads values from the app's manifest meta-data, with a fresh lookup on each call, and treats any
 * failure as a missing key.
 */
package com.zennolio.game.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's meta-data from the manifest.
 */
public class XXHttpUtils {

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean getBooleanFromMateData(Context context, String key) {
        Bundle bundle = metaData(context);
        // A key that is absent or holds a non-boolean value reads as false.
        return bundle != null && bundle.getBoolean(key, false);
    }

    /**
     * A numeric value comes back as its digits; a missing key as "".
     */
    public static String getStringFromMateData(Context context, String key) {
        Bundle bundle = metaData(context);
        // get accepts any value type, whereas getString would give null for an integer entry.
        Object value = bundle == null ? null : bundle.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
