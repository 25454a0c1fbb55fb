/*
 * Shows the current user's gift codes in a list. The view is inflated once and reused. Each time
 * it is built, the fragment registers with EventBus, sets up the adapter and click handling, and
 * requests the list with action "my", keeping only codes whose getHad() is 1. Row content and tap
 * behavior depend on XxBaseInfo.gXinxinLogo: "mori", "rural" and "qiji" rows show an icon and a
 * copy button, and taps on them open a detail dialog chosen per value. A GiftDatas event on the
 * bus triggers another request, and onDestroyView unregisters.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.adapter.CommonAdapter;
import com.zennolio.gamesdk.adapter.ViewHolder;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.GiftDatas;
import com.zennolio.gamesdk.net.model.GiftFragmentJBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.ss.dialog.GetGiftCodeDialog_qudao_ss;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.mobile.eventbus.event.EventBus;
import com.zennolio.skin.rural.dialog.GetGiftCodeDialog_ty;
import com.xx.commom.glide.Glide;

/**
 * 页面 我的->礼包码
 */
public class NumberCaseFrgment extends Fragment {

    /**
     * Set in onAttach to the host activity; initData casts it back to Activity for the progress
     * setting.
     */
    private Context mContext;
    private View mConvertView;
    private ListView xinxin_lv_number_case;
    protected CommonAdapter<GiftDatas> commonAdapter;
    /**
     * Holds the last detail dialog opened for "mori", "rural" or "qiji"; the default case uses a
     * local dialog instead.
     */
    private DialogFragment detalDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens here on each view creation, and unregistration in onDestroyView.
        EventBus.getDefault().register(this);
        // Inflated only on the first view creation; later calls reuse the same view and rebuild
        // its adapter.
        if (mConvertView == null) {
            mConvertView = inflater.inflate(XxUtils.addRInfo("layout", "xinxin_fragment_number_case"), null);
        }

