package com.zennolio.gamesdk.ss.dialog;

import android.view.View;

import com.zennolio.gamesdk.dialog.GetGiftCodeDialog;

/**
 * The gift code screen of the mori skin: code, gift name and usage.
 */
public class GetGiftCodeDialog_qudao_ss extends GetGiftCodeDialog {

    @Override
    public void initView(View view) {
        super.initView(view);
        showText(view, "xinxin_tv_gift_name", "gift_name");
        showText(view, "xinxin_tv_gift_usage", "usage");
    }
}
