/*
 * Exercises the SDK's dialogs, popups and update flow under Robolectric, with BaseService pointed
 * at a StandInServer whose JSON data the tests edit to choose what the SDK receives. The test
 * instance registers itself on the SDK's EventBus, so its two onEvent methods collect posted
 * red-point and year-month events into one list for the tests to inspect. Fragments are looked up
 * by tag after idling the main looper, views inside them by resource name, and asynchronous
 * results are polled with waitFor. Download tests run XxDownLoadService by hand, because
 * Robolectric only records services that are started.
 */
package com.zennolio.gamesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lormeno.game.MainActivity;
import com.lormeno.game.sdk.SdkFactory;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.dialog.*;
import com.zennolio.gamesdk.fragmentdialog.ExitDiglogFragment;
import com.zennolio.gamesdk.net.model.NoticeBean;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.popwindows.XxGameDownLoadSurePop;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.versionupdate.service.XxDownLoadService;
import com.zennolio.gamesdk.versionupdate.versionupdates.VersionUpdateManager;
import com.zennolio.mobile.eventbus.EventDoubleInt;
import com.zennolio.mobile.eventbus.EventInt;
import com.zennolio.mobile.eventbus.RedPointShowEvent;
import com.zennolio.mobile.eventbus.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SdkDialogsTest {
    private StandInServer server;
    private Activity activity;
    /**
     * Every RedPointShowEvent and EventDoubleInt received while this instance is registered, in
     * posting order.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        BaseService.getInstance().DOMAIN = server.sdkDomain();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sets the SDK's global context directly rather than through XxAPI init.
        XxBaseInfo.gContext = activity.getApplicationContext();
        // Registration makes EventBus deliver to the onEvent methods; tearDown unregisters, so
        // only the current test's instance collects events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /**
     * EventBus finds these handlers by method name and parameter type; both handlers append to the
     * same list.
     */
    public void onEvent(RedPointShowEvent e) {
        events.add(e);
    }

    public void onEvent(EventDoubleInt e) {
        events.add(e);
    }

    /**
     * Idles the main looper and then sleeps 20 ms, up to 400 times (about 8 s). It asserts the
     * condition once more at the end.
     */
    private static void waitFor(Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 400 && !c.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(c.call());
    }

    /**
     * Idles the main looper first so pending fragment commits and dismissals take effect. It then
     * returns the fragment under that tag, or null, cast to whatever type the caller assigns it
     * to.
     */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T shown(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Finds a view in a fragment by its id name, resolved at runtime; returns null when the layout
     * has no such view, as with the default skin's close icon.
     */
    private static View v(Fragment f, String id) {
        return f.getView().findViewById(XxUtils.addRInfo("id", id));
    }

    /**
     * Registers an account named dialogs and installs it as the session object, for dialogs whose
     * requests need a logged-in user.
     */
    private void signUp() throws Exception {
        XxBaseInfo.gSessionObj = TestAccounts.register("dialogs");
    }

    /**
     * Sets the update and type flags of the server's forcedUpdate entry and returns the file the
     * download should produce. That file is the last path segment of the entry's url, placed in
     * the app's external Downloads folder; a url ending in /pkg/game.apk gives Downloads/game.apk.
     */
    private File forcedUpdate(int update, int type) throws Exception {
        String url = server.sdkData().getJSONObject("forcedUpdate").put("update", update).put("type", type).getString("url");
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), url.substring(url.lastIndexOf('/') + 1));
    }

    private void runStartedDownload() {
        // The SDK's startService call is only recorded, so the intent is taken from the queue and
        // checked. A service is then built from it and given onStartCommand with flags 0 and
        // startId 1.
        Intent i = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(XxDownLoadService.class.getName(), i.getComponent().getClassName());
        Robolectric.buildService(XxDownLoadService.class, i).create().startCommand(0, 1);
    }

    @Test
    public void backInTheGameShowsTheQuitDialog_continueClosesIt_exitEndsTheApp() throws Exception {
        // The game's MainActivity replaces the plain activity, so shown() searches the fragment
        // manager that holds the exit dialog.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity = game;
        game.onBackPressed();
        // The right button keeps playing: the dialog closes and the activity stays.
        v(shown("XxExitDialog"), "xinxin_tv_dialog_right").performClick();
        assertNull(shown("XxExitDialog"));
        game.onBackPressed();
        // The left button finishes the activity and kills the process.
        v(shown("XxExitDialog"), "xinxin_tv_dialog_lift").performClick();
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // (?s) lets the dot cross line breaks. The two lookaheads require point=640 and point=650
        // anywhere, and the rest requires point=660, so all three events must reach the server, in
        // any order.
        waitFor(() -> server.events().toString().matches("(?s)(?=.*point=640)(?=.*point=650).*point=660.*"));
    }

    @Test
    public void initOffersTheUpdate_confirmDownloadsItIntoTheFolder() throws Exception {
        // Update 1 with type 2 asks before downloading.
        File apk = forcedUpdate(1, 2);
        XxAPI.getInstance().init(activity);
        waitFor(() -> shown("versionUpdateDialog") != null);
        // Confirm swaps the update dialog for a download-progress dialog and starts the service.
        v(shown("versionUpdateDialog"), "xinxin_tv_confirm").performClick();
        assertNotNull(shown("downLoadDialog"));
        runStartedDownload();
        // The progress dialog closes once the file has been written.
        waitFor(() -> apk.isFile() && shown("downLoadDialog") == null);
    }

    @Test
    public void type1DownloadsWithoutAsking_aFileAlreadyThereBringsTheDialog() throws Exception {
        // Type 1 starts the download without showing the dialog.
        File apk = forcedUpdate(1, 1);
        VersionUpdateManager.getDefault().checkVersion(activity);
        waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedService() != null);
        assertNull(shown("versionUpdateDialog"));
        runStartedDownload();
        waitFor(apk::isFile);
        // With the file already present, a second check brings up the dialog, with its cancel
        // button visible.
        VersionUpdateManager.getDefault().checkVersion(activity);
        waitFor(() -> shown("versionUpdateDialog") != null);
        assertEquals(View.VISIBLE, v(shown("versionUpdateDialog"), "xinxin_tv_cancel").getVisibility());
    }

    @Test
    public void updateTypes_noUpdateShowsNothing_3HidesCancelAndClose() throws Exception {
        // Update 0 offers nothing; the test waits until EXTENDDATA has been stored before
        // asserting that no dialog appeared and no service started.
        forcedUpdate(0, 2);
        VersionUpdateManager.getDefault().checkVersion(activity);
        waitFor(() -> SPUtils.getString(activity, "EXTENDDATA", null) != null);
        assertNull(shown("versionUpdateDialog"));
        assertNull(shadowOf(activity.getApplication()).peekNextStartedService());
        // Type 3 shows only confirm, with both cancel and the close icon hidden.
        forcedUpdate(1, 3);
        VersionUpdateManager.getDefault().checkVersion(activity);
        waitFor(() -> shown("versionUpdateDialog") != null);
        assertEquals(View.GONE, v(shown("versionUpdateDialog"), "xinxin_tv_cancel").getVisibility());
        assertEquals(View.GONE, v(shown("versionUpdateDialog"), "xinxin_iv_close_dia").getVisibility());
        assertEquals(View.VISIBLE, v(shown("versionUpdateDialog"), "xinxin_tv_confirm").getVisibility());
    }

    @Test
    public void noticesListTwo_firstInTheWebView_tapOpensItAndMarksItRead() throws Exception {
        // The notice requests need a session.
        signUp();
        NoticeDialog d = new NoticeDialog();
        d.show(activity.getFragmentManager(), "notice");
        // The server supplies two notices, and the adapter fills once the list request returns.
        waitFor(() -> d.commonAdapter != null && d.commonAdapter.getCount() == 2);
        // The first notice is loaded into the web view without any tap.
        waitFor(() -> d.commonAdapter.getItem(0).getURL().equals(shadowOf(d.xinxin_wv_notice).getLastLoadedUrl()));
        NoticeBean.DataBean second = d.commonAdapter.getItem(1);
        // Tapping the second row opens that notice in XxCommonWebActivity.
        d.noticeListFragment.listView.performItemClick(null, 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(XxCommonWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(second.getURL(), open.getStringExtra("url"));
        // Opening it marks it read and posts exactly one red-point event, whose show value is 0.
        waitFor(() -> events.size() == 1 && d.commonAdapter.getItem(1).getRead() == 1);
        assertEquals("0", ((RedPointShowEvent) events.get(0)).getShow());
        View row = d.commonAdapter.getView(1, null, d.noticeListFragment.listView);
        // A read row's title is drawn in opaque gray 0xff616161, while the first notice stays
        // unread.
        assertEquals(0xff616161, ((TextView) row.findViewById(XxUtils.addRInfo("id", "xinxin_tv_title"))).getCurrentTextColor());
        assertEquals(0, d.commonAdapter.getItem(0).getRead());
    }

    @Test
    public void noticesOutliveRecreation_aRequestFailingAfterCloseOnlyToasts() throws Exception {
        signUp();
        // The ActivityController is kept so the activity can be recreated while the dialog is
        // shown.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        new NoticeDialog().show(activity.getFragmentManager(), "notice");
        shown("notice");
        // After recreation the fragment manager restores the dialog under its tag, and the
        // restored instance must still switch tabs.
        activity = controller.recreate().get();
        NoticeDialog d = shown("notice");
        // Picking history hides the new-message fragment and shows the notice list.
        d.xinxin_rb_select_history.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(d.newMessageFragment.isHidden());
        assertTrue(d.noticeListFragment.isVisible());
        // A reserved .example host on port 1 makes the next dialog's request fail.
        BaseService.getInstance().DOMAIN = "sdk-primary.example:1";
        NoticeDialog closed = new NoticeDialog();
        closed.show(activity.getFragmentManager(), "closed");
        activity.getFragmentManager().executePendingTransactions();
        // The dialog is dismissed before its request fails, and the failure must still end in the
        // network-error toast.
        closed.dismiss();
        activity.getFragmentManager().executePendingTransactions();
        waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void datePickerPicksYearAndMonthAndPostsThePairOnConfirm() throws Exception {
        // Years run from the current one downward, so list index 1 is last year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        SelectPayRecordDialog d = new SelectPayRecordDialog();
        d.show(activity.getFragmentManager(), "date");
        waitFor(() -> d.mPayRecordPop != null);
        // Both the year row and the month row open the same popup, filled with years or with
        // months.
        d.xinxin_rl_select_year.performClick();
        assertTrue(d.mPayRecordPop.isShowing());
        d.mPayRecordPop.xinxin_ls_select_payrecord_data.performItemClick(null, 1, 1);
        assertFalse(d.mPayRecordPop.isShowing());
        d.xinxin_rl_select_moon.performClick();
        assertEquals(12, d.mPayRecordPop.commonAdapter.getCount());
        // Month index 2 is March, shown as 03月.
        d.mPayRecordPop.xinxin_ls_select_payrecord_data.performItemClick(null, 2, 2);
        assertEquals((year - 1) + "年", d.xinxin_tv_select_year.getText().toString());
        assertEquals("03月", d.xinxin_tv_select_moon.getText().toString());
        // Picking values posts nothing; only confirm posts the year-month pair and closes the
        // dialog.
        assertTrue(events.isEmpty());
        d.xinxin_btn_getselect_payrecord_date.performClick();
        EventDoubleInt pair = (EventDoubleInt) events.get(0);
        assertEquals(year - 1, pair.getYear());
        assertEquals(3, pair.getMoon());
        assertNull(shown("date"));
    }

    @Test
    public void monthLabelsPadToTwoDigits_yearsRunFromNowDownTo2015() throws Exception {
        Calendar now = Calendar.getInstance();
        SelectPayRecordDialog d = new SelectPayRecordDialog();
        d.show(activity.getFragmentManager(), "date");
        waitFor(() -> d.mPayRecordPop != null);
        // The month label starts at the current month: Calendar's 0-based month plus one, padded
        // to two digits.
        assertEquals(String.format("%02d月", now.get(Calendar.MONTH) + 1), d.xinxin_tv_select_moon.getText().toString());
        // With dateType set to MOON, onEvent treats the index as a month, so 8 gives 09月 and 9
        // gives 10月.
        d.dateType = d.MOON;
        d.onEvent(new EventInt(8));
        assertEquals("09月", d.xinxin_tv_select_moon.getText().toString());
        d.onEvent(new EventInt(9));
        assertEquals("10月", d.xinxin_tv_select_moon.getText().toString());
        SelectPayRecordPop pop = d.mPayRecordPop;
        // The year list runs from the current year down to 2015 inclusive, so for year Y it holds
        // Y minus 2014 entries.
        assertEquals(now.get(Calendar.YEAR) - 2014, pop.yearList.size());
        assertEquals(now.get(Calendar.YEAR) + "年", pop.yearList.get(0));
        assertEquals("2015年", pop.yearList.get(pop.yearList.size() - 1));
        assertEquals("01月", pop.moonList.get(0));
        assertEquals("12月", pop.moonList.get(11));
    }

    @Test
    public void tipDialogTwoButtonsAndOneButtonMode() {
        final int[] right = {0};
        // TipDialog keeps one shared instance; clearing it drops settings left by earlier tests.
        TipDialog.defaultInstance = null;
        TipDialog t = TipDialog.getDefault().setTitle("标题").setContent("内容").setRightClickListener(x -> right[0]++);
        t.show(activity.getFragmentManager(), "tip");
        shown("tip");
        assertEquals("标题", t.xinxin_tv_dialog_title.getText().toString());
        // Left defaults to the cancel label and dismisses the dialog; the right listener runs once
        // per right click.
        assertEquals("取消", t.xinxin_tv_dialog_lift.getText().toString());
        t.xinxin_tv_dialog_right.performClick();
        assertEquals(1, right[0]);
        t.xinxin_tv_dialog_lift.performClick();
        assertNull(shown("tip"));
        // getDefault returns the same instance t, so t's fields describe the reshown one-button
        // dialog.
        TipDialog.getDefault().setShowOneBtn(true).show(activity.getFragmentManager(), "tip");
        shown("tip");
        assertEquals(View.GONE, t.xinxin_tv_dialog_lift.getVisibility());
        assertEquals(View.VISIBLE, t.xinxin_tv_dialog_right.getVisibility());
    }

    @Test
    public void realNameTipsLeadToTheForm_whoseEmptySubmitTheServerRefuses_onlySkin2HasTheClose() throws Exception {
        // The real-name form's submit goes to the server, which needs a session.
        signUp();
        XxAuthenticationTipsDialog tips = new XxAuthenticationTipsDialog();
        tips.setTips(XxAuthenticationTipsDialog.MODEL_PAY);
        tips.show(activity.getFragmentManager(), "tips");
        shown("tips");
        // The default skin's tips have no close icon, and the pay mode's text mentions recharging.
        assertNull(v(tips, "xinxin_iv_close_dia"));
        assertTrue(tips.tvTips.getText().toString().contains("充值"));
        // Submit closes the tips and opens the AuthenticationDialog.
        tips.xinxin_btn_submit.performClick();
        assertNull(shown("tips"));
        AuthenticationDialog form = shown("AuthenticationDialog");
        // An empty form is still sent; the server's refusal arrives as a toast, and the form stays
        // open.
        form.xinxin_btn_submit.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请填写真实姓名和身份证号", ShadowToast.getTextOfLatestToast());
        assertNotNull(shown("AuthenticationDialog"));
        // Skin value 2 adds the close icon. The finally block restores the default skin, because
        // gXinxinLogo is static and later tests read it.
        XxBaseInfo.gXinxinLogo = "2";
        try {
            new XxAuthenticationTipsDialog().show(activity.getFragmentManager(), "tips2");
            v(shown("tips2"), "xinxin_iv_close_dia").performClick();
            assertNull(shown("tips2"));
        } finally {
            XxBaseInfo.gXinxinLogo = "xinxin";
        }
    }

    @Test
    public void downloadConfirmAndExitFragmentCallTheirListeners() {
        final int[] got = {0};
        // The pop is given a confirm callback and a game name that its toast repeats.
        XxGameDownLoadSurePop pop = new XxGameDownLoadSurePop(() -> got[0]++, activity, 300, 200, null, "航海");
        pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Confirm runs the callback once, closes the pop and toasts that the named game has
        // started downloading.
        pop.mSure.performClick();
        assertEquals(1, got[0]);
        assertFalse(pop.isShowing());
        assertEquals("航海已经开始下载", ShadowToast.getTextOfLatestToast());
        ExitDiglogFragment exit = new ExitDiglogFragment();
        exit.setExitListener(code -> got[0] = code);
        exit.show(activity.getFragmentManager(), "exit");
        shown("exit");
        // Cancel closes the dialog and got stays 1; sure then reports 100001 to the exit listener
        // and closes the dialog too.
        exit.mBtnExitCancel.performClick();
        assertNull(shown("exit"));
        assertEquals(1, got[0]);
        exit.show(activity.getFragmentManager(), "exit");
        shown("exit");
        exit.mBtnExitSure.performClick();
        assertEquals(100001, got[0]);
        assertNull(shown("exit"));
    }

    @Test
    public void giveLikeOpensTheUrl_report2SdkReachesTheEventTrace() throws Exception {
        // SdkFactory is built on the plain activity with null as its second argument.
        SdkFactory sdk = new SdkFactory(activity, null);
        // giveLike opens the url with ACTION_VIEW.
        sdk.giveLike("https://poster.example/like");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://poster.example/like", view.getDataString());
        // report2Sdk forwards the JSON's dataType to the server, where it shows up as point=4711
        // in the event log.
        sdk.report2Sdk("{\"dataType\":4711}");
        waitFor(() -> server.events().toString().contains("point=4711"));
    }
}
