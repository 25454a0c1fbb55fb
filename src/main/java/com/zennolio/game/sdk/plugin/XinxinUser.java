package com.zennolio.game.sdk.plugin;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.XxAPI;

/**
 * The user side of the platform that started the app by URL: its logout has no SDK server
 * session to end.
 */
public class XinxinUser {
    private static final XinxinUser instance = new XinxinUser();

    public static XinxinUser getInstance() {
        return instance;
    }

    public void logout() {
        XxAPI.getInstance().logout();
        XXSDK.getInstance().onResult(XXCode.CODE_LOGOUT_SUCCESS, "logout success");
    }
}
