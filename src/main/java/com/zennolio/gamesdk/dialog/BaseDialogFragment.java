package com.zennolio.gamesdk.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.DataReportUtils;

/**
 * An SDK screen: the layout named by getLayoutId (found by name in the app's resources), set up by
 * initView. mContext is the host activity.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected Context mContext;

    public abstract String getLayoutId();

    public abstract void initView(View view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        View view = inflater.inflate(XxUtils.addRInfo("layout", getLayoutId()), container, false);
        initView(view);
        return view;
    }

    /**
     * Reports the point once the view has been laid out on screen.
     */
    protected void addViewInflateFinishReport(View view, final String point) {
        view.post(new Runnable() {
            @Override
            public void run() {
                DataReportUtils.getDefault().onIntervalReport(point);
            }
        });
    }
}
