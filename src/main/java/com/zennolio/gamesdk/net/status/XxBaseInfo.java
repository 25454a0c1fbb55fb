/*
 * Holds process-wide SDK settings and session data as public static fields that any class reads
 * and writes directly, with no locking. Only gSessionObj is volatile, so a login result stored on
 * one thread is seen by reads on other threads.
 */
package com.zennolio.gamesdk.net.status;

import android.content.Context;

import com.zennolio.gamesdk.net.model.LoginReturn;

/**
 * 初始静态变量
 */
public class XxBaseInfo {

    public static final String gVersion = "3.4.3";                   //SDK版本号

    public static int screenOrientation = 1;                               //屏幕方向

    public static String gAppId = "";                        //游戏appId

    public static String gAppKey = "";                       //游戏appKey

    /**
     * Stays null until assigned, so code that reads it before SDK setup gets null.
     */
    public static Context gContext = null;                             //Context
    public static String gChannelId = null;                           //渠道id

    public static boolean isYsdk = false;                              //是否是腾讯渠道

    public static int isHaveAccountUpgrade = 0;                                 //是否有账号升级
    public static volatile LoginReturn gSessionObj = null;                       //登录返回信息
    public static String gXinxinLogo = "xinxin";                      //菜单图标
    public static int gFloatViewPosition = 0;                       //悬浮按钮位置
    public static String gOAId = "";                               //OAID
    public static String gDes = "";


    public static int gAgreementChecked = 1;               //主页面，协议勾选

    public static String MIXED_SDK_URL = "";  //SDK带参数启动时的跳转页面

    public static boolean SDK_ENTER_BY_URL = false;             //SDK，通过url启动
}
