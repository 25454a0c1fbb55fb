/*
 * Abstract LinearLayout base for screens shown inside the platform frame. Subclasses supply the
 * layout and the setup hooks. initView runs getBaseView, initVariable and initChildView once, in
 * that order. resumeView wraps resume so that the first resume always reports changed. Each view
 * also keeps a vector of tagged XxCallbackListener entries; an entry is destroyed when it is
 * removed or replaced, or when executeListener(1) runs, which XxManageInnerView.exit calls before
 * pause. Back key presses go to XxChangeCenterView.back.
 */
package com.zennolio.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zennolio.gamesdk.log.Log;

import java.util.Vector;

public abstract class XxFrameInnerView extends LinearLayout {

	public static final int VALUE_Y = 0;
	public static final int VALUE_Z = 0;
	public static String TAG = "XxFrameInnerView";
	public int mStatus = VALUE_Y;
	public static final int A = 0x1;
	public static final int B = 0x2;
	public static final int C = 0x3;
	public static final int D = 0x4;
	public static final int E = 0x5;
	public static final int F = 0x0;
	public static final int G = 0x1;
	public boolean isTitleVisible = false;
	public boolean isTitleLeftVisible = false;
	public boolean isTitleRightVisible = false;
	/**
	 * When true, which is the default, initView wraps the base layout in a ScrollView.
	 */
	public boolean isScrollView = true;
	// 定义frame 标题
	public String mTitleText;
	// 定义frame 左边按钮文字
	public String mTitleLeftBtnText;
	// 定义frame 右边按钮文字
	public String mTitleRightBtnText;
	public View.OnClickListener mOnclickListener;
	public boolean mIsPortrait;
	/**
	 * Set as soon as initView starts, so initView never runs its steps twice on the same view.
	 */
	public boolean mInitialized = false;
	/**
	 * Records whether resumeView has run at least once; resumeView uses it to force changed on the
	 * first call.
	 */
	public boolean mResumed = false;
	public XxPlatformPanelHelper mHelper;
	// 按tag保存的回调
	public Vector<XxCallback> mCallbackVector;
	public OnInvisibleListener mOnInvisibleListener;

	public XxFrameInnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XxFrameInnerView(Context context) {
		super(context);
	}

	/**
	 * get a base layout view which will be viewed.
	 * 
	 * @param inflater
	 * @return
	 */
	public abstract View getBaseView(LayoutInflater inflater);

	/**
	 * init variable in the layout.
	 */
	public abstract void initVariable();

	/**
	 * init custom view in the layout.
	 * 
	 * @param view
	 */
	public abstract void initChildView(View view);

	/**
	 * refresh the content; changed is true on the first resume.
	 * 
	 * @param changed
	 */
	public abstract void resume(boolean changed, int tabIndex);

	public void resumeView(boolean changed, int tabIndex) {
		// Example: the first resumeView(false, 0) calls resume(true, 0); every later call passes
		// changed through unchanged.
		if (!changed && !mResumed) {
			changed = true;
		}
		mResumed = true;
		resume(changed, tabIndex);
	}

	public void pause() {
		Log.i("WdFrameInnerContent", "pause");
	}

	/**
	 * destroys all callbacks when viewIndex is 1 and notifies the invisible
	 * listener.
	 * 
	 * @param viewIndex
	 */
	public void executeListener(int viewIndex) {
		// Only index 1 destroys the callbacks; the invisible listener is notified for every index.
		if (viewIndex == 0x1) {
			executeCallback();
		}
		if (mOnInvisibleListener != null) {
			mOnInvisibleListener.onInvisible(viewIndex);
		}
	}

