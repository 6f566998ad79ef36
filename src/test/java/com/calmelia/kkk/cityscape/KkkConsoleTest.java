/*
 * Tests the 3K console, KkkMainActivity, as the game opens it through showMain on the KkkSdk
 * channel. open() launches the run, logs in the visitor, calls showMain and takes the console
 * activity that the run started. Each test then taps grid items, tabs and dialog buttons by id
 * name or visible text. It checks the joined screen text, the clipboard, dialog fields, started
 * web pages and Unity messages. The last tests build the carousel, the menu parser and a console
 * fed with given menus directly, to check the rules the screens rest on. setUp only creates the
 * run, so each test launches only when it needs to.
 */
package com.calmelia.kkk.cityscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.kkk.tools.SDCardUtils;
import cn.kkk.tools.SPUtils;

import com.taptap.sdk.TapTapSdk;
import com.unity3d.player.UnityPlayer;
import com.veldeza.game.common.sdk.config.SdkConstants;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.kkk.activity.KkkMainActivity;
import com.veldeza.game.kkk.activity.WebActivity;
import com.veldeza.game.kkk.entity.ExtraInfoBean;
import com.veldeza.game.kkk.entity.MenuBean;
import com.veldeza.game.kkk.entity.ShareBean;
import com.veldeza.game.kkk.entity.UserBean;
import com.veldeza.game.kkk.fragment.MoreGameFragment;
import com.veldeza.game.kkk.platform.KkkSdk;
import com.veldeza.game.kkk.share.MenuParser;
import com.veldeza.game.kkk.ui.ImageSlideFrameLayout;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The 3K console, KkkMainActivity as the game's showMain opens it on KkkSdk, each screen through the
 * player's taps; then the rules its screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class KkkConsoleTest {
    /**
     * The portrait console's text as run.screen() joins it with " | ", from the close button
     * through the tab names to the grid items; tests append to it or match its start.
     */
    private static final String GRID = "关闭 | 玩家中心 | 热点 | 更多游戏 | 账号管理 | 实名认证 | 礼包 | 兑换码 | 评价我们 | 分享游戏 | 玩家须知 | 关注我们";
    /**
     * Created in setUp but not launched, so tests that build views alone or set qualifiers can do
     * so before the app starts.
     */
    private GameRun run;
    /**
     * Set by open(), or taken straight from the launched activity when no console is needed.
     */
    private Activity console;
    private final CityscapeSDKManager game = CityscapeSDKManager.getInstance();

    @Before
    public void setUp() throws Exception {
        run = new GameRun(KkkSdk.class.getName());
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** The visitor logged in, the console that showMain opened. */
    private void open() throws Exception {
        run.launch().click("ll_visitor_login");
        game.showMain();
        run.quiet();
        // run.open picks up the KkkMainActivity that showMain started, so showMain must have run
        // and settled first.
        console = run.open(KkkMainActivity.class.getName());
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(String idName) {
        // Resolves the id by its name in the app package at run time; the cast is unchecked, so a
        // wrong view type fails where the result is used.
        return (T) console.findViewById(console.getResources().getIdentifier(idName, "id", console.getPackageName()));
    }

    private String lastUrl() {
        // The latest started intent must be a WebActivity, and its url extra is the page that was
        // opened.
        Intent page = run.started.get(run.started.size() - 1);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra("url");
    }

    private String clipboard() {
        // Fails if nothing was copied, since getPrimaryClip then returns null.
        return ((ClipboardManager) console.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private String dialogText(String idName) {
        // Searches the latest dialog's decor view, which console.findViewById does not reach.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        return ((TextView) dialog.findViewById(console.getResources().getIdentifier(idName, "id", console.getPackageName()))).getText().toString();
    }

    @Test
    public void theConsoleShowsTheInitTabsOverThePlayerCentreGridAndCloses() throws Exception {
        open();
        // In portrait the TapTap forum entry follows the grid, the grid has three columns and back
        // is hidden at the top level.
        assertEquals(GRID + " | TapTap论坛", run.screen());
        assertEquals(3, ((GridLayoutManager) ((RecyclerView) view("recyclerview")).getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, view("ll_back").getVisibility());
        // A long press on the title shows the SDK version as a toast.
        view("rl_title_laout").performLongClick();
        run.quiet();
        assertTrue(run.printed.contains("toast: SDK版本:v2.1.1"));
        run.click("ll_close");
        assertTrue(console.isFinishing());
    }

    @Test
    public void accountManagerShowsTheRoleCopiesTheGameIdAndChangesAccount() throws Exception {
        run.launch().click("ll_visitor_login");
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        role.setRoleName("hero");
        role.setServerId("s1");
        role.setServerName("一区");
        // The role is submitted before showMain so that the account page can show its name and
        // server.
        run.channel().submitRoleInfo(run.activity, role);
        game.showMain();
        run.quiet();
        console = run.open(KkkMainActivity.class.getName());
        run.click("账号管理");
        // The guid shown as the game id is the one in the user bean saved under user_bean_key.
        String guid = ((UserBean) SPUtils.getBean(console, "user_bean_key")).getGuid();
        assertTrue(run.screen(), run.screen().endsWith("游戏角色: | hero | 游戏区服: | 一区 | 游 戏 I D: | " + guid + " | 绑定账号: | 游客登录 | 切换账号"));
        run.click("ic_game_id");
        assertEquals(guid, clipboard());
        assertTrue(run.printed.contains("toast: 游戏ID已复制!"));
        run.click("ll_back");
        assertEquals(View.GONE, view("ll_back").getVisibility());
        assertTrue(run.screen().startsWith(GRID));

        run.click("账号管理");
        // Changing account finishes the console and shows the login dialog with its close button;
        // the new QQ login is answered as changeAccount.
        run.click("btn_account_manager_change_account");
        assertTrue(console.isFinishing());
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(console.getResources()
                .getIdentifier("iv_close", "id", console.getPackageName())).getVisibility());
        run.click("ll_qq_login");
        assertEquals(1, run.results("changeAccount").size());
    }

    @Test
    public void realNameNeedsBothFieldsAndAValidIdThenShowsTheVerifiedNameAfterLoginsToo() throws Exception {
        open();
        run.click("实名认证");
        // Empty fields fail first; then the number 110105194912310021, whose last character is not
        // the right check character, fails the id check.
        run.click("btn_verification");
        assertTrue(run.printed.contains("toast: 请输入正确的姓名和身份证!"));
        run.type("et_real_name", "张三");
        run.type("et_identity", "110105194912310021");
        run.click("btn_verification");
        assertTrue(run.printed.contains("toast: 身份证号码不正确"));
        // A failed attempt leaves the page open with back shown; success replaces it with the
        // result dialog and hides back.
        assertEquals(View.VISIBLE, view("ll_back").getVisibility());

        run.type("et_identity", "11010519491231002X");
        run.click("btn_verification");
        assertEquals("实名认证成功", dialogText("tv_message"));
        assertEquals(View.GONE, view("ll_back").getVisibility());
        run.click("iv_close");
        run.click("实名认证");
        assertEquals("该账号已实名认证过", dialogText("tv_message"));
        assertEquals("11010519491231002X", dialogText("tv_identity"));

        // A later login keeps real-name status 1 in the saved user.
        game.initSdk();
        run.quiet();
        assertEquals(1, ((UserBean) SPUtils.getBean(console, "user_bean_key")).getRealNameStatus());
    }

    @Test
    public void giftsGiveACodeOnceWhichRedeemsInTheGame() throws Exception {
        open();
        run.click("礼包");
        // Each gift item joins its name, contents, deadline, remaining count and button in that
        // order.
        assertTrue(run.screen(), run.screen().contains("新手礼包 | 金币 x200、体力 x1 | 截止：2030-12-31 | 剩余：100 | 领取 | 限量礼包"));
        run.click("btn_obtain");
        assertEquals(" · 恭喜,礼包已领取成功! · ", dialogText("tv_title"));
        String code = dialogText("et_gift_code");
        run.click("btn_copy");
        assertEquals(code, clipboard());
        run.click("iv_close");
        // Obtaining the same gift again returns the same code under the already-obtained title.
        run.click("btn_obtain");
        assertEquals(" · 抱歉，您已领取过此礼包！ · ", dialogText("tv_title"));
        assertEquals(code, dialogText("et_gift_code"));
        run.click("iv_close");

        run.click("tv_exchange_method");
        assertEquals("在游戏设置中点击“兑换礼包”，输入礼包码即可领取。", dialogText("tv_desc"));
        run.click("iv_close");
        run.click("btn_more_gift");
        assertEquals("https://www.kkk.example/gifts", lastUrl());

        run.click("ll_back");
        // On the exchange page the button with id btn_copy submits the typed code, and the gift
        // items reach Unity as id and count pairs.
        run.click("兑换码");
        run.type("et_gift_code", code);
        run.click("btn_copy");
        assertEquals("[GamePreload.OnGiftSuccess([{\"id\":101,\"num\":200},{\"id\":102,\"num\":1}])]", UnityPlayer.messages.toString());
    }

    @Test
    public void shareDialogFetchesItsContentAndImageAndSharesToQqAndWeChat() throws Exception {
        open();
        run.click("分享游戏");
        assertEquals("分享游戏 | 微信好友 | 朋友圈 | QQ", run.screen());
        // The share dialog has already saved the fetched image under the SD card path before any
        // target is chosen.
        File image = new File(SDCardUtils.getSDCardPath() + "KkkConsoleGame/ShareIMG/share.png");
        assertTrue(image.length() > 0);
        run.click("ll_qq_share");
        assertTrue(run.printed.contains("toast: QQ分享成功"));
        assertTrue(run.server.received().contains("/kkk/share/report"));
        // An image share whose image file is missing sends nothing.
        ShareBean content = ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "shareContent");
        content.setType(1);
        assertTrue(image.delete());
        // Counting started intents shows that the failed WeChat share started nothing.
        int started = run.started.size();
        run.click("ll_wechat_share");
        assertTrue(run.printed.contains("toast: 分享失败，没有找到图片资源!"));
        assertEquals(started, run.started.size());
        // With another type the file is no longer needed: the WeChat share starts, and opening
        // WXEntryActivity reports success and one shareSuccess result.
        content.setType(3);
        run.click("ll_wechat_share");
        run.open("com.calmelia.kkk.dyw.wxapi.WXEntryActivity");
        assertTrue(run.printed.contains("toast: 微信分享成功"));
        assertEquals("[{}]", run.results("shareSuccess").toString());
    }

    @Test
    public void commentNoticeAndFollowOpenTheirPagesAndTapTapItsForum() throws Exception {
        open();
        run.click("评价我们");
        assertEquals("https://www.kkk.example/comment", lastUrl());
        run.click("玩家须知");
        assertEquals("https://www.kkk.example/notes", lastUrl());
        run.click("关注我们");
        assertEquals("https://www.kkk.example/follow", lastUrl());
        // TapTapSdk.forums is static, so it is cleared before and after, and each test sees only
        // its own opens.
        TapTapSdk.forums.clear();
        run.click("TapTap论坛");
        assertEquals("[kkk-taptap-app:" + TapTapSdk.ORIENTATION_PORTRAIT + "]", TapTapSdk.forums.toString());
        TapTapSdk.forums.clear();
    }

    @Test
    public void hotSpotsListTheNoticesInPortraitAndATapOpensItsPage() throws Exception {
        open();
        run.click("热点");
        // In portrait the carousel is hidden and the notices are shown as a list.
        assertEquals(View.GONE, view("is_gallery").getVisibility());
        assertTrue(run.screen(), run.screen().endsWith("新版本上线：天际线扩建 | 查看 | 周末双倍建设资源 | 查看"));
        run.click("周末双倍建设资源");
        assertEquals("https://www.kkk.example/notices/2", lastUrl());
    }

    @Test
    public void moreGamesPageTheListAndTheBannerDownloadsAnApkOrOpensThePage() throws Exception {
        open();
        run.click("更多游戏");
        RecyclerView list = view("recyclerview");
        for (int i = 0; i < 2; i++) {
            // Scrolling to the last row asks for the next page: the two scrolls bring two
            // /kkk/games requests in all, six games plus the end footer row.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            run.quiet();
        }
        assertEquals(2, Collections.frequency(run.server.received(), "/kkk/games"));
        assertEquals(6 + 1, list.getAdapter().getItemCount());
        assertTrue(run.screen(), run.screen().endsWith("方块王国 | 到头了!"));

        list.scrollToPosition(0);
        run.quiet();
        run.click("山海行");
        // Tapping a game in the list moves the banner to that game's page, item 2.
        assertEquals(2, ((ViewPager) view("vp_image_title")).getCurrentItem());
        // A second tap before the download's first progress starts no second download.
        ((ImageSlideFrameLayout.OnItemClickListener) ReflectionHelpers.getField(view("is_gallery"), "itemClickListener")).onItemClick(null, 0);
        run.click("驾驭舰队，征服星河");
        assertTrue(run.printed.contains("toast: 检测到已经有线程正在进行中，请稍后再试!"));
        assertTrue(run.printed.contains("toast: 星河舰队，正在下载中，可在通知栏查看下载进度!"));
        // The finished download starts the package installer for Game.apk, a file of 40960 bytes.
        Intent installer = run.started.get(run.started.size() - 1);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(40960, new File(SdkConstants.DOWNLOAD_DIR, "Game.apk").length());
        // Tapping the game's description opens its web page rather than downloading.
        run.click("一步一景的山海之旅");
        assertEquals("https://www.kkk.example/games/2", lastUrl());

        // A later page that fails keeps the games shown.
        String serverUrl = System.getProperty("server_url");
        // Port 1 refuses connections, so requestGameList fails; the property is restored before
        // the assertion.
        System.setProperty("server_url", "http://localhost:1");
        ReflectionHelpers.callInstanceMethod(((KkkMainActivity) console).getSupportFragmentManager().findFragmentById(
                console.getResources().getIdentifier("container", "id", console.getPackageName())), "requestGameList");
        run.quiet();
        System.setProperty("server_url", serverUrl);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void landscapeHasTabButtonsAFourColumnGridAndTheHotSpotCarousel() throws Exception {
        // Qualifiers apply to activities created afterwards, so they are set before open().
        RuntimeEnvironment.setQualifiers("+land");
        open();
        // In landscape the window is 80 percent of the screen width; for example, a width of 1000
        // px gives 800.
        assertEquals((int) (console.getResources().getDisplayMetrics().widthPixels * 0.8),
                console.getWindow().getDecorView().getLayoutParams().width);
        assertEquals(4, ((GridLayoutManager) ((RecyclerView) view("recyclerview")).getLayoutManager()).getSpanCount());
        ViewGroup tabs = view("ll_tab_parent");
        // The selected tab's text is white and the others are #B4B4B4.
        assertEquals(Color.WHITE, ((Button) tabs.getChildAt(0)).getCurrentTextColor());
        assertEquals(Color.parseColor("#B4B4B4"), ((Button) tabs.getChildAt(1)).getCurrentTextColor());

        run.click("热点");
        assertEquals(Color.WHITE, ((Button) tabs.getChildAt(1)).getCurrentTextColor());
        assertEquals(View.VISIBLE, view("is_gallery").getVisibility());
        assertEquals(View.GONE, view("recyclerview").getVisibility());
        assertEquals(3, ((ViewGroup) view("ll_dot")).getChildCount());
        // Three notices make three dots and five pager pages, with one extra copy at each end.
        assertEquals(3 + 2, ((ViewPager) view("vp_image_title")).getAdapter().getCount());
        run.click("城市设计大赛开始报名");
        assertEquals("https://www.kkk.example/notices/3", lastUrl());
    }

    @Test
    public void aCarouselCopyPageReportsTheImageItShows() throws Exception {
        // A plain launched activity is enough as a context; no login is needed.
        console = run.launch().activity;
        List<ExtraInfoBean> beans = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            beans.add(new ExtraInfoBean());
        }
        ImageSlideFrameLayout carousel = new ImageSlideFrameLayout(console);
        carousel.setSlideTag("HotSpotFragment");
        carousel.refresh(); // still empty: nothing to show, and no crash
        carousel.setBeanList(beans);
        carousel.refresh();
        final List<Integer> tapped = new ArrayList<>();
        carousel.setOnItemClickListener((v, position) -> tapped.add(position));
        ViewPager pager = (ViewPager) carousel.findViewById(console.getResources().getIdentifier("vp_image_title", "id", console.getPackageName()));
        // Page 1 is the first item, while pages 0 and 4 are the end copies of the last and the
        // first items, so the taps report 2, 0 and 0.
        for (int page : new int[]{0, 1, 4}) {
            ((View) pager.getAdapter().instantiateItem(pager, page)).performClick();
        }
        assertEquals("[2, 0, 0]", tapped.toString());
        // Started twice, the carousel still moves one page each delay.
        carousel.startAutoPlay();
        carousel.startAutoPlay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // One step from the first real page ends on item 2; a second step from the double start
        // would have gone past it.
        assertEquals(2, pager.getCurrentItem());
        carousel.release();
    }

    @Test
    public void menusKeepTheirOrderKnownIdsGetLocalIconsAndOtherTabsShowMoreGames() throws Exception {
        // Known id 3 gets its local icon name whatever img says, while id 12 keeps the img it was
        // given.
        JSONArray two = new JSONArray("[{\"id\":3,\"name\":\"礼包\",\"img\":\"x\"},{\"id\":12,\"name\":\"活动\",\"img\":\"kkk_console_game_taptap_icon\"}]");
        List<MenuBean> menus = MenuParser.parseGameMenus(two);
        assertEquals("kkk_console_game_gift_selector", menus.get(0).getImg());
        assertEquals("kkk_console_game_taptap_icon", menus.get(1).getImg());
        try {
            // A menu without img throws JSONException, and the whole array is refused rather than
            // only that item.
            MenuParser.parseMenus(new JSONArray("[{\"id\":1,\"name\":\"玩家中心\"}]"));
            throw new AssertionError("a menu without img was parsed");
        } catch (JSONException expected) {
            // the whole array is refused
        }

        run.launch();
        // Menus arrive as intent extras; a one-menu item with id 7 and an empty img makes the
        // console show MoreGameFragment in its container.
        Intent intent = new Intent(run.activity, KkkMainActivity.class)
                .putExtra("one_menus_key", "[{\"id\":7,\"name\":\"活动\",\"img\":\"\"}]")
                .putExtra("two_menus_key", two.toString()).putExtra("share_menus_key", "[]");
        KkkMainActivity more = Robolectric.buildActivity(KkkMainActivity.class, intent).setup().get();
        run.quiet();
        assertTrue(more.getSupportFragmentManager().findFragmentById(more.getResources()
                .getIdentifier("container", "id", more.getPackageName())) instanceof MoreGameFragment);
    }
}
