/*
 * Lets the user set an account alias. show() builds the dialog on AwSDK.mActivity, displays the
 * current show_account and keeps a handle to the input field, and the confirm button passes the
 * typed text to setAlias. Only text that passes Kits.checkAccountAlias is sent through
 * SdkRequests.setAlias2. On success the cached user info gets the new alias, the float ball web
 * view reloads and the dialog closes.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import app.sdk.request.SdkRequests;

/**
 * 设置账号别名
 */
public class SetAccountAliasDialog {
    private BaseDialog setAccountAliasDialog;
    /**
     * Assigned at the end of show(); setAlias reads it, so it is only set once show() has run.
     */
    private EditText etAccountAlias;

    private void dismiss() {
        if (setAccountAliasDialog != null) {
            setAccountAliasDialog.dismiss();
        }
    }

    private void setAlias(Activity activity) {
        String accountAlias = etAccountAlias.getText().toString();
        // Text that fails the check sends no request and leaves the dialog open.
        if (Kits.checkAccountAlias(accountAlias)) {
            SdkRequests.setAlias2(activity, accountAlias, new BaseHttpListener<BaseHttpResult>() {
                @Override
                public void onNext(BaseHttpResult baseHttpResult) {
                    super.onNext(baseHttpResult);

                    // The cached user is rewritten locally so later readers of show_account see
                    // the alias; with no cached user this step is skipped.
                    LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
                    if (user != null) {
                        user.show_account = accountAlias;
                        MMKVUtils.saveUserInfo(user);
                    }

                    ToastUtil.toast(ResourceUtil.getString("aw_account_alias_set_success"));
                    FloatBallHelper.get().webViewReLoad();
                    SetAccountAliasDialog.this.dismiss();
                }
            });
        }
    }

    public void show() {
        Activity activity = AwSDK.mActivity;
        dismiss();
        setAccountAliasDialog = new BaseDialog.Builder(activity, "aw_dialog_set_account_alias", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_alter"), v -> setAlias(activity))
                .build();
        setAccountAliasDialog.show();

        TextView tvAccount = setAccountAliasDialog.findViewById(ResourceUtil.getId(activity, "tv_account"));
        LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
        if (user != null) {
            // Joins the label string, a full-width colon and the alias, e.g. label + "：" + alias.
            tvAccount.setText(ResourceUtil.getString("aw_current_account") + "：" + user.show_account);
        }

        etAccountAlias = setAccountAliasDialog.findViewById(ResourceUtil.getId(activity, "et_account_alias"));
    }
}
