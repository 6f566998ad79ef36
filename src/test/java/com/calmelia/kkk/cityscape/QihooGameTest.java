/*
 * Drives the whole game against QihooChannel and checks what reaches each side. Calls go through
 * CityscapeSDKManager, or through the channel object that GameRun exposes. Results are read from
 * five recorded lists: Matrix.calls and Matrix.screens for game-center calls and the intents it
 * was asked to open, run.printed for server hits, toasts and dialogs, run.results for callbacks to
 * the game, and UnityPlayer.messages for Unity messages. Every test calls start before anything
 * else, and tearDown puts Matrix's static answers and records back for the next test.
 */
package com.calmelia.kkk.cityscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;

import com.calmelia.kkk.dyw.R;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.unity3d.player.UnityPlayer;
import com.veldeza.game.common.channels.qihoo.ads.QihooAdManager;
import com.veldeza.game.common.channels.qihoo.ads.QihooChannel;
import com.veldeza.game.common.sdk.base.ChannelApi;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;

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
import java.util.List;

/**
 * The game on the Qihoo (360) channel, through CityscapeSDKManager and CommonSDKManager as the app
 * joins them, with the game center and ad stand-ins answering. The app is made once the channel is
 * named. A call repeated from one place within a second is dropped by the channel, hence the waits.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QihooGameTest {
    /**
     * Set only by start, and tearDown calls run.stop() unconditionally, so a test that skips start
     * ends with a NullPointerException in tearDown.
     */
    private GameRun run;
    private CityscapeSDKManager game;

    private void start(String mode) throws Exception {
        if (mode != null) {
            // Set before GameRun launches so the first init already sees the mode. With null the
            // property keeps whatever value it already holds.
            System.setProperty("channel_mode", mode);
        }
        run = new GameRun(QihooChannel.class.getName()).launch();
        game = CityscapeSDKManager.getInstance();
    }

    /**
     * Matrix keeps its answers (account to log in, pay result, quit result) and its call and
     * screen records in static state, so they are restored here or the next test would inherit
     * them.
     */
    @After
    public void tearDown() {
        run.stop();
        Matrix.loginAs("player");
        Matrix.payWith(-1);
        Matrix.quitWith(1);
        Matrix.calls.clear();
        Matrix.screens.clear();
    }

    /**
     * Throws IndexOutOfBoundsException when no screen has been opened yet, and gives 0 when the
     * newest intent has no function_code extra.
     */
    private int lastScreen() {
        return Matrix.screens.get(Matrix.screens.size() - 1).getIntExtra("function_code", 0);
    }

    /**
     * A live subList view: take it only after the calls under test have printed, since structural
     * changes to run.printed afterwards make the view fail.
     */
    private List<String> printedSince(int from) {
        return run.printed.subList(from, run.printed.size());
    }

    /**
     * Counts over the whole run since start, not since a mark, so events of every ad shown in the
     * test add up; for example the final test's banner, reward and second banner give 1 + 3 + 1 =
     * 5.
     */
    private int adEvents() {
        int count = 0;
        for (String line : run.printed) {
            count += line.equals("server got: /sdk/ad/event") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void theGameCentersAskStartsTheLoginAndTheServersUserReachesTheGame() throws Exception {
        start(null);
        // The first initFinish payload is the one from start; the login took the server's user
        // because data.uuid equals the id the channel reports.
        JSONObject init = new JSONObject(run.results("initFinish").get(0));
        assertEquals("0", init.getString("code"));
        assertEquals(init.getJSONObject("data").getString("uuid"), run.channel().getCommonUserId(run.activity));
        // Ordering check: the activity is handed to the game center before it is asked to open
        // screen 257.
        assertTrue(Matrix.calls.indexOf("setActivity") < Matrix.calls.indexOf("screen 257"));
        assertTrue(run.printed.contains("server got: /sdk/login"));
    }

    @Test
    public void theGameCentersSwitchLogsTheOtherAccountInAndTellsTheGame() throws Exception {
        start(null);
        String first = new JSONObject(run.results("initFinish").get(0)).getJSONObject("data").getString("uuid");
        // The next game-center login answers with the account "second"; switchAccount then drives
        // the switch flow.
        Matrix.loginAs("second");
        Matrix.switchAccount();
        run.quiet();
        assertEquals(258, lastScreen());
        JSONObject changed = new JSONObject(run.results("changeAccount").get(0));
        assertEquals("登录成功", changed.getString("message"));
        String second = changed.getJSONObject("data").getString("uuid");
        assertNotEquals(first, second);
        assertEquals(second, run.channel().getCommonUserId(run.activity));
        // Still one initFinish: a switch is reported through changeAccount, not by a second init.
        assertEquals(1, run.results("initFinish").size());
    }

    @Test
    public void aFailedLoginStopsPayAndItsAlertRerunsTheInit() throws Exception {
        start(null);
        // With a null account the next game-center login fails; initSdk reruns init so that
        // failing login happens.
        Matrix.loginAs(null);
        game.initSdk();
        run.quiet();
        assertTrue(run.printed.contains("dialog: 提示 | 360渠道登录失败! | 确定"));
        // After the failed login, pay does not open the cashier and only toasts the init failure.
        game.pay(600, "gem");
        run.quiet();
        assertTrue(run.printed.contains("toast: 初始化失败，请重启应用!"));

        // A working account is restored before the alert's button is clicked, so the init it
        // reruns can log in; initFinish then holds 2 entries, start's and the rerun's.
        Matrix.loginAs("player");
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk_dialog_button).performClick();
        run.quiet();
        assertEquals(2, run.results("initFinish").size());
    }

    @Test
    public void payOpensTheCashierWithTheServersOrderAndOnlyItsPaidAnswerReachesTheGame() throws Exception {
        start(null);
        game.pay(600, "gem");
        run.quiet();
        Intent cashier = Matrix.screens.get(Matrix.screens.size() - 1);
        assertEquals(1025, cashier.getIntExtra("function_code", 0));
        // Only one order exists on the server at this point, so the first id is the one the
        // cashier was given.
        String unpaid = run.server.orderIds().iterator().next();
        assertEquals(unpaid, cashier.getStringExtra("app_order_id"));
        assertEquals("600", cashier.getStringExtra("amount"));
        // Matrix still answers -1 from tearDown's reset, which the channel reports as a cancel
        // toast and never as payComplete.
        assertTrue(run.printed.contains("toast: errorCode = -1, errorMsg = 支付取消"));
        assertTrue(run.results("payComplete").isEmpty());

        Matrix.payWith(0);
        // The wait takes the repeated pay out of the one-second window in which it would be
        // dropped.
        Thread.sleep(1100);
        game.pay(600, "gem");
        run.quiet();
        JSONObject paid = new JSONObject(run.results("payComplete").get(0));
        assertEquals(0, paid.getInt("code"));
        // Each pay asks the server for a new order, so the paid id differs from the cancelled one
        // and is among the server's orders.
        assertNotEquals(unpaid, paid.getString("order_id"));
        assertTrue(run.server.orderIds().contains(paid.getString("order_id")));
    }

    @Test
    public void payTypesOneAndTwoOpenTheirOwnCashiers() throws Exception {
        start(null);
        List<Integer> codes = new ArrayList<>();
        for (int type : new int[]{1, 2}) {
            CommonPayInfoBean bean = new CommonPayInfoBean();
            bean.setAmount("600");
            bean.setCpProductID("gem");
            // payType has no setter used here, so it is written by reflection; type 1 opens screen
            // 1036 and type 2 opens 1035.
            ReflectionHelpers.setField(bean, "payType", type);
            Thread.sleep(1100);
            run.channel().pay(run.activity, bean);
            run.quiet();
            codes.add(lastScreen());
        }
        assertEquals("[1036, 1035]", codes.toString());
    }

    @Test
    public void showMainOpensTheAccountCentreWhileFaqAndLogoutAreNotOpen() throws Exception {
        start(null);
        // Marks run.printed before the calls, so start's lines are left out of the count.
        int from = run.printed.size();
        game.showMain();
        game.showFAQs();
        game.shareImageToPlatform("/nowhere.png", 1);
        run.quiet();
        run.channel().logout(run.activity);
        run.quiet();
        assertEquals(2090, lastScreen());
        List<String> seen = printedSince(from);
        // Three lines in all, two of them the not-open toast; lastScreen stays 2090 after logout,
        // so logout opens no game-center screen.
        assertEquals(3, seen.size());
        assertEquals(2, Collections.frequency(seen, "toast: 暂未开放!"));
    }

    @Test
    public void rewardVideoPlayedToItsEndGrantsTheAward() throws Exception {
        start(null);
        game.showAd("reward");
        run.quiet();
        // A reward played to its end sends one award message to Unity, one report, and three ad
        // events to the server.
        assertEquals("[GamePreload.OnAdAwardSuccess()]", UnityPlayer.messages.toString());
        assertTrue(run.printed.contains("server got: /sdk/ad/report"));
        assertEquals(3, adEvents());
    }

    @Test
    public void rewardVideoClosedBeforeItsEndGrantsNothing() throws Exception {
        start(null);
        game.showAd("reward");
        // Only the main looper is idled, not run.quiet, so the ad dialog is still showing and can
        // be dismissed before it plays out.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        run.quiet();
        assertTrue(run.results("adAwardSuccess").isEmpty());
        // Two ad events instead of the three of a full play, and no award result.
        assertEquals(2, adEvents());
    }

    @Test
    public void interstitialReportsItsShowClickAndClose() throws Exception {
        start(null);
        game.showAd("interstitial");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        run.quiet();
        assertFalse(ad.isShowing());
        assertEquals(3, adEvents());
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void bannerStaysOnTheGameScreenUntilItsCloseIsTapped() throws Exception {
        start(null);
        game.showAd("banner");
        run.quiet();
        ViewGroup content = run.activity.findViewById(android.R.id.content);
        // The banner is the last child added to the activity's content; child 0 is tapped as the
        // ad and child 1 is its close, which detaches the whole banner.
        ViewGroup banner = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        banner.getChildAt(0).performClick();
        banner.getChildAt(1).performClick();
        run.quiet();
        assertNull(banner.getParent());
        assertEquals(3, adEvents());
    }

    @Test
    public void otherAdTypesAreReportedButNotPlayedAndUnknownScenesToast() throws Exception {
        start(null);
        int from = run.printed.size();
        game.showAd("splash");
        run.quiet();
        // The wait lets the second showAd through the one-second window.
        Thread.sleep(1100);
        game.showAd("nope");
        run.quiet();
        // A splash is reported to the server but not played, and the unknown scene only toasts;
        // nothing else is printed between them.
        assertEquals("[server got: /sdk/ad/report, toast: 播放失败，nope对应的广告不存在，请联系ExampleCo技术人员!]",
                printedSince(from).toString());
    }

    @Test
    public void withAdsOffNoSceneIsKnown() throws Exception {
        // The no_ads mode gives an init reply with ads off, so even a known scene is refused with
        // the init-failure toast.
        start("no_ads");
        game.showAd("reward");
        run.quiet();
        assertTrue(run.printed.contains("toast: 初始化失败，无法播放广告，请联系技术人员!"));
    }

    @Test
    public void theLibraryVersionFollowsTheServersMode() throws Exception {
        start("standalone");
        // In standalone mode the channel reports one library version; clearing the mode and
        // rerunning init switches it to the online one.
        assertEquals("1002.1.8(690)", run.channel().getSdkVersion(run.activity));
        System.clearProperty("channel_mode");
        game.initSdk();
        run.quiet();
        assertEquals("2.1.4(678)", run.channel().getSdkVersion(run.activity));
    }

    @Test
    public void roleReportsReachTheServerAndThenTheGameCenter() throws Exception {
        start(null);
        ChannelApi channel = run.channel();
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        role.setServerId("s1");
        role.setRoleLevel("3");
        // Types 0, 2, 3, 0 give createRole, levelUp, exitServer and enterServer: the same type 0
        // gives createRole first and enterServer on the later call.
        for (int type : new int[]{0, 2, 3, 0}) {
            role.setType(type);
            Thread.sleep(1100);
            channel.submitRoleInfo(run.activity, role);
            run.quiet();
        }
        // Identity, not equality: the channel keeps the very bean it was given.
        assertTrue(ReflectionHelpers.getField(channel, "roleBean") == role);
        List<String> stats = new ArrayList<>();
        for (String call : Matrix.calls) {
            if (call.startsWith("statEventInfo ")) {
                // substring(14) cuts the 14 characters of "statEventInfo " and keeps the event
                // name.
                stats.add(call.substring(14));
            }
        }
        assertEquals("[createRole, levelUp, exitServer, enterServer]", stats.toString());
    }

    @Test
    public void rebateEventAndGiftCodeGoThroughTheCommonLayer() throws Exception {
        start(null);
        run.checkCommonLayer();
        assertEquals("2.1.1", run.channel().getChannelVersion(run.activity));
    }

    @Test
    public void exitAsksTheQuitScreenAndOnlyItsQuitEndsTheProcess() throws Exception {
        start(null);
        // exit returns true and opens quit screen 2050; with tearDown's quit answer 1 the activity
        // keeps running.
        assertTrue(run.channel().exit(run.activity));
        run.quiet();
        assertEquals(2050, lastScreen());
        assertFalse(run.activity.isFinishing());

        Matrix.quitWith(2);
        // With quit answer 2 the same exit ends the process, and run.exitStatus gives its status
        // 0.
        assertEquals(0, run.exitStatus(() -> run.channel().exit(run.activity)));
    }

    @Test
    public void exitGameFinishesTheGameAndLifecycleReachesTheGameCenter() throws Exception {
        start(null);
        // Cleared so the list holds only the lifecycle forwards that follow.
        Matrix.calls.clear();
        run.controller.pause().stop().restart().resume().newIntent(new Intent()).pause().stop();
        assertEquals("[onPause, onStop, onStart, onResume, onNewIntent, onPause, onStop]", Matrix.calls.toString());

        // Clears earlier kills so wasKilled reflects only exitGame.
        ShadowProcess.clearKilledProcesses();
        run.channel().exitGame(run.activity);
        assertTrue(run.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        run.controller.destroy();
        assertTrue(Matrix.calls.contains("destroy"));
    }

    @Test
    public void anAdsOnInitReplyWithoutItsAdConfigShowsTheRetryAlert() throws Exception {
        start(null);
        // Sets ad_cfg in the server's init reply to 0, so the next init has ads on without a
        // usable ad config.
        run.server.setInit("ad_cfg", 0);
        game.initSdk();
        run.quiet();
        assertTrue(run.printed.contains("dialog: 提示 | 融合服务器初始化接口数据异常，请联系技术人员! | 确定"));
    }

    @Test
    public void eachAdReportsItsOwnSceneAndABannerLoadsAgainAfterDestroy() throws Exception {
        start(null);
        game.showAd("banner");
        run.quiet();
        Thread.sleep(1100);
        game.showAd("reward");
        run.quiet();
        // The award result carries the reward's own scene id, not the banner's shown before it.
        assertEquals("[qh_reward_01]", run.results("adAwardSuccess").toString());

        ((QihooAdManager) ReflectionHelpers.getField(run.channel(), "adHelper")).destroy();
        Thread.sleep(1100);
        game.showAd("banner");
        run.quiet();
        assertEquals(5, adEvents());
    }
}
