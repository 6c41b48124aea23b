// Stand-in for the platform's servers (sign-in, billing, notices: not rebuilt): one start point for the
// HTTP backend (127.0.0.1:8040, BackendServer) and the push server (127.0.0.1:8041, PushServer), which
// share one BackendStore. start() is for the example and the tests; stop() ends both.
package server;

import java.io.IOException;

public class StandInServers {

    private static BackendStore store;
    private static BackendServer backend;
    private static PushServer push;

    /** starts both servers on loopback with a fresh store; a second call while running does nothing */
    public static synchronized void start() throws IOException {
        if (backend != null) {
            return;
        }
        BackendStore s = new BackendStore();
        BackendServer b = new BackendServer(s);
        PushServer p = new PushServer(s);
        b.start();
        try {
            p.start();
        } catch (IOException e) {
            b.stop();
            throw e;
        }
        store = s;
        backend = b;
        push = p;
    }

    public static synchronized void stop() {
        if (backend != null) {
            backend.stop();
            push.stop();
            backend = null;
            push = null;
        }
    }

    /** accounts, tokens, SMS codes, orders and data of the running servers */
    public static synchronized BackendStore store() {
        return store;
    }

    public static synchronized BackendServer backend() {
        return backend;
    }

    public static synchronized PushServer push() {
        return push;
    }
}
