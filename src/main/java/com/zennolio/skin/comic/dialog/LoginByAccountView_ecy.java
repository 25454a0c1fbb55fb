/*
 * Builds the account login form from a layout resource found by name and fills it with the first
 * saved account. The register and phone links go to the IClickCallback, and any other click starts
 * a login.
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
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.XxUtils;

import java.util.List;

/**
 * Account login: name and password (filled in with the newest saved account), the login button,
 * and links to quick register and phone login.
 */
public class LoginByAccountView_ecy extends LinearLayout implements View.OnClickListener {

    private final IClickCallback mIClickCallback;
    private final EditText xinxin_et_account;
    private final EditText xinxin_et_password;

    public LoginByAccountView_ecy(Context context, IClickCallback clickCallback) {
        super(context);
        mIClickCallback = clickCallback;
        setOrientation(VERTICAL);
        // attachToRoot is true, so the layout's views go inside this LinearLayout and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(XxUtils.addRInfo("layout", "xinxin_view_login_account_ecy"), this, true);
        xinxin_et_account = (EditText) findViewById(XxUtils.addRInfo("id", "xinxin_et_account"));
        xinxin_et_password = (EditText) findViewById(XxUtils.addRInfo("id", "xinxin_et_password"));
        // The newest entry is used even without a password, e.g. a saved phone login, which leaves
        // the password box empty.
        List<LoginInfoUtils.LoginInfo> saved = LoginInfoUtils.getLoginInfoFormSDCard();
        if (saved != null && saved.size() > 0) {
            xinxin_et_account.setText(saved.get(0).uname);
            xinxin_et_password.setText(saved.get(0).pwd);
        }
        findViewById(XxUtils.addRInfo("id", "xinxin_btn_login")).setOnClickListener(this);
        findViewById(XxUtils.addRInfo("id", "xinxin_tv_to_register")).setOnClickListener(this);
        findViewById(XxUtils.addRInfo("id", "xinxin_tv_to_phone")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name on each click. Listeners are set only on three views, so the
        // final branch is reached only by the login button.
        if (v.getId() == XxUtils.addRInfo("id", "xinxin_tv_to_register")) {
            mIClickCallback.onClickRegister();
        } else if (v.getId() == XxUtils.addRInfo("id", "xinxin_tv_to_phone")) {
            mIClickCallback.onClickPhoneLogin();
        } else {
            // The name is trimmed but the password is kept as typed, so spaces in a password
            // count.
            String uname = xinxin_et_account.getText().toString().trim();
            String pwd = xinxin_et_password.getText().toString();
            if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(pwd)) {
                ToastUtils.toastShow(getContext(), "请输入账号和密码");
                return;
            }
            // Hands the login to XxAPI with the "login" action; the account is not saved to the
            // file here.
            XxAPI.getInstance().requestLogin(getContext(), "login", uname, pwd, null);
        }
    }
}
