// Stand-in for the socket client library's connection (connection.ConnectionManager), which is not
// served by any registry here. A TCP client: connect() opens the socket on a background thread
// (5 s connect timeout), reads frames as the reader protocol says (header, then a body of the length
// it reads from the header, big-endian), and opens the socket again 3 s after it drops, until
// disconnect(false). A frame that the heartbeat listener claims resets the heartbeat count; one
// whose response id matches a waiting ResponseCallback goes to it; any other goes to the pool's
// push listener. Callbacks and pushes run on the main thread. A callback that gets no reply within
// the request timeout is dropped.
package connection;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.bean.SocketReadData;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import callback.ResponseCallback;
import config.SocketOptions;
import heartbeat.HeartbeatHandler;
import holder.ConnectionPool;
import m1.a_2;
import message.BaseMessage;

public class ConnectionManager implements MessageSender {
    public static final String TAG = "socket";
    public static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "socket-timer");
        t.setDaemon(true);
        return t;
    });
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final long RECONNECT_DELAY_MS = 3000L;

    private final SocketAddress address;
    private final SocketOptions options;
    private final HeartbeatHandler heartbeat = new HeartbeatHandler(this);
    private final Map<String, ResponseCallback> callbacks = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Object writeLock = new Object();
    private volatile Thread thread;
    private volatile Socket socket;

    public ConnectionManager(SocketAddress address, SocketOptions options) {
        this.address = address;
        this.options = options;
    }

    public synchronized void connect() {
        if (thread != null) {
            return;
        }
        thread = new Thread(this::run, "socket " + address.getHost() + ":" + address.getPort());
        thread.setDaemon(true);
        thread.start();
    }

    /** Closes the socket; with reconnect it opens again after the delay, without it stays closed. */
    public void disconnect(boolean reconnect) {
        Socket s;
        synchronized (this) {
            if (!reconnect) {
                Thread t = thread;
                thread = null;
                heartbeat.stop();
                if (t != null) {
                    t.interrupt();
                }
            }
            s = socket;
        }
        close(s);
    }

    public boolean isConnected() {
        return socket != null;
    }

    public HeartbeatManager getHeartbeatManager() {
        return heartbeat;
    }

    public void sendBytes(byte[] bytes) {
        Socket s = socket;
        if (s == null) {
            Log.w(TAG, "not connected, " + bytes.length + " bytes dropped");
            return;
        }
        byte[] packed = options.getReaderProtocol().pack(bytes);
        try {
            synchronized (writeLock) {
                OutputStream out = s.getOutputStream();
                out.write(packed);
                out.flush();
            }
        } catch (IOException e) {
            Log.w(TAG, "write failed: " + e);
            close(s);
        }
    }

    @Override
    public Request sendCallbackMessage(BaseMessage message) {
        return callback -> {
            String id = callback.getCallbackId();
            callbacks.put(id, callback);
            SCHEDULER.schedule(() -> {
                if (callbacks.remove(id, callback)) {
                    Log.w(TAG, "no reply to " + id + " in time");
                }
            }, options.getRequestTimeout(), TimeUnit.MILLISECONDS);
            sendBytes(message.pack());
        };
    }

    private void run() {
        Thread self = Thread.currentThread();
        while (thread == self) {
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(address.getHost(), address.getPort()), CONNECT_TIMEOUT_MS);
                socket = s;
                heartbeat.reset();
                if (thread == self) {
                    read(s);
                }
            } catch (Exception e) {
                Log.w(TAG, address.getHost() + ":" + address.getPort() + " " + e);
            } finally {
                synchronized (this) {
                    if (socket == s) {
                        socket = null;
                    }
                }
                close(s);
            }
            if (thread == self) {
                try {
                    Thread.sleep(RECONNECT_DELAY_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void read(Socket s) throws IOException {
        a_2 protocol = options.getReaderProtocol();
        DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        while (true) {
            byte[] header = new byte[protocol.getHeaderLength()];
            in.readFully(header);
            byte[] body = new byte[protocol.getBodyLength(header, ByteOrder.BIG_ENDIAN)];
            in.readFully(body);
            dispatch(new SocketReadData(header, body));
        }
    }

    private void dispatch(SocketReadData data) {
        if (heartbeat.isServerHeartbeat(data)) {
            return;
        }
        ResponseCallback callback = callbacks.remove(options.getResponseIdParser().parseHeaderInt(data));
        if (callback != null) {
            main.post(() -> callback.onResponse(data));
            return;
        }
        ConnectionPool.PushListener listener = ConnectionPool.getInstance().getPushListener();
        if (listener != null) {
            main.post(() -> listener.onPush(data));
        }
    }

    private static void close(Socket s) {
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
