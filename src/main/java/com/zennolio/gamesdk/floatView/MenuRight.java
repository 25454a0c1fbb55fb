/*
 * Builds a popup menu beside the floating button from the right-variant layout, mirroring the left
 * menu: each button opens an account, service, gift, coupon or web view, or logs the user out.
 * initMenu, called from the constructor, inflates the view, attaches this object as click and
 * touch listener, and uses the cached login config plus the global logo string to decide which
 * entries appear. Each click ends in dismiss, and each dismissal sends message 10025 with obj
 * false to the handler given at construction. Red-dot state is kept in step across menus and the
 * floating button through the "redStatus" bus event. getView exposes the inflated content view to
 * callers.
 */
package com.zennolio.gamesdk.floatView;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.plugin.XinxinUser;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.callback.UnLoginServiceCallback;
import com.zennolio.gamesdk.dialog.AccountDialog;
import com.zennolio.gamesdk.dialog.ContactCustomerServicesDialog;
import com.zennolio.gamesdk.dialog.CouponDialog;
import com.zennolio.gamesdk.dialog.GiftBagDialog;
import com.zennolio.gamesdk.dialog.callback.LogOutListern;
import com.zennolio.gamesdk.net.model.LoginConfigBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.DataUtil;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.ServicesUtil;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.mobile.eventbus.event.EventBus;
import com.zennolio.skin.comic.dialog.GiftBagDialog_ecy;

public class MenuRight extends PopupWindow implements View.OnClickListener, View.OnTouchListener {

    /**
     * Cast to Activity in onClick for the fragment manager and logout, so in practice it must be
     * an Activity, or those casts throw ClassCastException.
     */
    Context mContext;
    private Handler mHandler;
    /**
     * The floating button's left edge is the only part of it read, as the threshold in onTouch.
     */
    private ImageButton mFloatView;
    private View mMeunView;
    private RadioGroup mRGroup;
    private RadioButton mRbtnHomepage;
    private RadioButton mRbtnService;
    private RadioButton mRbtnGif;
    private ImageView ivRedDot;
    private RadioButton mRbtnWeb;
    /**
     * Read once during setup and never refreshed. It may be null.
     */
    private LoginConfigBean.DataBean loginConfigBean;
    /**
     * The logout entry is only assigned when the logo is "mori". Otherwise it stays null and never
     * equals a clicked view.
     */
    private RadioButton mRblogout;
    /**
     * The coupon entry is only assigned when coupons are open in the config and the logo is
     * "xinxin".
     */
    private RadioButton mRbcoupon;

    /**
     * All construction work happens here. Each instance inflates a new view and registers with the
     * event bus.
     */
    public MenuRight(Context context, Handler handler, ImageButton floatView) {
        mContext = context;
        mHandler = handler;
        mFloatView = floatView;
        initMenu();
    }

