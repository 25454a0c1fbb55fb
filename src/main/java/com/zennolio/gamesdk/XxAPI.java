package com.zennolio.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.dialog.PayWayDialog;
import com.zennolio.gamesdk.dialog.SwiAccountLoadingDialog;
import com.zennolio.gamesdk.dialog.callback.SwiAccountCallBack;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.floatView.FloatView;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.DataUtil;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.versionupdate.versionupdates.VersionUpdateManager;
import com.zennolio.skin.comic.dialog.LoginDialog_ecy;

/**
 * The SDK's entry: init, login and logout, and the hooks of the launcher and of the game's
 * activity.
 */
public class XxAPI {
    private static final XxAPI instance = new XxAPI();
    private Activity mActivity;
    private LoginDialog_ecy mLoginDialog;

    public static XxAPI getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void onLauncherCreate(Activity launchActivity) {
        readEnterUrl(launchActivity.getIntent());
    }

    public void onLauncherNewIntent(Intent intent) {
        readEnterUrl(intent);
    }

    /**
     * An app started by a URL keeps it: the float button then opens that page (MORI_SDK_URL).
     */
    private void readEnterUrl(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data != null) {
            XxBaseInfo.SDK_ENTER_BY_URL = true;
            XxBaseInfo.MIXED_SDK_URL = data.toString();
        }
    }

    public void init(Activity activity) {
        mActivity = activity;
        XxBaseInfo.gContext = activity.getApplicationContext();
        DataUtil.getInstance().loadLoginConfig();
        VersionUpdateManager.getDefault().checkVersion(activity);
    }

    /**
     * With a saved account and isautologin the loading screen logs in as that account when its
     * countdown ends (a failure or the switch button show the login screen); else the login screen.
     */
    public void login(final Activity activity) {
        mActivity = activity;
        final LoginInfoUtils.LoginInfo saved = LoginInfoUtils.getAutoLoginInfo();
        if (saved == null || !SPUtils.getBoolean(activity, "isautologin", false)) {
            showLoginDialog(activity);
            return;
        }
        SwiAccountLoadingDialog dialog = new SwiAccountLoadingDialog();
        dialog.setSwiAccountCallBack(new SwiAccountCallBack() {
            @Override
            public void swiAccount() {
                showLoginDialog(activity);
            }

            @Override
            public void timeOutLogin() {
                requestLogin(activity, "login", saved.uname, saved.pwd, new Runnable() {
                    @Override
                    public void run() {
                        showLoginDialog(activity);
                    }
                });
            }
        }, saved.uname);
        dialog.show(activity.getFragmentManager(), "SwiAccountLoadingDialog");
    }

    private void showLoginDialog(Activity activity) {
        dismissLoginDialog();
        mLoginDialog = new LoginDialog_ecy();
        mLoginDialog.show(activity.getFragmentManager(), "LoginDialog_ecy");
    }

    private void dismissLoginDialog() {
        if (mLoginDialog != null && mLoginDialog.isAdded()) {
            mLoginDialog.dismiss();
        }
        mLoginDialog = null;
    }

    /**
     * One login on the SDK server: action "login" or "reg" (uname, pwd) or "phone_login" (phone,
     * code). Success saves the account (a phone one without its code) and logs in; failure shows
     * the server's message and then runs onFail, when given.
     */
    public void requestLogin(final Context context, String action, final String name, final String secret, final Runnable onFail) {
        final boolean phone = "phone_login".equals(action);
        XxHttpUtils.getInstance().postBASE_URL().addDo(action)
                .addParams(phone ? "phone" : "uname", name).addParams(phone ? "code" : "pwd", secret)
                .isShowprogressDia(true, context instanceof Activity ? (Activity) context : null)
                .build().execute(new Callback<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        ToastUtils.toastShow(context, msg);
                        if (onFail != null) {
                            onFail.run();
                        }
                    }

                    @Override
                    protected void onNext(LoginReturn loginReturn) {
                        LoginInfoUtils.saveLoginInfoToSDCard(name, phone ? "" : secret);
                        onLoginSuccess(loginReturn);
                    }
                });
    }

    /**
     * A login of any kind ends here: the session is kept, the next start logs in by itself, the
     * login screen closes and the game is told.
     */
    public void onLoginSuccess(LoginReturn loginReturn) {
        dismissLoginDialog();
        XxBaseInfo.gSessionObj = loginReturn;
        XXSDK.getInstance().setUser(loginReturn);
        SPUtils.put(XxBaseInfo.gContext, "isautologin", true);
        XXSDK.getInstance().onResult(XXCode.CODE_LOGIN_SUCCESS, "login success");
        FloatView.getInstance().show(mActivity);
    }

    /**
     * Ends the session here; the next login asks again instead of logging in by itself.
     */
    public void logout() {
        if (XxBaseInfo.gContext != null) {
            SPUtils.put(XxBaseInfo.gContext, "isautologin", false);
        }
        XxBaseInfo.gSessionObj = null;
        XXSDK.getInstance().setUser(null);
        FloatView.getInstance().destroy();
    }

    /**
     * Offers the ways to pay; the chosen one places the order, and the result comes back through
     * XXSDK.onResult.
     */
    public void pay(Activity activity, XXPayParams payParams) {
        PayWayDialog.newInstance(payParams).show(activity.getFragmentManager(), "PayWayDialog");
    }

    public void onStart() {
        LogUtil.i("onStart");
    }

    public void onStop() {
        LogUtil.i("onStop");
    }

    public void onRestart() {
        LogUtil.i("onRestart");
    }

    public void onResume() {
        LogUtil.i("onResume");
        if (XxBaseInfo.gSessionObj != null) {
            FloatView.getInstance().show(mActivity);
        }
    }

    public void onPause() {
        LogUtil.i("onPause");
        FloatView.getInstance().hide();
    }

    public void onDestroy() {
        LogUtil.i("onDestroy");
        FloatView.getInstance().destroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i("onConfigurationChanged " + newConfig.orientation);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.i("onWindowFocusChanged " + hasFocus);
    }

    public void onNewIntent(Intent intent) {
        readEnterUrl(intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("onRequestPermissionsResult " + requestCode);
    }

    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i("onSaveInstanceState");
    }
}
