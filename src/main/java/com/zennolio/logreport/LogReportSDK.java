/*
 * Reports game events to the AppLog SDK through GameReportHelper, but only after a server rule
 * check allows it. initDataReport must run first: it stores the context and initializes AppLog
 * with the TOUTIAO_ID meta-data value and the site id. Register, login, role-creation, level-up
 * and custom events go through toutiaoReg. It posts the event to TT_REPORT_RULE and, when the
 * reply has ret 1 and a non-zero report flag, fires the matching GameReportHelper event. Except
 * for role creation, it then confirms the event through postXinxinToutiao to TT_REPORT_SUCCESS.
 * Payments follow the same two-step path in onPayReport as type 5.
 */
package com.zennolio.logreport;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.statistics.util.ToastUtils;

import org.json.JSONObject;

public class LogReportSDK extends LogReportAdapter {
    /**
     * Set only in initDataReport; onSimulatePayReport needs it for its toast, so it is null if
     * that method runs before init.
     */
    private Context mContext;
    private String TOUTIAO_ID ="TOUTIAO_ID";


    @Override
    public void initDataReport(Application context) {
        mContext = context;

        String sitId= CommonFunctionUtils.getSiteId(context);
        Log.i("xinxin", "sitId:" + sitId);
        // Concatenating with "" turns the integer read for TOUTIAO_ID into the String app id that
        // InitConfig takes; the site id is the second argument.
        InitConfig config = new InitConfig("" + XXHttpUtils.getIntFromMateData(mContext, TOUTIAO_ID), sitId);//TOUTIAO_ID是头条的ID

        //设置域名接入点
        config.setUriConfig(0);
        //开启Log
        AppLog.setEnableLog(true);
        //开启试玩模式
        config.setEnablePlay(true);
        // Called after the config setters, so the URI config and play mode are already part of the
        // config passed to init.
        AppLog.init(context, config);

        Log.i("xinxin", "LogReportSDK: init succ");

        Log.i("xinxin", "LogReportSDK initLogReport TOUTIAO_ID: " + XXHttpUtils.getIntFromMateData(mContext,TOUTIAO_ID));

    }

    /**
     * Activity-level hooks do nothing here; all AppLog setup happens in initDataReport.
     */
    @Override
    public void initLogReport(Context context, Bundle savedInstanceState) {


    }

    @Override
    public void onResumeReport() {

    }

    @Override
    public void onPauseReport() {

    }

    @Override
    public void onRegisterReport(LoginReturn mLoginReturn) {
        // A null login result is skipped; otherwise the uid is sent as ext and the user name as
        // user_name under type 1.
        if (mLoginReturn != null) {
            toutiaoReg("1", mLoginReturn.getUid(), mLoginReturn.getUname());
            Log.i("xinxin", "LogReportSDK onRegisterReport");
        }
    }

