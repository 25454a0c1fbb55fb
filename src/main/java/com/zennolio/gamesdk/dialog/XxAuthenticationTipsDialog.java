/*
 * Shows a prompt that real-name authentication is missing. The text is chosen by model
 * (registration or payment), and the layout and close icon are chosen by the global
 * XxBaseInfo.gXinxinLogo value. Callers pick the text variant through setTips before the dialog
 * resumes. The submit button opens AuthenticationDialog with action "130" and closes this prompt.
 */
package com.zennolio.gamesdk.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 未实名认证的提示弹框
 */
public class XxAuthenticationTipsDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Read in onResume. It stays 0 (MODEL_REG) unless setTips is called, and any value other than
     * the two constants leaves the layout's own text in place.
     */
    public int model;//区分提示功能
    public static final int MODEL_REG = 0;//注册
    public static final int MODEL_PAY = 1/*游戏充值*/;//充值


    public Button xinxin_btn_cancel;
    public TextView tvTips;
    public Button xinxin_btn_submit;
    public ImageView xinxin_iv_close_dia;

    @Override
    public String getLayoutId() {
        // XxUtils resolves the layout name. "1" and "2" select the alternate layouts, and any
        // other value, including null, falls back to the default layout.
        if ("1".equals(XxBaseInfo.gXinxinLogo)) {
            return "xinxin_dialog_authenticationtips_qudao";
        } else if ("2".equals(XxBaseInfo.gXinxinLogo)) {
            return "xinxin_dialog_authenticationtips_qudao_w";
        }
        return "xinxin_dialog_authenticationtips";
    }

    @Override
    public void initView(View view) {
        xinxin_btn_cancel = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_cancel"));
        xinxin_btn_cancel.setOnClickListener(this);
        tvTips = (TextView) view.findViewById(XxUtils.addRInfo("id", "tvTips"));
        xinxin_btn_submit = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_submit"));
        xinxin_btn_submit.setOnClickListener(this);
        // The close icon is only looked up for the "2" layout. Otherwise the field stays null and
        // the comparison against it in onClick never matches.
        if ("2".equals(XxBaseInfo.gXinxinLogo)) {
            xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
            xinxin_iv_close_dia.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View view) {
        if (view == xinxin_btn_cancel) {
            dismiss();
        } else if (view == xinxin_btn_submit) {
            // The new dialog is shown on the same fragment manager before this one dismisses
            // itself.
            AuthenticationDialog dialog = new AuthenticationDialog();
            Bundle bundle = new Bundle();
            bundle.putString("action", "130");
            dialog.setArguments(bundle);
            dialog.show(getFragmentManager(), "AuthenticationDialog");
            dismiss();
        }else if (view == xinxin_iv_close_dia) {
            dismiss();
        }
    }

    @Override
    public void onResume() {
        // The text is set on every resume, so a model changed while the dialog is hidden takes
        // effect when it comes back.
        switch (model) {
            case MODEL_REG:
                tvTips.setText("尊敬的用户，您好：\n根据文化部《互联网文化管理暂行规定》和《网络游戏管理暂行办法》相关规定，游戏用户需完成实名认证，请您尽快完善相关信息。");
                break;
            case MODEL_PAY:
                tvTips.setText("尊敬的用户，您好：\n根据文化部《互联网文化管理暂行规定》和《网络游戏管理暂行办法》相关规定，未完成实名认证的用户将不能在游戏中进行充值，请完成实名认证后再进行相关的充值操作。");
                break;
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        double scaleWidth = 0.8;
        if ("2".equals(XxBaseInfo.gXinxinLogo)) {
            scaleWidth = 0.9;
        }

        if (getDialog() != null && getDialog().getWindow() != null) {
            // Width is scaled from the shorter screen side, so it is the same in both
            // orientations. A 1080x2340 screen gives 864 px either way at 0.8, or 972 px for logo
            // "2", and the height wraps the content.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * scaleWidth), WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * scaleWidth), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * 设置提示的功能点（用于区分文本内容）
     *
     * @param model
     */
    public void setTips(int model) {
        this.model = model;
    }
}
