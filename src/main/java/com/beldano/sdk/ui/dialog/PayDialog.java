/*
 * Shows a payment-method chooser for one order and starts the chosen payment. show builds the
 * dialog from the configured pay type list, restores or picks a default method, and queries the
 * coin balance and, if enabled, coupons. It also registers recharge callbacks. The row and
 * checkbox handlers keep the highlighted row, the static payType and the amount on the pay button
 * in step. The pay button sends coin payment to a confirm dialog or a recharge prompt, and sends
 * Alipay or WeChat to startPayIndent, which applies the chosen coupon and sends the order through
 * SdkRequests or an H5 web dialog. Coupon, balance and recharge state live in instance fields that
 * the callbacks update, while payType is static and outlives each dialog.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import app.sdk.request.SdkRequests;

import wxpay.RechargeCallbackRegistry;

import alipay.AlipayH5Pay;

public class PayDialog{
    private BaseDialog payDialog;
    private RelativeLayout rlWX, rlAliPay, rlAwCoin, rlCash;
    private CheckBox rbAlipay, rbWx, rbAwcoin;
    private Button bt_gopay;
    private TextView tvNoCash, tvCoinBalance, tvCash;
    /**
     * Public and static, so it can be set outside this dialog. rechargeSuccess adds it to the
     * local balance and then resets it to 0, so each amount is counted once.
     */
    public static double paySuccessAmount;//充值平台币金额
    private double localCoinAmount;//当前平台币
    /**
     * Only drives the pay button text: the order amount minus couponReduce for the external
     * channels, or the full amount for coins. The amount actually sent is computed again in
     * startPayIndent.
     */
    private double showAmount;//去支付时界面显示的,代金券优先的支付金额
    /**
     * Stays 0 until a coupon is picked, and is cleared back to 0 when the coupon callback reports
     * nothing usable.
     */
    private double couponReduce;//优惠代金券金额
    private String localCouponCdkey;//代金券cdkey
    private CouponBean localCouponBean;//获取到的代金券对象
    /**
     * When true, the coin option prompts a recharge instead of paying. It is recomputed after each
     * recharge callback.
     */
    private boolean isRecharge;//是否显示充值平台币的文案
    private CashCouponDialog cashCouponDialog;
    private CashCouponDialog.CashCouponAdapterClickListener listener;
    /**
     * Whether the last ALIPAY or WEIXIN entry in the pay type list contains QR. It is passed to
     * the install checks before paying.
     */
    private boolean isWxQR, isAliQR;
    /**
     * Static, so the method chosen in one dialog is preselected by defaultType the next time;
     * empty means no choice yet. Only non-QR names are stored here, because QR variants are picked
     * in a local variable in startPayIndent.
     */
    private static String payType;

    //显示平台币余额，并记录是否需要先充值平台币
    public void setCoinBalance(int coinBalance, boolean isRecharge) {
        this.isRecharge = isRecharge;
        // Example: 120 becomes "（余额120）". stripTrailingZeros alone would give 1.2E+2, and
        // toPlainString turns it back into plain digits.
        String coinStr = BigDecimal.valueOf(coinBalance).stripTrailingZeros().toPlainString();
        String textStr = String.format("（余额%s）", coinStr);
        localCoinAmount = coinBalance;
        // If this is called before show has looked up the views, only the fields change and
        // nothing is displayed.
        if (tvCoinBalance != null) {
            tvCoinBalance.setVisibility(View.VISIBLE);
            tvCoinBalance.setText(textStr);
        }
    }

    /**
     * Builds a fresh dialog on each call. View fields are looked up only after build and show, and
     * the handlers read those fields at click time, so they rely on that order. The lookups also
     * shadow nothing: the pay type loop variable below is local, not the static payType.
     */
    public void show(PayData payData, boolean isH5) {
        EventData.EventsBean bean = new EventData.EventsBean();
        bean.event = "app_pay_window_show";
        Map<String, Object> properties = bean.properties;
        properties.put("goods_name", payData.goodsName);
        properties.put("goods", payData.goodsId);
        properties.put("amount", payData.getAmountDouble());
        MMKVUtils.saveEventData(bean);
        Activity mActivity = AwSDK.mActivity;
        List<String> payTypeList = Constants.PAY_TYPE_LIST;
        // Closes a dialog that an earlier show call on this instance left open, before the new one
        // is built.
        dismiss();
        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int dpWidth = DensityUtil.px2dip(dm.widthPixels);
        // Example: a 360 dp wide screen gives 288 dp. Landscape always uses a fixed 380 dp.
        int dialogWidth = (int) BigDecimalUtil.mul(dpWidth, 0.8);
        String layout;
        if (Constants.IS_LANDSCAPE) {
            layout = "aw_dialog_pay_landscape";
            dialogWidth = 380;
        } else {
            layout = "aw_dialog_pay";
        }
        payDialog = new BaseDialog.Builder(mActivity, layout, getClass()
                .getName())
                .widthDp(dialogWidth)
                .addViewOnclick(
                        ResourceUtil.getId(mActivity, "iv_close"), v -> {
                            // Back is consumed below, so this icon is the only way to close. It
                            // reports the order number to the pay listener as cancelled.
                            MMKVUtils.saveEventData("app_pay_window_close");
                            PayListener payListener = AwSDK.mPayListener;
                            if (payListener != null) {
                                payListener.onCancel(payData.orderNum);
                            }
                            dismiss();
                        })
                .addViewOnclick(
                        ResourceUtil.getId(mActivity, "rl_cash_coupon"), v -> {
                            // localCouponBean is set only by the coupon query callback. Until that
                            // callback returns, the list cannot open.
                            if (localCouponBean == null) {
                                ToastUtil.toast("您当前没有可用代金劵哦");
                                return;
                            }
                            // Created once, on the first click. That click comes after show has
                            // assigned listener, so picks in the coupon list reach the listener.
                            // Later clicks reuse the dialog and refresh its data.
                            if (cashCouponDialog == null) {
                                cashCouponDialog = new CashCouponDialog();
                                cashCouponDialog.setCashCouponAdapterClickListener(listener);
                            }
                            cashCouponDialog.show(mActivity);
                            cashCouponDialog.setData(localCouponBean);
                        })
                .addViewOnclick(
                        ResourceUtil.getId(mActivity, "rl_alipay"), v -> {
                            // Example: amount 30.0 with a 5.0 coupon sets showAmount to 25.0, and
                            // the button reads the aw_gopay string followed by 25.0.
                            showAmount = BigDecimalUtil.subDouble(payData.getAmountDouble(), couponReduce);
                            bt_gopay.setText(ResourceUtil.getString("aw_gopay") + showAmount);
                            rbAlipay.setSelected(true);
                            rlAliPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_pay_dialog_item_button"));
                            rlWX.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_pay_dialog_item_button2"));
                            rlAwCoin.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_pay_dialog_item_button2"));
                            // bt_gopay maps both names back through isH5, so either stored name
                            // leads to the same request.
                            payType = isH5 ? "PAY_H5_ALIPAY" : "PAY_ALIPAY";
                            rbWx.setSelected(false);
                            rbAwcoin.setSelected(false);
                            // Coupons apply to the external channels, so the coupon row comes back
                            // and the no-coupon note hides.
                            tvNoCash.setVisibility(View.GONE);
                            rlCash.setVisibility(View.VISIBLE);
                        }
                )
                .addViewOnclick(
                        ResourceUtil.getId(mActivity, "rl_wx"), v -> {
                            showAmount = BigDecimalUtil.subDouble(payData.getAmountDouble(), couponReduce);
                            bt_gopay.setText(ResourceUtil.getString("aw_gopay") + showAmount);
                            rbWx.setSelected(true);
                            rlWX.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_pay_dialog_item_button"));
                            rlAliPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_pay_dialog_item_button2"));
                            rlAwCoin.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_pay_dialog_item_button2"));
                            payType = isH5 ? "PAY_H5_WEIXIN" : "PAY_WEIXIN";
                            rbAlipay.setSelected(false);
                            rbAwcoin.setSelected(false);
                            tvNoCash.setVisibility(View.GONE);
                            rlCash.setVisibility(View.VISIBLE);
                        })
                .addViewOnclick(ResourceUtil.getId(mActivity, "rl_awcoin"), v -> {
                    // Coin payment ignores couponReduce: the full amount is shown and the coupon
                    // row is hidden.
                    showAmount = payData.getAmountDouble();
                    bt_gopay.setText(ResourceUtil.getString("aw_gopay") + showAmount);
                    rbWx.setSelected(false);
                    rbAlipay.setSelected(false);
                    rbAwcoin.setSelected(true);
                    rlAwCoin.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_pay_dialog_item_button"));
                    rlAliPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_pay_dialog_item_button2"));
                    rlWX.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_pay_dialog_item_button2"));
                    tvNoCash.setVisibility(View.VISIBLE);
                    rlCash.setVisibility(View.GONE);
                    payType = "PAY_PC";
                    tvNoCash.setVisibility(View.VISIBLE);
                    rlCash.setVisibility(View.GONE);
                })
                .addViewOnclick(ResourceUtil.getId(mActivity, "bt_gopay"), v -> {
                    // payType is static, so a choice made in an earlier dialog counts as a
                    // selection here.
                    if (Kits.Empty.check(payType)) {
                        ToastUtil.toast("请选择充值方式");
                        return;
                    }
                    switch (payType) {
                        case "PAY_PC":
                            // With too little balance, no order is placed. The recharge gear query
                            // starts instead and this dialog stays open.
                            if (isRecharge) {
                                ToastUtil.toast("平台币余额不足，请先充值");
                                SdkRequests.queryPcRechargeGears(true);
                                break;
                            }
                            new AwCoinPayConfirmDialog().show(payData);
                            break;
                        case "PAY_WEIXIN":
                        case "PAY_H5_WEIXIN":
                            // The pay type is rebuilt from isH5 rather than taken from payType, so
                            // a stored PAY_WEIXIN still becomes PAY_H5_WEIXIN in H5 mode.
                            startPayIndent(payData,
                                    Kits.Package.isWXInstalled(isWxQR),
                                    isH5 ? "PAY_H5_WEIXIN" : "PAY_WEIXIN",
                                    isH5);
                            break;
                        case "PAY_ALIPAY":
                        case "PAY_H5_ALIPAY":
                            startPayIndent(payData,
                                    Kits.Package.isAliPayInstalled(isAliQR),
                                    isH5 ? "PAY_H5_ALIPAY" : "PAY_ALIPAY",
                                    isH5);
                            break;
                        // Reached for any stored name not matched by the cases above.
                        default:
                            ToastUtil.toast("请选择支付方式");
                            break;
                    }
                })
                .addViewCheckBoxChange(
                        ResourceUtil.getId(mActivity, "rb_alipay"), (button, isChecked) -> {
                            showAmount = BigDecimalUtil.subDouble(payData.getAmountDouble(), couponReduce);
                            bt_gopay.setText(ResourceUtil.getString("aw_gopay") + showAmount);
                            rbAlipay.setSelected(true);
                            rlAliPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_pay_dialog_item_button"));
                            rlWX.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_pay_dialog_item_button2"));
                            rlAwCoin.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_pay_dialog_item_button2"));
                            payType = isH5 ? "PAY_H5_ALIPAY" : "PAY_ALIPAY";
                            rbWx.setSelected(false);
                            rbAwcoin.setSelected(false);
                            tvNoCash.setVisibility(View.GONE);
                            rlCash.setVisibility(View.VISIBLE);
                        })
                .addViewCheckBoxChange(
                        ResourceUtil.getId(mActivity, "rb_wx"), new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Mirrors the WeChat row click.
                                showAmount = BigDecimalUtil.subDouble(payData.getAmountDouble(), couponReduce);
                                bt_gopay.setText(ResourceUtil.getString("aw_gopay") + showAmount);
                                rbWx.setSelected(true);
                                rlWX.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_pay_dialog_item_button"));
                                rlAliPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_pay_dialog_item_button2"));
                                rlAwCoin.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_pay_dialog_item_button2"));
                                payType = isH5 ? "PAY_H5_WEIXIN" : "PAY_WEIXIN";
                                rbAlipay.setSelected(false);
                                rbAwcoin.setSelected(false);
                                tvNoCash.setVisibility(View.GONE);
                                rlCash.setVisibility(View.VISIBLE);
                            }
                        })
                .addViewCheckBoxChange(
                        ResourceUtil.getId(mActivity, "rb_awcoin"), new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Mirrors the coin row click: full amount, coupon row hidden.
                                showAmount = payData.getAmountDouble();
                                bt_gopay.setText(ResourceUtil.getString("aw_gopay") + showAmount);
                                rbWx.setSelected(false);
                                rbAlipay.setSelected(false);
                                rbAwcoin.setSelected(true);
                                rlAwCoin.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_pay_dialog_item_button"));
                                rlAliPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_pay_dialog_item_button2"));
                                rlWX.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_pay_dialog_item_button2"));
                                tvNoCash.setVisibility(View.VISIBLE);
                                rlCash.setVisibility(View.GONE);
                                payType = "PAY_PC";
                                tvNoCash.setVisibility(View.VISIBLE);
                                rlCash.setVisibility(View.GONE);
                            }
                        }).build();
        // The findViewById lookups below run only after the dialog is shown.
        payDialog.show();
        // Passes this instance to the balance query, so the result can reach this dialog's fields.
        getAwCoin(payData);
        // Returning true for back consumes the key, so back never closes the dialog.
        payDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        rlWX = payDialog.findViewById(ResourceUtil.getId(mActivity, "rl_wx"));
        rlAliPay = payDialog.findViewById(ResourceUtil.getId(mActivity, "rl_alipay"));
        rlAwCoin = payDialog.findViewById(ResourceUtil.getId(mActivity, "rl_awcoin"));
        // Shows a row for each channel found in the list. If several entries name the same
        // channel, the last one sets the QR flag. Example: [PAY_ALIPAY, PAY_QR_ALIPAY] leaves
        // isAliQR true.
        for (String payType : payTypeList) {
            if (payType.contains("ALIPAY")) {
                rlAliPay.setVisibility(View.VISIBLE);
                isAliQR = payType.contains("QR");
                continue;
            } else if (payType.contains("WEIXIN")) {
                rlWX.setVisibility(View.VISIBLE);
                isWxQR = payType.contains("QR");
            }
        }
        // The coin row is shown only when is_platform_coin equals 1.
        if (PcPayRechargeDialog.is_platform_coin == 1) {
            rlAwCoin.setVisibility(View.VISIBLE);
        }
        rbAlipay = payDialog.findViewById(ResourceUtil.getId(mActivity, "rb_alipay"));
        rbWx = payDialog.findViewById(ResourceUtil.getId(mActivity, "rb_wx"));
        rbAwcoin = payDialog.findViewById(ResourceUtil.getId(mActivity, "rb_awcoin"));
        tvNoCash = payDialog.findViewById(ResourceUtil.getId(mActivity, "can_not_use_cash"));
        rlCash = payDialog.findViewById(ResourceUtil.getId(mActivity, "rl_cash_coupon"));
        tvCoinBalance = payDialog.findViewById(ResourceUtil.getId(mActivity, "aw_coin_balance"));
        tvCash = payDialog.findViewById(ResourceUtil.getId(mActivity, "cash_coupon_num"));
        bt_gopay = payDialog.findViewById(ResourceUtil.getId(mActivity, "bt_gopay"));
        // Starts at the full amount; the default selection and the coupon callback adjust it
        // afterwards.
        showAmount = payData.getAmountDouble();
        bt_gopay.setText(ResourceUtil.getString("aw_gopay") + showAmount);

        RelativeLayout rlPayTip = payDialog.findViewById(ResourceUtil.getId(mActivity, "pay_tip"));
        // Must run after every checkbox and row field is assigned, because it touches them.
        defaultType(payTypeList);
        // Three recharge sources each call rechargeSuccess. Each show registers lambdas bound to
        // its own order.
        RechargeCallbackRegistry.register(() -> rechargeSuccess(payData));
        AlipayH5Pay.register(() -> rechargeSuccess(payData));
        QueryPayIndentDialog.setRechargeCoinListener(() -> {
            LogTool.d("平台币充值成功收到回调");
            rechargeSuccess(payData);
        });
        //点击代金券钱数回调数据
        listener = (onClickBean, couponBean, text) -> {
            if (onClickBean != null) {
                String str = String.format("-￥%s >", onClickBean.reduce);
                tvCash.setText(str);
                tvCash.setTextColor(ContextCompat.getColor(mActivity, ResourceUtil.getColorId(mActivity, "aw_text_f0534a")));
                localCouponCdkey = onClickBean.cdkey;
                // reduce must be a numeric string, because Double.parseDouble throws otherwise.
                // Example: reduce "5" shows "-￥5 >" and sets couponReduce to 5.0.
                couponReduce = Double.parseDouble(onClickBean.reduce);
                onClickBean.isSelect = 1;
                LogTool.d("代金券key：" + onClickBean.cdkey);
                if (couponBean != null) {
                    localCouponBean = couponBean;
                }
            } else {
                // A list with no pick leaves cdkey and couponReduce as they were, so an earlier
                // pick stays applied.
                if (couponBean != null) {
                    String str = String.format("%s张可用 >", couponBean.data.size());
                    tvCash.setText(str);
                    tvCash.setTextColor(ContextCompat.getColor(mActivity, ResourceUtil.getColorId(mActivity, "aw_theme_color")));
                    localCouponBean = couponBean;
                } else {
                    if (!Kits.Empty.check(text)) {
                        tvCash.setText(text);
                        tvCash.setTextColor(ContextCompat.getColor(mActivity, ResourceUtil.getColorId(mActivity, "aw_text_000000")));
                    }
                    // With no coupon, cdkey and the reduction are cleared, so startPayIndent sends
                    // the full amount.
                    localCouponCdkey = "";
                    couponReduce = 0;
                }
            }
            // Recomputed in every case. Example: amount 30.0 after clearing gives 30.0.
            showAmount = BigDecimalUtil.subDouble(payData.getAmountDouble(), couponReduce);
            bt_gopay.setText(ResourceUtil.getString("aw_gopay") + showAmount);
        };
        // When coupons are disabled, localCouponBean stays null and tapping the coupon row only
        // shows the no-coupon toast.
        if (PcPayRechargeDialog.isShowCoupon) {
            SdkRequests.queryPcCoupon(payData.amount, listener);
            rlPayTip.setVisibility(View.VISIBLE);
        }
    }

    //判断用户当前支付方案
    private void defaultType(List<String> payTypeList) {
        // A stored choice from an earlier dialog wins. QR and H5 names check the same box as their
        // plain names.
        if (!Kits.Empty.check(payType)) {
            switch (payType) {
                case "PAY_QR_WEIXIN":
                case "PAY_WEIXIN":
                case "PAY_H5_WEIXIN":
                case "PAY_H5_QR_WEIXIN":
                    rbWx.setChecked(true);
                    break;
                case "PAY_QR_ALIPAY":
                case "PAY_ALIPAY":
                case "PAY_H5_ALIPAY":
                case "PAY_H5_QR_ALIPAY":
                    rbAlipay.setChecked(true);
                    break;
                // The coin case also hides the coupon row directly.
                case "PAY_PC":
                    rbAwcoin.setChecked(true);
                    tvNoCash.setVisibility(View.VISIBLE);
                    rlCash.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            // With no stored choice, the list decides. Each entry is tested for WEIXIN before
            // ALIPAY.
            boolean hasWeixin = false;
            boolean hasAlipay = false;
            if (payTypeList != null) {
                for (String payType : payTypeList) {
                    if (payType.contains("WEIXIN")) {
                        hasWeixin = true;
                    } else if (payType.contains("ALIPAY")) {
                        hasAlipay = true;
                    }
                }
            }
            //只有支付宝支付时选择支付宝支付
            if (!hasWeixin && hasAlipay) {
                rbAlipay.setChecked(true);
                payType = "PAY_ALIPAY";
            } else if (!hasWeixin && !hasAlipay) {//微信支付和支付宝支付都不存在时使用平台币
                rbAwcoin.setChecked(true);
                payType = "PAY_PC";
            } else if (hasWeixin) {
                rbWx.setChecked(true);
                payType = "PAY_WEIXIN";
            }
        }
    }

    private void dismiss() {
        // Does nothing before the first show.
        if (payDialog != null) {
            payDialog.dismiss();
        }
    }

    //是否显示代金券和平台币充值文案
    private void getAwCoin(PayData payData) {
        //判断用户平台币余额是否够用
        SdkRequests.queryPcBalance(payData, this);
    }

    /**
     * Adds the latest recharge to the shown balance and recomputes isRecharge, so a coin payment
     * can follow without reopening the dialog. It needs tvCoinBalance, which show looks up.
     * Example: a balance of 50 plus 20 recharged gives 70; for an amount of 6.0 the threshold is
     * 60, so isRecharge becomes false.
     */
    private void rechargeSuccess(PayData payData) {
        //刷新用户平台币余额
        localCoinAmount += paySuccessAmount;
        LogTool.d("支付弹窗，当前平台币 :" + localCoinAmount);
        String coinStr = BigDecimal.valueOf(localCoinAmount).stripTrailingZeros().toPlainString();
        String textStr = String.format("（余额%s）", coinStr);
        tvCoinBalance.setText(textStr);
        // Reset so that a repeated callback does not add the same recharge twice.
        paySuccessAmount = 0;
        //余额仍不足以支付订单时需要先充值平台币
        isRecharge = localCoinAmount < BigDecimalUtil.mul(payData.getAmountDouble(), 10);
    }

    /**
     * Starts an Alipay or WeChat order. It may swap in a QR pay type from the list, and it returns
     * silently when no payable type applies or the click is too fast. Otherwise it closes the
     * dialog, logs the start event, applies the coupon to payData in place and sends the order.
     */
    public void startPayIndent(PayData payData, boolean isQR, String oldPayType, boolean isH5) {
        String payType = oldPayType;
        boolean isQRPayType = false;
        // The first QR entry for the same channel in list order wins, plain or H5 alike. Example:
        // PAY_WEIXIN with the list [PAY_ALIPAY, PAY_H5_QR_WEIXIN] becomes PAY_H5_QR_WEIXIN.
        for (String payTypeIn : Constants.PAY_TYPE_LIST) {
            if (payType.contains("ALI")) {
                if (payTypeIn.equals("PAY_QR_ALIPAY")) {
                    payType = "PAY_QR_ALIPAY";
                    isQRPayType = true;
                    break;
                } else if (payTypeIn.equals("PAY_H5_QR_ALIPAY")) {
                    payType = "PAY_H5_QR_ALIPAY";
                    isQRPayType = true;
                    break;
                }
            } else if (payType.contains("WEIXIN")) {
                if (payTypeIn.equals("PAY_QR_WEIXIN")) {
                    payType = "PAY_QR_WEIXIN";
                    isQRPayType = true;
                    break;
                } else if (payTypeIn.equals("PAY_H5_QR_WEIXIN")) {
                    payType = "PAY_H5_QR_WEIXIN";
                    isQRPayType = true;
                    break;
                }
            }
        }
        // When isQR is false and no QR type was found, nothing happens: there is no message and
        // the dialog stays open.
        if (!(isQR || isQRPayType)) {
            return;
        }
        // Checked after the type decision, so a rejected fast click also leaves the dialog open.
        if (ClickUtils.isFastClick()) {
            return;
        }
        dismiss();
        EventData.EventsBean bean = new EventData.EventsBean();
        bean.event = "app_pay_start";
        Map<String, Object> properties = bean.properties;
        properties.put("goods_name", payData.goodsName);
        properties.put("goods", payData.goodsId);
        properties.put("amount", payData.getAmountDouble());
        if (payType.contains("WEIXIN")) {
            properties.put("pay_type", "微信");
        } else if (payType.contains("ALIPAY")) {
            properties.put("pay_type", "支付宝");
        }
        MMKVUtils.saveEventData(bean);
        // The coupon is attached only when there is a cdkey. payData is changed in place, and
        // original_amount keeps the amount string from before the coupon.
        if (!Kits.Empty.check(localCouponCdkey)) {
            PayData.Coupon coupon = new PayData.Coupon();
            coupon.cdkey = localCouponCdkey;
            payData.setCoupon(coupon);
            if (couponReduce > 0) {
                payData.original_amount = payData.amount;
                // Example: 30.0 minus 5.0 stores the amount as "25.0", while a 40.0 coupon is
                // clamped to "0.0".
                double reducedAmount = BigDecimalUtil.subDouble(payData.getAmountDouble(), couponReduce);
                if (reducedAmount < 0) {
                    reducedAmount = 0;
                }
                payData.amount = String.valueOf(reducedAmount);
            }
        }
        // The web flow runs only when isH5 is set and a pay URL is configured. Otherwise the request
        // goes through SdkRequests even for H5 type names.
        if (!isH5 || Kits.Empty.check(Constants.H5_PAY_URL)) {
            SdkRequests.pay(payType, payData);
        } else {
            // The H5 path stores the order with its final pay type before opening the web dialog.
            payData.setPayType(payType);
            LogTool.d("paydata :" + FastJsonUtils.toJson(payData));
            MMKVUtils.saveH5PayIndent(payData);
            LogTool.d("weburl :" + Constants.H5_PAY_URL);
            new H5PayDialog().show(payData, Constants.H5_PAY_URL);
        }
    }

}
