/*
 * Handles taps on the floating button. Each tap reports "150", then does one of three things
 * depending on MethodConstant and the global XxBaseInfo.gXinxinLogo value: opens a web page,
 * attaches a user-center dialog fragment, or toggles a left or right popup menu beside the button.
 * mPosition, set through setPosition, picks the side, and getPoint supplies the y coordinate
 * before a menu is placed. Menu openings are announced through the supplied Handler. resumePop
 * closes the menus, shows the button and hands control to FloatViewOntouch 100 ms later, while
 * destory tears everything down.
 */
package com.zennolio.gamesdk.floatView;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.dialog.UserCenterDialog;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.NotchUtils;
import com.zennolio.gamesdk.utils.Rom;
import com.zennolio.gamesdk.utils.ScreenUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.mobile.eventbus.event.EventBus;
import com.zennolio.skin.female.FloatViewDialog_female;
import com.zennolio.skin.redpacket.activity.XxWebActivity_redpacket;
import com.zennolio.skin.redpacket.constant.MethodConstant;

import java.util.Timer;
import java.util.TimerTask;

public class FloatMenuOnClick implements OnClickListener {
    private Context mContext;
    private boolean mIsPopShow = false;
    private MenuLeft mViewLeft;
    private MenuRight mViewRight;
    private Handler mHandler;
    private ImageButton mFloatView;
    private View mParentView;
    /**
     * Starts at 10026, the value onClick treats as the left menu. 10022 selects the right menu,
     * and any other value opens nothing.
     */
    private int mPosition = 10026;
    private Timer ResumeTimer;
    private TimerTask mTimerTask;
    private int[] v_XY;
    /**
     * Created lazily for the skin in use and reused on later taps, so one instance is kept per
     * listener.
     */
    private DialogFragment userCenterDialog;

    public FloatMenuOnClick(Context context, Handler handler, ImageButton floatView, View parentView) {
        this.mContext = context;
        this.mHandler = handler;
        this.mFloatView = floatView;
        this.mParentView = parentView;
    }

    // 设置位置
    public void setPosition(int position) {
        mPosition = position;
    }

    // 设置Pop是否显示
    public void setPopToHint(boolean isHint) {
        // Both menus are dismissed in every case, but mIsPopShow is only reset when isHint is
        // true.
        if (isHint) {
            mIsPopShow = false;
        }
        if (mViewLeft != null && mViewLeft.isShowing()) {
            mViewLeft.dismiss();
        }
        if (mViewRight != null && mViewRight.isShowing()) {
            mViewRight.dismiss();
        }
    }

