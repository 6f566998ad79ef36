// Stand-in for the game's server, which is the maker's own and cannot be had: an HTTP server on this
// machine that answers every endpoint of SdkConstants from state kept in memory and computed from
// each request. A user comes from the login credential, an order from the pay request; an order
// stays unpaid unless a test calls markPaid; paid orders stay undelivered until the game says so.
// Role and ad reports, rebates and events are kept; gift codes come from the channel's data. A channel's init reply
// and the ext of its orders come from channels/<channel class simple name>.json beside this class
// (in pay_ext, "$name" stands for that field of the order; under "modes", the keys by which a mode's
// init reply differs, the mode named by the system property channel_mode).
// Requests are JSON objects; replies are {"code":"0","message","data"} or {"code":"1","message"}.
// GET answers what a browser or an outside client asks for: the 3K pay page, and the WeChat API's
// token and user info (runs point api.weixin.qq.com here), each made from the query; a login code
// sent to a phone is printed, as the text message it stands for. The 3K console's lists come a page
// at a time; its gift codes are handed out once per user and redeemable; a real name needs a
// Chinese name and an ID number with its check digit, and later logins carry it. GET /kkk/files/
// serves files made from their names (a .png is one colour), in byte ranges when asked; "$server"
// in a reply stands for this server's address as the client reached it.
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

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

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
    private final JsonObject initOverrides = new JsonObject();
    private final Map<String, String> phoneCodes = new ConcurrentHashMap<>();
    private final List<JsonObject> shares = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final Set<String> usedWechatCodes = ConcurrentHashMap.newKeySet();
    private final Map<String, String> wechatTokens = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> realNames = new ConcurrentHashMap<>();
    /** The code each user got of each gift ("user|gift"), and what each code gives. */
    private final Map<String, String> giftCodes = new ConcurrentHashMap<>();
    private final Map<String, JsonElement> issuedGifts = new ConcurrentHashMap<>();
    private static final int PAGE_SIZE = 4;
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

    /** Test only: every channel's init reply takes this value for the key. */
    public void setInit(String key, Number value) {
        initOverrides.addProperty(key, value);
    }

    /** Test only: the last login code texted to the phone, null before one. */
    public String codeSentTo(String phone) {
        return phoneCodes.get(phone);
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
        if ("GET".equals(exchange.getRequestMethod())) {
            page(exchange, path, query(exchange.getRequestURI().getRawQuery()));
            return;
        }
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
        send(exchange, 200, "application/json", reply.toString()
                .replace("$server", "http://" + exchange.getRequestHeaders().getFirst("Host")));
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JsonElement answer(String path, JsonObject request) throws Refused {
        String channel = text(request, "channel");
        switch (path) {
            case SdkConstants.INIT:
                return init(channelData(channel));
            case SdkConstants.KKK_INIT:
                return channelData(channel).get("kkk_init");
            case SdkConstants.KKK_SHARE_INFO:
                return channelData(channel).get("share");
            case SdkConstants.KKK_SHARE_REPORT:
                JsonObject sharer = new JsonObject();
                sharer.add("user_id", request.get("userId"));
                return keep(shares, sharer, request);
            case SdkConstants.KKK_SEND_CODE:
                return sendCode(text(request, "phone"));
            case SdkConstants.KKK_PHONE_LOGIN:
                return phoneLogin(channel, request);
            case SdkConstants.KKK_GAME_LIST:
                return onePage(channelData(channel).getAsJsonArray("games"), request);
            case SdkConstants.KKK_NOTICE:
                return onePage(channelData(channel).getAsJsonArray("notices"), request);
            case SdkConstants.KKK_GIFT_LIST:
                return giftList(channelData(channel));
            case SdkConstants.KKK_GIFT_CODE:
                return giftCode(channelData(channel), user(request), text(request, "giftId"));
            case SdkConstants.KKK_REAL_NAME:
                return realName(object(request, "userBean"));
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

    /**
     * The channel's init reply; the mode that the system property channel_mode names replaces its
     * keys, then a test's setInit values.
     */
    private JsonObject init(JsonObject channel) {
        JsonObject init = channel.getAsJsonObject("init");
        JsonObject modes = channel.getAsJsonObject("modes");
        String mode = System.getProperty("channel_mode", "");
        JsonObject[] layers = {modes != null && modes.has(mode) ? modes.getAsJsonObject(mode) : new JsonObject(), initOverrides};
        for (JsonObject layer : layers) {
            for (Map.Entry<String, JsonElement> key : layer.entrySet()) {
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
        user.addProperty("user_id", userId(seed));
        user.addProperty("uuid", hash("uuid:" + seed));
        user.addProperty("guid", String.valueOf(Long.parseLong(hash("guid:" + seed).substring(0, 7), 16)));
        // The account the player came in with, as given.
        for (String bind : new String[]{"bindUid", "bindUser", "bindType"}) {
            if (request.has(bind)) {
                user.add("bind_" + bind.substring(4).toLowerCase(), request.get(bind));
            }
        }
        JsonObject realName = realNames.get(text(user, "user_id"));
        for (Map.Entry<String, JsonElement> field : realName == null
                ? new JsonObject().entrySet() : realName.entrySet()) {
            user.add(field.getKey(), field.getValue());
        }
        users.put(text(user, "user_id"), user);
        // A channel that keeps its own user id (e.g. the channel account's) goes on sending it.
        String channelUserId = text(request, "channelUserId");
        if (!channelUserId.isEmpty() && !channelUserId.equals("0")) {
            users.put(channelUserId, user);
        }
        return user;
    }

    private static String userId(String seed) {
        return hash("user:" + seed).substring(0, 16);
    }

    /** A 6-digit code for an 11-digit phone, "texted" to it; code_sign and timeout come back at login. */
    private JsonObject sendCode(String phone) throws Refused {
        if (!phone.matches("\\d{11}")) {
            throw new Refused("手机号不正确: " + phone);
        }
        String code = String.format("%06d", Long.parseLong(hash(phone + System.nanoTime()).substring(0, 8), 16) % 1000000);
        phoneCodes.put(phone, code);
        System.out.println("server texted " + phone + ": " + code);
        JsonObject reply = new JsonObject();
        reply.addProperty("code_sign", hash("sign:" + phone + ":" + code));
        reply.addProperty("timeout", String.valueOf(System.currentTimeMillis() / 1000 + 300));
        return reply;
    }

    /** The phone's account once the code texted to it comes back, in time, with its sign. */
    private JsonObject phoneLogin(String channel, JsonObject request) throws Refused {
        String phone = text(request, "phone");
        String code = text(request, "code");
        if (!code.equals(phoneCodes.get(phone))
                || !text(request, "codeSign").equals(hash("sign:" + phone + ":" + code))) {
            throw new Refused("验证码不正确");
        }
        if (Long.parseLong(text(request, "timeout")) < System.currentTimeMillis() / 1000) {
            throw new Refused("验证码已过期");
        }
        phoneCodes.remove(phone);
        String bindUid = hash("phone:" + phone);
        JsonObject reply = new JsonObject();
        reply.addProperty("user_id", userId(channel + ":" + bindUid));
        reply.addProperty("bind_uid", bindUid);
        reply.addProperty("bind_user", phone.substring(0, 3) + "****" + phone.substring(7));
        reply.addProperty("bind_type", 3);
        return reply;
    }

    /** The page asked for (from 1) of the list, PAGE_SIZE items a page. */
    private static JsonObject onePage(JsonArray all, JsonObject request) throws Refused {
        int page = request.has("page") ? request.get("page").getAsInt() : 1;
        int totalPage = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        if (page < 1 || page > totalPage) {
            throw new Refused("没有更多了: " + page);
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            list.add(all.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("page", page);
        reply.addProperty("totalPage", totalPage);
        reply.add("list", list);
        return reply;
    }

    /** The channel's gifts, each with how many codes are left (status 1 while some are). */
    private JsonObject giftList(JsonObject channel) {
        JsonObject reply = channel.getAsJsonObject("gift_list");
        for (JsonElement gift : reply.getAsJsonArray("gift_package")) {
            int left = gift.getAsJsonObject().get("total_count").getAsInt() - handedOut(text(gift.getAsJsonObject(), "id"));
            gift.getAsJsonObject().addProperty("left_count", left);
            gift.getAsJsonObject().addProperty("status", left > 0 ? 1 : 0);
        }
        return reply;
    }

    private int handedOut(String giftId) {
        int count = 0;
        for (String key : giftCodes.keySet()) {
            count += key.endsWith("|" + giftId) ? 1 : 0;
        }
        return count;
    }

    /** A new code of the gift (status 0) while some are left, else the user's earlier one (status 1). */
    private JsonObject giftCode(JsonObject channel, JsonObject user, String giftId) throws Refused {
        JsonObject gift = null;
        for (JsonElement each : channel.getAsJsonObject("gift_list").getAsJsonArray("gift_package")) {
            gift = text(each.getAsJsonObject(), "id").equals(giftId) ? each.getAsJsonObject() : gift;
        }
        if (gift == null) {
            throw new Refused("礼包不存在: " + giftId);
        }
        String key = text(user, "user_id") + "|" + giftId;
        String code = giftCodes.get(key);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", code == null ? 0 : 1);
        if (code == null) {
            if (handedOut(giftId) >= gift.get("total_count").getAsInt()) {
                throw new Refused("礼包已领完");
            }
            code = hash("gift:" + key).substring(0, 12).toUpperCase();
            giftCodes.put(key, code);
            issuedGifts.put(code, gift.get("gift_cfg"));
        }
        reply.addProperty("code", code);
        return reply;
    }

    /** A logged-in user's real name: 2 to 20 Chinese characters, and an ID number with its check digit. */
    private JsonObject realName(JsonObject bean) throws Refused {
        String userId = text(bean, "userId");
        if (!users.containsKey(userId)) {
            throw new Refused("用户未登录");
        }
        String name = text(bean, "name");
        String id = text(bean, "identity").toUpperCase();
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}")) {
            throw new Refused("姓名须为2至20个汉字");
        }
        boolean wellFormed = id.matches("\\d{17}[\\dX]");
        int sum = 0;
        for (int i = 0; wellFormed && i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        if (!wellFormed || id.charAt(17) != "10X98765432".charAt(sum % 11)) {
            throw new Refused("身份证号码不正确");
        }
        JsonObject realName = new JsonObject();
        realName.addProperty("real_name", name);
        realName.addProperty("id_card", id);
        realName.addProperty("real_name_status", 1);
        realNames.put(userId, realName);
        JsonObject reply = realName.deepCopy();
        reply.addProperty("message", "实名认证成功");
        return reply;
    }

    /** A file made from its name: a one-colour .png, else the name's bytes repeated; ranges when asked. */
    private static void file(HttpExchange exchange, String name) throws IOException {
        byte[] body;
        if (name.endsWith(".png")) {
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            int[] colour = new int[96 * 96];
            Arrays.fill(colour, name.hashCode());
            image.setRGB(0, 0, 96, 96, colour, 0, 96);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            body = png.toByteArray();
        } else {
            body = new byte[40960];
            byte[] seed = name.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < body.length; i++) {
                body[i] = seed[i % seed.length];
            }
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d+")) {
            String[] ends = range.substring(6).split("-");
            int from = Integer.parseInt(ends[0]);
            int to = Math.min(Integer.parseInt(ends[1]), body.length - 1);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            body = Arrays.copyOfRange(body, from, to + 1);
        }
        send(exchange, range == null ? 200 : 206, name.endsWith(".png") ? "image/png" : "application/octet-stream", body);
    }

    private void page(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (path.startsWith("/kkk/files/")) {
            file(exchange, path.substring("/kkk/files/".length()));
            return;
        }
        switch (path) {
            case SdkConstants.KKK_PAY_PAGE:
                JsonObject order = orders.get(String.valueOf(query.get("order_id")));
                send(exchange, 200, "text/html", order == null ? "<html><body>订单不存在</body></html>"
                        : "<html><head><title>支付中心</title></head><body><p>订单 " + text(order, "order_id")
                        + "</p><p>" + text(order, "product_name") + " ¥" + text(order, "price")
                        + "</p><a href=\"weixin://pay?order_id=" + text(order, "order_id") + "\">微信支付</a></body></html>");
                break;
            case "/sns/oauth2/access_token":
                send(exchange, 200, "application/json", wechatToken(query).toString());
                break;
            case "/sns/userinfo":
                send(exchange, 200, "application/json", wechatUser(query).toString());
                break;
            default:
                send(exchange, 404, "text/plain", "not found: " + path);
        }
    }

    /** One token for each code, which is good once; this machine's WeChat player has one open id per app. */
    private JsonObject wechatToken(Map<String, String> query) {
        JsonObject reply = new JsonObject();
        String appId = query.get("appid");
        String code = query.get("code");
        // Only presence is checked here. WeChat also matches the secret to the app and needs
        // grant_type authorization_code. There a code used before gets its own error rather than
        // this 40029.
        if (appId == null || appId.isEmpty() || query.get("secret") == null || query.get("secret").isEmpty()
                || code == null || code.isEmpty() || !usedWechatCodes.add(code)) {
            reply.addProperty("errcode", 40029);
            reply.addProperty("errmsg", "invalid code");
            return reply;
        }
        String token = hash("wx-token:" + appId + ":" + code);
        // WeChat gives each user a distinct open id per app; here it rests on the app id alone, so
        // every code of an app yields the same one.
        String openId = hash("wx-openid:" + appId);
        wechatTokens.put(token, openId);
        reply.addProperty("access_token", token);
        // The token never lapses here, though expires_in is reported. The reply also lacks the
        // refresh_token and scope that WeChat's carries.
        reply.addProperty("expires_in", 7200);
        reply.addProperty("openid", openId);
        return reply;
    }

    private JsonObject wechatUser(Map<String, String> query) {
        JsonObject reply = new JsonObject();
        String openId = query.get("openid");
        // Only the token's open id is checked. A good reply here lacks fields that WeChat's
        // carries, such as sex, headimgurl and privilege.
        if (openId == null || !openId.equals(wechatTokens.get(String.valueOf(query.get("access_token"))))) {
            reply.addProperty("errcode", 40014);
            reply.addProperty("errmsg", "invalid access_token");
            return reply;
        }
        reply.addProperty("openid", openId);
        reply.addProperty("nickname", "微信玩家" + openId.substring(0, 6));
        reply.addProperty("unionid", hash("wx-union:" + openId));
        return reply;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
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
        JsonElement gift = gifts != null && gifts.has(code) ? gifts.get(code) : issuedGifts.get(code);
        if (gift == null) {
            throw new Refused("礼包码无效: " + code);
        }
        if (!redeemedGifts.add(text(user, "user_id") + "|" + code)) {
            throw new Refused("礼包码已使用: " + code);
        }
        JsonObject reply = new JsonObject();
        reply.add("gift_cfg", gift);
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
