/*
 * Drives the game through the Meizu channel in both of its server modes and checks the toasts,
 * dialogs, server requests and game callbacks each call leaves behind. Each test builds a fresh
 * GameRun with launch(), which performs the first init and login, then reads run.printed,
 * run.results and run.server. tearDown stops the run and resets the stubbed game center, so
 * outcomes set with loginWith or payWith never reach the next test. The helpers below cover the
 * repeated steps: finding the last printed line, finding a tagged view, paying, and reading the
 * single server order.
 */
package com.calmelia.kkk.cityscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.calmelia.kkk.dyw.R;

import com.meizu.gamesdk.online.core.MzGameCenterPlatform;
import com.unity3d.player.UnityPlayer;
import com.veldeza.game.common.channels.meizu.adapter.MeizuSdkAdapter;
import com.veldeza.game.common.sdk.base.ChannelApi;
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

/**
 * The game on the Meizu channel, online and standalone (the server's is_online), through
 * CityscapeSDKManager and CommonSDKManager as the app joins them. The app is made once GameRun
 * has named the channel and the server's mode.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MeizuGameTest {
    private GameRun run;
    /**
     * Taken once per test instance; every test uses this same singleton for the game-side calls.
     */
    private final CityscapeSDKManager game = CityscapeSDKManager.getInstance();

    /**
     * A null mode leaves channel_mode unset, which gives the online start; "offline" gives the
     * standalone start.
     */
    private void launch(String mode) throws Exception {
        if (mode != null) {
            System.setProperty("channel_mode", mode);
        }
        run = new GameRun(MeizuSdkAdapter.class.getName()).launch();
    }

    /**
     * Resetting the platform after stopping clears any login or pay code a test forced, so later
     * tests start from the default answers.
     */
    @After
    public void tearDown() {
        run.stop();
        MzGameCenterPlatform.reset();
    }

    /**
     * Throws IndexOutOfBoundsException if nothing was printed yet.
     */
    private String last() {
        return run.printed.get(run.printed.size() - 1);
    }

    /**
     * Returns null once the tagged view has been removed from the content view, which several
     * tests assert.
     */
    private View view(String tag) {
        return run.activity.findViewById(android.R.id.content).findViewWithTag(tag);
    }

    /**
     * Throws NoSuchElementException when the server holds no order; callers use it only after
     * exactly one pay.
     */
    private String orderId() {
        return run.server.orderIds().iterator().next();
    }

    /**
     * The one-second wait keeps this pay a second apart from launch or from the previous pay,
     * matching the spacing OppoGameTest gets by clearing CallRateLimiter.
     */
    private void pay() throws Exception {
        Thread.sleep(1000);
        game.pay(600, "gem");
        run.quiet();
    }

    @Test
    public void onlineStartLogsInWithTheServersUserAndShowsTheGameBar() throws Exception {
        launch(null);
        JSONObject init = new JSONObject(run.results("initFinish").get(0));
        assertEquals("0", init.getString("code"));
        assertEquals(init.getJSONObject("data").getString("uuid"), run.channel().getCommonUserId(run.activity));
        // The online start prints exactly three lines (init, login, toast); later tests skip them
        // with subList(3, ...).
        assertEquals("[server got: /sdk/init, server got: /sdk/login, toast: 初始化成功]", run.printed.toString());
        assertEquals(View.VISIBLE, view("mz_game_bar").getVisibility());
        // The online and standalone modes report different SDK versions; compare the value
        // asserted in the offline test.
        assertEquals("4.8.6_P", run.channel().getSdkVersion(run.activity));
    }

    @Test
    public void offlineStartLogsInWithoutGameBarAndHasNoExitScreenNorRoleUpload() throws Exception {
        launch("offline");
        assertEquals("0", new JSONObject(run.results("initFinish").get(0)).getString("code"));
        assertNull(view("mz_game_bar"));
        assertEquals("2.1.0_P", run.channel().getSdkVersion(run.activity));
        // In standalone mode exit returns false, so there is no exit screen.
        assertFalse(run.channel().exit(run.activity));
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleLevel("3");
        run.channel().submitRoleInfo(run.activity, role);
        run.quiet();
        assertFalse(run.printed.contains("server got: /sdk/role"));
    }

    /**
     * Index 0 of initFinish comes from launch, so the cancel and logout answers land at indexes 1
     * and 2, each carrying its own code and message.
     */
    @Test
    public void offlineCancelAndLogoutStillFinishInitWithTheirCode() throws Exception {
        launch("offline");
        MzGameCenterPlatform.loginWith(2);
        game.initSdk();
        run.quiet();
        assertEquals("{\"code\":2,\"message\":\"取消登录\"}", run.results("initFinish").get(1));
        MzGameCenterPlatform.loginWith(-1);
        game.initSdk();
        run.quiet();
        assertEquals("{\"code\":-1,\"message\":\"退出登录\"}", run.results("initFinish").get(2));
    }

    /**
     * Cancelling online finishes the activity and kills the process, and no further initFinish is
     * sent (the size stays 1).
     */
    @Test
    public void onlineCancelEndsTheGame() throws Exception {
        launch(null);
        MzGameCenterPlatform.loginWith(2);
        game.initSdk();
        run.quiet();
        assertEquals("toast: 取消登录", last());
        assertTrue(run.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(1, run.results("initFinish").size());
    }

    @Test
    public void failedLoginOffersARetryThatInitsAgain() throws Exception {
        launch(null);
        MzGameCenterPlatform.loginWith(7);
        game.initSdk();
        run.quiet();
        assertEquals("dialog: 提示 | 魅族渠道网游SDK登录失败! | 确定", last());

        // The success code is set before the retry button is clicked, so the init that the retry
        // runs logs in and adds the second initFinish.
        MzGameCenterPlatform.loginWith(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk_dialog_button).performClick();
        run.quiet();
        assertEquals(2, run.results("initFinish").size());
    }

    @Test
    public void initReplyWithAdsOnButNoScenesOffersTheRetry() throws Exception {
        launch(null);
        // The init reply is changed after launch, so only the explicit initSdk below sees the
        // missing scene config.
        run.server.setInit("scene_cfg", null);
        game.initSdk();
        run.quiet();
        assertEquals("dialog: 提示 | 融合服务器初始化接口数据异常，请联系技术人员! | 确定", last());
    }

    @Test
    public void onlinePayAnswers() throws Exception {
        launch(null);
        // With no payWith set, the stubbed cashier answers with a cancel. Neither the cancel nor
        // code 5 reaches payComplete.
        pay();
        assertEquals("toast: 取消支付", last());
        MzGameCenterPlatform.payWith(5);
        pay();
        assertEquals("toast: 支付失败 code = 5", last());
        assertTrue(run.results("payComplete").isEmpty());

        MzGameCenterPlatform.payWith(0);
        pay();
        String paid = run.results("payComplete").get(0);
        // The paid order_id must be one the server created.
        assertTrue(paid, run.server.orderIds().contains(new JSONObject(paid).getString("order_id")));
        assertEquals(0, new JSONObject(paid).getInt("code"));
    }

    @Test
    public void offlinePayAnswers() throws Exception {
        launch("offline");
        pay();
        // The standalone cancel toast names the order; it is the only order so far, so orderId()
        // returns it.
        assertEquals("toast: 用户取消:" + orderId(), last());
        MzGameCenterPlatform.payWith(6);
        pay();
        assertTrue(last(), last().startsWith("toast: 重复支付:"));
        assertTrue(run.results("payComplete").isEmpty());

        MzGameCenterPlatform.payWith(0);
        pay();
        JSONObject paid = new JSONObject(run.results("payComplete").get(0));
        assertEquals(paid.getString("order_id"), paid.getString("cp_order_id"));
        // Three pays made three server orders, so an order is created even when the pay is
        // cancelled or duplicated.
        assertEquals(3, run.server.orderIds().size());
    }

    @Test
    public void rewardVideoPlayedToTheEndRewardsTheGame() throws Exception {
        launch(null);
        game.showAd("1");
        run.quiet();
        assertEquals("[mz_video_1]", run.results("adAwardSuccess").toString());
        assertEquals("[GamePreload.OnAdAwardSuccess()]", UnityPlayer.messages.toString());
        // The first three printed lines come from launch. The rest are sorted before comparing so
        // arrival order does not matter: three ad events and then one report.
        assertEquals("[server got: /sdk/ad/event, server got: /sdk/ad/event, server got: /sdk/ad/event, server got: /sdk/ad/report]",
                GameRun.sorted(run.printed.subList(3, run.printed.size())));
        assertNull(view("sq_video"));
    }

    @Test
    public void videoClosedEarlyGivesNoRewardAndOtherScenesOnlyToast() throws Exception {
        launch(null);
        game.showAd("1");
        // Idling lets the posted video view be added before it is clicked; the click closes the
        // video early.
        shadowOf(Looper.getMainLooper()).idle();
        view("sq_video").performClick();
        run.quiet();
        assertTrue(run.results("adAwardSuccess").isEmpty());
        assertNull(view("sq_video"));

        // Each showAd is kept a second after the previous call, as in pay().
        Thread.sleep(1000);
        game.showAd("2");
        run.quiet();
        assertTrue(run.printed.contains("toast: 暂未开放!"));
        Thread.sleep(1000);
        game.showAd("9");
        run.quiet();
        // Scene 2 is a known scene that is not open, while 9 has no ad at all, so the two get
        // different toasts.
        assertEquals("toast: 播放失败，9对应的广告不存在，请联系Example技术人员!", last());
    }

    @Test
    public void menuAndFaqAreNotOpenAndShareDoesNothing() throws Exception {
        launch(null);
        game.showMain();
        game.showFAQs();
        game.shareImageToPlatform("/nowhere.png", 1);
        run.quiet();
        // Sharing prints nothing; only the menu and FAQ calls toast.
        assertEquals("[toast: 暂未开放!, toast: 暂未开放!]", run.printed.subList(3, run.printed.size()).toString());
    }

    @Test
    public void lifecycleHidesTheGameBarFromPauseToResumeAndDestroyRemovesIt() throws Exception {
        launch(null);
        run.controller.pause();
        // Pausing hides the bar (GONE) without removing it; resuming shows it again, and destroy
        // removes it.
        assertEquals(View.GONE, view("mz_game_bar").getVisibility());
        run.controller.stop().restart().start().resume().newIntent(new Intent());
        assertEquals(View.VISIBLE, view("mz_game_bar").getVisibility());
        run.controller.pause().stop().destroy();
        assertNull(view("mz_game_bar"));
    }

    @Test
    public void gameBarAccountSwitchLogsTheNextAccountIn() throws Exception {
        launch(null);
        String before = run.channel().getCommonUserId(run.activity);
        view("mz_game_bar").performClick();
        run.quiet();
        // The bar click logs in the next account, whose uuid arrives in the second initFinish and
        // becomes the channel's common user id.
        String uuid = new JSONObject(run.results("initFinish").get(1)).getJSONObject("data").getString("uuid");
        assertNotEquals(before, uuid);
        assertEquals(uuid, run.channel().getCommonUserId(run.activity));
    }

    @Test
    public void channelCallsOfTheGame() throws Exception {
        launch(null);
        ChannelApi channel = run.channel();
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        role.setRoleLevel("3");
        channel.submitRoleInfo(run.activity, role);
        run.quiet();
        // The channel keeps the very object it was given (reference equality), and online it also
        // posts the role to the server.
        assertTrue(ReflectionHelpers.getField(channel, "roleBean") == role);
        assertTrue(run.printed.contains("server got: /sdk/role"));
        run.checkCommonLayer();
        assertEquals("2.1.1", channel.getChannelVersion(run.activity));
    }

    @Test
    public void onlineExitScreenKeepsThePlayerWhoGoesOn() throws Exception {
        launch(null);
        assertTrue(run.channel().exit(run.activity));
        run.quiet();
        // With the default answer from the exit screen, the player stays and the activity does not
        // finish.
        assertFalse(run.activity.isFinishing());
    }

    @Test
    public void logoutForgetsThePlayerAndExitGameEndsTheGame() throws Exception {
        launch(null);
        run.channel().logout(run.activity);
        // After logout the pay is refused before reaching the cashier.
        pay();
        assertEquals("toast: 用户未登录", last());

        // Clearing recorded kills first means wasKilled below reflects only exitGame.
        ShadowProcess.clearKilledProcesses();
        run.channel().exitGame(run.activity);
        assertTrue(run.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
