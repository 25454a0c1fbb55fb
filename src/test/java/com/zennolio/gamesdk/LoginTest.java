/*
 * Drives the SDK login flows end to end under Robolectric against a StandInServer whose address
 * replaces BaseService's DOMAIN before each test. Each test starts with no user and no session,
 * clicks views inside the login dialog's form container, and checks the resulting user, session,
 * saved login info and SDK listener codes. The helpers find dialogs by fragment tag, pick the form
 * that is currently shown and type into its fields. Because server replies come back
 * asynchronously, the helpers poll with real sleeps and idle the main looper so queued callbacks
 * run.
 */
package com.zennolio.gamesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lormeno.game.R;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.skin.comic.dialog.LoginByAccountView_ecy;
import com.zennolio.skin.comic.dialog.LoginByPhoneNunView_ecy;
import com.zennolio.skin.comic.dialog.RegisterQuickView_ecy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StandInServer server;
    private Activity activity;
    /**
     * Every code passed to the SDK listener, in order; quickRegisterOnFirstRunLogsIn expects
     * exactly one call, with code 4.
     */
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        // Points the SDK's HTTP layer at the server just started, so every request in the test
        // goes to it.
        BaseService.getInstance().DOMAIN = server.sdkDomain();
        // Clearing the user and the global session keeps a test from starting logged in from an
        // earlier one.
        XXSDK.getInstance().setUser(null);
        XxBaseInfo.gSessionObj = null;
        XXSDK.getInstance().setSDKListener((code, msg) -> results.add(code));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK is initialised with this activity, whose fragment manager later holds the login
        // dialogs found by tag.
        XxAPI.getInstance().init(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void quickRegisterOnFirstRunLogsIn() {
        register("tester", "secret1");
        assertEquals("tester", XXSDK.getInstance().getUser().getUsername());
        assertNotNull(XXSDK.getInstance().getUser().getToken());
        assertNotNull(XxBaseInfo.gSessionObj.getSessionid());
        assertEquals("secret1", LoginInfoUtils.getLoginInfoFormSDCard().get(0).pwd);
        assertTrue(SPUtils.getBoolean(activity, "isautologin", false));
        // Registration ends in a single listener call with code 4; a second call, or none, fails
        // this equality.
        assertEquals(List.of(4), results);
        // The login dialog is gone once registration succeeds.
        assertNull(dialog("LoginDialog_ecy"));
    }

    @Test
    public void accountLoginThenWrongPassword() {
        register("tester", "secret1");
        // Logging out keeps the saved account, so the next login shows the account form with that
        // name filled in instead of the quick-register form.
        XxAPI.getInstance().logout();
        XxAPI.getInstance().login(activity);
        idle();
        View form = form();
        assertTrue(form instanceof LoginByAccountView_ecy);
        assertEquals("tester", ((EditText) form.findViewById(R.id.xinxin_et_account)).getText().toString());
        // Submitting with the prefilled credentials is enough to log in.
        submit(form, R.id.xinxin_btn_login);
        assertEquals("tester", XXSDK.getInstance().getUser().getUsername());

        XxAPI.getInstance().logout();
        XxAPI.getInstance().login(activity);
        idle();
        form = form();
        type(form, R.id.xinxin_et_password, "bad");
        // Clearing the toast record first makes the await below wait for a toast from this click,
        // not the one left over from register.
        ShadowToast.reset();
        form.findViewById(R.id.xinxin_btn_login).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertNull(XXSDK.getInstance().getUser());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login leaves the same form view in place rather than building a new one.
        assertSame(form, form());
    }

    @Test
    public void phoneLoginWithTextedCodeAndEmptyFields() {
        XxAPI.getInstance().login(activity);
        idle();
        // With no saved account the dialog opens on quick register; the test reaches the phone
        // form through the account form's link.
        form().findViewById(R.id.xinxin_tv_to_account).performClick();
        form().findViewById(R.id.xinxin_tv_to_phone).performClick();
        View form = form();
        assertTrue(form instanceof LoginByPhoneNunView_ecy);
        form.findViewById(R.id.xinxin_btn_send_code).performClick();
        // The empty-phone check gives its toast right after the click, without waiting on the
        // server.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(form, R.id.xinxin_et_phone, "13800000000");
        form.findViewById(R.id.xinxin_btn_send_code).performClick();
        // The server keeps the code it texts to each number, so the test reads it back and types
        // it in.
        await(() -> server.lastSmsCode("13800000000") != null);
        type(form, R.id.xinxin_et_code, server.lastSmsCode("13800000000"));
        submit(form, R.id.xinxin_btn_phone_login);
        assertEquals("13800000000", LoginInfoUtils.getLoginInfoFormSDCard().get(0).uname);
        // A phone login is saved with the number as name and an empty password.
        assertEquals("", LoginInfoUtils.getLoginInfoFormSDCard().get(0).pwd);
    }

    @Test
    public void autoLoginAfterCountdown() {
        register("tester", "secret1");
        // Only the in-memory user is cleared; the saved account and isautologin flag left by
        // register make login start the auto-login countdown.
        XXSDK.getInstance().setUser(null);
        XxAPI.getInstance().login(activity);
        idle();
        DialogFragment loading = dialog("SwiAccountLoadingDialog");
        assertEquals("亲爱的tester，登录中", ((TextView) loading.getDialog().findViewById(R.id.xinxin_tv_loading_text)).getText().toString());
        // The loading dialog logs the saved account in by itself once its countdown ends.
        await(() -> XXSDK.getInstance().getUser() != null);
        assertEquals("tester", XXSDK.getInstance().getUser().getUsername());
        assertNull(dialog("SwiAccountLoadingDialog"));
        assertNull(dialog("LoginDialog_ecy"));
    }

    @Test
    public void switchAccountOpensLoginDialog() throws Exception {
        register("tester", "secret1");
        XXSDK.getInstance().setUser(null);
        XxAPI.getInstance().login(activity);
        idle();
        dialog("SwiAccountLoadingDialog").getDialog().findViewById(R.id.xinxin_btn_swi_account).performClick();
        idle();
        assertTrue(form() instanceof LoginByAccountView_ecy);
        // Sleeping 2.5 s past the countdown shows that pressing switch account cancelled the
        // automatic login.
        Thread.sleep(2500);
        idle();
        assertNull(XXSDK.getInstance().getUser());
    }

    @Test
    public void autoLoginRefusedShowsMessageAndLoginDialog() {
        // Saves an account the server never registered and turns auto-login on, so the automatic
        // attempt is refused.
        LoginInfoUtils.saveLoginInfoToSDCard("ghost", "secret1");
        SPUtils.put(activity, "isautologin", true);
        XxAPI.getInstance().login(activity);
        idle();
        assertNotNull(dialog("SwiAccountLoadingDialog"));
        await(() -> dialog("LoginDialog_ecy") != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(form() instanceof LoginByAccountView_ecy);
        assertNull(XXSDK.getInstance().getUser());
    }

    /**
     * Quick-registers through the UI on a fresh start. It checks that the register form appears
     * and that an empty submit is rejected with a toast, then fills both fields and waits for the
     * user. The account is left saved and logged in.
     */
    private void register(String uname, String pwd) {
        XxAPI.getInstance().login(activity);
        idle();
        View form = form();
        assertTrue(form instanceof RegisterQuickView_ecy);
        form.findViewById(R.id.xinxin_btn_register).performClick();
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        type(form, R.id.xinxin_et_account, uname);
        type(form, R.id.xinxin_et_password, pwd);
        submit(form, R.id.xinxin_btn_register);
    }

    /**
     * Clicks the button, then blocks until any user is logged in, failing after about ten seconds.
     */
    private void submit(View form, int button) {
        form.findViewById(button).performClick();
        await(() -> XXSDK.getInstance().getUser() != null);
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Returns the fragment under that tag only while it is added, so a dismissed dialog counts as
     * absent.
     */
    private DialogFragment dialog(String tag) {
        DialogFragment d = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return d != null && d.isAdded() ? d : null;
    }

    /**
     * The login dialog shows one form at a time as the first child of its control container; this
     * throws if the dialog is not showing.
     */
    private View form() {
        return ((ViewGroup) dialog("LoginDialog_ecy").getDialog().findViewById(R.id.xinxin_linearlayout_logincontrol)).getChildAt(0);
    }

    /**
     * Runs every task queued on the paused main looper, including callbacks posted from network
     * replies.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 200 times with 50 ms sleeps (about 10 s), idling the looper after each sleep. It
     * then asserts once more, so a timeout fails with the condition false.
     */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
