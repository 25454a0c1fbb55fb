package com.zennolio.gamesdk.floatView;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zennolio.gamesdk.net.model.LoginConfigBean;
import com.zennolio.gamesdk.utils.DataUtil;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.mobile.eventbus.RedPointShowEvent;
import com.zennolio.mobile.eventbus.event.EventBus;

/**
 * 悬浮按钮: shown over the game's window after login. Its tap opens the menus (FloatMenuOnClick),
 * its drag is FloatViewOntouch; the menus report back through the handler (10020 menu shown,
 * 10024/10025 menu gone).
 */
public class FloatView {
    private static final FloatView instance = new FloatView();
    private Activity mActivity;
    private View mLayout;
    private ImageButton mFloatButton;
    private ImageView mRedDot;
    private FloatMenuOnClick mMenuOnClick;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mFloatButton == null) {
                return;
            }
            if (msg.what == 10020) {
                mFloatButton.setImageResource(XxUtils.addRInfo("drawable", "xinxin_float_selected"));
            } else if (msg.what == 10024 || msg.what == 10025) {
                mFloatButton.setImageResource(XxUtils.addRInfo("drawable", "xinxin_float_normal"));
            }
        }
    };

    public static FloatView getInstance() {
        return instance;
    }

    /**
     * Adds the button to the activity's window on the first call (over the decor view, so that the
     * game's setContentView keeps it), shows it again later; either way it docks to its edge.
     */
    public void show(Activity activity) {
        if (activity == null) {
            return;
        }
        if (mActivity != activity) {
            destroy();
            mActivity = activity;
            FrameLayout parent = (FrameLayout) activity.getWindow().getDecorView();
            mLayout = LayoutInflater.from(activity).inflate(XxUtils.addRInfo("layout", "xinxin_float_view"), parent, false);
            mFloatButton = (ImageButton) mLayout.findViewById(XxUtils.addRInfo("id", "xinxin_float_button"));
            mRedDot = (ImageView) mLayout.findViewById(XxUtils.addRInfo("id", "xinxin_float_red_dot"));
            mMenuOnClick = new FloatMenuOnClick(activity, mHandler, mFloatButton, parent);
            mFloatButton.setOnClickListener(mMenuOnClick);
            mFloatButton.setOnTouchListener(FloatViewOntouch.getInstance());
            FloatViewOntouch.getInstance().attach(mLayout, mMenuOnClick);
            mLayout.setY(XxUtils.getScreenHeight(activity) / 4f);
            parent.addView(mLayout);
            EventBus.getDefault().register(this);
        }
        LoginConfigBean.DataBean config = DataUtil.getInstance().getLoginConfig();
        mRedDot.setVisibility(config != null && config.getRed_tip() == 1 ? View.VISIBLE : View.GONE);
        mLayout.setVisibility(View.VISIBLE);
        mLayout.post(new Runnable() {
            @Override
            public void run() {
                FloatViewOntouch.getInstance().floatViewToGo();
            }
        });
    }

    public void hide() {
        if (mLayout != null) {
            mMenuOnClick.setPopToHint(true);
            mLayout.setVisibility(View.GONE);
        }
    }

    public void destroy() {
        if (mLayout != null) {
            EventBus.getDefault().unregister(this);
            mMenuOnClick.destory();
            ((ViewGroup) mLayout.getParent()).removeView(mLayout);
            FloatViewOntouch.getInstance().attach(null, null);
        }
        mActivity = null;
        mLayout = null;
        mFloatButton = null;
        mRedDot = null;
        mMenuOnClick = null;
    }

    /**
     * Lets a menu beside the button lie over the status bar, as the button itself may.
     */
    public void fitPopupWindowOverStatusBar(PopupWindow popupWindow, boolean needFit) {
        popupWindow.setClippingEnabled(!needFit);
        popupWindow.setLayoutInScreenEnabled(needFit);
    }

    void sendMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    public void hideRedDot() {
        if (mRedDot != null) {
            mRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * "0" hides the red dot (the notices were read), "1" shows it.
     */
    public void onEventMainThread(RedPointShowEvent event) {
        if (mRedDot != null) {
            mRedDot.setVisibility("1".equals(event.getShow()) ? View.VISIBLE : View.GONE);
        }
    }
}
