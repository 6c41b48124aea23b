package jobs;

import com.beldano.sdk.util.MMKVUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.SdkHost;

import static org.junit.Assert.assertTrue;

/** First start: once the privacy terms are agreed, the activation report (208) goes out and its answer marks it done. */
@RunWith(RobolectricTestRunner.class)
public class ActiveReportJobTest {
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void agreedFirstStartReportsActivationOnce() throws Exception {
        host = SdkHost.start();
        assertTrue(MMKVUtils.isNeedActiveReport());
        host.initAndAgree();
        assertTrue("no answered 208", SdkHost.runUntil(() -> !MMKVUtils.isNeedActiveReport(), 10000));
    }
}
