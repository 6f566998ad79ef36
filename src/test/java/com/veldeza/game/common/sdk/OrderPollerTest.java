/*
 * Tests OrderPoller with retry count 3 and delays of 1, 2 and 4 seconds against the local server,
 * counting the PAY_VALIDATE requests it received. Time moves by idling Robolectric's main looper
 * in milliseconds, so each ask's due moment is checked exactly. The first ask fires at 1000 ms and
 * not at 999, the second 2000 ms after it, and with count 3 only two asks are made. A paid order
 * stops the poll after one ask and hands the reply to results.
 */
package com.veldeza.game.common.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.veldeza.game.common.sdk.config.SdkConstants;
import com.veldeza.game.common.sdk.entity.CommonPayValidateBean;
import com.veldeza.game.common.sdk.f.OrderPoller;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderPollerTest extends ServerTest {
    private final List<String> results = new ArrayList<>();

    @Test
    public void unpaidOrderIsAskedCountMinusOneTimesAtTheDelays() throws Exception {
        start(placeOrder());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        advance(999);
        assertEquals(0, validations());
        advance(1);
        // The first ask hides the progress dialog and shows the first toast.
        await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(1, validations());
        assertFalse(dialog.isShowing());
        assertEquals("订单已转为后台处理...", ShadowToast.getTextOfLatestToast());

        advance(1999);
        assertEquals(1, validations());
        advance(1);
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());

        // A further minute brings no third ask, and no success has reached results.
        advance(60000);
        assertEquals(2, validations());
        assertTrue(results.isEmpty());
    }

    @Test
    public void paidOrderStopsPollingAndHandsTheReplyOn() throws Exception {
        String orderId = placeOrder();
        server.markPaid(orderId);
        OrderPoller poller = start(orderId);

        advance(1000);
        await(() -> !results.isEmpty());
        assertEquals(orderId, new JSONObject(results.get(0)).getString("order_id"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The stop shows both in isRunning and in no further asks during the next minute.
        assertFalse(poller.isRunning());

        advance(60000);
        assertEquals(1, validations());
    }

    @Test
    public void aPaidAnswerAfterTheOneThatStoppedThePollIsDropped() throws Exception {
        String orderId = placeOrder();
        server.markPaid(orderId);
        start(orderId);

        // the second request goes out before the first one's answer is handled
        advance(3000);
        // Both asks are answered as paid; the sleep and a zero-length idle let the second answer's
        // callback run, and results must still hold one entry.
        await(() -> validations() == 2 && !results.isEmpty());
        Thread.sleep(300);
        advance(0);
        assertEquals(1, results.size());
    }

    private String placeOrder() throws Exception {
        return pay(login("token-a"), "600").data().getString("order_id");
    }

    private OrderPoller start(String orderId) {
        CommonPayValidateBean bean = new CommonPayValidateBean();
        bean.setOrderId(orderId);
        OrderPoller poller = new OrderPoller(activity, results::add);
        poller.setValidateBean(bean);
        poller.setRetryCount(3);
        // Delays are in seconds, matching the 1000 and 2000 ms steps the tests check.
        poller.setDelays(Arrays.asList(1, 2, 4));
        poller.setMessage("正在查询订单...");
        poller.start();
        return poller;
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int validations() {
        // Counts requests for the validate path in the server's received log.
        return Collections.frequency(server.received(), SdkConstants.PAY_VALIDATE);
    }
}
