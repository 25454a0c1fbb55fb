// Host runner (not a test): starts the stand-in server and the app under Robolectric, plays a user
// from the launch through sign-up and login to the game, and prints what each screen shows.
// README: "Start the program".
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormeno.game.LaunchActivity;
import com.lormeno.game.MainActivity;
import com.zennolio.gamesdk.net.service.BaseService;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class HostRunner {

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(18080);
        BaseService.getInstance().DOMAIN = server.sdkDomain();
        try {
            // The name ends in the clock's milliseconds modulo 100000, so repeated runs against
            // one server seldom sign up the same name twice.
            String name = "player" + (System.currentTimeMillis() % 100000);
            MainActivity main = launchToMain();
            say("SDK login dialog: quick register of " + name);
            fill("xinxin_et_account", name);
            fill("xinxin_et_password", "secret123");
            click("xinxin_btn_register");
            EgretNativeAndroid game = waitForGame(main);

            say("The game asks to refresh: logout and back to the launch");
            game.callFromGame("refresh", "");
            Intent relaunch = shadowOf(main).getNextStartedActivity();
            say("started " + relaunch.getComponent().getShortClassName());
            main = launchToMain();
            say("SDK login dialog: " + name + " with a wrong password");
            fill("xinxin_et_account", name);
            fill("xinxin_et_password", "wrong-password");
            click("xinxin_btn_login");
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null ? "" : null, "the error");
            say("toast: " + ShadowToast.getTextOfLatestToast());
            show(find("xinxin_et_password").getRootView(), "login dialog");
            say("SDK login dialog: " + name + " with the right password");
            fill("xinxin_et_password", "secret123");
            click("xinxin_btn_login");
            waitForGame(main);
        } finally {
            server.stop();
        }
    }

    private MainActivity launchToMain() throws Exception {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        show(launch.getWindow().getDecorView(), "LaunchActivity");
        final ProgressBar bar = launch.findViewById(com.lormeno.game.R.id.progressBar);
        final int[] last = {-1};
        Intent next = waitFor(() -> {
            if (bar.getVisibility() == View.VISIBLE && bar.getProgress() != last[0]) {
                say("update download: " + (last[0] = bar.getProgress()) + "%");
            }
            return shadowOf(launch).getNextStartedActivity();
        }, "MainActivity");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Thread.sleep(2200);
        idle();
        show(main.getWindow().getDecorView(), "MainActivity");
        waitFor(ShadowDialog::getLatestDialog, "the SDK dialog");
        show(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "SDK dialog");
        return main;
    }

    private EgretNativeAndroid waitForGame(MainActivity main) throws Exception {
        Field logicField = MainActivity.class.getDeclaredField("mainLogic");
        logicField.setAccessible(true);
        Object logic = logicField.get(main);
        Field nativeField = logic.getClass().getDeclaredField("nativeAndroid");
        nativeField.setAccessible(true);
        final EgretNativeAndroid game = (EgretNativeAndroid) nativeField.get(logic);
        waitFor(() -> game.getGameUrl(), "the game");
        say("login check passed; game started in the Egret stand-in: " + game.getGameUrl());
        show(main.getWindow().getDecorView(), "MainActivity (game)");
        game.callFromGame("startGame", "");
        say("the game got startGame: " + game.getSentToGame().get(game.getSentToGame().size() - 1));
        return game;
    }

    /** The view of that id in the newest dialog still showing that has it. */
    private static View find(String idName) {
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View root = dialogs.get(i).getWindow().getDecorView();
            View view = root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
            if (dialogs.get(i).isShowing() && view != null) {
                return view;
            }
        }
        throw new AssertionError("no dialog shows " + idName);
    }

    private static void fill(String idName, String text) {
        ((EditText) find(idName)).setText(text);
    }

    private static void click(String idName) {
        find(idName).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls at most 500 times with 20 ms sleeps, so it gives up after roughly ten seconds; a null
     * result means the awaited state has not come yet.
     */
    private static <T> T waitFor(Supplier<T> what, String label) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            T value = what.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + label);
    }

    private static void show(View root, String title) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        say("[screen] " + title + ":" + sb);
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().length() > 0 ? tv.getText().toString() : "(" + tv.getHint() + ")";
            sb.append(" [").append(view.getClass().getSimpleName()).append(' ').append(text).append(']');
        } else if (view instanceof ProgressBar) {
            sb.append(" [ProgressBar]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    private static void say(String line) {
        System.out.println(">>> " + line);
    }
}
