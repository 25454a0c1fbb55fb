/*
 * Shows download progress from XxDownLoadService.Progress events on EventBus. It registers when
 * the view is built and unregisters on dismiss. setTextHint has to be called before the view is
 * built, because initView reads the hint only once.
 */
package com.zennolio.gamesdk.download;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.versionupdate.service.XxDownLoadService;
import com.zennolio.mobile.eventbus.event.EventBus;

/**
 * Shows the update's text and the download's progress; closes itself when the download is done.
 * A failed download says so and may then be closed.
 */
public class DownLoadDialog extends BaseDialogFragment {
    private String textHint;
    public TextView xinxin_tv_download_hint;
    public ProgressBar xinxin_pb_download;

    public void setTextHint(String textHint) {
        this.textHint = textHint;
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_download";
    }

    @Override
    public void initView(View view) {
        // The user cannot close the dialog while the download runs; only a failure makes it
        // cancelable.
        setCancelable(false);
        xinxin_tv_download_hint = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_download_hint"));
        xinxin_tv_download_hint.setText(textHint);
        xinxin_pb_download = (ProgressBar) view.findViewById(XxUtils.addRInfo("id", "xinxin_pb_download"));
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(XxDownLoadService.Progress progress) {
        // A negative percent means failure, 100 or more means done, and anything else moves the
        // bar, so 42 sets the bar to 42.
        if (progress.percent < 0) {
            xinxin_tv_download_hint.setText("下载失败，请稍后重试");
            setCancelable(true);
        } else if (progress.percent >= 100) {
            // The final event can arrive after the activity has saved its state, where a plain
            // dismiss would throw.
            dismissAllowingStateLoss();
        } else {
            xinxin_pb_download.setProgress(progress.percent);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This pairs with the register in initView so that a closed dialog receives no more
        // events.
        EventBus.getDefault().unregister(this);
    }
}
