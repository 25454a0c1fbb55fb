/*
 * Tests the floating menu button the SDK puts over the game after login, across several skins. One
 * StandInServer serves the whole class. Before each test its login_config is restored from a
 * snapshot, a fresh account is signed up, onLoginSuccess is called and the test waits for the
 * button to appear. Views are searched by id name across all windows, newest first, because menus
 * and dialogs open in windows of their own. The listener keeps the last SDK code in result, and
 * reset puts the static skin and URL flags back after each test.
 */
package com.zennolio.gamesdk.floatView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.lormeno.game.sdk.xx.SdkXx;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.TestAccounts;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.dialog.GetGiftCodeDialog;
import com.zennolio.gamesdk.dialog.UserCenterDialog;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.ss.dialog.GetGiftCodeDialog_qudao_ss;
import com.zennolio.gamesdk.utils.DataUtil;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.mobile.eventbus.RedPointShowEvent;
import com.zennolio.mobile.eventbus.event.EventBus;
import com.zennolio.skin.comic.dialog.GiftBagDialog_ecy;
import com.zennolio.skin.female.FloatViewDialog_female;
import com.zennolio.skin.redpacket.activity.XxWebActivity_redpacket;
import com.zennolio.skin.rural.dialog.GetGiftCodeDialog_ty;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {
    private static StandInServer server;
    /**
     * The login_config as the server first had it; tests edit the server's copy, so logIn puts
     * this back each time.
     */
    private static String config;
    private Activity activity;
    private LoginReturn login;
    /**
     * The last code the SDK listener received; the logout tests wait for 8.
     */
    private int result;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        config = server.sdkData().getJSONObject("login_config").toString();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Signs a new account up through the SDK's own HTTP layer, then ends the login as the SDK does. */
    @Before
    public void logIn() throws Exception {
        // A new JSONObject built from the snapshot, so edits made in one test do not reach the
        // next.
        server.sdkData().put("login_config", new JSONObject(config));
        BaseService.getInstance().DOMAIN = server.sdkDomain();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        XxAPI.getInstance().init(activity);
        XXSDK.getInstance().setSDKListener((code, msg) -> result = code);
        // nanoTime modulo 100000000 gives each test a short, fresh account name.
        login = TestAccounts.register("fl" + System.nanoTime() % 100000000);
        // The button is only awaited after the login config has loaded with red_tip 1, which the
        // red-dot checks rely on.
        await(() -> DataUtil.getInstance().getLoginConfig() != null
                && DataUtil.getInstance().getLoginConfig().getRed_tip() == 1);
        // Ends the login the way the SDK does, which brings up the float button.
        XxAPI.getInstance().onLoginSuccess(login);
        await(() -> button().isShown());
    }

    @After
    public void reset() {
        // Removes the button and menus and resets the static skin and URL flags that later tests
        // read.
        XxAPI.getInstance().onDestroy();
        XxBaseInfo.gXinxinLogo = "xinxin";
        XxBaseInfo.SDK_ENTER_BY_URL = false;
        XxBaseInfo.MIXED_SDK_URL = "";
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // i == 0 forces at least one step even when done is already true, so await(() -> true)
        // still advances the looper clock by 20 ms and runs queued work. There are up to 300
        // steps, each idling 20 ms of looper time and sleeping 10 ms of real time.
        for (int i = 0; i == 0 || i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The view of that id name in the newest window that has one (game, dialogs, menus). */
    private static View view(String name) {
        // Windows are scanned from the last root name to the first, and the first shown match
        // wins; null when no window shows that id.
        String[] roots = WindowManagerGlobal.getInstance().getViewRootNames();
        for (int i = roots.length - 1; i >= 0; i--) {
            View v = WindowManagerGlobal.getInstance().getRootView(roots[i]).findViewById(XxUtils.addRInfo("id", name));
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    private static String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    private View button() {
        return activity.findViewById(XxUtils.addRInfo("id", "xinxin_float_button"));
    }

    /**
     * A null name taps the float button itself; the single await step then lets the resulting menu
     * or dialog appear.
     */
    private void tap(String name) throws InterruptedException {
        View v = name == null ? button() : view(name);
        v.performClick();
        await(() -> true);
    }

    /**
     * Sends down at (10,10), then move and up at (x,y), all stamped with one time. ACTION_DOWN is
     * 0, so a == 0 picks the start point. The release point decides which side the button docks
     * on.
     */
    private void drag(float x, float y) {
        long t = SystemClock.uptimeMillis();
        for (int a : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            button().dispatchTouchEvent(MotionEvent.obtain(t, t, a, a == 0 ? 10 : x, a == 0 ? 10 : y, 0));
        }
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void buttonDocksWhereDroppedOpensThatSideAndFollowsTheActivity() throws Exception {
        View layout = (View) button().getParent();
        activity.setContentView(new View(activity));
        drag(250, 200);
        // Dropped at x 250 the button docks on the right, its x becoming the decor width minus its
        // own width, and it then opens the right-hand menu.
        assertEquals(activity.getWindow().getDecorView().getWidth() - layout.getWidth(), layout.getX(), 0);
        tap(null);
        assertTrue(view("xinxin_rg_float_radiogroup_right").isShown());
        // The button image switches between selected and normal as the menu opens and closes.
        assertEquals("xinxin_float_selected", drawable());
        tap(null);
        assertNull(view("xinxin_rg_float_radiogroup_right"));
        assertEquals("xinxin_float_normal", drawable());
        // Dropped at a negative x the button docks left at x 0 and opens the left menu.
        drag(-250, 30);
        assertEquals(0, layout.getX(), 0);
        tap(null);
        assertTrue(view("xinxin_rg_float_radiogroup_left").isShown());
        // onPause hides the button and closes the open menu; onResume shows the button again.
        XxAPI.getInstance().onPause();
        assertFalse(layout.isShown());
        assertNull(view("xinxin_rg_float_radiogroup_left"));
        XxAPI.getInstance().onResume();
        assertTrue(layout.isShown());
    }

    /**
     * Reads a private field declared on the object's own class, not on a superclass.
     */
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void resumePopKeepsOneTimerThread() throws Exception {
        FloatMenuOnClick click = (FloatMenuOnClick) field(FloatView.getInstance(), "mMenuOnClick");
        // Threads alive before the calls are excluded, so only timers created by resumePop are
        // counted.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        for (int i = 0; i < 3; i++) click.resumePop();
        Thread.sleep(300);
        long timers = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).count();
        // Three calls must leave exactly one new thread carrying java.util.Timer's default name
        // prefix.
        assertEquals(1, timers);
    }

    private String drawable() {
        // Maps the drawable back to its resource entry name through the id Robolectric recorded
        // when the drawable was loaded.
        int id = shadowOf(((android.widget.ImageButton) button()).getDrawable()).getCreatedFromResId();
        return activity.getResources().getResourceEntryName(id);
    }

    @Test
    public void redDotWebAndCouponItemsFollowTheConfig() throws Exception {
        // With red_tip 1 both the button and the left menu show a red dot, and the menu has no web
        // item.
        assertTrue(activity.findViewById(XxUtils.addRInfo("id", "xinxin_float_red_dot")).isShown());
        tap(null);
        assertTrue(view("xinxin_red_dot_left").isShown());
        assertNull(view("xinxin_rbtn_float_web_left"));
        // Posting show 0 hides the button's dot.
        EventBus.getDefault().post(new RedPointShowEvent("0"));
        assertFalse(activity.findViewById(XxUtils.addRInfo("id", "xinxin_float_red_dot")).isShown());
        tap("xinxin_rbtn_float_coupon_left");
        // Waits for the coupon list to fill with two rows.
        await(() -> view("xinxin_lv_coupon") != null && ((ListView) view("xinxin_lv_coupon")).getCount() == 2);
        assertEquals("暂无优惠券", ((TextView) activity.getFragmentManager().findFragmentByTag("xxCouponDialog").getView()
                .findViewById(XxUtils.addRInfo("id", "xinxin_tv_empty"))).getText());
        tap("xinxin_btn_close");

        // The server config turns the red dot off and the official item on, and the SDK reloads
        // it; official_url is what the web item must open.
        String url = server.sdkData().getJSONObject("login_config").put("red_tip", 0).put("switch_official", 1).getString("official_url");
        DataUtil.getInstance().loadLoginConfig();
        await(() -> DataUtil.getInstance().getLoginConfig().getSwitch_official() == 1);
        // The left menu object is fetched before destroy, so the test can check that destroy
        // unregisters it from the greenrobot EventBus.
        Object menu = field(field(FloatView.getInstance(), "mMenuOnClick"), "mViewLeft");
        FloatView.getInstance().destroy();
        assertFalse(de.greenrobot.event.EventBus.getDefault().isRegistered(menu));
        // show rebuilds the button from the reloaded config: no dot on the button or menu, and a
        // web item is present.
        FloatView.getInstance().show(activity);
        assertFalse(activity.findViewById(XxUtils.addRInfo("id", "xinxin_float_red_dot")).isShown());
        tap(null);
        assertNull(view("xinxin_red_dot_left"));
        tap("xinxin_rbtn_float_web_left");
        Intent web = started();
        assertEquals(XxCommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("url"));
    }

    @Test
    public void accountShowsTheNameAndItsLogoutEndsTheSession() throws Exception {
        tap(null);
        tap("xinxin_rbtn_float_account_left");
        assertEquals(login.getUname(), text("xinxin_tv_account"));
        tap("xinxin_btn_logout");
        // Logout reports code 8, clears the session and removes both the button and the account
        // screen.
        await(() -> result == 8);
        assertNull(XxBaseInfo.gSessionObj);
        // The default of true makes this check fail unless false was actually stored.
        assertFalse(SPUtils.getBoolean(activity, "isautologin", true));
        assertNull(button());
        assertNull(view("xinxin_tv_account"));
    }

    /** The mori skin's logout item, on either side: the SDK's own session, or the platform's when started by URL. */
    @Test
    public void moriLogoutEndsTheSessionOfEitherPlatform() throws Exception {
        tap(null);
        // The default skin's menu has no logout item.
        assertNull(view("xinxin_rbtn_float_logout_left"));
        FloatView.getInstance().destroy();
        XxBaseInfo.gXinxinLogo = "mori";
        // The mori skin is tried with SDK_ENTER_BY_URL off and then on; result is reset so each
        // round waits for its own code 8.
        for (boolean byUrl : new boolean[] {false, true}) {
            XxBaseInfo.SDK_ENTER_BY_URL = byUrl;
            result = 0;
            FloatView.getInstance().show(activity);
            // Only the URL round drags the button to the right, so that round uses the right-side
            // logout item.
            if (byUrl) drag(250, 200);
            tap(null);
            assertEquals("注销", text(byUrl ? "xinxin_rbtn_float_logout_right" : "xinxin_rbtn_float_logout_left"));
            tap(byUrl ? "xinxin_rbtn_float_logout_right" : "xinxin_rbtn_float_logout_left");
            await(() -> result == 8);
            assertFalse(SPUtils.getBoolean(activity, "isautologin", true));
        }
        // After both rounds the SDK session is cleared.
        assertNull(XxBaseInfo.gSessionObj);
    }

    @Test
    public void contactShowsFromTheMenuAndFromTheGame() throws Exception {
        tap(null);
        tap("xinxin_rbtn_float_service_left");
        // The contact text comes from the server's config.
        await(() -> text("xinxin_tv_contact").contains("wechat：standin_service"));
        tap("xinxin_btn_close");
        // SdkXx.contact() is the game-side path to the same contact dialog.
        new SdkXx(null, activity, null).contact();
        await(() -> view("xinxin_tv_contact") != null && text("xinxin_tv_contact").contains("qq：000000"));
    }

    @Test
    public void claimedGiftGoesToMineWhereEachSkinShowsAndCopiesItsCode() throws Exception {
        tap(null);
        tap("xinxin_rbtn_float_gif_left");
        // Opening the gift item clears the button's red dot.
        assertFalse(activity.findViewById(XxUtils.addRInfo("id", "xinxin_float_red_dot")).isShown());
        ListView gifts = (ListView) view("xinxin_lv_gift");
        await(() -> gifts.getCount() == 2);
        // The row view is built from the adapter, and its claim button is clicked directly.
        View row = gifts.getAdapter().getView(0, null, gifts);
        row.findViewById(XxUtils.addRInfo("id", "xinxin_btn_get_gift")).performClick();
        await(() -> view("xinxin_btn_copy") != null);
        String code = text("xinxin_tv_gift_code");
        // A claimed code starts with XS.
        assertTrue(code.startsWith("XS"));
        tap("xinxin_btn_close");
        tap("xinxin_rb_tab_mine");
        ListView mine = (ListView) view("xinxin_lv_number_case");
        Fragment bag = activity.getFragmentManager().findFragmentByTag("xxGiftBagDialog");
        await(() -> mine.getCount() == 1);
        Fragment codes = bag.getChildFragmentManager().findFragmentById(XxUtils.addRInfo("id", "xinxin_fl_mine"));
        // Detaching and reattaching the mine fragment destroys and rebuilds its view; the list
        // must still show the one claimed gift afterwards.
        bag.getChildFragmentManager().beginTransaction().detach(codes).commit();
        bag.getChildFragmentManager().executePendingTransactions();
        bag.getChildFragmentManager().beginTransaction().attach(codes).commit();
        bag.getChildFragmentManager().executePendingTransactions();
        await(() -> mine.isShown() && mine.getCount() == 1);
        // Each skin in turn opens its own code-dialog class from the mine list, all under the same
        // tag.
        Class<?>[] dialogs = {GetGiftCodeDialog.class, GetGiftCodeDialog_ty.class, GetGiftCodeDialog_qudao_ss.class};
        String[] skins = {"xinxin", "rural", "mori"};
        for (int i = 0; i < 3; i++) {
            XxBaseInfo.gXinxinLogo = skins[i];
            mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
            await(() -> view("xinxin_btn_copy") != null);
            assertEquals(dialogs[i], bag.getChildFragmentManager().findFragmentByTag("xxGetGiftCodeDialog").getClass());
            assertEquals(code, text("xinxin_tv_gift_code"));
            // Only the rural and mori dialogs show the usage text and the gift name.
            assertEquals(i > 0, view("xinxin_tv_gift_usage") != null);
            if (i > 0) assertEquals("新手礼包", text("xinxin_tv_gift_name"));
            tap("xinxin_btn_copy");
            // Copy puts exactly the code on the clipboard as the first clip item.
            ClipboardManager cb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(code, cb.getPrimaryClip().getItemAt(0).getText().toString());
            tap("xinxin_btn_close");
        }
    }

    @Test
    public void eachSkinOpensItsOwnScreen() throws Exception {
        // The rural and female skins open a user center under userCenterDialog. The ecy skin opens
        // the gift bag under xxGiftBagDialog, reached by tapping its gift item.
        String[] skins = {"rural", "female", "ecy"};
        Class<?>[] screens = {UserCenterDialog.class, FloatViewDialog_female.class, GiftBagDialog_ecy.class};
        for (int i = 0; i < 3; i++) {
            XxBaseInfo.gXinxinLogo = skins[i];
            FloatView.getInstance().destroy();
            FloatView.getInstance().show(activity);
            tap(null);
            if (i == 2) tap("xinxin_rbtn_float_gif_left");
            // skins[2] is ecy, so the wait looks for the gift list for that skin and for the
            // account name otherwise.
            await(() -> view(skins[2].equals(XxBaseInfo.gXinxinLogo) ? "xinxin_lv_gift" : "xinxin_tv_account") != null);
            assertEquals(screens[i], activity.getFragmentManager().findFragmentByTag(i == 2 ? "xxGiftBagDialog" : "userCenterDialog").getClass());
            if (i < 2) assertEquals(login.getUname(), text("xinxin_tv_account"));
            tap("xinxin_btn_close");
        }
        // The redpacket skin with MIXED_SDK_URL set, and then the default skin entered by URL,
        // each start XxWebActivity_redpacket on that url when the button is tapped. The two
        // started intents are checked in order.
        XxBaseInfo.gXinxinLogo = "redpacket";
        XxBaseInfo.MIXED_SDK_URL = "https://face.sdk-primary.example/mixed";
        tap(null);
        XxBaseInfo.gXinxinLogo = "xinxin";
        XxBaseInfo.SDK_ENTER_BY_URL = true;
        tap(null);
        for (int i = 0; i < 2; i++) {
            Intent page = started();
            assertEquals(XxWebActivity_redpacket.class.getName(), page.getComponent().getClassName());
            assertEquals(XxBaseInfo.MIXED_SDK_URL, page.getStringExtra("url"));
        }
    }
}
