/*
 * Exercises each request class against the local server through ServerTest's helpers and Answer
 * callback. It checks the JSON each success carries, and that both successes and failures arrive
 * on the main thread. Login is stable per token: the same token gives the same user, another token
 * a different one. Orders validate only once the server has been told they are paid, and the role,
 * ad and award reports come back with the fields sent. The last test covers a refusal by the
 * server and an unreachable port.
 */
package com.veldeza.game.common.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.kkk.tools.SPUtils;

import com.veldeza.game.common.sdk.entity.CommonPayValidateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.report.AdAwardReporter;
import com.veldeza.game.common.sdk.request.AdReportRequest;
import com.veldeza.game.common.sdk.request.InitRequest;
import com.veldeza.game.common.sdk.request.PayValidateRequest;
import com.veldeza.game.common.sdk.request.RoleLevelRequest;
import com.veldeza.game.common.sdk.request.RoleReportRequest;

import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;

public class RequestsTest extends ServerTest {

    @Test
    public void initAnswersForTheConfiguredChannelAndLoginForTheToken() throws Exception {
        Answer init = new Answer();
        new InitRequest().send(activity, init);
        // The init reply carries a package_cfg object, whose taptap_app_id the test expects to
        // match.
        assertEquals("kkk-taptap-app", init.data().getJSONObject("package_cfg").getString("taptap_app_id"));

        JSONObject first = login("token-a");
        assertEquals(first.toString(), login("token-a").toString());
        assertNotEquals(first.getString("user_id"), login("token-b").getString("user_id"));
    }

    @Test
    public void orderCarriesThePayInfoAndValidatesOnlyOncePaid() throws Exception {
        JSONObject user = login("token-a");
        JSONObject order = pay(user, "600").data();
        assertEquals(user.getString("user_id"), order.getString("user_id"));
        assertEquals("600", order.getString("amount"));
        assertEquals("p9", order.getString("cp_product_id"));

        Answer unpaid = validate(order.getString("order_id"));
        assertFalse(unpaid.success);
        // An unpaid order arrives as onFailure with the server's message, still on the main
        // thread.
        assertTrue(unpaid.onMain);
        assertEquals("订单未支付", unpaid.message);

        server.markPaid(order.getString("order_id"));
        JSONObject payload = validate(order.getString("order_id")).data();
        assertEquals(order.getString("order_id"), payload.getString("order_id"));
        assertEquals("p9", payload.getString("cp_product_id"));
        assertEquals("", payload.getString("secret_code"));
    }

    @Test
    public void roleAndAdReportsAreKept() throws Exception {
        JSONObject user = login("token-a");
        RoleReportRequest report = new RoleReportRequest();
        report.setChannelUserId(user.getString("user_id"));
        report.setRoleBean(role("7"));
        Answer created = new Answer();
        report.send(activity, created);
        // The role report's reply is expected to hold type 1, and the level request's reply the
        // new level, 8.
        assertEquals(1, created.data().getInt("type"));
        RoleLevelRequest levelUp = new RoleLevelRequest();
        levelUp.setChannelUserId(user.getString("user_id"));
        levelUp.setRoleBean(role("8"));
        Answer level = new Answer();
        levelUp.send(activity, level);
        assertEquals("8", level.data().getString("role_level"));

        CommonSceneBean scene = new CommonSceneBean();
        scene.setSceneId("s1");
        AdReportRequest beforePlay = new AdReportRequest();
        beforePlay.setChannelUserId(user.getString("user_id"));
        beforePlay.setSceneBean(scene);
        Answer played = new Answer();
        beforePlay.reportBeforePlay(activity, played);
        assertEquals("s1", played.data().getString("scene_id"));

        // AdAwardReporter is given no user id here; the test puts it in shared preferences under
        // channel_user_id_key, and the reply's user_id must match it.
        SPUtils.put(activity, "channel_user_id_key", user.getString("user_id"));
        AdAwardReporter reporter = new AdAwardReporter();
        reporter.setSceneId("s1");
        Answer award = new Answer();
        reporter.report(activity, award);
        JSONObject kept = award.data();
        assertEquals("award", kept.getString("event"));
        assertEquals(user.getString("user_id"), kept.getString("user_id"));
    }

    @Test
    public void refusalsAndUnreachableServerReachOnFailure() throws Exception {
        // A user id the server never logged in is refused through onFailure.
        Answer refused = pay(new JSONObject("{\"user_id\":\"nobody\"}"), "600");
        assertFalse(refused.success);
        assertTrue(refused.onMain);
        assertEquals("用户未登录", refused.message);

        int closedPort;
        // Binding port 0 and then closing the socket yields a port with nothing listening, so the
        // request cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Overrides server_url for this test only; stopServer clears it afterwards.
        System.setProperty("server_url", "http://localhost:" + closedPort);
        Answer unreachable = new Answer();
        new InitRequest().send(activity, unreachable);
        unreachable.await();
        assertFalse(unreachable.success);
        assertTrue(unreachable.onMain);
        // A connection failure is reported with code -1.
        assertEquals("-1", unreachable.code);
    }

    private static CommonRoleBean role(String level) {
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        role.setServerId("s1");
        role.setRoleLevel(level);
        return role;
    }

    /**
     * Uses request rather than send, unlike the other request classes, and waits for either
     * outcome.
     */
    private Answer validate(String orderId) throws Exception {
        CommonPayValidateBean bean = new CommonPayValidateBean();
        bean.setOrderId(orderId);
        PayValidateRequest request = new PayValidateRequest();
        request.setPayValidateBean(bean);
        Answer answer = new Answer();
        request.request(activity, answer);
        return answer.await();
    }
}
