/*
 * Draws a top bar with a black background, a stretched image pinned to the left and a close button
 * pinned to the right, both centered vertically. All three constructors run the same init, so the
 * bar looks the same whether created in code or from a layout. Tapping the close button logs the
 * click and calls XxChangeCenterView.exitPlatform.
 */
package com.zennolio.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zennolio.gamesdk.log.Log;
import com.zennolio.gamesdk.utils.XxUtils;

public class XxTopBar extends RelativeLayout {

	public static final String TAG = "XxTopBar";
	public ImageView mCloseView;
	public ImageView mBackgroundView;
	
	public XxTopBar(Context context) {
		super(context);
		init();
	}
	
	public XxTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public XxTopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	
	private void init(){
		this.setBackgroundResource(XxUtils.addRInfo("color", "xinxin_black"));
		
		final Context context = super.getContext();
		mBackgroundView = new ImageView(context);
		mBackgroundView.setImageResource(XxUtils.addRInfo("drawable", "xinxin_bg_topbar"));
		// FIT_XY stretches the image to the view bounds without keeping its aspect ratio.
		mBackgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(ALIGN_PARENT_LEFT);
		layoutParams.addRule(CENTER_VERTICAL);
		super.addView(mBackgroundView, layoutParams);
		
		
		mCloseView = new ImageView(context);
		LayoutParams closeLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeLayoutParams.addRule(ALIGN_PARENT_RIGHT);
		closeLayoutParams.addRule(CENTER_VERTICAL);
		super.addView(mCloseView, closeLayoutParams);
		
		// The close icon is set as the background, not the image, so it fills the view's bounds.
		mCloseView.setBackgroundResource(XxUtils.addRInfo("drawable", "xinxin_top_close"));
		mCloseView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		mCloseView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "exit platform onClick");
				XxChangeCenterView.exitPlatform();
			}
		});
	}
}
