/*
 * Displays a gift code held in the fragment arguments and copies it to the system clipboard on
 * request.
 */
package com.zennolio.gamesdk.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 礼包码: a gift's code (argument "code"), and a button that copies it.
 */
public class GetGiftCodeDialog extends BaseDialogFragment implements View.OnClickListener {
    private View btnCopy;

    /**
     * The platform recreates fragments through a no-argument constructor; the code still returns
     * because it lives in the arguments.
     */
    public GetGiftCodeDialog() {
    }

    /**
     * The code goes into the arguments rather than a field so that it survives when the fragment
     * is recreated.
     */
    public GetGiftCodeDialog(String code) {
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        setArguments(bundle);
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_get_gift_code";
    }

    @Override
    public void initView(View view) {
        showText(view, "xinxin_tv_gift_code", "code");
        btnCopy = view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_copy"));
        btnCopy.setOnClickListener(this);
        view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_close")).setOnClickListener(this);
    }

    /**
     * Shows the argument named key in the text view named id.
     */
    protected void showText(View view, String id, String key) {
        TextView textView = (TextView) view.findViewById(XxUtils.addRInfo("id", id));
        // With no arguments, or no entry for key, the view shows an empty string.
        textView.setText(getArguments() == null ? "" : getArguments().getString(key, ""));
        textView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Any click other than copy comes from the close button and dismisses the dialog.
        if (v == btnCopy) {
            ClipboardManager cbm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip gets the label "code" and holds the code from the arguments.
            cbm.setPrimaryClip(ClipData.newPlainText("code", getArguments().getString("code")));
            ToastUtils.toastShow(mContext, "复制成功！");
        } else {
            dismiss();
        }
    }
}
