/*
 * Fetches the contact entries with do=contact as soon as the view is built and writes them into
 * one text view; on failure the error message goes into that text view instead.
 */
package com.zennolio.gamesdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.utils.XxUtils;

import java.util.Map;

/**
 * 联系客服: the ways to reach customer service, one line each, as the SDK server lists them.
 */
public class ContactCustomerServicesDialog extends BaseDialogFragment {

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_contact";
    }

    @Override
    public void initView(View view) {
        final TextView content = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_contact"));
        view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // No loading dialog is shown, and since Map does not extend BaseData, the answer's "data"
        // field is what gets parsed.
        XxHttpUtils.getInstance().postBASE_URL().addDo("contact").build().execute(new Callback<Map>(Map.class) {
            @Override
            protected void onError(int code, String msg) {
                content.setText(msg);
            }

            @Override
            protected void onNext(Map map) {
                StringBuilder text = new StringBuilder();
                // Each entry becomes "key：value", and entries are joined by newlines in the map's
                // iteration order, so {qq: 1, tel: 2} gives two lines; an empty map leaves the
                // text empty.
                for (Object key : map.keySet()) {
                    text.append(text.length() > 0 ? "\n" : "").append(key).append("：").append(map.get(key));
                }
                content.setText(text);
            }
        });
    }
}
