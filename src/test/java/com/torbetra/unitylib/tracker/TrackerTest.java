/*
 * Checks the tracker's init, event storage, upload, index and expiry paths against a local CoAP
 * server and the tracker's ORMLite tables. Each test begins with start, which clears static state
 * by reflection, points tracker.host at a fresh server and waits until init has stored the
 * server's config reply. The periodic timer is released at once, so uploads happen only when a
 * test calls UploadTrackerTask.run or TrackerHelper directly. That keeps each tick's timing in the
 * test's hands, and every assertion can count rows and uploads exactly.
 */
package com.torbetra.unitylib.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.TelephonyManager;

import com.j256.ormlite.dao.Dao;
import com.torbetra.unitylib.tracker.bean.CoapConfig;

import org.eclipse.californium.core.CoapResource;
import org.eclipse.californium.core.CoapServer;
import org.eclipse.californium.core.coap.CoAP;
import org.eclipse.californium.core.network.CoapEndpoint;
import org.eclipse.californium.core.server.resources.CoapExchange;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Callable;

import server.TrackerCoapServer;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    /**
     * Created per test by start; tests that build their own server leave it null, and tearDown
     * skips it then.
     */
    private TrackerCoapServer server;

    /**
     * The flag goes to the server, which sends it back in its config reply; tests read it as
     * isShowUploadIndex and see it decide whether upload lines carry a numbered index.
     */
    private void start(boolean showUploadIndex) throws Exception {
        // Clearing these statics makes each test start with no database helper, no config and a
        // zero send counter, as a fresh process would.
        setStatic(TrackerSQLiteManager.class, "sInstance", null);
        setStatic(TrackerHelper.class, "sCoapConfig", null);
        setStatic(TrackerHelper.class, "countSendTime", 0L);
        server = new TrackerCoapServer(showUploadIndex);
        System.setProperty("tracker.host", server.start());
        TrackerUtils.init(RuntimeEnvironment.getApplication(), "scheme", "channel", "mobile");
        // the game's timer is driven by hand below
        RotationTaskManager.getInstance().release();
        // The config reply does not arrive before init returns, so this polls until sCoapConfig is
        // set before any event is sent.
        await(() -> getStatic(TrackerHelper.class, "sCoapConfig") != null);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private Dao<TrackMsgInfo, Long> dao() throws Exception {
        return TrackerSQLiteManager.getInstance(RuntimeEnvironment.getApplication()).getDao(TrackMsgInfo.class);
    }

    private void sendEvents(int count) throws Exception {
        // The target is computed before sending because rows may already exist, for example one
        // planted by store; events are written off the calling thread, so the count is polled.
        long stored = dao().countOf() + count;
        for (int i = 0; i < count; i++) {
            TrackerUtils.sendEvent("group", "event" + i, "value", "a", "b", "c");
        }
        await(() -> dao().countOf() == stored);
    }

    /**
     * Inserts a row directly with a chosen timestamp, bypassing sendEvent, so a test can plant an
     * old row.
     */
    private void store(long time) throws Exception {
        TrackMsgInfo info = new TrackMsgInfo().setEventInfoMsg("old|");
        info.setEventInfoTime(String.valueOf(time));
        dao().create(info);
    }

    @Test
    public void initPostsAppInfoAndReadsTheConfigReply() throws Exception {
        start(false);
        assertEquals(1, server.initLines.size());
        // The init line is scheme, channel, any field, mobile, 1.1, any field and android, each
        // followed by a pipe.
        assertTrue(server.initLines.get(0), server.initLines.get(0).matches("scheme\\|channel\\|.*\\|mobile\\|1\\.1\\|.*\\|android\\|"));
        assertEquals("false", ((CoapConfig) getStatic(TrackerHelper.class, "sCoapConfig")).isShowUploadIndex);
    }

    @Test
    public void sendEventStoresTheEventLine() throws Exception {
        start(true);
        sendEvents(1);
        String line = dao().queryForAll().get(0).getEventInfoMsg();
        // The stored line starts with the whole init line, followed by the six event fields, each
        // followed by a pipe.
        assertTrue(line, line.startsWith(server.initLines.get(0) + "group|event0|value|a|b|c|"));
    }

    @Test
    public void timedUploadSendsNumberedLinesAndDeletesTheRows() throws Exception {
        start(true);
        sendEvents(10);
        // Runs one upload tick by hand because the timer was released in start.
        new UploadTrackerTask().run();
        await(() -> server.uploads.size() == 1 && dao().countOf() == 0);
        String[] lines = server.uploads.get(0).split("\n");
        assertEquals(10, lines.length);
        for (int i = 0; i < 10; i++) {
            // Each line ends with a 13-digit millisecond timestamp and then its 0-based index, so
            // the ten lines carry 0 to 9.
            assertTrue(lines[i], lines[i].matches(".*\\|event\\d\\|value\\|a\\|b\\|c\\|\\d{13}\\|" + i + "\\|"));
        }
        // Once the upload is done, the stored index has advanced by the ten lines sent.
        await(() -> uploadIndex() == 10);
    }

    @Test
    public void uploadWithoutIndexWhenTheConfigSaysFalse() throws Exception {
        start(false);
        sendEvents(10);
        new UploadTrackerTask().run();
        await(() -> server.uploads.size() == 1);
        for (String line : server.uploads.get(0).split("\n")) {
            // With the flag false, the index field is empty and each line ends in two pipes.
            assertTrue(line, line.matches(".*\\|c\\|\\d{13}\\|\\|"));
        }
    }

    @Test
    public void uploadIndexWrapsPastTheMaximum() throws Exception {
        start(true);
        // A stored index of 995 plus ten lines numbers them 995 to 1004; the test expects the last
        // sent line to carry 1004 while the stored index wraps to 0.
        UploadIndexInfo index = new UploadIndexInfo();
        index.setIndex(995);
        TrackerSQLiteManager.getInstance(RuntimeEnvironment.getApplication()).getDao(UploadIndexInfo.class).create(index);
        sendEvents(10);
        TrackerHelper.handleDataWithUploadIndex(dao().queryForAll());
        assertEquals(0, uploadIndex());
        await(() -> server.uploads.size() == 1);
        assertTrue(server.uploads.get(0).endsWith("|1004|"));
    }

    @Test
    public void expiredRowsAreDeletedUnsent() throws Exception {
        start(true);
        // One row a second past EXPIRE plus nine fresh rows makes ten; the query deletes the old
        // row, returns null and uploads nothing, leaving nine.
        store(System.currentTimeMillis() - TrackerConfig.EXPIRE - 1000);
        sendEvents(9);
        assertEquals(10, dao().countOf());
        assertNull(TrackerHelper.queryTrackInfo().toBlocking().single());
        assertEquals(9, dao().countOf());
        assertEquals(0, server.uploads.size());
    }

    @Test
    public void fewerThanTenRowsWaitForTheRestPeriod() throws Exception {
        start(true);
        sendEvents(3);
        // the tick that init ran at once has counted already
        setStatic(TrackerHelper.class, "countSendTime", 0L);
        // With the counter reset, seven ticks over three rows return null and the eighth returns
        // all three.
        for (int tick = 0; tick < 7; tick++) {
            assertNull(TrackerHelper.queryTrackInfo().toBlocking().single());
        }
        List<TrackMsgInfo> rows = TrackerHelper.queryTrackInfo().toBlocking().single();
        assertEquals(3, rows.size());
    }

    @Test
    public void initSurvivesARefusedDeviceIdAndAReplyThatIsNoConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // as from Android 10 on: granted, yet the id is refused to an app that is not privileged
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // A separate CoAP server on a free loopback port answers every init POST with a body that
        // is not a config, so init is expected to log "null data" under its tag.
        CoapServer busy = new CoapServer();
        CoapEndpoint endpoint = new CoapEndpoint(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        busy.addEndpoint(endpoint);
        busy.add(new CoapResource("init") {
            @Override
            public void handlePOST(CoapExchange exchange) {
                exchange.respond(CoAP.ResponseCode.CONTENT, "busy");
            }
        });
        busy.start();
        try {
            System.setProperty("tracker.host", "127.0.0.1:" + endpoint.getAddress().getPort());
            TrackerUtils.init(app, "scheme", "channel", "mobile");
            RotationTaskManager.getInstance().release();
            await(() -> !ShadowLog.getLogsForTag("track init server").isEmpty());
            assertEquals("null data", ShadowLog.getLogsForTag("track init server").get(0).msg);
        } finally {
            busy.destroy();
        }
    }

    private long uploadIndex() throws Exception {
        List<UploadIndexInfo> all = TrackerSQLiteManager.getInstance(RuntimeEnvironment.getApplication())
                .getDao(UploadIndexInfo.class).queryForAll();
        // -1 means no index row has been stored yet.
        return all.isEmpty() ? -1 : all.get(0).getIndex();
    }

    /**
     * Polls every 20 ms for up to ten seconds. Unlike ServerTest's version, it never idles the
     * main looper, so the condition must be met by other threads.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Writes a static field, private or not, through reflection; start uses it to reset fields to
     * null or 0L.
     */
    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Object getStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