        // The reused view may still sit in its old container, and adding a view that already has a
        // parent throws, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (parent != null) {
            parent.removeView(mConvertView);
        }
        initView();

        return mConvertView;
    }

    private void initView() {
        xinxin_lv_number_case = (ListView) mConvertView.findViewById(XxUtils.addRInfo("id", "xinxin_lv_number_case"));
        int resId = XxUtils.addRInfo("layout", "xinxin_item_number_case");
        // gXinxinLogo must be non-null here, since a switch on a null String throws
        // NullPointerException; only "mori" changes the divider, to a dashed drawable 12 pixels
        // high.
        switch (XxBaseInfo.gXinxinLogo) {
            case "mori":
                xinxin_lv_number_case.setDivider(ContextCompat.getDrawable(mContext, XxUtils.addRInfo("drawable", "ss_xinxin_dashed_line")));
                xinxin_lv_number_case.setDividerHeight(12);

                break;
        }

        commonAdapter = new CommonAdapter<GiftDatas>(mContext, resId) {

            @Override
            public void convert(ViewHolder holder, final GiftDatas datas, int position, View convertView) {

                // Rows for values other than the three named ones show only the end date; the
                // three show the game icon loaded with Glide, a button that copies the code, and
                // the date prefixed with a validity label.
                if (!"mori".equals(XxBaseInfo.gXinxinLogo) && !"rural".equals(XxBaseInfo.gXinxinLogo) && !"qiji".equals(XxBaseInfo.gXinxinLogo)) {
                    holder.setText(XxUtils.addRInfo("id", "xinxin_tv_end_time"), datas.getE_date());
                } else {
                    Glide.with(mContext).load(datas.getImg())
                            .into((ImageView) holder.getView(XxUtils.addRInfo("id", "xinxin_gift_gameicon")));
                    holder.setOnClickListener(XxUtils.addRInfo("id", "tv_get_dhm"), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Copies this row's code as plain text; "kkk" is only the clip's
                            // label.
                            ClipboardManager cbm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            //创建一个新的文本clip对象
                            ClipData textCd = ClipData.newPlainText("kkk", datas.getCode());
                            //把clip对象放在剪贴板中
                            cbm.setPrimaryClip(textCd);
                            ToastUtils.toastShow(getActivity(), "复制成功！");
                        }
                    });
                    holder.setText(XxUtils.addRInfo("id", "xinxin_tv_end_time"), "有效期:" + datas.getE_date());
                }
                // Name, content and code are set on every row whatever the value.
                holder.setText(XxUtils.addRInfo("id", "xinxin_tv_gift_name"), datas.getName());
                holder.setText(XxUtils.addRInfo("id", "xinxin_tv_gift_content"), datas.getContent());
                holder.setText(XxUtils.addRInfo("id", "xinxin_tv_gift_code"), datas.getCode());
            }
        };
        xinxin_lv_number_case.setAdapter(commonAdapter);

        xinxin_lv_number_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GiftDatas giftDatas = (GiftDatas) parent.getAdapter().getItem(position);

                // "mori" and "rural"/"qiji" pass code, name and usage as arguments to two
                // different dialog classes, while the default builds GetGiftCodeDialog with only
                // the code; all of them use the same tag.
                switch (XxBaseInfo.gXinxinLogo) {
                    case "mori":
                        detalDialog = new GetGiftCodeDialog_qudao_ss();
                        Bundle bundle_ss = new Bundle();
                        bundle_ss.putString("code", giftDatas.getCode());
                        bundle_ss.putString("gift_name", giftDatas.getName());
                        bundle_ss.putString("usage", giftDatas.getUsage());
                        detalDialog.setArguments(bundle_ss);
                        detalDialog.show(getFragmentManager(), "xxGetGiftCodeDialog");

                        break;
                    case "rural":
                    case "qiji":
                        detalDialog = new GetGiftCodeDialog_ty();
                        Bundle bundle = new Bundle();
                        bundle.putString("code", giftDatas.getCode());
                        bundle.putString("gift_name", giftDatas.getName());
                        bundle.putString("usage", giftDatas.getUsage());
                        detalDialog.setArguments(bundle);
                        detalDialog.show(getFragmentManager(), "xxGetGiftCodeDialog");
                        break;
                    default:
                        GetGiftCodeDialog getGiftCodeDialog = new GetGiftCodeDialog(giftDatas.getCode());
                        getGiftCodeDialog.show(getFragmentManager(), "xxGetGiftCodeDialog");
                        break;

                }

            }
        });
        // The list is requested each time the view is built, so coming back to this page reloads
        // it.
        initData();
        DataReportUtils.getDefault().onIntervalReport("450");

    }

    /**
     * Handler for GiftDatas events on the bus this fragment registers with; the event's content is
     * unused, and it only triggers a reload.
     */
    public void onEventMainThread(GiftDatas giftDatas) {
        initData();
    }

    private void initData() {
        // 获取礼包码列表
        String token = "";
        // Each parameter falls back to the empty string when the user or session is missing or the
        // value is empty; the SDK user's token is sent as phpsessid.
        String userid = "";
        String uname = "";
        if (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken()))
            token = XXSDK.getInstance().getUser().getToken();
        if (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUid()))
            userid = XxBaseInfo.gSessionObj.getUid();
        if (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUname()))
            uname = XxBaseInfo.gSessionObj.getUname();
        XxHttpUtils.getInstance().postDATAS_URL().addDo("gamecode")
                .addParams("uname", uname)
                .isShowprogressDia(false, (Activity) mContext)
                .addParams("phpsessid", token)
                .addParams("device_id", Util.getDeviceParams(getActivity().getBaseContext()))
                .addParams("action", "my")
                .addParams("userid", userid)
                .build().execute(new Callback<GiftFragmentJBean>(GiftFragmentJBean.class) {
            @Override
            protected void onError(int code, String msg) {
                ToastUtils.toastShow(mContext, msg);
            }

            @Override
            protected void onNext(GiftFragmentJBean t) {
                // Walks backwards so that removing an entry does not shift indices still to be
                // visited; for example, with had values 1, 0, 0 it removes index 2 and then index
                // 1, leaving one code.
                for (int j = t.getData().size() - 1; j >= 0; j--) {
                    if (t.getData().get(j).getHad() != 1) {
                        t.getData().remove(j);
                    }
                }
                commonAdapter.setDatas(t.getData());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so each view lifetime has exactly one
        // registration.
        EventBus.getDefault().unregister(this);
    }
}
