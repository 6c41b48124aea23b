/*
 * Opens the order's payment page in a full-screen dialog and, once that dialog is dismissed for
 * any reason, queries the order's status to decide the outcome. startPay checks the page address,
 * builds the dialog and installs the dismiss listener. queryPayResult runs the query and branches
 * on the status, and paySuccess splits platform-coin top-ups (H5 page reload, or the shared
 * recharge listener plus closing the pay dialog) from product purchases (saved order plus success
 * callback). Coin top-ups never reach the fail or cancel callbacks here; only product purchases
 * do.
 */
package alipay;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.callback.RechargeCoinListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.dialog.PayDialog;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.WebViewConfigPayUtil;

import app.sdk.request.SdkRequests;
import http.ApiError;

/**
 * 支付宝H5支付：在全屏支付网页中打开下单结果里的支付页（response），页面关闭后查询订单。
 * 商品支付的结果通过支付回调通知游戏；平台币充值成功时通知注册的充值回调。
 */
public class AlipayH5Pay {

    /**
     * Shared by every payment; the last registered listener replaces any earlier one, and it is
     * called only when a non-H5 coin top-up is confirmed paid.
     */
    private static volatile RechargeCoinListener rechargeCoinListener;

    /**
     * Passing null stops the recharge notification, since paySuccess checks for null before
     * calling.
     */
    public static void register(RechargeCoinListener listener) {
        rechargeCoinListener = listener;
    }

    /**
     * dataBean.response is the page address to load, and ORDER_NO is the SDK order number that the
     * later status query uses.
     */
    public static void startPay(PayResultBean.DataBean dataBean, PayData payData) {
        Activity activity = AwSDK.mActivity;
        final String orderNo = dataBean.ORDER_NO;
        String url = dataBean.response;
        // With no address no dialog opens, so no status query ever runs; the toast always shows,
        // but a failure is reported only for a product purchase.
        if (Kits.Empty.check(url)) {
            String msg = ResourceUtil.getString("aw_pay_interface_data_empty");
            ToastUtil.toast(msg);
            if (!payData.isCoin()) {
                AwSDKNotifier.payFailListener(payData.orderNum, orderNo, "PAY_ALIPAY", msg);
            }
            return;
        }

        // 与 H5PayDialog 相同：按屏幕像素换算成dp，铺满全屏
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // Width and height are the screen's pixel size passed through DensityUtil.px2dip, so the
        // dialog covers the whole display.
        BaseDialog payDialog = new BaseDialog.Builder(activity, "aw_activity_web_pay", AlipayH5Pay.class.getName())
                .widthDp(DensityUtil.px2dip(dm.widthPixels))
                .heightDp(DensityUtil.px2dip(dm.heightPixels))
                .build();
        payDialog.show();
        // Both buttons only dismiss; the query is driven by the dismiss listener, so closing by a
        // button or by back leads to the same status check.
        payDialog.findViewById(ResourceUtil.getId(activity, "return_view")).setOnClickListener(v -> payDialog.dismiss());
        payDialog.findViewById(ResourceUtil.getId(activity, "close_view")).setOnClickListener(v -> payDialog.dismiss());
        // 关闭支付页后查单
        payDialog.setOnDismissListener(dialog -> queryPayResult(orderNo, payData));
        WebView webView = payDialog.findViewById(ResourceUtil.getId(activity, "webView"));
        WebViewConfigPayUtil.setWebViewConfig(webView);
        webView.loadUrl(url);
    }

    /**
     * A non-null data with a non-zero status counts as paid; null data or status 0 counts as not
     * paid.
     */
    private static void queryPayResult(String orderNo, PayData payData) {
        SdkRequests.querySdkIndent2(orderNo, new BaseHttpListener<IndentStatusBean>() {
            @Override
            public void onNext(IndentStatusBean result) {
                super.onNext(result);
                IndentStatusBean.DataBean data = result.data;
                if (data != null && data.status != 0) {
                    paySuccess(orderNo, payData);
                } else if (payData.isCoin()) {
                    // An unpaid coin top-up resets the recorded coin amount to 0 and sends no
                    // callback.
                    PayDialog.paySuccessAmount = 0;
                } else {
                    // 未支付就关闭了支付页
                    AwSDKNotifier.payCancelListener(payData.orderNum);
                }
            }

            @Override
            public void onFail(ApiError error) {
                // A failed query reports failure, with the error's message, only for a product
                // purchase; a coin top-up ends silently.
                super.handleFail(error, false);
                if (!payData.isCoin()) {
                    AwSDKNotifier.payFailListener(payData.orderNum, orderNo, "PAY_ALIPAY", error.getMessage());
                }
            }
        });
    }

    /**
     * The success toast shows after every branch, coin or product.
     */
    private static void paySuccess(String orderNo, PayData payData) {
        if (payData.isCoin()) {
            if (payData.isH5()) {
                // H5 充值平台币，刷新网页
                FloatBallHelper.get().webViewCoinReLoad();
            } else {
                // paySuccessAmount变量是记录支付成功的平台币数量
                PayDialog.paySuccessAmount = BigDecimalUtil.mul(payData.getAmountDouble(), 10.0);
                if (rechargeCoinListener != null) {
                    rechargeCoinListener.onSuccess();
                }
                // The recharge listener runs before the pay dialog is closed.
                DialogManage.closePayDialog(true);
            }
        } else {
            // 支付流程已完成，保存的订单可以查单上报
            payData.setPayStatus(1);
            MMKVUtils.savePayIndent(payData);
            AwSDKNotifier.paySuccessListener(payData.orderNum, orderNo, "PAY_ALIPAY");
        }
        ToastUtil.toast(ResourceUtil.getString("aw_pay_success"));
    }
}
