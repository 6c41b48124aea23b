/*
 * Receives WeChat payment result intents. Each creation or new intent builds an IWXAPI for the
 * configured app id, which dispatches back to this handler. Only pay responses go to
 * RechargeCallbackRegistry, and every response closes the activity.
 */
package com.beldano.sdk.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import wxpay.RechargeCallbackRegistry;

public class AwSdkWXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    public void handlePayIntent(Intent intent) {
        // A fresh API instance is made for each intent instead of reusing WeChatHelper's, and the
        // last argument turns on signature checking.
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true); // 创建IWXAPI的实例
        api.handleIntent(intent, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handlePayIntent(this.getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handlePayIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            RechargeCallbackRegistry.handleResponse(baseResp);
        }
        finish();
    }

}
