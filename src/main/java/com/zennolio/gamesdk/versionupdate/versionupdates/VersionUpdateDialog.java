/*
 * Shows an update prompt built from Bundle arguments (tip text, download URL and update type as a
 * string). On confirm it starts XxDownLoadService with that URL and type. initView reads the
 * arguments when the view is built, and startDownload reads them again on the click. For types "2"
 * and "3" a DownLoadDialog is added before the service starts. Type "3" hides both dismissal
 * controls, so confirm is the only way out.
 */
package com.zennolio.gamesdk.versionupdate.versionupdates;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.download.DownLoadDialog;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.versionupdate.service.XxDownLoadService;

public class VersionUpdateDialog extends BaseDialogFragment {

    /**
     * Argument keys; VersionUpdateManager.showUpdateView fills every one of them with a string,
     * including the type (for example "2", not 2).
     */
    public static final String UPDATETIP = "UpdateTip";
    public static final String VERSIONNAME = "versionName";
    public static final String DOWNLOADPATH = "downloadPath";
    public static final String UPDATETYPE = "UpdateType";

    private TextView xinxin_tv_version_upgrade;
    private TextView xinxin_tv_version_note;
    private ImageView xinxin_iv_close_dia;
    private TextView xinxin_tv_cancel;
    private TextView xinxin_tv_confirm;

    @Override
    public String getLayoutId() {
        return "xinxin_view_versionundate";
    }

    @Override
    public void initView(View view) {
        // Back presses and outside taps cannot close the dialog; only the three click handlers
        // below dismiss it.
        setCancelable(false);
        xinxin_tv_version_upgrade = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_version_upgrade"));
        xinxin_tv_version_note = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_version_note"));
        xinxin_tv_version_upgrade.setText(getArguments().getString(UPDATETIP));
        try {
            String text = "注意:部分机型如无法下载,请点击此链接到浏览器下载";
            SpannableString spannableString = new SpannableString(text);
            // The span runs from index 16 up to, but not including, 19, so only those three
            // characters of the note react to taps; editing the text means recounting these
            // offsets.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.BROWSABLE");
                    // Opens the same download URL in a browsable activity, as an alternative to
                    // the in-app download.
                    intent.setData(Uri.parse(getArguments().getString(DOWNLOADPATH)));
                    mContext.startActivity(intent);
                }
            }, 16, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            xinxin_tv_version_note.setText(spannableString);
            // Without LinkMovementMethod the ClickableSpan would be drawn but would never receive
            // taps.
            xinxin_tv_version_note.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            e.printStackTrace();
        }
        xinxin_tv_confirm = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_confirm"));
        xinxin_tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startDownload reads the arguments and the fragment manager, so it runs before
                // the dialog is dismissed.
                startDownload();
                dismissAllowingStateLoss();
            }
        });
        xinxin_tv_cancel = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_cancel"));
        xinxin_tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        xinxin_iv_close_dia = view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        // With type "3" the close icon and cancel button are hidden; together with
        // setCancelable(false), the user can only confirm.
        if (getArguments().getString(UPDATETYPE).equals("3")){
            xinxin_iv_close_dia.setVisibility(View.GONE);
            xinxin_tv_cancel.setVisibility(View.GONE);
        }

    }
    public void startDownload() {
        String type = getArguments().getString(UPDATETYPE);
        // Types "2" and "3" also add a DownLoadDialog that carries the tip text; any other type,
        // for example "1", only starts the service.
        if (type != null && (type.equals("2") || type.equals("3"))) {
            DownLoadDialog downLoadDialog = new DownLoadDialog();
            downLoadDialog.setTextHint(getArguments().getString(UPDATETIP));
            if (!downLoadDialog.isAdded() && !downLoadDialog.isVisible() && !downLoadDialog.isRemoving()) {
                getFragmentManager()
                        .beginTransaction()
                        .add(downLoadDialog, "downLoadDialog")
                        .commitAllowingStateLoss();
            }
        }
        // The service gets the URL under "downloadTaskId" and the type string under
        // "downloadTaskType", the same extras VersionUpdateManager.startDownLoad sends.
        Intent intent = new Intent(mContext, XxDownLoadService.class);
        intent.putExtra("downloadTaskId", getArguments().getString(DOWNLOADPATH));
        intent.putExtra("downloadTaskType", getArguments().getString(UPDATETYPE));
        mContext.startService(intent);
    }
}
