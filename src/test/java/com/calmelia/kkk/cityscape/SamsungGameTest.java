/*
 * Runs the game against SamsungChannel, launching a fresh GameRun before every test in setUp. Pay,
 * supply and finish go through CityscapeSDKManager, while role, gift code, exit and logout go
 * straight to the channel. Outcomes are read from run.printed, run.results, UnityPlayer.messages
 * and the server's order records. IAppPay's pay answer and SamsungNoticeSdk's quit answer are
 * static, so tearDown resets both for the next test.
 */
package com.calmelia.kkk.cityscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Process;
import android.content.Intent;

import com.calmelia.kkk.dyw.R;

import com.samsung.sdk.main.IAppPay;
import com.samsung.sdk.notice.SamsungNoticeSdk;
import com.unity3d.player.UnityPlayer;
import com.veldeza.game.common.channels.samsung.channel.SamsungChannel;
import com.veldeza.game.common.sdk.base.ChannelApi;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game on the Samsung channel, through CityscapeSDKManager and CommonSDKManager as
 * the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SamsungGameTest {
    private GameRun run;
    private final CityscapeSDKManager game = CityscapeSDKManager.getInstance();

    @Before
    public void setUp() throws Exception {
        // Each test starts from a launched run whose start printed exactly the init and login
        // server hits.
        run = new GameRun(SamsungChannel.class.getName()).launch();
    }

    @After
    public void tearDown() {
        run.stop();
        // A null key is the default answer, under which a pay comes back unpaid and runs the
        // cancel branch.
        IAppPay.payWith(null);
        SamsungNoticeSdk.quitWith(-1);
    }

    /**
     * Makes IAppPay answer paid with a public key, pays 600 for "gem", takes the order id from the
     * first payComplete, and marks that order paid on the server so supply and finish see it paid.
     * It reads result 0, so it suits one paid order per test.
     */
    private String paidOrder() throws Exception {
        IAppPay.payWith("samsung-stand-in-public-key");
        CityscapeSDKManager.getInstance().pay(600, "gem");
        run.quiet();
        String orderId = new JSONObject(run.results("payComplete").get(0)).getString("order_id");
        run.server.markPaid(orderId);
        return orderId;
    }

    @Test
    public void startInitsAndLogsInWithTheServersUser() throws Exception {
        JSONObject init = new JSONObject(run.results("initFinish").get(0));
        assertEquals("0", init.getString("code"));
        String uuid = init.getJSONObject("data").getString("uuid");
        assertEquals(uuid, run.channel().getCommonUserId(run.activity));
        // Only two lines: start prints nothing besides the init and login server hits.
        assertEquals("[server got: /sdk/init, server got: /sdk/login]", run.printed.toString());
    }

    @Test
    public void aRelaunchedActivityIsTheOneTheSdkRunsOn() throws Exception {
        // The first activity is destroyed before a second is built, and the channel must then hold
        // the new one as gameActivity.
        run.controller.pause().stop().destroy();
        CityscapePlayerActivity second = Robolectric.buildActivity(CityscapePlayerActivity.class).setup().get();
        run.quiet();
        assertSame(second, ReflectionHelpers.getField(run.channel(), "gameActivity"));
    }

    @Test
    public void payAnsweredUnpaidRunsTheCancelBranch() throws Exception {
        game.pay(600, "gem");
        run.quiet();
        assertTrue(run.printed.contains("server got: /sdk/pay"));
        // The unpaid answer still reaches the server's pay endpoint, then only toasts the cancel
        // and never reports payComplete.
        assertTrue(run.printed.contains("toast: 支付取消"));
        assertTrue(run.results("payComplete").isEmpty());
    }

    @Test
    public void paidOrderReachesTheGameThenSupplyAndFinish() throws Exception {
        String orderId = paidOrder();
        JSONObject paid = new JSONObject(run.results("payComplete").get(0));
        assertEquals(0, paid.getInt("code"));
        assertTrue(run.printed.contains("toast: 支付成功"));

        game.supplyOrder();
        run.quiet();
        assertEquals(1, UnityPlayer.messages.size());
        String message = UnityPlayer.messages.get(0);
        // The fill message is OnFillOrderSuccess(orderId|gem|secret), where the secret is exactly
        // eight word characters.
        assertTrue(message, message.matches("GamePreload\\.OnFillOrderSuccess\\(" + orderId + "\\|gem\\|\\w{8}\\)"));

        // The secret lies between the last '|' and the closing ')': for "(o1|gem|ab12cd34)"
        // lastIndexOf('|') + 1 up to length - 1 gives "ab12cd34".
        String secret = message.substring(message.lastIndexOf('|') + 1, message.length() - 1);
        game.finishOrder(orderId, secret);
        run.quiet();
        assertTrue(run.server.isDelivered(orderId));
        // Once the order is delivered, a second supply sends nothing more, so Unity still has one
        // message.
        game.supplyOrder();
        run.quiet();
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void submitPayInfoPaysThroughTheCommonFlowAndItsPollReachesUnity() throws Exception {
        CommonPayInfoBean info = new CommonPayInfoBean();
        info.setAmount("600");
        info.setCpProductID("gem");
        run.channel().submitPayInfo(run.activity, info);
        // markOrderPaid marks the order the common pay flow made, and its poll then sends
        // OnPaySuccess(orderId|gem) to Unity.
        String orderId = run.markOrderPaid();
        run.quiet();
        assertEquals("[GamePreload.OnPaySuccess(" + orderId + "|gem)]", UnityPlayer.messages.toString());
    }

    @Test
    public void finishOrderWithoutSecretMarksThePaidOrderDelivered() throws Exception {
        String orderId = paidOrder();
        game.finishOrder(orderId);
        run.quiet();
        assertTrue(run.server.isDelivered(orderId));
    }

    @Test
    public void menuFaqAndAdsAreNotOpenAndShareDoesNothing() throws Exception {
        game.showMain();
        game.showFAQs();
        // On this channel an ad scene is refused with the same not-open toast as the menu and FAQ.
        game.showAd("1");
        game.shareImageToPlatform("/nowhere.png", 1);
        run.quiet();
        // subList(2) skips start's init and login lines; share adds no line at all.
        assertEquals("[toast: 暂未开放!, toast: 暂未开放!, toast: 暂未开放!]",
                run.printed.subList(2, run.printed.size()).toString());
    }

    @Test
    public void lifecycleForwardsKeepThePlayerLoggedIn() throws Exception {
        // Even after the full lifecycle down to destroy, pay still reaches the cancel branch
        // rather than the not-logged-in toast.
        run.controller.pause().stop().restart().start().resume().newIntent(new Intent()).pause().stop().destroy();
        game.pay(600, "gem");
        run.quiet();
        assertTrue(run.printed.contains("toast: 支付取消"));
    }

    @Test
    public void channelCallsOfTheGame() throws Exception {
        ChannelApi channel = run.channel();
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        role.setServerId("s1");
        channel.submitRoleInfo(run.activity, role);
        assertTrue(ReflectionHelpers.getField(channel, "roleBean") == role);

        run.checkCommonLayer();

        // An extra data string is treated as a gift code and only toasted back as used.
        channel.setExtraData(run.activity, "WELCOME");
        run.quiet();
        assertTrue(run.printed.contains("toast: 礼包码已使用: WELCOME"));
        assertEquals(null, channel.getSdkVersion(run.activity));
        assertEquals("2.1.1", channel.getChannelVersion(run.activity));
    }

    @Test
    public void exitAsksTheQuitNoticeAndOnlyItsQuitEndsTheGame() throws Exception {
        // With tearDown's default quit answer -1 the notice toasts to keep playing, and the game
        // stays open.
        assertTrue(run.channel().exit(run.activity));
        run.quiet();
        assertTrue(run.printed.contains("toast: continue playing"));
        assertFalse(run.activity.isFinishing());

        // Quit answer 2 makes the same exit finish the activity and kill the process.
        SamsungNoticeSdk.quitWith(2);
        run.channel().exit(run.activity);
        run.quiet();
        assertTrue(run.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitGameFinishesAndLogoutForgetsThePlayer() throws Exception {
        // After logout, pay toasts that no user is logged in.
        run.channel().logout(run.activity);
        game.pay(600, "gem");
        run.quiet();
        assertTrue(run.printed.contains("toast: 用户未登录"));

        ShadowProcess.clearKilledProcesses();
        run.channel().exitGame(run.activity);
        assertTrue(run.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void initFailureShowsTheRetryDialogAndItsConfirmRetries() throws Exception {
        // The saved URL is restored before the retry; port 1 on localhost is used so the init
        // request cannot connect.
        String serverUrl = System.getProperty("server_url");
        System.setProperty("server_url", "http://localhost:1");
        game.initSdk();
        run.quiet();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(run.printed.get(run.printed.size() - 1), run.printed.get(run.printed.size() - 1).startsWith("dialog: 提示 | 网络连接失败"));

        // Restored before the click, so the retried init reaches the server and adds exactly one
        // initFinish.
        System.setProperty("server_url", serverUrl);
        int logins = run.results("initFinish").size();
        dialog.findViewById(R.id.sdk_dialog_button).performClick();
        run.quiet();
        assertFalse(dialog.isShowing());
        assertEquals(logins + 1, run.results("initFinish").size());
    }
}
