// Stand-in for the socket client library's heartbeat (heartbeat.HeartbeatHandler), which is not
// served by any registry here. While connected it sends the heartbeat bytes every 5 s; a frame the
// listener calls the server's heartbeat resets the count of unanswered ones, and after 5 unanswered
// heartbeats the connection is dropped and opened again.
package heartbeat;

import android.util.Log;

import com.beldano.sdk.bean.SocketReadData;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import connection.ConnectionManager;
import connection.HeartbeatManager;

public class HeartbeatHandler implements HeartbeatManager {
    private static final long PERIOD_MS = 5000L;
    private static final int MAX_LOST = 5;

    public interface HeartbeatListener {
        boolean isServerHeartbeat(SocketReadData data);
    }

    private final ConnectionManager connection;
    private final AtomicInteger lost = new AtomicInteger();
    private volatile byte[] heartbeat;
    private volatile HeartbeatListener listener;
    private ScheduledFuture<?> task;

    public HeartbeatHandler(ConnectionManager connection) {
        this.connection = connection;
    }

    @Override
    public synchronized void startHeartbeat(byte[] heartbeat, HeartbeatListener listener) {
        this.heartbeat = heartbeat;
        this.listener = listener;
        if (task == null) {
            task = ConnectionManager.SCHEDULER.scheduleWithFixedDelay(this::beat, PERIOD_MS, PERIOD_MS, TimeUnit.MILLISECONDS);
        }
    }

    public synchronized void stop() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }

    /** Called when a connection opens: nothing sent on it is unanswered yet. */
    public void reset() {
        lost.set(0);
    }

    /** True (and the count reset) when the listener takes the frame for the server's heartbeat. */
    public boolean isServerHeartbeat(SocketReadData data) {
        HeartbeatListener l = listener;
        if (l == null || !l.isServerHeartbeat(data)) {
            return false;
        }
        lost.set(0);
        return true;
    }

    private void beat() {
        if (!connection.isConnected()) {
            return;
        }
        if (lost.incrementAndGet() > MAX_LOST) {
            Log.w(ConnectionManager.TAG, MAX_LOST + " heartbeats unanswered, reconnecting");
            lost.set(0);
            connection.disconnect(true);
            return;
        }
        connection.sendBytes(heartbeat);
    }
}
