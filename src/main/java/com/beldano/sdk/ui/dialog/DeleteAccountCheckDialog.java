/*
 * Collects a name and an ID card number before account deletion and checks them as they are typed.
 * After a server query succeeds, it hands both to DeleteAccountConfirmDialog. Two text watchers
 * keep nameCorrect and idCardCorrect up to date, show a pass or error icon beside each field, and
 * switch the submit button's background. The submit tap is ignored until both flags are true.
 * certificationCheck() then rereads and validates the fields, stores them in name and idCard, and
 * sends the query. On success, the callback closes this dialog and opens the confirmation with
 * those values.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import app.sdk.request.SdkRequests;

import app.ui.SimpleTextWatcher;

public class DeleteAccountCheckDialog {
    private BaseDialog deleteCheckDialog;
    private TextView tvCertification;
    private EditText etName, etIdCard;
    private ImageView ivNameHint, ivIdCardHint;
    private Drawable passDrawable, errorDrawable;
    //姓名 是否正确
    private boolean nameCorrect;
    //身份证 是否正确
    private boolean idCardCorrect;
    /**
     * Kept as fields so the request callback can pass the submitted values to the confirmation
     * dialog.
     */
    private String name, idCard;


    /**
     * 实名验证
     */
    private void certificationCheck() {
        // Taps that ClickUtils reports as too fast are dropped, so the query is not sent twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        name = etName.getText().toString();
        idCard = etIdCard.getText().toString();

        // When both fields are empty this returns silently; only an empty name alone gets a toast.
        if (Kits.Empty.check(name) && Kits.Empty.check(idCard)) {
            return;
        }

        if (Kits.Empty.check(name)) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_input_name"));
            return;
        }
        // The three dot-like characters become "·" before Kits.checkName, the same mapping the
        // name watcher applies.
        name = name.replace("•", "·")
                .replace(".", "·")
                .replace("。", "·");
        if (!Kits.checkName(name)) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_input_name"));
            return;
        }
        // Checked again here with true as the second argument, whereas the watcher passes false.
        if (!Kits.checkIdCard(idCard, true)) {
            return;
        }

        SdkRequests.queryDeleteAccount(name, idCard, new BaseHttpListener<BaseHttpResult>() {
            @Override
            public void onNext(BaseHttpResult result) {
                super.onNext(result);
                dismiss();
                // Runs only on success; the confirmation receives the name as normalized above.
                new DeleteAccountConfirmDialog().show(name, idCard);
            }
        });
    }

    private void dismiss() {
        if (deleteCheckDialog != null) {
            deleteCheckDialog.dismiss();
        }
    }

    /**
     * 注销账号前的实名校验弹窗
     */
    public void show() {
        Activity mActivity = AwSDK.mActivity;
        dismiss();
        deleteCheckDialog = new BaseDialog.
                Builder(mActivity, "aw_delete_account_check_dialog", getClass().getName())
                .widthDp(Constants.IS_LANDSCAPE ? 340 : 320)
                .addViewOnclick(ResourceUtil.getId(mActivity, "iv_close"), view -> dismiss())
                .addViewOnclick(ResourceUtil.getId(mActivity, "tv_certification"), view -> {
                    // The flags come from the text watchers, so a tap while either check has not
                    // passed does nothing.
                    if (nameCorrect && idCardCorrect) {
                        //提交实名验证
                        certificationCheck();
                    }
                }).build();
        deleteCheckDialog.show();
        //屏蔽back
        deleteCheckDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });


        // Loaded once per show() and shared by both watchers.
        passDrawable = ContextCompat.getDrawable(mActivity, ResourceUtil.getDrawableId(mActivity, "aw_icon_pass"));
        errorDrawable = ContextCompat.getDrawable(mActivity, ResourceUtil.getDrawableId(mActivity, "aw_icon_error"));

        tvCertification = deleteCheckDialog.findViewById(ResourceUtil.getId(mActivity, "tv_certification"));
        etName = deleteCheckDialog.findViewById(ResourceUtil.getId(mActivity, "et_name"));
        ivNameHint = deleteCheckDialog.findViewById(ResourceUtil.getId(mActivity, "iv_name_hint"));
        etName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = s.toString();
                // An empty field only hides the icon.
                if (Kits.Empty.check(name)) {
                    ivNameHint.setVisibility(View.GONE);
                    return;
                }
                name = name.replace("•", "·")
                        .replace(".", "·")
                        .replace("。", "·");
                ivNameHint.setVisibility(View.VISIBLE);
                nameCorrect = Kits.checkName(name);
                ivNameHint.setImageDrawable(nameCorrect ? passDrawable : errorDrawable);

                // The button shows its enabled background only when both flags are true, matching
                // the gate on the submit tap.
                tvCertification.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, nameCorrect && idCardCorrect ? "aw_bg_shape_theme_r20" : "aw_bg_shape_theme_r20_d4d4d4"));
            }
        });

        etIdCard = deleteCheckDialog.findViewById(ResourceUtil.getId(mActivity, "et_idcard"));
        ivIdCardHint = deleteCheckDialog.findViewById(ResourceUtil.getId(mActivity, "iv_idcard_hint"));
        etIdCard.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String idCard = s.toString();
                if (Kits.Empty.check(idCard)) {
                    ivIdCardHint.setVisibility(View.GONE);
                    return;
                }
                // Uses false as the second argument, unlike the check at submit.
                idCardCorrect = Kits.checkIdCard(idCard, false);
                ivIdCardHint.setVisibility(View.VISIBLE);
                ivIdCardHint.setImageDrawable(idCardCorrect ? passDrawable : errorDrawable);

                tvCertification.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, nameCorrect && idCardCorrect ? "aw_bg_shape_theme_r20" : "aw_bg_shape_theme_r20_d4d4d4"));
            }
        });
    }
}
