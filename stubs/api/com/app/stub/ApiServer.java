/*
 * Stand-in for the app's HTTP backend (api.php?s=/Controller/action, see NdjdriverContants), which
 * can't be had. A small in-memory server (JDK and Gson only): routes on the `s` query parameter,
 * takes GET and form POST, answers every call with HTTP 200 and {"status","info","data"} in the
 * shapes the app's beans parse. It keeps accounts and tokens, SMS codes (the SMS gateway is
 * stdout), cities, goods, offers and orders, messages, wallet, certification, the current version
 * and uploaded images (served back under /img/). Seed data: /apiseed.json on the classpath. The
 * shipper's and operator's acts (choose a driver, pickup, settle, review a certification ...) are
 * the public methods below; they have no HTTP endpoint.
 *
 * HTTP is a few lines on a ServerSocket rather than com.sun.net.httpserver: HttpCilent does
 * client.addHeader("", ""), so every request carries a nameless ": " header line, which the JDK's
 * HttpServer answers with 400. Here such a line is skipped, as common web servers do.
 */
package com.app.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class ApiServer {

    /** Rows per page of every paged list (the app sends only `page`). */
    public static final int PAGE_SIZE = 10;
    /** Seconds before an SMS code may be sent again to the same mobile. */
    public static final int SMS_INTERVAL = 60;
    /** Seconds an SMS code stays valid. */
    public static final int SMS_VALID = 600;

    // ---- state (fields named as the JSON keys; the seed file fills them by name) ----

    public static class City {
        public String region_name, baidu_citycode, letter;
        public List<District> districts = new ArrayList<>();
    }

    public static class District {
        public String region_id, region_name;
    }

    public static class Shipper {
        public String id, petname, mobile, headpic = "";
    }

    public static class Auth {
        public String personal_name, id_card, car_models, car_plate;
        public String jsz_image = "", xsz_image = "", scsfz_image = "", car_image = "";
    }

    public static class User {
        public String uid, mobile, password, username, petname = "", sex = "", ages = "", headpic = "";
        public String auth_status = "-1", user_money = "0.00", user_points = "0", score = "0", phoneinfo = "";
        public Auth auth;
        public List<String> comments = new ArrayList<>();
        public LocationReport location;
    }

    public static class Good {
        public String good_id, shipper, status, cartype, citycode;
        public String from_city, from_districtname, from_name, from_lat, from_lng, from_username, from_mobile;
        public String to_city, to_districtname, to_name, to_lat, to_lng, to_username, to_mobile;
        public String remark = "", append_service = "";
        public int visits, send_in_hours, created_hours_ago;
        public long send_time, create_time;
    }

    public static class Order {
        public String order_id, good_id, driver, order_status, selected_status = "0", order_delete = "0";
        public String offer_price = "", order_price = "", receipt_code = "";
        public Integer hours_ago, pickup_hours_ago, confirm_hours_ago, finished_hours_ago;
        public long create_time, pickup_time, confirm_time, finished_time;
    }

    public static class Message {
        public String notify_id, user, name, title, content, good_id = "", is_read = "0";
        public int hours_ago;
        public long create_time;
    }

    public static class Account {
        public String id, user, change_user_money, change_type, pay_way = "0", create_desc;
        public int hours_ago;
        public long create_time;
    }

    /** A driver's last UserDriver/setNowLocation report. */
    public static class LocationReport {
        public String citycode, cartype, phoneinfo;
        public double lat, lng, heading;
        public long time;
    }

    static class Seed {
        Map<String, String> version;
        List<City> cities;
        List<Shipper> shippers;
        List<User> users;
        List<Good> goods;
        List<Order> orders;
        List<Message> messages;
        List<Account> accounts;
    }

    static class Session {
        String uid, secret;
        boolean replaced;
    }

    static class Sms {
        String code;
        long sentAt;
    }

    /** A refusal: any status but 1000, with the user-facing info. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String status;
        Object data = new LinkedHashMap<String, Object>();

        Fail(String status, String info) {
            super(info);
            this.status = status;
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final List<City> cities = new ArrayList<>();
    private final Map<String, Shipper> shippers = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();       // by mobile
    private final Map<String, Good> goods = new LinkedHashMap<>();       // by good_id
    private final Map<String, Order> orders = new LinkedHashMap<>();     // by order_id
    private final List<Message> messages = new ArrayList<>();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();       // by auth_token
    private final Map<String, Sms> smsCodes = new HashMap<>();           // by mobile + "|" + purpose
    private final Map<String, String> lastSms = new HashMap<>();         // by mobile
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, String> imageTypes = new HashMap<>();
    private String versionName = "1.0";
    private String versionForce = "0";
    private long clockOffset;
    private int nextId = 20000;

    private ServerSocket socket;
    private ExecutorService executor;

    // ---- start / stop ----

    /** Starts the server on 127.0.0.1 at the given port (0 = any free port), seeded from /apiseed.json. */
    public static ApiServer start(int port) {
        ApiServer server = new ApiServer();
        server.load();
        try {
            server.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        });
        server.executor.execute(server::accept);
        return server;
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** The exact string for NdjdriverContants.PREFIX: routes ("User/getUserInfo") are appended to it. */
    public String prefix() {
        return baseUrl() + "/api.php?s=/";
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        executor.shutdownNow();
    }

    /** Runs the stand-in on the given port (default 8080) until killed. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer server = start(port);
        System.out.println("API stand-in listening; api.prefix=" + server.prefix());
        Thread.currentThread().join(); // serve until killed
    }

    private void load() {
        InputStream in = ApiServer.class.getResourceAsStream("/apiseed.json");
        if (in == null) {
            throw new IllegalStateException("/apiseed.json is not on the classpath");
        }
        Seed seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        long now = now();
        versionName = seed.version.get("name");
        versionForce = seed.version.get("force");
        cities.addAll(seed.cities);
        for (Shipper s : seed.shippers) shippers.put(s.id, s);
        for (User u : seed.users) {
            if (u.username == null) u.username = u.mobile;
            users.put(u.mobile, u);
        }
        for (Good g : seed.goods) {
            g.send_time = now + g.send_in_hours * 3600L;
            g.create_time = now - g.created_hours_ago * 3600L;
            goods.put(g.good_id, g);
        }
        for (Order o : seed.orders) {
            o.create_time = ago(now, o.hours_ago);
            o.pickup_time = ago(now, o.pickup_hours_ago);
            o.confirm_time = ago(now, o.confirm_hours_ago);
            o.finished_time = ago(now, o.finished_hours_ago);
            orders.put(o.order_id, o);
        }
        for (Message m : seed.messages) {
            m.create_time = now - m.hours_ago * 3600L;
            messages.add(m);
        }
        for (Account a : seed.accounts) {
            a.create_time = now - a.hours_ago * 3600L;
            accounts.add(a);
        }
    }

    private static long ago(long now, Integer hours) {
        return hours == null ? 0 : now - hours * 3600L;
    }

    // ---- the shipper's and operator's acts, and state for tests (no HTTP endpoint) ----

    /** The last SMS code "sent" to this mobile (register, reset or receipt code), or null. */
    public synchronized String lastSmsCode(String mobile) {
        return lastSms.get(mobile);
    }

    /** Shipper picks this offer: it becomes "1" (selected), the goods close, other offers fail. */
    public synchronized void chooseDriver(String orderId) {
        Order o = need(orderId, "0");
        Good g = goods.get(o.good_id);
        for (Order other : orders.values()) {
            if (other != o && other.good_id.equals(o.good_id) && "0".equals(other.order_status)) {
                other.order_status = "-1";
                other.selected_status = "0";
            }
        }
        o.order_status = "1";
        o.selected_status = "1";
        o.order_price = o.offer_price;
        g.status = "1";
        notify(o.driver, "select_offer", "报价已被选中", "货主选择了您对运单" + g.good_id + "的报价，请按时装货", g.good_id);
    }

    /** Pickup: "1" → "2"; a receipt code is sent to the consignee (to_mobile) and returned. */
    public synchronized String pickup(String orderId) {
        Order o = need(orderId, "1");
        Good g = goods.get(o.good_id);
        o.order_status = "2";
        o.pickup_time = now();
        o.receipt_code = digits(6);
        sms(g.to_mobile, "您的货物已由司机装车，运单" + g.good_id + "，收货码" + o.receipt_code + "，请在收货时告知司机", o.receipt_code);
        notify(o.driver, "take_good", "货物已取件", "运单" + g.good_id + "已装货，收货码已发送给收货人", g.good_id);
        return o.receipt_code;
    }

    /** Shipper cancels after choosing the driver: "1" → "-1" (selected "1"); the goods are withdrawn. */
    public synchronized void shipperCancel(String orderId) {
        Order o = need(orderId, "1");
        o.order_status = "-1";
        goods.get(o.good_id).status = "-1";
        notify(o.driver, "cancle_goodorder", "订单已取消", "货主取消了运单" + o.good_id, o.good_id);
    }

    /** Settlement: "3"/"4" → "5"; the order price is paid into the driver's wallet. */
    public synchronized void settle(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || !("3".equals(o.order_status) || "4".equals(o.order_status))) {
            throw new IllegalStateException("order " + orderId + " is not awaiting settlement");
        }
        o.order_status = "5";
        o.finished_time = now();
        goods.get(o.good_id).status = "2";
        User u = users.get(o.driver);
        BigDecimal amount = new BigDecimal(o.order_price).setScale(2);
        u.user_money = new BigDecimal(u.user_money).add(amount).setScale(2).toPlainString();
        Account a = new Account();
        a.id = id();
        a.user = u.mobile;
        a.change_user_money = amount.toPlainString();
        a.change_type = "4";
        a.create_desc = "运单" + o.good_id + "运费";
        a.create_time = now();
        accounts.add(a);
        notify(u.mobile, "finish_order", "运单已结算", "运单" + o.good_id + "已结算，运费" + amount + "元已转入钱包", o.good_id);
    }

    /** Operator reviews a certification: status "1" (approved) or "2" (rejected). */
    public synchronized void reviewCertification(String mobile, boolean approve) {
        User u = users.get(mobile);
        u.auth_status = approve ? "1" : "2";
        notify(mobile, "driver_auth", "认证审核结果", approve ? "您的车辆认证已通过" : "您的车辆认证未通过，请重新提交", "");
    }

    /** The driver's last location report, or null. */
    public synchronized LocationReport lastLocation(String mobile) {
        User u = users.get(mobile);
        return u == null ? null : u.location;
    }

    /** Sets the current app version (e.g. "1.1") and whether updating to it is forced. */
    public synchronized void setVersion(String name, boolean force) {
        versionName = name;
        versionForce = force ? "1" : "0";
    }

    /** Forgets every change and reloads the seed (tests share one server, PREFIX being read once). */
    public synchronized void reset() {
        cities.clear(); shippers.clear(); users.clear(); goods.clear(); orders.clear(); messages.clear();
        accounts.clear(); sessions.clear(); smsCodes.clear(); lastSms.clear(); images.clear(); imageTypes.clear();
        clockOffset = 0;
        nextId = 20000;
        load();
    }

    /** Moves the server's clock forward (SMS resend window, code expiry, timestamps). */
    public synchronized void advanceClock(long seconds) {
        clockOffset += seconds;
    }

    public synchronized User user(String mobile) {
        return users.get(mobile);
    }

    public synchronized Good good(String goodId) {
        return goods.get(goodId);
    }

    public synchronized Order order(String orderId) {
        return orders.get(orderId);
    }

    /** This driver's order on these goods, or null. */
    public synchronized Order orderOf(String mobile, String goodId) {
        for (Order o : orders.values()) {
            if (o.driver.equals(mobile) && o.good_id.equals(goodId)) return o;
        }
        return null;
    }

    public synchronized List<Message> messages(String mobile) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) if (m.user.equals(mobile)) list.add(m);
        return list;
    }

    private Order need(String orderId, String status) {
        Order o = orders.get(orderId);
        if (o == null || !status.equals(o.order_status) || !"0".equals(o.order_delete)) {
            throw new IllegalStateException("order " + orderId + " is not in state " + status);
        }
        return o;
    }

    // ---- HTTP ----

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                executor.execute(() -> serve(client));
            } catch (IOException | RuntimeException e) {
                // closed by stop()
            }
        }
    }

    /** One request per connection: request line, headers, Content-Length body; answered with Connection: close. */
    private void serve(Socket client) {
        try (Socket c = client) {
            c.setSoTimeout(10000);
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            String[] request = line(in).split(" ");
            if (request.length < 2) return;
            int length = 0;
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                int colon = h.indexOf(':');
                if (colon <= 0) continue; // the nameless ": " line loopj sends
                String name = h.substring(0, colon).trim(), value = h.substring(colon + 1).trim();
                if (name.equalsIgnoreCase("Content-Length")) length = Integer.parseInt(value);
                if (name.equalsIgnoreCase("Expect") && value.equalsIgnoreCase("100-continue")) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
            }
            // Only a Content-Length body is read, so a request sent with Transfer-Encoding:
            // chunked gets an empty body here. An HTTP/1.1 server must decode chunked bodies.
            String body = new String(in.readNBytes(length), StandardCharsets.ISO_8859_1);
            String target = request[1];
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            if (path.startsWith("/img/")) {
                byte[] img;
                String type;
                synchronized (this) {
                    img = images.get(path.substring(5));
                    type = imageTypes.get(path.substring(5));
                }
                respond(out, img == null ? 404 : 200, type, img == null ? new byte[0] : img);
                return;
            }
            if (!path.endsWith("/api.php")) {
                respond(out, 404, "text/plain", new byte[0]);
                return;
            }
            Map<String, String> p = new HashMap<>();
            parseForm(q < 0 ? "" : target.substring(q + 1), p);
            if ("POST".equalsIgnoreCase(request[0])) parseForm(body, p);
            String route = p.getOrDefault("s", "");
            while (route.startsWith("/")) route = route.substring(1);
            Map<String, Object> reply;
            synchronized (this) {
                try {
                    reply = reply("1000", route(route, p), null);
                } catch (Fail f) {
                    reply = reply(f.status, f.getMessage(), f.data);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = reply("8888", "服务器错误", new LinkedHashMap<>());
                }
            }
            System.out.println("[api] " + request[0] + " " + route + " -> " + reply.get("status"));
            respond(out, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            // the client went away or sent no proper request; nothing to answer
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    private static void respond(OutputStream out, int code, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** A success carries `info` from a route through this holder. */
    static class Ok {
        final String info;
        final Object data;

        Ok(String info, Object data) {
            this.info = info;
            this.data = data;
        }
    }

    private static Map<String, Object> reply(String status, Object okOrInfo, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        if (okOrInfo instanceof Ok) {
            m.put("info", ((Ok) okOrInfo).info);
            m.put("data", ((Ok) okOrInfo).data);
        } else {
            m.put("info", okOrInfo);
            m.put("data", data);
        }
        return m;
    }

    private Ok route(String route, Map<String, String> p) {
        switch (route) {
            case "Oauth/authorize": return login(p);
            case "Oauth/register": return register(p);
            case "Oauth/getRegMobileCode": return sendCode(p, "reg");
            case "Oauth/getFORMobileCode": return sendCode(p, "for");
            case "Oauth/setResetPwd": return resetPassword(p);
            case "User/setNewPassword": return newPassword(p);
            case "User/logout": return logout(p);
            case "User/getUserInfo": return new Ok("获取成功", profile(authUser(p), null));
            case "User/setUpdateInfo": return updateInfo(p);
            case "User/setComment": return comment(p);
            case "User/getNotifyList": return notifyList(p);
            case "User/setNotifyReaded": return notifyRead(p);
            case "Public/checkVersion": return checkVersion(p);
            case "Public/getCityList": return cityList();
            case "Public/getDistrictListByCityCode": return districtList(p);
            case "UserDriver/getSearchGoodList": return searchGoods(p);
            case "UserDriver/getGoodInfo": return goodInfo(p);
            case "UserDriver/setOfferGood": return offer(p);
            case "UserDriver/setCancleGoodOffer": return cancelOffer(p);
            case "UserDriver/deleteGoodOrder": return deleteOrder(p);
            case "UserDriver/checkReceiptSmsCode": return confirmDelivery(p);
            case "UserDriver/setNowLocation": return nowLocation(p);
            case "UserDriver/getGoodListByOffer":
                return orderList(p, o -> "0".equals(o.order_status) || "-1".equals(o.order_status) && "0".equals(o.selected_status));
            case "UserDriver/getGoodListByWillOrder":
                return orderList(p, o -> "1".equals(o.order_status) || "-1".equals(o.order_status) && "1".equals(o.selected_status));
            case "UserDriver/getGoodListByOrdering": return orderList(p, o -> "2".equals(o.order_status));
            case "UserDriver/getGoodListByWillFinish":
                return orderList(p, o -> "3".equals(o.order_status) || "4".equals(o.order_status));
            case "UserDriver/getGoodList": return orderList(p, o -> true);
            case "UserDriver/saveDriverAuth": return saveAuth(p);
            case "UserDriver/getAuthInfo": return authInfo(p);
            case "UserDriver/getUserAccountList": return accountList(p);
            case "UserOwner/getUserAccountList":
                authUser(p);
                throw new Fail("9997", "司机账号无权访问该接口");
            default: throw new Fail("9000", "方法不存在");
        }
    }

    // ---- accounts ----

    private User authUser(Map<String, String> p) {
        String token = p.getOrDefault("auth_token", "");
        Session s = sessions.get(token);
        if (token.isEmpty() || s == null || !s.secret.equals(p.getOrDefault("auth_token_secret", ""))) {
            throw new Fail("9998", "请先登录");
        }
        if (s.replaced) {
            throw new Fail("9995", "您的账号已在其他设备登录，如非本人操作请及时修改密码");
        }
        for (User u : users.values()) if (u.uid.equals(s.uid)) return u;
        throw new Fail("9998", "请先登录");
    }

    private User optionalUser(Map<String, String> p) {
        try {
            return authUser(p);
        } catch (Fail f) {
            return null;
        }
    }

    private Ok login(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "").trim();
        String password = p.getOrDefault("password", "");
        if (mobile.isEmpty() || password.isEmpty()) throw new Fail("8888", "请输入手机号和密码");
        if (p.containsKey("type") && !"2".equals(p.get("type"))) throw new Fail("8888", "账号类型错误");
        User u = users.get(mobile);
        if (u == null) throw new Fail("8888", "该手机号未注册");
        if (!u.password.equals(password)) throw new Fail("8888", "密码错误");
        for (Session old : sessions.values()) if (old.uid.equals(u.uid)) old.replaced = true;
        Session s = new Session();
        s.uid = u.uid;
        s.secret = hex(16);
        String token = hex(16);
        sessions.put(token, s);
        u.phoneinfo = p.getOrDefault("phoneinfo", "");
        return new Ok("登录成功", profile(u, token));
    }

    /** LoginBean: the driver's profile; with a token also auth_token and auth_token_secret. */
    private Map<String, Object> profile(User u, String token) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        if (token != null) {
            m.put("auth_token", token);
            m.put("auth_token_secret", sessions.get(token).secret);
        }
        m.put("username", u.username);
        m.put("petname", u.petname);
        m.put("mobile", u.mobile);
        m.put("auth_status", u.auth_status);
        m.put("sex", u.sex);
        m.put("ages", u.ages);
        m.put("headpic", u.headpic);
        m.put("user_money", u.user_money);
        m.put("user_points", u.user_points);
        int done = 0;
        for (Order o : orders.values()) { // delivered orders
            String st = o.order_status;
            if (o.driver.equals(u.mobile) && ("3".equals(st) || "4".equals(st) || "5".equals(st))) done++;
        }
        m.put("order", String.valueOf(done));
        m.put("score", u.score);
        return m;
    }

    private Ok sendCode(Map<String, String> p, String purpose) {
        String mobile = p.getOrDefault("mobile", "").trim();
        if (!mobile.matches("1\\d{10}")) throw new Fail("8888", "请输入正确的手机号");
        if ("reg".equals(purpose) && users.containsKey(mobile)) throw new Fail("8888", "该手机号已注册");
        if ("for".equals(purpose) && !users.containsKey(mobile)) throw new Fail("8888", "该手机号未注册");
        Sms last = smsCodes.get(mobile + "|" + purpose);
        long now = now();
        if (last != null && now - last.sentAt < SMS_INTERVAL) {
            Fail f = new Fail("1005", "验证码发送过于频繁，请稍后再试");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("retime", (int) (SMS_INTERVAL - (now - last.sentAt)));
            f.data = d;
            throw f;
        }
        Sms sms = new Sms();
        sms.code = digits(6);
        sms.sentAt = now;
        smsCodes.put(mobile + "|" + purpose, sms);
        sms(mobile, "您的验证码是" + sms.code + "，" + (SMS_VALID / 60) + "分钟内有效", sms.code);
        return new Ok("验证码已发送", new ArrayList<>());
    }

    /** Checks and uses up the code sent to this mobile for this purpose. */
    private void useCode(String mobile, String purpose, String code) {
        Sms sms = smsCodes.get(mobile + "|" + purpose);
        if (sms == null || code == null || !sms.code.equals(code.trim()) || now() - sms.sentAt > SMS_VALID) {
            throw new Fail("8888", "验证码错误或已过期");
        }
        sms.code = "used:" + sms.code;
    }

    private static void checkPassword(String password) {
        if (password == null || password.length() < 6 || password.length() > 12) {
            throw new Fail("8888", "密码长度为6-12位");
        }
    }

    private Ok register(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "").trim();
        String password = p.get("password");
        if (!mobile.matches("1\\d{10}")) throw new Fail("8888", "请输入正确的手机号");
        if (users.containsKey(mobile)) throw new Fail("8888", "该手机号已注册");
        checkPassword(password);
        useCode(mobile, "reg", p.get("code"));
        User u = new User();
        u.uid = id();
        u.mobile = mobile;
        u.username = mobile;
        u.password = password;
        users.put(mobile, u);
        return new Ok("注册成功", new LinkedHashMap<>());
    }

    private Ok resetPassword(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "").trim();
        User u = users.get(mobile);
        if (u == null) throw new Fail("8888", "该手机号未注册");
        String password = p.get("password");
        checkPassword(password);
        useCode(mobile, "for", p.get("code"));
        u.password = password;
        sessions.values().removeIf(s -> s.uid.equals(u.uid));
        return new Ok("密码已重置", new LinkedHashMap<>());
    }

    private Ok newPassword(Map<String, String> p) {
        User u = authUser(p);
        String oldpwd = p.getOrDefault("oldpwd", "");
        String newpwd = p.get("newpwd");
        if (!u.password.equals(oldpwd)) throw new Fail("8888", "原密码错误");
        checkPassword(newpwd);
        if (newpwd.equals(oldpwd)) throw new Fail("8888", "新密码不能与原密码相同");
        u.password = newpwd;
        sessions.values().removeIf(s -> s.uid.equals(u.uid));
        return new Ok("密码修改成功，请重新登录", new LinkedHashMap<>());
    }

    /** Ends the session of this token, if any; logging out always succeeds. */
    private Ok logout(Map<String, String> p) {
        Session s = sessions.get(p.getOrDefault("auth_token", ""));
        if (s != null && s.secret.equals(p.getOrDefault("auth_token_secret", ""))) {
            sessions.remove(p.get("auth_token"));
        }
        return new Ok("退出成功", new LinkedHashMap<>());
    }

    private Ok updateInfo(Map<String, String> p) {
        User u;
        try {
            u = authUser(p);
        } catch (Fail f) {
            // the avatar screen reads data.headpic whatever the status
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("headpic", "");
            f.data = d;
            throw f;
        }
        String field = p.getOrDefault("field", "");
        String value = p.getOrDefault("value", "").trim();
        String info = "修改成功";
        Fail bad = null;
        switch (field) {
            case "petname":
                if (value.isEmpty() || value.length() > 16) bad = new Fail("8888", "昵称为1-16个字");
                else u.petname = value;
                break;
            case "sex":
                if (!"1".equals(value) && !"2".equals(value)) bad = new Fail("8888", "性别不正确");
                else u.sex = value;
                break;
            case "ages":
                if (!value.matches("\\d{1,2}") || Integer.parseInt(value) < 1) bad = new Fail("8888", "年龄为1-99岁");
                else u.ages = String.valueOf(Integer.parseInt(value));
                break;
            case "headpic":
                String url = storeImage(value);
                if (url == null) bad = new Fail("8888", "头像上传失败，请重新选择图片");
                else u.headpic = url;
                info = "头像上传成功";
                break;
            default:
                bad = new Fail("8888", "不支持修改该项资料");
        }
        if (bad != null) {
            bad.data = profile(u, null);
            throw bad;
        }
        return new Ok(info, profile(u, null));
    }

    private Ok comment(Map<String, String> p) {
        User u = authUser(p);
        String text = p.getOrDefault("comment", "").trim();
        if (text.isEmpty()) throw new Fail("8888", "请输入反馈内容");
        if (text.length() > 300) throw new Fail("8888", "反馈内容不能超过300字");
        u.comments.add(text);
        return new Ok("感谢您的反馈", new LinkedHashMap<>());
    }

    // ---- public data ----

    private Ok checkVersion(Map<String, String> p) {
        String sent = p.getOrDefault("version", "").trim();
        if (sent.startsWith("V") || sent.startsWith("v")) sent = sent.substring(1);
        if (!sent.matches("\\d+(\\.\\d+)*")) throw new Fail("8888", "版本号不正确");
        if (compareVersions(sent, versionName) >= 0) return new Ok("已经是最新版本", new LinkedHashMap<>());
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("version", "V" + versionName);
        d.put("force", versionForce);
        throw withData(new Fail("1002", "发现新版本V" + versionName + ("1".equals(versionForce) ? "，请更新后使用" : "，是否更新？")), d);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long xi = i < x.length ? Long.parseLong(x[i]) : 0, yi = i < y.length ? Long.parseLong(y[i]) : 0;
            if (xi != yi) return xi < yi ? -1 : 1;
        }
        return 0;
    }

    private Ok cityList() {
        Map<String, Object> byLetter = new LinkedHashMap<>();
        for (char c = 'a'; c <= 'z'; c++) {
            List<Object> list = new ArrayList<>();
            for (City city : cities) {
                if (city.letter.equalsIgnoreCase(String.valueOf(c))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("region_name", city.region_name);
                    m.put("baidu_citycode", city.baidu_citycode);
                    m.put("letter", city.letter.toUpperCase());
                    list.add(m);
                }
            }
            byLetter.put(String.valueOf(c), list);
        }
        return new Ok("获取成功", byLetter);
    }

    private Ok districtList(Map<String, String> p) {
        City city = city(p.get("citycode"));
        if (city == null) throw new Fail("8888", "暂无该城市的区县信息");
        List<Object> list = new ArrayList<>();
        for (District d : city.districts) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("region_id", d.region_id);
            m.put("region_name", d.region_name);
            list.add(m);
        }
        return new Ok("获取成功", list);
    }

    private City city(String code) {
        for (City c : cities) if (c.baidu_citycode.equals(code)) return c;
        return null;
    }

    // ---- goods ----

    private Ok searchGoods(Map<String, String> p) {
        String citycode;
        double lat, lng;
        try {
            JsonObject loc = JsonParser.parseString(p.getOrDefault("selected_location", "")).getAsJsonObject();
            citycode = loc.get("site_citycode").getAsString();
            lat = Double.parseDouble(loc.get("site_lat").getAsString());
            lng = Double.parseDouble(loc.get("site_lng").getAsString());
        } catch (RuntimeException e) {
            throw new Fail("1001", "定位失败，请重新定位");
        }
        if (citycode.isEmpty() || Double.isNaN(lat) || Double.isNaN(lng)) throw new Fail("1001", "定位失败，请重新定位");
        User u = optionalUser(p);
        String cartype = p.getOrDefault("cartype", "");
        String orderby = p.getOrDefault("orderby", "3");
        List<Good> list = new ArrayList<>();
        for (Good g : goods.values()) {
            if ("0".equals(g.status) && g.citycode.equals(citycode) && (cartype.isEmpty() || cartype.equals(g.cartype))) {
                list.add(g);
            }
        }
        Comparator<Good> bySendTime = Comparator.comparingLong(g -> g.send_time);
        switch (orderby) {
            case "1": // 距离最近
                list.sort(Comparator.<Good>comparingDouble(g -> metres(lat, lng, g.from_lat, g.from_lng)).thenComparing(bySendTime));
                break;
            case "2": // 访问数, most visited first
                list.sort(Comparator.<Good>comparingInt(g -> -g.visits).thenComparing(bySendTime));
                break;
            default: // "3" 发货时间, soonest first
                list.sort(bySendTime);
        }
        List<Object> rows = new ArrayList<>();
        int page = page(p);
        for (Good g : page(list, page)) {
            Map<String, Object> m = goodFields(g);
            Order o = u == null ? null : orderOf(u.mobile, g.good_id);
            m.put("offer_price", o != null && "0".equals(o.order_status) && "0".equals(o.order_delete) ? o.offer_price : "");
            m.put("friend_apart", String.format("%.1f公里", metres(lat, lng, g.from_lat, g.from_lng) / 1000));
            rows.add(m);
        }
        return new Ok("获取成功", paged(rows, page, list.size()));
    }

    private Map<String, Object> goodFields(Good g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("good_id", g.good_id);
        m.put("cartype", g.cartype);
        m.put("from_city", g.from_city);
        m.put("from_districtname", g.from_districtname);
        m.put("from_name", g.from_name);
        m.put("to_city", g.to_city);
        m.put("to_districtname", g.to_districtname);
        m.put("to_name", g.to_name);
        m.put("send_time", String.valueOf(g.send_time));
        m.put("from_lat", g.from_lat);
        m.put("from_lng", g.from_lng);
        m.put("to_lat", g.to_lat);
        m.put("to_lng", g.to_lng);
        return m;
    }

    private Ok goodInfo(Map<String, String> p) {
        Good g = goods.get(p.getOrDefault("good_id", ""));
        if (g == null) throw new Fail("8888", "该货源不存在");
        g.visits++;
        User u = optionalUser(p);
        Order o = u == null ? null : orderOf(u.mobile, g.good_id);
        Map<String, Object> m = goodFields(g);
        m.put("status", g.status);
        m.put("from_username", g.from_username);
        m.put("from_mobile", g.from_mobile);
        m.put("to_username", g.to_username);
        m.put("to_mobile", g.to_mobile);
        m.put("distance", String.format("%.1f", metres(Double.parseDouble(g.from_lat), Double.parseDouble(g.from_lng), g.to_lat, g.to_lng) / 1000));
        m.put("create_time", String.valueOf(g.create_time));
        m.put("remark", g.remark);
        m.put("append_service", g.append_service);
        if (o == null || "1".equals(o.order_delete)) {
            m.put("orderinfo", null);
        } else {
            Map<String, Object> oi = new LinkedHashMap<>();
            oi.put("order_id", o.order_id);
            oi.put("offer_price", o.offer_price);
            oi.put("order_status", o.order_status);
            oi.put("pay_freight_price", o.order_price);
            oi.put("pay_safe_price", "0");
            oi.put("pay_pack_price", "0");
            oi.put("order_price", o.order_price);
            oi.put("pay_real_price", o.order_price);
            oi.put("pickup_time", time(o.pickup_time));
            oi.put("confirm_time", time(o.confirm_time));
            oi.put("finished_time", time(o.finished_time));
            oi.put("selected_status", o.selected_status);
            oi.put("order_delete", o.order_delete);
            m.put("orderinfo", oi);
        }
        return new Ok("获取成功", m);
    }

    // ---- offers and orders ----

    private Ok offer(Map<String, String> p) {
        User u = authUser(p);
        if (!"1".equals(u.auth_status)) {
            throw new Fail("1010", "0".equals(u.auth_status) ? "您的认证正在审核中，审核通过后才能报价" : "您还未通过车辆认证，认证后才能报价");
        }
        Good g = goods.get(p.getOrDefault("good_id", ""));
        if (g == null) throw new Fail("8888", "该货源不存在");
        String price = p.getOrDefault("offer_price", "").trim();
        if (!price.matches("\\d{1,7}") || Integer.parseInt(price) < 20) throw new Fail("8888", "报价不能低于20元");
        if (!"0".equals(g.status)) throw new Fail("8888", "该货源已停止报价");
        Order o = orderOf(u.mobile, g.good_id);
        if (o != null && "0".equals(o.order_delete) && !"-1".equals(o.order_status)) {
            throw new Fail("8888", "0".equals(o.order_status) ? "您已报价，请勿重复报价" : "您已承接该货源");
        }
        if (o == null) {
            o = new Order();
            o.order_id = id();
            o.good_id = g.good_id;
            o.driver = u.mobile;
            orders.put(o.order_id, o);
        }
        o.order_status = "0";
        o.selected_status = "0";
        o.order_delete = "0";
        o.offer_price = String.valueOf(Integer.parseInt(price));
        o.order_price = "";
        o.create_time = now();
        return new Ok("报价成功，请等待货主确认", new LinkedHashMap<>());
    }

    /** The driver's own, not deleted order named by order_id (and good_id when sent). */
    private Order ownOrder(User u, Map<String, String> p) {
        Order o = orders.get(p.getOrDefault("order_id", ""));
        String goodId = p.get("good_id");
        if (o == null || !o.driver.equals(u.mobile) || "1".equals(o.order_delete)
                || goodId != null && !goodId.equals(o.good_id)) {
            throw new Fail("8888", "订单不存在");
        }
        return o;
    }

    private Ok cancelOffer(Map<String, String> p) {
        Order o = ownOrder(authUser(p), p);
        if (!"0".equals(o.order_status)) throw new Fail("8888", "当前订单不能取消报价");
        o.order_status = "-1";
        o.selected_status = "0";
        return new Ok("已取消报价", new LinkedHashMap<>());
    }

    private Ok deleteOrder(Map<String, String> p) {
        Order o = ownOrder(authUser(p), p);
        if (!"-1".equals(o.order_status) && !"5".equals(o.order_status)) throw new Fail("8888", "只能删除失败或已完成的订单");
        o.order_delete = "1";
        return new Ok("订单已删除", new LinkedHashMap<>());
    }

    private Ok confirmDelivery(Map<String, String> p) {
        Order o = ownOrder(authUser(p), p);
        if (!"2".equals(o.order_status)) throw new Fail("8888", "当前订单不能确认送达");
        String code = p.getOrDefault("code", "").trim();
        if (code.isEmpty() || !code.equals(o.receipt_code)) throw new Fail("8888", "收货码错误，请核对后重新输入");
        o.order_status = "3";
        o.confirm_time = now();
        return new Ok("确认送达成功，等待货主结款", new LinkedHashMap<>());
    }

    private Ok orderList(Map<String, String> p, Predicate<Order> state) {
        User u = authUser(p);
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.driver.equals(u.mobile) && "0".equals(o.order_delete) && state.test(o)) list.add(o);
        }
        list.sort(Comparator.<Order>comparingLong(o -> -o.create_time).thenComparing(o -> o.order_id, Comparator.reverseOrder()));
        int page = page(p);
        List<Object> rows = new ArrayList<>();
        for (Order o : page(list, page)) {
            Good g = goods.get(o.good_id);
            Shipper s = shippers.get(g.shipper);
            Map<String, Object> m = goodFields(g);
            m.put("order_id", o.order_id);
            m.put("order_status", o.order_status);
            m.put("selected_status", o.selected_status);
            m.put("offer_price", o.offer_price);
            m.put("order_price", o.order_price);
            m.put("good_petname", s == null ? "" : s.petname);
            m.put("good_headpic", s == null ? "" : s.headpic);
            m.put("from_mobile", g.from_mobile);
            rows.add(m);
        }
        return new Ok("获取成功", paged(rows, page, list.size()));
    }

    private Ok nowLocation(Map<String, String> p) {
        User u = authUser(p);
        LocationReport r = new LocationReport();
        try {
            JsonObject j = JsonParser.parseString(p.getOrDefault("now_location", "")).getAsJsonObject();
            JsonElement citycode = j.get("citycode");
            r.citycode = citycode == null || citycode.isJsonNull() ? "" : citycode.getAsString();
            r.lat = j.get("lat").getAsDouble();
            r.lng = j.get("lng").getAsDouble();
            r.heading = j.has("heading") ? j.get("heading").getAsDouble() : 0;
        } catch (RuntimeException e) {
            throw new Fail("8888", "位置信息不正确");
        }
        r.cartype = p.getOrDefault("cartype", "");
        r.phoneinfo = p.getOrDefault("phoneinfo", "");
        r.time = now();
        u.location = r;
        return new Ok("位置已更新", new LinkedHashMap<>());
    }

    // ---- certification ----

    private Ok saveAuth(Map<String, String> p) {
        User u = authUser(p);
        if ("1".equals(u.auth_status)) throw new Fail("8888", "您已通过认证，无需重复提交");
        String name = p.getOrDefault("personal_name", "").trim();
        String idcard = p.getOrDefault("idcard", "").trim();
        String models = p.getOrDefault("car_models", "");
        String plate = p.getOrDefault("car_plate", "").trim();
        if (name.isEmpty()) throw new Fail("8888", "请填写真实姓名");
        if (!idcard.matches("\\d{17}[\\dXx]")) throw new Fail("8888", "身份证号码不正确");
        if (!models.matches("[1-5]")) throw new Fail("8888", "请选择车型");
        if (plate.length() < 7 || plate.length() > 8) throw new Fail("8888", "车牌号不正确");
        String[] urls = new String[4];
        String[] keys = {"jszimage", "xszimage", "scsfzimage", "carimage"};
        for (int i = 0; i < 4; i++) {
            urls[i] = storeImage(p.getOrDefault(keys[i], ""));
            if (urls[i] == null) throw new Fail("8888", "请上传完整的认证照片");
        }
        Auth a = new Auth();
        a.personal_name = name;
        a.id_card = idcard.toUpperCase();
        a.car_models = models;
        a.car_plate = plate;
        a.jsz_image = urls[0];
        a.xsz_image = urls[1];
        a.scsfz_image = urls[2];
        a.car_image = urls[3];
        u.auth = a;
        u.auth_status = "0";
        return new Ok("提交成功，请等待审核", new LinkedHashMap<>());
    }

    /** AuthAllDataBean: {status, authDataBean: AuthDataBean or null}. */
    private Ok authInfo(Map<String, String> p) {
        User u = authUser(p);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", u.auth_status);
        m.put("authDataBean", u.auth);
        return new Ok("获取成功", m);
    }

    // ---- messages and wallet ----

    private Ok notifyList(Map<String, String> p) {
        User u = authUser(p);
        List<Message> list = messages(u.mobile);
        list.sort(Comparator.<Message>comparingLong(m -> -m.create_time));
        int page = page(p);
        List<Object> rows = new ArrayList<>();
        for (Message msg : page(list, page)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("notify_id", msg.notify_id);
            m.put("name", msg.name);
            m.put("title", msg.title);
            m.put("content", msg.content);
            m.put("create_time", String.valueOf(msg.create_time));
            m.put("is_read", msg.is_read);
            Map<String, Object> kv = new LinkedHashMap<>();
            kv.put("good_id", msg.good_id);
            m.put("key_values", kv);
            rows.add(m);
        }
        return new Ok("获取成功", paged(rows, page, list.size()));
    }

    private Ok notifyRead(Map<String, String> p) {
        User u = authUser(p);
        for (Message m : messages) {
            if (m.notify_id.equals(p.get("notify_id")) && m.user.equals(u.mobile)) {
                m.is_read = "1";
                return new Ok("已读", new LinkedHashMap<>());
            }
        }
        throw new Fail("8888", "消息不存在");
    }

    private Ok accountList(Map<String, String> p) {
        User u = authUser(p);
        List<Account> list = new ArrayList<>();
        for (Account a : accounts) if (a.user.equals(u.mobile)) list.add(a);
        list.sort(Comparator.<Account>comparingLong(a -> -a.create_time));
        int page = page(p);
        List<Object> rows = new ArrayList<>();
        for (Account a : page(list, page)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", a.id);
            BigDecimal amount = new BigDecimal(a.change_user_money);
            m.put("change_user_money", (amount.signum() > 0 ? "+" : "") + amount.setScale(2).toPlainString());
            m.put("create_time", String.valueOf(a.create_time));
            m.put("create_desc", a.create_desc);
            m.put("change_type", a.change_type);
            m.put("pay_way", a.pay_way);
            rows.add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_money", u.user_money);
        d.put("accountlist", paged(rows, page, list.size()));
        return new Ok("获取成功", d);
    }

    // ---- helpers ----

    private long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    private static int page(Map<String, String> p) {
        try {
            return Math.max(1, Integer.parseInt(p.getOrDefault("page", "1").trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static <T> List<T> page(List<T> list, int page) {
        int from = (page - 1) * PAGE_SIZE;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    /** {count, totalrows, totalpages, nowpage, data}: the page echoes the one asked for. */
    private static Map<String, Object> paged(List<Object> rows, int page, int total) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("count", String.valueOf(PAGE_SIZE));
        m.put("totalrows", String.valueOf(total));
        m.put("totalpages", String.valueOf((total + PAGE_SIZE - 1) / PAGE_SIZE));
        m.put("nowpage", page);
        m.put("data", rows);
        return m;
    }

    private static Fail withData(Fail f, Object data) {
        f.data = data;
        return f;
    }

    private static String time(long t) {
        return t == 0 ? "" : String.valueOf(t);
    }

    /** Great-circle distance in metres to a point given as strings. */
    private static double metres(double lat1, double lng1, String lat2s, String lng2s) {
        double lat2 = Double.parseDouble(lat2s), lng2 = Double.parseDouble(lng2s);
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Stores a "data:image/png;base64,..." value; returns its URL on this server, or null if it isn't one. */
    private String storeImage(String value) {
        int comma = value.indexOf(";base64,");
        if (!value.startsWith("data:image/") || comma < 0) return null;
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(value.substring(comma + 8));
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (!isImage(bytes)) return null;
        String type = value.substring(5, comma);
        String name = id() + "." + type.substring(6);
        images.put(name, bytes);
        imageTypes.put(name, type);
        return baseUrl() + "/img/" + name;
    }

    /** PNG, JPEG, GIF, BMP or WebP by their first bytes. */
    private static boolean isImage(byte[] b) {
        return b.length > 8 && (b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G'
                || b[0] == (byte) 0xFF && b[1] == (byte) 0xD8
                || b[0] == 'G' && b[1] == 'I' && b[2] == 'F'
                || b[0] == 'B' && b[1] == 'M'
                || b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F');
    }

    private void sms(String mobile, String text, String code) {
        lastSms.put(mobile, code);
        System.out.println("[SMS] to " + mobile + ": " + text);
    }

    private void notify(String mobile, String name, String title, String content, String goodId) {
        Message m = new Message();
        m.notify_id = id();
        m.user = mobile;
        m.name = name;
        m.title = title;
        m.content = content;
        m.good_id = goodId;
        m.create_time = now();
        messages.add(m);
    }

    private String id() {
        return String.valueOf(++nextId);
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }
}
