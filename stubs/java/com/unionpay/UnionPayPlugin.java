package com.unionpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Stand-in: replaces the UnionPay payment plug-in. It shows the order and always answers unpaid
 * (RESULT_CANCEL) when closed, so ControlAllPay reports CODE_PAY_FAIL. Nothing here can pay.
 */
public class UnionPayPlugin {
    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_CANCEL = "cancel";

    public interface PayResultListener {
        void onPayResult(String result);
    }

    public static void startPay(Activity activity, String orderId, final PayResultListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("银联支付")
                .setMessage("订单号：" + orderId + "\n（替身插件，不能支付）")
                .setNegativeButton("关闭", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.onPayResult(RESULT_CANCEL);
                    }
                })
                .show();
    }
}
