/*
 * Builds the SDK's server endpoint addresses from one shared, mutable host name. Each URL method
 * joins a service prefix that ends in a dot (face, poster, image, adnotify or bdlogs), the current
 * DOMAIN and a fixed path. Reassigning DOMAIN on the single instance therefore redirects every
 * later call. getDOMAINS supplies a fallback list of two hosts.
 */
package com.zennolio.gamesdk.net.service;

import com.zennolio.gamesdk.net.net.HttpUtility;

import java.util.ArrayList;

public class BaseService extends HttpUtility {

    public static final String COMMON_DOMAIN_FACES = "https://face.";
    public static final String COMMON_DOMAIN_FACE = "https://face.";
    public static final String COMMON_DOMAIN_IMAGE = "https://image.";
    public static final String COMMON_DOMAIN_POSTER = "https://poster.";
    public static final String COMMON_DOMAIN_ADNOTIFY = "https://adnotify.";
    public static final String COMMON_DOMAIN_BDLOGS = "https://bdlogs.";
        /**
         * Public and mutable. getDOMAINS refills it when a caller has cleared it or set it to
         * null.
         */
        public ArrayList<String> DOMAINS = new ArrayList<>();
    /**
     * Every instance URL method reads this on each call rather than caching it, so a change takes
     * effect immediately.
     */
    public String DOMAIN = "sdk-primary.example";


    /**
     * Private, so the only instance is the one held by BaseUrlInner.
     */
    private BaseService() {
    }

    public ArrayList<String> getDOMAINS() {
        // Null and empty are both treated as unset and replaced with a new list holding the
        // primary host, then the backup host. A non-empty list is returned as it is, whatever it
        // contains.
        if (DOMAINS == null || DOMAINS.size() == 0){
            DOMAINS = new ArrayList<>();
            DOMAINS.add("sdk-primary.example");
            DOMAINS.add("sdk-backup.example");
        }
        return DOMAINS;
    }

    /**
     * The JVM initializes this nested class on the first getInstance call and runs that
     * initialization once, so concurrent first calls still get one shared instance.
     */
    private static class BaseUrlInner {
        private static BaseService singletonStaticInner = new BaseService();
    }

    public static BaseService getInstance() {
        return BaseUrlInner.singletonStaticInner;
    }


    public static final String KEY = "<SIGN_KEY_PREFIX>#%s#<SIGN_KEY_SUFFIX>";
    //账号接口
    public String BASE_ACCOUNT_URL() {
        // Prefix, DOMAIN and path are concatenated with no separator checks, so DOMAIN must be a
        // bare host with no scheme and no trailing slash.
        return COMMON_DOMAIN_FACES + DOMAIN + "/mpsw/index.php";
    }

    //上报用户信息url
    public String SUBMIT_DATA() {
        return COMMON_DOMAIN_POSTER + DOMAIN + "/face/andUserInfo.php";
    }


    //登录方式返回url
    public String Login_Pay_Type() {
        return COMMON_DOMAIN_FACES + DOMAIN + "/mpsw/lyZt.php";
    }

    //获取订单号的url
    public String BASE_PAY_URL() {
        return COMMON_DOMAIN_FACES + DOMAIN + "/mpsw/pm.php";
    }

    //日志
    public String LOG_URL() {
        return COMMON_DOMAIN_FACES + DOMAIN + "/mpsw/log.php";
    }

    //sdk错误日志
    public String SDK_ERRORLOG_URL() {
        return COMMON_DOMAIN_FACES + DOMAIN + "/mpsw/sdkErrorLog.php";
    }

    //用户协议url
    public static String USER_AGREEMENTURL = COMMON_DOMAIN_IMAGE + "sdk-static.example/html/user_agreement.html";

    public String USER_AGREEMENTURL() {
        return COMMON_DOMAIN_IMAGE + DOMAIN + "/html/user_agreement.html";
    }

    //激活接口
    public String BASE_ACTIVATE_URL() {
        return COMMON_DOMAIN_POSTER + DOMAIN + "/face/tj.php";
    }

    //渠道更改接口
    public String BASE_P_CHANGE() {
        // Returns the same address as P_CHANGE.
        return COMMON_DOMAIN_FACES + DOMAIN + "/mpsw/p_change.php";
    }

    //发送广点通成功上报
    public String GDT_SUCCESS_REPORT() {
        return COMMON_DOMAIN_ADNOTIFY+DOMAIN+"/mvc/web/index.php?r=gdt/success-report";
    }

    //发送广点通充值结果
    public String GDT_PAY_REPORT() {
        return COMMON_DOMAIN_ADNOTIFY+DOMAIN+"/mvc/web/index.php?r=gdt/pay";
    }

    //今日头条获取上报规则
    public String TT_REPORT_RULE() {
        return COMMON_DOMAIN_ADNOTIFY+DOMAIN+"/mvc/web/index.php?r=TouTiao/report-rule";
    }

    //今日头条上报用户行为
    public String TT_REPORT_COLLECT() {
        return COMMON_DOMAIN_FACE+DOMAIN+"/api/index.php?c=touTiao&a=collect";
    }

    //今日头条上报成功日志
    public String TT_REPORT_SUCCESS() {
        return COMMON_DOMAIN_ADNOTIFY+DOMAIN+"/mvc/web/index.php?r=TouTiao/success-log";
    }

    //渠道商获取上报规则
    public String MEDIA_REPORT_RULE() {
        return COMMON_DOMAIN_ADNOTIFY+DOMAIN+"/mvc/web/index.php?r=Sdk/report-rule";
    }

    //渠道商上报成功日志
    public String MEDIA_REPORT_SUCCESS() {
        return COMMON_DOMAIN_ADNOTIFY+DOMAIN+"/mvc/web/index.php?r=Sdk/success-log";
    }

    //渠道换包
    public String P_CHANGE() {
        return COMMON_DOMAIN_FACES + DOMAIN + "/mpsw/p_change.php";
    }

    //激活点上报
    public String POINT_ACTIVATION() {
        return COMMON_DOMAIN_FACES + DOMAIN + "/mpsw/tou_tiao_activation.php";
    }

    //扩展接口,支付关闭统计接口
    public String PAY_CLOSE_LOG() {
        return COMMON_DOMAIN_FACES + DOMAIN + "/mpsw/payCloseLog.php";
    }

    //事件上报
    public String EVENT_TRACE() {
        // The three event endpoints share the bdlogs prefix and differ only in the final path
        // segment.
        return COMMON_DOMAIN_BDLOGS + DOMAIN + "/sdk/event_trace";
    }

    //事件心跳
    public String EVENT_HEART() {
        return COMMON_DOMAIN_BDLOGS + DOMAIN + "/sdk/heart";
    }

    //日志上报
    public String EVENT_UP_LOG() {
        return COMMON_DOMAIN_BDLOGS + DOMAIN + "/sdk/up_log";
    }

    //Ysdk 支付查询接口
    public String YSDK_QUERY_URL() {
        return COMMON_DOMAIN_FACES + DOMAIN + "/api/ysdk/query_new.php";
    }

    public String YSDK_PAY_URL() {
        return COMMON_DOMAIN_FACES + DOMAIN + "/api/ysdk/callback.php";
    }

    public String TENCENT_WX_AUTHOR() {
        return COMMON_DOMAIN_FACES + DOMAIN + "/api/index.php?c=Third&a=partnerAuthorizeCallback";
    }
}
