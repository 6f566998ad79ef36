/*
 * Drives the 4399 channel through GameRun in online or standalone mode, chosen by the channel_mode
 * system property before launch. start launches the game and keeps the manager. tearDown stops the
 * run and sets the OperateCenter and SingleOperateCenter answers that tests change back to fixed
 * values. nextCall replaces the limiter's record, so a call that closely follows another in the
 * same test is not dropped. Tests check the printed output, callback results, server order ids,
 * Unity messages and views found in the window.
 */
package com.calmelia.kkk.cityscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.SingleOperateCenter;

import com.calmelia.kkk.dyw.R;
import com.unity3d.player.UnityPlayer;
import com.veldeza.game.common.channels.m4399.ads.Channel4399Sdk;
import com.veldeza.game.common.sdk.base.ChannelApi;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.f.CallRateLimiter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;

/**
 * The game on the 4399 channel, online (operate center) and standalone, through
 * CityscapeSDKManager and CommonSDKManager as the app joins them. The app is made once GameRun has
 * named the channel.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Channel4399GameTest {
    private GameRun run;
    private CityscapeSDKManager game;

    /** Starts the game on the 4399 channel, with the server in the mode named (null: online). */
    private void start(String mode) throws Exception {
        // Null leaves channel_mode as it already is.
        if (mode != null) {
            System.setProperty("channel_mode", mode);
        }
        run = new GameRun(Channel4399Sdk.class.getName()).launch();
        game = CityscapeSDKManager.getInstance();
    }

    @After
    public void tearDown() {
        run.stop();
        OperateCenter.loginWith(0);
        OperateCenter.rechargeWith(1);
        OperateCenter.quitWith(false);
        SingleOperateCenter.payWith(false);
    }

    /** Lets the next call through the channel's one-a-second limit at once. */
    private void nextCall() {
        // Replacing the static map drops every recorded call time at once.
        ReflectionHelpers.setStaticField(CallRateLimiter.class, "callTimes", new HashMap<String, Long>());
    }

    private String last() {
        return run.printed.get(run.printed.size() - 1);
    }

    private View adView(String text) {
        // Searches the whole decor view for a TextView whose text equals text; the asserts on
        // closed ads expect null when there is none.
        return GameRun.find(run.activity.getWindow().getDecorView(),
                v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    @Test
    public void onlineStartLogsInWithThe4399AccountAsTheServersUser() throws Exception {
        start(null);
        JSONObject init = new JSONObject(run.results("initFinish").get(0));
        assertEquals("0", init.getString("code"));
        assertEquals("初始化成功", init.getString("message"));
        assertEquals(init.getJSONObject("data").getString("uuid"), run.channel().getCommonUserId(run.activity));
        assertEquals("[server got: /sdk/init, server got: /sdk/login]", run.printed.toString());
        assertEquals("online-stand-in", run.channel().getSdkVersion(run.activity));
    }

    @Test
    public void standaloneStartLogsInWithItsKeptIdAndLeavesExitToTheGame() throws Exception {
        start("standalone");
        JSONObject data = new JSONObject(run.results("initFinish").get(0)).getJSONObject("data");
        // In standalone mode the user_id of the init answer is the id kept in shared preferences
        // under channel_user_id_key.
        assertEquals(data.getString("user_id"), SPUtils.get(run.activity, "channel_user_id_key", "0"));
        assertEquals(data.getString("uuid"), run.channel().getCommonUserId(run.activity));
        assertEquals("single-stand-in", run.channel().getSdkVersion(run.activity));
        assertFalse(run.channel().exit(run.activity));
    }

    @Test
    public void failedOnlineLoginShowsTheRetryDialogWhoseConfirmLogsInAgain() throws Exception {
        start(null);
        // The failing answer 5 is set after start, so the first login succeeded. It shows in the
        // dialog, and 0 is put back before the confirm so that the retry logs in.
        OperateCenter.loginWith(5);
        game.initSdk();
        run.quiet();
        assertEquals("dialog: 提示 | 4399渠道SDK登陆失败:5 | 确定", last());
        OperateCenter.loginWith(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk_dialog_button).performClick();
        run.quiet();
        assertEquals(2, run.results("initFinish").size());
    }

    @Test
    public void accountSwitchInTheUserCenterReachesTheGameAsChangeAccount() throws Exception {
        start(null);
        String before = run.channel().getCommonUserId(run.activity);
        OperateCenter.switchAccount();
        run.quiet();
        JSONObject change = new JSONObject(run.results("changeAccount").get(0));
        assertEquals("登录成功", change.getString("message"));
        String uuid = change.getJSONObject("data").getString("uuid");
        // The switched account gets a new uuid, which the channel then gives as the common user
        // id.
        assertNotEquals(before, uuid);
        assertEquals(uuid, run.channel().getCommonUserId(run.activity));
    }

    @Test
    public void logoutInTheUserCenterEndsTheGame() throws Exception {
        start(null);
        OperateCenter.logoutInCenter();
        run.quiet();
        assertTrue(run.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void onlineRechargeAnswersReachTheGameWithTheirCode() throws Exception {
        start(null);
        // The reset recharge answer reaches the game as code 1 with pay_success false. After
        // rechargeWith(0), the next pay succeeds with the largest order id the server holds.
        game.pay(600, "gem");
        run.quiet();
        JSONObject unpaid = new JSONObject(run.results("payComplete").get(0));
        assertFalse(unpaid.getBoolean("pay_success"));
        assertEquals(1, unpaid.getInt("code"));

        nextCall();
        OperateCenter.rechargeWith(0);
        game.pay(600, "gem");
        run.quiet();
        JSONObject paid = new JSONObject(run.results("payComplete").get(1));
        assertTrue(paid.getBoolean("pay_success"));
        assertEquals(Collections.max(run.server.orderIds()), paid.getString("order_id"));
    }

    @Test
    public void standaloneUnpaidOnlyToastsAndPaidIsPolledUntilTheServerHasIt() throws Exception {
        start("standalone");
        game.pay(600, "gem");
        run.quiet();
        // In standalone mode an unpaid order only toasts the bad-status notice.
        assertEquals("toast: 查询到的订单状态不正常", last());

        nextCall();
        SingleOperateCenter.payWith(true);
        game.pay(600, "gem");
        // Idling the looper starts the pay, but the second order reaches the server
        // asynchronously, so the test waits for it before marking it paid and letting the poll
        // reach Unity.
        shadowOf(Looper.getMainLooper()).idle();
        while (run.server.orderIds().size() < 2) {
            Thread.sleep(10);
        }
        String order = Collections.max(run.server.orderIds());
        run.server.markPaid(order);
        run.quiet();
        assertEquals("[GamePreload.OnPaySuccess(" + order + "|gem)]", UnityPlayer.messages.toString());
    }

    @Test
    public void rewardVideoReachesUnityAndAClosedOneBeforeItsEndGivesNone() throws Exception {
        start(null);
        game.showAd("reward");
        run.quiet();
        assertEquals("[GamePreload.OnAdAwardSuccess()]", UnityPlayer.messages.toString());
        assertEquals(1, Collections.frequency(run.printed, "server got: /sdk/ad/report"));
        // After the reward, the ad's view is gone from the window.
        assertNull(adView("AD au-video-1"));

        nextCall();
        UnityPlayer.messages.clear();
        game.showAd("reward");
        // Five idles let the player's posted steps run until its close button can be found.
        // Closing before the end gives no reward.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        adView("关闭").performClick();
        run.quiet();
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void interstitialAndBannerShowInTheGameAndReportClickAndClose() throws Exception {
        start(null);
        game.showAd("interstitial");
        run.quiet();
        adView("AD au-interstitial-1").performClick();
        adView("关闭").performClick();
        run.quiet();
        assertNull(adView("AD au-interstitial-1"));
        // The interstitial sends three events. The banner then adds one more and stays in the
        // window.
        assertEquals(3, Collections.frequency(run.printed, "server got: /sdk/ad/event"));

        nextCall();
        game.showAd("banner");
        run.quiet();
        assertNotNull(adView("AD au-banner-1"));
        assertEquals(4, Collections.frequency(run.printed, "server got: /sdk/ad/event"));
    }

    @Test
    public void menuFaqAndAdsOfUnknownScenesOrTypesOnlyToast() throws Exception {
        start(null);
        game.showMain();
        game.showFAQs();
        game.showAd("none");
        run.quiet();
        nextCall();
        game.showAd("splash");
        run.quiet();
        // Outputs from index 2 come after the init and login requests: the two not-open toasts,
        // then the toast naming the unknown scene. The splash ad also toasts not-open.
        assertEquals("[toast: 暂未开放!, toast: 暂未开放!, toast: 播放失败，none对应的广告不存在，请联系XY技术人员!]",
                run.printed.subList(2, 5).toString());
        assertTrue(run.printed.subList(5, run.printed.size()).contains("toast: 暂未开放!"));
    }

    @Test
    public void adsOffInTheServerLeaveOnlyTheInitFailedToast() throws Exception {
        // no_ads makes the server init turn ads off, so showAd only toasts.
        start("no_ads");
        game.showAd("reward");
        run.quiet();
        assertEquals("toast: 初始化失败，无法播放广告，请联系技术人员!", last());
    }

    @Test
    public void roleIsReportedOnlineAndSetsThe4399Server() throws Exception {
        start(null);
        ChannelApi channel = run.channel();
        CommonRoleBean role = new CommonRoleBean();
        role.setServerId("s1");
        channel.submitRoleInfo(run.activity, role);
        run.quiet();
        assertTrue(ReflectionHelpers.getField(channel, "roleBean") == role);
        // In online mode the role goes to the server and is toasted, and the 4399 center gets the
        // role's server id.
        assertEquals("[server got: /sdk/role, toast: 角色登录成功]", run.printed.subList(2, run.printed.size()).toString());
        assertEquals("s1", ReflectionHelpers.getField(OperateCenter.getInstance(), "server"));

        // After a re-init in standalone mode, submitting the same role prints nothing.
        System.setProperty("channel_mode", "standalone");
        game.initSdk();
        run.quiet();
        nextCall();
        int printed = run.printed.size();
        channel.submitRoleInfo(run.activity, role);
        run.quiet();
        assertEquals(printed, run.printed.size());
    }

    @Test
    public void channelCallsOfTheGame() throws Exception {
        start(null);
        run.checkCommonLayer();
        assertEquals("2.1.1", run.channel().getChannelVersion(run.activity));
    }

    @Test
    public void onlineExitAsksThe4399DialogAndOnlyItsQuitFinishes() throws Exception {
        start(null);
        // The first exit opens the 4399 dialog without finishing; after quitWith(true) the next
        // exit quits and finishes.
        assertTrue(run.channel().exit(run.activity));
        run.quiet();
        assertFalse(run.activity.isFinishing());

        nextCall();
        OperateCenter.quitWith(true);
        run.channel().exit(run.activity);
        run.quiet();
        assertTrue(run.activity.isFinishing());
    }

    @Test
    public void exitGameFinishesAndLogoutForgetsThePlayer() throws Exception {
        start(null);
        run.channel().logout(run.activity);
        game.pay(600, "gem");
        run.quiet();
        assertEquals("toast: 用户未登录", last());

        // Kills from earlier tests are cleared, so wasKilled reflects only exitGame.
        ShadowProcess.clearKilledProcesses();
        run.channel().exitGame(run.activity);
        assertTrue(run.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void lifecycleForwardsEndWithThe4399CenterDestroyed() throws Exception {
        start(null);
        // After destroy, a pay reaches the game with code 2.
        run.controller.pause().stop().restart().start().resume().newIntent(new Intent()).pause().stop().destroy();
        game.pay(600, "gem");
        run.quiet();
        assertEquals(2, new JSONObject(run.results("payComplete").get(0)).getInt("code"));
    }

    @Test
    public void initFailureShowsTheRetryDialogAndItsConfirmRetries() throws Exception {
        start(null);
        String serverUrl = System.getProperty("server_url");
        // An address where nothing answers makes the server init fail. The URL is put back before
        // the confirm, so the retried init succeeds.
        System.setProperty("server_url", "http://localhost:1");
        game.initSdk();
        run.quiet();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(last().startsWith("dialog: 提示 | 融合服务器初始化接口："));

        System.setProperty("server_url", serverUrl);
        dialog.findViewById(R.id.sdk_dialog_button).performClick();
        run.quiet();
        assertEquals(2, run.results("initFinish").size());
    }
}
