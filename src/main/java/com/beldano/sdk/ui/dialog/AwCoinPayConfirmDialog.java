/*
 * Confirms a platform-coin payment. show logs a display event, builds the dialog and labels the
 * pay button with the amount converted to coins. Tapping the button calls startPayIndent, which
 * logs a start event and hands the order to SdkRequests.pay with the "PAY_PC" type. The dialog
 * instance is reused, so dismiss() closes the one built last.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import java.math.BigDecimal;

import app.sdk.request.SdkRequests;

public class AwCoinPayConfirmDialog {

    private BaseDialog payDialog;

    private void dismiss() {
        if (payDialog != null) payDialog.dismiss();
    }

    /**
     * A non-numeric payData.amount makes Double.parseDouble throw once the dialog is already
     * showing.
     */
    public void show(PayData payData) {
        EventData.EventsBean event = new EventData.EventsBean();
        event.event = "app_coin_pay_confirm_show";
        event.properties.put("goods_name", payData.goodsName);
        event.properties.put("goods", payData.goodsId);
        event.properties.put("amount", payData.getAmountDouble());
        MMKVUtils.saveEventData(event);
        final Activity activity = AwSDK.mActivity;
        dismiss();
        // Landscape uses a 340dp width; every other orientation uses 320dp.
        int width = 320;
        if (Constants.IS_LANDSCAPE) width = 340;
        payDialog = new BaseDialog.Builder(activity, "aw_dialog_coin_pay", getClass().getName())
                .widthDp(width)
                //关闭按钮
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "bt_gopay"), v -> startPayIndent(payData, true, "PAY_PC"))
                .build();
        payDialog.show();
        payDialog.setOnKeyListener((dialog, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);
        TextView tvCashNum = payDialog.findViewById(ResourceUtil.getId(activity, "tv_cash_num"));
        Button btGopay = payDialog.findViewById(ResourceUtil.getId(activity, "bt_gopay"));
        // The amount string is shown as received, prefixed with the yuan sign.
        tvCashNum.setText("￥" + payData.amount);
        // Coins equal the amount times ten, with trailing zeros stripped: "6" becomes 60.0 and
        // prints "60", while "6.55" becomes 65.5 and prints "65.5".
        btGopay.setText(String.format("确认支付（%si币）", BigDecimal.valueOf(Double.parseDouble(payData.amount) * 10).stripTrailingZeros().toPlainString()));
    }

    /**
     * 发起平台币支付
     */
    public void startPayIndent(PayData payData, boolean isQuickOpen, String payType) {
        // When isQuickOpen is false, the call does nothing.
        if (!isQuickOpen) return;
        // Rapid repeat taps are dropped before the dialog closes, so one tap sends one order.
        if (ClickUtils.isFastClick()) return;
        dismiss();
        EventData.EventsBean event = new EventData.EventsBean();
        event.event = "app_pay_start";
        event.properties.put("goods_name", payData.goodsName);
        event.properties.put("goods", payData.goodsId);
        event.properties.put("amount", payData.getAmountDouble());
        event.properties.put("pay_type", "平台币");
        MMKVUtils.saveEventData(event);
        // The payment is sent only after the dialog closes and the start event is stored.
        SdkRequests.pay(payType, payData);
    }
}
