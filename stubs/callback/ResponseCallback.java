// Stand-in for the socket client library's reply callback (callback.ResponseCallback), which is not
// served by any registry here: waits for the reply whose response id equals the msgId it was made
// with.
package callback;

import com.beldano.sdk.bean.SocketReadData;

public abstract class ResponseCallback {
    private final String callbackId;

    public ResponseCallback(int msgId) {
        this.callbackId = String.valueOf(msgId);
    }

    public String getCallbackId() {
        return callbackId;
    }

    public abstract void onResponse(SocketReadData data);
}
