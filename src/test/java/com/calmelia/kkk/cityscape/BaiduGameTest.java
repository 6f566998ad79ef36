/*
 * Runs the game through GameRun under Robolectric on the two Baidu adapters and checks what
 * reaches the server, the screen, Unity and the game's callbacks. Each test begins with start,
 * which clears the rate limiter's record and launches GameRun with the adapter's class name.
 * tearDown stops the run and resets the answers of the Baidu SDKs. run.printed records server
 * requests, dialogs, toasts and started activities in order, so tests compare it or its last
 * entry, and run.results gives the JSON answers the game got under a callback name.
 */
package com.calmelia.kkk.cityscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Process;
import android.view.ViewGroup;

import com.calmelia.kkk.dyw.R;

import com.baidu.gamesdk.BDGameSDK;
import com.duoku.alone.ssp.DuoKuAdSDK;
import com.duoku.platform.single.DKPlatform;
import com.unity3d.player.UnityPlayer;
import com.veldeza.game.common.channels.baidu.adapter.BaiduChannelAdapter;
import com.veldeza.game.common.channels.baidu.adapter.BaiduSdkAdapter;
import com.veldeza.game.common.sdk.base.ChannelApi;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.f.CallRateLimiter;

import org.json.JSONObject;
import org.junit.After;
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
import java.util.List;
import java.util.Map;

