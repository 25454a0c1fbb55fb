package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.zennolio.gamesdk.utils.XxUtils;

/**
 * A popup over the layout named by getLayoutId; initData inflates it anew and runs initView.
 */
public abstract class BasePopupWindow extends PopupWindow {
    protected Activity activity;

    public BasePopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public abstract String getLayoutId();

    public abstract void initView(View view);

    public void initData() {
        View view = LayoutInflater.from(activity).inflate(XxUtils.addRInfo("layout", getLayoutId()), null);
        setContentView(view);
        initView(view);
    }
}
