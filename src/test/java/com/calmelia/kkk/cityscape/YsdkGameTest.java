/*
 * Drives the game on the YSDK channel through a GameRun. The player picks a login type in the
 * channel's dialog and answers later dialogs by clicking views by id name. The tests cover the
 * login types and the relogin choice, login failure flags, recharges the test server checks, the
 * single-player confirm-and-poll pay, share, ads, the other channel calls and the lifecycle.
 * YSDKApi is a static stub whose login flag and pay answer each test sets. The call limiter is
 * never cleared in this file, so tests that repeat a limited call sleep between calls.
 */
package com.calmelia.kkk.cityscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Process;

import com.calmelia.kkk.dyw.R;
import com.tencent.ysdk.api.YSDKApi;
import com.unity3d.player.UnityPlayer;
import com.veldeza.game.common.channels.ysdk.channel.GdtRewardVideoHandler;
import com.veldeza.game.common.channels.ysdk.channel.YsdkChannel;
import com.veldeza.game.common.sdk.base.ChannelApi;
import com.veldeza.game.common.sdk.core.CommonSDKManager;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.ui.LoadingDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The game on the YSDK channel, through CityscapeSDKManager and CommonSDKManager as the app joins
 * them (the app made lazily, once GameRun has named the channel); the player answers the
 * channel's dialogs with GameRun.tap.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class YsdkGameTest {
    private GameRun run;
    /**
     * The manager the tests call for init, pay and ads, the way the game would.
     */
    private final CityscapeSDKManager game = CityscapeSDKManager.getInstance();

    @Before
    public void setUp() throws Exception {
        // Launch ends with the login-type dialog open; no login happens until a test clicks a
        // type.
        run = new GameRun(YsdkChannel.class.getName()).launch();
    }

    @After
    public void tearDown() {
        run.server.stop();
        // Puts the static stubs back to a successful login and a pay answer that toasts a user
        // cancel, and clears the channel class name so it does not carry into the next test.
        YSDKApi.payWith(0, 1, 0);
        YSDKApi.loginWith(0);
        System.clearProperty("channel_class");
    }

    private String lastPrinted() {
        return run.printed.get(run.printed.size() - 1);
    }

    private Object loginValue(String name) {
        // Reads a field of the channel's qqPayValidate object, where the login keeps its login
        // type and app id.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(run.channel(), "qqPayValidate"), name);
    }

    /** The game pays 600 for gem; the recharge answers paid and the test marks the order paid. */
    private String paidOrder() throws Exception {
        // Answer 0,0,0 makes the recharge report paid.
        YSDKApi.payWith(0, 0, 0);
        game.pay(600, "gem");
        // A single idle pass lets the pay request create its order on the server, which is then
        // marked paid before quiet runs the check that follows.
        shadowOf(Looper.getMainLooper()).idle();
        String orderId = run.markOrderPaid();
        run.quiet();
        return orderId;
    }

    /**
     * Once the order poll has started (its loading dialog shows), runs its first check alone until
     * the answer reaches Unity: GameRun.quiet would run the later checks at once, before the first
     * one's answer.
     */
    private void firstPollReachesUnity() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Sleeps briefly and idles the looper until the poll's loading dialog is the latest one;
        // the sleeps give work done off the main thread time to post back.
        while (!(ShadowDialog.getLatestDialog() instanceof LoadingDialog)) {
            Thread.sleep(10);
            looper.idle();
        }
        // Moves the looper clock on by two seconds so the first check can run.
        looper.idleFor(Duration.ofSeconds(2));
        // Keeps idling until that check's answer has been sent to Unity, without running the later
        // checks.
        while (UnityPlayer.messages.isEmpty()) {
            Thread.sleep(10);
            looper.idle();
        }
    }

    @Test
    public void eachLoginTypeLogsInAndTheReloginDialogSwitchesAccount() throws Exception {
        // The launch leaves the login-type dialog open with its three choices.
        assertEquals("dialog: 选择登录方式 | 微信登录 | QQ登录 | 游客登录", lastPrinted());
        // Each row gives the view to click, the login type the channel then keeps, and its app id;
        // guest keeps no app id.
        String[][] types = {{"ysdk_login_qq", "qq", "1106000001"}, {"ysdk_login_wx", "wx", "wx60000000000001"},
                {"ysdk_login_guest", "guest", null}};
        Set<String> users = new HashSet<>();
        for (String[] type : types) {
            // From the second type on, a new init shows the relogin dialog, and switching account
            // brings back the type choice.
            if (!users.isEmpty()) {
                game.initSdk();
                run.quiet();
                assertEquals("dialog: 提示 | 是否继续使用上次登录的账号？ | 继续游戏 | 切换账号", lastPrinted());
                run.click("ysdk_relogin_switch");
            }
            run.click(type[0]);
            // The n-th login's result sits at index n, because users grows by one with each login.
            JSONObject data = new JSONObject(run.results("initFinish").get(users.size())).getJSONObject("data");
            users.add(data.getString("user_id"));
            assertEquals(data.getString("uuid"), run.channel().getCommonUserId(run.activity));
            assertEquals(type[1], loginValue("logintype"));
            assertEquals(type[2], loginValue("appid"));
        }
        // Three distinct user ids: each login type gives its own user.
        assertEquals(3, users.size());
    }

    @Test
    public void reloginContinueLogsInWithTheKeptAccount() throws Exception {
        run.click("ysdk_login_wx");
        game.initSdk();
        run.quiet();
        // Continuing logs in with the kept account: it gives the same data as the first login and
        // ends with a login request, not the type dialog.
        run.click("ysdk_relogin_continue");
        List<String> logins = run.results("initFinish");
        assertEquals(2, logins.size());
        assertEquals(new JSONObject(logins.get(0)).getJSONObject("data").toString(),
                new JSONObject(logins.get(1)).getJSONObject("data").toString());
        assertEquals("server got: /sdk/login", lastPrinted());
    }

    @Test
    public void eachFailedLoginFlagToastsItsReasonAndOffersARetry() throws Exception {
        // Each of these flags toasts a reason and then shows a dialog with the same reason;
        // confirming it returns to the login-type dialog.
        for (int flag : new int[]{1001, 1002, 1003, 1004, 1005, 2000, 2001, 2002, 2003, 2004, 3101}) {
            YSDKApi.loginWith(flag);
            run.click("ysdk_login_qq");
            // The toast is the line just before the dialog, and the text after its prefix is the
            // reason the dialog must repeat.
            String reason = run.printed.get(run.printed.size() - 2).substring("toast: ".length());
            assertEquals(flag + "", "dialog: 提示 | " + reason + " | 确定", lastPrinted());
            run.click("sdk_dialog_button");
            assertEquals("dialog: 选择登录方式 | 微信登录 | QQ登录 | 游客登录", lastPrinted());
        }
        int printed = run.printed.size();
        // Flag 9999 prints nothing and does not log in.
        YSDKApi.loginWith(9999);
        run.click("ysdk_login_qq");
        assertEquals(printed, run.printed.size());
        assertTrue(run.results("initFinish").isEmpty());

        // A new init logs in by itself, which gives the first initFinish and the wx login type
        // checked below.
        game.initSdk();
        run.quiet();
        // Flag 3100 toasts that the login has expired, and the earlier login stays: still one
        // result and still the wx type.
        YSDKApi.loginWith(3100);
        run.click("ysdk_login_qq");
        assertTrue(run.printed.contains("toast: 您尚未登录或者之前的登录已过期，请重试"));
        assertEquals(1, run.results("initFinish").size());
        assertEquals("wx", loginValue("logintype"));
    }

    @Test
    public void paidRechargeIsCheckedByTheServerAndCompletes() throws Exception {
        run.click("ysdk_login_qq");
        String orderId = paidOrder();
        // The paid order is checked by the server's pay validate request before payComplete
        // carries its order id.
        assertTrue(run.printed.contains("server got: /sdk/pay/validate"));
        assertEquals("[{\"order_id\":\"" + orderId + "\"}]", run.results("payComplete").toString());
    }

    @Test
    public void eachUnpaidRechargeAnswerToastsItsReason() throws Exception {
        run.click("ysdk_login_qq");
        // Each answer is ret, payState, flag. With ret 0 the payState picks the toast, and with
        // ret 1 the flag does. Answer 0,7,0 prints only the pay request. Answer 0,0,0 reaches the
        // server's check, which answers unpaid because the order was never marked paid.
        int[][] answers = {{0, 1, 0}, {0, 2, 0}, {0, -1, 0}, {0, 7, 0}, {1, 0, 4001}, {1, 0, 4002}, {1, 0, 3100},
                {1, 0, 9}, {0, 0, 0}};
        String[] toasts = {"用户取消支付", "支付异常,异常码：2", "用户支付结果未知，建议查询余额, 异常码:-1", null, "用户取消支付",
                "支付失败，参数错误PayRet{ret=1, payState=0, flag=4002", "登录态过期，请重新登录, 异常码：3100", "支付异常,异常码：9",
                "订单未支付"};
        for (int i = 0; i < answers.length; i++) {
            // Spaces the pays out in time, because the limiter is not cleared between them.
            Thread.sleep(600);
            int printed = run.printed.size();
            YSDKApi.payWith(answers[i][0], answers[i][1], answers[i][2]);
            game.pay(600, "gem");
            run.quiet();
            // The last line counts as a toast only if it has the toast prefix; a null toast must
            // also come with exactly one new printed line.
            String toast = lastPrinted().startsWith("toast: ") ? lastPrinted() : null;
            assertTrue(i + ": " + toast, toasts[i] == null ? toast == null && run.printed.size() == printed + 1
                    : toast.startsWith("toast: " + toasts[i]));
        }
        assertTrue(run.results("payComplete").isEmpty());
    }

    @Test
    public void singlePlayerModeLogsInAloneAndPaysThroughTheConfirmDialogAndPoll() throws Exception {
        // Setting is_online to 0 in the init reply switches to single-player mode, where init logs
        // in at once and shows no type dialog.
        run.server.setInit("is_online", 0);
        game.initSdk();
        run.quiet();
        assertEquals("server got: /sdk/login", lastPrinted());
        assertEquals(1, run.results("initFinish").size());

        String orderId = paidOrder();
        // In this mode a paid recharge does not complete at once: a dialog asks the player to
        // confirm after paying, and payComplete stays empty.
        assertEquals("dialog: 提示 | 支付完成后请点击确定，查询订单结果。 | 确定", lastPrinted());
        assertTrue(run.results("payComplete").isEmpty());
        // Confirming starts the order poll, and its first answer reaches Unity as a pay success
        // carrying the order id and the product.
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk_dialog_button).performClick();
        firstPollReachesUnity();
        assertEquals("[GamePreload.OnPaySuccess(" + orderId + "|gem)]", UnityPlayer.messages.toString());
    }

    @Test
    public void submitPayInfoPaysThroughTheCommonFlow() throws Exception {
        run.click("ysdk_login_guest");
        CommonPayInfoBean info = new CommonPayInfoBean();
        info.setAmount("600");
        info.setCpProductID("gem");
        // submitPayInfo takes the poll flow as well; the order is marked paid straight after, so
        // the first check finds it paid.
        run.channel().submitPayInfo(run.activity, info);
        String orderId = run.markOrderPaid();
        firstPollReachesUnity();
        assertEquals("[GamePreload.OnPaySuccess(" + orderId + "|gem)]", UnityPlayer.messages.toString());
    }

    @Test
    public void shareGoesToWeChatAndQqOnceInstalled() throws Exception {
        CommonShareInfoBean share = new CommonShareInfoBean();
        share.setBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        share.setShareChannel(3);
        CommonSDKManager.newInstance().share(run.activity, share);
        run.quiet();
        // While neither package is installed, share channel 3 fails with error code 1.
        assertEquals("toast: 分享失败 错误码:1", lastPrinted());

        for (String app : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = app;
            // Registering the two packages with the shadow package manager makes them count as
            // installed.
            shadowOf(run.activity.getPackageManager()).installPackage(installed);
        }
        // With both installed, share channels 1 to 3 all succeed.
        for (int shareChannel = 1; shareChannel <= 3; shareChannel++) {
            share.setShareChannel(shareChannel);
            CommonSDKManager.newInstance().share(run.activity, share);
            run.quiet();
            assertEquals("toast: 分享成功", lastPrinted());
        }
    }

    @Test
    public void rewardVideoPlaysToItsRewardAndOtherScenesOnlyReport() throws Exception {
        run.click("ysdk_login_qq");
        // Scene 1 is the reward video, and it plays to its reward.
        game.showAd("1");
        run.quiet();
        assertEquals("[GamePreload.OnAdAwardSuccess()]", UnityPlayer.messages.toString());
        List<String> got = run.server.received();
        // Skipping the two start-up requests, the video sent five ad events and one report; they
        // are compared sorted, so their order does not matter.
        assertEquals("[/sdk/ad/event, /sdk/ad/event, /sdk/ad/event, /sdk/ad/event, /sdk/ad/event, /sdk/ad/report]",
                GameRun.sorted(got.subList(2, got.size())));

        for (String scene : new String[]{"2", "9"}) {
            // Waits a second before each show, because the limiter is not cleared.
            Thread.sleep(1000);
            game.showAd(scene);
            run.quiet();
        }
        // Scene 2 only sends a report, and scene 9 has no ad and toasts so.
        assertEquals("/sdk/ad/report", run.server.received().get(got.size()));
        assertEquals("toast: 播放失败，9对应的广告不存在，请联系Demo技术人员!", lastPrinted());
        // Unity still holds only the first reward.
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void channelCallsOfTheGame() throws Exception {
        run.click("ysdk_login_qq");
        ChannelApi channel = run.channel();
        CommonRoleBean role = new CommonRoleBean();
        channel.submitRoleInfo(run.activity, role);
        // submitRoleInfo keeps the very bean it is given, checked by identity.
        assertTrue(ReflectionHelpers.getField(channel, "roleBean") == role);

        channel.rebate(run.activity, new CommonRebateBean());
        channel.setTrackEvent(run.activity, "level_up", "12");
        channel.setExtraData(run.activity, "WELCOME");
        channel.showMain(run.activity);
        channel.showFAQS(run.activity);
        run.quiet();
        // The rebate completes once, the track event reaches the server, one gift message reaches
        // Unity, and the menu calls toast that they are not open.
        assertEquals(1, run.results("rebateComplete").size());
        assertTrue(run.printed.contains("server got: /sdk/event"));
        assertEquals("[GamePreload.OnGiftSuccess([{\"id\":101,\"num\":2}])]", UnityPlayer.messages.toString());
        assertTrue(run.printed.contains("toast: 暂未开放!"));
        assertEquals(YSDKApi.getVersion(), channel.getSdkVersion(run.activity));
        assertEquals("2.1.1", channel.getChannelVersion(run.activity));
        // exit returns false and leaves the exit to the game.
        assertFalse(channel.exit(run.activity));
    }

    @Test
    public void logoutForgetsThePlayerAndExitGameEndsIt() throws Exception {
        run.click("ysdk_login_qq");
        run.channel().logout(run.activity);
        game.pay(600, "gem");
        run.quiet();
        assertEquals("toast: 用户未登录", lastPrinted());

        // Kills recorded by earlier tests are cleared, so wasKilled reflects only this exitGame.
        ShadowProcess.clearKilledProcesses();
        run.channel().exitGame(run.activity);
        assertTrue(run.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void lifecycleForwardsAndDestroyClosesTheLoginDialog() throws Exception {
        run.controller.pause().stop().restart().start().resume().newIntent(new Intent()).pause().stop();
        // The login dialog outlives every lifecycle step up to stop; only destroy dismisses it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        run.controller.destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRewardHandlerWithoutASceneListLoadsAndPlaysItsVideo() throws Exception {
        run.click("ysdk_login_qq");
        int events = run.server.received().size();
        // A handler built directly, with no scene list, still loads and shows the video for this
        // placement and sends ad events.
        new GdtRewardVideoHandler(run.activity, "1200000001").showVideoAd("8000000000000001");
        run.quiet();
        assertTrue(run.server.received().subList(events, run.server.received().size()).contains("/sdk/ad/event"));
    }
}
