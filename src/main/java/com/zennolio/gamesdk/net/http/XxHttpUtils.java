/*
 * Requests are built fluently from the singleton: a post method picks a base URL from BaseService,
 * addDo and addParams collect form fields, and isShowprogressDia can name an activity for the
 * loading dialog. execute shows that dialog and runs send on a new thread. It then posts back to
 * the main looper, which closes the dialog and calls deliver. deliver decides between onNext and
 * onError from the body, or from its absence.
 */
package com.zennolio.gamesdk.net.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.utils.JsonUtils;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.widget.XxLoadingDialog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's HTTP layer: a form POST to the SDK server, answered with {"ret":1,"msg":..,"data":..}.
 * ret 1 goes to onNext, any other ret to onError(ret, msg), a network failure to onError(-1, ..).
 */
public class XxHttpUtils {
    public static final int NETWORK_ERROR = -1;
    private static final XxHttpUtils instance = new XxHttpUtils();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static XxHttpUtils getInstance() {
        return instance;
    }

    public Request post() {
        return new Request();
    }

    public Request postBASE_URL() {
        return post().url(BaseService.getInstance().BASE_ACCOUNT_URL());
    }

    /**
     * Uses the same BASE_ACCOUNT_URL as postBASE_URL.
     */
    public Request postDATAS_URL() {
        return post().url(BaseService.getInstance().BASE_ACCOUNT_URL());
    }

    public Request postBASE_PAY_URL() {
        return post().url(BaseService.getInstance().BASE_PAY_URL());
    }

    /**
     * An inner class, so every request can reach the shared mainHandler.
     */
    public class Request {
        private String url;
        /**
         * Fields are sent in insertion order; a repeated key replaces its value but keeps its
         * first position.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        private Activity progressActivity;

        public Request url(String url) {
            this.url = url;
            return this;
        }

        public Request addDo(String value) {
            return addParams("do", value);
        }

        public Request addParams(String key, String value) {
            // Null values become "" so that URLEncoder never receives null.
            params.put(key, value == null ? "" : value);
            return this;
        }

        public Request isShowprogressDia(boolean show, Activity activity) {
            // Passing false clears any activity named earlier, so no loading dialog appears.
            progressActivity = show ? activity : null;
            return this;
        }

        public Request build() {
            return this;
        }

        public <T> void execute(final Callback<T> callback) {
            if (progressActivity != null) {
                XxLoadingDialog.showDialogForLoading(progressActivity);
            }
            // Every request gets its own new thread, with no pool and no queue.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String body = null;
                    // Any failure (timeout, bad URL, I/O) is logged and leaves body null, which
                    // deliver treats as a network error.
                    try {
                        body = send();
                    } catch (Exception e) {
                        LogUtil.e(url + ": " + e);
                    }
                    final String answer = body;
                    // The callback always runs on the main thread, and only after the loading
                    // dialog has closed.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressActivity != null) {
                                XxLoadingDialog.cancelDialogForLoading();
                            }
                            deliver(answer, callback);
                        }
                    });
                }
            }).start();
        }

        private String send() throws Exception {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) form.append('&');
                // For example, do=realname and uname "a b" give "do=realname&uname=a+b".
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each get up to ten seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = conn.getOutputStream();
            os.write(form.toString().getBytes("UTF-8"));
            os.close();
            // Status 400 and above is read from the error stream so that a server body can still
            // be parsed; a null stream yields an empty body, which then fails parsing.
            InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while (is != null && (len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            conn.disconnect();
            return bos.toString("UTF-8");
        }

        private <T> void deliver(String answer, Callback<T> callback) {
            // A null answer means send threw.
            if (answer == null) {
                callback.onError(NETWORK_ERROR, "网络连接失败，请检查网络");
                return;
            }
            T result;
            try {
                JSONObject jo = new JSONObject(answer);
                // A missing ret counts as 0 and goes to onError with the body's msg.
                int ret = jo.optInt("ret", 0);
                if (ret != 1) {
                    callback.onError(ret, jo.optString("msg"));
                    return;
                }
                // BaseData beans are parsed from the whole answer so that msg is available; other
                // types get "data" as a string (a JSON array becomes its text), or "{}" when
                // "data" is missing.
                String json = BaseData.class.isAssignableFrom(callback.clazz) ? answer : jo.optString("data", "{}");
                result = JsonUtils.fromJson(json, callback.clazz);
            } catch (Exception e) {
                LogUtil.e(url + ": " + e);
                callback.onError(NETWORK_ERROR, "数据解析失败");
                return;
            }
            // onNext is called outside the try, so an exception thrown by the callback is not
            // reported as a parse failure.
            callback.onNext(result);
        }
    }
}
