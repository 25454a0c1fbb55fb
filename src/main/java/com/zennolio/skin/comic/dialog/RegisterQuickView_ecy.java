/*
 * Builds the quick register form in a vertical LinearLayout and finds its views by resource name
 * through XxUtils.addRInfo. The account link hands control to the IClickCallback. The register
 * button sends the name and password in one requestLogin call with the reg type.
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
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * Quick register: a new account's name and password, the register button (which also logs the
 * account in), and a link to account login.
 */
public class RegisterQuickView_ecy extends LinearLayout implements View.OnClickListener {

    private final IClickCallback mIClickCallback;
    private final EditText xinxin_et_account;
    private final EditText xinxin_et_password;

    public RegisterQuickView_ecy(Context context, IClickCallback clickCallback) {
        super(context);
        mIClickCallback = clickCallback;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(XxUtils.addRInfo("layout", "xinxin_view_register_quick_ecy"), this, true);
        xinxin_et_account = (EditText) findViewById(XxUtils.addRInfo("id", "xinxin_et_account"));
        xinxin_et_password = (EditText) findViewById(XxUtils.addRInfo("id", "xinxin_et_password"));
        findViewById(XxUtils.addRInfo("id", "xinxin_btn_register")).setOnClickListener(this);
        findViewById(XxUtils.addRInfo("id", "xinxin_tv_to_account")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == XxUtils.addRInfo("id", "xinxin_tv_to_account")) {
            mIClickCallback.onClickAcountLogin();
            return;
        }
        // The name is trimmed but the password is taken as typed, so spaces count as part of it; a
        // password of only spaces passes the empty check.
        String uname = xinxin_et_account.getText().toString().trim();
        String pwd = xinxin_et_password.getText().toString();
        if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(pwd)) {
            ToastUtils.toastShow(getContext(), "请输入账号和密码");
            return;
        }
        XxAPI.getInstance().requestLogin(getContext(), "reg", uname, pwd, null);
    }
}
