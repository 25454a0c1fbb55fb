/*
 * Runs a JSON or image fetch on a shared pool of ten worker threads and hands the result back
 * through a static Handler. The callback therefore runs on that Handler's thread, not on the
 * worker. XxHttpUtil does the actual fetch; down only picks which fetch to run from type and
 * passes the caller's Handler on to it.
 */
package com.zennolio.gamesdk.netControl;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * description：下载工具类
 */
public class XxDownUtil {
    public static ExecutorService es = Executors.newFixedThreadPool(10);
    /**
     * Created with the no-argument constructor at class load. It binds to the Looper of whichever
     * thread first touches this class, and that thread must have a Looper.
     */
    public static Handler handler = new Handler();

    //回调类型：图片或者json字符串

    public static final int TYPE_JSON = 0;
    public static final int TYPE_IAMGE = 1;

    public interface OnDownCompelet {
        void downCompelet(String url, Object result, int length, Context context);
    }

    /**
     * @param context  Activity
     * @param hanlder  Handler，用来创建加载条动画
     * @param type     回调类型：图片或者json字符串
     * @param url      下载路径
     * @param callback 回调接口
     * @description 下载
     */
    public static void down(final Context context, final Handler hanlder, final int type, final String url, final OnDownCompelet callback) {
        es.execute(new Runnable() {
            @Override
            public void run() {
                final Object result;
                switch (type) {
                    case TYPE_JSON:
                        result = XxHttpUtil.getJSON(url, hanlder, context);
                        break;
                    case TYPE_IAMGE:
                        result = XxHttpUtil.getBitmap(url, hanlder, context);
                        break;
                    // An unknown type skips the fetch but still calls back, with a null result.
                    default:
                        result = null;
                        break;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The length is read from XxHttpUtil's static field when this posted task
                        // runs; it is not captured together with the result.
                        callback.downCompelet(url, result, XxHttpUtil.mTotalLength, context);
                    }
                });
            }
        });
    }
}
