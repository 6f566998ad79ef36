/*
 * Tests the ad manager against a local HTTP server. Robolectric's main looper is paused, so timed
 * closes are reached by idling it forward, not by sleeping. Each ad report is read back from the
 * log under the kkk tag by reports, and the game callback is a dynamic proxy that records every
 * call into results. A fresh server, server_url value, activity and manager are made before each
 * test, and the server and property are cleared after it.
 */
package com.veldeza.game.common.channels.lenovo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.StubServer;

/** The Lenovo ad class as a caller uses it: made on an activity, each ad type shown, destroyed. */
@RunWith(RobolectricTestRunner.class)
public class LenovoAdManagerTest {
    private StubServer server;
    private Activity activity;
    private AdManager ads;
    /**
     * Filled by the proxy callback with one "method:argument" entry per call.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0);
        System.setProperty("server_url", "http://localhost:" + server.getPort());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads = create(activity, results);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("server_url");
    }

    /** The class on the activity, for a reward scene, the game's results kept as "method:argument". */
    static AdManager create(Activity activity, final List<String> results) {
        AdManager ads = new AdManager(activity);
        CommonSceneBean scene = new CommonSceneBean();
        scene.setSceneId("lenovo_1");
        scene.setType("1");
        ads.setSceneBean(scene);
        // Any method of the callback interface is recorded by its name and first argument and
        // returns null, so a reward on this scene gives adAwardSuccess:lenovo_1.
        ads.setApiCallBack((CommonSDKApiCallBack) Proxy.newProxyInstance(LenovoAdManagerTest.class.getClassLoader(),
                new Class<?>[]{CommonSDKApiCallBack.class}, (proxy, method, args) -> {
                    results.add(method.getName() + ":" + args[0]);
                    return null;
                }));
        return ads;
    }

    /** Runs the main looper, this much later, until that many ad reports are answered; their events, sorted. */
    static List<String> reports(Duration later, int count) throws Exception {
        // Moves the main looper's clock forward first, so any close that falls due within that
        // span runs.
        shadowOf(Looper.getMainLooper()).idleFor(later);
        List<String> events = new ArrayList<>();
        // Each pass idles the main looper and rebuilds the list from the whole log, so no entry is
        // counted twice. It stops at count events or after ten seconds, returning what it found,
        // so the caller's assert shows any shortfall.
        for (long end = System.currentTimeMillis() + 10000; events.size() < count && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            events.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("kkk")) {
                if (item.msg.startsWith("ad report: ")) {
                    // substring(11) drops the 11-character "ad report: " prefix, leaving JSON
                    // whose event field is kept.
                    events.add(new JSONObject(item.msg.substring(11)).getString("event"));
                }
            }
        }
        // Sorted because the order reports arrive in is not fixed, giving for example [close,
        // start].
        Collections.sort(events);
        return events;
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aSecondBannerReplacesTheFirstAtTheGivenPlace() throws Exception {
        ads.setPosX(10);
        ads.setPosY(20);
        ads.showBanner("b1");
        ads.showBanner("b2");
        // The test expects only one start report and one child, labelled from b2, showing that the
        // second call replaced the first banner.
        assertEquals("[start]", reports(Duration.ZERO, 1).toString());
        assertEquals(1, content().getChildCount());
        ViewGroup banner = (ViewGroup) content().getChildAt(0);
        assertEquals("广告 b2 #1", ((TextView) banner.getChildAt(0)).getText());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) banner.getLayoutParams();
        assertEquals(20, lp.leftMargin);
        assertEquals(40, lp.topMargin);
    }

    @Test
    public void theInterstitialShowsAndClosesAfterItsTime() throws Exception {
        ads.showInterstitialAd("i1");
        assertEquals("[start]", reports(Duration.ZERO, 1).toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Six seconds on the looper pass the interstitial's display time, which adds a close
        // report and hides the dialog.
        assertEquals("[close, start]", reports(Duration.ofSeconds(6), 2).toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theVideoRewardsTheSceneAndCloses() throws Exception {
        ads.showVideoAd("v1");
        // The video reports start and award without waiting, and calls adAwardSuccess with the
        // scene id; the dialog stays open until fifteen seconds pass.
        assertEquals("[award, start]", reports(Duration.ZERO, 2).toString());
        assertEquals("[adAwardSuccess:lenovo_1]", results.toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[award, close, start]", reports(Duration.ofSeconds(15), 3).toString());
    }

    @Test
    public void aSecondVideoIsLoadedAgainAndRewardsAgain() throws Exception {
        ads.showVideoAd("v1");
        reports(Duration.ZERO, 2);
        reports(Duration.ofSeconds(15), 3);
        ads.showVideoAd("v1");
        // Reports accumulate across both plays: a start and an award from each, and one close from
        // the first.
        assertEquals("[award, award, close, start, start]", reports(Duration.ZERO, 5).toString());
        assertEquals(2, results.size());
    }

    @Test
    public void destroyTakesDownEveryAd() throws Exception {
        ads.showBanner("b1");
        ads.showInterstitialAd("i1");
        ads.showVideoAd("v1");
        // Idling lets the three shows take effect before destroy runs.
        shadowOf(Looper.getMainLooper()).idle();
        ads.destroy();
        // A minute of looper time lets any pending close timers fire before the checks that the
        // banner container is empty and no dialog is showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(0, ((ViewGroup) content().getChildAt(0)).getChildCount());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }
}
