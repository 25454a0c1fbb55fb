/*
 * Chooses the SDK implementation: both methods always return the xx versions, and the lifecycle
 * object is built without using the factory or the activity.
 */
package com.lormeno.game.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.lormeno.game.sdk.xx.SdkXx;
import com.lormeno.game.sdk.xx.SdkXxLifeCycle;

public class SdkCreator {
	public static SdkAction getSdkAction(SdkFactory sdkFactory, Activity activity, Bundle savedInstanceStare) {
		return new SdkXx(sdkFactory, activity, savedInstanceStare);
	}

	public static SdkLifeCycle getSdkLifeCycle(SdkFactory sdkFactory, final Activity activity) {
		return new SdkXxLifeCycle();
	}
}
