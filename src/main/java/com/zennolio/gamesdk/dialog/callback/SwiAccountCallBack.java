package com.zennolio.gamesdk.dialog.callback;

/**
 * What the auto-login screen ends in: the user switches account, or the countdown runs out.
 */
public interface SwiAccountCallBack {
    void swiAccount();

    void timeOutLogin();
}
