/*
 * Lists coupons in a ListView whose CommonAdapter uses the platform's two-line item layout. The
 * list starts empty and is filled when the do=coupon request answers; a failure only shows a
 * toast.
 */
package com.zennolio.gamesdk.dialog;

import android.view.View;
import android.widget.ListView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.adapter.CommonAdapter;
import com.zennolio.gamesdk.adapter.ViewHolder;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;

import java.util.Arrays;

/**
 * 优惠券: the signed-in user's coupons.
 */
public class CouponDialog extends BaseDialogFragment {

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_coupon";
    }

    @Override
    public void initView(View view) {
        ListView lvCoupon = (ListView) view.findViewById(XxUtils.addRInfo("id", "xinxin_lv_coupon"));
        // The empty view shows whenever the adapter has no rows: before the answer arrives, after
        // a failure, and after an empty array.
        lvCoupon.setEmptyView(view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_empty")));
        view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final CommonAdapter<Coupon> adapter = new CommonAdapter<Coupon>(mContext, android.R.layout.simple_list_item_2) {
            @Override
            public void convert(ViewHolder holder, Coupon coupon, int position, View convertView) {
                // The colour resource is looked up by name once per row and applied to both lines.
                int black = XxUtils.addRInfo("color", "xinxin_dec_text_black_color");
                // money is a string and is shown as sent, so name "A" with money "5" reads "A
                // ￥5".
                holder.setText(android.R.id.text1, coupon.name + "  ￥" + coupon.money).setTextColorRes(android.R.id.text1, black);
                holder.setText(android.R.id.text2, "有效期:" + coupon.e_date).setTextColorRes(android.R.id.text2, black);
            }
        };
        lvCoupon.setAdapter(adapter);
        // With no signed-in user, the request still goes out, with an empty uname.
        XXSDK.User user = XXSDK.getInstance().getUser();
        XxHttpUtils.getInstance().postDATAS_URL().addDo("coupon").addParams("uname", user == null ? "" : user.getUsername())
                .build().execute(new Callback<Coupon[]>(Coupon[].class) {
                    @Override
                    protected void onError(int code, String msg) {
                        ToastUtils.toastShow(mContext, msg);
                    }

                    @Override
                    protected void onNext(Coupon[] coupons) {
                        // Replaces the adapter's rows with the array's contents in the server's
                        // order.
                        adapter.setDatas(Arrays.asList(coupons));
                    }
                });
    }

    /**
     * One coupon: its name, its value in yuan and its last day.
     */
    static class Coupon {
        String name;
        String money;
        String e_date;
    }
}
