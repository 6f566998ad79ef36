/*
 * Tests the game on the KkkSdk channel end to end. Each test launches a GameRun and acts as the
 * player on the login dialog, the phone page, the pay page and the share and ad screens. It then
 * checks the printed toasts, dialogs and server requests, the initFinish, changeAccount and
 * shareSuccess results, and the UnityPlayer messages. The user saved under user_bean_key decides
 * whether a launch asks for a login or logs in by itself. The channel is read from the channel
 * field of CommonSDKManager.newInstance().
 */
package com.calmelia.kkk.cityscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.kkk.tools.SPUtils;

import com.taptap.sdk.TapTapSdk;
import com.unity3d.player.UnityPlayer;
import com.veldeza.game.common.sdk.base.ChannelApi;
import com.veldeza.game.common.sdk.core.CommonSDKManager;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.kkk.activity.KkkMainActivity;
import com.veldeza.game.kkk.activity.PayActivity;
import com.veldeza.game.kkk.activity.PhoneNumberActivity;
import com.veldeza.game.kkk.activity.WebActivity;
import com.veldeza.game.kkk.entity.RoleInfoBean;
import com.veldeza.game.kkk.platform.KkkSdk;
import com.veldeza.game.kkk.report.GameDataReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game on the 3K platform, KkkSdk, through CityscapeSDKManager and CommonSDKManager as the app
 * joins them, the player's steps taken on its screens.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class KkkGameTest {
    /**
     * The activity opened to hand WeChat login and share answers back to the app.
     */
    private static final String WX_ENTRY = "com.calmelia.kkk.dyw.wxapi.WXEntryActivity";
    private GameRun run;
    private final CityscapeSDKManager game = CityscapeSDKManager.getInstance();

    @Before
    public void setUp() throws Exception {
        // Not launched here; some tests change server settings or properties before launching.
        run = new GameRun(KkkSdk.class.getName());
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private ChannelApi channel() {
        return ReflectionHelpers.getField(CommonSDKManager.newInstance(), "channel");
    }

    /** The server's user of the last initFinish (or changeAccount). */
    private JSONObject user(String result) throws Exception {
        return new JSONObject(run.results(result).get(run.results(result).size() - 1)).getJSONObject("data");
    }

    private boolean shown(String idName) {
        // Checks a view of the latest dialog by id name, and fails if that dialog has no such
        // view.
        return ShadowDialog.getLatestDialog().findViewById(run.activity.getResources()
                .getIdentifier(idName, "id", run.activity.getPackageName())).getVisibility() == View.VISIBLE;
    }

    @Test
    public void withoutASavedUserTheLoginDialogLetsTheVisitorIn() throws Exception {
        run.launch();
        // With no saved user, launch shows the login choice without a close button and reports no
        // initFinish yet.
        assertTrue(run.printed.contains("dialog: 选择登录方式 | 微信登录 | 手机登录 | QQ登录 | 游客登录"));
        assertFalse(shown("iv_close"));
        assertTrue(run.results("initFinish").isEmpty());

        run.click("ll_visitor_login");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        JSONObject user = user("initFinish");
        // bind_type is a string in the user data; in these tests it is 4 for the visitor, 1 for
        // QQ, 2 for WeChat and 5 for the offline user.
        assertEquals("4", user.getString("bind_type"));
        assertEquals(user.getString("uuid"), channel().getCommonUserId(run.activity));
    }

    @Test
    public void aSavedUserLogsInByItselfAsTheSameAccount() throws Exception {
        run.launch().click("ll_qq_login");
        JSONObject qq = user("initFinish");
        assertEquals("1", qq.getString("bind_type"));

        // Initializing again with the QQ user saved logs in without the dialog and yields the same
        // user data.
        game.initSdk();
        run.quiet();
        assertEquals(qq.toString(), user("initFinish").toString());
        assertEquals(2, run.results("initFinish").size());

        // A refused login (login_type 2) asks the saved user to log in again, with no way to close.
        GameDataReporter.getInstance().reportLoginType("{\"login_type\":2,\"login_msg\":\"不正常登录\"}");
        run.quiet();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shown("iv_close"));
    }

    @Test
    public void weChatLoginComesBackThroughWXEntryActivity() throws Exception {
        run.launch().click("ll_wechat_login");
        // Opening the entry activity hands the WeChat answer back; it finishes itself, and the
        // user info is then fetched from /sns/userinfo.
        assertTrue(run.open(WX_ENTRY).isFinishing());
        assertTrue(run.printed.contains("server got: /sns/userinfo"));
        JSONObject user = user("initFinish");
        assertEquals("2", user.getString("bind_type"));
        assertTrue(user.getString("bind_user").startsWith("微信玩家"));
    }

    @Test
    public void phoneLoginNeedsElevenDigitsASentCodeAndSixDigits() throws Exception {
        run.launch().click("ll_phone_login");
        run.open(PhoneNumberActivity.class.getName());
        // Ten digits fail; eleven pass, but confirm first needs a sent code; the sent code minus
        // its first character fails.
        run.type("edit_phone_number", "1380013800");
        run.click("btn_get_verification_code");
        run.type("edit_phone_number", "13800138000");
        run.click("btn_confirm");
        run.click("btn_get_verification_code");
        String code = run.server.codeSentTo("13800138000");
        run.type("edit_write_verification_code", code.substring(1));
        run.click("btn_confirm");
        assertTrue(run.results("initFinish").isEmpty());
        assertTrue(run.printed.containsAll(Arrays.asList("toast: 请输入正确的手机号!",
                "toast: 请先获取手机验证码!", "toast: 验证码已发送，请注意查收!", "toast: 请输入正确的验证码!")));

        run.type("edit_write_verification_code", code);
        run.click("btn_confirm");
        // The phone number comes back masked, keeping the first three and the last four digits.
        assertEquals("138****8000", user("initFinish").getString("bind_user"));
    }

    @Test
    public void offlineWithoutASavedUserLogsInThePlaceholderUser() throws Exception {
        // is_online 0 in the init answer skips the login dialog and logs in the placeholder user
        // with bind_type 5.
        run.server.setInit("is_online", 0);
        run.launch();
        assertFalse(run.printed.toString().contains("选择登录方式"));
        assertEquals("5", user("initFinish").getString("bind_type"));
    }

    @Test
    public void changeAccountOpensTheClosableDialogAndAnswersChangeAccount() throws Exception {
        run.launch().click("ll_visitor_login");
        // login_type 1 asks for a change of account: the dialog can be closed, and the next login
        // is answered as changeAccount.
        GameDataReporter.getInstance().reportLoginType("{\"login_type\":1,\"login_msg\":\"切换账号\"}");
        run.quiet();
        assertTrue(shown("iv_close"));
        run.click("ll_qq_login");
        assertEquals("1", user("changeAccount").getString("bind_type"));
    }

    @Test
    public void payLoadsThePayPageAndOnlineItsBackAsksNothing() throws Exception {
        run.launch().click("ll_visitor_login");
        game.pay(600, "gem");
        run.quiet();
        String orderId = run.server.orderIds().iterator().next();
        Activity page = run.open(PayActivity.class.getName());
        // The WebView is the second child of ll_parent, and its loaded url carries the order id
        // and the amount.
        String url = shadowOf((WebView) ((ViewGroup) page.findViewById(page.getResources()
                .getIdentifier("ll_parent", "id", page.getPackageName()))).getChildAt(1)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(System.getProperty("server_url") + "/kkk/pay?order_id=" + orderId + "&amount=600"));
        // Online, back finishes the page without showing any further dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        run.click("ll_back");
        assertTrue(page.isFinishing());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    /** Offline, the pay page's back asks the confirm dialog, whose confirm polls the order. */
    private void payAndConfirm(boolean paid) throws Exception {
        game.pay(600, "gem");
        run.quiet();
        run.open(PayActivity.class.getName());
        run.click("ll_back");
        assertTrue(run.printed.get(run.printed.size() - 1).startsWith("dialog: 提示 | 支付完成后请点击确定"));
        // Orders are marked paid only when asked, and before confirm starts the poll.
        for (String order : paid ? run.server.orderIds() : Collections.<String>emptySet()) {
            run.server.markPaid(order);
        }
        run.click("sdk_dialog_button");
    }

    @Test
    public void offlinePayConfirmedPollsTheOrderPaidThenUnpaidAndThenTakesTheNextPay() throws Exception {
        run.server.setInit("is_online", 0);
        run.launch();
        // The first pay is paid, giving one OnPaySuccess with a numeric order id and the product.
        payAndConfirm(true);
        assertEquals(1, UnityPlayer.messages.size());
        assertTrue(UnityPlayer.messages.get(0).matches("GamePreload\\.OnPaySuccess\\(\\d+\\|gem\\)"));

        // The second order stays unpaid, so the poll ends in the unpaid toast with no new Unity
        // message, and a third pay still creates a third order.
        payAndConfirm(false);
        assertTrue(run.printed.contains("toast: 订单未支付"));
        assertEquals(1, UnityPlayer.messages.size());
        game.pay(600, "gem");
        run.quiet();
        assertEquals(3, run.server.orderIds().size());
    }

    @Test
    public void sharesGoToWeChatFriendsMomentsAndQq() throws Exception {
        run.launch().click("ll_visitor_login");
        File image = new File(run.activity.getCacheDir(), "a.png");
        FileOutputStream out = new FileOutputStream(image);
        // A real 200 by 200 PNG, so the share has an image to read.
        Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        game.shareImageToPlatform(image.getPath(), 1);
        run.quiet();
        // Targets 1 and 2 are saved as the WeChat result type, and opening WXEntryActivity then
        // reports that share.
        assertEquals(1, (int) (Integer) SPUtils.get(run.activity, "wxentryactivity_result_type", 0));
        run.open(WX_ENTRY);
        game.shareImageToPlatform(image.getPath(), 2);
        run.quiet();
        assertEquals(2, (int) (Integer) SPUtils.get(run.activity, "wxentryactivity_result_type", 0));
        run.open(WX_ENTRY);
        // Each of the two WeChat shares toasts success once.
        assertEquals(2, Collections.frequency(run.printed, "toast: 分享成功"));

        game.shareImageToPlatform(image.getPath(), 3);
        CommonShareInfoBean text = new CommonShareInfoBean();
        text.setShareChannel(3);
        text.setShareType(1);
        // QQ takes the image share but refuses plain text (share type 1 on channel 3); only one
        // shareSuccess result is recorded for the whole test.
        channel().share(run.activity, text);
        run.quiet();
        assertTrue(run.printed.contains("toast: QQ分享成功"));
        assertTrue(run.printed.contains("toast: QQ暂不支持纯文本分享"));
        assertEquals("[{}]", run.results("shareSuccess").toString());
    }

    @Test
    public void showAdPlaysTheWebAdAndItsRewardReachesUnity() throws Exception {
        run.launch().click("ll_visitor_login");
        game.showAd("1");
        run.quiet();
        run.js("JsToNative", "adListener", "{\"type\":0}");
        // Only one award message follows the two calls, sent to GamePreload.
        run.js("JsToNative", "adListener", "{\"type\":1}");
        assertEquals("[GamePreload.OnAdAwardSuccess()]", UnityPlayer.messages.toString());
        // A click opens the ad's web address, and no address of another kind.
        run.js("JsToNative", "adListener", "{\"type\":2,\"data\":{\"ad_click_url\":\"https://www.kkk.example/game\"}}");
        // A click whose address has another scheme starts nothing, so the last started intent
        // keeps the web address.
        run.js("JsToNative", "adListener", "{\"type\":2,\"data\":{\"ad_click_url\":\"kkkgame://open\"}}");
        assertEquals("https://www.kkk.example/game", run.started.get(run.started.size() - 1).getDataString());
        // Type 4 closes the ad dialog.
        run.js("JsToNative", "adListener", "{\"type\":4}");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        SystemClock.sleep(1100);
        // An unknown slot, 9, only toasts that it is not open.
        game.showAd("9");
        run.quiet();
        assertTrue(run.printed.contains("toast: 该广告位暂未开放!"));
    }

    @Test
    public void channelCallsOfTheGame() throws Exception {
        run.launch().click("ll_visitor_login");
        ChannelApi channel = channel();
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        role.setRoleName("hero");
        role.setServerId("s1");
        channel.submitRoleInfo(run.activity, role);
        channel.setExtraData(run.activity, "WELCOME");
        // A forum report with null opens TapTap in portrait, the gift code gives its items to
        // Unity with a used toast, FAQs toast that they are not open, and showMain starts the
        // console.
        GameDataReporter.getInstance().reportOpenForum(null);
        GameDataReporter.getInstance().reportGiftCode("{\"gift_code\":\"WELCOME\"}");
        channel.showFAQS(run.activity);
        game.showMain();
        run.quiet();
        // The submitted role is saved under role_bean_key.
        assertEquals("hero", ((RoleInfoBean) SPUtils.getBean(run.activity, "role_bean_key")).getRoleName());
        assertEquals("[GamePreload.OnGiftSuccess([{\"id\":101,\"num\":2},{\"id\":205,\"num\":1}])]", UnityPlayer.messages.toString());
        assertTrue(run.printed.contains("toast: 礼包码已使用: WELCOME"));
        assertEquals("[kkk-taptap-app:" + TapTapSdk.ORIENTATION_PORTRAIT + "]", TapTapSdk.forums.toString());
        assertTrue(run.printed.contains("toast: 暂不开放!"));
        assertTrue(run.printed.contains("activity started: " + KkkMainActivity.class.getName()));
        // Reduces each menu object to its id, turning {"id":1,...} into "1", so the one-menus
        // extra must list ids 1, 2 and 3 in order.
        assertEquals("[\"1\",\"2\",\"3\"]", run.started.get(0).getStringExtra("one_menus_key").replaceAll("\\{\"id\":(\\d)[^}]*\\}", "\"$1\""));
        assertEquals("2.1.1", channel.getChannelVersion(run.activity));
        assertFalse(channel.exit(run.activity));
    }

    @Test
    public void webActivityShowsItsTitleAndPageAndLeavesTapTapLinksToTheApp() throws Exception {
        WebActivity page = Robolectric.buildActivity(WebActivity.class, new Intent()
                .putExtra("url", "https://www.kkk.example/notes").putExtra("title", "玩家须知")).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(page.getResources()
                .getIdentifier("ll_parent", "id", page.getPackageName()))).getChildAt(1);
        assertEquals("https://www.kkk.example/notes", shadowOf(web).getLastLoadedUrl());
        // A taptap link is handled by the page itself (true), and because TapTap is not installed
        // it shows a toast asking to install it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "taptap://forum"));
        assertEquals("检测到手机没有安装TapTap应用，请下载进行安装!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initFailureShowsTheRetryDialogAndItsConfirmRetries() throws Exception {
        String serverUrl = System.getProperty("server_url");
        // Port 1 refuses connections, so init fails with the network dialog; the property is
        // restored before its button retries.
        System.setProperty("server_url", "http://localhost:1");
        run.launch();
        assertTrue(run.printed.get(run.printed.size() - 1).startsWith("dialog: 初始化失败 | 网络连接失败"));
        System.setProperty("server_url", serverUrl);
        run.click("sdk_dialog_button");
        assertTrue(run.printed.contains("dialog: 选择登录方式 | 微信登录 | 手机登录 | QQ登录 | 游客登录"));
        // The retry reaches the login dialog, and no user is saved until a login is chosen.
        assertNull(SPUtils.getBean(run.activity, "user_bean_key"));
    }
}
