/*
 * Receives WeChat SDK callback intents. On create and on each new intent it hands the intent to
 * the shared WeChatHelper API, registering that API first if it is still null. It forwards each
 * response to WeChatHelper.onResponse and then closes itself.
 */
package com.beldano.sdk.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.beldano.sdk.base.BaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import wechat.WeChatHelper;

public class AwSdkWXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    public void handleWxIntent(Intent intent) {
        if (WeChatHelper.api == null) {
            WeChatHelper.register(this);
        }
        WeChatHelper.api.handleIntent(intent, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleWxIntent(this.getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest intent when the activity is reused.
        setIntent(intent);
        handleWxIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        WeChatHelper.onResponse(baseResp);
        finish();
    }
}
