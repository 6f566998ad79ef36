/*
 * Runs the tracker against a local CoAP server whose address goes into the tracker.host property
 * before init, sends MAXCOUNT events, then polls until the server has recorded an upload. The
 * timer started by init is left running, so the upload goes out on its own, and release stops that
 * timer only after the results are printed.
 */
package com.torbetra.unitylib.tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.TrackerCoapServer;

/**
 * The game's part of the tracker, run by the README's example command: starts the CoAP server
 * stand-in, initialises the tracker, sends ten events and prints what the server received once
 * the timed upload has sent them.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerExample {
    @Test
    public void run() throws Exception {
        TrackerCoapServer server = new TrackerCoapServer(true);
        System.setProperty("tracker.host", server.start());
        TrackerUtils.init(RuntimeEnvironment.getApplication(), "cityscape", "samsung", "13800000000");
        for (int i = 0; i < TrackerConfig.MAXCOUNT; i++) {
            TrackerUtils.sendEvent("level", "enter", String.valueOf(i + 1), "map", "hero", "");
        }
        // Uses TrackerTest's polling helper, which checks every 20 ms for up to ten seconds and
        // fails with "timed out".
        TrackerTest.await(() -> !server.uploads.isEmpty());
        System.out.println("init received: " + server.initLines);
        System.out.println("upload received:\n" + server.uploads.get(0));
        RotationTaskManager.getInstance().release();
        server.stop();
    }
}
