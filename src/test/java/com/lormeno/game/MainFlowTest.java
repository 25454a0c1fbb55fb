/*
 * Runs the launch, then MainActivity with the launch's intent, against the StandInServer. It reads
 * the private mainLogic field by reflection to reach the game container, either nativeAndroid or a
 * WebView. Tests cover registering in the SDK's login dialog through to the game's startGame
 * reply, a login check that refuses a token, a resume check that gets an HTML version answer, and
 * the web version's script bridge.
 */
package com.lormeno.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;

import com.lormeno.game.sdk.SdkParams;
import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.utils.JsonUtils;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.Supplier;

import standin.StandInServer;

/** MainActivity: the SDK's login gate, the login check, and the game container. */
@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(18080);
        // Sends the SDK's BaseService requests to the StandInServer, and resets the shared local
        // web version to 0 before each test.
        BaseService.getInstance().DOMAIN = server.sdkDomain();
        SdkParams.getInstance().setWebVer(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls like the launch tests but returns the first non-null value, failing after 400 rounds
     * of 20 ms.
     */
    static <T> T waitFor(Supplier<T> what) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = what.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private MainActivity startMain() throws Exception {
        final org.robolectric.android.controller.ActivityController<LaunchActivity> launch =
                Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent next = waitFor(() -> shadowOf(launch.get()).getNextStartedActivity());
        // MainActivity is built from the exact intent the launcher started, so it gets the
        // preloadPath extra.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there and not inherited.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static View dialogView(String idName) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Dialog ids are looked up by name at run time, as the SDK views do through
        // XxUtils.addRInfo.
        return root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
    }

    @Test
    public void registerInTheLoginDialogRunsTheLoginCheckAndStartsTheGame() throws Exception {
        MainActivity main = startMain();
        final EgretNativeAndroid game = (EgretNativeAndroid) field(field(main, "mainLogic"), "nativeAndroid");
        // Waits for the login dialog that MainActivity opens on its own. The account name then
        // takes a number from the clock, so repeated runs use different names.
        waitFor(ShadowDialog::getLatestDialog);
        ((EditText) dialogView("xinxin_et_account")).setText("hero" + System.nanoTime() % 10000);
        ((EditText) dialogView("xinxin_et_password")).setText("secret123");
        dialogView("xinxin_btn_register").performClick();
        assertEquals("http://127.0.0.1:18080/game/index.html", waitFor(game::getGameUrl));
        // The game asks for startGame, and the reply is queued as "startGame:" followed by JSON,
        // so the prefix is cut off before parsing.
        game.callFromGame("startGame", "");
        JSONObject params = new JSONObject(game.getSentToGame().get(0).substring("startGame:".length()));
        assertEquals("2.3", params.getString("version"));
        assertEquals(0, new JSONObject(params.getString("thirdParams")).getInt("code"));
        assertEquals("http://127.0.0.1", params.getString("loginServer"));
    }

    @Test
    public void aRefusedLoginCheckShowsItsMessageAndNoGame() throws Exception {
        MainActivity main = startMain();
        EgretNativeAndroid game = (EgretNativeAndroid) field(field(main, "mainLogic"), "nativeAndroid");
        // Drops any earlier alert so that waitFor only sees the one raised by the refused check.
        ShadowAlertDialog.reset();
        // A user with a token the server will not accept, then a success result that starts the
        // login check.
        XXSDK.getInstance().setUser(JsonUtils.fromJson("{\"uid\":\"7\",\"uname\":\"x\",\"token\":\"forged\"}", LoginReturn.class));
        XXSDK.getInstance().onResult(XXCode.CODE_LOGIN_SUCCESS, "login success");
        AlertDialog alert = waitFor(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("登录已失效，请重新登录", shadowOf(alert).getMessage().toString());
        // Gives the refused path time to settle, then confirms that no game URL was loaded after
        // the alert.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(game.getGameUrl());
    }

    @Test
    public void aNonNumericVersionAnswerOnResumeIsIgnored() throws Exception {
        MainActivity main = startMain();
        MainLogic logic = (MainLogic) field(main, "mainLogic");
        // The server answers base.version with HTML, which cannot be read as a number.
        server.update().put("base.version", "<html>error</html>".getBytes("UTF-8"));
        final java.util.List<Throwable> uncaught = new java.util.ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Background threads that throw reach this default handler, so a crash off the main thread
        // is recorded instead of lost; the old handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            logic.timestamp = 0;
            logic.resumeFromBack();
            Thread.sleep(1000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("[]", uncaught.toString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void webVersionRunsTheGameInAWebViewWhoseBridgeTheGameCanCall() throws Exception {
        // With the server's webVer at 99 and the local one at 0, MainLogic builds a WebView and
        // leaves nativeAndroid null.
        server.setting().put("webVer", 99);
        MainActivity main = startMain();
        Object logic = field(main, "mainLogic");
        assertNull(field(logic, "nativeAndroid"));
        WebView web = (WebView) field(logic, "nativeView");
        main.startRealGame();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:18080/game/index.html", shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("jsbind");
        // Each listed method found on the bridge object must carry @JavascriptInterface, because
        // from API 17 on a WebView only exposes annotated methods to page scripts.
        for (String name : new String[] {"refresh", "report2Third", "changeView", "changeLanguage", "startGame", "openURL", "contact", "giveLike", "pei"}) {
            for (Method m : bridge.getClass().getDeclaredMethods()) {
                if (m.getName().equals(name)) {
                    assertNotNull(name, m.getAnnotation(JavascriptInterface.class));
                }
            }
        }
    }
}
