package com.zennolio.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.floatView.FloatView;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.DataUtil;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.SPUtils;

/**
 * The SDK's entry: init, login and logout, and the hooks of the launcher and of the game's
 * activity.
 */
public class XxAPI {
    private static final XxAPI instance = new XxAPI();
    private Activity mActivity;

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
    }

    public void login(Activity activity) {
        mActivity = activity;
    }

    /**
     * A login of any kind ends here: the session is kept, the next start logs in by itself, and
     * the game is told.
     */
    public void onLoginSuccess(LoginReturn loginReturn) {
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
