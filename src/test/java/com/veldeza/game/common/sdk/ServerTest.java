/*
 * Base class for the SDK request tests. Before each test it starts a server on a free port, points
 * server_url at it and builds an activity; after each test it clears the property and stops the
 * server. Answers reach the callback through the main looper, which Robolectric keeps paused, so
 * await idles it on every pass. Answer records each outcome, and login and pay build on it so
 * subclasses can get a logged-in user and place orders.
 */
package com.veldeza.game.common.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.request.LoginRequest;
import com.veldeza.game.common.sdk.request.PayRequest;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** Starts the server stand-in on a free port and points server_url at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StubServer server;
    protected Activity activity;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        System.setProperty("server_url", "http://localhost:" + server.getPort());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        System.clearProperty("server_url");
        server.stop();
    }

    /** Runs the main looper until the condition holds. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Ten-second limit with 5 ms pauses; the condition is checked before any idling, so one
        // that already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** One request's answer, and whether it came on the main thread. */
    protected static class Answer implements RequestCallback {
        /**
         * Boxed so that null means no answer yet, which await polls on.
         */
        public Boolean success;
        public String code;
        public String message;
        public boolean onMain;

        @Override
        public void onSuccess(String code, String message) {
            set(true, code, message);
        }

        @Override
        public void onFailure(String code, String message) {
            set(false, code, message);
        }

        private void set(boolean success, String code, String message) {
            this.code = code;
            this.message = message;
            // Records whether the callback ran on the main looper's thread.
            this.onMain = Looper.myLooper() == Looper.getMainLooper();
            // Set last because await treats a non-null success as the sign that the other fields
            // are filled.
            this.success = success;
        }

        public Answer await() throws Exception {
            ServerTest.await(() -> success != null);
            return this;
        }

        /** The data of a success that came on the main thread. */
        public JSONObject data() throws Exception {
            await();
            // A failure, or a success delivered off the main thread, fails here with its code and
            // message.
            assertTrue(code + " " + message, success && onMain);
            // The success message is the reply data as JSON text.
            return new JSONObject(message);
        }
    }

    protected JSONObject login(String token) throws Exception {
        LoginRequest login = new LoginRequest();
        login.setToken(token);
        Answer answer = new Answer();
        login.send(activity, answer);
        return answer.data();
    }

    /**
     * Unlike login, returns the Answer unchecked so tests can assert refusals; the product id is
     * always p9.
     */
    protected Answer pay(JSONObject login, String amount) throws Exception {
        PayRequest pay = new PayRequest();
        pay.setChannelUserId(login.getString("user_id"));
        CommonPayInfoBean info = new CommonPayInfoBean();
        info.setAmount(amount);
        info.setCpProductID("p9");
        pay.setPayInfo(info);
        Answer answer = new Answer();
        pay.send(activity, answer);
        return answer.await();
    }
}
