// Stand-in: a small in-memory version of the maker's sign-in/billing/content server, for tests.
package com.velvonex.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small stand-in for the maker's sign-in/billing/content server, in memory, on 127.0.0.1.
 * Requests are JSON POST bodies; answers are {"status","code","msg","data"[,"url","pop_id"]}.
 * Billing never marks an order paid.
 */
public class StubServer {

    /** A signed-up account. */
    public static class Account {
        public String name;
        public String password;
        public String phone;
        public String userId;
    }

    /** A created order (never paid here). */
    public static class Order {
        public String number;
        public String userId;
        public int total;
        public Map<String, String> params;
    }

    private static final String ALNUM = "abcdefghijkmnpqrstuvwxyz23456789";
    private static final String PHONE = "1\\d{10}";

    private final Gson mGson = new Gson();
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, Account> mAccounts = new LinkedHashMap<>();
    private final Map<String, String> mSmsCodes = new HashMap<>();
    private final Map<String, String> mAuthorizeCodes = new HashMap<>();
    private final Map<String, String> mTokens = new HashMap<>();
    private final Map<String, Order> mOrders = new LinkedHashMap<>();
    private final Map<String, String> mPopLayers = new HashMap<>();
    private final Map<String, JsonObject> mLastRequests = new HashMap<>();
    private HttpServer mServer;
    private String mOrderPopLayer;
    private String mCreateRoleUrl;
    private String mCoupons = "[]";
    private String mMessages = "[]";
    private String mFloatMenu = "{}";
    private int mNextUserId = 10001;
    private long mNextId = 1;

    public synchronized void start() throws IOException {
        // Unlike the real server, this one listens only on loopback, at a port the system picks
        // because 0 asks for any free port. getBaseUrl reads that port back, so start must run
        // before getBaseUrl.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        mServer.start();
    }

