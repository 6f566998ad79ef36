/*
 * Checks that AdManager passes ad results to the callback last given to setAdCallback, and does so
 * on the main thread even when a worker thread reports them. Each recorder logs its name, the
 * event, the message and whether it ran on the main looper, so one list of strings shows order,
 * target and thread together.
 */
package com.veldeza.game.common.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.veldeza.game.common.sdk.ad.AdCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final List<String> events = new ArrayList<>();

    private AdCallback recorder(final String name) {
        return new AdCallback() {
            @Override
            public void onAdSuccess(String message) {
                events.add(name + " success " + message + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onAdFailed(String message) {
                events.add(name + " failed " + message + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        };
    }

    @Test
    public void relaysResultsFromAWorkerOnTheMainThread() throws InterruptedException {
        // AdManager is shared by every test, so each test sets its own recorder first; a recorder
        // left over from an earlier test writes into that test instance's list, not this one.
        AdManager.getInstance().setAdCallback(recorder("a"));
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().onAdSuccess("played");
                AdManager.getInstance().onAdFailure("no fill");
            }
        });
        worker.start();
        worker.join();
        // The worker has finished, yet nothing has been recorded: the results were posted to the
        // main looper. They run only when idle() drains it, and they run in the order they were
        // sent.
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a success played true", "a failed no fill true"), events);
    }

    @Test
    public void newCallbackReplacesTheOld() {
        AdManager.getInstance().setAdCallback(recorder("a"));
        // Both callbacks are set before any result arrives, so the single "b" entry shows that "a"
        // no longer hears anything.
        AdManager.getInstance().setAdCallback(recorder("b"));
        AdManager.getInstance().onAdFailure("no fill");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("b failed no fill true"), events);
    }
}
