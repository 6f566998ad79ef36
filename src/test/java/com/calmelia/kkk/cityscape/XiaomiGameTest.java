/*
 * Drives the game on the Xiaomi single channel through a GameRun and checks three things: what the
 * player sees (toasts, dialogs and ad views), what the test server receives, and what reaches the
 * game and Unity, for login, pay, ads, exit and lifecycle. Each test starts from a launched run
 * whose online start has already sent init and then login to the server. Calls held back by
 * CallRateLimiter are let through with nextCall before each repeated call. Standalone mode is
 * reached by setting a system property and initialising again. tearDown stops the run and puts the
 * static channel stubs back to the answers the tests start from, so one test's codes do not leak
 * into the next.
 */
package com.calmelia.kkk.cityscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import cn.kkk.tools.SPUtils;

import com.calmelia.kkk.dyw.R;
import com.unity3d.player.UnityPlayer;
import com.veldeza.game.common.channels.xiaomi.ad.XiaomiSingleChannel;
import com.veldeza.game.common.sdk.base.ChannelApi;
import com.veldeza.game.common.sdk.core.CommonSDKManager;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.f.CallRateLimiter;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.hy.dj.HyDJ;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The game on the Xiaomi channel, online (game center) and standalone, through
 * CityscapeSDKManager and CommonSDKManager as the app joins them. The app is made once GameRun has
 * named the channel.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class XiaomiGameTest {
    /**
     * The launched game, with its activity, lifecycle controller, test server and the list of
     * printed lines ("server got: …", "toast: …", "dialog: …") that the assertions compare
     * against.
     */
    private GameRun run;
    /**
     * The manager the tests call for init, pay and ads, the way the game itself would.
     */
    private CityscapeSDKManager game;

    @Before
    public void setUp() throws Exception {
        // The channel class is named before launch, so the lazily made app takes up the Xiaomi
        // single channel.
        run = new GameRun(XiaomiSingleChannel.class.getName()).launch();
        game = CityscapeSDKManager.getInstance();
        // The limiter's record is static, so it is emptied here; nothing kept from the launch or
        // an earlier test can then hold back the test's first call.
        nextCall();
    }

    @After
    public void tearDown() {
        run.stop();
        // The stubs are static: login goes back to 0, which succeeds, and pay goes back to -18004,
        // which toasts a cancel, as onlinePayCodes and the lifecycle test expect.
        MiCommplatform.loginWith(0);
        MiCommplatform.payWith(-18004);
        HyDJ.payWith(false);
    }

    /** Lets the next call through the channel's one-a-second limit at once. */
    private void nextCall() {
        // The limiter keeps its last call times in this static map, so an empty map makes every
        // call look like the first.
        ReflectionHelpers.setStaticField(CallRateLimiter.class, "callTimes", new HashMap<String, Long>());
    }

    private void standalone() throws Exception {
        // The mode is set before initSdk, so the new init runs standalone; it adds a second
        // initFinish after the launch's online one.
        System.setProperty("channel_mode", "standalone");
        game.initSdk();
        run.quiet();
    }

    private String printedAfter(int from) {
        // Gives only the lines printed from the given index on, so an assertion can skip the
        // launch's init and login lines.
        return run.printed.subList(from, run.printed.size()).toString();
    }

    private View adView(String text) {
        // Walks the whole decor view for a TextView with exactly this text; it is null once the ad
        // is gone, which tells a closed ad from a shown one.
        return GameRun.find(run.activity.getWindow().getDecorView(),
                v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    @Test
    public void onlineStartLogsInThroughTheGameCenterWithTheServersUser() throws Exception {
        // The first initFinish is the launch's online login, and its uuid must match the channel's
        // common user id.
        JSONObject init = new JSONObject(run.results("initFinish").get(0));
        assertEquals("0", init.getString("code"));
        assertEquals(init.getJSONObject("data").getString("uuid"), run.channel().getCommonUserId(run.activity));
        // Online start makes exactly two server calls, init and then login, and shows nothing
        // else.
        assertEquals("[server got: /sdk/init, server got: /sdk/login]", run.printed.toString());
        assertEquals("v3.0.0_20190311B", run.channel().getSdkVersion(run.activity));
    }

    @Test
    public void standaloneStartLogsInWithItsOwnKeptIdsAndLeavesExitToTheGame() throws Exception {
        // The standalone SDK reports a successful init in the log already at launch, before the
        // mode is switched.
        assertTrue(ShadowLog.getLogsForTag("kkk").toString().contains("小米渠道单机SDK初始化成功!"));
        standalone();
        // Index 1 is the standalone login made by standalone(); index 0 is the launch's online
        // one.
        JSONObject data = new JSONObject(run.results("initFinish").get(1)).getJSONObject("data");
        // The standalone user id is the one kept in shared preferences under channel_user_id_key.
        assertEquals(data.getString("user_id"), SPUtils.get(run.activity, "channel_user_id_key", "0"));
        assertEquals(data.getString("uuid"), run.channel().getCommonUserId(run.activity));
        assertEquals("v3.1.0", run.channel().getSdkVersion(run.activity));
        // Standalone exit returns false and leaves the exit to the game, whereas online exit
        // returns true.
        assertFalse(run.channel().exit(run.activity));
    }

    @Test
    public void onlineLoginCodes() throws Exception {
        // Login code -102 shows the failure dialog without a code.
        MiCommplatform.loginWith(-102);
        game.initSdk();
        run.quiet();
        assertEquals("dialog: 提示 | 小米渠道网游SDK登陆失败! | 确定", run.printed.get(run.printed.size() - 1));
        MiCommplatform.loginWith(0);
        // Confirming the dialog retries the login, which is now stubbed to succeed, so a second
        // initFinish arrives.
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk_dialog_button).performClick();
        run.quiet();
        assertEquals(2, run.results("initFinish").size());

        int printed = run.printed.size();
        // Code -18006 prints only the init request: no login request and no dialog.
        MiCommplatform.loginWith(-18006);
        game.initSdk();
        run.quiet();
        // Code 7 shows the failure dialog with the code added after a colon.
        MiCommplatform.loginWith(7);
        game.initSdk();
        run.quiet();
        assertEquals("[server got: /sdk/init, server got: /sdk/init, dialog: 提示 | 小米渠道网游SDK登陆失败:7 | 确定]",
                printedAfter(printed));

        // Code -12 ends the game: the activity finishes and the process is killed.
        MiCommplatform.loginWith(-12);
        game.initSdk();
        run.quiet();
        assertTrue(run.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void onlinePayCodes() throws Exception {
        // -18004 toasts a cancel, -18003 and 5 each toast a failure, and -18006 toasts nothing;
        // none of them reaches payComplete.
        int[] codes = {-18004, -18003, 5, -18006};
        for (int code : codes) {
            // Every pay is a limited call, so the limiter is cleared before each one.
            nextCall();
            MiCommplatform.payWith(code);
            game.pay(600, "gem");
            run.quiet();
        }
        // Starting at index 2 skips the launch's two server lines; the pay requests are then
        // stripped, so only the toasts are compared.
        assertEquals("[toast: 取消支付, toast: 支付失败, toast: 支付失败]", run.printed.subList(2, run.printed.size())
                .toString().replace("server got: /sdk/pay, ", "").replace(", server got: /sdk/pay", ""));
        assertTrue(run.results("payComplete").isEmpty());

        nextCall();
        MiCommplatform.payWith(0);
        game.pay(600, "gem");
        run.quiet();
        // The greatest order id on the server is taken as the order this pay created.
        String orderId = Collections.max(run.server.orderIds());
        assertEquals("{\"order_id\":\"" + orderId + "\"}", run.results("payComplete").get(0));
    }

    @Test
    public void standalonePayGoesToTheCashierOfItsPayType() throws Exception {
        standalone();
        int printed = run.printed.size();
        // Pay types 0, 2 and 3 reach the wxpay, alipay and qqpay cashiers, as their toasts show;
        // each cashier answers cancelled with code 1 after the pay request.
        int[] payTypes = {0, 2, 3};
        for (int payType : payTypes) {
            nextCall();
            CommonPayInfoBean info = new CommonPayInfoBean();
            info.setAmount("600");
            info.setCpProductID("gem");
            // The pay type is written straight into the bean's field by reflection.
            ReflectionHelpers.setField(info, "payType", payType);
            // The channel is called directly, so the chosen pay type reaches it as set; game.pay
            // would not pass it.
            run.channel().pay(run.activity, info);
            run.quiet();
        }
        assertEquals("[server got: /sdk/pay, toast: wxpay cancelled:1, server got: /sdk/pay, toast: alipay cancelled:1,"
                + " server got: /sdk/pay, toast: qqpay cancelled:1]", printedAfter(printed));

        nextCall();
        // With HyDJ answering success, the completed pay reports the server's order id as both
        // order_id and cp_order_id.
        HyDJ.payWith(true);
        game.pay(600, "gem");
        run.quiet();
        String orderId = Collections.max(run.server.orderIds());
        JSONObject paid = new JSONObject(run.results("payComplete").get(0));
        assertEquals(orderId, paid.getString("order_id"));
        assertEquals(orderId, paid.getString("cp_order_id"));
    }

    @Test
    public void rewardVideoReachesUnityAndReportsEachEvent() throws Exception {
        // With the stubs left as they start, the reward video plays to its end: one reward message
        // to Unity, one report, three events, and the ad view is gone afterwards.
        game.showAd("reward");
        run.quiet();
        assertEquals("[GamePreload.OnAdAwardSuccess()]", UnityPlayer.messages.toString());
        assertEquals(1, Collections.frequency(run.printed, "server got: /sdk/ad/report"));
        assertEquals(3, Collections.frequency(run.printed, "server got: /sdk/ad/event"));
        assertNull(adView("AD mimo-video-1"));
    }

    @Test
    public void rewardVideoClosedBeforeItsEndGivesNoReward() throws Exception {
        game.showAd("reward");
        // The main looper is idled a fixed five times instead of until quiet, so the ad is on
        // screen but not yet at its reward when its close button is pressed.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        adView("关闭").performClick();
        run.quiet();
        // A video closed early sends nothing to Unity.
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void interstitialAndBannerShowInTheGameAndReportClickAndClose() throws Exception {
        game.showAd("interstitial");
        run.quiet();
        // The ad is clicked and then closed; after that its view is gone and three ad events have
        // reached the server.
        adView("AD mimo-interstitial-1").performClick();
        adView("关闭").performClick();
        run.quiet();
        assertNull(adView("AD mimo-interstitial-1"));
        assertEquals(3, Collections.frequency(run.printed, "server got: /sdk/ad/event"));

        // Cleared again so the banner, shown straight after, is not held back by the limiter.
        nextCall();
        game.showAd("banner");
        run.quiet();
        // The banner stays on screen, and its show adds one report and one event to the
        // interstitial's counts.
        assertNotNull(adView("AD mimo-banner-1"));
        assertEquals(2, Collections.frequency(run.printed, "server got: /sdk/ad/report"));
        assertEquals(4, Collections.frequency(run.printed, "server got: /sdk/ad/event"));
    }

    @Test
    public void menuFaqAndAdsOfUnknownScenesOrTypesOnlyToast() throws Exception {
        // showMain and showFAQs each toast that the feature is not open, an unknown scene toasts
        // that its ad does not exist, and the share prints nothing.
        game.showMain();
        game.showFAQs();
        game.showAd("none");
        game.shareImageToPlatform("/nowhere.png", 1);
        run.quiet();
        assertEquals("[toast: 暂未开放!, toast: 暂未开放!, toast: 播放失败，none对应的广告不存在，请联系Acme技术人员!]",
                printedAfter(2));
        nextCall();
        // The splash scene gets a different toast, about the ad type rather than a missing scene.
        game.showAd("splash");
        run.quiet();
        assertTrue(run.printed.contains("toast: 不存在该类型的广告，请确认后台配置场景ID是否正确!"));
    }

    @Test
    public void channelCallsOfTheGame() throws Exception {
        ChannelApi channel = run.channel();
        CommonRoleBean role = new CommonRoleBean();
        // submitRoleInfo keeps the very bean it is given; the check is by identity, not equality.
        channel.submitRoleInfo(run.activity, role);
        assertTrue(ReflectionHelpers.getField(channel, "roleBean") == role);

        run.checkCommonLayer();
        assertEquals("2.1.1", channel.getChannelVersion(run.activity));
    }

    @Test
    public void onlineExitAsksTheGameCenterAndItsStayAnswerKeepsTheGame() throws Exception {
        // Online exit returns true and handles the exit itself; the stubbed game center's answer
        // keeps the game, so the activity is not finishing.
        assertTrue(run.channel().exit(run.activity));
        run.quiet();
        assertFalse(run.activity.isFinishing());
    }

    @Test
    public void exitGameFinishesAndLogoutForgetsThePlayer() throws Exception {
        // After logout, pay is refused with a not-logged-in toast.
        run.channel().logout(run.activity);
        game.pay(600, "gem");
        run.quiet();
        assertTrue(run.printed.contains("toast: 用户未登录"));

        // Kills recorded by earlier tests are cleared, so wasKilled reflects only this exitGame.
        ShadowProcess.clearKilledProcesses();
        run.channel().exitGame(run.activity);
        assertTrue(run.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void lifecycleForwardsKeepThePlayerLoggedIn() throws Exception {
        // Takes the activity through every lifecycle step up to destroy. The player is still
        // logged in afterwards: pay reaches the cancel toast, not the not-logged-in one.
        run.controller.pause().stop().restart().start().resume().newIntent(new Intent()).pause().stop().destroy();
        game.pay(600, "gem");
        run.quiet();
        assertTrue(run.printed.contains("toast: 取消支付"));
    }

    @Test
    public void initFailureShowsTheRetryDialogAndItsConfirmRetries() throws Exception {
        String serverUrl = System.getProperty("server_url");
        // Pointing the server address at port 1 on localhost makes the init request fail to
        // connect, which shows the retry dialog.
        System.setProperty("server_url", "http://localhost:1");
        game.initSdk();
        run.quiet();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(run.printed.get(run.printed.size() - 1).startsWith("dialog: 提示 | 融合服务器初始化接口：网络连接失败"));

        // The address is restored before the confirm click, so the retry reaches the test server
        // and completes a second login.
        System.setProperty("server_url", serverUrl);
        dialog.findViewById(R.id.sdk_dialog_button).performClick();
        run.quiet();
        assertEquals(2, run.results("initFinish").size());
    }

    @Test
    public void anAdsOnInitReplyWithoutItsAdConfigShowsTheRetryDialog() throws Exception {
        // The init reply's ad_cfg is set to 0, which the ads channel treats as bad init data and
        // answers with the retry dialog.
        run.server.setInit("ad_cfg", 0);
        game.initSdk();
        run.quiet();
        assertTrue(run.printed.contains("dialog: 提示 | 融合服务器初始化接口数据异常，请联系技术人员! | 确定"));
    }
}