	/**
	 * The method initializes view once.<br>
	 * 1. invoke {@link #getBaseView(LayoutInflater)} method to get base layout.<br>
	 * 2. invoke {@link #initVariable()} method to init variable.<br>
	 * 3. add base layout, wrapped in a ScrollView if isScrollView.<br>
	 * 4. invoke {@link #initChildView(View)} method to init custom view.<br>
	 */
	public void initView() {
		if (mInitialized)
			return;
		// Set before getBaseView runs, so a view whose base layout is null stays marked as
		// initialized, and initVariable and initChildView never run for it.
		mInitialized = true;
		Context context = super.getContext();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View baseView = getBaseView(inflater);// 获取基础布局
		if (baseView == null) { // 有些窗口是空窗口
			return;
		}
		initVariable(); // 初始化变量
		// Fills both axes with weight 1; the same params go on the ScrollView, so the wrapper
		// fills the view and setFillViewport stretches short content to that height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
		baseView.setLayoutParams(params);
		if (isScrollView) {
			ScrollView scrollView = new ScrollView(context);
			scrollView.setFillViewport(true);
			scrollView.setFadingEdgeLength(0);
			scrollView.setLayoutParams(params);
			addView(scrollView);
			scrollView.addView(baseView);
		} else
			addView(baseView);
		initChildView(baseView); // 初始化子控件
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			XxChangeCenterView.back(getContext());
		}
		Log.i("WdFrameInnerContent", "onKeyDown-----");
		// Returning true consumes every key, not only back; a back press also asks the center view
		// to go back.
		return true;
	}

	/**
	 * @return 以"支付中心 - "为前缀的标题
	 */
	public String getFormatTitle(int titleRes) {
		// The resource string fills %1$s, so a title "X" becomes "支付中心 - X".
		return String.format("支付中心 - %1$s", getContext().getString(titleRes));
	}

	/**
	 * @return 界面实例引用
	 */
	public XxFrameInnerView getInstance(int key) {
		return this;
	}

	public View getInstanceView() {
		return this;
	}

	/**
	 * @return the mIsPortrait
	 */
	public boolean getIsPortrait() {
		return mIsPortrait;
	}

	/**
	 * @param mIsPortrait
	 *            the mIsPortrait to set
	 */
	public void setIsPortrait(boolean mIsPortrait) {
		this.mIsPortrait = mIsPortrait;
	}

	public XxPlatformPanelHelper getmHelper() {
		return mHelper;
	}

	public void setmHelper(XxPlatformPanelHelper mHelper) {
		this.mHelper = mHelper;
	}

	public interface OnUpdateContentOuterFrameListener {
		/* begin changing the content. */
		void onContentChanged(boolean changed);

		/* content is loading, please wait. */
		void onContentLoading();

		/* finish loading content. */
		void onContentLoaded();
	}

	public interface OnInvisibleListener {
		void onInvisible(int value);
	}

	// 添加回调，isremovePrevious为true时先移除相同tag的回调
	public final XxCallbackListener<?> AddCallBackListener(int tag,
			XxCallbackListener<?> listener, boolean isremovePrevious) {
		// Without replacement the listener is simply appended, so several entries can share one
		// tag.
		if (!isremovePrevious)
			return AddCallBackListenerNoSingle(tag, listener);
		if (listener == null)
			return null;
		if (mCallbackVector == null) {
			mCallbackVector = new Vector<XxCallback>();
		}

		XxCallback localCallback;
		// Walks backward so that removing index i does not shift entries still to be checked; each
		// replaced listener is destroyed before it is removed.
		for (int i = mCallbackVector.size() - 1; i >= 0; i--) {
			// 移除之前相同tag的回调
			localCallback = mCallbackVector.elementAt(i);
			if (localCallback.mTag == tag) {
				localCallback.mCallbackListener.destroy();
				mCallbackVector.remove(i);
			}
		}
		// 保存新的回调
		mCallbackVector.add(new XxCallback(tag, listener));
		return listener;
	}

	public final XxCallbackListener<?> AddCallBackListenerNoSingle(int tag,
			XxCallbackListener<?> listener) {
		if (listener == null)
			return null;

		if (mCallbackVector == null) {
			mCallbackVector = new Vector<XxCallback>();
		}

		mCallbackVector.add(new XxCallback(tag, listener));
		return listener;
	}

	public final XxCallbackListener<?> removeCallBackListenerByTag(int tag) {
		if (mCallbackVector == null) {
			return null;
		}

		XxCallbackListener<?> localCallbackListener = null;

		XxCallback localCallback;
		// Because the walk is backward, the first match is the most recently added listener with
		// this tag, and that is the one returned; every entry with the tag is destroyed and
		// removed, and null is returned when none match.
		for (int i = mCallbackVector.size() - 1; i >= 0; i--) {
			localCallback = mCallbackVector.elementAt(i);

			if (localCallback.mTag == tag) {
				if (localCallbackListener == null)
					localCallbackListener = this.mCallbackVector.get(i).mCallbackListener;

				this.mCallbackVector.get(i).mCallbackListener.destroy();
				this.mCallbackVector.remove(i);
			}
		}

		return localCallbackListener;
	}

	public final XxCallbackListener<?> getCallBackListenerByTag(int tag) {
		if (mCallbackVector == null) {
			return null;
		}

		XxCallbackListener<?> localCallbackListener = null;
		XxCallback localCallback;
		// Returns the most recently added listener for the tag without removing or destroying it.
		for (int i = mCallbackVector.size() - 1; i >= 0; i--) {
			localCallback = mCallbackVector.elementAt(i);
			if (localCallback.mTag == tag) {
				localCallbackListener = this.mCallbackVector.get(i).mCallbackListener;
				break;
			}
		}

		return localCallbackListener;
	}

	public final void executeCallback() {
		if (mCallbackVector == null) {
			return;
		}

		// Destroys listeners from newest to oldest, then empties the vector; the vector object
		// itself stays for later adds.
		for (int i = this.mCallbackVector.size() - 1; i >= 0; i--) {
			this.mCallbackVector.get(i).mCallbackListener
					.destroy();
		}

		this.mCallbackVector.clear();
	}
}
