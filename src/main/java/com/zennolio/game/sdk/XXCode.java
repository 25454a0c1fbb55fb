package com.zennolio.game.sdk;

/**
 * Result codes the SDK reports through XXSDK.onResult, and its meta-data keys.
 */
public class XXCode {
    public static final int CODE_LOGIN_SUCCESS = 4;
    public static final int CODE_LOGIN_FAIL = 5;
    public static final int CODE_LOGOUT_SUCCESS = 8;
    public static final int CODE_PAY_SUCCESS = 10;
    public static final int CODE_PAY_FAIL = 11;

    public static final String XINXIN_IS_YYB_GUIDE = "XINXIN_IS_YYB_GUIDE";
}
