package com.zennolio.skin.rural.dialog;

import android.view.View;

import com.zennolio.gamesdk.dialog.GetGiftCodeDialog;

/**
 * The gift code screen of the rural and qiji skins: code, gift name and usage.
 */
public class GetGiftCodeDialog_ty extends GetGiftCodeDialog {

    @Override
    public void initView(View view) {
        super.initView(view);
        showText(view, "xinxin_tv_gift_name", "gift_name");
        showText(view, "xinxin_tv_gift_usage", "usage");
    }
}
