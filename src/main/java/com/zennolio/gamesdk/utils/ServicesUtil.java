/*
 * Sends account requests to the SDK server through XxHttpUtils and passes each outcome to the
 * caller's callback.
 */
package com.zennolio.gamesdk.utils;

import android.app.Activity;

import com.zennolio.gamesdk.callback.UnLoginServiceCallback;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

/**
 * Account requests shared by the SDK's screens.
 */
public class ServicesUtil {

    /**
     * Ends the signed-in session on the SDK server.
     */
    public static void unLogin(Activity activity, final UnLoginServiceCallback callback) {
        // With no session the request still goes out, with empty uname and phpsessid.
        LoginReturn session = XxBaseInfo.gSessionObj;
        // The progress dialog shows on the given activity while the request runs.
        XxHttpUtils.getInstance().postBASE_URL().addDo("logout")
                .addParams("uname", session == null ? "" : session.getUname())
                .addParams("phpsessid", session == null ? "" : session.getSessionid())
                .isShowprogressDia(true, activity)
                .build().execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        callback.onError(code, msg);
                    }

                    // Any answer that reaches onNext counts as logged out; its ret and msg are not
                    // read here, and XxBaseInfo.gSessionObj is left as it was.
                    @Override
                    protected void onNext(BaseData baseData) {
                        callback.onNext();
                    }
                });
    }
}
