/*
 * After a phone login, sends three script report actions. A levelup report must reach the store's
 * roleReports with the account as openid, the role fields under lower-case keys and a 32-hex-digit
 * sign. Custom reports must not add to roleReports; their event is saved in MMKV under the main
 * event key or its temporary one. With 51 entries preloaded under the main key, one more custom
 * event must leave 47 entries, the new one among them.
 */
package jobs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Script "report": a role report reaches the push stand-in (cmd 202); type custom stays a local event. */
@RunWith(RobolectricTestRunner.class)
public class RoleReportJobTest {
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void roleReportReachesPushServerAndCustomStaysLocal() throws Exception {
        host = SdkHost.start();
        host.loginByPhone("13800001101");
        String account = host.message("login_callback").getString("account");

        host.send("{\"action\":\"report\",\"serverId\":\"s1\",\"reportType\":\"levelup\",\"roleId\":\"r1\",\"level\":12,"
                + "\"time\":1700000100,\"regTime\":1700000000,\"ext\":\"{}\",\"nickName\":\"Hero\"}");
        // The wait's result is not asserted here; the assertNotNull below gives the failure
        // message.
        SdkHost.runUntil(() -> levelUp() != null, 10000);
        JSONObject sent = levelUp();
        assertNotNull("no levelup report reached the push stand-in", sent);
        assertEquals(account, sent.getString("openid"));
        assertEquals("Hero", sent.getString("nickname"));
        assertEquals(12, sent.getIntValue("level"));
        assertEquals(1700000100L, sent.getLongValue("posttime"));
        assertEquals(1700000000L, sent.getLongValue("regtime"));
        assertEquals("{}", sent.getString("ext"));
        // Only the sign's form is checked: 32 lowercase hex digits, the length of an MD5 hex
        // string.
        assertTrue(sent.getString("sign").matches("[0-9a-f]{32}"));

        // The count is taken before the custom report, so any report it sent would show as a
        // difference.
        int reports = StandInServers.store().roleReports.size();
        host.send("{\"action\":\"report\",\"serverId\":\"s1\",\"reportType\":\"custom\",\"roleId\":\"r1\",\"level\":12,"
                + "\"time\":1700000200,\"regTime\":1700000000,\"nickName\":\"Hero\","
                + "\"ext\":\"{\\\"event_name\\\":\\\"boss_killed\\\",\\\"event_properties\\\":{\\\"boss\\\":\\\"dragon\\\"}}\"}");
        SdkHost.runFor(1500);
        assertEquals("a custom report went to the push stand-in", reports, StandInServers.store().roleReports.size());
        // Both keys are read and joined, since the event may sit in either entry when checked.
        String events = MMKVUtils.kv.getString("aw_sdk_sp_user_event_v3", "") + MMKVUtils.kv.getString("aw_sdk_sp_user_event_v3_temporary", "");
        assertTrue(events, events.contains("\"event_id\":\"boss_killed\"") && events.contains("\"boss\":\"dragon\""));

        // a stored list of more than 50 entries
        JSONArray full = new JSONArray();
        // 51 entries, each for a different user_id and with an empty events list.
        for (int i = 0; i < 51; i++) {
            full.add(new JSONObject().fluentPut("user_id", "other" + i).fluentPut("events", new JSONArray()));
        }
        MMKVUtils.kv.putString("aw_sdk_sp_user_event_v3", full.toJSONString());
        host.send("{\"action\":\"report\",\"serverId\":\"s1\",\"reportType\":\"custom\",\"roleId\":\"r1\",\"level\":12,"
                + "\"time\":1700000200,\"regTime\":1700000000,\"nickName\":\"Hero\","
                + "\"ext\":\"{\\\"event_name\\\":\\\"boss_fled\\\",\\\"event_properties\\\":{}}\"}");
        SdkHost.runFor(1500);
        // the five oldest entries dropped, the new event kept
        JSONArray stored = JSON.parseArray(MMKVUtils.kv.getString("aw_sdk_sp_user_event_v3", ""));
        // 51 preloaded entries plus the new one make 52; dropping the five oldest leaves 47.
        assertEquals(47, stored.size());
        assertTrue(stored.toJSONString(), stored.toJSONString().contains("\"event_id\":\"boss_fled\""));
    }

    /**
     * Returns the first stored role report whose eventtype is levelup, or null while none has
     * arrived; runUntil above polls it.
     */
    private static JSONObject levelUp() {
        for (JSONObject r : StandInServers.store().roleReports) {
            if ("levelup".equals(r.getString("eventtype"))) return r;
        }
        return null;
    }
}
