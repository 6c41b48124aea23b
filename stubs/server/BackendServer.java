// Stand-in for the platform's HTTP backend (sign-in, account care, real-name, billing, notices, config;
// not rebuilt): answers the SDK's ApiService paths on 127.0.0.1 in the envelope
// {"code":200,"msg":"","data":...}, checks request signs and tokens, and keeps its state in BackendStore.
// Orders it creates stay unpaid (it takes no payment) and the platform-coin balance is 0. It serves the
// update package of backend-data.json ("downloads": placeholder bytes, not an installable APK) whole or by
// Range, as the SDK's resuming downloader asks. Every request it handles is printed to stdout.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.beldano.sdk.util.HttpUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.xxtea.XXTEA;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import server.BackendStore.Account;
import server.BackendStore.Order;

/**
 * Answers the SDK's backend calls from local state alone and calls no WeChat service, so WeChat
 * identities and WeChat pay parameters are worked out here rather than obtained from WeChat.
 */
public class BackendServer {

    public static final int PORT = 8040;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT + "/";

    /** how a path is signed: not at all, over the key-sorted params, or over the params in the order sent */
    private static final int NONE = 0, SORTED = 1, AS_SENT = 2;

    /** params left out of the printed line */
    private static final Set<String> QUIET = new HashSet<>(Arrays.asList("sign", "time", "imei", "imei2", "mac", "android_id",
            "machine_name", "network", "isp", "os", "sdk_version", "sdk_ver", "app_version", "app_ver", "package_name",
            "is_simulator", "channel_id", "target_sdk_version", "version_code"));

    interface Route {
        Object handle(Req r);
    }

