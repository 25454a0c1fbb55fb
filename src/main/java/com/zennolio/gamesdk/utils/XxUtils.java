package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.zennolio.gamesdk.net.status.XxBaseInfo;

/**
 * Resource and screen helpers of the SDK. Resources are looked up by name in the app's package,
 * through the context that the SDK's init keeps in XxBaseInfo.gContext.
 */
public class XxUtils {

    public static int addRInfo(String type, String name) {
        Context context = XxBaseInfo.gContext;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A screen whose long side is at least 1.97 times its short side (18.5:9 and longer).
     */
    public static boolean isAllScreenDevice(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float longSide = Math.max(dm.widthPixels, dm.heightPixels);
        float shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        return shortSide > 0 && longSide / shortSide >= 1.97f;
    }
}
