/*
 * Drives SdkFactory.pay through the SDK's pay-way dialog against a StandInServer and records every
 * SDK result as "code msg" in results. setUp maps product ids to prices. Each test signs in a
 * registered test account or stays signed out, picks a button through payBy, and then checks the
 * orders the server received, the started web page or plugin alert, and the toasts.
 */
package com.lormeno.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.TestAccounts;
import com.zennolio.gamesdk.activity.XxWebReActivity;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private StandInServer server;
    private Activity activity;
    private SdkFactory factory;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0, since nothing checked in these tests depends on the port.
        server = StandInServer.start(0);
        BaseService.getInstance().DOMAIN = server.sdkDomain();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        XxBaseInfo.gContext = activity.getApplicationContext();
        factory = new SdkFactory(activity, null);
        SdkParams params = SdkParams.getInstance();
        params.setProductPrefix("com.lormeno.");
        // Prices by product: gold60 costs 6 and gold9999 costs 9999. An id given with the product
        // prefix and one given without it both find gold60, while the prefixed gold1 is not in the
        // map.
        params.setProductIdMap(new JSONObject("{\"gold60\":6,\"gold9999\":9999}"));
        factory.setSdkParams(params);
        // Each test starts signed out, and the listener keeps results in arrival order for the
        // string checks below.
        XXSDK.getInstance().setUser(null);
        XXSDK.getInstance().setSDKListener((code, msg) -> results.add(code + " " + msg));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <T> T await(Supplier<T> what) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = what.get();
            // Stops on the first value that is neither null nor Boolean.FALSE, so a condition
            // supplier can be awaited too; gives up after 500 rounds of 20 ms.
            if (t != null && !Boolean.FALSE.equals(t)) return t;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private void signIn() throws InterruptedException {
        XXSDK.getInstance().setUser(TestAccounts.register("payer01"));
    }

    /** Pays productId through the pay-way screen's button; returns that screen's amount text. */
    private String payBy(String productId, String button) throws InterruptedException {
        factory.pay(productId);
        // Finds the dialog by its fragment tag once pay has shown it.
        DialogFragment dialog = await(() -> (DialogFragment) activity.getFragmentManager().findFragmentByTag("PayWayDialog"));
        String amount = ((TextView) dialog.getView().findViewById(XxUtils.addRInfo("id", "xinxin_tv_pay_money"))).getText().toString();
        dialog.getView().findViewById(XxUtils.addRInfo("id", button)).performClick();
        return amount;
    }

    @Test
    public void alipayWebPlacesTheMappedOrderAndOpensItsPage() throws Exception {
        signIn();
        // The prefixed id gives the same 6 amount as the plain one. One order at price 6 reaches
        // the server before the web page opens its pay_url.
        assertEquals("支付金额：6元", payBy("com.lormeno.gold60", "xinxin_btn_pay_alipay"));
        Intent intent = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(XxWebReActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("alipay", intent.getStringExtra("bg"));
        assertEquals(1, server.orders().size());
        assertEquals(6, server.orders().get(0).getDouble("price"), 0);
        XxWebReActivity page = Robolectric.buildActivity(XxWebReActivity.class, intent).setup().get();
        WebView webView = page.findViewById(XxUtils.addRInfo("id", "xinxin_wv_pay"));
        assertEquals(intent.getStringExtra("pay_url"), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void wechatWebEndsUnpaidWhenItsPageCloses() throws Exception {
        signIn();
        assertEquals("支付金额：6元", payBy("gold60", "xinxin_btn_pay_wechat"));
        Intent intent = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals("wei", intent.getStringExtra("bg"));
        assertEquals(1, server.orders().size());
        XxWebReActivity page = Robolectric.buildActivity(XxWebReActivity.class, intent).setup().get();
        page.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia")).performClick();
        // Closing the pay page without paying reports code 11 with the unpaid message.
        assertEquals("[11 未支付]", results.toString());
    }

    @Test
    public void unionPayEndsUnpaid() throws Exception {
        signIn();
        payBy("gold60", "xinxin_btn_pay_unionpay");
        // This button raises a plugin alert after the order is placed, and the alert's negative
        // button ends the payment unpaid with code 11.
        AlertDialog plugin = await(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, server.orders().size());
        plugin.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[11 未支付]", results.toString());
    }

    @Test
    public void refusedOrderShowsItsMessageAndPlacesNothing() throws Exception {
        signIn();
        // The 9999 order is refused, so the server stores no order and no page starts.
        payBy("gold9999", "xinxin_btn_pay_alipay");
        String msg = await(() -> results.isEmpty() ? null : results.get(0));
        assertTrue(msg.matches("11 .+"));
        // substring(3) drops the "11 " prefix, leaving the message that also appeared as a toast.
        assertEquals(msg.substring(3), ShadowToast.getTextOfLatestToast());
        assertTrue(server.orders().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unknownProductOrNoUserPlacesNothing() throws Exception {
        // Without a user, pay shows the log-in toast at once, before the looper is idled, and
        // opens nothing.
        factory.pay("gold60");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        signIn();
        // An id missing from the map toasts the unknown product with its id and shows no pay-way
        // dialog.
        factory.pay("com.lormeno.gold1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("商品不存在：com.lormeno.gold1", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getFragmentManager().findFragmentByTag("PayWayDialog"));
        assertTrue(server.orders().isEmpty());
    }
}
