/*
 * Sends a "forcedUpdate" request and, based on the returned type, either shows VersionUpdateDialog
 * or starts XxDownLoadService directly. One shared instance holds the Activity passed to
 * checkVersion, and startDownLoad and showUpdateView use that field, so checkVersion has to run
 * first. Type 1 starts downloading without asking, while types 2 and 3 prompt first. After a type
 * 1 start, if the download directory already holds a file named after the URL's last path segment,
 * the flow switches to a type 2 prompt.
 */
package com.zennolio.gamesdk.versionupdate.versionupdates;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.utils.JsonUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.permissions.PermissionUtil;
import com.zennolio.gamesdk.versionupdate.bean.VersionUpdateBean;
import com.zennolio.gamesdk.versionupdate.service.XxDownLoadService;

import java.io.File;

public class VersionUpdateManager {
    private static VersionUpdateManager defaultInstance;
    private Activity context;
    private File targetApkFile;

    /**
     * Created on the first call; later calls return the same instance and therefore share the
     * stored Activity.
     */
    public static VersionUpdateManager getDefault() {
        if (defaultInstance == null) {
            synchronized (VersionUpdateManager.class) {
                if (defaultInstance == null) {
                    defaultInstance = new VersionUpdateManager();
                }
            }
        }
        return defaultInstance;
    }

    public void checkVersion(Activity context) {
        // Stored for the callbacks below; a later call replaces it, so dialogs appear on the most
        // recently passed Activity.
        this.context = context;
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("forcedUpdate")
                .build()
                .execute(new Callback<VersionUpdateBean>(VersionUpdateBean.class) {
                    @Override
                    protected void onError(int ret, String msg) {
                    }

                    @Override
                    protected void onNext(VersionUpdateBean versionUpdateBean) {
                        try {
                            // Nothing happens unless update is 1; with update 1, any type other
                            // than 1, 2 or 3 is ignored.
                            if (versionUpdateBean.getData().getUpdate() == 1) {
                                if (versionUpdateBean.getData().getType() == 2 || versionUpdateBean.getData().getType() == 3) {
                                    showUpdateView(versionUpdateBean);
                                } else if (versionUpdateBean.getData().getType() == 1) {
                                    startDownLoad(versionUpdateBean);
                                }
                            }
                            // The extend data is saved whether or not an update was needed, but an
                            // exception thrown in the update branch above skips this save.
                            SPUtils.put(VersionUpdateManager.this.context, "EXTENDDATA", JsonUtils.toJson(versionUpdateBean.getData().getPassportCheckBean()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void startDownLoad(VersionUpdateBean versionUpdateBean) {
        Intent intent = new Intent(context, XxDownLoadService.class);
        intent.putExtra("downloadTaskId", versionUpdateBean.getData().getUrl());
        // The int type is sent as a string to match the dialog's extras, for example 1 becomes
        // "1".
        intent.putExtra("downloadTaskType", versionUpdateBean.getData().getType() + "");
        context.startService(intent);
        // The service has already been started at this point, even for an empty URL; this check
        // only controls the existing-file lookup.
        if (!TextUtils.isEmpty(versionUpdateBean.getData().getUrl())) {
            String apkName = null;
            try {
                // Takes the text after the last slash, for example "dl/files/game.apk" gives
                // "game.apk"; a URL ending in "/" gives an empty name, so the lookup is skipped.
                apkName = versionUpdateBean.getData().getUrl().substring(versionUpdateBean.getData().getUrl().lastIndexOf("/") + 1, versionUpdateBean.getData().getUrl().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(apkName)) {
                // The public "/XxDownload/" directory is used only on API Q or lower, when the app
                // targets below Q and PermissionUtil reports that no storage permission is needed;
                // otherwise the app's own Downloads directory is used, which can be null when
                // external storage is unavailable.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q && !PermissionUtil.checkNeedStoragePermission()) {
                    targetApkFile = Environment.getExternalStoragePublicDirectory("/XxDownload/");
                } else {
                    targetApkFile = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                }
                if (targetApkFile != null) {
                    if (!targetApkFile.exists()) {
                        targetApkFile.mkdirs();
                    }
                    // 下载目录中已有同名安装包时弹出更新提示
                    File[] file = targetApkFile.listFiles();
                    if (file != null) {
                        for (int i = 0; i < file.length; i++) {
                            String tempName = file[i].getName();
                            if (apkName.equals(tempName)) {
                                // Switching to type 2 makes the dialog show its cancel and close
                                // controls and, on confirm, add the DownLoadDialog; the return
                                // stops at the first matching file.
                                versionUpdateBean.getData().setType(2);
                                showUpdateView(versionUpdateBean);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    public void showUpdateView(VersionUpdateBean versionUpdateBean) {
        VersionUpdateDialog versionUpdateDialog = new VersionUpdateDialog();
        Bundle arguments = new Bundle();
        arguments.putString(VersionUpdateDialog.UPDATETIP, versionUpdateBean.getData().getText());
        arguments.putString(VersionUpdateDialog.DOWNLOADPATH, versionUpdateBean.getData().getUrl());
        // The type is passed as a string because the dialog compares it with "2" and "3".
        arguments.putString(VersionUpdateDialog.UPDATETYPE, versionUpdateBean.getData().getType() + "");
        versionUpdateDialog.setArguments(arguments);
        // Uses the platform FragmentManager of the Activity stored by checkVersion.
        versionUpdateDialog.show(context.getFragmentManager(), "versionUpdateDialog");
    }

}