    static class Req {
        String method;
        String path;
        final Map<String, String> params = new LinkedHashMap<>();
        String body = "";
        /** msg of a success answer */
        String msg = "";

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    static class Fail extends RuntimeException {
        final int code;
        String wx;
        JSONObject errData;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static class RouteDef {
        int sign;
        Set<String> unsigned;
        Route route;
    }

    private final BackendStore store;
    private final Map<String, RouteDef> routes = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    public BackendServer(BackendStore store) {
        this.store = store;
        routes();
    }

    public synchronized void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
        http.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
        System.out.println("[backend] HTTP on " + BASE_URL);
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        try {
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath().substring(1);
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.isEmpty()) continue;
                    int i = pair.indexOf('=');
                    String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                    String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                    r.params.put(k, v);
                }
            }
            r.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);

            if (r.path.startsWith("img/") && r.path.endsWith(".png")) {
                log(r, "image");
                send(ex, 200, "image/png", png(r.path.startsWith("img/qr_") ? 240 : 320, r.path.startsWith("img/qr_") ? 240 : 160));
                return;
            }
            if (r.path.startsWith("page/")) {
                String page = store.data.getJSONObject("pages").getString(r.path.substring(5));
                log(r, page == null ? "404" : "page");
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
                        + (page == null ? "<p>没有这个页面</p>" : page) + "</body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (r.path.startsWith("download/")) {
                byte[] pkg = updatePackage(r.path.substring(9));
                log(r, pkg == null ? "404" : "package " + ex.getRequestHeaders().getFirst("Range"));
                if (pkg == null) send(ex, 404, "text/plain; charset=utf-8", "no such package".getBytes(StandardCharsets.UTF_8));
                else sendRange(ex, "application/vnd.android.package-archive", pkg);
                return;
            }
            if (r.path.equals("cashier")) {
                log(r, "page");
                send(ex, 200, "text/html; charset=utf-8", cashierPage(r.get("order_no")).getBytes(StandardCharsets.UTF_8));
                return;
            }

            JSONObject env = new JSONObject(true);
            RouteDef def = routes.get(r.path);
            if (def == null) {
                env.put("code", 404);
                env.put("msg", "no such path: " + r.path);
                env.put("data", null);
            } else {
                try {
                    if (def.sign != NONE) checkSign(r, def);
                    Object data = def.route.handle(r);
                    env.put("code", 200);
                    env.put("msg", r.msg);
                    env.put("data", data);
                } catch (Fail f) {
                    env.put("code", f.code);
                    env.put("msg", f.getMessage());
                    env.put("data", null);
                    if (f.wx != null) env.put("wx", f.wx);
                    if (f.errData != null) env.put("err_data", f.errData);
                }
            }
            log(r, String.valueOf(env.get("code")) + (env.getIntValue("code") == 200 ? "" : " " + env.get("msg")));
            send(ex, def == null ? 404 : 200, "application/json; charset=utf-8",
                    JSON.toJSONString(env, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.out.println("[backend] " + r.method + " " + r.path + " failed: " + e);
            e.printStackTrace(System.out);
            send(ex, 500, "application/json; charset=utf-8", ("{\"code\":500,\"msg\":\"" + e + "\",\"data\":null}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private void log(Req r, String result) {
        StringBuilder sb = new StringBuilder("[backend] ").append(r.method).append(' ').append(r.path);
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (QUIET.contains(e.getKey())) continue;
            String v = e.getValue();
            sb.append(' ').append(e.getKey()).append('=').append(v.length() > 40 ? v.substring(0, 40) + "…" : v);
        }
        if (!r.body.isEmpty()) sb.append(" body=").append(r.body.length() > 80 ? r.body.substring(0, 80) + "…" : r.body);
        System.out.println(sb.append(" -> ").append(result));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** a file whole (200), or the part a "Range: bytes=from-to" header asks for (206), as resuming download clients fetch */
    private static void sendRange(HttpExchange ex, String type, byte[] all) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, type, all);
            return;
        }
        String[] fromTo = range.substring(6).split("-", -1);
        long from = Long.parseLong(fromTo[0].trim());
        long to = fromTo[1].trim().isEmpty() ? all.length - 1 : Math.min(Long.parseLong(fromTo[1].trim()), all.length - 1);
        if (from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
            ex.sendResponseHeaders(416, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        send(ex, 206, type, Arrays.copyOfRange(all, (int) from, (int) to + 1));
    }

    /** the update package named in the data file's "downloads": placeholder bytes of its size (no installable APK), or null */
    private byte[] updatePackage(String name) {
        JSONObject downloads = store.data.getJSONObject("downloads");
        JSONObject p = downloads == null ? null : downloads.getJSONObject(name);
        if (p == null) return null;
        byte[] b = new byte[p.getIntValue("size")];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (i % 251);
        return b;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** sign = MD5(HttpUtil.getParamStr(params without sign) + app key), the params sorted by key or in the order sent */
    private void checkSign(Req r, RouteDef def) {
        String sign = r.get("sign");
        if (sign.isEmpty()) throw new Fail(400, "缺少签名");
        Map<String, String> signed = def.sign == SORTED ? new TreeMap<>() : new LinkedHashMap<>();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!e.getKey().equals("sign") && !def.unsigned.contains(e.getKey())) signed.put(e.getKey(), e.getValue());
        }
        String key = store.appKey(r.get("app_id"));
        if (key == null) throw new Fail(400, "应用不存在");
        if (!BackendStore.md5(HttpUtil.getParamStr(signed) + key).equalsIgnoreCase(sign)) throw new Fail(400, "签名错误");
    }

    private void route(String path, int sign, Route route, String... unsigned) {
        RouteDef d = new RouteDef();
        d.sign = sign;
        d.unsigned = new HashSet<>(Arrays.asList(unsigned));
        d.route = route;
        routes.put(path, d);
    }

    // ---- checks ----

    private static String need(Req r, String key) {
        String v = r.get(key);
        if (v.trim().isEmpty()) throw new Fail(400, "缺少参数 " + key);
        return v.trim();
    }

    private static String phone(Req r) {
        String p = need(r, "phone");
        if (!p.matches("1\\d{10}")) throw new Fail(400, "手机号格式不正确");
        return p;
    }

    private Account user(Req r) {
        Account a = store.accountOfToken(r.get("token"));
        if (a == null) throw new Fail(401, "登录已失效，请重新登录");
        return a;
    }

    private void appKnown(Req r) {
        if (store.appKey(need(r, "app_id")) == null) throw new Fail(400, "应用不存在");
    }

    private void code(String phone, String purpose, Req r) {
        if (!store.useSms(phone, purpose, need(r, "captcha"))) throw new Fail(400, "验证码错误或已过期");
    }

    private static void checkBan(Account a) {
        if (a.banMsg != null) {
            Fail f = new Fail(410, a.banMsg);
            f.errData = new JSONObject(true);
            f.errData.put("account", a.account);
            f.errData.put("ban_time", a.banTime);
            f.errData.put("un_ban_time", a.unBanTime);
            throw f;
        }
    }

    private String antiAddictionMsg() {
        return store.data.getJSONObject("anti_addiction").getString("msg");
    }

    /** 407 when the paying account has no real-name data */
    private void certifiedToPay(Account a) {
        if (a != null && !a.cert) {
            throw new Fail(407, store.data.getJSONObject("config").getJSONObject("name_auth").getString("msg"));
        }
    }

    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    // ---- sign-in ----

    /** issues a token to a (after the ban and play-time checks) and answers the login data */
    private JSONObject signIn(Req r, Account a, String type, boolean newUser, String plainPwd) {
        checkBan(a);
        if (a.cert && a.age < 18 && store.leftPlayTime(a) <= 0) throw new Fail(411, antiAddictionMsg());
        String token = store.issueToken(a);
        synchronized (store) {
            a.lastLogin = System.currentTimeMillis();
            a.lastLoginType = type;
            if (!r.get("oaid").isEmpty()) a.devices.add(r.get("oaid"));
        }
        return loginData(r, a, token, type, newUser, plainPwd);
    }

    private JSONObject loginData(Req r, Account a, String token, String type, boolean newUser, String plainPwd) {
        boolean adult = a.cert && a.age >= 18;
        String shown = a.alias.isEmpty() ? a.account : a.alias;
        JSONObject d = new JSONObject(true);
        d.put("account", a.account);
        d.put("reg_channel_id", a.regChannelId);
        d.put("token", token);
        d.put("pwd", a.pwdHash);
        d.put("type", type);
        d.put("show_account", shown);
        d.put("alias", a.alias);
        d.put("nick_name", shown);
        d.put("sex", a.sex);
        d.put("birth_date", a.birthDate);
        d.put("is_adult", adult ? 1 : 0);
        d.put("mobile", mask(a.phone));
        d.put("is_bind_mobile", a.phone.isEmpty() ? 0 : 1);
        d.put("union_id", "");
        d.put("open_id", a.wxOpenId);
        d.put("is_cert", a.cert ? "1" : "0");
        d.put("bind_phone", a.phone);
        // the made-up password, XXTEA-encrypted (Base64) under the app key, for the client to show once
        d.put("new_user_pwd", plainPwd == null ? "" : XXTEA.encryptToBase64String(plainPwd, store.appKey(r.get("app_id"))));
        d.put("new_user", newUser ? 1 : 0);
        d.put("new_game_user", newUser ? 1 : 0);
        d.put("new_game_user_regtime", a.regTime / 1000);
        d.put("online_time", store.onlineToday(a.account));
        d.put("left_play_time", store.leftPlayTime(a));
        d.put("msg", a.cert && !adult ? antiAddictionMsg() : "");
        d.put("age", a.age);
        return d;
    }

    private static String openIdOf(String wechatCode) {
        // WeChat's sign-in turns a code into an openid through a call to WeChat's servers. Here
        // the openid is "wx_" plus the first 24 characters of BackendStore.md5 over the code. The
        // same code therefore always maps to the same account, and no WeChat user is ever checked.
        return "wx_" + BackendStore.md5("wechat:" + wechatCode).substring(0, 24);
    }

    private Object login(Req r) {
        String type = need(r, "login_type");
        switch (type) {
            case "LOGIN_USER": {
                Account a = store.account(need(r, "account"));
                if (a == null || !need(r, "password").equalsIgnoreCase(a.pwdHash)) throw new Fail(400, "账号或密码错误");
                return signIn(r, a, type, false, null);
            }
            case "LOGIN_PHONE_PWD": {
                Account a = store.byPhone(phone(r));
                if (a == null || !need(r, "password").equalsIgnoreCase(a.pwdHash)) throw new Fail(400, "手机号或密码错误");
                return signIn(r, a, type, false, null);
            }
            case "LOGIN_PHONE": {
                String phone = phone(r);
                code(phone, "login", r);
                Account a = store.byPhone(phone);
                if (a != null) return signIn(r, a, type, false, null);
                String[] plain = new String[1];
                synchronized (store) {
                    a = store.createAccount(null, null, type, r.get("channel_id"), plain);
                    a.phone = phone;
                }
                return signIn(r, a, type, true, plain[0]);
            }
            case "LOGIN_WEIXIN": {
                String openId = openIdOf(need(r, "session_id"));
                Account a = store.byOpenId(openId);
                if (a == null) {
                    Fail f = new Fail(406, "请绑定手机号");
                    f.wx = openId;
                    throw f;
                }
                return signIn(r, a, type, false, null);
            }
            case "LOGIN_ONEKEY":
                throw new Fail(400, "一键登录不可用");
            default:
                throw new Fail(400, "不支持的登录方式 " + type);
        }
    }

    private Object register(Req r) {
        String type = need(r, "login_type");
        switch (type) {
            case "LOGIN_USER": {
                String name = need(r, "account");
                String pwd = need(r, "password");
                if (!name.matches("[A-Za-z0-9_]{4,20}")) throw new Fail(400, "账号为4-20位字母、数字或下划线");
                Account a;
                synchronized (store) {
                    if (store.nameTaken(name)) throw new Fail(400, "账号已存在");
                    a = store.createAccount(name, pwd, type, r.get("channel_id"), null);
                }
                return signIn(r, a, type, true, null);
            }
            case "LOGIN_VISITOR": {
                String device = r.get("oaid").isEmpty() ? r.get("android_id") : r.get("oaid");
                Account a = store.visitorOf(device);
                if (a != null) return signIn(r, a, type, false, null);
                String[] plain = new String[1];
                synchronized (store) {
                    a = store.createAccount(null, null, type, r.get("channel_id"), plain);
                    a.visitorDevice = device;
                }
                return signIn(r, a, type, true, plain[0]);
            }
            default:
                throw new Fail(400, "不支持的注册方式 " + type);
        }
    }

    /** real-name data from an 18-digit ID number: age, sex (1 male, 2 female), birth date */
    private static void certify(Account a, String realName, String idCard) {
        if (realName.length() < 2) throw new Fail(400, "请输入正确的姓名");
        if (!idCard.matches("[0-9]{17}[0-9xX]")) throw new Fail(400, "请输入正确的身份证号");
        Date birth;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
            f.setLenient(false);
            birth = f.parse(idCard.substring(6, 14));
        } catch (ParseException e) {
            throw new Fail(400, "请输入正确的身份证号");
        }
        if (birth.after(new Date())) throw new Fail(400, "请输入正确的身份证号");
        Calendar b = Calendar.getInstance();
        b.setTime(birth);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) age--;
        a.cert = true;
        a.realName = realName;
        a.idCard = idCard.toUpperCase(Locale.US);
        a.age = age;
        a.sex = (idCard.charAt(16) - '0') % 2 == 1 ? 1 : 2;
        a.birthDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birth);
    }

    private JSONObject certData(Account a) {
        JSONObject d = new JSONObject(true);
        d.put("is_cert", a.cert ? 1 : 0);
        d.put("is_adult", a.cert && a.age >= 18 ? 1 : 0);
        d.put("sex", a.sex);
        d.put("age", a.age);
        d.put("birth_date", a.birthDate);
        d.put("left_play_time", store.leftPlayTime(a));
        d.put("msg", a.cert && a.age < 18 ? antiAddictionMsg() : "");
        d.put("is_bind_mobile", a.phone.isEmpty() ? 0 : 1);
        return d;
    }

    /** the account's real-name data must match the name and ID number given */
    private static void sameIdentity(Account a, Req r) {
        String name = need(r, "realname");
        String id = need(r, "idcard");
        if (!a.cert) throw new Fail(400, "账号未实名认证，无法核验身份");
        if (!a.realName.equals(name) || !a.idCard.equalsIgnoreCase(id)) throw new Fail(400, "姓名或身份证号与账号实名信息不符");
    }

    // ---- billing ----

    private JSONObject pay() {
        return store.data.getJSONObject("pay");
    }

    private JSONObject platform() {
        JSONObject p = pay();
        JSONObject d = new JSONObject(true);
        d.put("rate", p.getIntValue("rate"));
        d.put("notify_url", p.getString("notify_url"));
        d.put("is_platform_coin", p.getIntValue("is_platform_coin"));
        d.put("is_pay_platform_coin2", p.getIntValue("is_pay_platform_coin2"));
        d.put("balance", 0);
        d.put("charge_item", p.getJSONArray("charge_item"));
        return d;
    }

    private JSONObject couponInfo() {
        JSONObject d = new JSONObject(true);
        d.put("is_coupon", pay().getIntValue("is_coupon"));
        d.put("num", store.data.getJSONArray("coupons").size());
        return d;
    }

    private static double amount(String s) {
        try {
            double v = Double.parseDouble(s);
            if (v > 0) return v;
        } catch (NumberFormatException ignored) {
        }
        throw new Fail(400, "金额不正确");
    }

    private JSONObject orderStatus(Order o) {
        if (o == null) throw new Fail(400, "订单不存在");
        JSONObject d = new JSONObject(true);
        d.put("status", o.status);
        d.put("is_report", o.isReport);
        d.put("report_amount", o.reportAmount);
        return d;
    }

    private Order fillOrder(Req r, String appId, String account, String payType) {
        Order o = store.newOrder();
        synchronized (store) {
            o.appId = appId;
            o.account = account;
            o.outTradeNo = r.get("out_trade_no");
            o.amount = r.get("amount");
            o.originalAmount = r.get("original_amount");
            o.amountUnit = r.get("amount_unit");
            o.itemId = r.get("item_id");
            o.itemName = r.get("item_name");
            o.payType = payType;
            o.channel = r.get("channel");
            o.coupon = r.get("coupon");
            o.ext = r.get("ext");
            o.notifyUrl = r.get("notify_url");
        }
        System.out.println("[backend] order " + o.orderNo + " " + payType + " " + o.amount + " " + o.amountUnit + " for " + account + ": unpaid");
        return o;
    }

    private Object unifiedOrder(Req r) {
        String appId = need(r, "app_id");
        double amount = amount(need(r, "amount"));
        need(r, "out_trade_no");
        String payType = pay().getJSONObject("channels").getString(need(r, "channel"));
        if (payType == null) throw new Fail(400, "不支持的支付方式");
        Account a = store.account(r.get("site_uid"));
        certifiedToPay(a);
        if (payType.equals("PAY_PC")) {
            // coins needed against a balance of 0
            if (Math.ceil(amount * pay().getIntValue("rate")) > 0) throw new Fail(409, "平台币余额不足");
        }
        Order o = fillOrder(r, appId, a == null ? r.get("site_uid") : a.account, payType);
        JSONObject d = new JSONObject(true);
        d.put("ORDER_NO", o.orderNo);
        d.put("APP_ID", appId);
        d.put("AMOUNT", o.amount);
        d.put("AMOUNT_UNIT", o.amountUnit);
        d.put("ITEM_ID", o.itemId);
        d.put("ITEM_NAME", o.itemName);
        d.put("SITE_UID", o.account);
        d.put("CHANNEL", o.channel);
        d.put("RET", 0);
        d.put("MSG", "");
        switch (payType) {
            case "PAY_WEIXIN": {
                // WeChat app-pay parameters, signed the way WeChat pay signs them (MD5, merchant key)
                JSONObject p = pay();
                Map<String, String> w = new TreeMap<>();
                w.put("appid", p.getString("wx_app_id"));
                w.put("partnerid", p.getString("wx_partner_id"));
                // WeChat pay issues prepay ids from its own unified-order call. This one is only
                // "wx" plus the local order number, so WeChat does not know it and no real payment
                // can start from it.
                w.put("prepayid", "wx" + o.orderNo);
                w.put("noncestr", store.randomText("abcdefghijklmnopqrstuvwxyz0123456789", 32));
                w.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                w.put("package", "Sign=WXPay");
                StringBuilder s = new StringBuilder();
                for (Map.Entry<String, String> e : w.entrySet()) s.append(e.getKey()).append('=').append(e.getValue()).append('&');
                s.append("key=").append(p.getString("wx_merchant_key"));
                for (Map.Entry<String, String> e : w.entrySet()) {
                    d.put(e.getKey().equals("package") ? "package_str" : e.getKey(), e.getValue());
                }
                d.put("sign", BackendStore.md5(s.toString()).toUpperCase(Locale.US));
                break;
            }
            case "PAY_ALIPAY":
                d.put("response", BASE_URL + "cashier?order_no=" + o.orderNo);
                break;
            case "PAY_QR_WEIXIN":
            case "PAY_QR_ALIPAY":
                // The picture behind this URL is png()'s plain grey frame, not a QR code, so there
                // is nothing here for a wallet app to scan.
                d.put("QRCODE_IMG_URL", BASE_URL + "img/qr_" + o.orderNo + ".png");
                break;
        }
        return d;
    }

    private String cashierPage(String orderNo) {
        Order o = store.order(orderNo);
        String body = o == null ? "<p>没有订单</p>"
                : "<p>订单 " + o.orderNo + "</p><p>" + esc(o.itemName) + " ¥" + esc(o.amount) + "</p><p>状态：" + (o.status == 0 ? "未支付" : "已支付") + "</p>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>收银台</title></head><body><h3>收银台</h3>" + body
                + "<p>(billing stand-in: it takes no payment)</p></body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** a plain grey picture with a darker frame, width x height, as PNG */
    static byte[] png(int w, int h) throws IOException {
        byte[] raw = new byte[(w * 3 + 1) * h];
        int i = 0;
        for (int y = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                byte c = (byte) (x < 4 || y < 4 || x >= w - 4 || y >= h - 4 ? 0x60 : 0xE0);
                raw[i++] = c;
                raw[i++] = c;
                raw[i++] = c;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, w);
        putInt(ihdr, 4, h);
        ihdr[8] = 8;
        ihdr[9] = 2;
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    // ---- routes (paths as ApiService names them) ----

    private void routes() {
        final JSONObject data = store.data;

        // config and pre-login
        route("App/v50/config", SORTED, r -> data.getJSONObject("config"));
        route("game_notice", NONE, r -> {
            appKnown(r);
            return data.getJSONObject("notice_before_login");
        });
        route("game_version", SORTED, r -> {
            JSONObject v = data.getJSONObject("version");
            int current;
            try {
                current = Integer.parseInt(r.get("version_code"));
            } catch (NumberFormatException e) {
                current = 0;
            }
            return current < v.getIntValue("version_code") ? v : null;
        }, "user_id");
        route("user-center/api/v1/apk/oaid_sign", SORTED, r -> {
            JSONObject d = new JSONObject(true);
            d.put("oaid_sign", data.getString("oaid_sign"));
            return d;
        });

        // sign-in
        route("Login/v17/unified", SORTED, this::login);
        route("Reg/v17/unified", SORTED, this::register);
        route("User/v24/refresh", NONE, r -> {
            Account a = user(r);
            JSONObject d = signIn(r, a, a.lastLoginType, false, null);
            store.revoke(r.get("token"));
            return d;
        });
        route("User/logout", NONE, r -> {
            store.revoke(r.get("token"));
            return null;
        });
        route("Publics/captcha", SORTED, r -> {
            String phone = phone(r);
            String tpl = need(r, "tpl");
            if (tpl.equals("forgetAccount") && store.byPhone(phone) == null) throw new Fail(400, "该手机号未绑定账号");
            store.sendSms(phone, tpl);
            r.msg = "验证码已发送";
            return null;
        });
        route("Wxphone/v13/captcha", AS_SENT, r -> {
            store.sendSms(phone(r), "wxbind");
            r.msg = "验证码已发送";
            return null;
        });
        route("Wxphone/v13/checkCaptcha", SORTED, r -> {
            String openId = need(r, "wx");
            String phone = phone(r);
            code(phone, "wxbind", r);
            Account a;
            String[] plain = new String[1];
            boolean created = false;
            synchronized (store) {
                a = store.byPhone(phone);
                Account other = store.byOpenId(openId);
                if (other != null && other != a) throw new Fail(400, "该微信已绑定其他账号");
                if (a == null) {
                    a = store.createAccount(null, null, "LOGIN_WEIXIN", r.get("channel_id"), plain);
                    a.phone = phone;
                    created = true;
                } else if (!a.wxOpenId.isEmpty() && !a.wxOpenId.equals(openId)) {
                    throw new Fail(400, "该手机号已绑定其他微信");
                }
                a.wxOpenId = openId;
            }
            return signIn(r, a, "LOGIN_WEIXIN", created, plain[0]);
        });

        // account care
        route("User/captcha", AS_SENT, r -> {
            Account a = user(r);
            String phone = phone(r);
            Account other = store.byPhone(phone);
            if (other != null && other != a) throw new Fail(400, "该手机号已绑定其他账号");
            store.sendSms(phone, "bind");
            r.msg = "验证码已发送";
            return null;
        });
        route("User/bindPhone", NONE, r -> {
            Account a = user(r);
            String phone = phone(r);
            code(phone, "bind", r);
            synchronized (store) {
                Account other = store.byPhone(phone);
                if (other != null && other != a) throw new Fail(400, "该手机号已绑定其他账号");
                a.phone = phone;
            }
            r.msg = "绑定成功";
            return null;
        });
        route("User/v20/captcha", AS_SENT, r -> {
            String phone;
            if (r.params.containsKey("phone")) {
                phone = phone(r);
                if (store.byPhone(phone) == null) throw new Fail(400, "该手机号未绑定账号");
            } else {
                phone = user(r).phone;
                if (phone.isEmpty()) throw new Fail(400, "账号未绑定手机号");
            }
            store.sendSms(phone, need(r, "tpl"));
            r.msg = "验证码已发送";
            return null;
        });
        route("User/v20/forgetPwd", AS_SENT, r -> {
            Account a;
            String phone;
            if (r.params.containsKey("phone")) {
                phone = phone(r);
                a = store.byPhone(phone);
                if (a == null) throw new Fail(400, "该手机号未绑定账号");
            } else {
                a = user(r);
                phone = a.phone;
            }
            code(phone, "forgetPwd", r);
            String pwd = need(r, "new_pwd");
            synchronized (store) {
                a.pwdHash = pwd;
                store.revokeAll(a.account);
            }
            return signIn(r, a, a.lastLoginType, false, null);
        });
        route("User/editPwd", NONE, r -> {
            Account a = user(r);
            if (!need(r, "old_pwd").equalsIgnoreCase(a.pwdHash)) throw new Fail(400, "原密码错误");
            String pwd = need(r, "new_pwd");
            if (!pwd.equalsIgnoreCase(need(r, "re_pwd"))) throw new Fail(400, "两次输入的密码不一致");
            synchronized (store) {
                a.pwdHash = pwd;
            }
            return loginData(r, a, r.get("token"), a.lastLoginType, false, null);
        });
        route("Publics/getPwd", SORTED, r -> {
            Account a = store.account(need(r, "account"));
            String phone = phone(r);
            if (a == null || !phone.equals(a.phone)) throw new Fail(400, "账号与手机号不匹配");
            store.sendSms(phone, "getPwd");
            r.msg = "验证码已发送";
            return null;
        });
        route("Publics/forgetpwd", SORTED, r -> {
            Account a = store.account(need(r, "account"));
            String phone = phone(r);
            if (a == null || !phone.equals(a.phone)) throw new Fail(400, "账号与手机号不匹配");
            String pwd = need(r, "new_pwd");
            if (!pwd.equalsIgnoreCase(need(r, "re_pwd"))) throw new Fail(400, "两次输入的密码不一致");
            code(phone, "getPwd", r);
            synchronized (store) {
                a.pwdHash = pwd;
                store.revokeAll(a.account);
            }
            r.msg = "密码已重置";
            return null;
        });
        route("Publics/forgetAccount", SORTED, r -> {
            String phone = phone(r);
            code(phone, "forgetAccount", r);
            Account a = store.byPhone(phone);
            if (a == null) throw new Fail(400, "该手机号未绑定账号");
            JSONObject d = new JSONObject(true);
            d.put("account", a.account);
            d.put("bind_phone", mask(a.phone));
            d.put("last_login", a.lastLogin == 0 ? "" : BackendStore.dateTime(a.lastLogin));
            d.put("accounts", new JSONArray(new ArrayList<Object>(Arrays.asList(a.account))));
            return d;
        });
        route("Publics/device", SORTED, r -> {
            String oaid = r.get("oaid");
            List<Account> found = new ArrayList<>();
            synchronized (store) {
                for (Account a : store.accounts.values()) {
                    if (!oaid.isEmpty() && (a.devices.contains(oaid) || oaid.equals(a.visitorDevice))) found.add(a);
                }
            }
            found.sort((x, y) -> Long.compare(y.lastLogin, x.lastLogin));
            JSONArray list = new JSONArray();
            for (Account a : found) {
                JSONObject d = new JSONObject(true);
                d.put("account", a.account);
                d.put("bind_phone", mask(a.phone));
                d.put("last_login", a.lastLogin == 0 ? "" : BackendStore.dateTime(a.lastLogin));
                list.add(d);
            }
            return list;
        });
        route("User/setAlias", NONE, r -> {
            Account a = user(r);
            String alias = need(r, "alias");
            if (alias.length() < 4 || alias.length() > 20) throw new Fail(400, "别名长度为4-20位");
            synchronized (store) {
                if (!alias.equalsIgnoreCase(a.alias) && store.nameTaken(alias)) throw new Fail(400, "该别名已被使用");
                a.alias = alias;
            }
            r.msg = "设置成功";
            return null;
        });
        route("User/v23/h5DeleteQuery", NONE, r -> {
            sameIdentity(user(r), r);
            return null;
        });
        route("User/v23/h5Delete", NONE, r -> {
            Account a = user(r);
            sameIdentity(a, r);
            store.deleteAccount(a);
            System.out.println("[backend] account " + a.account + " deleted");
            r.msg = "账号已注销";
            return null;
        });

        // real name
        route("my/info", NONE, r -> certData(user(r)));
        route("Name/v4/auth", NONE, r -> {
            Account a = user(r);
            synchronized (store) {
                if (a.cert) throw new Fail(400, "账号已实名认证");
                certify(a, need(r, "realname"), need(r, "idcard"));
            }
            return certData(a);
        });
        route("white/config", NONE, r -> {
            user(r);
            return data.getJSONObject("red_white");
        });

        // WeChat binding, share and invite
        route("User/v12/bindWeixin", NONE, r -> {
            Account a = user(r);
            String openId = openIdOf(need(r, "session_id"));
            synchronized (store) {
                Account other = store.byOpenId(openId);
                if (other != null && other != a) throw new Fail(400, "该微信已绑定其他账号");
                a.wxOpenId = openId;
            }
            JSONObject info = new JSONObject(true);
            info.put("openid", openId);
            JSONObject d = new JSONObject(true);
            d.put("weixin_info", info.toJSONString());
            return d;
        });
        route("Appid/v1/index", SORTED, r -> data.getJSONObject("share"));
        route("activity-center/v1/share/go", NONE, r -> {
            Account a = user(r);
            BackendStore.Invite invite;
            synchronized (store) {
                invite = null;
                for (BackendStore.Invite i : store.invites.values()) {
                    if (i.account.equals(a.account)) invite = i;
                }
                if (invite == null) {
                    invite = new BackendStore.Invite();
                    invite.inviteId = store.randomText("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 8);
                    invite.account = a.account;
                    store.invites.put(invite.inviteId, invite);
                }
                if (r.params.containsKey("extra_info")) invite.extraInfo = r.get("extra_info");
            }
            JSONObject d = new JSONObject(true);
            d.put("content", data.getString("share_text").replace("{invite_id}", invite.inviteId));
            return d;
        });
        route("activity-center/v1/share/bind", NONE, r -> {
            Account a = user(r);
            BackendStore.Invite invite = store.invites.get(need(r, "invite_id"));
            if (invite == null) throw new Fail(400, "邀请码无效");
            boolean bound = false;
            synchronized (store) {
                if (!invite.account.equals(a.account) && a.boundInvite == null) {
                    a.boundInvite = invite.inviteId;
                    bound = true;
                }
            }
            JSONObject d = new JSONObject(true);
            d.put("bind_result", bound ? "1" : "0");
            d.put("extra_info", invite.extraInfo);
            return d;
        });

        // scan login
        route("user-center/v1/scan/qr/scanned", NONE, r -> {
            synchronized (store) {
                BackendStore.Scan s = store.scans.get(need(r, "code"));
                if (s == null || !s.appId.equals(need(r, "app_id")) || !s.state.equals("new")) throw new Fail(400, "二维码已失效");
                s.state = "scanned";
            }
            return null;
        });
        route("user-center/v1/app/login", SORTED, r -> {
            Account a = user(r);
            synchronized (store) {
                BackendStore.Scan s = store.scans.get(need(r, "session_id"));
                if (s == null || !s.state.equals("scanned")) throw new Fail(400, "二维码已失效");
                s.state = "confirmed";
                s.account = a.account;
            }
            r.msg = "登录成功";
            return null;
        });

        // in game
        route("notice/v3/info", NONE, r -> {
            user(r);
            return data.getJSONArray("notices");
        });
        route("banner/v4/rank", NONE, r -> {
            user(r);
            return data.getJSONArray("ranking");
        });
        route("Broadcast/info", NONE, r -> {
            user(r);
            JSONObject d = new JSONObject(true);
            d.put("list", data.getJSONArray("broadcast"));
            return d;
        });
        route("Vip/v4/entry", NONE, r -> {
            user(r);
            return data.getJSONObject("community_vip");
        });
        route("user-center/api/v1/exec/cmd", SORTED, r -> {
            if (!r.method.equals("POST")) throw new Fail(400, "需要 POST");
            Account a = user(r);
            String cmd = need(r, "cmd");
            JSONObject body = r.body.isEmpty() ? new JSONObject() : JSON.parseObject(r.body);
            return PushServer.command(store, cmd, store.appId(r.get("app_id")), a.account, body.getString("body"), "");
        });
        route("dc/event", NONE, this::events);
        route("dc/v3/event", NONE, this::events);

        // billing
        route("Pay/config", SORTED, r -> {
            user(r);
            JSONObject d = new JSONObject(true);
            d.put("platform", platform());
            d.put("pay_type", pay().getJSONArray("pay_type"));
            d.put("h5_pay", pay().getString("h5_pay"));
            d.put("pc_charge_menu", pay().getString("pc_charge_menu"));
            d.put("coupon", couponInfo());
            return d;
        });
        route("My/v19/info", NONE, r -> {
            user(r);
            JSONObject d = new JSONObject(true);
            d.put("platform", platform());
            d.put("coupon", couponInfo());
            return d;
        });
        route("Pc/balance", NONE, r -> {
            user(r);
            JSONObject d = new JSONObject(true);
            d.put("platform_balance", 0);
            d.put("need_coin", (int) Math.ceil(amount(need(r, "amount")) * pay().getIntValue("rate")));
            return d;
        });
        route("Coupon/v1/list", NONE, r -> {
            user(r);
            double original;
            try {
                original = Double.parseDouble(r.get("original_amount"));
            } catch (NumberFormatException e) {
                original = 0;
            }
            JSONArray list = new JSONArray();
            for (Object o : data.getJSONArray("coupons")) {
                JSONObject c = (JSONObject) ((JSONObject) o).clone();
                c.put("is_enable", original >= c.getDoubleValue("full") ? "1" : "0");
                c.put("isSelect", 0);
                list.add(c);
            }
            return list;
        });
        route("Pay/unifiedOrder", SORTED, this::unifiedOrder);
        route("Order/v1/query", SORTED, r -> orderStatus(store.order(need(r, "order_no"))));
        route("Order/query", SORTED, r -> orderStatus(store.order(need(r, "order_no"))));
        route("order/game", SORTED, r -> orderStatus(store.orderByOutTradeNo(r.get("app_id"), need(r, "out_trade_no"))));
        route("pay-center/v1/contract/apply", SORTED, r -> {
            Account a = user(r);
            amount(need(r, "amount"));
            need(r, "item_id");
            certifiedToPay(a);
            Order o = fillOrder(r, r.get("app_id"), a.account, "CONTRACT");
            o.contract = true;
            JSONObject d = new JSONObject(true);
            d.put("jump_url", BASE_URL + "cashier?order_no=" + o.orderNo);
            d.put("order_no", o.orderNo);
            d.put("out_trade_no", o.outTradeNo);
            return d;
        });
        route("pay-center/v1/contract/termination", SORTED, r -> {
            Account a = user(r);
            String item = need(r, "item_id");
            Order found = null;
            synchronized (store) {
                for (Order o : store.orders.values()) {
                    if (o.contract && !o.terminated && a.account.equals(o.account) && item.equals(o.itemId)) found = o;
                }
                if (found == null) throw new Fail(400, "没有该商品的签约");
                found.terminated = true;
            }
            JSONObject d = new JSONObject(true);
            d.put("order_no", found.orderNo);
            return d;
        });
    }

    /** data-center event uploads: counted and printed */
    private Object events(Req r) {
        int n = 0;
        try {
            Object body = JSON.parse(r.body);
            n = body instanceof JSONArray ? ((JSONArray) body).size() : body == null ? 0 : 1;
        } catch (RuntimeException ignored) {
        }
        System.out.println("[backend] " + n + " event(s) received");
        return null;
    }
}
