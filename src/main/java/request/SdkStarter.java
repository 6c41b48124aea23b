package request;

import app.socket.SocketMessageHandler;
import holder.ConnectionPool;

/**
 * Run at the end of AwSdkBridge.initApplication. Registers SocketMessageHandler.dispatchPush for
 * every frame the socket receives that answers no request (the server pushes 300, 211 and 212).
 * The connection itself opens once the config has set SocketManager.host (SDKConfigPresent).
 */
public class SdkStarter {

    public static void start() {
        ConnectionPool.getInstance().setPushListener(SocketMessageHandler::dispatchPush);
    }
}
