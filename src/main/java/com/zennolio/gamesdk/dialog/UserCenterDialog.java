package com.zennolio.gamesdk.dialog;

/**
 * The account screen of the rural and qiji skins.
 */
public class UserCenterDialog extends AccountDialog {

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_user_center";
    }
}
