package jobs;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

import server.BackendStore;
import server.StandInServers;
import testsupport.SdkHost;

import static org.robolectric.Shadows.shadowOf;

/** The start of every pay test: the app started and a user logged in by phone through the login dialog. */
public abstract class PayJob {
    SdkHost host;
    String account;

    @Before
    public void startAndLogin() throws Exception {
        host = SdkHost.start();
        account = host.loginByPhone("13800000010").getString("account");
        SdkHost.runFor(1000);
    }

    @After
    public void stop() {
        host.stop();
    }

    /** the user's real-name data on the stand-in, as a finished certification leaves it */
    void certified() {
        BackendStore.Account a = StandInServers.store().account(account);
        a.cert = true;
        a.age = 30;
    }

    /** the device has an app that opens Alipay's links (no WeChat app is ever installed here) */
    void alipayInstalled() {
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "AlipayEntry";
        shadowOf(host.activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
    }

    /** the pay ways Pay/config offers, and the H5 pay page */
    static void payConfig(String h5Url, String... types) {
        JSONObject pay = StandInServers.store().data.getJSONObject("pay");
        JSONArray list = new JSONArray();
        for (String type : types) list.add(type);
        pay.put("pay_type", list);
        pay.put("h5_pay", h5Url);
    }

    /** the script's pay event; the pay dialog shows with its balance and coupons loaded */
    void pay(String orderNum, String amount) {
        host.send("{\"action\":\"pay\",\"amount\":\"" + amount + "\",\"amount_unit\":\"CNY\",\"goodsName\":\"gems\",\"goodsId\":\"g1\","
                + "\"notify_url\":\"\",\"orderNum\":\"" + orderNum + "\",\"site_uid\":\"" + account + "\","
                + "\"ext\":{\"role_level\":3,\"role_id\":\"r1\",\"server_id\":\"s1\"}}");
        host.dialogWith("bt_gopay");
        SdkHost.runFor(1000);
    }

    /** the codes of the pay_callback messages the script got, in order */
    List<String> payCodes() throws Exception {
        List<String> codes = new ArrayList<>();
        for (String m : host.toScript) {
            org.json.JSONObject json = new org.json.JSONObject(m);
            if ("pay_callback".equals(json.optString("action"))) codes.add(json.getString("code"));
        }
        return codes;
    }

    /** the stand-in's order for this game order number (null if none) */
    static BackendStore.Order order(String outTradeNo) {
        for (BackendStore.Order o : StandInServers.store().orders()) {
            if (outTradeNo.equals(o.outTradeNo)) return o;
        }
        return null;
    }

    /** taps a coin level ("30 i币" is the second) in the top-up dialog */
    void tapLevel(int index) {
        RecyclerView levels = host.view("recharge_level");
        View button = levels.getChildAt(index).findViewById(host.activity.getResources()
                .getIdentifier("bt_money", "id", host.activity.getPackageName()));
        button.performClick();
        SdkHost.runFor(1000);
    }
}