    private void initMenu() {
        mMeunView = LayoutInflater.from(mContext).inflate(XxUtils.addRInfo("layout","xinxin_floatview_right_bg"), null, false);
        mRGroup = (RadioGroup) mMeunView.findViewById(XxUtils.addRInfo("id","xinxin_rg_float_radiogroup_right"));
        mRbtnHomepage = (RadioButton) mMeunView.findViewById(XxUtils.addRInfo("id","xinxin_rbtn_float_account_right"));
        mRbtnService = (RadioButton) mMeunView.findViewById(XxUtils.addRInfo("id","xinxin_rbtn_float_service_right"));
        mRbtnGif = (RadioButton) mMeunView.findViewById(XxUtils.addRInfo("id","xinxin_rbtn_float_gif_right"));
        ivRedDot = (ImageView) mMeunView.findViewById(XxUtils.addRInfo("id","xinxin_red_dot_right"));
        mRbtnWeb = (RadioButton) mMeunView.findViewById(XxUtils.addRInfo("id","xinxin_rbtn_float_web_right"));
        // Other logos leave the logout button with its layout visibility and no click listener.
        if("mori".equals(XxBaseInfo.gXinxinLogo)){
            mRblogout = (RadioButton) mMeunView.findViewById(XxUtils.addRInfo("id","xinxin_rbtn_float_logout_right"));
            mRblogout.setVisibility(View.VISIBLE);
            mRblogout.setOnClickListener(this);
        }


        setContentView(mMeunView);
        // The group's own touches can close the menu through onTouch, while the buttons handle
        // clicks.
        mRGroup.setOnTouchListener(this);
        mRbtnHomepage.setOnClickListener(this);
        mRbtnService.setOnClickListener(this);
        mRbtnGif.setOnClickListener(this);
        mRbtnWeb.setOnClickListener(this);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        FloatView.getInstance().fitPopupWindowOverStatusBar(this, true);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // Every dismissal, from a click, a touch or elsewhere, notifies the owner with
                // what 10025 and obj false.
                Message msg = mHandler.obtainMessage();
                msg.what = 10025;
                msg.obj = false;
                mHandler.sendMessage(msg);
            }
        });
        EventBus.getDefault().register(this);
        //红点数据获取及加载
        loginConfigBean = DataUtil.getInstance().getLoginConfig();
        // When no config is cached, the red dot and the web entry are hidden and no coupon entry
        // is wired.
        if (loginConfigBean != null) {
            if (loginConfigBean.getRed_tip() == 1) {
                ivRedDot.setVisibility(View.VISIBLE);
            } else {
                ivRedDot.setVisibility(View.GONE);
            }
            // Both conditions are required. For example, switch 1 with an empty URL still hides
            // the web entry.
            if (loginConfigBean.getSwitch_official() == 1 && !TextUtils.isEmpty(loginConfigBean.getOfficial_url())) {
                mRbtnWeb.setVisibility(View.VISIBLE);
            } else {
                mRbtnWeb.setVisibility(View.GONE);
            }
            if (loginConfigBean.getCoupon_open()==1 && "xinxin".equals(XxBaseInfo.gXinxinLogo)) {
                mRbcoupon = (RadioButton) mMeunView.findViewById(XxUtils.addRInfo("id","xinxin_rbtn_float_coupon_right"));
                mRbcoupon.setVisibility(View.VISIBLE);
                mRbcoupon.setOnClickListener(this);
            }
        } else {
            ivRedDot.setVisibility(View.GONE);
            mRbtnWeb.setVisibility(View.GONE);
        }
        // Reports event code "160" per menu construction.
        DataReportUtils.getDefault().onIntervalReport("160");
    }

    /**
     * Receives String events from the bus. On "redStatus" it hides this menu's red dot, so a gift
     * opened from any menu clears the dot here too.
     */
    public void onEventMainThread(String condition) {
        if (condition != null && condition.equals("redStatus")) {
            if (ivRedDot != null) {
                ivRedDot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // X is measured within the radio group, while getLeft is the float button's offset in its
        // parent. A touch past that value closes the menu. Returning false lets normal touch
        // handling continue, so buttons still get clicks.
        if (event.getX() > mFloatView.getLeft()) {
            dismiss();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Identity checks against the stored buttons choose one branch. The dismissal after the
        // chain runs for every click.
        if (v == mRbtnHomepage) {
            DataReportUtils.getDefault().onIntervalReport("190");
            // The listener closes this menu when a logout happens inside the account dialog.
            AccountDialog xxUserCenterDialog = new AccountDialog(new LogOutListern() {
                @Override
                public void logOut() {
                    dismiss();
                }
            });
            xxUserCenterDialog.show(((Activity) mContext).getFragmentManager(), "xxUserCenterDialog");
        } else if (mRbtnService == v) {
            DataReportUtils.getDefault().onIntervalReport("530");
            ContactCustomerServicesDialog contactCustomerServicesDialog = new ContactCustomerServicesDialog();
            contactCustomerServicesDialog.show(((Activity) mContext).getFragmentManager(), "xxContactCustomerServicesDialog");
        } else if (mRbtnGif == v) {
            DataReportUtils.getDefault().onIntervalReport("400");
            if ("ecy".equals(XxBaseInfo.gXinxinLogo)){
                GiftBagDialog_ecy giftBagDialog = new GiftBagDialog_ecy();
                giftBagDialog.show(((Activity) mContext).getFragmentManager(), "xxGiftBagDialog");
            }else {
                GiftBagDialog giftBagDialog = new GiftBagDialog();
                giftBagDialog.show(((Activity) mContext).getFragmentManager(), "xxGiftBagDialog");
            }
            // Clears the red dot locally, on the floating button, and on every menu registered for
            // "redStatus".
            ivRedDot.setVisibility(View.GONE);
            FloatView.getInstance().hideRedDot();
            EventBus.getDefault().post("redStatus");
        } else if (mRbtnWeb == v) {
            // Passes an empty URL instead of calling a null config.
            String url = loginConfigBean == null ? "" : loginConfigBean.getOfficial_url();
            startWeb(url);
        } else if (mRblogout == v) {
            DataReportUtils.getDefault().onIntervalReport("370");
            // A Xinxin connection goes through a server unlogin request; any other connection
            // calls XinxinUser.logout directly.
            if (XxConnectSDK.getInstance().isXinxin()) {
                // The outcome comes back asynchronously. onNext reports logout success, disables
                // auto-login and dismisses. onError only toasts, because the common dismiss below
                // has already closed the menu.
                ServicesUtil.unLogin((Activity) mContext,new UnLoginServiceCallback() {
                    @Override
                    public void onNext() {
                        XXSDK.getInstance().onResult(XXCode.CODE_LOGOUT_SUCCESS, "logout success");
                        SPUtils.put(mContext, "isautologin", false);
                        dismiss();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        ToastUtils.toastShow(mContext,message);
                    }
                });
            } else {
                XinxinUser.getInstance().logout();
            }
        }else if(mRbcoupon==v){
            // A new coupon dialog on each click, added by a transaction. commitAllowingStateLoss
            // avoids the exception that commit throws once the activity state has been saved.
            CouponDialog giftBagDialog = new CouponDialog();
            if (!giftBagDialog.isAdded() && !giftBagDialog.isVisible() && !giftBagDialog.isRemoving() && giftBagDialog.getTag() == null) {
                FragmentTransaction ft = ((Activity) mContext).getFragmentManager().beginTransaction();
                ft.add(giftBagDialog, "xxCouponDialog");
                ft.commitAllowingStateLoss();
            }
        }
        // Always runs: it closes the menu, which triggers the 10025 message, then calls
        // FloatViewOntouch.isFloatHint with false and 10024.
        dismiss();
        FloatViewOntouch.getInstance().isFloatHint(false, 10024);
    }

    /**
     * Reports "380" before opening the common web activity with the URL and action "390" as
     * extras.
     */
    private void startWeb(String url) {
        DataReportUtils.getDefault().onIntervalReport("380");
        mContext.startActivity(new Intent(mContext, XxCommonWebActivity.class).putExtra("url", url).putExtra("action", "390"));
    }

    /**
     * Returns the view inflated in initMenu, the same one set as this popup's content.
     */
    public View getView() {
        return mMeunView;
    }

}
