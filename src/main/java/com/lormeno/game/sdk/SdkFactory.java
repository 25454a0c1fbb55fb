/*
 * Central point for SDK work. The constructor gets the action and lifecycle objects from
 * SdkCreator, and most public methods forward to sdkAction when it is not null. getLanguage takes
 * the saved preference first, then the device locale matched against the client's supportLang
 * list, and then the language field. startGame builds a login-check URL on a worker thread from
 * sdkParams, SDK_NAME and the caller's values, so setSdkParams and initSdkName must run before it.
 * Depending on the server reply it shows an alert or starts the real game.
 */
package com.lormeno.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lormeno.game.BuildConfig;
import com.lormeno.game.MainActivity;
import com.lormeno.game.R;
import com.lormeno.game.ReadUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkFactory {
	private final String TAG = "SdkFactory";
	/**
	 * Empty until initSdkName runs; it is sent as the sdk query parameter in startGame.
	 */
	public static String SDK_NAME = "";
	public static boolean isInited = false;
	Activity activity;
	SdkParams sdkParams;
	SdkAction sdkAction;
	SdkLifeCycle sdkLifeCycle;
	/**
	 * Written by the startGame worker thread; it is set to "" when the request fails.
	 */
	String resultString = "";
	String sdkChannel = "";
	String language = "";

	public SdkFactory(Activity activity, Bundle savedInstanceStare) {
		this.activity = activity;
		this.sdkAction = SdkCreator.getSdkAction(this, activity, savedInstanceStare);
		this.sdkLifeCycle = SdkCreator.getSdkLifeCycle(this, activity);
	}

	public void changeLanguage(String lang) {
		SharedPreferences setPreference = PreferenceManager.getDefaultSharedPreferences(activity);
		// commit writes the value at once; getLanguage reads this key before anything else.
		setPreference.edit().putString("defaultLanguage", lang).commit();
	}

	public void contact() {
		if(sdkAction != null) {
			sdkAction.contact();
		}
	}

	public String getLanguage() {
		SharedPreferences setPreference = PreferenceManager.getDefaultSharedPreferences(activity);
		String defaultLang = setPreference.getString("defaultLanguage", "");
		if(defaultLang != null && !defaultLang.equals("")) {
			return defaultLang;
		}

		try {
			JSONObject client = SdkParams.getInstance().getClientParams();
			if(client != null) {
				// Matching uses startsWith in list order, so device "en" with supportLang
				// [{lang:"fr"},{lang:"en"}] gives "en". If supportLang is missing, the exception
				// is logged and the language field is returned.
				String lang = activity.getResources().getConfiguration().locale.getLanguage();
				JSONArray langs = client.getJSONArray("supportLang");
				if(langs != null && langs.length() > 0)
				for(int i=0; i<langs.length(); i++) {
					JSONObject langObj = langs.getJSONObject(i);
					String supportedLang = langObj.getString("lang");
					if(lang.startsWith(supportedLang)) {
						return supportedLang;
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

		return language;
	}

	public String getResultString() {
		return this.resultString;
	}

	public String getSdkChannel() {
		return this.sdkChannel;
	}

	public SdkLifeCycle getSdkLifeCycle() {
		return this.sdkLifeCycle;
	}

	/**
	 * Brand and model are URL-encoded because they go straight into the login query string. On
	 * failure the map keeps only the entries added before that point; if getPackageInfo fails, it
	 * is empty.
	 */
	public HashMap<String, String> getSysInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			String osVersion = String.valueOf(Build.VERSION.SDK_INT);
			Application application = activity.getApplication();
			String packageName = application.getPackageName();
			Context context = activity.getApplicationContext();
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			int versionCode = packageInfo.versionCode;
			String sourceVersion = "20200418";
			String brand = Build.BRAND; 
			String model = Build.MODEL; 
			map.put("osVersion", osVersion);
			map.put("packageName", packageName);
			map.put("appVersion", String.valueOf(versionCode));
			map.put("sourceVersion", sourceVersion);
			map.put("brand", URLEncoder.encode(brand, "UTF-8"));
			map.put("model", URLEncoder.encode(model, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	public void giveLike(String url) {
		if(sdkAction != null) {
			sdkAction.giveLike(url);
		}
	}

	public void initAndLogin() {
		Log.d(TAG, "sdk factory init and login");
		if(sdkAction != null) {
			sdkAction.initAndLogin();
		}
	}

	public void login() {
		if(sdkAction != null) {
			sdkAction.login();
		}
	}

	public void logout() {
		if(sdkAction != null) {
			sdkAction.logout();
		}
	}

	public void pay(String productId) {
		if(sdkAction != null) {
			sdkAction.pay(productId);
		}
	}

	public void report2Sdk(String msgInfo) {
		if(sdkAction != null) {
			sdkAction.report2Sdk(msgInfo);
		}
	}

	public void setLanguage(String lang) {
		this.language = lang;
	}

	public void setSdkChannel(String sdkChannel) {
        this.sdkChannel = sdkChannel;
    }

	/**
	 * sdkParams is used directly, so it must not be null. Its product prefix, product map and
	 * extra settings are pushed to the action at once.
	 */
	public void setSdkParams(SdkParams sdkParams) {
		this.sdkParams = sdkParams;
		if(sdkAction != null) {
			sdkAction.setProductIdSetting(sdkParams.getProductPrefix(), sdkParams.getProductIdMap());
			sdkAction.setExtra(sdkParams.getExtra());
		}
	}

	// call quit game view
	public boolean showQuitView() {
		if(sdkAction != null) {
			return sdkAction.showQuitView();
		}
		return false;
	}

	/**
	 * The login button is hidden on the calling thread. Each entry adds "key=value&" without
	 * encoding, so dict {uid=5} gives
	 * ".../loginchecknative?uid=5&osVersion=...&os=Android&sdk=XX". HashMap order decides the
	 * order of the parameters.
	 */
	public void startGame(final HashMap<String, String> dict) {
		if(activity != null && activity instanceof MainActivity) {
			((MainActivity) activity).loginBtnVisible(false);
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuffer sb = new StringBuffer();
				for(Map.Entry<String, String> entry: dict.entrySet()) {
					sb.append(entry.getKey());
					sb.append("=");
					sb.append(entry.getValue());
					sb.append("&");
				}
				HashMap<String, String> sysInfo = getSysInfo();
				for(Map.Entry<String, String> entry: sysInfo.entrySet()) {
					sb.append(entry.getKey());
					sb.append("=");
					sb.append(entry.getValue());
					sb.append("&");
				}
				String url = String.format("%s/loginchecknative?%sos=Android&sdk=%s", sdkParams.getLoginCheckServer(),
				sb.toString(), SdkFactory.SDK_NAME);
				Log.d(TAG, "url:" + url);
				resultString = ReadUtils.get(url, true);
				Log.d(TAG, "resultString:" + resultString);
				// null means every attempt failed or the server answered 404. The alert has no
				// buttons, and cancelling it ends the process.
				if(resultString == null) {
					resultString = "";
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String hintMsg = activity.getString(R.string.check_network);
							AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle("Alert").setMessage(hintMsg).setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									System.exit(0);
								}
							}).create();
							alertDialog.show();
						}
					});
				} else {
					try {
						final JSONObject jsonObject = new JSONObject(resultString);
						int code = jsonObject.getInt("code");
						// A non-zero code shows the server's msg and returns without starting the
						// game. A body that is not JSON, or has no code, is printed and the game
						// still starts.
						if (code != 0) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle("Alert").setMessage(jsonObject.getString("msg")).setOnCancelListener(new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(DialogInterface dialog) {
												System.exit(0);
											}
										}).create();
										alertDialog.show();
									}catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
							return;
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				// startRealGame is called from this worker thread, not the UI thread.
				if(activity != null && activity instanceof MainActivity) {
					((MainActivity) activity).startRealGame();
				}
			};
		}).start();
	}

	// map the build flavor to the sdk short name
	public static void initSdkName() {
		// This first test stands alone, so "heishi" gives "BS" and no branch of the chain below
		// changes it. An unknown flavor leaves SDK_NAME as it was; this build's flavor "xx" gives
		// "XX".
		if(BuildConfig.FLAVOR.equals("heishi")) {
			SDK_NAME = "BS";
		}
		if(BuildConfig.FLAVOR.equals("ruixing")) {
			SDK_NAME = "RX";
		} else if(BuildConfig.FLAVOR.equals("xx")) {
			SDK_NAME = "XX";
		} else if(BuildConfig.FLAVOR.equals("tianci")) {
			SDK_NAME = "TC";
		} else if(BuildConfig.FLAVOR.equals("zhuodong")) {
			SDK_NAME = "PP";
		} else if(BuildConfig.FLAVOR.equals("tiancift")) {
			SDK_NAME = "TC";
		} else if(BuildConfig.FLAVOR.equals("tiancien")) {
			SDK_NAME = "TC";
		} else if(BuildConfig.FLAVOR.equals("honghu")) {
			SDK_NAME = "HH";
		} else if(BuildConfig.FLAVOR.equals("hhweb")) {
			SDK_NAME = "HH";
		} else if(BuildConfig.FLAVOR.equals("huawei")) {
			SDK_NAME = "HW";
		} else if(BuildConfig.FLAVOR.equals("moya")) {
			SDK_NAME = "MY";
		}
	}
}
