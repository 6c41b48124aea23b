package jobs;

import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertNotNull;

/** Logs a player in through the login dialog, as a person does, for the in-game jobs. */
class InGame {

    /** init, privacy agreed, script login, then the phone number and the code the stand-in "sent" */
    static void loginByPhone(SdkHost host, String phone) throws Exception {
        host.initAndAgree();
        host.send("{\"action\":\"login\"}");
        host.click("iv_select");
        host.type("et_phone", phone);
        host.click("tv_next");
        SdkHost.runUntil(() -> StandInServers.store().lastSmsCode(phone) != null, 5000);
        host.type("et_code", StandInServers.store().lastSmsCode(phone));
        host.click("tv_login");
        assertNotNull(host.message("login_callback"));
    }

    /** init, privacy agreed, script login, then "other login" and the visitor entry */
    static void loginAsVisitor(SdkHost host) throws Exception {
        host.initAndAgree();
        host.send("{\"action\":\"login\"}");
        host.click("iv_select");
        host.clickText("其他登录");
        host.clickText("快速游戏");
        assertNotNull(host.message("login_callback"));
    }
}
