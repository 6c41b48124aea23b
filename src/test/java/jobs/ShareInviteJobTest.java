/*
 * Plays the inviter's side over HTTP, signing each request itself: a visitor login gives a token,
 * share/go with extra_info returns the share content, and the invite id is cut out of it using the
 * store's share_text template. With Constants.INVITE_ID set, the invited game's fastLogin must
 * bind that id to the new account and pass the extra info to the share extra callback. A VIEW link
 * carrying shareExtra, delivered as a new intent between pause and resume, must hand its value to
 * the same callback as the second entry.
 */
package jobs;

import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.MD5Util;
import com.cocos.game.AppActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import server.BackendServer;
import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Invite share: a game installed from an invite binds it at login (share/bind); an invite link's shareExtra reaches the game. */
@RunWith(RobolectricTestRunner.class)
public class ShareInviteJobTest {
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void bindInviteAtLoginThenInviteLink() throws Exception {
        host = SdkHost.start();
        host.initAndAgree();
        // the inviter's phone, played over HTTP: a visitor there shares (share/go) with its extra info
        String inviterToken = get("Reg/v17/unified", "login_type", "LOGIN_VISITOR", "oaid", "inviter-device")
                .getJSONObject("data").getString("token");
        String content = get("activity-center/v1/share/go", "token", inviterToken, "extra_info", "room-7")
                .getJSONObject("data").getString("content");
        // The template is split at its {invite_id} mark; trimming the text before and after it
        // from content leaves the id, so template "A{invite_id}B" with content "A42B" leaves "42".
        String[] around = StandInServers.store().data.getString("share_text").split("\\{invite_id}");
        String inviteId = content.substring(around[0].length(), content.length() - around[1].length());
        // the packer writes it into the invited game's assets (inviteId); this build has no assets
        Constants.INVITE_ID = inviteId;

        // A copy-on-write list, so the callback can add while runUntil reads the size.
        List<String> extras = new CopyOnWriteArrayList<>();
        AwSDK.getInstance().setShareExtraInfoCallBack(extras::add);
        AwSDK.getInstance().fastLogin();
        String account = host.message("login_callback").getString("account");
        assertTrue(SdkHost.runUntil(() -> !extras.isEmpty(), 10000));
        assertEquals("room-7", extras.get(0));
        assertEquals(inviteId, StandInServers.store().account(account).boundInvite);

        // an invite link opens the game
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(host.activity.getPackageName() + "://main_activity?shareExtra=room-9"));
        // Resolving the link checks that the manifest routes this scheme to AppActivity before the
        // intent is delivered by hand.
        assertEquals(AppActivity.class.getName(), host.activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause, new intent, then resume matches the order Android uses when an intent reaches a
        // running activity.
        instrumentation.callActivityOnPause(host.activity);
        instrumentation.callActivityOnNewIntent(host.activity, link);
        instrumentation.callActivityOnResume(host.activity);
        assertEquals("room-9", extras.get(1));
    }

    /** A request to the backend stand-in signed as the SDK signs (sorted params, then the app key). */
    private static JSONObject get(String path, String... keysAndValues) throws Exception {
        // A TreeMap keeps the keys sorted, which both the signed string and the URL's parameter
        // order rely on.
        Map<String, String> params = new TreeMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        // app_id goes in before signing, so it is part of the signed string; sign is added only
        // after it is computed.
        params.put("app_id", Constants.APP_ID);
        params.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(params) + Constants.APP_KEY));
        StringBuilder url = new StringBuilder(BackendServer.BASE_URL).append(path).append('?');
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Values are URL-encoded only in the URL; the sign was made from the unencoded values
            // given to getParamStr.
            url.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        try (Scanner in = new Scanner(new URL(url.toString()).openStream(), "UTF-8")) {
            // The \A delimiter reads the whole response as one token, which is parsed as a JSON
            // object; try-with-resources closes the stream.
            return JSON.parseObject(in.useDelimiter("\\A").next());
        }
    }
}
