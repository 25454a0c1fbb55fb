/*
 * Every call opens the same private preferences file by name. put picks the entry type from the
 * value, and the getters return the given default when the key is absent.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved settings, one preferences file; the value's type picks how it is stored.
 */
public class SPUtils {
    private static final String FILE_NAME = "xinxin_sdk";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Any other type is saved as its string, e.g. Long 5L as "5". A null value removes the
            // key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply makes the value visible in memory at once but does not wait for the disk write.
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }
}
