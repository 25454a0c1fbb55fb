/*
 * Builds a panel frame, a title bar above a content container, and swaps one inner view at a time
 * into that container. init must run first: it inflates the frame once, adds a hidden progress
 * spinner as a separate window through the WindowManager, and makes the service number a dial
 * link. replaceFrameInnerContentView installs an XxFrameInnerView, and changeTitleAndBottom then
 * copies that view's title flags, texts and listener onto the title bar. destory removes the
 * spinner window again.
 */
package com.zennolio.gamesdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolio.gamesdk.utils.XxUtils;

public class XxPlatformPanelHelper implements OnClickListener {

	public static final String TAG = "XxPlatformPanelHelper";
	public Context mContext;

	public View mFrameView;
	public RelativeLayout mRelativeLayout;
	public XxTitleBar mTitleBar;
	public volatile ProgressBar mProgressBar;
	public volatile WindowManager mWindowManager;
	public TextView mServiceTelTv;
	
	/**
	 * Only the first call inflates views and adds the spinner window; later calls redo just the
	 * contact link setup at the end.
	 */
	public void init(Context context) {

		mContext = context;
		
		if (mFrameView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			
			Log.i("test", "1");
			
			mFrameView = inflater.inflate(XxUtils.addRInfo("layout", "xinxin_frame"), null);

			Log.i("test", "2");
			
			mTitleBar = (XxTitleBar) mFrameView.findViewById(XxUtils.addRInfo("id", "xinxin_titlepanel"));

			Log.i("test", "3");
			
			mRelativeLayout = (RelativeLayout) mFrameView
					.findViewById(XxUtils.addRInfo("id", "xinxin_content"));
			// The spinner window is flagged not focusable and not touchable, so key and touch
			// input pass to the windows below it.
			WindowManager.LayoutParams progressDialogParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);

			mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			
			mProgressBar = new ProgressBar(mContext, null,
					android.R.attr.progressBarStyleLarge);
			mProgressBar.setIndeterminate(true);
			mProgressBar.setVisibility(View.INVISIBLE);
			mProgressBar
					.setIndeterminateDrawable(mProgressBar
							.getContext()
							.getResources()
							.getDrawable(
									XxUtils.addRInfo("drawable",
											"xinxin_progress_large")));
			
			mWindowManager.addView(mProgressBar, progressDialogParams);

			mServiceTelTv = (TextView) mFrameView.findViewById(XxUtils.addRInfo("id", "xinxin_frame_service_tel"));
		}

		String topNetContactText = "\u5ba2\u670d\u70ed\u7ebf : 4000000000";
		getContactInfoText(mServiceTelTv, topNetContactText);
	}

	public View getFrameView() {
		return mFrameView;
	}

	/**
	 * Old content is cleared only when the container holds exactly one child, because
	 * getCurrentInnerContent returns null otherwise. A null innerView just empties the container
	 * and leaves the title bar as it was. The helper is set and initView runs before the view is
	 * attached, and the title bar is refreshed last so it reads the new view's flags.
	 */
	public void replaceFrameInnerContentView(XxFrameInnerView innerView,
			boolean isAnimForward, int animType) {

		if (getCurrentInnerContent() != null) {
			mRelativeLayout.removeAllViews();
		}

		if (innerView != null) {
			innerView.setmHelper(this);
			innerView.initView();
			mRelativeLayout.addView(innerView.getInstanceView(), new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));

			innerView.resumeView(isAnimForward, animType);
			changeTitleAndBottom();
		}
	}

	@Override
	public void onClick(View view) {
	}

	/**
	 * No children hides the title bar, one child configures it from that child, and two or more
	 * leave it unchanged.
	 */
	public void changeTitleAndBottom() {
		if (mRelativeLayout.getChildCount() <= 0) {
			mTitleBar.setVisibility(View.GONE);
			return;
		}
		XxFrameInnerView contentView = getCurrentInnerContent();
		if (contentView != null) {
			changeTitleBar(contentView);
		}
	}

	private void changeTitleBar(XxFrameInnerView contentView) {
		if (!contentView.isTitleVisible) {
			mTitleBar.setVisibility(View.GONE);
		} else {
			mTitleBar.setVisibility(View.VISIBLE);
			if (!contentView.isTitleLeftVisible) {
				mTitleBar.setLeftButton(false, null, null);
			} else {
				mTitleBar.setLeftButton(true, contentView.mTitleLeftBtnText,
						contentView.mOnclickListener);
			}
			mTitleBar.setText(contentView.mTitleText);
			if (!contentView.isTitleRightVisible) {
				mTitleBar.setRightButton(false, null, null);
			} else {
				mTitleBar.setRightButton(true, contentView.mTitleRightBtnText,
						contentView.mOnclickListener);
			}
		}
	}

	public XxFrameInnerView getCurrentInnerContent() {
		if (1 == mRelativeLayout.getChildCount()) {
			return (XxFrameInnerView) mRelativeLayout.getChildAt(0);
		} else {
			return null;
		}
	}

	/**
	 * Clearing the field after removal makes repeated calls do nothing.
	 */
	public void destory() {
		if (mProgressBar != null) {
			mWindowManager.removeView(mProgressBar);
			mProgressBar = null;
		}
	}
	
	/**
	 * 将客服电话号码显示为可拨打的链接
	 * */
	public void getContactInfoText(TextView mContactTextView, String mContactText){
		
		// Null or empty text, or text without the number, leaves the TextView untouched.
		if(mContactText == null || mContactText.length() < 1) return;
		int keyNum = 10;
		
		if(mContactText.indexOf("4000000000") == -1) return;
		
		SpannableString ss = new SpannableString(mContactText);
		
		// Only the first occurrence is linked. For the text from init the index is 7 (four label
		// characters plus " : "), so both spans cover characters 7 to 17, the ten digits counted
		// by keyNum.
		int index = mContactText.indexOf("4000000000");
		URLSpan mu = new URLSpan("tel:4000000000");
		ss.setSpan(mu, index, (keyNum+index), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		ss.setSpan(new ForegroundColorSpan(Color.rgb(246, 168, 136)), index, keyNum+index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		mContactTextView.setText(ss);
		// Without LinkMovementMethod the span is drawn but taps do not follow the tel: link.
		mContactTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
