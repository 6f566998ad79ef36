/*
 * Drives the game on the Huawei channel end to end under Robolectric. Each test starts from a
 * GameRun that setUp has already launched and logged in. It then steers the static HMSAgent login
 * and pay answers and calls CityscapeSDKManager or the channel directly. Finally it checks what
 * the run recorded: printed lines for server requests, toasts and dialogs, results named
 * initFinish or payComplete, and messages to UnityPlayer. The HMSAgent answers outlive a test, so
 * tearDown puts back the defaults that the other tests take for granted.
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

import com.calmelia.kkk.dyw.R;

import com.huawei.android.hms.agent.HMSAgent;
import com.unity3d.player.UnityPlayer;
import com.veldeza.game.common.channels.huawei.hms.HuaweiChannel;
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

import java.time.Duration;

/**
 * The game on the Huawei channel, through CityscapeSDKManager and CommonSDKManager as the app
 * joins them. The app is made once GameRun has named the channel.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HuaweiGameTest {
    /**
     * A new run for each test, already launched, so the first login and its initFinish exist
     * before any test body runs.
     */
    private GameRun run;
    /**
     * A singleton shared by all tests; its calls reach whichever channel the current run set up.
     */
    private final CityscapeSDKManager game = CityscapeSDKManager.getInstance();

    @Before
    public void setUp() throws Exception {
        run = new GameRun(HuaweiChannel.class.getName()).launch();
    }

    @After
    public void tearDown() {
        run.stop();
        // The HMSAgent answers are static, so restore the verified login (code 0, second argument
        // 1) that the next launch relies on.
        HMSAgent.Game.loginWith(0, 1);
        // Restore the unpaid answer 30000 with no sign, which payAnsweredUnpaidOnlyToastsItsCode
        // expects without setting it.
        HMSAgent.Pay.payWith(30000, null);
    }

    /**
     * Reads the uuid of the login-th initFinish result: index 0 is the launch login and index 1
     * the next login.
     */
    private String uuid(int login) throws Exception {
        return new JSONObject(run.results("initFinish").get(login)).getJSONObject("data").getString("uuid");
    }

    private View floatWindow() {
        // The float window is looked up by tag under the content view, so null means it is not
        // attached at this moment.
        return run.activity.findViewById(android.R.id.content).findViewWithTag("hms_float_window");
    }

    private String lastPrinted() {
        return run.printed.get(run.printed.size() - 1);
    }

    @Test
    public void startLogsInTheAuthorizedPlayerAndShowsTheFloatWindow() throws Exception {
        JSONObject init = new JSONObject(run.results("initFinish").get(0));
        assertEquals("0", init.getString("code"));
        assertEquals(uuid(0), run.channel().getCommonUserId(run.activity));
        // A launch makes exactly two server calls, init and then login, in that order.
        assertEquals("[server got: /sdk/init, server got: /sdk/login]", run.printed.toString());
        assertNotNull(floatWindow());
    }

    @Test
    public void floatWindowSwitchesAccountAndLivesFromResumeToPause() throws Exception {
        // Tapping the float window switches account, which yields a second initFinish carrying a
        // different uuid.
        floatWindow().performClick();
        run.quiet();
        assertEquals(2, run.results("initFinish").size());
        assertNotEquals(uuid(0), uuid(1));
        assertEquals(uuid(1), run.channel().getCommonUserId(run.activity));

        // Pausing removes the float window; the way back through restart to resume attaches it
        // again.
        run.controller.pause();
        assertNull(floatWindow());
        run.controller.stop().restart().start().resume().newIntent(new Intent());
        assertNotNull(floatWindow());
    }

    @Test
    public void unverifiedLoginStopsAndAFailedOneOffersARetry() throws Exception {
        // Code 0 but unverified: init reaches the server, the login request is never sent and no
        // new initFinish follows.
        HMSAgent.Game.loginWith(0, 0);
        game.initSdk();
        run.quiet();
        assertEquals(1, run.results("initFinish").size());
        assertEquals("server got: /sdk/init", lastPrinted());

        // Code 6 makes the failure dialog show that code, and its button retries the login.
        HMSAgent.Game.loginWith(6, 1);
        game.initSdk();
        run.quiet();
        assertEquals("dialog: 提示 | 渠道登录失败,错误码: 6 | 确定", lastPrinted());

        // Set success before tapping retry, so the retry produces the second initFinish.
        HMSAgent.Game.loginWith(0, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk_dialog_button).performClick();
        run.quiet();
        assertEquals(2, run.results("initFinish").size());
    }

    @Test
    public void payAnsweredUnpaidOnlyToastsItsCode() throws Exception {
        // With the default answer 30000 the order reaches the server, but only a toast with the
        // code follows and nothing completes.
        game.pay(600, "gem");
        run.quiet();
        assertTrue(run.printed.contains("server got: /sdk/pay"));
        assertEquals("toast: 支付失败,code: 30000", lastPrinted());
        assertTrue(run.results("payComplete").isEmpty());
    }

    @Test
    public void paidWithTheOrdersKeyCompletesTheOrder() throws Exception {
        // A success signed with the order's key completes locally, without asking
        // /sdk/pay/validate.
        HMSAgent.Pay.payWith(0, "huawei-stand-in-public-key");
        game.pay(600, "gem");
        run.quiet();
        String orderId = run.server.orderIds().iterator().next();
        assertTrue(run.printed.contains("toast: 支付成功:" + orderId));
        assertEquals("[{\"order_id\":\"" + orderId + "\"}]", run.results("payComplete").toString());
        assertFalse(run.printed.contains("server got: /sdk/pay/validate"));
    }

    @Test
    public void paidWithAnotherSignIsAskedOfTheServerAndReachesUnity() throws Exception {
        HMSAgent.Pay.payWith(0, "another-key");
        game.pay(600, "gem");
        // The clock runs five times as fast as real time, so each poll is answered before the next.
        for (int i = 0; i < 500 && UnityPlayer.messages.isEmpty(); i++) {
            // Marking every known order paid on each round covers the order however late it was
            // created during polling.
            for (String orderId : run.server.orderIds()) {
                run.server.markPaid(orderId);
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Only one order exists, so its id is the one Unity receives, followed by a bar and the
        // product name.
        String orderId = run.server.orderIds().iterator().next();
        assertEquals("[GamePreload.OnPaySuccess(" + orderId + "|gem)]", UnityPlayer.messages.toString());
    }

    @Test
    public void processingPayPollsAndAPayAfterThePollRanOutGoesThrough() throws Exception {
        // Code 30002 makes the client poll validate; since the order is never marked paid, polling
        // ends in the unpaid toast.
        HMSAgent.Pay.payWith(30002, null);
        game.pay(600, "gem");
        run.quiet();
        assertTrue(run.printed.contains("server got: /sdk/pay/validate"));
        assertEquals("toast: 订单未支付", lastPrinted());

        // After a second's pause a new pay creates a second order, so the poll that ran out does
        // not hold later pays back.
        Thread.sleep(1000);
        game.pay(600, "gem");
        run.quiet();
        assertEquals(2, run.server.orderIds().size());
    }

    @Test
    public void menuFaqAndAdsAreNotOpenAndShareDoesNothing() throws Exception {
        game.showMain();
        game.showFAQs();
        game.showAd("1");
        game.shareImageToPlatform("/nowhere.png", 1);
        run.quiet();
        // Skip the two launch lines; four calls leave three toasts, because the share prints
        // nothing.
        assertEquals("[toast: 暂未开放!, toast: 暂未开放!, toast: 暂未开放!]",
                run.printed.subList(2, run.printed.size()).toString());
    }

    @Test
    public void roleIsSavedWithHmsThenReportedByItsType() throws Exception {
        ChannelApi channel = run.channel();
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        role.setServerId("s1");
        role.setRoleLevel("3");
        channel.submitRoleInfo(run.activity, role);
        run.quiet();
        // An identity check: the channel keeps the very bean it was given.
        assertTrue(ReflectionHelpers.getField(channel, "roleBean") == role);
        assertEquals("server got: /sdk/role", lastPrinted());

        Thread.sleep(1000);
        // The default type was reported to /sdk/role; type 2 goes to /sdk/role/level and type 3
        // only toasts that role exit is not open.
        role.setType(2);
        channel.submitRoleInfo(run.activity, role);
        run.quiet();
        assertEquals("server got: /sdk/role/level", lastPrinted());

        Thread.sleep(1000);
        role.setType(3);
        channel.submitRoleInfo(run.activity, role);
        run.quiet();
        assertEquals("toast: 角色退出功能暂未开放!", lastPrinted());
    }

    @Test
    public void channelCallsOfTheGame() throws Exception {
        ChannelApi channel = run.channel();
        run.checkCommonLayer();
        // This channel reports an empty SDK version and a fixed channel version.
        assertEquals("", channel.getSdkVersion(run.activity));
        assertEquals("2.1.1", channel.getChannelVersion(run.activity));
    }

    @Test
    public void noExitDialogSoExitGameFinishesAndLogoutForgetsThePlayer() throws Exception {
        // false means the channel shows no exit dialog of its own.
        assertFalse(run.channel().exit(run.activity));
        // After logout, pay is refused with the not-logged-in toast.
        run.channel().logout(run.activity);
        game.pay(600, "gem");
        run.quiet();
        assertEquals("toast: 用户未登录", lastPrinted());

        // Clear earlier kills so that wasKilled reflects only this exitGame.
        ShadowProcess.clearKilledProcesses();
        run.channel().exitGame(run.activity);
        assertTrue(run.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
