/*
 * Sends do=reg with the given uname and the fixed password secret1, keeping the result or the
 * error message in one-element arrays that the anonymous callback can write. It then idles the
 * main looper and sleeps 20 ms, up to 500 times (about 10 s), so the callback can run. If no
 * account came back, it throws an AssertionError carrying the server's message, or "timed out".
 */
package com.zennolio.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.LoginReturn;

/** Signs a new account up through the SDK's own HTTP layer (do=reg) for the tests that need one. */
public final class TestAccounts {

    public static LoginReturn register(String uname) throws InterruptedException {
        final LoginReturn[] user = new LoginReturn[1];
        final String[] error = new String[1];
        XxHttpUtils.getInstance().postBASE_URL().addDo("reg").addParams("uname", uname).addParams("pwd", "secret1")
                .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    public void onError(int code, String msg) {
                        error[0] = msg;
                    }

                    @Override
                    public void onNext(LoginReturn loginReturn) {
                        user[0] = loginReturn;
                    }
                });
        for (int i = 0; i < 500 && user[0] == null && error[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (user[0] == null) {
            throw new AssertionError(error[0] == null ? "timed out" : error[0]);
        }
        return user[0];
    }
}
