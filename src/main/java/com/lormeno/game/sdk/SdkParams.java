/*
 * Holds channel configuration in one process-wide instance that is filled through setters and read
 * through getters. A few getters work out their value instead of returning a field. The effective
 * test mode is the static globalTestMode when it is non-zero, otherwise the instance's testMode.
 * Mode 2 switches getRealUrl and getLoginCheckServer to the test-server addresses and makes
 * getFullLoginServer return null. isWebVer compares webVer with the device API level to choose
 * between the web and plain URLs. Setters do no checks, so until a field is set its getter returns
 * null or 0.
 */
package com.lormeno.game.sdk;

import android.os.Build;

import java.util.Locale;

import org.json.JSONObject;

/**
 * @Description 渠道配置
 **/
public class SdkParams {
    /**
     * Lazy holder idiom: the JVM creates the instance only when getInstance first touches Holder,
     * and class initialization guarantees it is created once even when several threads call at the
     * same time.
     */
    private static final class Holder {
        private static final SdkParams instance
                = new SdkParams();
    }

    public static SdkParams getInstance() {
        return Holder.instance;
    }

    /**
     * Private so that getInstance is the only way to get the object.
     */
    private SdkParams() {
    }

    // 渠道配置
    private int webVer;
    private String noForceBuild;
    private String forceBuild;

    private String forceUrl;
    private String update;
    private String payUrl;

    private String url;
    private String webUrl;
    // 测试服地址
    private String tsUrl;
    // 测试服地址
    private String tsWebUrl;

    private String loginServer;
    private int loginPort;
    private int loginWebPort;

    private String tsLoginServer;

    /**
     * Read only through getTestMode, and only while globalTestMode is 0, so any non-zero global
     * value overrides it.
     */
    private int testMode;
    // 全局的测试模式
    // 0：全局配置无效 1：正式  2：测试
    public static int globalTestMode = 0;

    private String productPrefix;
    private JSONObject productIdMap;
    private int checkTime;

    private JSONObject clientParams;
    private JSONObject extra;
    private int nativeRender;
    private String gameIcon;

    ////////////////////////////////////////// get function //////////////////////////////////////////

    public String getForceUrl() {
        return forceUrl;
    }

    public String getNoForceBuild() {
        return noForceBuild;
    }

    public String getForceBuild() {
        return forceBuild;
    }

    public String getUpdate() {
        return update;
    }

    public String getPayUrl() {
        return payUrl;
    }

    /**
     * Chooses one of four addresses. Test mode 2 selects tsWebUrl or tsUrl, and any other mode
     * selects webUrl or url; isWebVer decides web or plain in both cases. Example: testMode 1 with
     * webVer 30 on an API 28 device returns webUrl.
     */
    public String getRealUrl() {
        if (getTestMode() == 2) {
            return isWebVer() ? tsWebUrl : tsUrl;
        } else {
            return isWebVer() ? webUrl : url;
        }
    }

    public boolean isWebVer() {
        int version = Build.VERSION.SDK_INT;
        // True only when webVer is positive and at least the running API level. For example,
        // webVer 28 gives true on API 26 and 28 and false on API 29, and webVer 0 always gives
        // false.
        return webVer > 0 && webVer >= version;
    }

    public String getFullLoginServer() {
        if (getTestMode() == 2) {
            // In test mode 2 there is no full login server, unlike getLoginCheckServer, which
            // falls back to tsLoginServer.
            return null;
        }

        if (loginServer == null) {
            return null;
        }

        // A port of 0 or less counts as unset, so the bare host is returned; host "h" with port
        // 8080 gives "h:8080". Locale.ENGLISH keeps the port in ASCII digits whatever the device
        // locale is.
        if (loginPort > 0) {
            return String.format(Locale.ENGLISH, "%s:%d", loginServer, loginPort);
        }
        return loginServer;
    }

    public String getLoginCheckServer() {
        if (getTestMode() == 2) {
            return tsLoginServer;
        }

        if (loginServer == null) {
            return null;
        }

        // Same host as getFullLoginServer but paired with loginWebPort instead of loginPort, so
        // the two ports can differ.
        if (loginWebPort > 0) {
            return String.format(Locale.ENGLISH, "%s:%d", loginServer, loginWebPort);
        }
        return loginServer;
    }

    public int getTestMode() {
        // Any non-zero globalTestMode wins, and only 0 defers to the instance value;
        // globalTestMode 2 with testMode 1 gives 2.
        return globalTestMode != 0 ? globalTestMode : testMode;
    }

    public String getProductPrefix() {
        return productPrefix;
    }

    public JSONObject getProductIdMap() {
        return productIdMap;
    }

    public int getCheckTime() {
        return checkTime;
    }

    public JSONObject getClientParams() {
        return clientParams;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public int getNativeRender() {
        return nativeRender;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    ////////////////////////////////////////// set function //////////////////////////////////////////

    public void setWebVer(int webVer) {
        this.webVer = webVer;
    }

    public void setNoForceBuild(String noForceBuild) {
        this.noForceBuild = noForceBuild;
    }

    public void setForceBuild(String forceBuild) {
        this.forceBuild = forceBuild;
    }

    public void setForceUrl(String forceUrl) {
        this.forceUrl = forceUrl;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setTsUrl(String tsUrl) {
        this.tsUrl = tsUrl;
    }

    public void setTsWebUrl(String tsWebUrl) {
        this.tsWebUrl = tsWebUrl;
    }

    public void setLoginServer(String loginServer) {
        this.loginServer = loginServer;
    }

    public void setLoginPort(int loginPort) {
        this.loginPort = loginPort;
    }

    public void setLoginWebPort(int loginWebPort) {
        this.loginWebPort = loginWebPort;
    }

    public void setTsLoginServer(String tsLoginServer) {
        this.tsLoginServer = tsLoginServer;
    }

    public void setTestMode(int testMode) {
        this.testMode = testMode;
    }

    public void setProductPrefix(String productPrefix) {
        this.productPrefix = productPrefix;
    }

    public void setProductIdMap(JSONObject productIdMap) {
        this.productIdMap = productIdMap;
    }

    public void setCheckTime(int checkTime) {
        this.checkTime = checkTime;
    }

    public void setClientParams(JSONObject clientParams) {
        this.clientParams = clientParams;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public void setNativeRender(int nativeRender) {
        this.nativeRender = nativeRender;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }
}
