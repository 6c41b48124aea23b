/*
 * Shows a dialog where the user types an exchange code and submits it to AwSDK's exchangeGameProp,
 * then shows the returned props string in a toast and logs it. The field's text watcher keeps the
 * trimmed text in code, and the exchange button reads that field rather than the view. The static
 * show posts to the main looper on a new instance.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.KeyEvent;
import android.widget.EditText;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.callback.ExchangeGamePropCallback;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import app.ui.SimpleTextWatcher;

public class InputExchangeDialog {

    private BaseDialog dialog;

    /**
     * Holds the latest trimmed text from et_code and stays null until the user types.
     */
    String code;

    public InputExchangeDialog(){}

    private void exeShow(Activity activity) {
        dismiss();
        dialog = new BaseDialog.Builder(activity, "aw_input_exchange", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_exchange"), v -> {
                    // Because the watcher stores trimmed text, a whitespace-only entry is caught
                    // here too. The request is sent with a fixed string as its second argument.
                    if(Kits.Empty.check(code)){
                        ToastUtil.toast("兑换码为空，兑换失败");
                        return;
                    }else {
                        AwSDK.getInstance().exchangeGameProp(code,"ceshitouchuan", new ExchangeGamePropCallback() {
                            @Override
                            public void onSuccessResult(String socketPropsString) {
                                // Only the success callback is handled here, so this dialog shows
                                // nothing on failure.
                                ToastUtil.toast("兑换码:"+code+"兑换json:"+socketPropsString);
                                LogTool.e("aw_socket", socketPropsString);
                            }
                        });
                    }
                })
                .build();
        dialog.show();
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                //屏蔽返回按钮，需要用户自己操作
                return true;
            }
            return false;
        });

        // This listener replaces the one set just above. Back dismisses the dialog and is reported
        // as handled; every other key goes on to the code field.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }

                // Returning true for back stops any further handling of that key, so the dismiss()
                // above is the only response to back; all other keys return false.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        EditText editText = dialog.findViewById(ResourceUtil.getId(activity, "et_code"));
        editText.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, so code always holds the current field contents.
                code = editable.toString().trim();
            }
        });
    }

    public static void show(Activity activity) {
        MainLooper.getInstance().post(() -> new InputExchangeDialog().exeShow(activity));
    }

    /**
     * Does nothing when the dialog was never built.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
