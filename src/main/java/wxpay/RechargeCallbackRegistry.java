/*
 * Starts a WeChat Pay request from an order's prepay data and sends the result on to the game or
 * to the platform-coin recharge flow. register(Activity) must run before startPay, because
 * createWXAPI is given the stored activity. startPay keeps the pending PayData in a static field.
 * handleResponse takes that field and clears it, so each result is applied to at most one order.
 * paySuccess and payFail branch on isCoin(): coin recharges update PayDialog.paySuccessAmount and
 * the recharge listener, while product orders go to the AwSDKNotifier callbacks with the channel
 * "PAY_WEIXIN".
 */
package wxpay;

import android.app.Activity;

import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.callback.RechargeCoinListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.dialog.PayDialog;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：用下单结果拉起微信支付，AwSdkWXPayEntryActivity 把支付结果交回 handleResponse。
 * 商品支付的结果通过支付回调通知游戏；平台币充值成功时通知注册的充值回调。
 */
public class RechargeCallbackRegistry {

    private static Activity activity;
    /**
     * Volatile so a listener set on one thread is seen by the thread that reports success; it is
     * only called for non-H5 coin recharges that succeed, and a later register replaces it.
     */
    private static volatile RechargeCoinListener rechargeCoinListener;
    /**
     * 正在支付的订单
     */
    private static PayData payData;

    public static void register(Activity activity) {
        RechargeCallbackRegistry.activity = activity;
    }

    public static void register(RechargeCoinListener listener) {
        rechargeCoinListener = listener;
    }

    /**
     * Needs register(Activity) to have run first; the PayReq fields are copied one-to-one from the
     * server's prepay data.
     */
    public static void startPay(PayResultBean.DataBean dataBean, PayData pd) {
        payData = pd;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, dataBean.appid, true);
        api.registerApp(dataBean.appid);
        PayReq req = new PayReq();
        req.appId = dataBean.appid;
        req.partnerId = dataBean.partnerid;
        req.prepayId = dataBean.prepayid;
        req.nonceStr = dataBean.noncestr;
        req.timeStamp = dataBean.timestamp;
        req.packageValue = dataBean.package_str;
        req.sign = dataBean.sign;
        // payData is cleared before payFail so that a late response for this order finds nothing
        // pending; the failure has an empty message because WeChat gave no error text.
        if (!api.sendReq(req)) {
            // 未能拉起微信支付
            LogTool.e("微信支付请求发送失败");
            payData = null;
            payFail(pd, "");
        }
    }

    public static void handleResponse(BaseResp baseResp) {
        // Read and clear before branching, so a duplicate response, or one arriving with no
        // pending order, only logs and returns.
        PayData pd = payData;
        payData = null;
        if (pd == null) {
            LogTool.e("没有进行中的微信支付");
            return;
        }
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                paySuccess(pd);
                break;
            // A cancelled coin recharge only resets the recorded amount, with no failure toast; a
            // cancelled product order notifies the game's cancel listener with its orderNum.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (pd.isCoin()) {
                    PayDialog.paySuccessAmount = 0;
                } else {
                    AwSDKNotifier.payCancelListener(pd.orderNum);
                }
                break;
            // Any other errCode counts as a failure and passes WeChat's errStr on to the game.
            default:
                payFail(pd, baseResp.errStr);
                break;
        }
    }

    private static void paySuccess(PayData pd) {
        if (pd.isCoin()) {
            if (pd.isH5()) {
                // H5 充值平台币，刷新网页
                FloatBallHelper.get().webViewCoinReLoad();
            } else {
                // paySuccessAmount变量是记录支付成功的平台币数量
                PayDialog.paySuccessAmount = BigDecimalUtil.mul(pd.getAmountDouble(), 10.0);
                // The listener runs after paySuccessAmount is set to ten times the order amount,
                // so an amount of 6.0 is stored as 60.0 before onSuccess reads it.
                if (rechargeCoinListener != null) {
                    rechargeCoinListener.onSuccess();
                }
                DialogManage.closePayDialog(true);
            }
        } else {
            // 支付流程已完成，保存的订单可以查单上报
            pd.setPayStatus(1);
            // The order is saved with status 1 before the game is told, so the stored record
            // already shows the payment as finished.
            MMKVUtils.savePayIndent(pd);
            AwSDKNotifier.paySuccessListener(pd.orderNum, pd.getSdkOrderNum(), "PAY_WEIXIN");
        }
        // Shown on every success branch, including the H5 one that only reloads the page.
        ToastUtil.toast(ResourceUtil.getString("aw_pay_success"));
    }

    /**
     * Shows the failure toast first. A coin recharge then resets the recorded amount, and a
     * product order reports its order numbers and msg to the game.
     */
    private static void payFail(PayData pd, String msg) {
        ToastUtil.toast(ResourceUtil.getString("aw_pay_fail"));
        if (pd.isCoin()) {
            PayDialog.paySuccessAmount = 0;
        } else {
            AwSDKNotifier.payFailListener(pd.orderNum, pd.getSdkOrderNum(), "PAY_WEIXIN", msg);
        }
    }
}
