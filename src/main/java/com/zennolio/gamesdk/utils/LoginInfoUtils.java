package com.zennolio.gamesdk.utils;

import com.zennolio.gamesdk.net.status.XxBaseInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The accounts logged in on this device, newest first, kept as a JSON file in the app's external
 * files folder. A phone login is kept with the phone as its name and no password.
 */
public class LoginInfoUtils {
    private static final String FILE_NAME = "xinxin_login_info.json";

    public static class LoginInfo {
        public String uname;
        public String pwd;

        LoginInfo(String uname, String pwd) {
            this.uname = uname;
            this.pwd = pwd;
        }
    }

    private static File file() {
        File dir = XxBaseInfo.gContext == null ? null : XxBaseInfo.gContext.getExternalFilesDir(null);
        return dir == null ? null : new File(dir, FILE_NAME);
    }

    /**
     * Null when nothing was saved or the folder cannot be read.
     */
    public static List<LoginInfo> getLoginInfoFormSDCard() {
        File file = file();
        if (file == null || !file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) != -1; ) {
                bytes.write(buf, 0, n);
            }
            LoginInfo[] infos = JsonUtils.fromJson(bytes.toString("UTF-8"), LoginInfo[].class);
            return infos == null ? null : new ArrayList<>(Arrays.asList(infos));
        } catch (Exception e) {
            LogUtil.e("read login info: " + e);
            return null;
        }
    }

    /**
     * The newest account that has a password, which is what logging in by itself needs.
     */
    public static LoginInfo getAutoLoginInfo() {
        List<LoginInfo> infos = getLoginInfoFormSDCard();
        if (infos != null) {
            for (LoginInfo info : infos) {
                if (info.pwd != null && info.pwd.length() > 0) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Puts the account first; an earlier entry of the same name is replaced.
     */
    public static void saveLoginInfoToSDCard(String uname, String pwd) {
        File file = file();
        if (file == null) {
            return;
        }
        List<LoginInfo> infos = getLoginInfoFormSDCard();
        if (infos == null) {
            infos = new ArrayList<>();
        }
        for (Iterator<LoginInfo> it = infos.iterator(); it.hasNext(); ) {
            if (uname.equals(it.next().uname)) {
                it.remove();
            }
        }
        infos.add(0, new LoginInfo(uname, pwd));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(JsonUtils.toJson(infos).getBytes("UTF-8"));
        } catch (Exception e) {
            LogUtil.e("save login info: " + e);
        }
    }
}
