/*
 * Each intent runs on the IntentService's worker thread, one at a time. The body is streamed into
 * a .part file beside the target and renamed once finished. Each path, including a missing url or
 * folder, ends by posting a Progress of 100 or -1.
 */
package com.zennolio.gamesdk.versionupdate.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.mobile.eventbus.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version (extra "downloadTaskId", its url) into the app's download folder,
 * where VersionUpdateManager looks for it, under the url's last name. The file appears only when
 * complete. Progress is posted as a Progress event: 0 to 100, or -1 when the download failed.
 */
public class XxDownLoadService extends IntentService {

    public XxDownLoadService() {
        super("XxDownLoadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent == null ? null : intent.getStringExtra("downloadTaskId");
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (TextUtils.isEmpty(url) || dir == null) {
            EventBus.getDefault().post(new Progress(-1));
            return;
        }
        // The name is whatever follows the last slash, e.g. a url ending /a/game.apk gives
        // game.apk.
        File target = new File(dir, url.substring(url.lastIndexOf("/") + 1));
        File part = new File(dir, target.getName() + ".part");
        try {
            dir.mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buf = new byte[8192];
            long done = 0;
            int len, last = -1;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                done += len;
                // Progress stays at most 99 until the rename succeeds. For example, 5,000 of
                // 10,000 bytes gives 49. When the length is unknown (-1), progress stays 0.
                int percent = total > 0 ? (int) (done * 99 / total) : 0;
                // Only a change of percent is posted, so a download sends about 100 events rather
                // than one per 8 KB read.
                if (percent != last) {
                    last = percent;
                    EventBus.getDefault().post(new Progress(percent));
                }
            }
            out.close();
            in.close();
            conn.disconnect();
            // renameTo reports failure by returning false, so the failure is turned into an
            // exception to reach the -1 path.
            if (!part.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
            EventBus.getDefault().post(new Progress(100));
        } catch (Exception e) {
            LogUtil.e("download " + url + ": " + e);
            // Removes the partial bytes so a later attempt starts fresh.
            part.delete();
            EventBus.getDefault().post(new Progress(-1));
        }
    }

    public static class Progress {
        public final int percent;

        public Progress(int percent) {
            this.percent = percent;
        }
    }
}