    /**
     * Type codes are 1 register, 2 login, 3 role creation, 4 level-up and 6 custom event; payment
     * (5) goes through onPayReport instead. AppLog events fire only from onNext, after the server
     * has answered.
     */
    private void toutiaoReg(String type, String ext, String userName) {
        XxHttpUtils.getInstance()
                .post()
                .url(BaseService.getInstance().TT_REPORT_RULE())
                .addParams("game_id", XxBaseInfo.gAppId)
                .addParams("agent_id", CommonFunctionUtils.getAgentId(XxBaseInfo.gContext))
                .addParams("site_id", CommonFunctionUtils.getSiteId(XxBaseInfo.gContext))
                .addParams("type", type)
                .addParams("ext", ext)
                .addParams("user_name", userName)
                .build()
                .execute(new Callback<ReportContrlBean>(ReportContrlBean.class) {

                    @Override
                    protected void onError(int code, String msg) {
                        // A failed rule request is only logged. The event is neither sent to
                        // AppLog nor confirmed, and it is not retried.
                        Log.i("xinxin", "postXinxin msg:" + msg);

                    }

                    @Override
                    protected void onNext(ReportContrlBean data) {
                        Log.i("xinxin", "postXinxin data:" + data.toString());
                        Log.i("xinxin", "postXinxin data.getData():" + data.getData().toString());
                        Log.i("xinxin", "postXinxin data.getData().getReport():" + data.getData().getReport());

                        // Both conditions must hold: ret 1 with report 0 means the server
                        // declined, and nothing is sent. A type string not listed below falls
                        // through the switch with no action.
                        if (data.getRet() == 1 && data.getData().getReport() != 0) {
                            switch (type) {
                                case "1":
                                    Log.i("xinxin", "上报注册====" + data.toString());
                                    GameReportHelper.onEventRegister("XinxinRegister", true);
                                    postXinxinToutiao("1", userName);
                                    break;
                                case "2":
                                    // A login can carry a registration as well. When is_report_reg
                                    // is 1, a register event and its type-1 confirmation go out
                                    // before the login event. The login itself is never confirmed
                                    // to TT_REPORT_SUCCESS.
                                    if (data.getData().getIs_report_reg() == 1) {
                                        Log.i("xinxin", "上报注册2====" + data.toString());
                                        GameReportHelper.onEventRegister("XinxinRegister", true);
                                        postXinxinToutiao("1", userName);
                                    }
                                    Log.i("xinxin", "上报登录====" + data.toString());
                                    GameReportHelper.onEventLogin("xinxinLogin", true);
                                    break;
                                case "3":
                                    Log.i("xinxin", "上报创角====" + data.toString());
                                    // ext is passed as the role argument, and no confirmation post
                                    // is made for type 3.
                                    GameReportHelper.onEventCreateGameRole(ext);
                                    break;
                                case "4":
                                    Log.i("xinxin", "上报升级====" + data.toString());
                                    try {
                                        // ext is the JSON built in onSubmitExtendDataReport, so
                                        // {"role_level":12} gives 12. A parse failure is caught
                                        // and printed, and the confirmation below still runs.
                                        GameReportHelper.onEventUpdateLevel(new JSONObject(ext).getInt("role_level"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    postXinxinToutiao("4", ext);

                                    break;
                                case "6":
                                    Log.i("xinxin", "上报自定义事件====" + data.toString());
                                    // The custom event is reported with fixed empty strings, 0 and
                                    // true; the event_type carried in ext reaches only the
                                    // confirmation post.
                                    GameReportHelper.onEventQuest("", "", "", 0, true, "");
                                    postXinxinToutiao("6", ext);
                                    break;
                            }
                        }
                    }
                });
    }


    @Override
    public void onLoginReport(LoginReturn mLoginReturn) {
        // Sends type 2 with the uid as ext. The server's is_report_reg flag in the reply decides
        // whether a registration is reported too.
        if (mLoginReturn != null) {
            Log.i("xinxin", "loginReturn.getIsNew()=" + mLoginReturn.getIsNew() + " name:" + mLoginReturn.getUname());
            toutiaoReg("2", mLoginReturn.getUid(), mLoginReturn.getUname());
            Log.i("xinxin", "LogReportSDK postXinxin");
        }
    }

    @Override
    public void onOrderReport(XXPayParams mPayParams) {
    }

    @Override
    public void onRegisterErrorReport(int ret, String msg) {
        Log.i("xinxin", "LogReportSDK onRegisterErrorReport");
    }

    @Override
    public void onPayReport(XXPayParams mPayParams, boolean isSuc) {
        Log.i("xinxin", "pay----------onPayReport");
        // Unlike toutiaoReg, ext is built here from the order itself; a price printing as 6 with
        // order A1 gives {"money":6,"order_id":"A1"}. user_name comes from the session and is
        // empty when there is none.
        XxHttpUtils.getInstance()
                .post()
                .url(BaseService.getInstance().TT_REPORT_RULE())
                .addParams("game_id", XxBaseInfo.gAppId)
                .addParams("agent_id", CommonFunctionUtils.getAgentId(XxBaseInfo.gContext))
                .addParams("site_id", CommonFunctionUtils.getSiteId(XxBaseInfo.gContext))
                .addParams("type", "5")
                .addParams("user_name", XxBaseInfo.gSessionObj == null ? "" : XxBaseInfo.gSessionObj.getUname())
                .addParams("ext", "{\"money\":" + mPayParams.getPrice() + ",\"order_id\":\"" + mPayParams.getOrderID() + "\"}")
                .build()
                .execute(new Callback<ReportContrlBean>(ReportContrlBean.class) {

                    @Override
                    protected void onError(int code, String msg) {
                        Log.i("xinxin", "postXinxin msg:" + msg);
                    }

                    @Override
                    protected void onNext(ReportContrlBean data) {

                        Log.i("xinxin", "postXinxin data:" + data.toString());

                        // The amount sent to AppLog is the money from the server reply's ext,
                        // truncated to int, so 6.99 becomes 6; the local price is used only in the
                        // log and the confirmation. An exception thrown by the log line or the
                        // purchase call is caught and also skips the confirmation.
                        if (data.getRet() == 1 && data.getData().getReport() != 0) {
                            try {
                                Log.i("xinxin", "pay----------price:" + Double.valueOf(mPayParams.getPrice()).intValue());
                                GameReportHelper.onEventPurchase(mPayParams.getProductName(),mPayParams.getProductName(),mPayParams.getProductId(),mPayParams.getBuyNum(),"payChannel","RMB", isSuc, Double.valueOf(data.getData().getExt().getMoney()).intValue());
                                postXinxinToutiao("5", "{\"money\":" + mPayParams.getPrice() + ",\"order_id\":\"" + mPayParams.getOrderID() + "\"}");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void onSimulatePayReport(String deviceId, boolean isSuc) {
        Log.i("xinxin", "onSimulatePayReport");
        // Reports a fixed one-unit purchase with no server rule check and uses deviceId as the
        // order id; the toast needs mContext from initDataReport.
        ToastUtils.toastShow(mContext, "模拟上报成功");
        GameReportHelper.onEventPurchase("钻石","钻石","111111",1,"payChannel","RMB", isSuc, 1);
        postXinxinToutiao("5", "{\"money\":" + 1 + ",\"order_id\":\"" + deviceId + "\"}");
    }

    /**
     * Confirms a reported event to TT_REPORT_SUCCESS. The sign is the MD5 of the key string
     * followed by the time string, and time is sent alongside it. The reply is only logged.
     */
    private void postXinxinToutiao(String type, String ext) {
        String COMMON_MD5_KEY = "YOUR_MD5_KEY";
        // Whole seconds, not milliseconds: 1700000000123 ms becomes "1700000000".
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = MD5.getMD5String(COMMON_MD5_KEY + time);

        XxHttpUtils.getInstance()
                .post()
                .url(BaseService.getInstance().TT_REPORT_SUCCESS())
                .addParams("user_name", XxBaseInfo.gSessionObj == null ? "" : XxBaseInfo.gSessionObj.getUname())
                .addParams("ext", ext)
                .addParams("time", time)
                .addParams("type", type)
                .addParams("sign", sign)
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {

                    @Override
                    protected void onError(int code, String msg) {
                        Log.i("xinxin", "postXinxin msg:" + msg);

                    }

                    @Override
                    protected void onNext(BaseData data) {
                        Log.i("xinxin", "postXinxin data:" + data.toString());

                    }
                });
    }

    @Override
    public void onSubmitExtendDataReport(XXUserExtraData xxUserExtraData) {
        // Only data types 2, 4 and 6 are reported, mapped to toutiaoReg types 3, 4 and 6; every
        // other type is ignored. All three send an empty user_name.
        switch (xxUserExtraData.getDataType()) {

            case 2:
                toutiaoReg("3", "", "");
                break;
            case 4:
                // The level is wrapped as JSON, and toutiaoReg reads it back with
                // getInt("role_level").
                toutiaoReg("4", "{\"role_level\":" + xxUserExtraData.getRoleLevel() + "}", "");
                break;
            case 6:
                // A custom event needs an event type; an empty or null one only logs an error, and
                // nothing is posted.
                if(TextUtils.isEmpty(xxUserExtraData.getEventType())){
                    Log.e("xinxin", "onSubmitExtendDataReport getEventType null!");
                }else{
                    toutiaoReg("6", "{\"event_type\":\"" + xxUserExtraData.getEventType() + "\"}", "");
                }
                break;
        }
    }
}
