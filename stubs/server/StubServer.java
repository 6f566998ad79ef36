// Stand-in for the game's server, which is the maker's own and cannot be had: an HTTP server on this
// machine that answers every endpoint of SdkConstants from state kept in memory and computed from
// each request. A user comes from the login credential, an order from the pay request; an order
// stays unpaid unless a test calls markPaid; paid orders stay undelivered until the game says so.
// Role and ad reports, rebates and events are kept; gift codes come from the channel's data. A channel's init reply
// and the ext of its orders come from channels/<channel class simple name>.json beside this class
// (in pay_ext, "$name" stands for that field of the order; under modes, the init keys of each mode
// of the channel, one of which the JVM system property init_mode picks).
// Requests are JSON objects; replies are {"code":"0","message","data"} or {"code":"1","message"}.
// Start: java -cp target/classes:<gson jar> server.StubServer [port]   (default 8765, 0 = free port)
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.veldeza.game.common.sdk.config.SdkConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class StubServer {
    /** Request keys that carry a login credential, in the order they are looked at. */
    private static final String[] CREDENTIALS =
            {"token", "signValue", "sessionId", "accessToken", "uid", "channelUserId"};

    private final HttpServer http;
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    private final Set<String> deliveredOrders = ConcurrentHashMap.newKeySet();
    private final Set<String> redeemedGifts = ConcurrentHashMap.newKeySet();
    private final List<JsonObject> rebates = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<JsonObject> events = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final Map<String, JsonObject> roles = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> lastRoles = new ConcurrentHashMap<>();
    private final List<JsonObject> adReports = new ArrayList<>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicLong orderSeq = new AtomicLong(System.currentTimeMillis());

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange);
            }
        });
        http.start();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("server_url=http://localhost:" + server.getPort());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Test only: the one way an order becomes paid. */
    public void markPaid(String orderId) {
        paidOrders.add(orderId);
    }

    /** Endpoints of the requests received so far, in order. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void reply(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        received.add(path);
        JsonObject reply = new JsonObject();
        try {
            JsonObject request = JsonParser.parseReader(new InputStreamReader(
                    exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            reply.add("data", answer(path, request));
            reply.addProperty("code", "0");
            reply.addProperty("message", "ok");
        } catch (Refused e) {
            reply.addProperty("code", "1");
            reply.addProperty("message", e.getMessage());
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JsonElement answer(String path, JsonObject request) throws Refused {
        String channel = text(request, "channel");
        switch (path) {
            case SdkConstants.INIT:
                return init(channelData(channel));
            case SdkConstants.LOGIN:
                return login(channel, request);
            case SdkConstants.PAY:
                return pay(channelData(channel), user(request), object(request, "payInfo"));
            case SdkConstants.PAY_VALIDATE:
                return validate(text(object(request, "payValidateBean"), "orderId"));
            case SdkConstants.ROLE_REPORT:
            case SdkConstants.ROLE_LEVEL:
                return keepRole(user(request), object(request, "roleBean"));
            case SdkConstants.AD_REPORT:
                return keepAdReport(text(user(request), "user_id"),
                        text(object(request, "sceneBean"), "sceneId"), "before_play");
            case SdkConstants.AD_EVENT:
                return keepAdReport(text(request, "channelUserId"), text(request, "sceneId"),
                        text(request, "event"));
            case SdkConstants.REBATE:
                return keep(rebates, user(request), request.get("rebate"));
            case SdkConstants.EVENT:
                return keep(events, user(request), request);
            case SdkConstants.GIFT:
                return redeem(channelData(channel), user(request), text(request, "code"));
            case SdkConstants.SUPPLY_ORDER:
                return undelivered(user(request));
            case SdkConstants.DELIVERY:
                return deliver(user(request), text(request, "orderId"), text(request, "secretCode"));
            default:
                throw new Refused("接口不存在: " + path);
        }
    }

    private JsonObject channelData(String channel) throws Refused {
        String name = channel.substring(channel.lastIndexOf('.') + 1);
        InputStream in = StubServer.class.getResourceAsStream("channels/" + name + ".json");
        if (in == null) {
            throw new Refused("渠道未配置: " + channel);
        }
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /** The channel's init reply; the keys of the mode that the setting init_mode names take the place of its own. */
    private static JsonObject init(JsonObject channel) {
        JsonObject init = channel.getAsJsonObject("init");
        JsonObject mode = channel.has("modes")
                ? channel.getAsJsonObject("modes").getAsJsonObject(System.getProperty("init_mode", "")) : null;
        if (mode != null) {
            for (Map.Entry<String, JsonElement> key : mode.entrySet()) {
                init.add(key.getKey(), key.getValue());
            }
        }
        return init;
    }

    private JsonObject login(String channel, JsonObject request) throws Refused {
        String credential = "";
        for (int i = 0; i < CREDENTIALS.length && credential.isEmpty(); i++) {
            credential = text(request, CREDENTIALS[i]);
        }
        if (credential.isEmpty()) {
            throw new Refused("登录凭证为空");
        }
        String seed = channel + ":" + credential;
        JsonObject user = new JsonObject();
        user.addProperty("user_id", hash("user:" + seed).substring(0, 16));
        user.addProperty("uuid", hash("uuid:" + seed));
        users.put(text(user, "user_id"), user);
        return user;
    }

    private JsonObject user(JsonObject request) throws Refused {
        JsonObject user = users.get(text(request, "channelUserId"));
        if (user == null) {
            throw new Refused("用户未登录");
        }
        return user;
    }

    private JsonObject pay(JsonObject channel, JsonObject user, JsonObject payInfo) throws Refused {
        String amount = text(payInfo, "amount");
        String price;
        try {
            price = new BigDecimal(amount).movePointLeft(2).toPlainString();
        } catch (NumberFormatException e) {
            throw new Refused("支付金额不正确: " + amount);
        }
        JsonObject role = lastRoles.get(text(user, "user_id"));
        String product = text(payInfo, "cpProductId");
        JsonObject order = new JsonObject();
        order.addProperty("order_id", String.valueOf(orderSeq.incrementAndGet()));
        order.add("user_id", user.get("user_id"));
        order.add("uuid", user.get("uuid"));
        order.addProperty("cp_product_id", product);
        order.addProperty("product_id", product);
        order.addProperty("product_name", product);
        order.addProperty("product_desc", product);
        order.addProperty("amount", amount);
        order.addProperty("price", price);
        order.addProperty("amount_type", "CNY");
        order.addProperty("callback_info", text(payInfo, "callbackInfo"));
        order.addProperty("role_id", text(role, "roleId"));
        order.addProperty("role_name", text(role, "roleName"));
        order.addProperty("server_id", text(role, "serverId"));
        order.addProperty("server_name", text(role, "serverName"));
        order.addProperty("sdk_notify_url", text(payInfo, "notifyUrl"));
        JsonObject ext = new JsonObject();
        JsonObject template = channel.getAsJsonObject("pay_ext");
        if (template != null) {
            for (Map.Entry<String, JsonElement> field : template.entrySet()) {
                String value = field.getValue().getAsString();
                ext.add(field.getKey(), value.startsWith("$")
                        ? order.get(value.substring(1)) : field.getValue());
            }
        }
        order.add("ext", ext);
        orders.put(text(order, "order_id"), order);
        return order;
    }

    private JsonObject validate(String orderId) throws Refused {
        JsonObject order = orders.get(orderId);
        if (order == null) {
            throw new Refused("订单不存在: " + orderId);
        }
        if (!paidOrders.contains(orderId)) {
            throw new Refused("订单未支付");
        }
        JsonObject payload = new JsonObject();
        payload.add("order_id", order.get("order_id"));
        payload.add("cp_product_id", order.get("cp_product_id"));
        payload.addProperty("secret_code", "");
        return payload;
    }

    /** Keeps what the user sent and answers its number among those kept. */
    private JsonObject keep(List<JsonObject> kept, JsonObject user, JsonElement what) {
        JsonObject record = new JsonObject();
        record.add("user_id", user.get("user_id"));
        record.add("data", what);
        kept.add(record);
        JsonObject reply = record.deepCopy();
        reply.addProperty("count", kept.size());
        return reply;
    }

    /** A code of the channel's gifts, once per user. */
    private JsonObject redeem(JsonObject channel, JsonObject user, String code) throws Refused {
        JsonObject gifts = channel.getAsJsonObject("gifts");
        if (gifts == null || !gifts.has(code)) {
            throw new Refused("礼包码无效: " + code);
        }
        if (!redeemedGifts.add(text(user, "user_id") + "|" + code)) {
            throw new Refused("礼包码已使用: " + code);
        }
        JsonObject reply = new JsonObject();
        reply.add("gift_cfg", gifts.get(code));
        return reply;
    }

    /** The user's paid orders that the game has not delivered, each with its secret code. */
    private JsonObject undelivered(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonObject order : orders.values()) {
            String orderId = text(order, "order_id");
            if (text(order, "user_id").equals(text(user, "user_id")) && paidOrders.contains(orderId)
                    && !deliveredOrders.contains(orderId)) {
                JsonObject item = new JsonObject();
                item.addProperty("order_id", orderId);
                item.add("cp_product_id", order.get("cp_product_id"));
                item.addProperty("secret_code", secretCode(orderId));
                list.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("orders", list);
        return reply;
    }

    /** A paid order of the user is delivered; a secret code, when given, must be the order's. */
    private JsonObject deliver(JsonObject user, String orderId, String secretCode) throws Refused {
        JsonObject order = orders.get(orderId);
        if (order == null || !text(order, "user_id").equals(text(user, "user_id"))) {
            throw new Refused("订单不存在: " + orderId);
        }
        if (!paidOrders.contains(orderId)) {
            throw new Refused("订单未支付");
        }
        if (!secretCode.isEmpty() && !secretCode.equals(secretCode(orderId))) {
            throw new Refused("补单码不正确");
        }
        deliveredOrders.add(orderId);
        JsonObject reply = new JsonObject();
        reply.addProperty("order_id", orderId);
        reply.addProperty("delivered", true);
        return reply;
    }

    /** Test only: the ids of the orders made so far. */
    public Set<String> orderIds() {
        return orders.keySet();
    }

    /** Test only: whether the game was told the order is delivered. */
    public boolean isDelivered(String orderId) {
        return deliveredOrders.contains(orderId);
    }

    private static String secretCode(String orderId) {
        return hash("secret:" + orderId).substring(0, 8);
    }

    /** type 1 and a new reg_time for a role not seen before, else 0 and its first reg_time. */
    private JsonObject keepRole(JsonObject user, JsonObject role) {
        String userId = text(user, "user_id");
        String key = userId + "|" + text(role, "serverId") + "|" + text(role, "roleId");
        JsonObject known = roles.get(key);
        role.addProperty("reg_time", known == null
                ? String.valueOf(System.currentTimeMillis() / 1000) : text(known, "reg_time"));
        roles.put(key, role);
        lastRoles.put(userId, role);
        JsonObject reply = new JsonObject();
        reply.addProperty("type", known == null ? 1 : 0);
        reply.add("reg_time", role.get("reg_time"));
        reply.add("role_level", role.get("roleLevel"));
        return reply;
    }

    /** Answers how many times this user reported this event of this scene. */
    private JsonObject keepAdReport(String userId, String sceneId, String event) throws Refused {
        if (sceneId.isEmpty()) {
            throw new Refused("广告场景为空");
        }
        JsonObject report = new JsonObject();
        report.addProperty("user_id", userId);
        report.addProperty("scene_id", sceneId);
        report.addProperty("event", event);
        int count = 0;
        synchronized (adReports) {
            adReports.add(report);
            for (JsonObject kept : adReports) {
                count += kept.equals(report) ? 1 : 0;
            }
        }
        JsonObject reply = report.deepCopy();
        reply.addProperty("count", count);
        return reply;
    }

    private static JsonObject object(JsonObject request, String key) throws Refused {
        JsonElement value = request.get(key);
        if (value == null || !value.isJsonObject()) {
            throw new Refused("缺少参数: " + key);
        }
        return value.getAsJsonObject();
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String hash(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }
}
