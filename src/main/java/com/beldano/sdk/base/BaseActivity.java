/*
 * Base Activity for SDK screens. onCreate inflates the layout named by getLayoutName when that
 * name is non-empty, then calls setEvent before initData, both of which subclasses override.
 * onResume re-hides the system bars, and onDestroy closes the shared progress dialog.
 */
package com.beldano.sdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SystemBarUtil;

public class BaseActivity extends Activity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default empty name skips setContentView entirely.
        if (!Kits.Empty.check(getLayoutName())) {
            setContentView(ResourceUtil.getLayoutId(this, getLayoutName()));
        }
        setEvent();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ProgressDialogUtil.getInstance().close();
    }


    public void setEvent() {
    }

    public String getLayoutName() {
        return "";
    }

    public void initData() {
    }


    @Override
    public void onResume() {
        super.onResume();
        SystemBarUtil.hideBottomUIMenu(this);
    }


}
