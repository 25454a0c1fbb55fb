package com.lormeno.game.sdk.xx;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lormeno.game.MainActivity;
import com.lormeno.game.sdk.SdkAction;
import com.lormeno.game.sdk.SdkFactory;
import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.dialog.ContactCustomerServicesDialog;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.logreport.DataReportUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The xx channel's SdkAction: hands the game's calls to the SDK (XxAPI) and the SDK's results
 * back to the game.
 */
public class SdkXx implements SdkAction {
    private final SdkFactory sdkFactory;
    private final Activity activity;
    private String productPrefix;
    private JSONObject productIdMap;
    private JSONObject extra;

    public SdkXx(SdkFactory sdkFactory, Activity activity, Bundle savedInstanceState) {
        this.sdkFactory = sdkFactory;
        this.activity = activity;
        XXSDK.getInstance().setSDKListener(new XXSDK.SDKListener() {
            @Override
            public void onResult(int code, String msg) {
                onSdkResult(code, msg);
            }
        });
    }

    private void onSdkResult(int code, String msg) {
        LogUtil.i("sdk result " + code + " " + msg);
        if (code == XXCode.CODE_LOGIN_SUCCESS) {
            HashMap<String, String> dict = new HashMap<>();
            dict.put("uid", XXSDK.getInstance().getUser().getUserID());
            dict.put("token", XXSDK.getInstance().getUser().getToken());
            sdkFactory.startGame(dict);
        } else if (code == XXCode.CODE_LOGOUT_SUCCESS && activity instanceof MainActivity) {
            ((MainActivity) activity).backToLaunch();
        }
    }

    @Override
    public void initAndLogin() {
        XxAPI.getInstance().init(activity);
        login();
    }

    @Override
    public void login() {
        XxAPI.getInstance().login(activity);
    }

    @Override
    public void logout() {
        XxAPI.getInstance().logout();
    }

    @Override
    public void pay(String productId) {
        LogUtil.i("pay " + productId);
    }

    @Override
    public void contact() {
        new ContactCustomerServicesDialog().show(activity.getFragmentManager(), "xxContactCustomerServicesDialog");
    }

    @Override
    public void giveLike(String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public boolean showQuitView() {
        return false;
    }

    @Override
    public void setProductIdSetting(String prefix, JSONObject productIdMap) {
        this.productPrefix = prefix;
        this.productIdMap = productIdMap;
    }

    /**
     * The settings' extra carries the game's SDK id and key.
     */
    @Override
    public void setExtra(JSONObject extra) {
        this.extra = extra;
        if (extra != null) {
            XxBaseInfo.gAppId = extra.optString("appId", XxBaseInfo.gAppId);
            XxBaseInfo.gAppKey = extra.optString("appKey", XxBaseInfo.gAppKey);
        }
    }

    /**
     * msgInfo is {"dataType":N}; N is reported as the event point.
     */
    @Override
    public void report2Sdk(String msgInfo) {
        try {
            DataReportUtils.getDefault().onIntervalReport(String.valueOf(new JSONObject(msgInfo).get("dataType")));
        } catch (Exception e) {
            LogUtil.e("report2Sdk " + msgInfo + ": " + e.getMessage());
        }
    }
}
