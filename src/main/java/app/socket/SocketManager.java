/*
 * Holds one process-wide connection: the singleton keeps the options, the Context and the
 * ConnectionManager obtained from the shared ConnectionPool. setConfig must come before connect,
 * which reads the address from the options, attaches any backup address and reuses an existing
 * connection rather than asking the pool again. disconnect closes it, drops the pool entry and
 * clears the field, so the next connect fetches a new one. The send methods do nothing while the
 * field is null.
 */
package app.socket;

import android.content.Context;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.util.LogTool;

import config.SocketOptions;
import connection.ConnectionManager;
import connection.HeartbeatManager;
import heartbeat.HeartbeatHandler;
import holder.ConnectionPool;

public class SocketManager {

    /**
     * Volatile so the double-checked getInstance publishes a fully built instance to other
     * threads.
     */
    public static volatile SocketManager instance = null;
    public static final ConnectionPool connector = ConnectionPool.getInstance();
    public SocketOptions config;
    public ConnectionManager connection;
    public Context context;

    //正式环境
    public static String host = "api.example";

    //预发环境
    public static String preHost = "pre-api.example";

    public static String hostIp = "203.0.113.15";

    public static SocketManager getInstance(){
        if(instance == null){
            synchronized (SocketManager.class){
                if(instance == null){
                    instance = new SocketManager();
                }
            }
        }
        return instance;
    }

    public SocketManager setConfig(SocketOptions config){
        this.config = config;
        return this;
    }

    /**
     * Logs an error but still returns null before connect or after disconnect; every caller here
     * checks for null.
     */
    public ConnectionManager getConnection() {
        if(connection == null){
            LogTool.e("aw_socket","未创建socket连接");
        }
        return connection;
    }

    public Context getContext() {
        return context;
    }

    public void connect(Context context) {
        this.context = context;
        SocketAddress address = this.config.getSocketAddress();
        if(address == null){
            LogTool.e("aw_socket","请在初始化的时候设置SocketAddress");
        }
        SocketAddress backupAddress = this.config.getBackupAddress();
        // The backup is only attached when both addresses are set.
        if(backupAddress != null){
            if(address != null){
                address.setBackupAddress(backupAddress);
            }
        }
        if (connection == null) {
            connection = connector.getConnection(address, this.config == null ? SocketOptions.getDefaultOptions():this.config);
        }
        connection.connect();
    }

    public void disconnect() {
        if (getConnection() == null){
            return;
        }
        connection.disconnect(false);
        if (connector != null){
            connector.removeConnection(config.getSocketAddress());
        }
        // Cleared so that connect asks the pool for a connection again instead of reconnecting
        // this one.
        connection = null;
    }

    /**
     * Synchronized on the manager, so raw writes from several threads go out one at a time.
     */
    public synchronized void send(byte[] sendBytes){
        if (getConnection() == null){
            return;
        }
        connection.sendBytes(sendBytes);
    }

    /**
     * Hands the bytes and reply check to the connection's HeartbeatManager instead of writing them
     * once; returns quietly if the connection or manager is missing.
     */
    public void send(byte[] sendBytes, HeartbeatHandler.HeartbeatListener listener){
        if (getConnection() == null){
            return;
        }
        HeartbeatManager heartbeatManager = this.connection.getHeartbeatManager();
        if(heartbeatManager == null)
        {
            return;
        }
        heartbeatManager.startHeartbeat(sendBytes, listener);
    }
}
