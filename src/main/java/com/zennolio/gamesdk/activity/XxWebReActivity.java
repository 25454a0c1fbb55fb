package com.zennolio.gamesdk.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * The web pay page of the "pay_url" extra; "bg" ("alipay" or "wei") names the way in the title.
 * The page gives the SDK no pay result (a payment reaches the game through its server), so closing
 * it reports CODE_PAY_FAIL "未支付".
 */
public class XxWebReActivity extends XxCommonWebActivity {

    @Override
    protected WebView createPage() {
        setContentView(XxUtils.addRInfo("layout", "xinxin_web_pay"));
        String bg = getIntent().getStringExtra("bg");
        ((TextView) findViewById(XxUtils.addRInfo("id", "xinxin_tv_title")))
                .setText("alipay".equals(bg) ? "支付宝支付" : "wei".equals(bg) ? "微信支付" : "支付");
        findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return (WebView) findViewById(XxUtils.addRInfo("id", "xinxin_wv_pay"));
    }

    @Override
    protected String getPageUrl() {
        return getIntent().getStringExtra("pay_url");
    }

    @Override
    public void finish() {
        XXSDK.getInstance().onResult(XXCode.CODE_PAY_FAIL, "未支付");
        super.finish();
    }
}
