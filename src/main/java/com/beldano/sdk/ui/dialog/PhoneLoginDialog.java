/*
 * Shows a phone login dialog with two modes, verification code and password. show() builds the
 * dialog and registers its click handlers, then looks up its views into fields and selects code
 * mode. The login handler checks the phone, then reads the selected state of the code-mode button
 * to choose which input to check and which login type string to pass to
 * LoginRegisterPresent.login. The handlers and selectLoginType read the view fields, so they rely
 * on show() having run.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;

import app.sdk.request.SdkRequests;

public class PhoneLoginDialog {

	/**
	 * Holds the dialog from the latest show() call. Each new call dismisses the old one first.
	 */
	private BaseDialog phoneLoginDialog;
	private SendVerifyCodeUtil sendVerifyCodeUtil;
	/**
	 * True while the password is shown as plain text. Each show() resets it to false.
	 */
	private boolean isShow;

	//明文状态，即显示密码
	private final HideReturnsTransformationMethod showMethod = HideReturnsTransformationMethod.getInstance();
	//密文状态，即隐藏密码
	private final TransformationMethod hintMethod = PasswordTransformationMethod.getInstance();

	private EditText etPhone,etVerify,etPw;
	private Button btPdLogin,btVerifyLogin;
	private ImageView ivShow;
	private RelativeLayout rlVerifyLayout,rlPwLayout;

	public PhoneLoginDialog() {
	}

	private void dismiss() {
		// Null before the first show(), so dismissing then does nothing.
		if (phoneLoginDialog != null) {
			phoneLoginDialog.dismiss();
		}
	}

	/**
	 * Requests a login code for the entered phone and returns without a request if the phone fails
	 * the check.
	 */
	private void sendVerify(final Activity activity) {
		String phone = etPhone.getText().toString();
		if (!Kits.checkPhone(phone)) {
			return;
		}

		SdkRequests.sendRegisterCode(activity, phone, "login", new BaseHttpListener<BaseHttpResult>() {
			@Override
			public void onNext(BaseHttpResult baseHttpResult) {
				super.onNext(baseHttpResult);
				// The countdown on the send view starts only after the request succeeds.
				sendVerifyCodeUtil.send();
				ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
			}
		});
	}

	/**
	 * The two mode buttons' selected states are what the login handler reads to pick its path, so
	 * callers pass opposite booleans. Color arguments are resource names, resolved through
	 * ResourceUtil. Visibility arguments are View constants such as VISIBLE or GONE.
	 */
	public void selectLoginType(Activity activity, boolean isSelectVerify, String verifyColorId, boolean isSelectPd, String pdColorId, int verifyVisible, int pdVisible){
		btVerifyLogin.setSelected(isSelectVerify);
		btVerifyLogin.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, verifyColorId)));
		btPdLogin.setSelected(isSelectPd);
		btPdLogin.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, pdColorId)));
		rlVerifyLayout.setVisibility(verifyVisible);
		rlPwLayout.setVisibility(pdVisible);
	}

	public void show(final Activity activity) {
		// Prevents dialogs from stacking when show() is called again.
		dismiss();
		phoneLoginDialog = new BaseDialog.Builder(activity, "aw_dialog_phone_login", getClass().getName()).widthDp(320)
				.addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v ->
						dismiss())

				.addViewOnclick(ResourceUtil.getId(activity, "tv_send"), v ->
						sendVerify(activity))

				.addViewOnclick(ResourceUtil.getId(activity, "tv_login"), v -> {
					String phone = etPhone.getText().toString();
					if (!Kits.checkPhone(phone)) {
						return;
					}

					// Code mode is active when the code-mode button is selected. Otherwise
					// password mode is used.
					if(btVerifyLogin.isSelected()){
						String verifyCode = etVerify.getText().toString();
						if (!Kits.checkVerifyCode(verifyCode)) {
							return;
						}

						// The fast-click guard runs only once the inputs pass their checks.
						if (ClickUtils.isFastClick()) {
							LogTool.e("登录防爆点击");
							return;
						}
						LoginRegisterPresent.login(null,null,phone,verifyCode, "LOGIN_PHONE");
					}else {
						String pw = etPw.getText().toString();
						if (!Kits.checkPW(pw)) {
							return;
						}

						if (ClickUtils.isFastClick()) {
							LogTool.e("登录防爆点击");
							return;
						}
						// The password is passed as its MD5 hash, and the code argument is null.
						LoginRegisterPresent.login(null,MD5Util.md5Encode(pw),phone,null, "LOGIN_PHONE_PWD");
					}


				})
				.addViewOnclick(ResourceUtil.getId(activity,"bt_verify_login"), v -> {
					// Tapping the mode that is already active changes nothing.
					if(btVerifyLogin.isSelected()){
						return;
					}
					selectLoginType(activity, true,  "aw_theme_color",  false, "aw_color_5d5d5d", View.VISIBLE, View.GONE);
				})
				.addViewOnclick(ResourceUtil.getId(activity,"bt_pd_login"), v -> {
					if(btPdLogin.isSelected()){
						return;
					}
					selectLoginType(activity, false,  "aw_color_5d5d5d",  true, "aw_theme_color", View.GONE, View.VISIBLE);
				})
				.addViewOnclick(ResourceUtil.getId(activity,"iv_show"), v -> {

					isShow = !isShow;
					etPw.setTransformationMethod(isShow ? showMethod : hintMethod);
					// Puts the cursor back at the end of the text after the transformation method
					// is swapped.
					etPw.setSelection(etPw.getText().length());

					ivShow.setImageResource(ResourceUtil.getDrawableId(activity, isShow ? "aw_icon_pw_show" : "aw_icon_pw_hint"));

				})
				.build();


		phoneLoginDialog.show();

		// Views are looked up after show(), once the dialog content is in place.
		etPhone = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
		etVerify = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "et_verify"));
		TextView sendView = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
		// A new countdown helper is created for each show, bound to the send text view.
		sendVerifyCodeUtil = new SendVerifyCodeUtil(sendView);

		ivShow = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_show"));
		etPw = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "et_pw"));
		isShow = false;
		// Starts hidden, matching isShow being false.
		etPw.setTransformationMethod(hintMethod);

		btVerifyLogin = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "bt_verify_login"));
		btPdLogin = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "bt_pd_login"));
		rlVerifyLayout = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "rl_verify_layout"));
		rlPwLayout = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "rl_pw_layout"));

		// Code mode is the default each time the dialog opens.
		selectLoginType(activity, true, "aw_theme_color", false, "aw_color_5d5d5d", View.VISIBLE, View.GONE);

	}


}
