/*
 * Keeps one process-wide holder for the login config. loadLoginConfig posts the login_config
 * request and stores the answer's data when onNext runs. getLoginConfig returns that data, or null
 * before the answer arrives or after a failure.
 */
package com.zennolio.gamesdk.utils;

import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.LoginConfigBean;

/**
 * Data the SDK fetched once and keeps: the login config.
 */
public class DataUtil {
    private static final DataUtil instance = new DataUtil();
    private LoginConfigBean.DataBean loginConfig;

    public static DataUtil getInstance() {
        return instance;
    }

    public LoginConfigBean.DataBean getLoginConfig() {
        return loginConfig;
    }

    public void loadLoginConfig() {
        XxHttpUtils.getInstance().postBASE_URL().addDo("login_config").build()
                .execute(new Callback<LoginConfigBean>(LoginConfigBean.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        LogUtil.e("login config: " + msg);
                    }

                    @Override
                    protected void onNext(LoginConfigBean bean) {
                        // Replaces any earlier config; an error leaves the old one in place and is
                        // only logged.
                        loginConfig = bean.getData();
                    }
                });
    }
}
