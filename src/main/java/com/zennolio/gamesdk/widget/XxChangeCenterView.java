/*
 * Static access point to the current XxManageInnerView: init stores it, and every other method
 * forwards to it or, when none is set, returns a fallback (true, null or -1) or does nothing. It
 * also holds a static map of XxTransferInfo keyed by index, which is read and removed here.
 * Passing null to init drops the handler and clears that map. Because everything is static, one
 * handler at a time serves the whole process.
 */
package com.zennolio.gamesdk.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;

import com.zennolio.gamesdk.log.Log;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
/**
 * 切换界面的管理者。MAP key：跳转的index value：跳转的转移数据
 */
public class XxChangeCenterView {
	public static final String TAG = "TwChangeCenterView";
	public static HashMap<Integer, XxTransferInfo> mHashMap; // 转移数据的集合
	public static final String INTENT_VIEW = "intent_view";
	public static final String INTENT_CATEGORY = "intent_category";
	public static final String INTENT_ACCOUNT = "intent_account";
	public static final String INTENT_CONTROL_CENTER = "intent_control_center";
	public static XxManageInnerView mHandleChanges;

	public static void init(XxManageInnerView handleChanges) { // mHandleChanges为空时同时清除转移数据
		mHandleChanges = handleChanges;
		if (mHandleChanges == null && mHashMap != null) {
			mHashMap.clear();
			mHashMap = null;
		}
	}

	public static boolean isPortrait() { // 判定屏幕是否为竖屏
		// With no handler set, the screen is reported as portrait by default.
		if (mHandleChanges == null) {
			return true;
		}
		Display defaultDisplay = mHandleChanges.getActivity().getWindow()
				.getWindowManager().getDefaultDisplay();
		int h = defaultDisplay.getHeight();
		int w = defaultDisplay.getWidth();
		Log.i(TAG, "isPortrait: h->" + h + "|w->" + w);
		// The comparison is strict, so a square display such as 1080×1080 counts as landscape.
		if (h > w) {
			return true;
		} else {
			return false;
		}
	}

	public static Intent getIntent() { // 获得承载栈内view的activity的intent
		if (mHandleChanges == null) {
			return null;
		} else {
			return mHandleChanges.getActivity().getIntent();
		}
	}

	public static Activity getActivity() {
		if (mHandleChanges == null) {
			return null;
		} else {
			return mHandleChanges.getActivity();
		}
	}

	public static void back(Context context) { // 返回上一个界面
		if (mHandleChanges == null) {
			return;
		}

		// The keyboard is hidden before the handler goes back to the previous view or finishes the
		// activity.
		initSoftInput();
		mHandleChanges.showBackView();
	}

	public static int getStackIndex() { // 获得当前跳转index
		if (mHandleChanges == null) {
			return -1;
		}
		return mHandleChanges.getIndex();
	}

	public static void initSoftInput() { // 隐藏虚拟键盘
		if (mHandleChanges == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) mHandleChanges
				.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of the frame view; flag 0 requests the hide with no extra
		// conditions.
		imm.hideSoftInputFromWindow(mHandleChanges.getHelper().getFrameView()
				.getWindowToken(), 0);
	}

	public static XxTransferInfo getTransferInfo(int index) {
		if (mHashMap == null) {
			return null;
		}
		return mHashMap.get(index);
	}

	public static XxTransferInfo removeTransferInfo(int index) {
		if (mHashMap == null) {
			return null;
		}
		XxTransferInfo removeTransferInfo = mHashMap.get(index);
		if (removeTransferInfo != null) {
			// clearMap runs on the entry before it is taken out of the map, so the returned object
			// has already gone through that call; a missing index only logs and returns null.
			removeTransferInfo.clearMap();
			return mHashMap.remove(index);
		} else {
			Log.i(TAG, "removeTransferInfo: remove null");
			return null;
		}
	}

	public static void exitPlatform() { // 关闭平台
		if (mHandleChanges == null) {
			Log.i(TAG, "mHandleChanges= null");
			return;
		}
		mHandleChanges.exit();
	}
}
