/*
 * Confirms the result of a payment by asking the server for an order's status, then reports the
 * outcome, shows a toast and closes the pay dialog. show either queries at once for H5 payments or
 * opens a prompt whose two buttons both call queryPayIndent; the buttons differ only in whether a
 * failure is shown to the user. queryLocalPayIndent re-checks an order saved in MMKV, and
 * handleQueryFail retries it every 3 seconds until a stored attempt count runs out, then clears
 * the order. querySubscriptIndent polls an order every 1.5 seconds and counts attempts in the
 * shared static num.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.RechargeCoinListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.Map;

import app.sdk.request.SdkRequests;

import http.ApiError;

public class QueryPayIndentDialog {

    /**
     * Captured once when the instance is built, so the instance keeps this activity even if
     * AwSDK.mActivity changes later.
     */
    private final Activity activity = AwSDK.mActivity;
    private BaseDialog queryPayIndentDialog;

    private void dismiss(){
        if (queryPayIndentDialog != null){
            queryPayIndentDialog.dismiss();
        }
    }

    /**
     * Static, so a listener set through setRechargeCoinListener applies to every instance; it is
     * called only for coin recharges confirmed outside the H5 page path.
     */
    private static volatile RechargeCoinListener rechargeCoinListener;

    public static void setRechargeCoinListener(RechargeCoinListener listener) {
        rechargeCoinListener = listener;
    }

    /**
     * isShowError is true for the confirm button and H5 results, and false for cancel; it decides
     * the analytics event name, whether a progress dialog appears, and whether failures are
     * reported and toasted.
     */
    public void queryPayIndent(PayData payData, boolean isShowError,boolean isH5Pay,boolean isQR){
        if (!isH5Pay){
            EventData.EventsBean eventsBean = new EventData.EventsBean();
            if (isShowError){
                eventsBean.event = "app_pay_user_ok";
            }else {
                eventsBean.event = "app_pay_user_cancel";
            }

            Map<String, Object> properties = eventsBean.properties;
            properties.put("goods_name",payData.goodsName);
            properties.put("goods",payData.goodsId);
            properties.put("amount",payData.getAmountDouble());
            // Every pay type other than "wechat" is recorded under the second label.
            properties.put("pay_type",payData.getPayType().equals("wechat")?"微信":"支付宝");

            // 保存支付的数据事件
            MMKVUtils.saveEventData(eventsBean);
        }

        // Closing the prompt here fires its dismiss listener, so payFinishListener runs before the
        // query result arrives.
        dismiss();
        if (isShowError){
            ProgressDialogUtil.getInstance().show(activity);
        }
        LogTool.e("这是QueryPayIndentDialog的查询");
        SdkRequests.querySdkIndent2(payData.getSdkOrderNum(), new BaseHttpListener<IndentStatusBean>() {
            @Override
            public void onFail(ApiError error) {
                // On the cancel path a request error is swallowed; only the confirm and H5 paths
                // let the base listener handle it.
                if (isShowError){
                    super.onFail(error);
                }
            }

            @Override
            public void onNext(IndentStatusBean result) {
                super.onNext(result);
                IndentStatusBean.DataBean data = result.data;
                // Any non-zero status counts as paid; a missing data object or status 0 goes to
                // the failure branch.
                if (data != null && data.status != 0) {
                    if (!payData.isCoin()){
                        // The game is told of a successful non-coin payment only for H5 or QR
                        // flows; a success found from the plain prompt only shows the toast.
                        if (isH5Pay || isQR){
                            AwSDKNotifier.paySuccessListener(payData.orderNum,payData.getSdkOrderNum(),payData.getPayType());
                        }
                    }else {
                        if (isH5Pay || isQR){
                            if (payData.isH5()){
                                // H5 充值平台币，刷新网页
                                FloatBallHelper.get().webViewCoinReLoad();
                                // Returning here skips both the success toast and the local order
                                // re-check.
                                return;
                            }else {
                                // paySuccessAmount变量是记录支付成功的平台币数量
                                PayDialog.paySuccessAmount = BigDecimalUtil.mul(payData.getAmountDouble(),10.0);
                                LogTool.d("支付查询弹窗，支付成功的平台币 :"+PayDialog.paySuccessAmount);
                                if (rechargeCoinListener != null){
                                    rechargeCoinListener.onSuccess();
                                }

                                // 支付完成关闭支付弹窗
                                DialogManage.closePayDialog(payData.isCoin());
                            }
                        }
                    }

                    ToastUtil.toast(ResourceUtil.getString("aw_pay_success"));

                    // After a successful QR purchase of goods, the order saved locally is checked
                    // again as well.
                    if (isQR && !payData.isCoin()){
                        queryLocalPayIndent();
                    }

                }else {
                    if (isShowError){
                        if (isH5Pay || isQR){
                            if (!payData.isCoin()){
                                // A failure is reported to the game only for non-coin H5 or QR
                                // payments, and only when isShowError is true.
                                AwSDKNotifier.payFailListener(payData.orderNum,payData.getSdkOrderNum(),payData.getPayType(),"支付失败");
                            }
                        }

                        if (payData.isCoin()){
                            // Clears the coin amount so a failed coin recharge leaves no success
                            // value behind.
                            PayDialog.paySuccessAmount = 0;
                        }
                        ToastUtil.toast(ResourceUtil.getString("aw_pay_fail"));
                    }
                }
            }
        });
    }

    /**
     * Does nothing beyond closing any earlier prompt when no login token is stored.
     */
    public void show(PayData payData,boolean isH5Pay,boolean isQR) {
        dismiss();

        if (Kits.Empty.check(MMKVUtils.getToken())) {
            return;
        }

        if (isH5Pay) {
            if (!payData.isCoin()){
                // The H5 path signals the pay finish itself; the dialog path does it from the
                // dismiss listener instead.
                AwSDKNotifier.payFinishListener();
            }

            queryPayIndent(payData,true,true,isQR);
            MMKVUtils.saveH5PayResult(null);
        }else {
            queryPayIndentDialog = new BaseDialog.Builder(activity, "aw_dialog_query_pay_indent",getClass().getName())
                    .widthDp(320)
                    .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"),v->{
                        queryPayIndent(payData,false,false,isQR);
                    })
                    .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"),v->{
                        queryPayIndent(payData,true,false,isQR);
                    })
                    .build();
            queryPayIndentDialog.show();
            // Consuming the back key means only the two buttons can close the prompt.
            queryPayIndentDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

            // Runs on every dismissal, including the one queryPayIndent performs, so each prompt
            // yields one payFinishListener call.
            queryPayIndentDialog.setOnDismissListener(dialogInterface -> {
                LogTool.e("AwSDK.mPayFinishListener=="+AwSDK.mPayFinishListener);
                AwSDKNotifier.payFinishListener();
            });
            ImageView iv_logo = queryPayIndentDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
            // The logo is hidden when no logo resource name is configured.
            if (Kits.Empty.check(Constants.LOGO_RES)){
                iv_logo.setVisibility(View.GONE);
            }else {
                iv_logo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
            }
        }
    }

    /**
     * Needs an order already saved through MMKVUtils; with none it only logs and returns.
     */
    public static void queryLocalPayIndent(){
        PayData payData = MMKVUtils.getPayIndent();
        if (payData == null){
            LogTool.e("payData is null");
            return;
        }

        // The server is queried only when the pay type is neither "alipay" nor "wechat", or when
        // the stored pay status is 1; any other order is treated as not finished and left alone.
        if (!(payData.getPayType().equals("alipay") || payData.getPayType().equals("wechat")) || payData.getPayStatus() == 1){
            LogTool.e("这是查状态不明的订单的查询 次数:"+payData.getQueryNum());
            SdkRequests.queryOrderStatusByOrderNo(payData.getSdkOrderNum(), new BaseHttpListener<IndentStatusBean>() {
                @Override
                public void onNext(IndentStatusBean result) {
                    IndentStatusBean.DataBean data = result.data;
                    if (data != null && data.status != 0) {
                        // The report flag and amount from the server decide what payChannelReport
                        // sends; the amount is passed on as text.
                        boolean is_report = data.is_report == 1;
                        String reportAmount = String.valueOf(data.report_amount);

                        ChannelManage.payChannelReport(payData,is_report,reportAmount);
                    }else {
                        handleQueryFail(payData);
                    }
                }

                @Override
                public void onFail(ApiError ae) {
                    handleQueryFail(payData);
                }
            });
        }else {
            LogTool.e("支付类型："+payData.getPayType());
            LogTool.e("支付流程未完成，不查单");
        }
    }

    /**
     * With a stored count starting at 0, failures raise it to 1, 2 and 3, each followed by a
     * retry; a failure seen at 3 clears the saved order, so there are four queries in all.
     */
    private static void handleQueryFail(PayData mPayData) {
        if (mPayData == null)return;
        // 查询的次数
        int queryNum = mPayData.getQueryNum();

        if (queryNum >= 3) {
            // 将支付数据置空
            MMKVUtils.savePayIndent(null);
        } else {
            queryNum += 1;
            mPayData.setQueryNum(queryNum);
            // The updated count must be saved before the retry, because queryLocalPayIndent reads
            // the order back from MMKV rather than reusing this object.
            MMKVUtils.savePayIndent(mPayData);
            MainLooper.getInstance().postDelayed(QueryPayIndentDialog::queryLocalPayIndent, 3000);
        }
    }

    /**
     * One counter is shared by every querySubscriptIndent chain and is reset to 0 when a chain
     * succeeds or gives up.
     */
    public static int num = 0;

    public static void querySubscriptIndent(PayData payData) {
        SdkRequests.querySdkIndent2(payData.getSdkOrderNum(), new BaseHttpListener<IndentStatusBean>() {
            @Override
            public void onNext(IndentStatusBean result) {
                super.onNext(result);
                IndentStatusBean.DataBean data = result.data;
                if (data != null &&  data.status != 0) {
                    // Success is always reported with the fixed pay type "PAY_WEIXIN", whatever
                    // the order's own type.
                    AwSDKNotifier.paySuccessListener(payData.orderNum,payData.getSdkOrderNum(),"PAY_WEIXIN");
                    ToastUtil.toast(ResourceUtil.getString("aw_pay_success"));
                    // 重置查询次数
                    num = 0;
                } else {
                    queryFail();
                }
            }

            @Override
            public void onFail(ApiError ae) {
                queryFail();
            }

            public void queryFail() {
                // From num 0, four failures raise it to 4, each followed by a retry after 1500 ms;
                // the fifth failure reports the payment as failed, so there are five queries
                // before giving up.
                if (num > 3) {
                    AwSDKNotifier.payFailListener(payData.orderNum,payData.getSdkOrderNum(),"PAY_WEIXIN","");
                    num = 0;
                } else {
                    num += 1;
                    MainLooper.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            querySubscriptIndent(payData);
                        }
                    },1500);
                }
            }
        });
    }
}
