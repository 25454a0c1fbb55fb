/*
 * Sends event reports through one shared instance. onIntervalReport builds a post to the event
 * trace URL with point and game_id, and adds uid only when a session exists. send runs any built
 * request, logs failures and ignores answers.
 */
package com.zennolio.logreport;

import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.LogUtil;

/**
 * Reports an event point (a numeric code such as "640") to the SDK server's event trace, with the
 * game and, once signed in, the account.
 */
public class DataReportUtils {
    private static final DataReportUtils defaultInstance = new DataReportUtils();

    public static DataReportUtils getDefault() {
        return defaultInstance;
    }

    public void onIntervalReport(String point) {
        XxHttpUtils.Request request = XxHttpUtils.getInstance().post().url(BaseService.getInstance().EVENT_TRACE())
                .addParams("point", point)
                .addParams("game_id", XxBaseInfo.gAppId);
        if (XxBaseInfo.gSessionObj != null) {
            request.addParams("uid", XxBaseInfo.gSessionObj.getUid());
        }
        // send has package access, so PointUtils posts its own requests through the same callback.
        send(request);
    }

    static void send(XxHttpUtils.Request request) {
        request.build().execute(new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onError(int code, String msg) {
                // A failed report never reaches the caller: it is only logged and not retried.
                LogUtil.e("report failed: " + code + " " + msg);
            }

            @Override
            protected void onNext(BaseData baseData) {
            }
        });
    }
}
