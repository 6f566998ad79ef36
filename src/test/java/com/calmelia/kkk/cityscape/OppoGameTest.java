/*
 * Drives the game through the Oppo channel, either online or as a standalone build switched on
 * after launch, and checks logins, pays, ads, exit and lifecycle. setUp only builds the GameRun,
 * so a test can change the server's init reply before start() launches it. Oppo calls pass through
 * CallRateLimiter, so nextCall() clears it before any call that follows another within a second.
 * pay() returns the one server order it created. shown() and tap() find and press on-screen text
 * across shown dialogs and the game screen.
 */
package com.calmelia.kkk.cityscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.kkk.tools.SPUtils;

import com.calmelia.kkk.dyw.R;
import com.nearme.game.sdk.GameCenterSDK;
import com.oppo.mobad.api.MobAdManager;
import com.unity3d.player.UnityPlayer;
import com.veldeza.game.common.channels.oppo.ads.OppoChannel;
import com.veldeza.game.common.sdk.core.CommonSDKManager;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.f.CallRateLimiter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The game on the Oppo channel, an online game (game center login and cashier) or, when its
 * is_offline_game meta-data says so, a standalone one, through CityscapeSDKManager and
 * CommonSDKManager as the app joins them. The app is made once GameRun has named the channel.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OppoGameTest {
    /**
     * Built in setUp but launched only in start(), so server settings made before start reach the
     * launch init.
     */
    private GameRun run;
    private CityscapeSDKManager game;

    @Before
    public void setUp() throws Exception {
        run = new GameRun(OppoChannel.class.getName());
    }

    @After
    public void tearDown() {
        run.stop();
        GameCenterSDK.reset();
    }

    /**
     * The singleton is fetched after launch, so it is the instance the launched app uses.
     */
    private void start() throws Exception {
        run.launch();
        game = CityscapeSDKManager.getInstance();
    }

    /** A standalone build: its meta-data, its server mode, and the app's start with its init. */
    private void startOffline() throws Exception {
        // The online launch runs first. The flag and mode are then set before a new
        // CommonSDKManager re-inits the application, so the standalone init's initFinish lands at
        // index 1.
        start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("is_offline_game", true);
        System.setProperty("channel_mode", "offline");
        CommonSDKManager.newInstance().initApplication(app);
        game.initSdk();
        run.quiet();
    }

    /** Runs the calls the game has posted to the main looper. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the next call through the channel's one-a-second limit at once. */
    private void nextCall() {
        // Replacing the map forgets the last call time for every key, not only the next call's.
        ReflectionHelpers.setStaticField(CallRateLimiter.class, "callTimes", new HashMap<String, Long>());
    }

    private String last() {
        return run.printed.get(run.printed.size() - 1);
    }

    /** Pays 600 for "gem"; the server's new order. */
    private String pay() throws Exception {
        // Without clearing the limiter, a pay within a second of the previous call would be held
        // back and no order would appear.
        nextCall();
        List<String> before = new ArrayList<>(run.server.orderIds());
        game.pay(600, "gem");
        idle();
        // Polls every 10 ms for a new order and fails after 500 tries, about five seconds.
        for (int i = 0; run.server.orderIds().size() == before.size(); i++) {
            assertTrue("no order", i < 500);
            Thread.sleep(10);
        }
        List<String> now = new ArrayList<>(run.server.orderIds());
        // The difference between the snapshots is the order this pay created; if there were
        // several, the first in iteration order is returned.
        now.removeAll(before);
        return now.get(0);
    }

    /** The view showing that text in a shown dialog or the game's screen, null if none. */
    private View shown(String text) {
        List<View> windows = new ArrayList<>();
        // Shown dialogs are searched before the game screen, so text in a dialog wins over the
        // same text underneath it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                windows.add(dialog.getWindow().getDecorView());
            }
        }
        windows.add(run.activity.getWindow().getDecorView());
        for (View window : windows) {
            // The text must match exactly and the view must be shown; hidden copies are ignored.
            View found = GameRun.find(window, v -> v instanceof TextView
                    && text.equals(((TextView) v).getText().toString()) && v.isShown());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void tap(String text) throws Exception {
        // Throws NullPointerException when the text is not on screen, which fails the test.
        shown(text).performClick();
        run.quiet();
    }

    private int adEvents() {
        return Collections.frequency(run.printed, "server got: /sdk/ad/event");
    }

    @Test
    public void onlineStartLogsInWithTheGameCentersAccount() throws Exception {
        start();
        JSONObject init = new JSONObject(run.results("initFinish").get(0));
        assertEquals("0", init.getString("code"));
        JSONObject user = init.getJSONObject("data");
        assertEquals(user.getString("uuid"), run.channel().getCommonUserId(run.activity));
        // The channel keeps its own channel user id, which differs from the server's user_id.
        assertNotEquals(user.getString("user_id"), ReflectionHelpers.getField(run.channel(), "channelUserId"));
        // Unlike the Meizu start, the online start prints no toast, only the two server requests;
        // later tests skip them with subList(2, ...).
        assertEquals("[server got: /sdk/init, server got: /sdk/login]", run.printed.toString());
        assertEquals("gamesdk-20190227", run.channel().getSdkVersion(run.activity));
        assertEquals("2.1.1", run.channel().getChannelVersion(run.activity));
    }

    @Test
    public void initAndLoginFailuresShowTheDialogWhoseConfirmRunsTheInitAgain() throws Exception {
        start();
        GameCenterSDK.loginWith(5);
        game.initSdk();
        run.quiet();
        assertEquals("dialog: 提示 | resultMsg = 登录失败, resultCode = 5 | 确定", last());

        String serverUrl = System.getProperty("server_url");
        // Port 1 makes the retry's server init fail, so the network-failure dialog replaces the
        // login one. The real URL is restored before the next retry.
        System.setProperty("server_url", "http://localhost:1");
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk_dialog_button).performClick();
        run.quiet();
        assertTrue(last().startsWith("dialog: 提示 | 融合服务器初始化接口：网络连接失败"));

        System.setProperty("server_url", serverUrl);
        GameCenterSDK.loginWith(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk_dialog_button).performClick();
        run.quiet();
        // The failed retries add no initFinish; the two entries come from launch and from the
        // final successful retry.
        assertEquals(2, run.results("initFinish").size());
    }

    @Test
    public void onlinePayToastsTheCashiersAnswerAndOnlyItsPaidOneReachesTheGame() throws Exception {
        start();
        pay();
        run.quiet();
        assertEquals("toast: 支付取消", last());
        assertTrue(run.results("payComplete").isEmpty());

        GameCenterSDK.payWith(0);
        String order = pay();
        run.quiet();
        assertEquals("{\"resultMsg\":\"支付成功\",\"code\":0,\"order_id\":\"" + order + "\"}",
                run.results("payComplete").get(0));
        // The online cashier's success goes straight to the game without a server validate
        // request.
        assertFalse(run.printed.contains("server got: /sdk/pay/validate"));
    }

    @Test
    public void offlineStartLogsInWithoutTheGameCenterAndKeepsBothIds() throws Exception {
        startOffline();
        JSONObject user = new JSONObject(run.results("initFinish").get(1)).getJSONObject("data");
        // The standalone user_id is stored under channel_user_id_key; the "0" default only applies
        // if nothing was saved.
        assertEquals(user.getString("user_id"), SPUtils.get(run.activity, "channel_user_id_key", "0"));
        assertEquals(user.getString("uuid"), run.channel().getCommonUserId(run.activity));

        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        run.channel().submitRoleInfo(run.activity, role);
        run.quiet();
        assertTrue(ReflectionHelpers.getField(run.channel(), "roleBean") == role);
        // Standalone keeps the role object but never posts it to the server.
        assertFalse(run.printed.contains("server got: /sdk/role"));
    }

    @Test
    public void offlinePayIsPolledFromTheServerAndAPollLeftUnpaidLetsTheNextPayThrough() throws Exception {
        startOffline();
        // 1004 gives the cancel toast and 7 the failure toast, as asserted below.
        int[] codes = {1004, 7};
        for (int code : codes) {
            GameCenterSDK.payWith(code);
            pay();
            run.quiet();
        }
        assertTrue(run.printed.contains("toast: 支付取消"));
        assertEquals("toast: 支付失败", last());

        GameCenterSDK.payWith(0);
        String order = pay();
        // The success reaches the game only after the server marks the order paid; the message
        // carries the order id and product.
        run.server.markPaid(order);
        run.quiet();
        assertEquals("[GamePreload.OnPaySuccess(" + order + "|gem)]", UnityPlayer.messages.toString());

        // Two more pays still create orders (pay() would fail otherwise) even though they are
        // never marked paid, so payComplete stays at one.
        pay();
        run.quiet();
        pay();
        run.quiet();
        assertEquals(1, run.results("payComplete").size());
    }

    @Test
    public void bannerAndNativeAdShowOnTheGameScreenAndReportShowClickAndClose() throws Exception {
        start();
        game.showAd("banner");
        run.quiet();
        // Each ad reports three events (show, click, close), giving 3 after the banner and 6 after
        // the native ad, plus one report per ad.
        tap("广告 oppo-banner-1");
        tap("关闭");
        assertNull(shown("广告 oppo-banner-1"));
        assertEquals(3, adEvents());

        nextCall();
        game.showAd("native");
        run.quiet();
        tap("广告 oppo-native-4");
        tap("关闭");
        assertNull(shown("广告 oppo-native-4"));
        assertEquals(6, adEvents());
        assertEquals(2, Collections.frequency(run.printed, "server got: /sdk/ad/report"));
    }

    @Test
    public void interstitialShowsOnceAtATimeAndFailuresToastTheirCause() throws Exception {
        start();
        // Idling without quiet() leaves the first interstitial pending, so the second request gets
        // the repeat toast.
        game.showAd("interstitial");
        idle();
        nextCall();
        game.showAd("interstitial");
        run.quiet();
        assertTrue(run.printed.contains("toast: 请勿重复展示广告!"));
        tap("广告 oppo-interstitial-2");
        tap("关闭");
        assertNull(shown("广告 oppo-interstitial-2"));
        assertEquals(3, adEvents());

        nextCall();
        game.showAd("unfilled");
        run.quiet();
        assertTrue(run.printed.contains("toast: 无广告返回，请重试！"));
        // Re-initing the ad manager with nulls makes the next interstitial fail with the
        // unknown-error toast.
        MobAdManager.getInstance().init(run.activity, null, null);
        nextCall();
        game.showAd("interstitial");
        run.quiet();
        assertTrue(run.printed.contains("toast: 发生未知错误，请联系技术人员!"));
    }

    @Test
    public void rewardVideoPlayedToItsEndRewardsTheGameAndClosedEarlyDoesNot() throws Exception {
        start();
        game.showAd("reward");
        run.quiet();
        // The first video plays to its end by itself, rewards the game once, and is gone
        // afterwards.
        assertEquals("[GamePreload.OnAdAwardSuccess()]", UnityPlayer.messages.toString());
        assertEquals(3, adEvents());
        assertNull(shown("视频 oppo-video-5"));

        UnityPlayer.messages.clear();
        nextCall();
        game.showAd("reward");
        // Three idles bring the second video on screen before its close is tapped, so it ends
        // early and gives no reward.
        for (int i = 0; i < 3; i++) {
            idle();
        }
        tap("关闭");
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void menuFaqSceneTypeThreeAndUnknownScenesShowNothing() throws Exception {
        start();
        game.showMain();
        game.showFAQs();
        game.showAd("none");
        game.shareImageToPlatform("/nowhere.png", 1);
        idle();
        nextCall();
        game.showAd("nope");
        run.quiet();
        // After the two launch lines, exactly four lines follow: the two not-open toasts, one ad
        // report and the unknown-scene toast; sharing adds nothing.
        List<String> shown = run.printed.subList(2, run.printed.size());
        assertEquals(4, shown.size());
        assertEquals(2, Collections.frequency(shown, "toast: 暂未开放!"));
        assertTrue(shown.contains("server got: /sdk/ad/report"));
        assertTrue(shown.contains("toast: 播放失败，nope对应的广告不存在，请联系Acme技术人员!"));
    }

    @Test
    public void withoutAdScenesFromTheInitNoAdPlays() throws Exception {
        // Set before start so the launch init already lacks ad scenes.
        run.server.setInit("ad_status", 0);
        start();
        game.showAd("reward");
        run.quiet();
        assertEquals("toast: 初始化失败，无法播放广告，请联系技术人员!", last());
    }

    @Test
    public void onlineRoleGoesToTheServerThenTheGameCenterAndCommonCallsToTheCommonLayer() throws Exception {
        start();
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        role.setRoleLevel("12");
        run.channel().submitRoleInfo(run.activity, role);
        run.quiet();
        // The role goes to the server before the success toast is shown.
        assertEquals("[server got: /sdk/role, toast: 角色信息上报成功]", run.printed.subList(2, run.printed.size()).toString());
        run.checkCommonLayer();
    }

    @Test
    public void exitStaysUnlessTheExitScreenSaysLeaveAndWithoutTheSdkTakesASecondPress() throws Exception {
        start();
        // By default the exit screen keeps the player, so exit returns true and the activity
        // stays.
        assertTrue(run.channel().exit(run.activity));
        run.quiet();
        assertFalse(run.activity.isFinishing());

        // Re-initing the game center this way puts exit on the path that asks for a second press;
        // the second press finishes the activity.
        GameCenterSDK.init("", run.activity.getApplication());
        run.channel().exit(run.activity);
        run.quiet();
        assertEquals("toast: 再按一次退出", last());
        assertFalse(run.activity.isFinishing());
        run.channel().exit(run.activity);
        assertTrue(run.activity.isFinishing());

        ShadowProcess.clearKilledProcesses();
        // With the game center initialised again and its exit screen answering leave, exit kills
        // the process.
        GameCenterSDK.init("secret", run.activity.getApplication());
        GameCenterSDK.exitWith(true);
        run.channel().exit(run.activity);
        run.quiet();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitGameFinishesAndLogoutForgetsThePlayer() throws Exception {
        start();
        run.channel().logout(run.activity);
        // Refused with the not-logged-in toast because logout cleared the player.
        game.pay(600, "gem");
        run.quiet();
        assertEquals("toast: 用户未登录", last());

        ShadowProcess.clearKilledProcesses();
        run.channel().exitGame(run.activity);
        assertTrue(run.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void lifecycleForwardsKeepThePlayerAndTheGamesDestroyEndsTheProcess() throws Exception {
        start();
        ShadowProcess.clearKilledProcesses();
        // After a full pause-to-stop cycle the player is still logged in: the pay reaches the
        // cashier (cancel toast, not not-logged-in) and the process survives until destroy.
        run.controller.pause().stop().restart().start().resume().newIntent(new Intent()).pause().stop();
        pay();
        run.quiet();
        assertEquals("toast: 支付取消", last());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        run.controller.destroy();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aClosedBannerLeavesNoContainerOnTheGameScreen() throws Exception {
        start();
        ViewGroup content = run.activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        // Each round shows and closes a banner; the child count returning to its start means
        // closing removes the container the banner added.
        for (int i = 0; i < 2; i++) {
            nextCall();
            game.showAd("banner");
            run.quiet();
            tap("关闭");
        }
        assertEquals(before, content.getChildCount());
    }
}