    /**
     * Unregisters both menus from EventBus, closes them and cancels any pending resume task.
     * Nulling the timer lets a later resumePop start a new one.
     */
    public void destory() {
        if (mViewLeft != null) {
            EventBus.getDefault().unregister(mViewLeft);
            if (mViewLeft.isShowing()) {
                mViewLeft.dismiss();
            }
        }
        if (mViewRight != null) {
            EventBus.getDefault().unregister(mViewRight);
            if (mViewRight.isShowing()) {
                mViewRight.dismiss();
            }
        }

        if (ResumeTimer != null) {
            ResumeTimer.cancel();
            ResumeTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public void onClick(View v) {
        DataReportUtils.getDefault().onIntervalReport("150");

        // When MethodConstant.MORI_SDK_URL() is true, the web page opens whatever the logo value
        // is.
        if (MethodConstant.MORI_SDK_URL()) {
            XxWebActivity_redpacket.startAct(mContext, XxBaseInfo.MIXED_SDK_URL, "");
            return;
        }

        switch (XxBaseInfo.gXinxinLogo) {
            case "rural":
            case "qiji":
                if (userCenterDialog == null) {
                    userCenterDialog = new UserCenterDialog();
                }
                // The dialog is added only while it is not attached, not visible, not being
                // removed and has no tag. commitAllowingStateLoss lets the add go through even
                // after the activity has saved its state.
                if (!userCenterDialog.isAdded() && !userCenterDialog.isVisible() && !userCenterDialog.isRemoving() && userCenterDialog.getTag() == null) {
                    // mContext must be an Activity here, or the cast throws ClassCastException.
                    Activity activity = (Activity) mContext;
                    FragmentManager fragmentManager = activity.getFragmentManager();
                    fragmentManager.beginTransaction().add(userCenterDialog, "userCenterDialog").commitAllowingStateLoss();
                }
                break;
            case "redpacket":
                XxWebActivity_redpacket.startAct(mContext, XxBaseInfo.MIXED_SDK_URL, "");
                break;
            case "female":
                if (userCenterDialog == null) {
                    userCenterDialog = new FloatViewDialog_female();
                }
                if (!userCenterDialog.isAdded() && !userCenterDialog.isVisible() && !userCenterDialog.isRemoving() && userCenterDialog.getTag() == null) {
                    Activity activity = (Activity) mContext;
                    FragmentManager fragmentManager = activity.getFragmentManager();
                    fragmentManager.beginTransaction().add(userCenterDialog, "userCenterDialog").commitAllowingStateLoss();
                }
                break;
            default:
                // getPoint must run first, because both menus use v_XY[1] as their top y.
                getPoint();
                // The message is sent in every case below. Only when a menu opens does it carry
                // what 10020 and obj true; otherwise it keeps the defaults from obtainMessage
                // (what 0, obj null).
                Message msg = mHandler.obtainMessage();
                switch (mPosition) {
                    case 10026:
                        if (mViewLeft == null) {
                            mViewLeft = new MenuLeft(mContext, mHandler, mFloatView);
                        }
                        // A second tap on the button closes the open menu instead of reopening it.
                        if (mViewLeft != null && mViewLeft.isShowing()) {
                            mViewLeft.dismiss();
                        } else {
                            int mX = 0;// 更新界面的X
                            int[] mXY = new int[2];
                            mFloatView.getLocationOnScreen(mXY);
                            // x starts at half the button width. A 100 px button gives 50, or 130
                            // once an 80 px status bar is added below.
                            mX = mFloatView.getWidth() / 2;
                            // 刘海屏横屏浮标不全屏左侧浮标X轴需要增加状态栏高度
                            if (mXY[0] != 0 && ScreenUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE && XxUtils.isAllScreenDevice(mContext) && (NotchUtils.hasNotch(mContext) || Rom.isOnePlus())) {
                                mX += NotchUtils.getStatusBarHeight(mContext);
                            }
                            mViewLeft.showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, mX, v_XY[1]);
                            msg.obj = true;
                            msg.what = 10020;
                        }
                        break;
                    case 10022:
                        if (mViewRight == null) {
                            mViewRight = new MenuRight(mContext, mHandler, mFloatView);
                        }
                        if (mViewRight != null && mViewRight.isShowing()) {
                            mViewRight.dismiss();
                        } else {
                            // 通过measure方法来计算控件的寬高
                            mViewRight.getContentView().measure(0, 0);
                            // The menu's right edge sits half a button width in from the screen
                            // edge. A 1080 px screen, a 600 px menu and a 100 px button give x
                            // 430.
                            int mX = XxUtils.getScreenWidth(mContext) - mViewRight.getContentView().getMeasuredWidth() - mFloatView.getWidth() / 2;
                            //通过右侧浮动按钮坐标
                            int[] m_XY = new int[2];
                            mParentView.getLocationOnScreen(m_XY);
                            int[] f_XY = new int[2];
                            mFloatView.getLocationOnScreen(f_XY);
                            //刘海屏横屏并且宽度相差一个刘海的高度则需要减去状态栏高度
                            if (m_XY[0] == 0 && ScreenUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE && XxUtils.isAllScreenDevice(mContext) && (NotchUtils.hasNotch(mContext) || Rom.isOnePlus())) {
                                if (XxUtils.getScreenWidth(mContext) - f_XY[0] != mFloatView.getWidth()) {
                                    mX -= NotchUtils.getStatusBarHeight(mContext);
                                }
                            }
                            mViewRight.showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, mX, v_XY[1]);
                            msg.obj = true;
                            msg.what = 10020;
                        }
                        break;
                    default:
                        break;
                }
                mHandler.sendMessage(msg);
                break;
        }
    }

    /**
     * 获取x,y轴的值
     */
    private void getPoint() {
        // Fills v_XY with the button's screen position. In portrait on a notched device, y is
        // corrected unless the app metadata android.notch_support is true; for example, y 400 with
        // an 80 px status bar becomes 320.
        v_XY = new int[2];
        mFloatView.getLocationOnScreen(v_XY);
        boolean notch_support = XXHttpUtils.getBooleanFromMateData(mContext, "android.notch_support");
        //刘海屏竖屏时减去刘海高度
        if (ScreenUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT && NotchUtils.hasNotch(mContext) && !notch_support) {
            v_XY[1] = v_XY[1] - NotchUtils.getStatusBarHeight(mContext);
        }
    }

    /**
     * 关闭弹窗并恢复浮标
     */
    public void resumePop() {
        // Nothing happens when no button is set. Otherwise both menus close and the button is
        // shown again.
        if (mFloatView != null) {
            if (mViewRight != null) {
                if (mViewRight.isShowing()) {
                    mViewRight.dismiss();
                }
            }
            if (mViewLeft != null) {
                if (mViewLeft.isShowing()) {
                    mViewLeft.dismiss();
                }
            }
            mFloatView.setVisibility(View.VISIBLE);

            // Cancelling the previous timer keeps a single pending task when resumePop is called
            // repeatedly.
            if (ResumeTimer != null) {
                ResumeTimer.cancel();
            }
            ResumeTimer = new Timer();
            ResumeTimer.schedule((mTimerTask = new TimerTask() {

                @Override
                public void run() {
                    // The Timer runs on its own thread, so the call to FloatViewOntouch is posted
                    // to the button's UI thread.
                    mFloatView.post(new Runnable() {
                        @Override
                        public void run() {
                            FloatViewOntouch.getInstance().floatViewToGo();
                        }
                    });
                    cancel();
                }
            }), 100);
        }
    }
}
