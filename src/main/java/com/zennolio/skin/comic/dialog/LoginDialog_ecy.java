/*
 * Shows a login dialog whose body holds one swappable child view: account login, phone login or
 * quick registration. initView binds the views, builds an IClickCallback that clears the body and
 * shows the requested child, and then picks the first child. Showing the account or registration
 * view, switching to phone or account login, and dismissing each send an interval report code
 * through DataReportUtils; dismissal and destruction also unregister the fragment from EventBus.
 */
package com.zennolio.skin.comic.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.login.inter.IClickCallback;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.mobile.eventbus.event.EventBus;

public class LoginDialog_ecy extends BaseDialogFragment {

	private LinearLayout mBaseChildView;
	private IClickCallback mIClickCallback;
	private TextView xinxin_tv_version_code;
	private ImageView xinxin_iv_title;

	private final String MSGLOGIN = "短信登录";
	private final String CDEOLOGIN = "手机登录";

	@Override
	public void onStart() {
		super.onStart();

		try{
			if (getDialog() != null) {
				// A touch outside the dialog no longer dismisses it.
				getDialog().setCanceledOnTouchOutside(false);
			}
		}catch(NullPointerException e){
			e.printStackTrace();
		}

	}

	private void showAccountLoginView() {

		xinxin_iv_title.setImageResource(XxUtils.addRInfo("drawable", "xinxin_account_login_text"));
		LoginByAccountView_ecy view = new LoginByAccountView_ecy(mContext,mIClickCallback);
		addViewInflateFinishReport(view,"30");
		mBaseChildView.addView(view, getChildViewParams());

	}

	private void showLoginView() {

		// Account login is chosen when the platform flag equals "1", the XINXIN_IS_YYB_GUIDE flag
		// read by XXHttpUtils is true, or saved login info on the SD card has at least one entry;
		// otherwise the quick registration view opens directly.
		boolean isYybGuide = XXHttpUtils.getBooleanFromMateData(mContext,	XXCode.XINXIN_IS_YYB_GUIDE);
		LogUtil.i("XINXIN_IS_YYB_GUIDE:"+isYybGuide);
		if (XxConnectSDK.getInstance().mLoginPlatformFlag.equals("1") || isYybGuide
				|| (LoginInfoUtils.getLoginInfoFormSDCard() != null && LoginInfoUtils.getLoginInfoFormSDCard().size() > 0)) {
			showAccountLoginView();
		} else {
			// 直接进注册界面
			showRegisterQuickView();

		}

	}

	private void showPhoneLoginView() {

		xinxin_iv_title.setImageResource(XxUtils.addRInfo("drawable", "xinxin_phone_login_text"));
		View view = new LoginByPhoneNunView_ecy(mContext,mIClickCallback);
		mBaseChildView.addView(view, getChildViewParams());

	}

	private void showRegisterQuickView() {

		xinxin_iv_title.setImageResource(XxUtils.addRInfo("drawable", "xinxin_account_register_text"));
		RegisterQuickView_ecy view = new RegisterQuickView_ecy(mContext,mIClickCallback);
		addViewInflateFinishReport(view,"20");
		mBaseChildView.addView(view, getChildViewParams());

	}

	/**
	 * 获取登录界面子控件的params
	 *
	 */
	private LinearLayout.LayoutParams getChildViewParams() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Converts dp to pixels rounded to nearest: at density 1.5, 10 dp gives 15.0 + 0.5 = 15.5,
	 * truncated to 15, while 11 dp gives 16.5 + 0.5 = 17.
	 */
	public int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void dismiss() {
		// dismissAllowingStateLoss lets the dialog close even after the host has saved its state,
		// where a plain dismiss would throw.
		super.dismissAllowingStateLoss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		DataReportUtils.getDefault().onIntervalReport("40");

		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public String getLayoutId() {
		return "ecy_xinxin_login_child";
	}

	@Override
	public void initView(View contentView) {
		
		mBaseChildView = (LinearLayout) contentView.findViewById(XxUtils.addRInfo("id", "xinxin_linearlayout_logincontrol"));
		xinxin_tv_version_code = (TextView) contentView.findViewById(XxUtils.addRInfo("id", "xinxin_tv_version_code"));
		xinxin_iv_title = (ImageView) contentView.findViewById(XxUtils.addRInfo("id", "iv_title_text"));
		if (xinxin_tv_version_code != null) {
			xinxin_tv_version_code.setText(XxBaseInfo.gVersion);
		}
		// Each callback clears the body before adding the new child, so only one child view is
		// shown at a time; the callback is built before showLoginView because every child view
		// receives it.
		mIClickCallback = new IClickCallback() {
			
			@Override
			public void onClickRegister() {
				mBaseChildView.removeAllViews();
				showRegisterQuickView();
			}
			
			@Override
			public void onClickPhoneLogin() {
				mBaseChildView.removeAllViews();
				DataReportUtils.getDefault().onIntervalReport("70");
				showPhoneLoginView();
			}
			
			@Override
			public void onClickAcountLogin() {
				mBaseChildView.removeAllViews();
				DataReportUtils.getDefault().onIntervalReport("100");
				showAccountLoginView();
				
			}

		};
		showLoginView();
	}
}
