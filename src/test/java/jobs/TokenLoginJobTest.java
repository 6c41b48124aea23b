/*
 * earlierRun sets up what an earlier run would leave by registering an account directly on the
 * backend and saving the returned login data through MMKVUtils; other tests reuse it. The test
 * then starts the SDK afresh and expects a login request to succeed from that saved token alone.
 */
package jobs;

import com.alibaba.fastjson.JSON;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** Next start with a saved token: User/v24/refresh logs in without a dialog. */
@RunWith(RobolectricTestRunner.class)
public class TokenLoginJobTest {
    private SdkHost host;

    /** What an earlier run left: the account registered on the stand-in and saved by the SDK, with its token unless it logged out. */
    static LoginResultBean.DataBean earlierRun(String account, String password, boolean loggedOut) throws Exception {
        StandInServers.start();
        JSONObject reg = SdkHost.backend("Reg/v17/unified", "login_type", "LOGIN_USER", "account", account, "password", MD5Util.md5Encode(password));
        LoginResultBean.DataBean saved = JSON.parseObject(reg.getJSONObject("data").toString(), LoginResultBean.DataBean.class);
        // An empty token models a logged-out run: the account stays in the saved list, but with no
        // token to refresh.
        if (loggedOut) saved.token = "";
        MMKVUtils.saveUserInfo(saved);
        return saved;
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void savedTokenLogsInAgain() throws Exception {
        String oldToken = earlierRun("player5", "secret5", false).token;
        host = SdkHost.start();
        host.initAndAgree();
        host.send("{\"action\":\"login\"}");
        JSONObject login = host.message("login_callback");
        assertEquals("player5", login.getString("account"));
        // The refresh must issue a new token and the SDK must store it as the local token, while
        // the old token is answered with 401 afterwards, so a refresh replaces the token rather
        // than reusing it.
        assertNotEquals(oldToken, login.getString("token"));
        assertEquals(login.getString("token"), MMKVUtils.getLocalToken());
        assertEquals(401, SdkHost.backend("User/v24/refresh", "token", oldToken).getInt("code"));
    }
}
