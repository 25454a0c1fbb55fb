package com.zennolio.game.sdk.connect;

import com.zennolio.gamesdk.net.status.XxBaseInfo;

/**
 * Which login the SDK runs: its own (xinxin) or that of the platform that started the app by URL.
 */
public class XxConnectSDK {
    private static final XxConnectSDK instance = new XxConnectSDK();

    /**
     * "1" opens the login screen on account login; never null.
     */
    public String mLoginPlatformFlag = "0";

    public static XxConnectSDK getInstance() {
        return instance;
    }

    public boolean isXinxin() {
        return !XxBaseInfo.SDK_ENTER_BY_URL;
    }
}
