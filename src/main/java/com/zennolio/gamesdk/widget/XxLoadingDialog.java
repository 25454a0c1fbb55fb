/*
 * Holds the one open spinner in a static field. Showing a new spinner first dismisses the old one,
 * and cancelling dismisses it and clears the field.
 */
package com.zennolio.gamesdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * The spinner shown while an SDK request runs; one at a time.
 */
public class XxLoadingDialog {
    private static Dialog loadingDialog;

    public static void showDialogForLoading(Activity activity) {
        cancelDialogForLoading();
        // A finishing activity should not host a new window, so nothing is shown then.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        loadingDialog = new Dialog(activity);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(new ProgressBar(activity));
        loadingDialog.show();
    }

    public static void cancelDialogForLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
