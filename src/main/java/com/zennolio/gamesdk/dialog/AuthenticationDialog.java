/*
 * Sends a real name and id card number to the server under do=realname, along with the session's
 * user name. The request runs on a background thread behind a loading dialog, and its answer
 * returns on the main thread. An error shows a toast, while a success shows the server's message
 * and closes the dialog. initView points both clickable views at onClick, which tells them apart
 * by identity.
 */
package com.zennolio.gamesdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 实名认证: the signed-in user's real name and id card number, checked by the server. Its
 * argument "action" is reported as the event point once shown; success closes the dialog.
 */
public class AuthenticationDialog extends BaseDialogFragment implements View.OnClickListener {
    public EditText xinxin_et_real_name;
    public EditText xinxin_et_id_card;
    public Button xinxin_btn_submit;
    public ImageView xinxin_iv_close_dia;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_authentication";
    }

    @Override
    public void initView(View view) {
        xinxin_et_real_name = (EditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_et_real_name"));
        xinxin_et_id_card = (EditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_et_id_card"));
        xinxin_btn_submit = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_submit"));
        xinxin_btn_submit.setOnClickListener(this);
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        // Reporting needs both the arguments bundle and its "action" entry; if either is absent,
        // nothing is reported.
        if (getArguments() != null && getArguments().getString("action") != null) {
            addViewInflateFinishReport(view, getArguments().getString("action"));
        }
    }

    @Override
    public void onClick(View v) {
        // Only these two views use this listener, so any click that is not the close icon comes
        // from the submit button.
        if (v == xinxin_iv_close_dia) {
            dismiss();
            return;
        }
        // Both fields are trimmed but not checked here, so empty strings are posted and the server
        // decides; addParams sends a null user name as an empty string.
        XxHttpUtils.getInstance().postBASE_URL().addDo("realname")
                .addParams("uname", XxBaseInfo.gSessionObj.getUname())
                .addParams("real_name", xinxin_et_real_name.getText().toString().trim())
                .addParams("id_card", xinxin_et_id_card.getText().toString().trim())
                .isShowprogressDia(true, getActivity())
                .build().execute(new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onError(int code, String msg) {
                // msg is the server's msg when ret is not 1, or a fixed network or parse text with
                // code -1.
                ToastUtils.toastShow(mContext, msg);
            }

            @Override
            protected void onNext(BaseData baseData) {
                ToastUtils.toastShow(mContext, baseData.getMsg());
                // The answer can arrive after the activity has saved its state, where a plain
                // dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
    }
}
