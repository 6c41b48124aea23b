package jobs;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.AwSDK;

import java.util.ArrayList;
import java.util.List;

import server.StandInServers;
import testsupport.SdkHost;

import static org.junit.Assert.assertEquals;

/** The ad tests' common steps: the ad network in the config, a logged-in player, the ad reports. */
class Ads {
    static final String AD = "{\"action\":\"%s\",\"ARGS_SCENES\":\"reward\",\"ARGS_REWARD_GOODS\":\"3\","
            + "\"ARGS_REWARD_AMT\":\"place-1\",\"ARGS_REWARD_EXTRA\":\"ext-1\"}";

    /** Names this ad network in the config, inits the game and logs in by phone: ad reports need a token. */
    static void startWith(SdkHost host, String advertiser) throws Exception {
        StandInServers.store().data.getJSONObject("config").getJSONObject("channel_ad").put("advertiser", advertiser);
        assertEquals("success", host.loginByPhone("13800000014").getString("code"));
    }

    /** The ad reports of this ad type that reached the push stand-in, waiting until there are count of them. */
    static List<JSONObject> reports(String adType, int count) {
        List<JSONObject> found = new ArrayList<>();
        SdkHost.runUntil(() -> {
            found.clear();
            for (JSONObject report : StandInServers.store().adReports) {
                if (adType.equals(report.getString("ad_type"))) found.add(report);
            }
            return found.size() >= count;
        }, 10000);
        assertEquals("ad reports of type " + adType + ": " + found, count, found.size());
        return found;
    }

    /** Shows a banner of this network, removes it and shows it again: the decor view holds as many views as before. */
    static void bannerAgainTakesThePlaceOfTheOld(SdkHost host, String advertiser) throws Exception {
        startWith(host, advertiser);
        ViewGroup decor = (ViewGroup) host.activity.getWindow().getDecorView();
        AwSDK.getInstance().showBannerAd(host.activity, "banner", "1", "place-3");
        int views = decor.getChildCount();
        AwSDK.getInstance().removeBannerAd();
        AwSDK.getInstance().showBannerAd(host.activity, "banner", "1", "place-3");
        assertEquals(views, decor.getChildCount());
    }
}
