// Stand-in for the state behind the platform's sign-in, billing and push servers (not rebuilt): the
// accounts with their client-hashed passwords, the tokens issued to them, the SMS codes "sent" (printed
// to stdout), real-name data, orders (created unpaid; nothing here pays them), scan-login codes,
// invites, online time and the game data the push server saves. Kept in memory for one run. The
// settings, config, notices, ranking, version and pay data come from backend-data.json beside this file.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BackendStore {

    public static final String DATA_FILE = "backend-data.json";

    public static class Account {
        public String account;
        /** MD5 of the password as the client sends it (hex) */
        public String pwdHash = "";
        public String alias = "";
        public String phone = "";
        public String wxOpenId = "";
        public String regType = "";
        public String lastLoginType = "";
        public String regChannelId = "0";
        /** device id (oaid, else android_id) a visitor account was made on */
        public String visitorDevice = "";
        /** oaid values this account logged in from */
        public final Set<String> devices = new LinkedHashSet<>();
        public long regTime;
        public long lastLogin;
        public boolean cert;
        public String realName = "";
        public String idCard = "";
        public int age;
        public int sex;
        public String birthDate = "";
        /** set by ban(): login and refresh answer 410 */
        public String banMsg;
        public String banTime = "";
        public String unBanTime = "";
        /** invite id this account was bound to */
        public String boundInvite;
    }

    public static class Order {
        public String orderNo;
        public String appId;
        public String account;
        public String outTradeNo;
        public String amount;
        public String originalAmount;
        public String amountUnit;
        public String itemId;
        public String itemName;
        public String payType;
        public String channel;
        public String coupon;
        public String ext;
        public String notifyUrl;
        public long createTime;
        /** 0 unpaid; the stand-in never changes it */
        public int status;
        public int isReport;
        public float reportAmount;
        public boolean contract;
        public boolean terminated;
    }

    static class Token {
        String token;
        String account;
        long expires;
    }

    static class Sms {
        String code;
        long expires;
    }

    static class Scan {
        String appId;
        String state = "new";
        String account;
    }

    static class Invite {
        String inviteId;
        String account;
        String extraInfo = "";
    }

    public final JSONObject data;
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Scan> scans = new HashMap<>();
    final Map<String, Invite> invites = new HashMap<>();
    /** account|yyyyMMdd -> online seconds counted so far that day */
    final Map<String, Long> onlineSeconds = new HashMap<>();
    /** account -> start (ms) of the running online session */
    final Map<String, Long> sessionStart = new HashMap<>();
    /** app|account -> user game data saved by push 204 */
    final Map<String, String> userData = new HashMap<>();
    /** app|account|key -> game config saved by push 206 */
    final Map<String, String> gameConfig = new HashMap<>();
    /** account|code of used exchange codes */
    final Set<String> exchanged = new HashSet<>();
    /** the role reports (push 202) received, in order: each report's "data" object */
    public final List<JSONObject> roleReports = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** the ad reports (push 203) received, in order: each report's "data" object */
    public final List<JSONObject> adReports = new java.util.concurrent.CopyOnWriteArrayList<>();
    final SecureRandom random = new SecureRandom();
    private long orderSeq;

    public BackendStore() {
        this.data = JSON.parseObject(readData());
    }

    /** backend-data.json from the class path, beside this class */
    private static String readData() {
        try {
            InputStream in = BackendStore.class.getResourceAsStream(DATA_FILE);
            if (in == null) throw new IllegalStateException(DATA_FILE + " is not on the class path");
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA_FILE, e);
        }
    }

    // ---- apps ----

    /** the app id given, or the first app in the data file when none is given */
    synchronized String appId(String appId) {
        if (appId != null && !appId.isEmpty()) return appId;
        for (String id : data.getJSONObject("apps").keySet()) {
            return id;
        }
        return "";
    }

    synchronized String appKey(String appId) {
        JSONObject apps = data.getJSONObject("apps");
        if (appId == null || appId.isEmpty()) {
            for (String id : apps.keySet()) {
                return apps.getJSONObject(id).getString("app_key");
            }
            return null;
        }
        JSONObject app = apps.getJSONObject(appId);
        return app == null ? null : app.getString("app_key");
    }

    // ---- accounts ----

    public synchronized Account account(String account) {
        return account == null ? null : accounts.get(account);
    }

    synchronized Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!phone.isEmpty() && phone.equals(a.phone)) return a;
        }
        return null;
    }

    synchronized Account byOpenId(String openId) {
        for (Account a : accounts.values()) {
            if (!openId.isEmpty() && openId.equals(a.wxOpenId)) return a;
        }
        return null;
    }

    synchronized Account visitorOf(String device) {
        for (Account a : accounts.values()) {
            if (!device.isEmpty() && device.equals(a.visitorDevice)) return a;
        }
        return null;
    }

    synchronized boolean nameTaken(String name) {
        for (Account a : accounts.values()) {
            if (name.equals(a.account) || name.equalsIgnoreCase(a.alias)) return true;
        }
        return false;
    }

    /** a new account; pwdHash null makes a password, whose plain text is returned in plainPwd[0] */
    synchronized Account createAccount(String name, String pwdHash, String regType, String channelId, String[] plainPwd) {
        Account a = new Account();
        if (name == null) {
            do {
                name = "aw" + (10000000 + random.nextInt(90000000));
            } while (accounts.containsKey(name));
        }
        a.account = name;
        if (pwdHash == null) {
            String plain = randomText("abcdefghjkmnpqrstuvwxyz23456789", 8);
            plainPwd[0] = plain;
            pwdHash = md5(plain);
        }
        a.pwdHash = pwdHash;
        a.regType = regType;
        a.regChannelId = channelId == null || channelId.isEmpty() ? "0" : channelId;
        a.regTime = System.currentTimeMillis();
        accounts.put(name, a);
        return a;
    }

    synchronized void deleteAccount(Account a) {
        accounts.remove(a.account);
        revokeAll(a.account);
        sessionStart.remove(a.account);
    }

    /** bans an account: its logins answer 410 with this message and times until unban(account) */
    public synchronized void ban(String account, String msg, String unBanTime) {
        Account a = accounts.get(account);
        if (a == null) throw new IllegalArgumentException("no account " + account);
        a.banMsg = msg;
        a.banTime = dateTime(System.currentTimeMillis());
        a.unBanTime = unBanTime;
        revokeAll(account);
    }

    public synchronized void unban(String account) {
        Account a = accounts.get(account);
        if (a != null) a.banMsg = null;
    }

    // ---- tokens ----

    synchronized String issueToken(Account a) {
        Token t = new Token();
        t.token = randomText("0123456789abcdef", 32);
        t.account = a.account;
        t.expires = System.currentTimeMillis() + data.getLongValue("token_ttl_seconds") * 1000L;
        tokens.put(t.token, t);
        return t.token;
    }

    /** the account a live token belongs to, or null */
    synchronized Account accountOfToken(String token) {
        if (token == null || token.isEmpty()) return null;
        Token t = tokens.get(token);
        if (t == null) return null;
        if (t.expires < System.currentTimeMillis()) {
            tokens.remove(token);
            return null;
        }
        return accounts.get(t.account);
    }

    synchronized void revoke(String token) {
        tokens.remove(token);
    }

    synchronized void revokeAll(String account) {
        tokens.values().removeIf(t -> t.account.equals(account));
    }

    // ---- SMS codes ----

    /** makes a 6-digit code for phone and purpose and "sends" it by printing it */
    synchronized String sendSms(String phone, String purpose) {
        Sms s = new Sms();
        s.code = String.valueOf(100000 + random.nextInt(900000));
        s.expires = System.currentTimeMillis() + data.getLongValue("sms_code_ttl_seconds") * 1000L;
        sms.put(purpose + ":" + phone, s);
        lastSms.put(phone, s.code);
        System.out.println("[sms] to " + phone + ": code " + s.code + " (" + purpose + ")");
        return s.code;
    }

    /** true once for the code last sent to phone for purpose, while it is fresh */
    synchronized boolean useSms(String phone, String purpose, String code) {
        Sms s = sms.get(purpose + ":" + phone);
        if (s == null || code == null || s.expires < System.currentTimeMillis() || !s.code.equals(code)) {
            return false;
        }
        sms.remove(purpose + ":" + phone);
        return true;
    }

    /** the last code "sent" to phone (for tests, which do not read stdout) */
    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    // ---- orders ----

    synchronized Order newOrder() {
        Order o = new Order();
        o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + String.format(Locale.US, "%06d", ++orderSeq);
        o.createTime = System.currentTimeMillis();
        orders.put(o.orderNo, o);
        return o;
    }

    public synchronized Order order(String orderNo) {
        return orderNo == null ? null : orders.get(orderNo);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    synchronized Order orderByOutTradeNo(String appId, String outTradeNo) {
        Order found = null;
        for (Order o : orders.values()) {
            if (o.outTradeNo != null && o.outTradeNo.equals(outTradeNo) && (appId == null || appId.equals(o.appId))) found = o;
        }
        return found;
    }

    // ---- scan login ----

    /** the text of a login QR code for appId, as the web side shows it; scanning it starts a scan login */
    public synchronized String newScanQr(String appId) {
        String code = randomText("0123456789abcdef", 24);
        Scan s = new Scan();
        s.appId = appId;
        scans.put(code, s);
        return "http://127.0.0.1:" + BackendServer.PORT + "/scan?app_id=" + appId + "&code=" + code;
    }

    /** "new", "scanned" or "confirmed:<account>" for a scan code, null when unknown */
    public synchronized String scanState(String code) {
        Scan s = scans.get(code);
        if (s == null) return null;
        return s.account == null ? s.state : s.state + ":" + s.account;
    }

    // ---- online time ----

    synchronized void sessionStart(String account) {
        if (!sessionStart.containsKey(account)) sessionStart.put(account, System.currentTimeMillis());
    }

    synchronized void sessionStop(String account) {
        Long start = sessionStart.remove(account);
        if (start != null) {
            String key = account + "|" + today();
            Long sum = onlineSeconds.get(key);
            long from = Math.max(start, startOfToday());
            onlineSeconds.put(key, (sum == null ? 0 : sum) + Math.max(0, (System.currentTimeMillis() - from) / 1000));
        }
    }

    /** seconds online today, the running session included */
    synchronized int onlineToday(String account) {
        Long sum = onlineSeconds.get(account + "|" + today());
        long total = sum == null ? 0 : sum;
        Long start = sessionStart.get(account);
        if (start != null) total += Math.max(0, (System.currentTimeMillis() - Math.max(start, startOfToday())) / 1000);
        return (int) total;
    }

    /** whether the account's online time is running now (from a 201 or 214 until a 213) */
    public synchronized boolean online(String account) {
        return sessionStart.containsKey(account);
    }

    /** play seconds left today for a certified minor; adults and uncertified accounts get 0 (not limited here) */
    synchronized int leftPlayTime(Account a) {
        if (!a.cert || a.age >= 18) return 0;
        return Math.max(0, data.getJSONObject("anti_addiction").getIntValue("minor_seconds_per_day") - onlineToday(a.account));
    }

    // ---- helpers ----

    String randomText(String chars, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format(Locale.US, "%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String dateTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
