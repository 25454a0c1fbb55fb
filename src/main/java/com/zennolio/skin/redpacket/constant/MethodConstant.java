package com.zennolio.skin.redpacket.constant;

import android.text.TextUtils;

import com.zennolio.gamesdk.net.status.XxBaseInfo;

/**
 * Switches of the redpacket skin.
 */
public class MethodConstant {

    /**
     * True when the app was started by a URL: the float button then opens that page.
     */
    public static boolean MORI_SDK_URL() {
        return XxBaseInfo.SDK_ENTER_BY_URL && !TextUtils.isEmpty(XxBaseInfo.MIXED_SDK_URL);
    }
}
