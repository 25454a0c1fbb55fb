/*
 * Forwards the activity lifecycle, result, permission and state callbacks of the SdkLifeCycle
 * interface to the XxAPI singleton, one call per event, with the arguments passed through
 * unchanged. create and backPressed do nothing, and attachBaseContext hands back the same context
 * it was given.
 */
package com.lormeno.game.sdk.xx;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lormeno.game.sdk.SdkLifeCycle;
import com.zennolio.gamesdk.XxAPI;

public class SdkXxLifeCycle implements SdkLifeCycle {

    /**
     * XxAPI receives no onCreate from here; forwarding begins with start.
     */
    @Override
    public void create() {

    }

    @Override
    public void start() {
        XxAPI.getInstance().onStart();
    }

    @Override
    public void stop() {
        XxAPI.getInstance().onStop();
    }

    @Override
    public void resume() {
        XxAPI.getInstance().onResume();
    }

    @Override
    public void pause() {
        XxAPI.getInstance().onPause();
    }

    @Override
    public void restart() {
        XxAPI.getInstance().onRestart();
    }

    @Override
    public void destroy() {
        XxAPI.getInstance().onDestroy();
    }

    /**
     * Returns true for every requestCode, so this implementation claims every activity result, but
     * only after XxAPI has been given it.
     */
    @Override
    public boolean activityResult(int requestCode, int resultCode, Intent data) {
        XxAPI.getInstance().onActivityResult(requestCode, resultCode, data);
        return true;
    }

    @Override
    public void backPressed() {

    }

    @Override
    public void configurationChanged(Configuration newConfig) {
        XxAPI.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void windowFocusChanged(boolean hasFocus) {
        XxAPI.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void newIntent(Intent intent) {
        XxAPI.getInstance().onNewIntent(intent);
    }

    @Override
    public void requestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        XxAPI.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        XxAPI.getInstance().onSaveInstanceState(outState);
    }

    /**
     * No wrapping is applied; the incoming context is returned as the base context.
     */
    @Override
    public Context attachBaseContext(Context context) {
        return context;
    }
}
