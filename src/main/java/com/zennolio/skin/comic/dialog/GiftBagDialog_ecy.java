package com.zennolio.skin.comic.dialog;

import com.zennolio.gamesdk.dialog.GiftBagDialog;

/**
 * The gift screen of the ecy skin.
 */
public class GiftBagDialog_ecy extends GiftBagDialog {

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_gift_bag_ecy";
    }
}
