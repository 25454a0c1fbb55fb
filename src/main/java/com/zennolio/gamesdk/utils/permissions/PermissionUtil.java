package com.zennolio.gamesdk.utils.permissions;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zennolio.gamesdk.net.status.XxBaseInfo;

/**
 * Run-time permission checks of the SDK.
 */
public class PermissionUtil {

    /**
     * True while the app may not yet write to shared storage (asked at run time since Android 6).
     */
    public static boolean checkNeedStoragePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && XxBaseInfo.gContext.checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }
}
