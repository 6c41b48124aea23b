// Stand-in for the socket client library's options (config.SocketOptions), which is not served by
// any registry here: the address, the response id parser, the reader protocol and the request
// timeout, set through the builder.
package config;

import com.beldano.sdk.bean.SocketAddress;

import m1.a_2;

public class SocketOptions {
    private SocketAddress socketAddress;
    private ResponseIdParser responseIdParser;
    private a_2 readerProtocol;
    private long requestTimeout = 10000L;

    public static SocketOptions getDefaultOptions() {
        return new Builder().build();
    }

    public SocketAddress getSocketAddress() {
        return socketAddress;
    }

    /** The builder has no backup address, so there is none. */
    public SocketAddress getBackupAddress() {
        return null;
    }

    public ResponseIdParser getResponseIdParser() {
        return responseIdParser;
    }

    public a_2 getReaderProtocol() {
        return readerProtocol;
    }

    public long getRequestTimeout() {
        return requestTimeout;
    }

    public static class Builder {
        private final SocketOptions options = new SocketOptions();

        public Builder setSocketAddress(SocketAddress socketAddress) {
            options.socketAddress = socketAddress;
            return this;
        }

        public Builder setResponseIdParser(ResponseIdParser responseIdParser) {
            options.responseIdParser = responseIdParser;
            return this;
        }

        public Builder setReaderProtocol(a_2 readerProtocol) {
            options.readerProtocol = readerProtocol;
            return this;
        }

        public Builder setRequestTimeout(long requestTimeout) {
            options.requestTimeout = requestTimeout;
            return this;
        }

        public SocketOptions build() {
            return options;
        }
    }
}
