/*
 * Bridges the game script and the AwSDK account, payment and ad services, passing every message
 * both ways as JSON strings. Script calls come in through the BaseSDK overrides, are parsed from a
 * JSON parameter and turned into AwSDK calls, and each AwSDK result comes back through listeners
 * that build a JSON object with an "action" key and send it with SDK.callScript. init must run
 * first: it registers the listeners and sets isInited, and login, uploadRoleInfo, logout, initAD,
 * showAD and pay return silently until it has. The Activity lifecycle events are forwarded to
 * AwSDK with mContext.
 */
package com.cocos.game.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayExtData;
import com.beldano.sdk.callback.AwAdListener;
import com.beldano.sdk.callback.AwPrivacyListener;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionSDK extends BaseSDK {
    /**
     * Not read anywhere in this class.
     */
    final String mGameKey = "YOUR_GAME_KEY";

    final String TAG = "UnionSDK";
    final boolean isDebug = false;
    /**
     * Set only at the end of init and never reset; it gates most script-facing calls and decides
     * which path exitGame takes.
     */
    boolean isInited = false;

    @Override
    public void init() {
        logDebug("init---sdk");
        // Listeners are registered before AwSDK.init so that no callback fired during or right
        // after initialisation lands with no handler.
        AwSDK.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess(LoginResultBean.DataBean dataBean) {
                try {
                    String token = dataBean.token;
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("action", "login_callback");
                    resultJson.put("code", "success");
                    resultJson.put("token", token);
                    String account = dataBean.account;
                    // gid, pid, mid and sdkVer are always sent empty, so the script gets these
                    // keys with no values; only token and account carry data from the login
                    // result.
                    String gid = "";
                    String pid = "";
                    String mid = "";
                    String sdkVer = "";
                    resultJson.put("gid", gid);
                    resultJson.put("pid", pid);
                    resultJson.put("mid", mid);
                    resultJson.put("sdkVer", sdkVer);
                    resultJson.put("account", account);

                    SDK.callScript(resultJson.toString());
                } catch (JSONException e) {
                    // Unlike the pay and logout handlers, a JSON failure here is rethrown
                    // unchecked rather than logged.
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onLogout(int type) {
                JSONObject resultJson = new JSONObject();
                try {
                    resultJson.put("action", "logout_callback");
                    // Carries only the action key; the logout type argument is not passed to the
                    // script.
                    SDK.callScript(resultJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        AwSDK.getInstance().setPayListener(new PayListener() {
            @Override
            public void onSuccess(String cpOrderId, String awApiOrderId, String payType) {
                logDebug("pay---支付成功," + cpOrderId + "--cpOrderId,sdkOrderId--" + awApiOrderId + ",payType--" + payType);
                JSONObject resultJson = new JSONObject();

                try {
                    // The script gets only a status code; cpOrderId, awApiOrderId and payType go
                    // only to the debug log.
                    resultJson.put("action", "pay_callback");
                    resultJson.put("code", "pay_success");
                    SDK.callScript(resultJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String cpOrderId, String awApiOrderId, String payType, String msg) {
                JSONObject resultJson = new JSONObject();

                try {
                    //发送通知时要用的
                    resultJson.put("action", "pay_callback");
                    // The toast is shown before the JSON is sent, so the player sees it even if
                    // building the message fails.
                    Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                    resultJson.put("code", "pay_fail");
                    SDK.callScript(resultJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(String cpOrderId) {
                JSONObject resultJson = new JSONObject();

                try {
                    //发送通知时要用的
                    resultJson.put("action", "pay_callback");
                    Toast.makeText(mContext, "支付取消", Toast.LENGTH_SHORT).show();
                    resultJson.put("code", "pay_cancel");
                    SDK.callScript(resultJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        AwSDK.getInstance().setAwAdListener(new AwAdListener() {
            @Override
            public void initSuccess() {
                try {
                    JSONObject resultJson = new JSONObject();
                    // The script tells ad results apart by these integer codes: 1 for init success
                    // here, 2 for init failure and 7 for a verified reward, so script-side checks
                    // must use the same numbers.
                    resultJson.put("action", "init_ad_callback");
                    resultJson.put("init_ad_code", 1);
                    SDK.callScript(resultJson.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void initFailed(String msg) {
                Log.i("ad--initFailed", "callback: msg = " + msg);
                try {
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("action", "init_ad_callback");
                    resultJson.put("init_ad_code", 2);
                    SDK.callScript(resultJson.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

            }

            // Load success, video close, start, error and load failure send nothing to the script;
            // the last three are only logged.
            @Override
            public void loadSuccess(int type) {

            }

            @Override
            public void loadFailed(int errorCode, String msg) {
                Log.i("ad", "广告加载失败,callback: msg = " + msg);
            }

            @Override
            public void onVideoStart(int code) {
                Log.i("ad", "onVideoStart: msg = " + code);
            }

            @Override
            public void onVideoError(String msg) {
                Log.i("ad", "onVideoError: msg = " + msg);
            }

            @Override
            public void onVideoClosed(int code) {

            }

            // The only ad event after initialisation that reaches the script, so any reward grant
            // has to key on show_ad_code 7.
            @Override
            public void onRewardVerify() {
                try {
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("action", "show_ad_callback");
                    resultJson.put("show_ad_code", 7);
                    SDK.callScript(resultJson.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

            }
        });
        // The privacy callbacks do not affect isInited or the init_callback sent below.
        AwSDK.getInstance().init(mContext, new AwPrivacyListener() {
            @Override
            public void onAgree() {
                //玩家隐私协议同意回调
            }

            @Override
            public void onReject() {
                ToastUtil.toast("onReject");
                //玩家隐私协议拒绝回调
            }
        });
        logDebug("初始化成功");
        // Set straight after AwSDK.init returns, without waiting for either privacy callback, so
        // guarded calls are allowed from this point.
        isInited = true;
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put("action", "init_callback");
            resultJson.put("code", "success");
            SDK.callScript(resultJson.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void enterGameMain(String param) {
        try {
            // Has no isInited guard. A missing serverId or roleId throws JSONException, which is
            // printed, and AwSDK.enterGameMain is not called.
            JSONObject paramJson = new JSONObject(param);
            String serverId = paramJson.getString("serverId");
            String roleId = paramJson.getString("roleId");

            AwSDK.getInstance().enterGameMain(serverId, roleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login() {
        logDebug("login");
        // Before init, the login request is dropped with no callback to the script.
        if (!isInited) return;
        AwSDK.getInstance().startLogin();
    }

    @Override
    public void exitGame() {
        // After init, exit is handled by AwSDK logout; before init there is no SDK session, so a
        // local confirm dialog is shown.
        if (isInited) {
            AwSDK.getInstance().logout();
        } else {
            onBack();
        }
    }

    public void onBack() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("确认要退出吗？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming finishes mContext, closing the game screen.
                mContext.finish();
            }
        });
        // The negative button has an empty listener, so pressing it only dismisses the dialog and
        // the game keeps running.
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    @Override
    public void uploadRoleInfo(String param) {
        logDebug("isInited: " + isInited);
        if (!isInited) return;
        logDebug("uploadRoleInfo: " + param);
        try {
            // Expects keys such as
            // {"serverId":"s1","reportType":"levelUp","roleId":"r1","level":10,"time":1700000000,"regTime":1690000000,"ext":"","nickName":"Hero"};
            // any one missing or of the wrong type throws, and nothing is reported.
            JSONObject paramJson = new JSONObject(param);
            String serverId = paramJson.getString("serverId");
            String reportType = paramJson.getString("reportType");
            String roleId = paramJson.getString("roleId");
            // Boxed types are used because GameReportData fields are assigned straight from these
            // values.
            Integer level = paramJson.getInt("level");
            Long time = paramJson.getLong("time");
            Long regTime = paramJson.getLong("regTime");
            String ext = paramJson.getString("ext");
            String nickName = paramJson.getString("nickName");
            GameReportData gameReportData = new GameReportData();
            gameReportData.ext = ext;
            gameReportData.reportType = reportType;
            gameReportData.roleId = roleId;
            gameReportData.level = level;
            gameReportData.regTime = regTime;
            gameReportData.nickName = nickName;
            gameReportData.serverId = serverId;
            gameReportData.time = time;
            AwSDK.getInstance().gameReport(gameReportData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void switchAccount() {
        // Only checks init; no account switch is started and no callback is sent.
        if (!isInited) return;
    }

    @Override
    public void logout() {
        if (!isInited) return;
        AwSDK.getInstance().logout();
    }

    @Override
    public void initAD(String param) {
        if (!isInited) return;
        try {
            JSONObject paramJson = new JSONObject(param);
            // The four ARGS_ keys are required, and a missing one aborts the load. Any Exception
            // is caught here, unlike pay, which catches only JSONException.
            String scenes = paramJson.getString("ARGS_SCENES");
            String rewardGoods = paramJson.getString("ARGS_REWARD_GOODS");
            String rewardAmount = paramJson.getString("ARGS_REWARD_AMT");
            String ext = paramJson.getString("ARGS_REWARD_EXTRA");
            // Loads the ad for a scene; results come back through the AwAdListener registered in
            // init, not through this method's return.
            AwSDK.getInstance().loadAd(mContext, scenes, rewardGoods, rewardAmount, ext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAD(String param) {
        if (!isInited) return;
        try {
            JSONObject paramJson = new JSONObject(param);
            // Uses the same parameter keys as initAD, so the script can send one JSON object for
            // both the load and the show call.
            String scenes = paramJson.getString("ARGS_SCENES");
            String rewardGoods = paramJson.getString("ARGS_REWARD_GOODS");
            String rewardAmount = paramJson.getString("ARGS_REWARD_AMT");
            String ext = paramJson.getString("ARGS_REWARD_EXTRA");
            // A reward is reported to the script only through onRewardVerify, not when this call
            // returns.
            AwSDK.getInstance().showAd(mContext, scenes, rewardGoods, rewardAmount, ext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pay(String param) {
        if (!isInited) return;
        logDebug("pay: " + param);
        try {
            JSONObject paramJson = new JSONObject(param);
            String amount = paramJson.getString("amount");
            String amountUnit = paramJson.getString("amount_unit");
            String goodsName = paramJson.getString("goodsName");
            String goodsId = paramJson.getString("goodsId");
            // Every key here is required, including notify_url and site_uid, and a missing one
            // throws JSONException, so no payment starts.
            String notifyUrl = paramJson.getString("notify_url");
            String orderNum = paramJson.getString("orderNum");
            String siteUid = paramJson.getString("site_uid");
            String ext = paramJson.getString("ext");
            // ext arrives as a JSON string nested inside the parameter, e.g.
            // "ext":"{\"role_level\":5,\"role_id\":\"r1\",\"server_id\":\"s1\"}", and is parsed a
            // second time.
            JSONObject extJson = new JSONObject(ext);
            Integer roleLevel = extJson.getInt("role_level");
            String roleId = extJson.getString("role_id");
            String serverId = extJson.getString("server_id");
            PayData data = new PayData();
            data.amount = amount;
            data.goodsName = goodsName;
            data.goodsId = goodsId;//商品id
            data.amount_unit = amountUnit;//货币单位
            data.notify_url = notifyUrl;//回调地址
            data.orderNum = orderNum;//cp订单号
            data.site_uid = siteUid;
            // Only role_level, role_id and server_id are copied across, so any other keys the
            // script put in ext are dropped before AwSDK sees them.
            PayExtData payExt = new PayExtData();
            payExt.server_id = serverId;
            payExt.role_id = roleId;
            payExt.role_level = roleLevel;
            // The role data is serialised again with FastJsonUtils, so PayData.ext holds
            // PayExtData's JSON form rather than the script's original string.
            data.ext = FastJsonUtils.toJson(payExt);
            // The payment result arrives later through the PayListener from init as a pay_callback
            // with pay_success, pay_fail or pay_cancel.
            AwSDK.getInstance().pay(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /****************生命周期******************/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Each lifecycle override with a body forwards the event to AwSDK; configuration change, back
     * press and instance-state save and restore are not forwarded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AwSDK.getInstance().onCreate(mContext);
    }

    @Override
    public void onStart() {
        AwSDK.getInstance().onStart(mContext);
    }

    @Override
    public void onRestart() {
        AwSDK.getInstance().onRestart(mContext);
    }

    @Override
    public void onResume() {
        AwSDK.getInstance().onResume(mContext);
    }

    @Override
    public void onPause() {
        AwSDK.getInstance().onPause(mContext);
    }

    @Override
    public void onStop() {
        AwSDK.getInstance().onStop(mContext);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        AwSDK.getInstance().onDestroy(mContext);
    }

    @Override
    public void onNewIntent(Intent intent) {
        AwSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        AwSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded unchanged so AwSDK can handle permission results for requests it made through
        // the Activity.
        AwSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AwSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * isDebug is a final false, so this never logs. The "" + concatenation logs a null message as
     * the text "null" when logging is turned on.
     */
    void logDebug(String message) {
        if (isDebug)
            Log.i(TAG, "" + message);
    }
}
