/*
 * Drives the Bilibili channel through GameRun. setUp launches the game before every test, so each
 * test starts logged in, and tearDown stops the run, resets the Bilibili SDK and clears the
 * data-collection record. Tests set the SDK's answers through BSGameSdk, then check the printed
 * output, callback results, server requests, Unity messages and data-collection calls.
 */
package com.calmelia.kkk.cityscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Process;

import com.bsgamesdk.android.BSGameSdk;
import com.bsgamesdk.android.dc.DataCollect;
import com.unity3d.player.UnityPlayer;
import com.veldeza.game.common.channels.bilibili.sdk.BilibiliSdk;
import com.veldeza.game.common.channels.toutiao.reward.RewardVideoAds;
import com.veldeza.game.common.sdk.base.ChannelApi;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The game on the Bilibili channel, through CityscapeSDKManager and CommonSDKManager as the app
 * joins them (the app made lazily, once GameRun has named the channel). Its server data lists the
 * ad platforms Yomob, Toutiao, Tencent and 3K in that order; scene n plays on the n-th, the ones
 * before it having no ad space for it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BilibiliGameTest {
    private GameRun run;
    /**
     * Taken when JUnit creates the test object, before setUp launches the run.
     */
    private final CityscapeSDKManager game = CityscapeSDKManager.getInstance();

    @Before
    public void setUp() throws Exception {
        run = new GameRun(BilibiliSdk.class.getName()).launch();
    }

    @After
    public void tearDown() {
        run.stop();
        BSGameSdk.reset();
        DataCollect.getInstance().calls.clear();
    }

    private String last() {
        return run.printed.get(run.printed.size() - 1);
    }

    private String loggedIn(int index) throws Exception {
        // Checks that the index-th initFinish succeeded and that its uuid is the channel's common
        // user id, then returns that uuid so tests can compare one login with another.
        JSONObject init = new JSONObject(run.results("initFinish").get(index));
        assertEquals("0", init.getString("code"));
        String uuid = init.getJSONObject("data").getString("uuid");
        assertEquals(uuid, run.channel().getCommonUserId(run.activity));
        return uuid;
    }

    private void pay() throws Exception {
        // The one-second wait lets the pay through the call limiter, which the other tests clear
        // by reflection instead.
        Thread.sleep(1000);
        game.pay(600, "gem");
        run.quiet();
    }

    @Test
    public void startInitsTheSdkAndLogsInItsAccount() throws Exception {
        loggedIn(0);
        assertEquals("[server got: /sdk/init, server got: /sdk/login]", run.printed.toString());
        // channelUserId is read by reflection; the init record of the data collection ends with
        // it.
        String uid = ReflectionHelpers.getField(run.channel(), "channelUserId");
        assertEquals("[online, init 1001/10/1201/" + uid + "]", DataCollect.getInstance().calls.toString());
    }

    @Test
    public void accountLeftInTheSdkLogsInTheNextAccountOnConfirm() throws Exception {
        String before = loggedIn(0);
        // Leaving the account inside the SDK shows the relogin dialog. Until it is confirmed a pay
        // fails with error -1, and the confirm logs in an account with a different uuid.
        BSGameSdk.logoutInSdk();
        run.quiet();
        assertEquals("dialog: 提示 | 账号已退出,请重新登录 | 确定", last());
        pay();
        assertEquals("toast: 支付错误, 错误码:-1 错误信息账号未登录", last());

        run.click("sdk_dialog_button");
        assertNotEquals(before, loggedIn(1));
    }

    @Test
    public void failedAndErroredLoginsOfferARetry() throws Exception {
        // Login answers 3 and -2 give the two failure messages, and each confirm retries with the
        // answer set just before it. The final answer 0 succeeds.
        BSGameSdk.loginWith(3);
        game.initSdk();
        run.quiet();
        assertEquals("dialog: 提示 | BiliBili渠道SDK登陆失败:登录失败 | 确定", last());
        BSGameSdk.loginWith(-2);
        run.click("sdk_dialog_button");
        assertEquals("dialog: 提示 | BiliBili渠道SDK登陆失败:登录异常 | 确定", last());
        BSGameSdk.loginWith(0);
        run.click("sdk_dialog_button");
        // The retried login gives the same uuid as the setUp login, so logging the same account in
        // again maps to the same common user.
        assertEquals(loggedIn(0), loggedIn(1));
    }

    @Test
    public void payAnsweredUnpaidToastsAndPaidReachesTheGameWithBothOrders() throws Exception {
        // The reset pay answer is a cancel, toasted with error code 1. After payWith(0) the pay
        // reaches the game once, with the server's order id and a channel order id that starts
        // with BS.
        pay();
        assertEquals("toast: 支付错误, 错误码:1 错误信息用户取消支付", last());
        BSGameSdk.payWith(0);
        pay();
        JSONObject paid = new JSONObject(run.results("payComplete").get(0));
        assertTrue(run.server.orderIds().contains(paid.getString("order_id")));
        assertTrue(paid.getString("cp_order_id").startsWith("BS"));
        assertEquals(1, run.results("payComplete").size());
    }

    @Test
    public void submitPayInfoPaysThroughTheCommonFlowAndItsPollReachesUnity() throws Exception {
        CommonPayInfoBean info = new CommonPayInfoBean();
        info.setAmount("600");
        info.setCpProductID("gem");
        run.channel().submitPayInfo(run.activity, info);
        // markOrderPaid marks the order the server holds as paid and returns its id; the poll then
        // sends the success to Unity.
        String orderId = run.markOrderPaid();
        run.quiet();
        assertEquals("[GamePreload.OnPaySuccess(" + orderId + "|gem)]", UnityPlayer.messages.toString());
    }

    @Test
    public void rewardVideoOnTheFirstPlatformReachesUnity() throws Exception {
        game.showAd("1");
        run.quiet();
        assertEquals("[GamePreload.OnAdAwardSuccess()]", UnityPlayer.messages.toString());
        List<String> got = run.server.received();
        assertEquals("[/sdk/ad/event, /sdk/ad/event, /sdk/ad/event, /sdk/ad/event, /sdk/ad/report]",
                GameRun.sorted(got.subList(2, got.size())));
    }

    @Test
    public void failuresFallThroughThePlatformsInOrderAndEachPlatformsRewardReachesUnity() throws Exception {
        for (String scene : new String[]{"2", "3", "4"}) {
            game.showAd(scene);
            run.quiet();
        }
        // The adListener message with type 1 completes scene 4 on the last platform, giving the
        // third reward.
        run.js("JsToNative", "adListener", "{\"type\":1}");
        assertEquals(3, UnityPlayer.messages.size());
        List<String> tried = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("kkk")) {
            if (item.msg.startsWith("后台配置使用")) {
                // The two characters after the six-character prefix name the platform tried. Each
                // scene tries the platforms before its own in order, so scenes 2, 3 and 4 try two,
                // three and four.
                tried.add(item.msg.substring(6, 8));
            }
        }
        assertEquals("[yo, 穿山, yo, 穿山, 应用, yo, 穿山, 应用, 3K]", tried.toString());
    }

    @Test
    public void theLastPlatformsFailureIsToastedAndAnUnknownSceneGoesNoFurther() throws Exception {
        game.showAd("4");
        run.quiet();
        // A type 3 message is the load failure of the last platform, which has nothing left to
        // fall back to, so it only toasts.
        run.js("JsToNative", "adListener", "{\"type\":3}");
        assertEquals("toast: Nova广告加载失败!", last());
        game.showAd("9");
        run.quiet();
        assertEquals("toast: 播放失败，9对应的广告不存在，请联系3K技术人员!", last());
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void channelCallsOfTheGame() throws Exception {
        ChannelApi channel = run.channel();
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        role.setRoleName("hero");
        role.setServerId("s1");
        channel.submitRoleInfo(run.activity, role);
        assertTrue(ReflectionHelpers.getField(channel, "roleBean") == role);
        channel.submitRoleInfo(run.activity, role);
        run.quiet();
        // The second submit of the same role adds a zone notice but no second createRole.
        assertEquals("[createRole r1 hero, notifyZone 1201 r1, notifyZone 1201 r1]", BSGameSdk.reports.toString());

        run.checkCommonLayer();
        game.showMain();
        game.showFAQs();
        run.quiet();
        // The last two outputs are the not-open toasts of showMain and showFAQs, in that order.
        assertEquals("toast: 暂未开放!", run.printed.get(run.printed.size() - 2));
        assertEquals("toast: 暂未开放!", last());
        assertEquals("stand-in", channel.getSdkVersion(run.activity));
        assertEquals("2.1.1", channel.getChannelVersion(run.activity));
    }

    @Test
    public void exitWaitsForTheExitScreenWhoseQuitEndsTheProcess() throws Exception {
        // The first exit opens the SDK's exit screen and returns true without finishing the
        // activity.
        assertTrue(run.channel().exit(run.activity));
        run.quiet();
        assertFalse(run.activity.isFinishing());

        // The wait clears the call limiter. After quitOnExit the exit screen quits, and the
        // process ends with status 0.
        Thread.sleep(1000);
        BSGameSdk.quitOnExit();
        assertEquals(0, run.exitStatus(() -> run.channel().exit(run.activity)));
        assertTrue(run.activity.isFinishing());
    }

    @Test
    public void logoutForgetsThePlayerAndExitGameEndsIt() throws Exception {
        run.channel().logout(run.activity);
        pay();
        assertEquals("toast: 用户未登录", last());

        // Kills from earlier tests are cleared, so wasKilled reflects only exitGame.
        ShadowProcess.clearKilledProcesses();
        run.channel().exitGame(run.activity);
        assertTrue(run.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void lifecycleForwardsReachTheDataCollection() throws Exception {
        DataCollect.getInstance().calls.clear();
        // Two pauses and two stops record offline only twice, and the restart brings one online;
        // neither newIntent nor the later pause adds an entry, and destroy comes last.
        run.controller.pause().stop().restart().start().resume().newIntent(new Intent()).pause().stop().destroy();
        assertEquals("[offline, online, offline, destroy]", DataCollect.getInstance().calls.toString());
    }

    @Test
    public void aPauseWithoutStopComesBackOnlineOnResume() throws Exception {
        DataCollect.getInstance().calls.clear();
        // A pause alone already records offline, and a resume then brings the player back online.
        run.controller.pause().resume();
        assertEquals("[offline, online]", DataCollect.getInstance().calls.toString());
    }

    @Test
    public void aToutiaoPlayerWithoutASceneListLoadsAndPlaysItsVideo() throws Exception {
        int events = run.server.received().size();
        // A player made directly with an app id and no scene list still loads and plays. An
        // /sdk/ad/event among the requests after the count taken before shows it.
        new RewardVideoAds(run.activity, "5000001").showVideoAd("901000002");
        run.quiet();
        assertTrue(run.server.received().subList(events, run.server.received().size()).contains("/sdk/ad/event"));
    }
}
