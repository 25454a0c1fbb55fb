/*
 * Hosts the game screen: onCreate builds a MainLogic that runs the game and hands back the SDK's
 * life cycle object, and each Activity callback first runs the platform's own handler, then
 * forwards to that life cycle when one exists. Pause and resume also tell MainLogic that the game
 * went to the background or came back. The back key goes to MainLogic alone. backToLaunch restarts
 * the whole flow from the launcher in a fresh task.
 */
package com.lormeno.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lormeno.game.sdk.SdkLifeCycle;

/**
 * Game screen: MainLogic runs the container, the SDK login and the game; every Activity callback
 * is handed on to the SDK's life cycle.
 */
public class MainActivity extends Activity {
    /**
     * Set once in onCreate; every forwarding callback reaches the SDK life cycle through it.
     */
    private MainLogic mainLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState goes to MainLogic unchanged: null on a first start, a Bundle after
        // the activity is recreated.
        mainLogic = new MainLogic(this, savedInstanceState);
    }

    public void loginBtnVisible(boolean visibility) {
        mainLogic.loginBtnVisible(visibility);
    }

    public void startRealGame() {
        mainLogic.startRealGame();
    }

    public void backToLaunch() {
        Intent intent = new Intent(this, LaunchActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity of the current task before the
        // launcher starts, so Back cannot return to the old game screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Finishing here also runs onDestroy, and through it the SDK's destroy hook.
        finish();
    }

    private SdkLifeCycle lifeCycle() {
        // Null before onCreate has built mainLogic, or when getLifeCycle returns null; that is why
        // each callback checks it before forwarding.
        return mainLogic == null ? null : mainLogic.getLifeCycle();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (lifeCycle() != null) lifeCycle().start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (lifeCycle() != null) lifeCycle().restart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MainLogic hears of the return before the SDK's resume hook runs.
        mainLogic.resumeFromBack();
        if (lifeCycle() != null) lifeCycle().resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // gotoBack runs before the SDK's pause, the mirror of the order in onResume.
        mainLogic.gotoBack();
        if (lifeCycle() != null) lifeCycle().pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (lifeCycle() != null) lifeCycle().stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lifeCycle() != null) lifeCycle().destroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (lifeCycle() != null) lifeCycle().newIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (lifeCycle() != null) lifeCycle().activityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (lifeCycle() != null) lifeCycle().saveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (lifeCycle() != null) lifeCycle().windowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (lifeCycle() != null) lifeCycle().configurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (lifeCycle() != null) lifeCycle().requestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back never finishes this activity by itself;
        // MainLogic alone decides what Back does.
        mainLogic.backPressed();
    }
}
