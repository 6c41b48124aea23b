/*
 * Configures and opens the connection held by the SocketManager singleton, then registers a
 * heartbeat on it. start builds SocketOptions with the host on port 8041, HeaderIntParser,
 * SocketMessageLengthProtocol and a request timeout of 10000. It must run before sendHeartbeat,
 * because SocketManager.send drops the heartbeat when no connection exists.
 */
package app.socket;

import android.content.Context;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.bean.SocketMessageEnums;
import com.beldano.sdk.bean.SocketMessageLengthProtocol;
import com.beldano.sdk.util.LogTool;

import java.nio.ByteBuffer;

import config.SocketOptions;

public class SocketBootstrap {
    public static void start(Context context) {
        LogTool.d("aw_socket", SocketManager.host + ":8041");
        SocketOptions connectConfig = new SocketOptions.Builder()
                .setSocketAddress(new SocketAddress(SocketManager.host, 8041))
                .setResponseIdParser(new HeaderIntParser())
                .setReaderProtocol(new SocketMessageLengthProtocol())
                .setRequestTimeout(10000L)
                .build();
        SocketManager.getInstance().setConfig(connectConfig).connect(context);
    }

    public static void sendHeartbeat() {
        // The reply check reads the first two header bytes as a big-endian short, which is
        // ByteBuffer's default order, and accepts only 100.
        SocketManager.getInstance().send(new SocketMessageEnums.HeartBeatMsg().pack(),
                socketReadData -> ByteBuffer.wrap(socketReadData.getHeaderData()).getShort() == 100);
    }
}
