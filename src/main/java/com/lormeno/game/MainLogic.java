/*
 * Runs a game in either an Egret native player or a WebView, as the SDK parameters choose, and
 * connects the game's script calls to a third-party SDK. The constructor reads the parameters and
 * the decoded version config and builds the container. It then either shows an SDK login screen or
 * calls startRealGame, which sets the content view and lays a background image and spinner over
 * it. The game script later calls changeView to drop that overlay and startGame to receive a
 * bundle of version, SDK and login data. gotoBack and resumeFromBack pause and resume the player
 * and, in test mode, run a remote version check that can return to the launch screen.
 */
package com.lormeno.game;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lormeno.game.sdk.SdkFactory;
import com.lormeno.game.sdk.SdkLifeCycle;
import com.lormeno.game.sdk.SdkParams;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

public class MainLogic {

    private final String TAG = "MainLogic";

    /**
     * Set only when loadNative is true; whether it is null is how the overlay and pause/resume
     * code tell the two container modes apart.
     */
    private EgretNativeAndroid nativeAndroid;

    Activity activity;

    /**
     * The WebView container, created only when loadNative is false; the jsbind bridge is attached
     * to it.
     */
    private WebView nativeView;

    /**
     * Address of the game entry page, and the base from which getFileDirByUrl derives the local
     * folder for version and json files.
     */
    private String gameUrl;

    /**
     * True when the SDK parameters are not for the web version; initGameContainer reads it, so the
     * constructor sets it before that call.
     */
    boolean loadNative;

    /**
     * A value of 1 turns on the version check in resumeFromBack and selects the bg_xx background.
     */
    private int testMode = 0;
    /**
     * Minimum time in the background, in seconds, before a resume runs a version check;
     * resumeFromBack multiplies it by 1000L to compare with milliseconds, so 300 becomes 300000.
     */
    private int checkTime = 0;

    private SdkParams sdkParams;

    /**
     * Background shown over the game until the script calls changeView; setSdkImageView and
     * setImageView each assign a new one.
     */
    ImageView imageView;
    /**
     * Login button on the SDK login screen, hidden at first and shown through loginBtnVisible.
     */
    Button button;
    FrameLayout baseFrameLayout;

    /**
     * Indeterminate spinner centred over the background, removed together with it.
     */
    ProgressBar indicator;

    /**
     * Local root for preloaded game files, taken from the launching Intent; version and json
     * lookups join it with the folder derived from gameUrl.
     */
    private String preloadPath;

    /**
     * Remote folder whose base.version and resource.version files checkVersion compares with the
     * local ones.
     */
    private String updateUrl;

    /**
     * Time in milliseconds when the app last went to the background; it starts at 0, so a resume
     * with no earlier gotoBack sees a very large elapsed time.
     */
    long timestamp = 0;

    /**
     * JSON text decoded from the game/vc asset; it stays null when the asset cannot be read, and
     * both startGame paths then omit the versionConfig key.
     */
    String versionConfig;

    /**
     * Order matters here: sdkFactory must exist before logReport and before initGameContainer,
     * whose native interfaces capture it, and loadNative must be set before initGameContainer
     * reads it.
     */
    public MainLogic(Activity activity, Bundle savedInstanceState) {
        Log.d("MAINACTIVITY___", "on create");
        this.activity = activity;
        sdkParams = SdkParams.getInstance();
        sdkFactory = new SdkFactory(activity, savedInstanceState);
        logReport(ReportType.CHECK_UPDATE);
        // getStringExtra gives null when the launching Intent lacks this extra.
        preloadPath = activity.getIntent().getStringExtra("preloadPath");
        readVersionConfig();
        testMode = sdkParams.getTestMode();
        updateUrl = sdkParams.getUpdate();
        checkTime = sdkParams.getCheckTime();
        loadNative = !sdkParams.isWebVer();
        initGameContainer();
        // The factory receives the same SdkParams singleton read above.
        sdkFactory.setSdkParams(sdkParams);
        gameUrl = sdkParams.getRealUrl();
        checkSdk();
    }

