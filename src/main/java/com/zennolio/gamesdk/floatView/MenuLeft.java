/*
 * Builds a popup menu beside the floating button from the left-variant layout, and turns each
 * button press into an SDK dialog, a web page or a logout. The constructor does all the setup
 * through initMenu. It inflates the layout, makes this object the click and touch listener, shows
 * or hides entries based on the cached login config and the global logo string, and registers with
 * the event bus. Every click ends in dismiss, and every dismissal sends message 10025 with obj
 * false to the handler passed in, which tells the owner the menu has closed. The red-dot state is
 * shared with the floating button and with other registered menus through the "redStatus" event.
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

public class MenuLeft extends PopupWindow implements View.OnClickListener, View.OnTouchListener {

    /**
     * In practice this must be an Activity, because onClick casts it to Activity to reach the
     * fragment manager and to run logout. Any other Context type would throw ClassCastException
     * there.
     */
    Context mContext;
    private Handler mHandler;
    /**
     * The floating button this menu belongs to; only its left edge is read, in onTouch.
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
     * Snapshot of the login config taken once in initMenu. It may be null, and later config
     * changes are not seen by this instance.
     */
    private LoginConfigBean.DataBean loginConfigBean;
    /**
     * The logout entry stays null unless the logo is "mori", so its branch in onClick can only
     * match for that logo.
     */
    private RadioButton mRblogout;
    /**
     * The coupon entry stays null unless the config enables coupons and the logo is "xinxin".
     */
    private RadioButton mRbcoupon;

    /**
     * Setup is eager, so each new instance inflates its own view and registers itself with the
     * event bus.
     */
    public MenuLeft(Context context, Handler handler, ImageButton floatView) {
        mContext = context;
        mHandler = handler;
        mFloatView = floatView;
        initMenu();
    }

    private void initMenu() {
        mMeunView = LayoutInflater.from(mContext).inflate(XxUtils.addRInfo("layout", "xinxin_floatview_left_bg"), null, false);
        mRGroup = (RadioGroup) mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_rg_float_radiogroup_left"));
        mRbtnHomepage = (RadioButton) mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_rbtn_float_account_left"));
        mRbtnService = (RadioButton) mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_rbtn_float_service_left"));
        mRbtnGif = (RadioButton) mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_rbtn_float_gif_left"));
        ivRedDot = (ImageView) mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_red_dot_left"));
        mRbtnWeb = (RadioButton) mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_rbtn_float_web_left"));
        // For any other logo the logout button is never looked up, keeps its layout visibility and
        // gets no listener.
        if("mori".equals(XxBaseInfo.gXinxinLogo)){
            mRblogout = (RadioButton) mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_rbtn_float_logout_left"));
            mRblogout.setVisibility(View.VISIBLE);
            mRblogout.setOnClickListener(this);
        }

        setContentView(mMeunView);
        // Touches on the group itself go to onTouch, which may close the menu, while the buttons
        // inside get click handling.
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
                // The handler receives what 10025 with a Boolean false as obj on every dismissal,
                // however the dismissal was triggered.
                Message msg = mHandler.obtainMessage();
                msg.what = 10025;
                msg.obj = false;
                mHandler.sendMessage(msg);
            }
        });
        EventBus.getDefault().register(this);
        //红点数据获取及加载
        loginConfigBean = DataUtil.getInstance().getLoginConfig();
        // With no cached config, the red dot and the web entry are hidden and the coupon entry is
        // never set up.
        if (loginConfigBean != null) {
            if (loginConfigBean.getRed_tip() == 1) {
                ivRedDot.setVisibility(View.VISIBLE);
            } else {
                ivRedDot.setVisibility(View.GONE);
            }
            // The web entry needs both the switch at 1 and a non-empty URL. For example, switch 1
            // with URL "" still hides it.
            if (loginConfigBean.getSwitch_official() == 1 && !TextUtils.isEmpty(loginConfigBean.getOfficial_url())) {
                mRbtnWeb.setVisibility(View.VISIBLE);
            } else {
                mRbtnWeb.setVisibility(View.GONE);
            }
            if (loginConfigBean.getCoupon_open() == 1 && "xinxin".equals(XxBaseInfo.gXinxinLogo)) {
                mRbcoupon = (RadioButton) mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_rbtn_float_coupon_left"));
                mRbcoupon.setVisibility(View.VISIBLE);
                mRbcoupon.setOnClickListener(this);
            }
        } else {
            ivRedDot.setVisibility(View.GONE);
            mRbtnWeb.setVisibility(View.GONE);
        }
        // Reports event code "160" once each time a menu instance is built.
        DataReportUtils.getDefault().onIntervalReport("160");
    }

    /**
     * Event bus handler for String posts. Only "redStatus" has an effect: it hides this menu's red
     * dot, which keeps all registered menus in step after one of them opens the gift dialog.
     */
    public void onEventMainThread(String condition) {
        if (condition != null && condition.equals("redStatus")) {
            if (ivRedDot != null) {
                ivRedDot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Branches compare the clicked view by identity against the stored buttons, so exactly one
        // branch runs. The steps after the chain run for every click, including a view that
        // matches no branch.
        if (v == mRbtnHomepage) {
            DataReportUtils.getDefault().onIntervalReport("190");
            // The account dialog gets a callback that closes this menu when the user logs out
            // inside it.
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
            if ("ecy".equals(XxBaseInfo.gXinxinLogo)) {
                GiftBagDialog_ecy giftBagDialog = new GiftBagDialog_ecy();
                giftBagDialog.show(((Activity) mContext).getFragmentManager(), "xxGiftBagDialog");
            } else {
                GiftBagDialog giftBagDialog = new GiftBagDialog();
                giftBagDialog.show(((Activity) mContext).getFragmentManager(), "xxGiftBagDialog");
            }
            // Opening gifts clears the red dot in three places: here, on the floating button, and
            // through "redStatus" on every menu registered with the bus.
            ivRedDot.setVisibility(View.GONE);
            FloatView.getInstance().hideRedDot();
            EventBus.getDefault().post("redStatus");
        } else if (mRbtnWeb == v) {
            // A null config gives an empty URL instead of a NullPointerException. In practice the
            // web entry is hidden in that case.
            String url = loginConfigBean == null ? "" : loginConfigBean.getOfficial_url();
            startWeb(url);
        } else if (mRblogout == v) {
            DataReportUtils.getDefault().onIntervalReport("370");
            // A Xinxin connection logs out through a server request; any other connection hands
            // off to XinxinUser.logout right away.
            if (XxConnectSDK.getInstance().isXinxin()){
                // The request finishes later. On success it reports logout success, turns auto-login off
                // and dismisses again. On failure it only toasts the message, since the common
                // dismiss below has already closed the menu.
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
            }else {
                XinxinUser.getInstance().logout();
            }
        }else if(mRbcoupon==v){
            // A fresh dialog is created on each click and added through a transaction.
            // commitAllowingStateLoss lets the commit go through even after the activity has saved
            // its state, where commit would throw.
            CouponDialog giftBagDialog = new CouponDialog();
            if (!giftBagDialog.isAdded() && !giftBagDialog.isVisible() && !giftBagDialog.isRemoving() && giftBagDialog.getTag() == null) {
                FragmentTransaction ft = ((Activity) mContext).getFragmentManager().beginTransaction();
                ft.add(giftBagDialog, "xxCouponDialog");
                ft.commitAllowingStateLoss();
            }
        }
        // Runs after every branch: it closes the menu, which triggers the 10025 message, and then
        // calls FloatViewOntouch.isFloatHint with false and 10024.
        dismiss();
        FloatViewOntouch.getInstance().isFloatHint(false, 10024);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The event X is relative to the radio group, while getLeft is the float button's offset
        // in its own parent. Any touch whose x exceeds that offset closes the menu. Returning
        // false leaves the event unconsumed, so the group's normal touch handling still runs.
        if (event.getX() > mFloatView.getLeft()) {
            dismiss();
        }
        return false;
    }

    /**
     * Reports "380", then opens the common web activity with the URL and the action "390" as
     * extras.
     */
    private void startWeb(String url) {
        DataReportUtils.getDefault().onIntervalReport("380");
        mContext.startActivity(new Intent(mContext, XxCommonWebActivity.class).putExtra("url", url).putExtra("action", "390"));
    }

}
