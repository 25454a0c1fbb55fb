/*
 * Requests a WeChat H5 payment address from the pay endpoint and wraps it in an Intent for
 * XxWebReActivity, which is handed to payCallback rather than started. Each outcome is also
 * recorded through PointUtils after the matching payCallback call: a failure with its error
 * message, a success with the order ID.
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
import com.zennolio.logreport.PointUtils;

/**
 * 微信以H5下单
 */
public class WxWebDecorator extends PayPlun {

    public XXPayCallback payCallback;

    public WxWebDecorator(XXPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    @Override
    public void pay(final Activity activity, final XXPayParams payParams) {
        // Sends the same fields as the Alipay H5 request, but with op set to w_htm and no addDo
        // call. Price and user ID become strings by concatenation with an empty string, and
        // getUser() must return a user or the chain throws.
        XxHttpUtils.getInstance().postBASE_PAY_URL()
                .addParams("op", "w_htm")
                .addParams("gmi", XxBaseInfo.gAppId)
                .addParams("agi", CommonFunctionUtils.getAgentId(activity))
                .addParams("sti", CommonFunctionUtils.getSiteId(activity))
                .addParams("oiM", payParams.getPrice() + "")
                .addParams("uri", "" + XXSDK.getInstance().getUser().getUserID())
                .addParams("urN", XXSDK.getInstance().getUser().getUsername())
                .addParams("oi", payParams.getOrderID())
                .isShowprogressDia(true, activity)
                .build()
                .execute(new CallBackAdapter<WebPayUrlBean>(WebPayUrlBean.class) {

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        payCallback.payGetOrderInfoFailCallback(errorMsg);
                        // Logged after the failure callback, so an exception thrown from that
                        // callback skips this event.
                        PointUtils.getBurialPonit("start_wx_error",errorMsg);
                    }

                    @Override
                    public void onNext(WebPayUrlBean webPayUrlBean) {
                        Intent intent = new Intent(activity, XxWebReActivity.class);
                        intent.putExtra("bg", "wei");
                        intent.putExtra("pay_url", webPayUrlBean.getData());
                        payCallback.payWebGetDataCallback(intent);
                        // payParams is final so that this callback can read the order ID once the
                        // request completes.
                        PointUtils.getBurialPonit("start_wx_success",payParams.getOrderID());
                    }
                });
    }

}
