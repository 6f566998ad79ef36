/*
 * Runs the game against VivoChannel, whose init reply sets it online or offline and so decides how
 * logins and pays complete. launch resets the call limiter, sets any mode, starts the run and
 * takes the manager. The pay helper sends a pay through the common layer and waits for the
 * server's new order. newSecond empties CallRateLimiter's record of calls, so tests need not sleep
 * between repeated calls. tearDown puts back the static pay, exit and video answers the tests
 * change.
 */
package com.calmelia.kkk.cityscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;

import cn.kkk.tools.SPUtils;

import com.calmelia.kkk.dyw.R;
import com.unity3d.player.UnityPlayer;
import com.veldeza.game.common.channels.vivo.impl.VivoChannel;
import com.veldeza.game.common.sdk.base.ChannelApi;
import com.veldeza.game.common.sdk.core.CommonSDKManager;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.f.CallRateLimiter;
import com.vivo.ad.video.VideoAdResponse;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The game on the Vivo channel, online or offline as the init reply says, through
 * CityscapeSDKManager and CommonSDKManager as the app joins them. The app is made only once
 * GameRun has named the channel.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VivoGameTest {
    private GameRun run;
    private CityscapeSDKManager game;

    /** Starts the app on Vivo; mode null is the init reply's online mode. */
    private void launch(String mode) throws Exception {
        if (mode != null) {
            System.setProperty("channel_mode", mode);
        }
        // Cleared before each launch, so calls from an earlier test can never drop this test's
        // first calls.
        newSecond();
        run = new GameRun(VivoChannel.class.getName()).launch();
        game = CityscapeSDKManager.getInstance();
    }

    @After
    public void tearDown() {
        run.stop();
        VivoUnionSDK.payWith("-1");
        VivoUnionSDK.exitWith(false);
        VideoAdResponse.closeEarly(false);
    }

    /** Forgets the calls made so far, as if a second had passed since each. */
    private static void newSecond() {
        // Swaps the static callTimes map by reflection; this depends on the field keeping that
        // name and a map type that accepts a HashMap.
        ReflectionHelpers.setStaticField(CallRateLimiter.class, "callTimes", new HashMap<String, Long>());
    }

    /** Pays 600 for "gem" with the cashier's pay type; answers the server's new order. */
    private String pay(int payType) throws Exception {
        // Without the reset, a pay within a second of the last one would be dropped and the loop
        // below would never see a new order.
        newSecond();
        CommonPayInfoBean info = new CommonPayInfoBean();
        info.setAmount("600");
        info.setCpProductID("gem");
        ReflectionHelpers.setField(info, "payType", payType);
        List<String> before = new ArrayList<>(run.server.orderIds());
        CommonSDKManager.newInstance().pay(run.activity, info);
        // Busy-waits in 10 ms steps with no timeout until the server holds one more order than
        // before.
        while (run.server.orderIds().size() == before.size()) {
            Thread.sleep(10);
        }
        List<String> now = new ArrayList<>(run.server.orderIds());
        // Removing the earlier ids leaves the order this pay created, which is returned.
        now.removeAll(before);
        return now.get(0);
    }

    private JSONObject loggedIn() throws Exception {
        JSONObject init = new JSONObject(run.results("initFinish").get(0));
        assertEquals("0", init.getString("code"));
        // Start printed only the init and login hits; the returned object is the init data,
        // carrying uuid and user_id.
        assertEquals("[server got: /sdk/init, server got: /sdk/login]", run.printed.toString());
        JSONObject user = init.getJSONObject("data");
        assertEquals(user.getString("uuid"), run.channel().getCommonUserId(run.activity));
        return user;
    }

    @Test
    public void onlineStartLogsInWithTheVivoAccountAndKeepsOnlyTheServersUuid() throws Exception {
        launch(null);
        JSONObject user = loggedIn();
        // Online, the channel's own user id differs from the server's user_id, and the stored key
        // still reads "0", the default given when nothing is stored under it.
        String openId = ReflectionHelpers.getField(run.channel(), "channelUserId");
        assertFalse(openId.equals(user.getString("user_id")));
        assertEquals("0", SPUtils.get(run.activity, "channel_user_id_key", "0"));
    }

    @Test
    public void offlineStartLogsInWithTheServersUserAndKeepsBothIds() throws Exception {
        launch("offline");
        JSONObject user = loggedIn();
        // Offline, the channel uses the server's user_id both in memory and under
        // channel_user_id_key.
        assertEquals(user.getString("user_id"), ReflectionHelpers.getField(run.channel(), "channelUserId"));
        assertEquals(user.getString("user_id"), SPUtils.get(run.activity, "channel_user_id_key", "0"));
    }

    @Test
    public void onlinePayFailureToastsTheReasonOfEachResultCode() throws Exception {
        launch(null);
        // Each row pairs a result code with the reason shown in its failure toast, e.g. "-3" with
        // the parameter-error text.
        String[][] codes = {{"-1", "支付取消"}, {"-3", "参数错误"}, {"-4", "支付结果请求超时"},
                {"-5", "非足额支付（充值成功，未完成支付）"}, {"-6", "初始化失败"}, {"-9", "其他错误"}};
        for (String[] code : codes) {
            VivoUnionSDK.payWith(code[0]);
            pay(0);
            run.quiet();
            // Each pay's toast is the newest printed line, so the check runs right after every
            // pay.
            assertEquals("toast: 支付失败：" + code[1], run.printed.get(run.printed.size() - 1));
        }
        assertTrue(run.results("payComplete").isEmpty());
    }

    @Test
    public void onlinePaidOrderReachesTheGameAtOnceFromEitherCashier() throws Exception {
        launch(null);
        VivoUnionSDK.payWith("0");
        String order = pay(0);
        String orderNow = pay(1);
        run.quiet();
        // Online, both cashier types report payComplete with only order_id, in pay order.
        assertEquals("[{\"order_id\":\"" + order + "\"}, {\"order_id\":\"" + orderNow + "\"}]",
                run.results("payComplete").toString());
        // No call to the validate endpoint: the online paid answer is trusted as it comes.
        assertFalse(run.printed.contains("server got: /sdk/pay/validate"));
    }

    @Test
    public void offlinePaidOrderIsPolledUntilTheServerHasItPaid() throws Exception {
        launch("offline");
        VivoUnionSDK.payWith("0");
        String order = pay(0);
        // Offline, a paid answer is polled until the server has the order paid, then OnPaySuccess
        // goes to Unity.
        run.server.markPaid(order);
        run.quiet();
        assertEquals("[GamePreload.OnPaySuccess(" + order + "|gem)]", UnityPlayer.messages.toString());
    }

    @Test
    public void offlineUnpaidToastsItsCodeAndAPollLeftUnpaidLetsTheNextPayThrough() throws Exception {
        launch("offline");
        String order = pay(0);
        run.quiet();
        // The offline failure toast quotes the server's order as transNo together with the result
        // code.
        assertTrue(run.printed.contains("toast: 支付失败：transNo = " + order + ", code = -1"));

        VivoUnionSDK.payWith("0");
        // Paid on the cashier but never marked paid on the server, so its poll ends unpaid.
        pay(0);
        run.quiet();
        // The reset lets game.pay pass the limiter; three orders in all show the third pay went
        // through.
        newSecond();
        game.pay(600, "gem");
        run.quiet();
        assertEquals(3, run.server.orderIds().size());
        assertTrue(run.results("payComplete").isEmpty());
    }

    @Test
    public void aSecondCallWithinASecondIsDropped() throws Exception {
        launch(null);
        game.pay(600, "gem");
        // Same call, same second: the limiter drops the second, so the server sees one pay.
        game.pay(600, "gem");
        run.quiet();
        assertEquals(1, Collections.frequency(run.printed, "server got: /sdk/pay"));
    }

    @Test
    public void rewardVideoPlaysAndItsRewardReachesUnity() throws Exception {
        launch(null);
        game.showAd("1");
        run.quiet();
        assertEquals("[GamePreload.OnAdAwardSuccess()]", UnityPlayer.messages.toString());
        // Sorted before comparing, so the order of the three events and the report does not
        // matter.
        assertEquals("[server got: /sdk/ad/event, server got: /sdk/ad/event, server got: /sdk/ad/event, "
                + "server got: /sdk/ad/report]", GameRun.sorted(run.printed.subList(2, run.printed.size())));
    }

    @Test
    public void videoClosedBeforeItsEndGivesNoReward() throws Exception {
        launch(null);
        // Closing early leaves one ad event and no reward for Unity.
        VideoAdResponse.closeEarly(true);
        game.showAd("1");
        run.quiet();
        assertTrue(UnityPlayer.messages.isEmpty());
        assertEquals(1, Collections.frequency(run.printed, "server got: /sdk/ad/event"));
    }

    @Test
    public void otherScenesMenuAndFaqAreNotOpenAndAnUnknownSceneIsRefused() throws Exception {
        launch(null);
        game.showAd("2");
        game.showMain();
        game.showFAQs();
        run.quiet();
        // Reset so showAd("9") is not dropped as a repeat of showAd("2") within the same second.
        newSecond();
        game.showAd("9");
        run.quiet();
        assertTrue(run.printed.contains("server got: /sdk/ad/report"));
        // Scene 2 is reported, then its report line is removed (only the first occurrence) so the
        // rest can be compared in order.
        run.printed.remove("server got: /sdk/ad/report");
        assertEquals("[toast: 暂未开放!, toast: 暂未开放!, toast: 暂未开放!, "
                + "toast: 播放失败，9对应的广告不存在，请联系Acme技术人员!]",
                run.printed.subList(2, run.printed.size()).toString());
    }

    @Test
    public void exitAsksVivosDialogAndOnlyItsConfirmFinishesTheActivity() throws Exception {
        launch(null);
        assertTrue(run.channel().exit(run.activity));
        run.quiet();
        assertFalse(run.activity.isFinishing());

        // Confirmed exit finishes the activity but, unlike exitGame, does not kill the process.
        VivoUnionSDK.exitWith(true);
        newSecond();
        assertTrue(run.channel().exit(run.activity));
        run.quiet();
        assertTrue(run.activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void channelCallsOfTheGame() throws Exception {
        launch(null);
        ChannelApi channel = run.channel();
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        role.setServerId("s1");
        role.setRoleLevel("3");
        channel.submitRoleInfo(run.activity, role);
        assertSame(role, ReflectionHelpers.getField(channel, "roleBean"));
        run.checkCommonLayer();
        assertTrue(run.printed.contains("server got: /sdk/role"));
        assertEquals("v4.2.4.0", channel.getSdkVersion(run.activity));
        assertEquals("2.1.1", channel.getChannelVersion(run.activity));
    }

    @Test
    public void logoutForgetsThePlayerAndExitGameEndsTheGame() throws Exception {
        launch(null);
        run.channel().logout(run.activity);
        game.pay(600, "gem");
        run.quiet();
        assertTrue(run.printed.contains("toast: 用户未登录"));

        run.channel().exitGame(run.activity);
        assertTrue(run.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void lifecycleForwardsReachThePlayedVideoAndKeepThePlayerLoggedIn() throws Exception {
        launch(null);
        game.showAd("1");
        run.quiet();
        run.controller.pause().stop().restart().start().resume().newIntent(new Intent()).pause().stop().destroy();
        game.pay(600, "gem");
        run.quiet();
        // After destroy the player is still logged in: pay fails with the cancel reason, not the
        // not-logged-in toast.
        assertTrue(run.printed.contains("toast: 支付失败：支付取消"));
    }

    @Test
    public void initFailureShowsTheRetryDialogAndItsConfirmRetries() throws Exception {
        launch(null);
        String serverUrl = System.getProperty("server_url");
        // Port 1 on localhost cannot be reached, so init shows the network-failure retry dialog.
        System.setProperty("server_url", "http://localhost:1");
        game.initSdk();
        run.quiet();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(run.printed.get(run.printed.size() - 1).startsWith("dialog: 提示 | 融合服务器初始化接口：网络连接失败"));

        System.setProperty("server_url", serverUrl);
        // Restored before the click, so the retried init succeeds and makes 2 initFinish results.
        dialog.findViewById(R.id.sdk_dialog_button).performClick();
        run.quiet();
        assertEquals(2, run.results("initFinish").size());
    }

    @Test
    public void anAdsOnInitReplyWithoutItsAdConfigShowsTheRetryDialog() throws Exception {
        launch(null);
        // Sets ad_cfg to 0 in the init reply, so an ads-on init without its config shows the
        // data-error dialog.
        run.server.setInit("ad_cfg", 0);
        game.initSdk();
        run.quiet();
        assertTrue(run.printed.contains("dialog: 提示 | 融合服务器初始化接口数据异常，请联系技术人员! | 确定"));
    }
}
