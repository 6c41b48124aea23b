/*
 * Receives Douyin open API callbacks. Every intent delivered on create or as a new intent is
 * handed to the shared DouYinApiHolder.api, which calls back onReq or onResp on this activity.
 * onResp shows a localized toast for a share result, returns to the host game on success, and then
 * finishes the activity.
 */
package com.beldano.sdk.douyinapi;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseActivity;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import douyin.DouYinApiHolder;

/**
 * @Notes Douyin分享
 */
public class AwDYEntryActivity extends BaseActivity implements IApiEventHandler {

    public void handleIntent(Intent intent) {
        // The api is created lazily and kept in a static holder, so later intents reuse the same
        // instance.
        if (DouYinApiHolder.api == null) {
            DouYinApiHolder.api = DouYinOpenApiFactory.create(this);
        }
        DouYinApiHolder.api.handleIntent(intent, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the latest intent instead of the one that first
        // created the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 4: 分享结果
        if (resp.getType() == 4) {
            Share.Response response = (Share.Response) resp;
            LogTool.d(FastJsonUtils.toJson(response));
            switch (response.errorCode) {
                // Only a successful share relaunches the host activity; the other listed codes
                // only show a toast, with the response's error message appended for -4, -3, -5 and
                // -1.
                case 0:

                    ToastUtil.toast(ResourceUtil.getString("aw_share_success"));
                    returnToHostApp();
                    break;
                case -2:
                    ToastUtil.toast(ResourceUtil.getString("aw_share_cancel"));

                    break;
                case -4:
                    ToastUtil.toast(ResourceUtil.getString("aw_auth_denied") + response.errorMsg);

                    break;
                case -3:
                    ToastUtil.toast(ResourceUtil.getString("aw_send_fail") + response.errorMsg);

                    break;
                case -5:
                    ToastUtil.toast(ResourceUtil.getString("aw_unsupport") + response.errorMsg);

                    // 1、查看是否安装了抖音、2、查看抖音支持的 OpenApi 版本
                    break;
                case -1:
                    ToastUtil.toast(ResourceUtil.getString("aw_error_unknow") + response.errorMsg);
                    break;
            }
        }
        // finish() runs for every response, including non-share types and error codes missing from
        // the switch, so this entry activity never stays open.
        finish();
    }

    @Override
    public void onErrorIntent(Intent intent) {

    }

    /**
     * 返回游戏界面
     */
    public final void returnToHostApp() {
        // Skipped when the host activity held by AwSDK is destroyed. Otherwise that activity is
        // started by its class name inside this app's package, so the host activity must belong to
        // this same package.
        if (!ContextUtil.isDestroy(AwSDK.mActivity)) {
            String hostActivityName = AwSDK.mActivity.getClass().getName();
            if (!hostActivityName.isEmpty()) {
                ComponentName componentName = new ComponentName(getPackageName(), hostActivityName);
                Intent intent = new Intent();
                intent.setComponent(componentName);
                startActivity(intent);
            }
        }
    }
}
