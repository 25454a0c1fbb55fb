package com.zennolio.gamesdk.login.inter;

/**
 * The links of the login screen's forms: each asks the login dialog to show another form.
 */
public interface IClickCallback {
    void onClickRegister();

    void onClickPhoneLogin();

    void onClickAcountLogin();
}
