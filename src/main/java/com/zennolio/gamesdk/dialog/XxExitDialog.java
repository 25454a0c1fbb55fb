/*
 * Asks the player to confirm leaving the game. The exit text reports "660", calls the supplied
 * XxExitListener with 54 and closes. The continue text reports "650" and just closes. A "640"
 * report is attached once the view is inflated, and onStart sizes the window from the shorter
 * screen side.
 */
package com.zennolio.gamesdk.dialog;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.zennolio.gamesdk.fragmentdialog.ExitDiglogFragment.XxExitListener;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.DataReportUtils;

public class XxExitDialog extends BaseDialogFragment {
    private XxExitListener xxExitListener;

    /**
     * This constructor leaves the listener null, in which case tapping the exit text does nothing
     * and the dialog stays open.
     */
    public XxExitDialog() {
    }

    public XxExitDialog(XxExitListener xxExitListener) {
        super();
        this.xxExitListener = xxExitListener;
    }

    //提示层
    private TextView tvExit, tvContinue;

    @Override
    public String getLayoutId() {

        return "xinxin_dialog_exit";
    }

    @Override
    public void initView(View view) {
        tvExit = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_dialog_lift"));
        tvContinue = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_dialog_right"));
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != xxExitListener) {
                    DataReportUtils.getDefault().onIntervalReport("660");
                    xxExitListener.exitSuccess(54);
                    dismiss();
                }
            }
        });

        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataReportUtils.getDefault().onIntervalReport("650");
                dismiss();
            }
        });
        addViewInflateFinishReport(view,"640");
    }


    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        double scaleWidth = 0.8;
        double scaleHeight = 0.8;//默认
        // Only the "female" logo changes the height ratio; the width ratio it sets equals the
        // default.
        if ("female".equals(XxBaseInfo.gXinxinLogo)) {
            scaleWidth = 0.80;
            scaleHeight = 0.5;
        }
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Both sides derive from the shorter screen side. A 1080x2340 screen gives 864x864 by
            // default and 864x540 for "female".
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * scaleWidth),
                        (int) (dm.heightPixels * scaleHeight));
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * scaleWidth),
                        (int) (dm.widthPixels * scaleHeight));
            }
        }
    }
}
