package com.zennolio.logreport;

import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

/**
 * Reports a named event with one value (an order id, an error message) to the event trace.
 */
public class PointUtils {
    public static void getBurialPonit(String event, String value) {
        DataReportUtils.send(XxHttpUtils.getInstance().post().url(BaseService.getInstance().EVENT_TRACE())
                .addParams("event", event)
                .addParams("value", value)
                .addParams("game_id", XxBaseInfo.gAppId));
    }
}
