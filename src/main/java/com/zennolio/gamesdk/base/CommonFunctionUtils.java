package com.zennolio.gamesdk.base;

import android.content.Context;

import com.zennolio.game.sdk.utils.XXHttpUtils;

/**
 * The channel's agent and site ids, from the manifest's meta-data.
 */
public class CommonFunctionUtils {
    public static String getAgentId(Context context) {
        return XXHttpUtils.getStringFromMateData(context, "XINXIN_AGENT_ID");
    }

    public static String getSiteId(Context context) {
        return XXHttpUtils.getStringFromMateData(context, "XINXIN_SITE_ID");
    }
}
