// Stand-in for the socket client library's connection holder (holder.ConnectionPool), which is not
// served by any registry here: one connection per host:port, and the listener that gets every
// received frame that answers no request (server pushes).
package holder;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.bean.SocketReadData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import config.SocketOptions;
import connection.ConnectionManager;

public class ConnectionPool {
    private static final ConnectionPool instance = new ConnectionPool();

    public interface PushListener {
        void onPush(SocketReadData data);
    }

    private final Map<String, ConnectionManager> connections = new ConcurrentHashMap<>();
    private volatile PushListener pushListener;

    public static ConnectionPool getInstance() {
        return instance;
    }

    public ConnectionManager getConnection(SocketAddress address, SocketOptions options) {
        return connections.computeIfAbsent(key(address), k -> new ConnectionManager(address, options));
    }

    public void removeConnection(SocketAddress address) {
        connections.remove(key(address));
    }

    public void setPushListener(PushListener pushListener) {
        this.pushListener = pushListener;
    }

    public PushListener getPushListener() {
        return pushListener;
    }

    private static String key(SocketAddress address) {
        return address.getHost() + ":" + address.getPort();
    }
}
