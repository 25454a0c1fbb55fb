/*
 * Builds the phone login form inside a vertical LinearLayout and sends all three clickable views
 * to one onClick. The constructor inflates the layout and finds every view by resource name
 * through XxUtils.addRInfo, so those names must exist in the layout. The account link hands
 * control back through the IClickCallback. Both buttons first need a non-empty trimmed phone. The
 * send button then posts a send_code request, while the login button also needs a code and passes
 * both values to XxAPI.requestLogin with the phone_login type.
 */
package com.zennolio.skin.comic.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.login.inter.IClickCallback;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * Phone login: the phone number, the texted code and its send button, the login button, and a
 * link back to account login.
 */
public class LoginByPhoneNunView_ecy extends LinearLayout implements View.OnClickListener {

    private final IClickCallback mIClickCallback;
    private final EditText xinxin_et_phone;
    private final EditText xinxin_et_code;

    public LoginByPhoneNunView_ecy(Context context, IClickCallback clickCallback) {
        super(context);
        mIClickCallback = clickCallback;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(XxUtils.addRInfo("layout", "xinxin_view_login_phone_ecy"), this, true);
        xinxin_et_phone = (EditText) findViewById(XxUtils.addRInfo("id", "xinxin_et_phone"));
        xinxin_et_code = (EditText) findViewById(XxUtils.addRInfo("id", "xinxin_et_code"));
        findViewById(XxUtils.addRInfo("id", "xinxin_btn_send_code")).setOnClickListener(this);
        findViewById(XxUtils.addRInfo("id", "xinxin_btn_phone_login")).setOnClickListener(this);
        findViewById(XxUtils.addRInfo("id", "xinxin_tv_to_account")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The account link is checked first and returns early, so it works even while the phone
        // field is empty.
        if (v.getId() == XxUtils.addRInfo("id", "xinxin_tv_to_account")) {
            mIClickCallback.onClickAcountLogin();
            return;
        }
        String phone = xinxin_et_phone.getText().toString().trim();
        // Branch order matters: an empty phone stops both buttons with a toast before the button
        // is identified, so the code field is only checked on the login click.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toastShow(getContext(), "请输入手机号");
        } else if (v.getId() == XxUtils.addRInfo("id", "xinxin_btn_send_code")) {
            sendCode(phone);
        } else if (TextUtils.isEmpty(xinxin_et_code.getText().toString().trim())) {
            ToastUtils.toastShow(getContext(), "请输入验证码");
        } else {
            XxAPI.getInstance().requestLogin(getContext(), "phone_login", phone, xinxin_et_code.getText().toString().trim(), null);
        }
    }

    private void sendCode(String phone) {
        // Posts the phone under the send_code action and only toasts the outcome: the server's
        // message on error, a fixed sent notice on success. Nothing is stored or retried.
        XxHttpUtils.getInstance().postBASE_URL().addDo("send_code").addParams("phone", phone).build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        ToastUtils.toastShow(getContext(), msg);
                    }

                    @Override
                    protected void onNext(BaseData baseData) {
                        ToastUtils.toastShow(getContext(), "验证码已发送");
                    }
                });
    }
}
