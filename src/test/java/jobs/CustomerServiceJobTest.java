/*
 * Drives the customer-service path from the phone login dialog. The backend config is edited
 * before init: kefu_menu is emptied, and kefu gets a qq value and a contact URL. After tv_question
 * is pressed, the screen dump must show ServiceDialog with those contacts. Tapping each contact
 * must then start an activity.
 */
package jobs;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Without a customer-service page in the config, "遇到问题？" opens ServiceDialog with the configured contacts. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceJobTest {
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void serviceDialogListsAndOpensTheContacts() throws Exception {
        host = SdkHost.start();
        JSONObject config = StandInServers.store().data.getJSONObject("config");
        // An empty kefu_menu is what sends the question button to ServiceDialog.
        config.put("kefu_menu", "");
        config.getJSONObject("kefu").put("qq", "800012345");
        config.getJSONObject("kefu").put("contact_kefu", "http://127.0.0.1:8040/page/contact");
        host.initAndAgree();
        host.send("{\"action\":\"login\"}");
        host.click("iv_select");
        host.type("et_phone", "13800000159");
        host.click("tv_next");
        host.click("tv_question");
        assertTrue(host.screen(), host.screen().contains("[com.beldano.sdk.ui.dialog.ServiceDialog] 返回 | QQ客服： | 800012345 | 客服电话： | 400-000-0000\n"));

        host.click("tv_phone_number");
        Intent dial = shadowOf(host.activity).getNextStartedActivity();
        // The phone entry starts a dial intent with a tel: URI rather than calling.
        assertEquals(Intent.ACTION_DIAL + " tel:400-000-0000", dial.getAction() + " " + dial.getDataString());
        host.click("tv_qq_number");
        // The qq entry opens the contact_kefu URL, not the qq number itself.
        assertEquals("http://127.0.0.1:8040/page/contact", shadowOf(host.activity).getNextStartedActivity().getDataString());
    }
}
