/*
 * Shows an exit confirmation dialog whose layout and button ids are looked up by name through
 * XxUtils.addRInfo. The confirm button calls the registered XxExitListener with code 100001, if
 * one is set, and then dismisses the dialog. The cancel button only dismisses it. onStart runs
 * after the view exists; it clears the window background and sets the dialog width from the screen
 * size.
 */
package com.zennolio.gamesdk.fragmentdialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zennolio.gamesdk.utils.XxUtils;

public class ExitDiglogFragment extends DialogFragment {

	/**
	 * Stays null until setExitListener is called, and confirm then just dismisses the dialog
	 * without a callback.
	 */
	public XxExitListener mExitListener;

	public Button mBtnExitSure;
	public Button mBtnExitCancel;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// The title feature has to be requested before inflation adds content to the window,
		// because Android rejects feature requests after that point.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Resources are resolved by type and name at runtime, so renaming the layout or its ids
		// breaks these lookups only when the code runs.
		View rootView = inflater.inflate(XxUtils.addRInfo("layout", "xinxin_exit_fragment"), container);
		mBtnExitSure = (Button) rootView.findViewById(XxUtils.addRInfo("id", "xinxin_exit_sure"));
		mBtnExitSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mExitListener !=null) {
					// The listener runs before dismiss(), so it sees the dialog still attached.
					mExitListener.exitSuccess(100001);
				}
				dismiss();
			}
		});
		mBtnExitCancel = (Button) rootView.findViewById(XxUtils.addRInfo("id", "xinxin_exit_cencal"));
		mBtnExitCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return rootView;
	}

	public void setExitListener(XxExitListener exitListener) {
		mExitListener = exitListener;
	}


	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			Window dialogWindow = dialog.getWindow();
			dialogWindow.findViewById(android.R.id.content);

			//设置背景透明
			dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

			DisplayMetrics dInfo = new DisplayMetrics();
			Activity activity = getActivity();
			WindowManager wm = activity.getWindowManager();
			wm.getDefaultDisplay().getMetrics(dInfo);
			//宽>高  横屏
			if (dInfo.widthPixels>dInfo.heightPixels){
				getDialog().getWindow().setLayout((int) (XxUtils.getScreenHeight(getActivity()) * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
			}else {
				getDialog().getWindow().setLayout((int) (XxUtils.getScreenWidth(getActivity()) * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
	}

	public interface XxExitListener {
		void exitSuccess(int code);
	}

}
