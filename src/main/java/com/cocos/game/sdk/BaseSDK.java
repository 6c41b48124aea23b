/*
 * Abstract contract for a platform SDK, covering account actions, payment, role reporting, ads,
 * and the Activity lifecycle and result callbacks. SDK holds one instance and forwards to it, both
 * from script events and from its static lifecycle methods.
 */
package com.cocos.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public abstract class BaseSDK {
    /**
     * SDK.initSDK sets this right after constructing the instance and before it registers the
     * script listener.
     */
    public Activity mContext;

    public BaseSDK() {     }

    public void setContext(Activity context) {
        mContext = context;
    }

    public abstract void init();

    public abstract void login();

    /**
     * Receives the whole JSON text of a script "pay" event, action field included, not just the
     * payment fields.
     */
    public abstract void pay(String arg);

    public abstract void exitGame();

    public abstract void uploadRoleInfo(String msg);

    public abstract void switchAccount();

    public abstract void logout();

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onStart();

    public abstract void onRestart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();


    public abstract void onNewIntent(Intent intent);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onBackPressed();

    public abstract void onWindowFocusChanged(boolean hasFocus);

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onRestoreInstanceState(Bundle savedInstanceState);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * initAD, enterGameMain and showAD likewise receive the raw JSON event text from SDK.
     */
    public abstract void initAD(String msg);

    public abstract void enterGameMain(String msg);

    public abstract void showAD(String msg);

}