    /**
     * With an SDK name and a login check server it shows the login screen and starts the SDK
     * login, leaving startRealGame to be called later; in both other cases it starts the game at
     * once.
     */
    private void checkSdk() {
        if (!SdkFactory.SDK_NAME.equals("")) {
            if (sdkParams.getLoginCheckServer() != null) {
                setSdkImageView();
                if (sdkFactory != null) {
                    logReport(ReportType.SDK_LOGIN);
                    sdkFactory.initAndLogin();
                    // On this path the lifecycle's create runs only after initAndLogin; the direct
                    // start paths here never call it.
                    SdkLifeCycle lifeCycle = getLifeCycle();
                    if (lifeCycle != null) {
                        lifeCycle.create();
                    }
                }
            } else {
                startRealGame();
            }
        } else {
            startRealGame();
        }
    }

    /**
     * Returns to the launch screen when either remote number is higher than the local one, or a
     * local number is missing while the remote one exists. It fetches remote files, so
     * resumeFromBack runs it on a worker thread and catches the NumberFormatException raised when
     * a value is not an integer.
     */
    private void checkVersion() {
        String path = preloadPath + getFileDirByUrl(gameUrl);

        // The downloaded copy under the preload folder is preferred; the bundled asset is the
        // fallback when that read is null or empty.
        String curBaseVersion = ReadUtils.readTxtWithoutLn(path + "/base.version");
        if (curBaseVersion == null || curBaseVersion.equals("")) {
            try {
                curBaseVersion = ReadUtils.readTxtWithoutLn(activity.getAssets().open("game/base.version"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String curResVersion = ReadUtils.readTxtWithoutLn(path + "/resource.version");
        if (curResVersion == null || curResVersion.equals("")) {
            try {
                curResVersion = ReadUtils.readTxtWithoutLn(activity.getAssets().open("game/resource.version"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The random query value makes each request URL different so a cached response is not
        // reused; Locale.ENGLISH keeps a dot as the decimal separator in it.
        String targetBaseVersion = ReadUtils.get(String.format(Locale.ENGLISH, "%s/base.version?rnd=%f", updateUrl, Math.random()), false);
        String targetResVersion = ReadUtils.get(String.format(Locale.ENGLISH, "%s/resource.version?rnd=%f", updateUrl, Math.random()), false);

        // removeBlank also turns null into an empty string, which the equals checks below rely on.
        curBaseVersion = removeBlank(curBaseVersion);
        curResVersion = removeBlank(curResVersion);
        targetBaseVersion = removeBlank(targetBaseVersion);
        targetResVersion = removeBlank(targetResVersion);

        Log.d(TAG, String.format(Locale.ENGLISH, "onRestart local:%s.%s,remote:%s.%s", curBaseVersion, curResVersion, targetBaseVersion, targetResVersion));

        // Example: local base 3 and remote 5 gives 5 > 3, so a restart. An empty remote value
        // never triggers one. An empty local value with remote 5 triggers one without parsing,
        // because the first clause short-circuits.
        boolean needRestart = (curBaseVersion.equals("") && !targetBaseVersion.equals("")) || (!targetBaseVersion.equals("") && Integer.parseInt(targetBaseVersion) > Integer.parseInt(curBaseVersion));
        // The trailing OR keeps the base result, so either a newer base or a newer resource
        // version alone is enough.
        needRestart = (curResVersion.equals("") && !targetResVersion.equals("")) || (!targetResVersion.equals("") && Integer.parseInt(targetResVersion) > Integer.parseInt(curResVersion)) || needRestart;
        if (needRestart) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).backToLaunch();
            }
        }
    }

    private String getFileDirByUrl(String url) {
        int lastS = url.lastIndexOf('/');
        String path = url.substring(0, lastS + 1);
        path = path.replaceFirst("://", "/");
        path = path.replace(":", "#0A");
        return path;
    }

    /**
     * Display size in pixels as width and height for the native startGame bundle; a JSON error
     * leaves the object partly filled.
     */
    private JSONObject getScreenSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("width", size.x);
            jsonObject.put("height", size.y);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * The game icon value from SdkParams wins; the SDK's own channel is used only when that value
     * is null.
     */
    private String getThirdChannel() {
        String thirdChannel = SdkParams.getInstance().getGameIcon();
        if (thirdChannel == null) {
            thirdChannel = sdkFactory.getSdkChannel();
        }
        return thirdChannel;
    }

    /**
     * Builds the base.resource version string, preferring downloaded files over bundled assets.
     * The defaults 100 and 10000 survive only when a file read throws, since a read that returns
     * null or empty is replaced by the asset value.
     */
    private String getVersion() {
        String path = preloadPath + getFileDirByUrl(gameUrl);
        String curBaseVersion = "100";
        try {
            curBaseVersion = ReadUtils.readTxtWithoutLn(path + "/base.version");
        } catch (Exception e) {
            Log.d(TAG, "no res base version file!");
        }
        // Reached only when the file read returned null or empty; if it threw, the non-empty
        // default skips this fallback.
        if (curBaseVersion == null || curBaseVersion.equals("")) {
            try {
                curBaseVersion = ReadUtils.readTxtWithoutLn(activity.getAssets().open("game/base.version"));
            } catch (Exception e) {
                Log.d(TAG, "no base version file!");
            }
        }
        String curResVersion = "10000";
        try {
            curResVersion = ReadUtils.readTxtWithoutLn(path + "/resource.version");
        } catch (Exception e) {
            Log.d(TAG, "no res version file!");
        }
        if (curResVersion == null || curResVersion.equals("")) {
            try {
                curResVersion = ReadUtils.readTxtWithoutLn(activity.getAssets().open("game/resource.version"));
            } catch (Exception e) {
                Log.d(TAG, "no res version file!");
            }
        }
        // For example, base 3 and resource 17 give 3.17.
        return String.format("%s.%s", curBaseVersion, curResVersion);
    }

    /**
     * Builds the container that loadNative selects and attaches the matching script bridge: named
     * callbacks for the native player, or the jsbind object for the WebView.
     */
    private void initGameContainer() {
        if (loadNative) {
            nativeAndroid = new EgretNativeAndroid(activity);
            // On a device without OpenGL ES 2.0 it returns early, leaving the player unconfigured
            // and with no callbacks registered.
            if (!nativeAndroid.checkGlEsVersion()) {
                Toast.makeText(activity, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
                return;
            }
            nativeAndroid.config.showFPS = false;
            nativeAndroid.config.fpsLogTime = -1;
            // Native rendering stays on only for a positive value, e.g. 1; 0 or a negative value
            // disables it.
            nativeAndroid.config.disableNativeRender = sdkParams.getNativeRender() <= 0;
            nativeAndroid.config.clearCache = false;
            nativeAndroid.config.loadingTimeout = 0;
            nativeAndroid.config.preloadPath = preloadPath;
            setExternalInterfaces();
        } else {
            nativeView = new WebView(activity);
            WebSettings settings = nativeView.getSettings();
            settings.setJavaScriptEnabled(true);
            // On API 16 and later, pages loaded from file URLs may not use script to read other
            // files or other origins.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                settings.setAllowFileAccessFromFileURLs(false);
                settings.setAllowUniversalAccessFromFileURLs(false);
            }
            settings.setAllowFileAccess(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setAllowContentAccess(true);
            settings.setAppCacheEnabled(true);
            settings.setDisplayZoomControls(false);
            settings.setDomStorageEnabled(true); //localstorage start
            settings.setSavePassword(false);
            nativeView.setBackgroundColor(Color.BLACK);
            nativeView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler mHandler, SslError e) {
                    super.onReceivedSslError(view, mHandler, e);
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest
                        request) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        String url = request.getUrl().toString();
                        // Returning true cancels loading a local .js file as a page; every other
                        // URL loads inside this WebView. The String overload below applies the
                        // same rule on older API levels.
                        if (url.startsWith("file://") && url.endsWith(".js")) {
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return url.startsWith("file://") && url.endsWith(".js");
                }
            });
            // The game script reaches AndroidtoJs through the global name jsbind.
            nativeView.addJavascriptInterface(new AndroidtoJs(), "jsbind");
        }
    }

    /**
     * Notifies the SDK lifecycle first, then shows the built-in quit dialog only when there is no
     * factory or the factory reports that it showed no quit view of its own.
     */
    public void backPressed() {
        SdkLifeCycle lifeCycle = getLifeCycle();
        if (lifeCycle != null) {
            lifeCycle.backPressed();
        }
        if (sdkFactory == null || !sdkFactory.showQuitView()) {
            new android.app.AlertDialog.Builder(activity).setTitle(R.string.quit_game)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Ends the whole process, not just this activity.
                            System.exit(0);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null).show();
        }
    }

    /**
     * Sends a JSON object holding only dataType to the SDK; any failure, including a null factory,
     * is caught and printed.
     */
    private void logReport(int dataType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("dataType", dataType);
            sdkFactory.report2Sdk(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Methods exposed to the WebView script. WebView calls them on a background thread, which is
     * why startGame and removeImageView post their view work to the UI thread.
     */
    public class AndroidtoJs {
        @JavascriptInterface
        public void refresh() {
            Log.d(TAG, "refresh get message: ");
            if (sdkFactory != null) {
                sdkFactory.logout();
            }
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).backToLaunch();
            }
        }

        @JavascriptInterface
        public void report2Third(String params) {
            Log.d(TAG, "report2Third get message: " + params);
            if (sdkFactory != null) {
                sdkFactory.report2Sdk(params);
            }
        }

        @JavascriptInterface
        public void changeView() {
            Log.d(TAG, "changeView get message: ");
            removeImageView();
        }

        @JavascriptInterface
        public void changeLanguage(String language) {
            Log.d(TAG, "changeLanguage get message: " + language);
            // Passes the language to the SDK, then returns to the launch screen.
            sdkFactory.changeLanguage(language);
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).backToLaunch();
            }
        }

        @JavascriptInterface
        public void startGame() {
            Log.d(TAG, "start game get message: ");
            JSONObject params = new JSONObject();
            try {
                params.put("version", getVersion());
                if (versionConfig != null) {
                    params.put("versionConfig", new JSONObject(versionConfig));
                }
                if (sdkFactory != null) {
                    params.put("thirdParams", sdkFactory.getResultString());
                    params.put("thirdChannel", getThirdChannel());
                    params.put("language", sdkFactory.getLanguage());
                } else {
                    params.put("thirdParams", "");
                    params.put("thirdChannel", "");
                    params.put("language", "");
                }
                if (sdkParams != null) {
                    String server = sdkParams.getFullLoginServer();
                    if (server != null) {
                        params.put("loginServer", server);
                    }
                    JSONObject jsonObject = sdkParams.getClientParams();
                    if (jsonObject != null) {
                        params.put("clientParams", jsonObject.toString());
                    }
                }
            } catch (Exception e) {
                Log.d("eeee", e.getMessage());
                e.printStackTrace();
            }
            try {
                // Base64 with NO_WRAP has no quotes or line breaks, so the payload fits inside the
                // single-quoted script literal.
                final String startParam = Base64.encodeToString(params.toString().getBytes("UTF-8"), Base64.NO_WRAP);
                // evaluateJavascript must be called on the WebView's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nativeView.evaluateJavascript("javascript:startGame('" + startParam + "')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                Log.d(TAG, "call js start game");
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void openURL(String url) {
            Log.d(TAG, "open url:" + url);
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(it);
        }

        @JavascriptInterface
        public void contact() {
            Log.d(TAG, "contact get message: ");
            if (sdkFactory != null) {
                sdkFactory.contact();
            }
        }

        @JavascriptInterface
        public void giveLike(String params) {
            Log.d(TAG, "giveLike get message: " + params);
            if (sdkFactory != null) {
                sdkFactory.giveLike(params);
            }
        }

        @JavascriptInterface
        public void pei(String params) {
            Log.d(TAG, "pay get message: " + params);
            if (sdkFactory != null) {
                sdkFactory.pay(params);
            }
        }
    }

    /**
     * Collects every .json file in two folders under the local game folder into one object. Files
     * in resource/json go through EncodeJsonReader; files in resource/language are read as plain
     * text.
     */
    private JSONObject readJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            String[] extraDirs = {"/resource/json", "/resource/language"};
            boolean[] hasEncoded = {true, false};
            for (int i = 0; i < extraDirs.length; i++) {
                String jsonDir = preloadPath + getFileDirByUrl(gameUrl) + extraDirs[i];
                File file = new File(jsonDir);
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (File jsonFile : files) {
                        if (jsonFile.getName().endsWith(".json")) {
                            String content;
                            if (hasEncoded[i]) {
                                content = EncodeJsonReader.getInstance().read(jsonFile);
                            } else {
                                content = ReadUtils.readTxtWithoutLn(jsonFile);
                            }
                            // The key is the file name with each dot replaced, so zh.json becomes
                            // zh_json; a second file with the same name overwrites the first.
                            jsonObject.put(jsonFile.getName().replace(".", "_"), content);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Reads the game/vc asset and XORs it with the UTF-8 bytes of a fixed key to get the text kept
     * in versionConfig; any failure leaves versionConfig unchanged.
     */
    private void readVersionConfig() {
        try {
            String key = "DragonBall";
            byte[] keys = key.getBytes("UTF-8");
            InputStream is = activity.getAssets().open("game/vc");
            byte[] str = ReadUtils.readBytesWithoutLn(is);
            if (str != null) {
                str = xor(str, keys);
                versionConfig = new String(str, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works in place and returns the same array, cycling through the key: with a 10-byte key, byte
     * 12 is combined with key byte 2. An empty key makes the modulo throw ArithmeticException.
     */
    private byte[] xor(byte[] str, byte[] keys) {
        int keyLen = keys.length;
        for (int i = 0; i < str.length; i++) {
            str[i] = (byte) (str[i] ^ keys[i % keyLen]);
        }
        return str;
    }

    /**
     * Strips every whitespace character, so a value such as " 12\n" becomes 12; null becomes an
     * empty string.
     */
    private String removeBlank(String param) {
        if (param != null) {
            param = param.replaceAll("\\s*|\t|\r|\n", "");
        } else {
            param = "";
        }
        return param;
    }

    /**
     * Runs on the UI thread and removes the overlay from the same parent that setImageView chose,
     * so both must test nativeAndroid the same way.
     */
    private void removeImageView() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (imageView != null) {
                    if (nativeAndroid != null) {
                        nativeAndroid.getRootFrameLayout().removeView(imageView);
                    } else {
                        nativeView.removeView(imageView);
                    }
                }
                if (indicator != null) {
                    if (nativeAndroid != null) {
                        nativeAndroid.getRootFrameLayout().removeView(indicator);
                    } else {
                        nativeView.removeView(indicator);
                    }
                }
            }
        });
    }

    /**
     * Registers the native player's named callbacks, matching the AndroidtoJs methods. Each
     * closure uses the factory captured in sdk at registration, so this has to run after
     * sdkFactory is set, as the constructor's order ensures.
     */
    private void setExternalInterfaces() {
        final SdkFactory sdk = sdkFactory;

        nativeAndroid.setExternalInterface("changeView", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "changeView get message: " + message);
                removeImageView();
            }
        });

        nativeAndroid.setExternalInterface("changeLanguage", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "changeLanguage get message: " + message);
                sdk.changeLanguage(message);
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).backToLaunch();
                }
            }
        });

        nativeAndroid.setExternalInterface("refresh", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "refresh get message: " + message);
                if (sdk != null) {
                    sdk.logout();
                }
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).backToLaunch();
                }
            }
        });

        nativeAndroid.setExternalInterface("startGame", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "start game get message: " + message);
                JSONObject params = new JSONObject();
                try {
                    params.put("version", getVersion());
                    if (versionConfig != null) {
                        params.put("versionConfig", new JSONObject(versionConfig));
                    }
                    // Only the native bundle carries the json files and the screen size.
                    params.put("jsonMap", readJson());
                    params.put("screenSize", getScreenSize());
                    if (sdk != null) {
                        params.put("thirdParams", sdk.getResultString());
                        params.put("thirdChannel", getThirdChannel());
                        params.put("language", sdk.getLanguage());
                    } else {
                        params.put("thirdParams", "");
                        params.put("thirdChannel", "");
                        params.put("language", "");
                    }
                    if (sdkParams != null) {
                        String server = sdkParams.getFullLoginServer();
                        if (server != null) {
                            params.put("loginServer", server);
                        }
                        JSONObject jsonObject = sdkParams.getClientParams();
                        if (jsonObject != null) {
                            params.put("clientParams", jsonObject.toString());
                        }
                    }
                } catch (Exception e) {
                    Log.d("eeee", e.getMessage());
                    e.printStackTrace();
                }
                // The bundle goes back as plain JSON text through the startGame interface, with no
                // Base64 step.
                nativeAndroid.callExternalInterface("startGame", params.toString());
            }
        });

        nativeAndroid.setExternalInterface("openURL", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "open url:" + message);
                Uri uri = Uri.parse(message);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(it);
            }
        });

        nativeAndroid.setExternalInterface("contact", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "contact" + message);
                if (sdk != null) {
                    sdk.contact();
                }
            }
        });

        nativeAndroid.setExternalInterface("giveLike", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "give like" + message);
                if (sdk != null) {
                    sdk.giveLike(message);
                }
            }
        });

        nativeAndroid.setExternalInterface("pei", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "pay get message: " + message);
                if (sdk != null) {
                    sdk.pay(message);
                }
            }
        });

        nativeAndroid.setExternalInterface("report2Third", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "report2sdk get message: " + message);
                if (sdk != null) {
                    sdk.report2Sdk(message);
                }
            }
        });
    }

    /**
     * Lays the background and a centred spinner over whichever container is active; they stay
     * until removeImageView runs.
     */
    private void setImageView() {
        imageView = new ImageView(activity);
        if (SdkParams.getInstance().getTestMode() == 1) {
            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.bg_xx));
        } else {
            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.bg));
        }

        if (nativeAndroid != null) {
            nativeAndroid.getRootFrameLayout().addView(imageView);
        } else {
            nativeView.addView(imageView);
        }

        indicator = new ProgressBar(activity);
        indicator.setIndeterminate(true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        indicator.setLayoutParams(layoutParams);

        if (nativeAndroid != null) {
            nativeAndroid.getRootFrameLayout().addView(indicator);
        } else {
            nativeView.addView(indicator);
        }
    }

    /**
     * Null when there is no factory or when the factory has no lifecycle.
     */
    public SdkLifeCycle getLifeCycle() {
        if (sdkFactory == null) return null;
        return sdkFactory.getSdkLifeCycle();
    }

    /**
     * Pauses the native player and records when the app left the foreground, for resumeFromBack's
     * elapsed-time test.
     */
    public void gotoBack() {
        if (nativeAndroid != null) {
            nativeAndroid.pause();
        }
        timestamp = System.currentTimeMillis();
    }

    private SdkFactory sdkFactory;

    /**
     * Shows the SDK login screen: a red frame as content view, a stretched full-screen background
     * and a centred login button that calls the SDK login. The button starts hidden and is shown
     * after 2000 ms.
     */
    private void setSdkImageView() {
        baseFrameLayout = new FrameLayout(activity);
        baseFrameLayout.setBackgroundColor(Color.RED);
        activity.setContentView(baseFrameLayout);
        imageView = new ImageView(activity);
        // The first comparison is true, so the drawable depends only on whether test mode is 1.
        if (!"xx".equals("moya") && sdkParams.getTestMode() == 1) {
            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.bg_xx));
        } else {
            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.bg));
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        baseFrameLayout.addView(imageView);
        button = new Button(activity);
        button.setText(R.string.login);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        button.setLayoutParams(params);
        baseFrameLayout.addView(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sdkFactory != null) {
                    sdkFactory.login();
                }
            }
        });

        loginBtnVisible(false);

        // The first comparison is true, so the timer is scheduled on every call.
        if ("xx".equals("xx") || "xx".equals("tiancift") || "xx".equals("tiancien") || "xx".equals("honghu") || "xx".equals("moya")) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    loginBtnVisible(true);
                    // Cancelling after the single run lets the timer's thread end.
                    timer.cancel();
                }
            }, 2000);
        }

    }

    /**
     * Posts to the UI thread because callers such as the timer run on other threads; INVISIBLE
     * keeps the button's space in the layout.
     */
    public void loginBtnVisible(final boolean visibility) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (button != null) {
                    button.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Resumes the native player. In test mode 1, if at least checkTime seconds have passed since
     * gotoBack, it runs checkVersion on a new thread, because that method fetches remote files.
     */
    public void resumeFromBack() {
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
        if (testMode == 1) {
            if (System.currentTimeMillis() - timestamp >= checkTime * 1000L) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            checkVersion();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Reloads the URL from SdkParams and reports which test mode is active. On the UI thread it
     * starts the native player or loads the WebView, makes it the content view and adds the
     * overlay.
     */
    public void startRealGame() {
        gameUrl = sdkParams.getRealUrl();
        logReport(sdkParams.getTestMode() == 1 ? ReportType.SERVER_MODE_1 : ReportType.SERVER_MODE_2);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (nativeAndroid != null) {
                    // On failure, neither the content view nor the overlay is set.
                    if (!nativeAndroid.initialize(gameUrl)) {
                        Toast.makeText(activity, "Initialize native failed.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    activity.setContentView(nativeAndroid.getRootFrameLayout());
                } else {
                    nativeView.loadUrl(gameUrl);
                    activity.setContentView(nativeView);
                }
                // Added after setContentView so the overlay sits on the visible container.
                setImageView();
            }
        });

    }
}