/**
 * The game on both Baidu channels, the standalone (DK) adapter and the game SDK adapter, each
 * started at the welcome screen, through CityscapeSDKManager and CommonSDKManager as the app joins
 * them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BaiduGameTest {
    /**
     * Set by start, or directly by a test that must change the server's init reply before launch;
     * tearDown stops it.
     */
    private GameRun run;

    @After
    public void tearDown() {
        run.stop();
        // Sets the SDK answers that tests change back to fixed values: pay code 3012, an unpaid
        // game-SDK pay and a tapWith call with no taps, so one test's setup does not carry into
        // the next.
        DKPlatform.payWith(3012);
        BDGameSDK.payWith(false);
        DuoKuAdSDK.tapWith();
    }

    /**
     * again runs before launch, so call times recorded by an earlier test cannot get this run's
     * first calls dropped; the manager singleton is returned for the test to drive.
     */
    private CityscapeSDKManager start(Class<?> adapter) throws Exception {
        again();
        run = new GameRun(adapter.getName()).launch();
        return CityscapeSDKManager.getInstance();
    }

    /** Forgets the calls made so far, so that the next one is not dropped as too frequent. */
    private static void again() {
        // callTimes is read by reflection and cleared in place, which forgets every recorded call
        // at once.
        ReflectionHelpers.<Map<?, ?>>getStaticField(CallRateLimiter.class, "callTimes").clear();
    }

    /**
     * Collects the messages under tag that start with prefix, in log order, each with the prefix
     * cut off; e.g. "ad report: {...}" yields "{...}".
     */
    private List<String> logged(String tag, String prefix) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                found.add(item.msg.substring(prefix.length()));
            }
        }
        return found;
    }

    /** The ad events the server got, sorted, and forgotten. */
    private List<String> adEvents() throws Exception {
        List<String> events = new ArrayList<>();
        for (String reply : logged("kkk", "ad report: ")) {
            events.add(new JSONObject(reply).getString("event"));
        }
        // Sorting makes the result independent of the order of the reports, and clearing the log
        // lets the next call see only its own ad's reports.
        Collections.sort(events);
        ShadowLog.clear();
        return events;
    }

    /**
     * Throws IndexOutOfBoundsException when nothing has been printed yet.
     */
    private String last() {
        return run.printed.get(run.printed.size() - 1);
    }

    /**
     * Clicks the button of the newest dialog, then waits for the work the click starts, such as a
     * retried init or login, to finish.
     */
    private void confirm() throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk_dialog_button).performClick();
        run.quiet();
    }

    @Test
    public void standaloneStartsAtTheWelcomeThenInitsAndLogsIn() throws Exception {
        start(BaiduSdkAdapter.class);
        // The standalone adapter posts init twice, once before the welcome screen starts the main
        // activity and once after it, and only then logs in.
        assertEquals("[server got: /sdk/init, activity started: Intent { act=com.calmelia.kkk.dyw.MAIN },"
                + " server got: /sdk/init, server got: /sdk/login]", run.printed.toString());
        JSONObject init = new JSONObject(run.results("initFinish").get(0));
        assertEquals("0", init.getString("code"));
        // The uuid of the init answer is the id the channel gives as the common user.
        assertEquals(init.getJSONObject("data").getString("uuid"), run.channel().getCommonUserId(run.activity));
    }

    @Test
    public void standaloneLoginAnswerOtherThan7000OpensTheLoginAgain() throws Exception {
        // With the login answer set to 7001 before launch, the game is expected to log in again
        // and still finish init exactly once.
        DKPlatform.answerLogin(7001);
        start(BaiduSdkAdapter.class);
        assertEquals(1, run.results("initFinish").size());
    }

    @Test
    public void standaloneInitFailureRetriesTheWholeInit() throws Exception {
        CityscapeSDKManager game = start(BaiduSdkAdapter.class);
        String serverUrl = System.getProperty("server_url");
        // An address where nothing answers makes the server init fail and show its error dialog.
        // The URL is put back before the confirm, so the retried init succeeds and a second
        // initFinish arrives.
        System.setProperty("server_url", "http://localhost:1");
        game.initSdk();
        run.quiet();
        assertTrue(last(), last().startsWith("dialog: 提示 | 融合服务器初始化接口："));
        System.setProperty("server_url", serverUrl);
        confirm();
        assertEquals(2, run.results("initFinish").size());
    }

    @Test
    public void standaloneSdkInitFailureOffersTheRetry() throws Exception {
        // The SDK init answer 5002 appears in the dialog as function_code; confirming retries the
        // init, and the run ends with one finished init.
        DKPlatform.answerInit(5002);
        start(BaiduSdkAdapter.class);
        assertEquals("dialog: 提示 | 百度SDK初始化失败：{\"function_code\":5002} | 确定", last());
        confirm();
        assertEquals(1, run.results("initFinish").size());
    }

    @Test
    public void standalonePaidOrderIsPolledToUnityAndNoSecondPayRunsMeanwhile() throws Exception {
        CityscapeSDKManager game = start(BaiduSdkAdapter.class);
        // 3010 is the one pay-centre code that leads to polling. The order the server recorded is
        // then marked paid, so the poll finds it and shows the success dialog.
        DKPlatform.payWith(3010);
        game.pay(600, "gem");
        run.quiet();
        String orderId = run.server.orderIds().iterator().next();
        run.server.markPaid(orderId);
        Dialog success = ShadowDialog.getLatestDialog();
        success.findViewById(R.id.sdk_dialog_button).performClick();
        // A second pay while the first order's poll is unfinished must show the restart prompt,
        // and Unity must still get only the first order's success.
        again();
        run.channel().pay(run.activity, new CommonPayInfoBean());
        run.quiet();
        assertTrue(run.printed.toString().contains("dialog: 提示 | 系统检测到有订单未处理完成，需要重启游戏才能终止。"));
        // The success message joins the order id and the product with a bar.
        assertEquals("[GamePreload.OnPaySuccess(" + orderId + "|gem)]", UnityPlayer.messages.toString());
    }

    @Test
    public void standalonePayCentreCodesOtherThan3010OnlyToast() throws Exception {
        CityscapeSDKManager game = start(BaiduSdkAdapter.class);
        // codes and toasts pair by index. again runs on each turn because these pays follow each
        // other faster than the limiter lets through.
        int[] codes = {3011, 3012, 3013, 3014, 3015, 3999};
        String[] toasts = {"购买失败", "玩家取消支付", "购买出现异常", "玩家关闭支付中心", "用户透传数据不合法", "未知情况"};
        for (int i = 0; i < codes.length; i++) {
            DKPlatform.payWith(codes[i]);
            again();
            game.pay(600, "gem");
            run.quiet();
            assertEquals("toast: " + toasts[i], last());
        }
        // None of these codes sends payComplete to the game.
        assertTrue(run.results("payComplete").isEmpty());
    }

    @Test
    public void standaloneVideoRewardsTheGame() throws Exception {
        start(BaiduSdkAdapter.class).showAd("1");
        run.quiet();
        assertEquals("[GamePreload.OnAdAwardSuccess()]", UnityPlayer.messages.toString());
        // One watched video sends four ad events to the server; they are compared in sorted order.
        assertEquals("[award, close, start, video]", adEvents().toString());
    }

    @Test
    public void gameSdkStartsAtTheWelcomeWhichHandsItsInitToTheAdapter() throws Exception {
        start(BaiduChannelAdapter.class);
        // Unlike the standalone adapter, only one /sdk/init is posted here.
        assertEquals("[server got: /sdk/init, activity started: Intent { act=com.calmelia.kkk.dyw.MAIN },"
                + " server got: /sdk/login]", run.printed.toString());
        JSONObject init = new JSONObject(run.results("initFinish").get(0));
        assertEquals("初始化成功", init.getString("message"));
        assertEquals(init.getJSONObject("data").getString("uuid"), run.channel().getCommonUserId(run.activity));
        // isOnline is read by reflection and is 1 after the login.
        assertEquals(1, ReflectionHelpers.<Integer>getField(run.channel(), "isOnline").intValue());
    }

    @Test
    public void gameSdkInitReplyWithAdsOnButNoScenesAlerts() throws Exception {
        // The run is made without launch, so the server's init reply can lose its scene_cfg first.
        // start is bypassed here, so again does not run.
        run = new GameRun(BaiduChannelAdapter.class.getName());
        run.server.setInit("scene_cfg", null);
        run.launch();
        assertEquals("dialog: 提示 | 数据解析异常，请联系技术人员! | 确定", last());
    }

    @Test
    public void gameSdkLoginFailureAndCancelAlertAndTheirConfirmLogsInAgain() throws Exception {
        // Each login answer is set before the login that uses it: -21 gives the failure dialog and
        // -20 the cancel dialog. After the second confirm, init has finished exactly once.
        BDGameSDK.answerLogin(-21);
        start(BaiduChannelAdapter.class);
        assertEquals("dialog: 提示 | 渠道登录失败 | 确定", last());
        BDGameSDK.answerLogin(-20);
        confirm();
        assertEquals("dialog: 提示 | 用户取消登录 | 确定", last());
        confirm();
        assertEquals(1, run.results("initFinish").size());
    }

    @Test
    public void gameSdkFloatWindowSwitchChangesAccountAndAnExpiredSessionLogsInAgain() throws Exception {
        start(BaiduChannelAdapter.class);
        // switchAccount(0) succeeds and the game gets changeAccount; -20 cancels with a dialog; an
        // expired session logs in again and brings a second initFinish.
        BDGameSDK.switchAccount(0);
        run.quiet();
        assertEquals("登录成功", new JSONObject(run.results("changeAccount").get(0)).getString("message"));
        BDGameSDK.switchAccount(-20);
        run.quiet();
        assertEquals("dialog: 提示 | 取消登录 | 确定", last());
        BDGameSDK.expireSession();
        run.quiet();
        assertEquals(2, run.results("initFinish").size());

        // Once the activity is destroyed, a float-window switch no longer reaches the game, so
        // changeAccount stays at one.
        run.controller.pause().stop().destroy();
        BDGameSDK.switchAccount(0);
        run.quiet();
        assertEquals(1, run.results("changeAccount").size());
    }

    @Test
    public void gameSdkPayReachesTheGameOnlyWhenPaid() throws Exception {
        CityscapeSDKManager game = start(BaiduChannelAdapter.class);
        // With the reset pay answer the order is cancelled and only toasted. After payWith(true)
        // the pay completes with code 0 and an order id the server recorded.
        game.pay(600, "gem");
        run.quiet();
        assertEquals("toast: code = -1,result = pay cancelled", last());
        BDGameSDK.payWith(true);
        again();
        game.pay(600, "gem");
        run.quiet();
        JSONObject paid = new JSONObject(run.results("payComplete").get(0));
        assertTrue(run.server.orderIds().contains(paid.getString("order_id")));
        assertEquals(0, paid.getInt("code"));
    }

    @Test
    public void gameSdkAdsReportTheirEventsAndOnlyAWholeVideoRewards() throws Exception {
        CityscapeSDKManager game = start(BaiduChannelAdapter.class);
        ShadowLog.clear();
        // The taps given to tapWith decide the events: one tap gives only start and close, while
        // the pair adds a click. Neither gives an award.
        DuoKuAdSDK.tapWith(1);
        game.showAd("1");
        run.quiet();
        assertEquals("[close, start]", adEvents().toString());

        DuoKuAdSDK.tapWith(2, 1);
        again();
        game.showAd("2");
        run.quiet();
        assertEquals("[click, close, start]", adEvents().toString());

        ViewGroup content = run.activity.findViewById(android.R.id.content);
        // Scene 4 adds a view to the content layout; the child count returning to its earlier
        // value shows the ad removed its view on close.
        int views = content.getChildCount();
        again();
        game.showAd("4");
        run.quiet();
        assertEquals("[click, close, start]", adEvents().toString());
        assertEquals(views, content.getChildCount());
        assertTrue(UnityPlayer.messages.isEmpty());

        again();
        game.showAd("9");
        run.quiet();
        // An unknown scene stops at a toast that names it.
        assertEquals("toast: 播放失败，9对应的广告不存在，请联系Acme技术人员!", last());
    }

    /**
     * Shared checks for both adapters, run after start. The order matters: logout comes before the
     * pay that must fail for want of a user, and exit comes before exitGame, since only exitGame
     * kills the process.
     */
    private void channelCalls() throws Exception {
        ChannelApi channel = run.channel();
        CommonRoleBean role = new CommonRoleBean();
        channel.submitRoleInfo(run.activity, role);
        // Identity, not equality: the channel keeps the very bean that was passed in.
        assertTrue(ReflectionHelpers.getField(channel, "roleBean") == role);
        channel.rebate(run.activity, new CommonRebateBean());
        channel.setTrackEvent(run.activity, "level_up", "12");
        channel.setExtraData(run.activity, "WELCOME");
        channel.showMain(run.activity);
        channel.showFAQS(run.activity);
        run.quiet();
        assertEquals(1, run.results("rebateComplete").size());
        assertTrue(run.printed.contains("server got: /sdk/event"));
        // The rebate's gift list reaches Unity as a JSON array.
        assertEquals("[GamePreload.OnGiftSuccess([{\"id\":101,\"num\":2}])]", UnityPlayer.messages.toString());
        // showMain and showFAQS each toast the not-open notice.
        assertEquals(2, Collections.frequency(run.printed, "toast: 暂未开放!"));
        assertEquals("", channel.getSdkVersion(run.activity));
        assertEquals("2.1.1", channel.getChannelVersion(run.activity));

        channel.logout(run.activity);
        again();
        channel.pay(run.activity, new CommonPayInfoBean());
        run.quiet();
        assertEquals("toast: 用户未登录", last());

        // exit returns true and finishes the activity but leaves the process alive.
        assertTrue(channel.exit(run.activity));
        run.quiet();
        assertTrue(run.activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        channel.exitGame(run.activity);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void standaloneChannelCallsOfTheGame() throws Exception {
        start(BaiduSdkAdapter.class);
        channelCalls();
    }

    @Test
    public void gameSdkChannelCallsOfTheGame() throws Exception {
        start(BaiduChannelAdapter.class);
        channelCalls();
    }
}
