// Stand-in for the platform's push (socket) server (not rebuilt): a TCP server on 127.0.0.1:8041 that
// speaks the SDK's frame (2-byte cmd, 4-byte header, 4-byte msgId, 4-byte body length, then the body,
// big-endian), reading and writing frames with the SDK's own SocketUtils / SocketMessageProtocol so the
// body codec is the same on both ends. It answers heartbeats (100), answers requests (202, 203, 204,
// 205, 207, 208, 210) with the request's msgId, keeps the role (202) and ad (203) reports, stores what
// 204 and 206 save and gives it back on 205 and 207, counts online time between 201/214 and 213, and
// pushes 300, 211 and 212 frames to the connected client through its public methods. Every frame but
// heartbeats is printed to stdout.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.util.SocketUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServer {

    public static final int PORT = 8041;
    /** the header value the SDK puts on its frames; its last two bytes key the body codec */
    private static final int HEADER = 18;

    private static class Client {
        Socket socket;
        OutputStream out;
        volatile String account;
    }

    private final BackendStore store;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private ServerSocket server;

    public PushServer(BackendStore store) {
        this.store = store;
    }

    public synchronized void start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
        final ServerSocket s = server;
        Thread t = new Thread(() -> {
            while (!s.isClosed()) {
                try {
                    Socket socket = s.accept();
                    Client c = new Client();
                    c.socket = socket;
                    c.out = socket.getOutputStream();
                    clients.add(c);
                    System.out.println("[push] client connected from " + socket.getRemoteSocketAddress());
                    Thread reader = new Thread(() -> read(c), "push-client");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    if (!s.isClosed()) System.out.println("[push] accept failed: " + e);
                }
            }
        }, "push-accept");
        t.setDaemon(true);
        t.start();
        System.out.println("[push] TCP on 127.0.0.1:" + PORT);
    }

    public synchronized void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        server = null;
        for (Client c : clients) close(c);
    }

    /** how many clients are connected now */
    public int clientCount() {
        return clients.size();
    }

    /** cmd 300: game notices for the roll bar, a JSON list like [{"notice_id":1,"content":"…","is_close":0}] */
    public int pushNotices(String jsonList) {
        return push((short) 300, jsonList);
    }

    /** cmd 211: content handed on to the game as it is */
    public int pushGameIssued(String body) {
        return push((short) 211, body);
    }

    /** cmd 212: kick or restriction; "" or {"type":"0".."3","title","toast","reason","un_ban_time"} */
    public int pushKick(String body) {
        return push((short) 212, body);
    }

    /** sends a frame (msgId 0, so it answers no request) to every connected client; returns how many got it */
    public int push(short cmd, String body) {
        byte[] frame = frame(cmd, 0, body);
        int n = 0;
        for (Client c : clients) {
            if (write(c, frame)) n++;
        }
        System.out.println("[push] -> push " + cmd + " to " + n + " client(s): " + body);
        return n;
    }

    private static byte[] frame(short cmd, int msgId, String body) {
        return new SocketMessageProtocol(cmd, cmd == 100 ? 0 : HEADER, msgId, body.getBytes(StandardCharsets.UTF_8)).pack();
    }

    private boolean write(Client c, byte[] frame) {
        try {
            synchronized (c) {
                c.out.write(frame);
                c.out.flush();
            }
            return true;
        } catch (IOException e) {
            close(c);
            return false;
        }
    }

    private void close(Client c) {
        clients.remove(c);
        try {
            c.socket.close();
        } catch (IOException ignored) {
        }
        if (c.account != null) store.sessionStop(c.account);
    }

    private void read(Client c) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(c.socket.getInputStream()));
            while (true) {
                byte[] header = new byte[14];
                in.readFully(header);
                int length = ByteBuffer.wrap(header).getInt(10);
                if (length < 0 || length > (16 << 20)) throw new IOException("bad body length " + length);
                byte[] body = new byte[length];
                in.readFully(body);
                SocketMessageProtocol p = SocketUtils.parseMsgProtocol(SocketUtils.concatBytes(header, body));
                handle(c, p.cmd, p.msgId, p.body == null ? "" : new String(p.body, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            System.out.println("[push] client gone: " + e.getMessage());
        } finally {
            close(c);
        }
    }

    private void handle(Client c, short cmd, int msgId, String text) {
        if (cmd == 100) {
            write(c, frame((short) 100, 0, ""));
            return;
        }
        JSONObject report = null;
        try {
            report = JSON.parseObject(text);
        } catch (RuntimeException ignored) {
        }
        if (report == null) report = new JSONObject();
        BackendStore.Account a = store.accountOfToken(report.getString("token"));
        String account = a != null ? a.account : null;
        String appId = store.appId(report.getString("app_id"));
        System.out.println("[push] <- " + cmd + " msgId=" + msgId + " account=" + account + " "
                + (text.length() > 120 ? text.substring(0, 120) + "…" : text));
        String reply = null;
        switch (cmd) {
            case 201:
            case 214:
                if (account != null) {
                    c.account = account;
                    store.sessionStart(account);
                }
                break;
            case 213:
                if (account == null) account = c.account;
                if (account != null) store.sessionStop(account);
                break;
            case 202:
                JSONObject role = parse(report.getString("data"));
                if (role != null) store.roleReports.add(role);
                reply = "{\"code\":200,\"msg\":\"\"}";
                break;
            case 203:
                JSONObject ad = parse(report.getString("data"));
                if (ad != null) store.adReports.add(ad);
                // fall through: answered as 208 is
            case 208:
                reply = "{\"code\":200,\"msg\":\"\"}";
                break;
            case 204:
            case 205:
            case 207:
            case 210:
                reply = account == null ? "{\"code\":401,\"msg\":\"登录已失效\"}"
                        : command(store, String.valueOf(cmd), appId, account, report.getString("data"), report.getString("ext"));
                break;
            case 206:
                command(store, "206", appId, account == null ? "" : account, report.getString("data"), "");
                break;
            default:
                break;
        }
        if (reply != null) {
            write(c, frame(cmd, msgId, reply));
            System.out.println("[push] -> " + cmd + " msgId=" + msgId + " " + (reply.length() > 120 ? reply.substring(0, 120) + "…" : reply));
        }
    }

    /**
     * The game-data commands, shared by the socket and HTTP exec/cmd: 204 save user data, 205 get it,
     * 206 save a config value ({"key","value"}), 207 get one ({"key"}), 210 exchange a code (data the
     * code, ext its type). Returns the text handed to the game.
     */
    static String command(BackendStore store, String cmd, String appId, String account, String data, String ext) {
        if (data == null) data = "";
        String owner = appId + "|" + account;
        synchronized (store) {
            switch (cmd) {
                case "204":
                    store.userData.put(owner, data);
                    return "{\"code\":200,\"msg\":\"保存成功\"}";
                case "205": {
                    String saved = store.userData.get(owner);
                    return saved == null ? "" : saved;
                }
                case "206": {
                    JSONObject kv = parse(data);
                    if (kv == null || kv.getString("key") == null) return "{\"code\":400,\"msg\":\"缺少 key\"}";
                    store.gameConfig.put(owner + "|" + kv.getString("key"), kv.getString("value") == null ? "" : kv.getString("value"));
                    return "{\"code\":200,\"msg\":\"保存成功\"}";
                }
                case "207": {
                    JSONObject kv = parse(data);
                    String key = kv != null && kv.getString("key") != null ? kv.getString("key") : data;
                    String saved = store.gameConfig.get(owner + "|" + key);
                    return saved == null ? "" : saved;
                }
                case "210": {
                    JSONObject codes = store.data.getJSONObject("exchange_codes");
                    Object props = codes.get(data);
                    if (props == null) return "{\"code\":400,\"msg\":\"兑换码无效\"}";
                    if (!store.exchanged.add(account + "|" + data)) return "{\"code\":400,\"msg\":\"兑换码已使用\"}";
                    JSONObject result = new JSONObject(true);
                    result.put("code", 200);
                    result.put("msg", "兑换成功");
                    result.put("exchange_id", data);
                    result.put("exchange_type", ext == null ? "" : ext);
                    result.put("data", props);
                    return result.toJSONString();
                }
                default:
                    throw new BackendServer.Fail(400, "未知指令 " + cmd);
            }
        }
    }

    private static JSONObject parse(String s) {
        try {
            return JSON.parseObject(s);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
