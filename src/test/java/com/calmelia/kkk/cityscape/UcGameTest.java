/*
 * Runs the game against UcChannelSdk, launched by start, which can first set the channel_mode
 * property. The UC and NGA SDK classes answer from static switches set per test (failInit,
 * failLogin, payPaid, tapNextAd, confirmExit), and tearDown resets them both. Server hits, toasts
 * and dialogs are read from run.printed. Ad reports are instead read back from the "kkk" log tag,
 * which carries each report's scene and event.
 */
package com.calmelia.kkk.cityscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calmelia.kkk.dyw.R;

import cn.sirius.nga.NGASDK;
import cn.uc.gamesdk.UCGameSdk;

import com.veldeza.game.common.channels.uc.core.UcChannelSdk;
import com.veldeza.game.common.sdk.base.ChannelApi;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;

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

/**
 * The game on the UC channel, through CityscapeSDKManager and CommonSDKManager as the app joins
 * them, in the online mode of its init data unless a test picks another. The application starts
 * lazily, once GameRun has named the channel.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UcGameTest {
    private GameRun run;
    private final CityscapeSDKManager game = CityscapeSDKManager.getInstance();

    /**
     * Returns the run it stores, so a caller may chain on it; the field is what tearDown stops.
     */
    private GameRun start(String mode) throws Exception {
        if (mode != null) {
            System.setProperty("channel_mode", mode);
        }
        run = new GameRun(UcChannelSdk.class.getName()).launch();
        return run;
    }

    @After
    public void tearDown() {
        run.stop();
        UCGameSdk.reset();
        NGASDK.reset();
    }

    /**
     * The newest printed line; throws if nothing has been printed.
     */
    private String last() {
        return run.printed.get(run.printed.size() - 1);
    }

    private List<String> since(int from) {
        return run.printed.subList(from, run.printed.size());
    }

    /** The ad events reported to the server, as scene:event, sorted. */
    private List<String> adEvents() throws Exception {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("kkk")) {
            if (item.msg.startsWith("ad report: ")) {
                // The text after the "ad report: " prefix is the report's JSON; its scene_id and
                // event are joined as scene:event.
                JSONObject report = new JSONObject(item.msg.substring("ad report: ".length()));
                events.add(report.getString("scene_id") + ":" + report.getString("event"));
            }
        }
        Collections.sort(events);
        return events;
    }

    @Test
    public void startLogsInThroughTheUcEventsWithTheServersUser() throws Exception {
        start(null);
        JSONObject init = new JSONObject(run.results("initFinish").get(0));
        assertEquals("0", init.getString("code"));
        assertEquals("初始化成功", init.getString("message"));
        assertEquals(init.getJSONObject("data").getString("uuid"), run.channel().getCommonUserId(run.activity));
        // Nothing but the init and login server hits is printed during start.
        assertEquals("[server got: /sdk/init, server got: /sdk/login]", run.printed.toString());
    }

    @Test
    public void standaloneModeLogsInALocalIdAndReportsNoRole() throws Exception {
        // In offline mode one init still completes, and a role report sends nothing to the server,
        // so the printed lines stay at the two from start.
        start("offline");
        assertEquals(1, run.results("initFinish").size());
        run.channel().submitRoleInfo(run.activity, new CommonRoleBean());
        run.quiet();
        assertEquals("[server got: /sdk/init, server got: /sdk/login]", run.printed.toString());
    }

    @Test
    public void payAnsweredUnpaidToastsTheFailureEvent() throws Exception {
        start(null);
        game.pay(600, "gem");
        run.quiet();
        // since(2) skips start's two lines, leaving the pay hit and the failure toast built from
        // UC's result message.
        assertEquals("[server got: /sdk/pay, toast: 支付失败：resultMsg = 用户取消支付]", since(2).toString());
        assertTrue(run.results("payComplete").isEmpty());
    }

    @Test
    public void paidAnswerIsOnlyLogged() throws Exception {
        start(null);
        // Makes UC answer the next pay as paid, which only logs the server's response: no toast
        // and no payComplete follow.
        UCGameSdk.payPaid();
        game.pay(600, "gem");
        run.quiet();
        assertEquals("[server got: /sdk/pay]", since(2).toString());
        String orderId = run.server.orderIds().iterator().next();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("kkk")) {
            // The |= keeps the flag set once any "response ====>" log line mentions the order id.
            logged |= item.msg.startsWith("response ====>") && item.msg.contains(orderId);
        }
        assertTrue(logged);
        assertTrue(run.results("payComplete").isEmpty());
    }

    @Test
    public void logoutForgetsThePlayerAndExitGameEndsTheGame() throws Exception {
        start(null);
        run.channel().logout(run.activity);
        game.pay(600, "gem");
        run.quiet();
        assertEquals("toast: 用户未登录", last());

        run.channel().exitGame(run.activity);
        assertTrue(run.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void eachAdTypePlaysThroughTheNgaAdsAndAnUnknownSceneIsRefused() throws Exception {
        start(null);
        // The next NGA ad is tapped, which adds the click event seen for uc-video-1.
        NGASDK.tapNextAd();
        game.showAd("1");
        run.quiet();
        assertEquals(1, run.results("adAwardSuccess").size());
        for (String scene : new String[]{"2", "3"}) {
            game.showAd(scene);
            run.quiet();
        }
        // Scene 4 is a banner placed with left margin 10 and top margin 20 from the x and y
        // arguments.
        run.channel().showAd(run.activity, "4", 10, 20, 0, 0);
        run.quiet();
        ViewGroup content = run.activity.findViewById(android.R.id.content);
        FrameLayout banner = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        assertEquals("广告 uc-banner-4", ((TextView) banner.getChildAt(0)).getText().toString());
        assertEquals(10, ((FrameLayout.LayoutParams) banner.getLayoutParams()).leftMargin);
        assertEquals(20, ((FrameLayout.LayoutParams) banner.getLayoutParams()).topMargin);
        // One server report per scene shown: 1, 2, 3 and 4.
        assertEquals(4, Collections.frequency(run.printed, "server got: /sdk/ad/report"));
        game.showAd("9");
        run.quiet();
        // Scene 9 has no ad, so it is refused with a toast that names the scene.
        assertEquals("toast: 播放失败，9对应的广告不存在，请联系Lumora技术人员!", last());

        // Destroying the channel removes the banner from the content view.
        run.channel().onDestroy(run.activity);
        run.quiet();
        assertEquals(-1, content.indexOfChild(banner));
        // Every scene reports start and close; only the video adds click and award.
        assertEquals("[uc-banner-4:close, uc-banner-4:start, uc-interstitial-2:close, uc-interstitial-2:start, "
                + "uc-splash-3:close, uc-splash-3:start, uc-video-1:award, uc-video-1:click, uc-video-1:close, "
                + "uc-video-1:start]", adEvents().toString());
    }

    @Test
    public void adsOffRefuseEveryScene() throws Exception {
        // With ads off in the init reply, scene 1 gets only the init-failure toast.
        start("noads");
        game.showAd("1");
        run.quiet();
        assertEquals("[toast: 初始化失败，无法播放广告，请联系技术人员!]", since(2).toString());
    }

    @Test
    public void menuAndFaqAreNotOpenAndShareDoesNothing() throws Exception {
        start(null);
        game.showMain();
        game.showFAQs();
        game.shareImageToPlatform("/nowhere.png", 1);
        run.quiet();
        // Two not-open toasts and nothing from share.
        assertEquals("[toast: 暂未开放!, toast: 暂未开放!]", since(2).toString());
    }

    @Test
    public void channelCallsOfTheGame() throws Exception {
        start(null);
        ChannelApi channel = run.channel();
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        role.setServerId("s1");
        channel.submitRoleInfo(run.activity, role);
        assertTrue(ReflectionHelpers.getField(channel, "roleBean") == role);
        run.checkCommonLayer();
        // An online role report reaches the server's role endpoint.
        assertTrue(run.printed.contains("server got: /sdk/role"));
        assertEquals("net-sdk-8.0.4", channel.getSdkVersion(run.activity));
        assertEquals("2.1.1", channel.getChannelVersion(run.activity));
    }

    @Test
    public void exitAsksUcAndOnlyItsExitEventEndsTheGame() throws Exception {
        start(null);
        // The first exit only asks UC, so the activity stays open.
        assertTrue(run.channel().exit(run.activity));
        run.quiet();
        assertFalse(run.activity.isFinishing());

        // The second exit must fall outside the one-second window, and confirmExit makes UC send
        // its exit event this time.
        Thread.sleep(1000);
        UCGameSdk.confirmExit();
        run.channel().exit(run.activity);
        run.quiet();
        assertTrue(run.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void initAndLoginFailureEventsShowRetryDialogs() throws Exception {
        start(null);
        // The failure message set here is appended to the retry dialog's text.
        UCGameSdk.failInit("网络错误");
        game.initSdk();
        run.quiet();
        assertEquals("dialog: 提示 | UC渠道初始化失败回调：init fail >>> 网络错误 | 确定", last());

        // Init now succeeds but login fails, so the retry click leads to the login failure dialog.
        UCGameSdk.failInit(null);
        UCGameSdk.failLogin("账号异常");
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk_dialog_button).performClick();
        run.quiet();
        assertEquals("dialog: 提示 | UC渠道登录失败回调:login fail >>> 账号异常 | 确定", last());

        // With both failures cleared, the second retry click finishes init, giving 2 initFinish
        // results.
        UCGameSdk.failLogin(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk_dialog_button).performClick();
        run.quiet();
        assertEquals(2, run.results("initFinish").size());
    }

    @Test
    public void lifecycleForwardsEndWithTheReceiverUnregistered() throws Exception {
        start(null);
        run.controller.pause().stop().restart().start().resume().newIntent(new Intent()).pause().stop().destroy();
        game.pay(600, "gem");
        run.quiet();
        // After the full lifecycle down to destroy, pay still reaches the server, and nothing is
        // printed after its hit.
        assertEquals("server got: /sdk/pay", last());
    }
}
