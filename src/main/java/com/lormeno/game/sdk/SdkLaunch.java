/*
 * Passes the launcher activity's creation and new intents to the XxAPI singleton.
 */
package com.lormeno.game.sdk;

import android.app.Activity;
import android.content.Intent;

import com.zennolio.gamesdk.XxAPI;

public class SdkLaunch {
    public static void onLaunchCreate(Activity launchActivity) {
        XxAPI.getInstance().onLauncherCreate(launchActivity);
    }

    public static void onNewIntent(Intent intent) {
        XxAPI.getInstance().onLauncherNewIntent(intent);
    }
}
