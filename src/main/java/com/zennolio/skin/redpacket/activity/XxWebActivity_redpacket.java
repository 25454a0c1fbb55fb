/*
 * Opens the redpacket web page with the url and action extras. A Context that is not an Activity
 * gets FLAG_ACTIVITY_NEW_TASK, because Android needs a new task to start an activity from outside
 * one.
 */
package com.zennolio.skin.redpacket.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zennolio.gamesdk.activity.XxCommonWebActivity;

/**
 * The redpacket skin's web page.
 */
public class XxWebActivity_redpacket extends XxCommonWebActivity {

    public static void startAct(Context context, String url, String action) {
        Intent intent = new Intent(context, XxWebActivity_redpacket.class).putExtra("url", url).putExtra("action", action);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
