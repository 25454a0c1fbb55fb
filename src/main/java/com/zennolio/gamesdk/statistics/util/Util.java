package com.zennolio.gamesdk.statistics.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class Util {
    /**
     * The device id sent with SDK requests: ANDROID_ID, or the model where the system has none.
     */
    public static String getDeviceParams(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? Build.MODEL : id;
    }
}
