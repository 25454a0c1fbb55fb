/*
 * Collects the common parameters sent with log reports into a string map: app id, key and channel
 * from XxBaseInfo, app and SDK version values, agent and site ids, the app's signature digests,
 * and device data such as OS, model, network type, memory, CPU, disk and screen resolution. The
 * map is built on the first getGameParams call and reused afterwards.
 */
package com.zennolio.logreport;

import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.GetSingInfoUtils;
import com.zennolio.reportbus.DeviceParam;
import com.zennolio.reportbus.IGameParam;
import com.zennolio.reportbus.Inspector;

import java.util.HashMap;

/**
 * 公共参数
 */
public class GameParam implements IGameParam {
    /**
     * key:value
     */
    private HashMap<String, String> gameParams;

    /**
     * 获取公共参数，首次调用时生成并缓存
     */
    @Override
    public HashMap<String, String> getGameParams() {

        // Once built, the same map object is returned every time, so values that can change later,
        // such as network type or remaining disk space, keep their first-call values, and any
        // change a caller makes to the returned map is seen by all later callers.
        if (gameParams != null) {
            return gameParams;
        }
        String tempapp_version = DeviceParam.getAppVersionName();

        gameParams = new HashMap<String, String>();
        gameParams.put("appid", XxBaseInfo.gAppId);
        gameParams.put("app_key", XxBaseInfo.gAppKey);
        gameParams.put("version", tempapp_version);
        gameParams.put("versionCode", DeviceParam.getAppVersionCode());
        // The app version code is stored under two keys, and the SDK version code likewise below,
        // so either key name gives the same value.
        gameParams.put("game_version_code", DeviceParam.getAppVersionCode());
        gameParams.put("sdkversion", "3.4.1");
        gameParams.put("sdkversionCode", String.valueOf(341));
        gameParams.put("sdk_version_code", String.valueOf(341));
        gameParams.put("mtype", XxBaseInfo.gChannelId);
        // The agent id, site id and the three signature digests are all computed from the
        // Inspector's application.
        gameParams.put("agent_id", CommonFunctionUtils.getAgentId(Inspector.getInspector().getApplication()));
        gameParams.put("placeid", CommonFunctionUtils.getSiteId(Inspector.getInspector().getApplication()));
        //加入渠道签名信息
        gameParams.put("signatureMD5", GetSingInfoUtils.signatureMD5(Inspector.getInspector().getApplication()));
        gameParams.put("signatureSHA1", GetSingInfoUtils.signatureSHA1(Inspector.getInspector().getApplication()));
        gameParams.put("signatureSHA256", GetSingInfoUtils.signatureSHA256(Inspector.getInspector().getApplication()));
        gameParams.put("os", DeviceParam.getOs());
        gameParams.put("devicebrand", DeviceParam.getDeviceBrand());
        gameParams.put("model", DeviceParam.getDeviceModel());
        gameParams.put("systemversion", DeviceParam.getSystemVersion());
        gameParams.put("mnos", DeviceParam.getNetWordType());
        gameParams.put("uuid", DeviceParam.getUUID());

        //内存信息
        gameParams.put("memory", DeviceParam.getMemoy());

        //cpu信息
        gameParams.put("cpu_name", DeviceParam.getCpuHardWare());
        gameParams.put("cpu_count", String.valueOf(DeviceParam.getCpuCount()));
        gameParams.put("cpu_max_frequency", DeviceParam.getCpuMaxFrequency());

        //磁盘信息
        gameParams.put("disk_size", DeviceParam.getDiskSize());
        gameParams.put("remain_disk_size", DeviceParam.getRemainDiskSize());
        //分辨率
        gameParams.put("resolution", DeviceParam.getResolution());

        return gameParams;
    }
}
