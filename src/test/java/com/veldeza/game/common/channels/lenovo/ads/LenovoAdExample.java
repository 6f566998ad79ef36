/*
 * Walks one ad manager through each ad kind in turn on a Robolectric activity and prints the state
 * after each step. reports idles the main looper by the given time, then waits for that many
 * ad-report log entries, so the counts are cumulative. The expected totals run 1 after the banner,
 * 2 after the interstitial starts, 3 once six seconds close it, 5 once the video's start and award
 * are logged, and 6 after its fifteen-second close.
 */
package com.veldeza.game.common.channels.lenovo.ads;

import static com.veldeza.game.common.channels.lenovo.ads.LenovoAdManagerTest.reports;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/**
 * The Lenovo ad class as a caller uses it, run by the README's example command: on an activity, a
 * banner, an interstitial and a video, then destroy; it prints what the ads showed, the ad reports
 * the server stand-in answered (so far) and what reached the game's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class LenovoAdExample {
    @Test
    public void run() throws Exception {
        StubServer server = new StubServer(0);
        // Ad reports go to the server_url property, which is cleared at the end so later tests
        // don't inherit this port.
        System.setProperty("server_url", "http://localhost:" + server.getPort());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<String> results = new ArrayList<>();
        AdManager ads = LenovoAdManagerTest.create(activity, results);
        ads.showBanner("banner_1");
        System.out.println("banner: reports " + reports(Duration.ZERO, 1) + ", banners " + content.getChildCount());
        ads.showInterstitialAd("interstitial_1");
        System.out.println("interstitial: reports " + reports(Duration.ZERO, 2) + ", open " + ShadowDialog.getLatestDialog().isShowing());
        System.out.println("6 s later: reports " + reports(Duration.ofSeconds(6), 3) + ", open " + ShadowDialog.getLatestDialog().isShowing());
        ads.showVideoAd("video_1");
        System.out.println("video: reports " + reports(Duration.ZERO, 5) + ", open " + ShadowDialog.getLatestDialog().isShowing() + ", game got " + results);
        System.out.println("15 s later: reports " + reports(Duration.ofSeconds(15), 6) + ", open " + ShadowDialog.getLatestDialog().isShowing());
        ads.destroy();
        // After destroy, the banner container, content's first child, is expected to hold no
        // views.
        System.out.println("destroyed: views in the banner " + ((ViewGroup) content.getChildAt(0)).getChildCount());
        server.stop();
        System.clearProperty("server_url");
    }
}
