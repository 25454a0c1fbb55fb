package com.zennolio.gamesdk.third;

import android.app.Activity;
import android.content.Intent;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.statistics.util.ToastUtils;

/**
 * What a pay way's order answer leads to: a refused order ends the pay, a pay page is opened.
 */
public class XXPayCallback {
    private final Activity activity;

    public XXPayCallback(Activity activity) {
        this.activity = activity;
    }

    public void payGetOrderInfoFailCallback(String msg) {
        ToastUtils.toastShow(activity, msg);
        XXSDK.getInstance().onResult(XXCode.CODE_PAY_FAIL, msg);
    }

    public void payWebGetDataCallback(Intent intent) {
        activity.startActivity(intent);
    }
}
