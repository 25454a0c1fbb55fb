/*
 * Adapts the game's SdkAction calls to the SDK: login, logout, pay, contact, the rating link and
 * the quit dialog go to XxAPI or its dialogs, and the settings supply the product table and the
 * SDK's app id and key. Results come back through the listener set in the constructor. A login
 * success hands the user's uid and token to SdkFactory.startGame, and a logout while on the game
 * screen sends the player back to the launcher. Pay and contact move to the UI thread because
 * their callers may run on other threads.
 */
package com.lormeno.game.sdk.xx;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lormeno.game.MainActivity;
import com.lormeno.game.sdk.SdkAction;
import com.lormeno.game.sdk.SdkFactory;
import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.dialog.XxExitDialog;
import com.zennolio.gamesdk.fragmentdialog.ExitDiglogFragment;
import com.zennolio.gamesdk.dialog.ContactCustomerServicesDialog;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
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
    /**
     * Null until setProductIdSetting runs; with no prefix the product id is looked up exactly as
     * given.
     */
    private String productPrefix;
    private JSONObject productIdMap;
    /**
     * Settings' extra; pay reads serverId from it and sends an empty server id while it is null.
     */
    private JSONObject extra;

    public SdkXx(SdkFactory sdkFactory, Activity activity, Bundle savedInstanceState) {
        this.sdkFactory = sdkFactory;
        this.activity = activity;
        // XXSDK keeps a single listener, so building another SdkXx replaces this one's result
        // handling.
        XXSDK.getInstance().setSDKListener(new XXSDK.SDKListener() {
            @Override
            public void onResult(int code, String msg) {
                onSdkResult(code, msg);
            }
        });
    }

    private void onSdkResult(int code, String msg) {
        LogUtil.i("sdk result " + code + " " + msg);
        // Only login success and logout are acted on; pay and login failures are logged and
        // nothing more.
        if (code == XXCode.CODE_LOGIN_SUCCESS) {
            HashMap<String, String> dict = new HashMap<>();
            // XxAPI.onLoginSuccess sets the user before it reports this code, so getUser returns
            // that user here.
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
        // init must run first: it stores the activity and the application context that login and
        // onLoginSuccess later use.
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

    /**
     * The WebView bridge calls from its own thread; the pay screens run on the UI thread.
     */
    @Override
    public void pay(final String productId) {
        LogUtil.i("pay " + productId);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payOnUiThread(productId);
            }
        });
    }

    /**
     * productId is a key of the settings' productIdMap ({id: price in yuan}), with or without the
     * store's productPrefix.
     */
    private void payOnUiThread(String productId) {
        XXSDK.User user = XXSDK.getInstance().getUser();
        if (user == null) {
            ToastUtils.toastShow(activity, "请先登录");
            return;
        }
        // Strips the store prefix when present: with prefix "com.game." and id "com.game.60" the
        // lookup key is "60", and an id without the prefix is looked up as is.
        String id = productPrefix != null && productId != null && productId.startsWith(productPrefix)
                ? productId.substring(productPrefix.length()) : productId;
        // productIdMap is null until setProductIdSetting has run, so any pay before that shows the
        // not-found toast.
        if (productIdMap == null || !productIdMap.has(id)) {
            ToastUtils.toastShow(activity, "商品不存在：" + productId);
            return;
        }
        // The user id plus the current time in milliseconds, for example "1001_" followed by those
        // digits.
        String orderId = user.getUserID() + "_" + System.currentTimeMillis();
        // The map's value is the price in yuan; optInt gives 0 when that value is not a number.
        XxAPI.getInstance().pay(activity, new XXPayParams(productIdMap.optInt(id), orderId,
                extra == null ? "" : extra.optString("serverId")));
    }

    @Override
    public void contact() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ContactCustomerServicesDialog().show(activity.getFragmentManager(), "xxContactCustomerServicesDialog");
            }
        });
    }

    @Override
    public void giveLike(String url) {
        // With no app able to open the URL, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public boolean showQuitView() {
        new XxExitDialog(new ExitDiglogFragment.XxExitListener() {
            @Override
            public void exitSuccess(int code) {
                activity.finish();
                // After finishing, the whole process is killed, so neither the game nor the SDK
                // keeps running.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }).show(activity.getFragmentManager(), "XxExitDialog");
        // true tells the caller that the quit flow is handled here.
        return true;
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
            // optString falls back to the value already set, so a missing key keeps the SDK's
            // current id or key.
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
            // The JSONObject constructor throws on bad JSON and get throws on a missing dataType;
            // both land in the catch. The value is reported as text, so {"dataType":3} reports
            // "3".
            DataReportUtils.getDefault().onIntervalReport(String.valueOf(new JSONObject(msgInfo).get("dataType")));
        } catch (Exception e) {
            LogUtil.e("report2Sdk " + msgInfo + ": " + e.getMessage());
        }
    }
}