    /** Stops outside the lock: stopping waits for a request in flight, which takes the lock. */
    public void stop() {
        HttpServer server;
        synchronized (this) {
            server = mServer;
            mServer = null;
        }
        if (server != null) {
            server.stop(0);
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** The last code sent to this phone, as its owner would read it; null if none. */
    public synchronized String lastSmsCode(String phone) {
        return mSmsCodes.get(phone);
    }

    public synchronized void setPopLayer(String tag, String url) {
        mPopLayers.put(tag, url);
    }

    public synchronized void setOrderPopLayer(String url) {
        mOrderPopLayer = url;
    }

    public synchronized void setCreateRoleUrl(String url) {
        mCreateRoleUrl = url;
    }

    /** The auto-received coupons, a JSON array. */
    public synchronized void setCoupons(String jsonArray) {
        mCoupons = jsonArray;
    }

    /** The message list, a JSON array. */
    public synchronized void setMessages(String jsonArray) {
        mMessages = jsonArray;
    }

    /** The float menu answer (FloatData JSON); an empty one until set. */
    public synchronized void setFloatMenu(String json) {
        mFloatMenu = json;
    }

    /** Adds an account as if signed up earlier (phone may be null). */
    public synchronized Account addAccount(String name, String password, String phone) {
        return newAccount(name, password, phone);
    }

    public synchronized Account getAccount(String nameOrPhone) {
        return findAccount(nameOrPhone);
    }

    public synchronized List<Order> getOrders() {
        return new ArrayList<>(mOrders.values());
    }

    /** The last JSON body posted to a path, null if none. */
    public synchronized JsonObject lastRequest(String path) {
        return mLastRequests.get(path);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            String body = read(exchange.getRequestBody());
            JsonElement parsed = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
            JsonObject request = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            JsonObject answer;
            synchronized (this) {
                mLastRequests.put(path, request);
                answer = answer(path, request);
            }
            send(exchange, answer == null ? 404 : 200, answer == null ? "{}" : answer.toString());
        } catch (RuntimeException e) {
            send(exchange, 400, envelope(0, 400, String.valueOf(e), null).toString());
        }
    }

    private JsonObject answer(String path, JsonObject q) {
        switch (path) {
            case "/user/quick": {
                Account account = newAccount(freeName(), randomText(8), null);
                return envelope(6, 200, "快速游戏成功", user(account, issueCode(account), true, true));
            }
            case "/user/generate": {
                JsonObject data = new JsonObject();
                data.addProperty("user_name", freeName());
                data.addProperty("password", randomText(8));
                return envelope(1, 200, "", data);
            }
            case "/user/register": {
                String name = str(q, "user_name");
                String password = str(q, "password");
                if (!name.matches("[A-Za-z0-9]{6,20}") || password.length() < 6) {
                    return envelope(10, 400, "账号或密码格式不正确", null);
                }
                if (findAccount(name) != null) {
                    return envelope(10, 409, "该账号已被注册", null);
                }
                Account account = newAccount(name, password, null);
                return envelope(9, 200, "注册成功", user(account, issueCode(account), true, true));
            }
            case "/user/login": {
                String name = str(q, "user_name");
                Account account = findAccount(name.isEmpty() ? str(q, "phone") : name);
                if (account == null) {
                    return envelope(12, 404, "账号不存在", null);
                }
                if (!account.password.equals(str(q, "password"))) {
                    return envelope(12, 408, "账号或密码错误", null);
                }
                return envelope(11, 200, "登录成功", mGson.toJsonTree(issueCode(account)));
            }
            case "/sms/send": {
                String phone = str(q, "phone");
                if (!phone.matches(PHONE)) {
                    return envelope(0, 400, "请输入正确的手机号", null);
                }
                // No text message is sent here. The six-digit code, zero-padded from 0 to 999999
                // (42 becomes 000042), only waits in memory for checkSms and lastSmsCode, whereas
                // the real service texts it to the phone.
                mSmsCodes.put(phone, String.format("%06d", mRandom.nextInt(1000000)));
                return envelope(1, 200, "发送成功", null);
            }
            case "/user/phone_login": {
                String phone = str(q, "phone");
                if (!checkSms(phone, str(q, "code"))) {
                    return envelope(16, 400, "验证码错误", null);
                }
                mSmsCodes.remove(phone);
                return phoneSignIn(phone, 13, 15);
            }
            case "/user/forget_password": {
                String phone = str(q, "phone");
                Account account = findAccount(str(q, "user_name").isEmpty() ? phone : str(q, "user_name"));
                String password = str(q, "password");
                if (account == null || !phone.equals(account.phone) || !checkSms(phone, str(q, "code"))
                        || password.length() < 6) {
                    return envelope(0, 400, "验证码错误或账号不存在", null);
                }
                mSmsCodes.remove(phone);
                account.password = password;
                return envelope(1, 200, "修改成功", null);
            }
            case "/user/one_key_login": {
                String token = str(q, "token");
                // The phone is read straight from the token: "onekey:" followed by an 11-digit
                // number starting with 1 yields that number. Nothing calls the one-key sign-in
                // service, which the real server needs to turn an SDK token into a phone number.
                String phone = token.startsWith("onekey:") ? token.substring(7) : "";
                if (!phone.matches(PHONE)) {
                    return envelope(20, 400, "一键登录失败", null);
                }
                return phoneSignIn(phone, 17, 19);
            }
            case "/user/auto_login": {
                Account account = byName(mAuthorizeCodes.get(str(q, "authorize_code")));
                if (account == null) {
                    return envelope(22, 401, "登录已失效，请重新登录", null);
                }
                return envelope(21, 200, "登录成功", user(account, issueCode(account), false, false));
            }
            case "/game/verify": {
                Account account = byName(mAuthorizeCodes.get(str(q, "authorize_code")));
                if (account == null) {
                    return envelope(0, 401, "授权码无效", null);
                }
                String token = "at" + randomText(24);
                mTokens.put(token, account.name);
                JsonObject data = new JsonObject();
                data.addProperty("user_id", account.userId);
                data.addProperty("access_token", token);
                return envelope(1, 200, "", data);
            }
            case "/pop_layer": {
                String url = mPopLayers.get(str(q, "tag"));
                if (url == null) {
                    return envelope(0, 404, "无弹层", null);
                }
                JsonObject data = new JsonObject();
                data.addProperty("id", mNextId++);
                data.addProperty("url", url);
                return envelope(1, 200, "", data);
            }
            default:
                return tokenAnswer(path, q);
        }
    }

    /** Endpoints that need a signed-in user's access_token. */
    private JsonObject tokenAnswer(String path, JsonObject q) {
        boolean known = path.startsWith("/float/") || path.startsWith("/message/") || path.startsWith("/coupon/")
                || path.startsWith("/order/") || path.startsWith("/red_envelope/");
        if (!known) {
            return null;
        }
        Account account = byName(mTokens.get(str(q, "access_token")));
        if (account == null) {
            return envelope(0, 401, "请先登录", null);
        }
        JsonObject data = new JsonObject();
        switch (path) {
            case "/float/menu":
                return envelope(1, 200, "", JsonParser.parseString(mFloatMenu));
            case "/message/list":
                data.add("content", JsonParser.parseString(mMessages));
                return envelope(1, 200, "", data);
            case "/coupon/auto_received":
                data.add("list", JsonParser.parseString(mCoupons));
                return envelope(1, 200, "", data);
            case "/order/create": {
                int total = num(q, "total");
                if (total <= 0) {
                    return envelope(0, 400, "订单金额错误", null);
                }
                Order order = new Order();
                order.number = "VX" + System.currentTimeMillis() + (mNextId++);
                order.userId = account.userId;
                order.total = total;
                order.params = new HashMap<>();
                for (Map.Entry<String, JsonElement> e : q.entrySet()) {
                    order.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
                mOrders.put(order.number, order);
                JsonObject go = new JsonObject();
                go.addProperty("number", order.number);
                go.addProperty("total", total);
                data.add("go", go);
                JsonObject answer = envelope(1, 200, "", data);
                if (mOrderPopLayer != null) {
                    answer.addProperty("url", mOrderPopLayer);
                    answer.addProperty("pop_id", mNextId++);
                }
                return answer;
            }
            case "/order/pay": {
                Order order = mOrders.get(str(q, "number"));
                int type = num(q, "type");
                if (order == null || (type != 1 && type != 2)) {
                    return envelope(0, 404, "订单不存在", null);
                }
                data.addProperty("next", payLink(order.number, type));
                return envelope(1, 200, "", data);
            }
            case "/red_envelope/create_role":
                if (mCreateRoleUrl == null) {
                    return envelope(0, 404, "无创角活动", null);
                }
                return envelope(1, 200, "", mGson.toJsonTree(mCreateRoleUrl));
            case "/red_envelope/anchor":
                return envelope(1, 200, "", mGson.toJsonTree(payLink(str(q, "number"), num(q, "type"))));
            case "/red_envelope/info":
                data.addProperty("user_id", account.userId);
                data.addProperty("balance", "0.00");
                return envelope(1, 200, "", data);
            default:
                return null;
        }
    }

    /** type 1 WeChat: a weixin link; else a web pay page of this server. */
    private String payLink(String number, int type) {
        if (type == 1) {
            return "weixin://wxpay/bizpayurl?pr=" + number;
        }
        return getBaseUrl() + "/pay/alipay?number=" + number;
    }

    private JsonObject phoneSignIn(String phone, int newStatus, int knownStatus) {
        Account account = findAccount(phone);
        boolean created = account == null;
        if (created) {
            account = newAccount(freeName(), randomText(8), phone);
        }
        return envelope(created ? newStatus : knownStatus, 200, "登录成功",
                user(account, issueCode(account), created, created));
    }

    private JsonObject user(Account account, String code, boolean register, boolean withPassword) {
        JsonObject user = new JsonObject();
        user.addProperty("user_name", account.name);
        if (withPassword) {
            user.addProperty("password", account.password);
        }
        if (account.phone != null) {
            user.addProperty("phone", account.phone);
        }
        user.addProperty("authorize_code", code);
        user.addProperty("register", register);
        return user;
    }

    private JsonObject envelope(int status, int code, String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.add("data", data);
        return answer;
    }

    private Account newAccount(String name, String password, String phone) {
        Account account = new Account();
        account.name = name;
        account.password = password;
        account.phone = phone;
        account.userId = String.valueOf(mNextUserId++);
        mAccounts.put(name, account);
        return account;
    }

    private Account byName(String name) {
        return name == null ? null : mAccounts.get(name);
    }

    private Account findAccount(String nameOrPhone) {
        if (nameOrPhone == null || nameOrPhone.isEmpty()) {
            return null;
        }
        Account account = mAccounts.get(nameOrPhone);
        if (account != null) {
            return account;
        }
        for (Account a : mAccounts.values()) {
            if (nameOrPhone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    /** Authorize codes stay valid, so a stored code keeps signing in. */
    private String issueCode(Account account) {
        String code = "ac" + randomText(24);
        mAuthorizeCodes.put(code, account.name);
        return code;
    }

    private boolean checkSms(String phone, String code) {
        return !code.isEmpty() && code.equals(mSmsCodes.get(phone));
    }

    private String freeName() {
        String name;
        do {
            name = "vx" + randomText(8);
        } while (mAccounts.containsKey(name));
        return name;
    }

    private String randomText(int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(ALNUM.charAt(mRandom.nextInt(ALNUM.length())));
        }
        return builder.toString();
    }

    private static String str(JsonObject q, String key) {
        JsonElement e = q.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static int num(JsonObject q, String key) {
        try {
            return Integer.parseInt(str(q, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
