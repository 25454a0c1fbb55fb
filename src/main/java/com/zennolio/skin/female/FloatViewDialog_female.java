package com.zennolio.skin.female;

import com.zennolio.gamesdk.dialog.AccountDialog;

/**
 * The account screen of the female skin.
 */
public class FloatViewDialog_female extends AccountDialog {

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_account_female";
    }
}
