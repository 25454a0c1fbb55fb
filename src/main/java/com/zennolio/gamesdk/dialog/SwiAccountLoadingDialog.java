/*
 * Shows a "logging in" notice with the user's name and a switch-account button, and gives the user
 * about two seconds to tap it. A Timer ticks every second into a Handler that counts down
 * duration. When duration drops below zero, the dialog closes and the callback's timeOutLogin
 * runs; a button tap instead stops the timer and calls swiAccount. setSwiAccountCallBack must be
 * called before showing, since initView uses the name and the click handler uses the callback.
 * Margins and window size depend on XxBaseInfo.gXinxinLogo and the screen orientation.
 */
package com.zennolio.gamesdk.dialog;

import android.app.FragmentManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.callback.SwiAccountCallBack;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.NotchUtils;
import com.zennolio.gamesdk.utils.ScreenUtils;
import com.zennolio.gamesdk.utils.XxUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SwiAccountLoadingDialog extends BaseDialogFragment implements View.OnClickListener{

    private SwiAccountCallBack swiAccountCallBack;

    private Button xinxin_btn_swi_account;
    private TextView xinxin_tv_loading_text;
    private String name;
    private LinearLayout ll_top;

    public void setSwiAccountCallBack(SwiAccountCallBack swiAccountCallBack, String name) {
        this.swiAccountCallBack = swiAccountCallBack;
        this.name = name;
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_swiaccountloading";
    }

    @Override
    public void initView(View view) {
        xinxin_btn_swi_account = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_swi_account"));
        ll_top = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "ll_top"));
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_top.getLayoutParams();
        // These three logo values remove the dim behind the dialog and keep the layout's own top
        // margin. All others get a 16 px top margin, plus the status bar height in portrait on a
        // notched screen.
        switch (XxBaseInfo.gXinxinLogo) {
            case "redpacket":
            case "rural":
            case "qiji":
                getDialog().getWindow().setDimAmount(0);
                // 背景0透明度
                break;
            default:
                // 全面屏设置布局
                if (mContext != null) {
                    if (ScreenUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                        if (NotchUtils.hasNotch(mContext)) {
                            // On a notched screen in portrait the status bar height is added, so
                            // the top row sits below the bar; e.g. a 24 px bar gives 40 px.
                            lp.topMargin = NotchUtils.getStatusBarHeight(mContext) + 16;
                        } else {
                            lp.topMargin = 16;
                        }
                    } else {
                        lp.topMargin = 16;
                    }
                } else {
                    lp.topMargin = 16;
                }
                break;
        }

        ll_top.setLayoutParams(lp);

        xinxin_btn_swi_account.setVisibility(View.VISIBLE);
        xinxin_btn_swi_account.setOnClickListener(this);
        xinxin_tv_loading_text=(TextView)view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_loading_text"));
        xinxin_tv_loading_text.setText("亲爱的"+name+"，登录中");
        startTimer();
    }

    /**
     * Only the switch-account button uses this listener, so any click means the user chose to
     * switch; the timer is stopped first so timeOutLogin cannot also fire.
     */
    @Override
    public void onClick(View v) {
        stopTimer();
        swiAccountCallBack.swiAccount();
        dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * Countdown budget in milliseconds, reduced by 1000 per tick.
     */
    private long duration = 2000;

    public void startTimer() {
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                // Passes each tick to mHandler, so the countdown and dismissal run on the thread
                // that created the dialog rather than the timer thread.
                mHandler.sendEmptyMessage(1);
            }
        };
        // The first tick runs immediately, then one every 1000 ms.
        mTimer.schedule(mTask, 0, 1000);
    }

    private TimerTask mTask;
    private Timer mTimer;
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Starting from 2000, the ticks leave 1000, then 0, then -1000, so the timeout fires
            // on the third tick, about two seconds after start.
            duration = duration - 1000;

            if (duration < 0) {
                stopTimer();
                // Uses dismissAllowingStateLoss because the timeout can arrive after the host's
                // state is saved, where a plain dismiss would throw.
                dismissAllowingStateLoss();

                if (swiAccountCallBack != null) {
                    swiAccountCallBack.timeOutLogin();
                }
            }

        }
    };

    /**
     * Both fields are nulled after cancelling, so a second call, such as a click after the
     * timeout, does nothing further.
     */
    private void stopTimer() {
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            // 获取屏幕宽高
            DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);

            if (getDialog() == null || getDialog().getWindow() == null) {
                return;
            }

            // 全屏
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            int dialogWith = 0;
            int dialogHeight = 0;

            switch (XxBaseInfo.gXinxinLogo) {
                case "redpacket":
                case "rural":
                case "qiji":
                    dialogWith = dmDisplayMetrics.widthPixels;
                    dialogHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                    break;
                default:
                    dialogWith = (int) (dmDisplayMetrics.widthPixels * 0.8);
                    dialogHeight = dmDisplayMetrics.heightPixels;
                    break;
            }

            // Landscape ignores the logo and uses half the width at full height, e.g. 2340 by 1080
            // gives 1170 by 1080; portrait uses the logo-based size.
            if (dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (dmDisplayMetrics.widthPixels * 0.5), dmDisplayMetrics.heightPixels);

            } else {
                getDialog().getWindow().setLayout(dialogWith, dialogHeight);
            }
        } catch (Exception e) {
            // Failures while sizing the window are printed and otherwise ignored.
            e.printStackTrace();
        }
    }
}
