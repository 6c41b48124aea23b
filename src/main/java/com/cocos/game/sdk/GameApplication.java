/*
 * Application entry that logs, runs the framework onCreate first, then passes itself to
 * AwSDK.getInstance().initApplication.
 */
package com.cocos.game.sdk;

import android.app.Application;
import android.util.Log;

import com.beldano.sdk.AwSDK;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        Log.d("UnionSDK", "GameApplication onCreate");
        super.onCreate();
        AwSDK.getInstance().initApplication(this);
    }
}
