/*
 * Requests an Alipay H5 payment address from the pay endpoint and wraps it in an Intent for
 * XxWebReActivity. The Intent goes to payCallback instead of being started here, so the caller
 * decides how to open the page. Request failures go to payGetOrderInfoFailCallback with the server
 * message.
 */
package com.zennolio.gamesdk.third;

import android.app.Activity;
import android.content.Intent;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.activity.XxWebReActivity;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.WebPayUrlBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

/**
 * 阿里H5下单
 */
public class AliWebPayDecorator extends PayPlun {

    public XXPayCallback payCallback;

    public AliWebPayDecorator(XXPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    @Override
    public void pay(final Activity activity, final XXPayParams payParams) {
        // The operation name is sent twice, through addDo and as the op parameter. Price and user
        // ID become strings by appending an empty string. getUser() must return a user here, or
        // this chain throws before any request is sent.
        XxHttpUtils.getInstance().postBASE_PAY_URL()
                .addDo("w_ym")
                .addParams("op", "w_ym")
                .addParams("gmi", XxBaseInfo.gAppId)
                .addParams("agi", CommonFunctionUtils.getAgentId(activity))
                .addParams("sti", CommonFunctionUtils.getSiteId(activity))
                .addParams("oiM", payParams.getPrice() + "")
                .addParams("uri", XXSDK.getInstance().getUser().getUserID() + "")
                .addParams("urN", XXSDK.getInstance().getUser().getUsername())
                .addParams("oi", payParams.getOrderID())
                .isShowprogressDia(true, activity)
                .build().execute(new CallBackAdapter<WebPayUrlBean>(WebPayUrlBean.class) {
            @Override
            public void onError(int code, String msg) {
                payCallback.payGetOrderInfoFailCallback(msg);
            }

            @Override
            public void onNext(WebPayUrlBean webPayUrlBean) {
                Intent intent = new Intent(activity, XxWebReActivity.class);
                // The bg extra is alipay here and wei in the WeChat flow. pay_url carries the
                // address from the response data.
                intent.putExtra("bg", "alipay");
                intent.putExtra("pay_url", webPayUrlBean.getData());
                payCallback.payWebGetDataCallback(intent);
            }
        });
    }
}
