package com.lormeno.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lormeno.game.sdk.SdkFactory;
import com.lormeno.game.sdk.SdkLaunch;

/**
 * Launcher: maps the flavour to the SDK name, hands the launch to the SDK, then runs LaunchLogic's
 * entry point (network work) off the UI thread.
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkFactory.initSdkName();
        SdkLaunch.onLaunchCreate(this);
        final LaunchLogic launchLogic = new LaunchLogic(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                launchLogic.entryPoint();
            }
        }).start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkLaunch.onNewIntent(intent);
    }
}
