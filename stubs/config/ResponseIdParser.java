// Stand-in for the socket client library's response id parser (config.ResponseIdParser), which is
// not served by any registry here: reads from a received frame the id a reply is matched by.
package config;

import com.beldano.sdk.bean.SocketReadData;

public abstract class ResponseIdParser {

    public abstract String parseHeaderInt(SocketReadData data);
}
