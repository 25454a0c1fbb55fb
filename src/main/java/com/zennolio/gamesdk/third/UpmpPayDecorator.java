/*
 * Creates a UnionPay order on the pay endpoint and, once the server returns an order ID, starts
 * the app payment through ControlAllPay. Failures go to payGetOrderInfoFailCallback with the
 * server message; a successful order is not reported through payCallback here.
 */
package com.zennolio.gamesdk.third;

import android.app.Activity;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.AlipayOrderResult;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.gamesdk.widget.view.ControlAllPay;

/**
 * 银联 app 支付
 */
public class UpmpPayDecorator extends PayPlun {

    public XXPayCallback payCallback;

    public UpmpPayDecorator(XXPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    @Override
    public void pay(final Activity activity, XXPayParams payParams) {
        // Unlike the web flows, this sends the server ID, the amount as paymoney and the order ID
        // as ext, with no app, agent or site IDs.
        XxHttpUtils.getInstance().postBASE_PAY_URL()
                .addDo("unionpay")
                .addParams("serverid", payParams.getServerId())
                .addParams("paymoney", payParams.getPrice() + "")
                .addParams("username", XXSDK.getInstance().getUser().getUsername())
                .addParams("ext", payParams.getOrderID())
                .isShowprogressDia(true, activity)
                .build().execute(new CallBackAdapter<AlipayOrderResult>(AlipayOrderResult.class) {
            @Override
            public void onError(int code, String msg) {
                payCallback.payGetOrderInfoFailCallback(msg);
            }

            @Override
            public void onNext(AlipayOrderResult alipayOrderResult) {
                // Closes the loading dialog before the payment flow starts. setAlipayId is called
                // before upmpPay so that the new order ID is set when payment begins.
                XxLoadingDialog.cancelDialogForLoading();
                ControlAllPay controlAllPay = new ControlAllPay(activity);
                controlAllPay.setAlipayId(alipayOrderResult.getOrderid());
                controlAllPay.upmpPay(activity);
            }
        });
    }
}
