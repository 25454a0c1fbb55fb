/*
 * Hooks that mirror Android activity callbacks, so an SDK can react to lifecycle steps, activity
 * results, new intents, permission results, focus changes and configuration changes.
 * activityResult returns a boolean and attachBaseContext returns a Context, and both values come
 * back from the implementation to the caller.
 */
package com.lormeno.game.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface SdkLifeCycle {
	public void backPressed();
	public boolean activityResult(int requestCode, int resultCode, Intent data);
	public void newIntent(Intent intent);
	public void pause();
	public void resume();
	public void create();
	public void start();
	public void stop();
	public void destroy();
	public void restart();
	public void saveInstanceState(Bundle outState);
	public void windowFocusChanged(boolean hasFocus);
	public Context attachBaseContext(Context newBase);
	public void configurationChanged(Configuration newConfig);
	public void requestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
