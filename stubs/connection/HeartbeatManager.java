// Stand-in for the socket client library's heartbeat manager (connection.HeartbeatManager), which
// is not served by any registry here: sends the given heartbeat bytes on a period; the listener
// tells which received frames are the server's heartbeat.
package connection;

import heartbeat.HeartbeatHandler;

public interface HeartbeatManager {

    void startHeartbeat(byte[] heartbeat, HeartbeatHandler.HeartbeatListener listener);
}
