/*
 * Shows a payment QR dialog for a cashier URL and records the pending order. show() loads the QR
 * image with Glide, sets the title from the pay type, blocks the back key and stores the pay data
 * for non-coin payments. Closing the dialog opens the order query dialog.
 */
package com.beldano.sdk.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

public class QRDialog {

    private BaseDialog qrDialog;

    public QRDialog() {
    }

    private void dismiss() {
        if (qrDialog != null) {
            qrDialog.dismiss();
        }
    }

    /**
     * Creates a new instance on each call, so each shown dialog belongs to a separate object.
     */
    public static void showQr(String cashierUrl, String type, PayData payData) {
        new QRDialog().show(cashierUrl, type, payData);
    }

    public void show(String cashierUrl, String type, final PayData data) {
        dismiss();
        qrDialog = new BaseDialog
                .Builder(AwSDK.mActivity, "aw_dialog_qr", this.getClass().getName())
                .widthDp(340)
                .addViewOnclick(ResourceUtil.getId(AwSDK.mActivity, "iv_close"), v -> {
                    // Closing hands off to the payment query dialog for the same data, passing
                    // false and true.
                    dismiss();
                    new QueryPayIndentDialog().show(data, false, true);
                })
                .build();
        qrDialog.show();
        qrDialog.setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
        ImageView qrImageView = qrDialog.findViewById(ResourceUtil.getId(AwSDK.mActivity, "iv_qr"));
        TextView tvTitle = qrDialog.findViewById(ResourceUtil.getId(AwSDK.mActivity, "tv_title"));
        // Only the two QR pay types change the title; any other type keeps the layout's text.
        if (!Kits.Empty.check(type)) {
            switch (type) {
                case "PAY_QR_WEIXIN":
                    tvTitle.setText("请使用微信扫一扫支付");
                    break;
                case "PAY_QR_ALIPAY":
                    tvTitle.setText("请使用支付宝扫一扫支付");
                    break;
            }
        }
        if (!Kits.Empty.check(cashierUrl)) {
            Glide.with(AwSDK.mActivity)
                    .load(cashierUrl)
                    .into(qrImageView);
        }
        // Coin payments are not stored; for other payments the type is recorded on the data before
        // it is saved.
        if (!data.isCoin()) {
            data.setPayType(type);
            MMKVUtils.savePayIndent(data);
        }
    }


}
