/*
 * Static bridge between the game script and a BaseSDK implementation. initSDK stores the activity,
 * creates a UnionSDK and subscribes to script events. Each event is a JSON string whose "action"
 * field picks which BaseSDK method runs on the UI thread. The remaining static methods forward
 * activity lifecycle calls to the same instance, and callScript sends text the other way. initSDK
 * must run first, since every path reads mContext or sdk.
 */
package com.cocos.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.JsbBridgeWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class SDK {
    /**
     * Event name the script dispatches to native code; callScript uses the opposite name.
     */
    static final String scriptEvent = "__ScriptToNative__";
    static final String nativeEvent = "__NativeToScript__";
    public static CocosActivity mContext = null;
    public static BaseSDK sdk = null;

    /**
     * Order matters: the context reaches the SDK before the listener exists, so no script event
     * can arrive through this listener before the SDK has its activity.
     */
    public static void initSDK(CocosActivity context) {
        mContext = context;
        sdk = new UnionSDK();
        sdk.setContext(mContext);
        regScriptCallback();
    }

    public static void regScriptCallback() {
        JsbBridgeWrapper.getInstance().addScriptEventListener(scriptEvent, arg -> {
            System.out.println(arg);
            parseEvent(arg);
        });
    }

    /**
     * 解析脚本中的事件
     *
     * @param jsonString 事件Json数据
     */
    public static void parseEvent(final String jsonString) {
        // All dispatch is posted to the UI thread, so this method returns before the event is
        // handled. A null mContext throws here, before anything is queued.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    JSONObject event = new JSONObject(jsonString);
                    // A missing "action" raises JSONException, which is caught below, and an
                    // unlisted action falls through and is ignored. Example:
                    // {"action":"pay","id":7} reaches pay with that whole string.
                    switch (event.getString("action")) {
                        case "init":
                            init();
                            // The loading image is hidden only after init() returns without
                            // throwing.
                            mContext.hideLoadingImage();
                            break;
                        case "login":
                            login();
                            break;
                        case "pay":
                            pay(jsonString);
                            break;
                        case "report":
                            uploadRoleInfo(jsonString);
                            break;
                        case "exitGame":
                            exitGame();
                            break;
                        case "switchAccount":
                            switchAccount();
                            break;
                        case "logout":
                            logout();
                            break;
                        case "initAD":
                            initAD(jsonString);
                            break;
                        case "showAD":
                            // Calls the instance directly, which has the same effect as the static
                            // showAD wrapper.
                            sdk.showAD(jsonString);
                            break;
                        case "jumpUrl":
                            // Throws JSONException when "url" is absent, so the jump is skipped.
                            String url = event.getString("url");
                            mContext.jumpUrl(url);
                            break;
                        case "enterGameMain":
                            enterGameMain(jsonString);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends arg to the script under nativeEvent, the reverse direction of parseEvent.
     */
    public static void callScript(String arg) {
        JsbBridgeWrapper.getInstance().dispatchEventToScript(nativeEvent, arg);
    }

    public static void init() {
        sdk.init();
    }

    public static void login() {
        sdk.login();
    }

    public static void pay(String arg) {
        sdk.pay(arg);
    }

    public static void exitGame() {
        sdk.exitGame();
    }

    /**
     * Declares JSONException, which the catch in parseEvent handles.
     */
    public static void uploadRoleInfo(String arg) throws JSONException {
        sdk.uploadRoleInfo(arg);
    }

    public static void switchAccount() {
        sdk.switchAccount();
    }

    public static void logout() {
        sdk.logout();
    }

    /**
     * Lifecycle forwards like this one use sdk directly, so they throw NullPointerException if
     * called before initSDK.
     */
    public static void onCreate(Bundle savedInstanceState) {
        sdk.onCreate(savedInstanceState);
    }

    public static void onStart() {
        sdk.onStart();
    }

    public static void onRestart() {
        sdk.onRestart();
    }

    public static void onResume() {
        sdk.onResume();
    }

    public static void onPause() {
        sdk.onPause();
    }

    public static void onStop() {
        sdk.onStop();
    }

    public static void onDestroy() {
        sdk.onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        sdk.onNewIntent(intent);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        sdk.onConfigurationChanged(newConfig);
    }

    public static void onBackPressed() {
        sdk.onBackPressed();
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        sdk.onWindowFocusChanged(hasFocus);
    }

    public static void onSaveInstanceState(Bundle outState) {
        sdk.onSaveInstanceState(outState);
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        sdk.onRestoreInstanceState(savedInstanceState);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void initAD(String msg) {
        sdk.initAD(msg);
    }

    public static void enterGameMain(String msg) {
        sdk.enterGameMain(msg);
    }

    public static void showAD(String msg) {
        sdk.showAD(msg);
    }
}
