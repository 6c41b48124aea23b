/*
 * Logs in by phone, asks AwSDK to exchange the code "GIFT-0001", and waits for the callback's
 * string, parsed as JSON. The answer must carry code 200 and echo the exchange type "code". Its
 * first listed prop must be "gold".
 */
package jobs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.AwSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The game exchanges a code for props over the socket (210); the stand-in's answer reaches the callback. */
@RunWith(RobolectricTestRunner.class)
public class ExchangePropJobTest {
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void codeGivesItsProps() throws Exception {
        host = SdkHost.start();
        host.loginByPhone("13800000153");
        List<String> got = new CopyOnWriteArrayList<>();
        // The answer comes later on the looper, so it goes into a copy-on-write list that runUntil
        // polls.
        AwSDK.getInstance().exchangeGameProp("GIFT-0001", "code", got::add);
        assertTrue(SdkHost.runUntil(() -> !got.isEmpty(), 10000));
        JSONObject result = JSON.parseObject(got.get(0));
        assertEquals(200, result.getIntValue("code"));
        assertEquals("code", result.getString("exchange_type"));
        assertEquals("gold", result.getJSONObject("data").getJSONArray("props").getJSONObject(0).getString("id"));
    }
}
