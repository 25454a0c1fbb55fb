/*
 * Offers three payment buttons from XXPayParams that newInstance stores in the arguments. Each
 * button binds one PayPlun decorator, and all three share one XXPayCallback. A tap closes the
 * dialog, then passes the host activity and the params to that decorator's pay.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.gamesdk.third.AliWebPayDecorator;
import com.zennolio.gamesdk.third.PayPlun;
import com.zennolio.gamesdk.third.UpmpPayDecorator;
import com.zennolio.gamesdk.third.WxWebDecorator;
import com.zennolio.gamesdk.third.XXPayCallback;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 选择支付方式：支付宝、微信（网页）或银联，选中的一种下单。
 */
public class PayWayDialog extends BaseDialogFragment {

    /**
     * Creating the dialog here keeps the params in the arguments across recreation; initView
     * expects "pay_params" to be present.
     */
    public static PayWayDialog newInstance(XXPayParams payParams) {
        PayWayDialog dialog = new PayWayDialog();
        Bundle args = new Bundle();
        args.putSerializable("pay_params", payParams);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public String getLayoutId() {
        return "xinxin_pay_way";
    }

    @Override
    public void initView(View view) {
        XXPayParams payParams = (XXPayParams) getArguments().getSerializable("pay_params");
        ((TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_pay_money"))).setText("支付金额：" + payParams.getPrice() + "元");
        // All three ways report through this one callback, built on the host activity.
        XXPayCallback callback = new XXPayCallback(getActivity());
        setWay(view, "xinxin_btn_pay_alipay", new AliWebPayDecorator(callback), payParams);
        setWay(view, "xinxin_btn_pay_wechat", new WxWebDecorator(callback), payParams);
        setWay(view, "xinxin_btn_pay_unionpay", new UpmpPayDecorator(callback), payParams);
    }

    private void setWay(View view, String id, final PayPlun way, final XXPayParams payParams) {
        view.findViewById(XxUtils.addRInfo("id", id)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is read first, then the dialog closes, and then pay runs with that
                // activity.
                Activity activity = getActivity();
                dismiss();
                way.pay(activity, payParams);
            }
        });
    }
}
