/*
 * Tests the app on the GuopanSdkAdapter channel. Each test launches a fresh GameRun, drives the
 * game through CityscapeSDKManager or the channel from GameRun.channel, and checks printed lines,
 * logged results and Unity messages. GPApiFactory decides how the channel's SDK answers init,
 * login, pay and exit, and records uploads. tearDown resets it so one test's answers do not leak
 * into the next. Most checks look past the two lines the launch prints, the init and login
 * requests.
 */
package com.calmelia.kkk.cityscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;

import com.calmelia.kkk.dyw.R;

import com.flamingo.sdk.access.GPApiFactory;
import com.veldeza.game.common.channels.guopan.adapter.GuopanSdkAdapter;
import com.veldeza.game.common.sdk.base.ChannelApi;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game on the Guopan channel, through CityscapeSDKManager and CommonSDKManager as the app
 * joins them. The application starts lazily, once GameRun has named the channel.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GuopanGameTest {
    private GameRun run;
    private final CityscapeSDKManager game = CityscapeSDKManager.getInstance();

    @Before
    public void setUp() throws Exception {
        // The channel is named before launch, so the lazily started application sees the channel
        // property.
        run = new GameRun(GuopanSdkAdapter.class.getName()).launch();
    }

    @After
    public void tearDown() {
        run.stop();
        // GPApiFactory's answers and records are set through static calls, so they are reset here
        // or they would carry into the next test.
        GPApiFactory.reset();
    }

    private String last() {
        // The latest line the run printed, usually the last thing the player or the server saw.
        return run.printed.get(run.printed.size() - 1);
    }

    @Test
    public void startInitsAndLogsInWithTheServersUser() throws Exception {
        // The logged initFinish JSON carries the server's user uuid, which the channel must report
        // as the common user id.
        JSONObject init = new JSONObject(run.results("initFinish").get(0));
        assertEquals("0", init.getString("code"));
        assertEquals("初始化成功", init.getString("message"));
        assertEquals(init.getJSONObject("data").getString("uuid"), run.channel().getCommonUserId(run.activity));
        // Exactly the two launch requests, so a normal start shows no toast or dialog.
        assertEquals("[server got: /sdk/init, server got: /sdk/login]", run.printed.toString());
    }

    @Test
    public void payAnsweredUnpaidOnlyToasts() throws Exception {
        // With GPApiFactory's default pay answer, only a toast follows the pay request and the
        // game gets no result.
        game.pay(600, "gem");
        run.quiet();
        // subList(2, ...) skips the launch's init and login lines.
        assertEquals("[server got: /sdk/pay, toast: 用户取消]", run.printed.subList(2, run.printed.size()).toString());
        assertTrue(run.results("payComplete").isEmpty());
    }

    @Test
    public void paidAnswerReachesTheGameWithTheServersOrder() throws Exception {
        // 0 is the paid answer, the only one that reaches the game as payComplete.
        GPApiFactory.payWith(0);
        game.pay(600, "gem");
        run.quiet();
        JSONObject paid = new JSONObject(run.results("payComplete").get(0));
        assertEquals(0, paid.getInt("code"));
        // The order id the game receives is the one the server created.
        assertEquals(run.server.orderIds().iterator().next(), paid.getString("order_id"));
        assertEquals("toast: succ", last());
    }

    @Test
    public void payAnswerOfNoKnownCodeToastsTheResult() throws Exception {
        // 42 is no code the channel knows, so the raw result is shown in the toast.
        GPApiFactory.payWith(42);
        game.pay(600, "gem");
        run.quiet();
        assertEquals("toast: fail GPPayResult{mErrCode=42}", last());
        assertTrue(run.results("payComplete").isEmpty());
    }

    @Test
    public void menuFaqAndAdsAreNotOpenAndShareDoesNothing() throws Exception {
        // Share prints nothing; the three toasts come from the menu, FAQ and ad calls.
        game.showMain();
        game.showFAQs();
        game.showAd("1");
        game.shareImageToPlatform("/nowhere.png", 1);
        run.quiet();
        assertEquals("[toast: 暂未开放!, toast: 暂未开放!, toast: 暂未开放!]",
                run.printed.subList(2, run.printed.size()).toString());
    }

    @Test
    public void lifecycleForwardsKeepThePlayerLoggedIn() throws Exception {
        // A full lifecycle round ending in destroy; pay still gets the cancel toast rather than a
        // not-logged-in one, which shows the login survived.
        run.controller.pause().stop().restart().start().resume().newIntent(new Intent()).pause().stop().destroy();
        game.pay(600, "gem");
        run.quiet();
        assertEquals("toast: 用户取消", last());
    }

    @Test
    public void channelCallsOfTheGame() throws Exception {
        ChannelApi channel = run.channel();
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        role.setServerId("s1");
        role.setBalance("0");
        channel.submitRoleInfo(run.activity, role);
        // The channel keeps the very bean it was passed, compared by identity.
        assertTrue(ReflectionHelpers.getField(channel, "roleBean") == role);
        role.setType(2);
        channel.submitRoleInfo(run.activity, role);

        // The role requests are asserted only after checkCommonLayer, whose quiet lets them reach
        // the server.
        run.checkCommonLayer();
        assertTrue(run.printed.contains("server got: /sdk/role"));
        assertTrue(run.printed.contains("server got: /sdk/role/level"));
        assertEquals("stand-in", channel.getSdkVersion(run.activity));
        assertEquals("2.1.1", channel.getChannelVersion(run.activity));
    }

    @Test
    public void newRoleWithoutBalanceUploadsTheTypeOfTheServersReport() throws Exception {
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        run.channel().submitRoleInfo(run.activity, role);
        run.quiet();
        // A role with no balance set leads to one upload, of type 102, as GPApiFactory records it.
        assertEquals("[102]", GPApiFactory.uploadedTypes.toString());
    }

    @Test
    public void accountSwitchInTheSdkLogsTheNewAccountInAsChangeAccount() throws Exception {
        String before = run.channel().getCommonUserId(run.activity);
        // A logout inside the SDK makes the channel log in again; the game gets changeAccount with
        // a new uuid and no second initFinish.
        GPApiFactory.logoutInSdk();
        run.quiet();
        JSONObject change = new JSONObject(run.results("changeAccount").get(0));
        assertEquals("登录成功", change.getString("message"));
        String uuid = change.getJSONObject("data").getString("uuid");
        assertNotEquals(before, uuid);
        assertEquals(uuid, run.channel().getCommonUserId(run.activity));
        assertEquals(1, run.results("initFinish").size());
    }

    @Test
    public void exitAsksTheExitScreenAndOnlyItsQuitEndsTheGame() throws Exception {
        // exit returns true and shows the exit screen, but with the default answer the activity
        // stays open.
        assertTrue(run.channel().exit(run.activity));
        run.quiet();
        assertFalse(run.activity.isFinishing());

        // Answer 1 is the quit: the activity finishes and the process is killed.
        GPApiFactory.exitWith(1);
        run.channel().exit(run.activity);
        run.quiet();
        assertTrue(run.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitGameFinishesAndLogoutForgetsThePlayer() throws Exception {
        // After logout, pay ends in a toast instead of a server request.
        run.channel().logout(run.activity);
        game.pay(600, "gem");
        run.quiet();
        assertEquals("toast: 用户未登录", last());

        // Cleared so the kill check below reflects only exitGame.
        ShadowProcess.clearKilledProcesses();
        run.channel().exitGame(run.activity);
        assertTrue(run.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void initAndLoginFailuresShowTheRetryDialogAndOtherLoginCodesAreIgnored() throws Exception {
        // Init code 3 shows the retry dialog with the channel's error text.
        GPApiFactory.initWith(3);
        game.initSdk();
        run.quiet();
        assertEquals("dialog: 提示 | 渠道错误：游戏需要更新 | 确定", last());

        // The next answers are set before the dialog's button is clicked, since that click retries
        // init and then login.
        GPApiFactory.initWith(0);
        GPApiFactory.loginWith(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk_dialog_button).performClick();
        run.quiet();
        assertEquals("dialog: 提示 | 登录失败 | 确定", last());

        // Login code 5 is ignored: the dialog closes, no new dialog follows, the init request is
        // the last line, and initFinish is still the launch's only one.
        GPApiFactory.loginWith(5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sdk_dialog_button).performClick();
        run.quiet();
        assertFalse(dialog.isShowing());
        assertEquals("server got: /sdk/init", last());
        assertEquals(1, run.results("initFinish").size());

        // A plain initSdk with login answering 0 logs a second initFinish.
        GPApiFactory.loginWith(0);
        game.initSdk();
        run.quiet();
        assertEquals(2, run.results("initFinish").size());
    }
}
