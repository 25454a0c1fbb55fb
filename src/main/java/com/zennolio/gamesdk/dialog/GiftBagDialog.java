/*
 * Shows a gift list and a "mine" area in the same space, switched by two tabs. loadGifts fills the
 * list through gamecode with action=list. Each row's button calls claim, which posts action=get
 * with the gift id; on success it posts the claimed gift on EventBus, opens GetGiftCodeDialog with
 * its code, and reloads the list so the row reads as claimed. NumberCaseFrgment is added to the
 * mine frame only the first time that tab opens. Both requests go through gamecode, which adds the
 * user fields and a loading dialog.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.adapter.CommonAdapter;
import com.zennolio.gamesdk.adapter.ViewHolder;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.GiftDatas;
import com.zennolio.gamesdk.net.model.GiftFragmentJBean;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.mobile.eventbus.event.EventBus;

/**
 * 礼包: the game's gifts, each claimed with a tap; the "我的" tab lists the codes already claimed
 * (NumberCaseFrgment).
 */
public class GiftBagDialog extends BaseDialogFragment implements View.OnClickListener {
    private View tabGift;
    private View tabMine;
    private ListView lvGift;
    private View flMine;
    /**
     * Kept as a field so that each loadGifts answer can refill the same adapter.
     */
    private CommonAdapter<GiftDatas> adapter;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_gift_bag";
    }

    @Override
    public void initView(View view) {
        tabGift = view.findViewById(XxUtils.addRInfo("id", "xinxin_rb_tab_gift"));
        tabMine = view.findViewById(XxUtils.addRInfo("id", "xinxin_rb_tab_mine"));
        lvGift = (ListView) view.findViewById(XxUtils.addRInfo("id", "xinxin_lv_gift"));
        flMine = view.findViewById(XxUtils.addRInfo("id", "xinxin_fl_mine"));
        tabGift.setOnClickListener(this);
        tabMine.setOnClickListener(this);
        view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_close")).setOnClickListener(this);
        adapter = new CommonAdapter<GiftDatas>(mContext, XxUtils.addRInfo("layout", "xinxin_item_gift")) {
            @Override
            public void convert(ViewHolder holder, final GiftDatas datas, int position, View convertView) {
                holder.setText(XxUtils.addRInfo("id", "xinxin_tv_gift_name"), datas.getName());
                holder.setText(XxUtils.addRInfo("id", "xinxin_tv_gift_content"), datas.getContent());
                TextView get = holder.getView(XxUtils.addRInfo("id", "xinxin_btn_get_gift"));
                // had == 1 marks a gift as claimed, giving the button a claimed label in a
                // disabled state; any other value leaves it enabled.
                get.setText(datas.getHad() == 1 ? "已领取" : "领取");
                get.setEnabled(datas.getHad() != 1);
                // Rows are recycled, so the listener is set again on every bind, and each binding
                // captures the gift of the row being shown.
                get.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        claim(datas);
                    }
                });
            }
        };
        lvGift.setAdapter(adapter);
        // The list starts loading as soon as the view is built, before either tab is touched.
        loadGifts();
    }

    @Override
    public void onClick(View v) {
        // Anything that is not a tab is the close button.
        if (v != tabGift && v != tabMine) {
            dismiss();
            return;
        }
        boolean mine = v == tabMine;
        lvGift.setVisibility(mine ? View.GONE : View.VISIBLE);
        flMine.setVisibility(mine ? View.VISIBLE : View.GONE);
        // The container is checked first so that repeated taps do not stack fragments; switching
        // back to gifts only hides the frame and keeps the fragment.
        if (mine && getChildFragmentManager().findFragmentById(flMine.getId()) == null) {
            getChildFragmentManager().beginTransaction().add(flMine.getId(), new NumberCaseFrgment()).commit();
        }
    }

    /**
     * A missing user sends empty uname and userid; mContext comes from onAttach of a
     * DialogFragment, so the Activity cast holds.
     */
    private XxHttpUtils.Request gamecode(String action) {
        XXSDK.User user = XXSDK.getInstance().getUser();
        return XxHttpUtils.getInstance().postDATAS_URL().addDo("gamecode").addParams("action", action)
                .addParams("uname", user == null ? "" : user.getUsername())
                .addParams("userid", user == null ? "" : user.getUserID())
                .isShowprogressDia(true, (Activity) mContext);
    }

    private void loadGifts() {
        gamecode("list").build().execute(new Callback<GiftFragmentJBean>(GiftFragmentJBean.class) {
            @Override
            protected void onError(int code, String msg) {
                ToastUtils.toastShow(mContext, msg);
            }

            @Override
            protected void onNext(GiftFragmentJBean bean) {
                // Replaces every row with the bean's data list, including after a claim.
                adapter.setDatas(bean.getData());
            }
        });
    }

    /**
     * A claimed gift shows its code and goes to "我的" (NumberCaseFrgment reloads on it).
     */
    private void claim(GiftDatas gift) {
        // Uses the same loading dialog and user fields as the list request, plus the gift's id.
        gamecode("get").addParams("gift_id", gift.getId()).build().execute(new Callback<GiftDatas>(GiftDatas.class) {
            @Override
            protected void onError(int code, String msg) {
                ToastUtils.toastShow(mContext, msg);
            }

            @Override
            protected void onNext(GiftDatas claimed) {
                EventBus.getDefault().post(claimed);
                // Shown through this dialog's own fragment manager rather than its child manager,
                // so it appears as a separate dialog beside this one.
                new GetGiftCodeDialog(claimed.getCode()).show(getFragmentManager(), "xxGetGiftCodeDialog");
                // The list is fetched again to get fresh had flags instead of changing the row
                // locally.
                loadGifts();
            }
        });
    }
}
