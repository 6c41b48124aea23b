/*
 * Checks that the SDK's config request is signed as follows: the sign must equal the lowercase hex
 * MD5 of the other query parameters, sorted by name and joined as key=value with '&', followed by
 * the manifest's AW_APP_KEY value. A loopback HttpServer at the host and port of
 * ApiClients.baseUrl records the raw query and answers with an empty code-200 envelope. Launching
 * AppActivity first sets up the SDK, and the test then waits up to 10 s for onNext.
 */
package app.sdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.pm.PackageManager;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.SdkConfigBean;
import com.cocos.game.AppActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import testsupport.SdkHost;

@RunWith(RobolectricTestRunner.class)
public class RequestSignTest {
    /**
     * Static and volatile because the server thread and the callback thread write these fields and
     * the test thread reads them.
     */
    private static volatile String query;
    private static volatile SdkConfigBean config;

    @Test
    public void configRequestIsSignedOverItsSortedParamsWithTheAppKey() throws Exception {
        URI base = URI.create(ApiClients.baseUrl);
        // Binding to the base URL's own host and port means the SDK's client reaches this server
        // without any change to its configuration.
        HttpServer server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext("/App/v50/config", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            byte[] body = "{\"code\":200,\"msg\":\"\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Robolectric.buildActivity(AppActivity.class).setup();
            SdkRequests.fetchSdkConfig(new BaseHttpListener<SdkConfigBean>() {
                @Override
                public void onNext(SdkConfigBean response) {
                    config = response;
                }
            });
            // Polls for up to 10000 ms for the callback; assertNotNull below fails if it never
            // came.
            SdkHost.runUntil(() -> config != null, 10000);
        } finally {
            // Stopped in finally so a timeout does not leave the port bound for other tests.
            server.stop(0);
        }
        assertNotNull(config);

        // The TreeMap orders keys by natural String order, which is the order the signature is
        // built in.
        Map<String, String> params = new TreeMap<>();
        for (String pair : query.split("&")) {
            // The limit of 2 keeps a value that contains '=' whole; both parts are URL-decoded
            // because the recorded query is raw.
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        // Removed so the signature is not part of its own input.
        String sign = params.remove("sign");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            signed.append(signed.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        Application app = RuntimeEnvironment.getApplication();
        signed.append(app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("AW_APP_KEY"));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8));
        // BigInteger with signum 1 reads the digest as unsigned, and %032x pads it back to 32 hex
        // digits, so leading zero bytes are kept; lowercasing the sent sign lets uppercase hex
        // pass as well.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign.toLowerCase());
        assertEquals("10001", params.get("app_id"));
    }
}
