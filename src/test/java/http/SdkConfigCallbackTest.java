/*
 * Each case sets the envelope the loopback server will return, calls queryUserInfo2, waits up to
 * 10 s for the listener, idles the main looper, and checks there was exactly one callback. A code
 * of 200 becomes onNext with the parsed data. Other codes become an ApiError whose type is that
 * code and which carries the msg and any extra fields. A connection failure becomes type 1 and
 * shows the network hint toast.
 */
package http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldano.sdk.R;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import app.sdk.request.ApiClients;
import app.sdk.request.SdkRequests;
import testsupport.SdkHost;

/** The envelope through the real Retrofit stack, from a loopback server at the manifest's base URL. */
@RunWith(RobolectricTestRunner.class)
public class SdkConfigCallbackTest {
    /**
     * Static and volatile because the server thread reads it while the test thread sets it.
     */
    private static volatile String envelope;
    private HttpServer server;

    /**
     * Each override calls super first, so BaseHttpListener's own handling, such as the network
     * toast, still runs; calls is volatile because the wait loop polls it from another thread.
     */
    static class Listener extends BaseHttpListener<QueryUserInfoBean> {
        QueryUserInfoBean result;
        ApiError error;
        volatile int calls;

        @Override
        public void onNext(QueryUserInfoBean response) {
            super.onNext(response);
            result = response;
            calls++;
        }

        @Override
        public void onFail(ApiError e) {
            super.onFail(e);
            error = e;
            calls++;
        }
    }

    @Before
    public void serve() throws Exception {
        // ApiClients.init() read AW_API_BASE_URL from the manifest when GameApplication started
        URI base = URI.create(ApiClients.baseUrl);
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        // The "/" context matches every path, so this envelope answers whatever endpoint the
        // request uses.
        server.createContext("/", exchange -> {
            byte[] body = envelope.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private Listener ask(String answer) {
        envelope = answer;
        Listener listener = new Listener();
        SdkRequests.queryUserInfo2(listener);
        SdkHost.runUntil(() -> listener.calls > 0, 10000);
        // Idling runs any work the callback posted to the main thread before the checks, so a
        // second callback would also show up in calls.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.calls);
        return listener;
    }

    @Test
    public void codesBecomeTheResultOrAnApiErrorOfThatType() {
        assertEquals(30, ask("{\"code\":200,\"msg\":\"\",\"data\":{\"age\":30}}").result.data.age);

        ApiError e = ask("{\"code\":401,\"msg\":\"token expired\"}").error;
        assertEquals(401, e.getType());
        assertEquals("token expired", e.getMessage());

        // For code 406, the top-level "wx" value comes back through getExtra.
        e = ask("{\"code\":406,\"msg\":\"bind phone\",\"wx\":\"wx_open_1\"}").error;
        assertEquals(406, e.getType());
        assertEquals("wx_open_1", e.getExtra());

        // For code 410, the err_data object is mapped onto getData's account and un_ban_time
        // fields.
        e = ask("{\"code\":410,\"msg\":\"banned\",\"err_data\":{\"account\":\"a1\",\"un_ban_time\":\"2030-01-01\"}}").error;
        assertEquals(410, e.getType());
        assertEquals("banned", e.getMessage());
        assertEquals("a1", e.getData().account);
        assertEquals("2030-01-01", e.getData().un_ban_time);
    }

    @Test
    public void aNetworkFailureIsType1AndShowsTheNetworkHint() {
        // With the server stopped the connection fails, so the null envelope is never read and the
        // listener gets type 1.
        server.stop(0);
        assertEquals(1, ask(null).error.getType());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.aw_net_fail_hint),
                ShadowToast.getTextOfLatestToast());
    }
}
