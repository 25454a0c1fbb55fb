/*
 * Keeps the order id set by setAlipayId and passes it to UnionPayPlugin.startPay, so setAlipayId
 * must come before upmpPay. The plug-in's result string picks between the pay-success and pay-fail
 * codes.
 */
package com.zennolio.gamesdk.widget.view;

import android.app.Activity;

import com.unionpay.UnionPayPlugin;
import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.statistics.util.ToastUtils;

/**
 * Pays a placed order with the UnionPay plug-in and reports its answer through XXSDK.onResult.
 */
public class ControlAllPay {
    private final Activity activity;
    private String alipayId;

    public ControlAllPay(Activity activity) {
        this.activity = activity;
    }

    public void setAlipayId(String alipayId) {
        this.alipayId = alipayId;
    }

    public void upmpPay(Activity activity) {
        UnionPayPlugin.startPay(activity, alipayId, new UnionPayPlugin.PayResultListener() {
            @Override
            public void onPayResult(String result) {
                // Any result other than RESULT_SUCCESS, null included, counts as not paid.
                boolean paid = UnionPayPlugin.RESULT_SUCCESS.equals(result);
                String msg = paid ? "支付成功" : "未支付";
                // The toast uses the constructor's activity, not the one passed to upmpPay.
                ToastUtils.toastShow(ControlAllPay.this.activity, msg);
                XXSDK.getInstance().onResult(paid ? XXCode.CODE_PAY_SUCCESS : XXCode.CODE_PAY_FAIL, msg);
            }
        });
    }
}
