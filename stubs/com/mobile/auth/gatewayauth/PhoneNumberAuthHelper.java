// Stand-in for the carrier one-key login SDK (com.mobile.auth.gatewayauth.PhoneNumberAuthHelper).
// There is no SIM card here, so the carrier can't be asked for the number: the environment check,
// the number prefetch and the token request all report 600007 ("no SIM card detected") through the
// listener the caller set, and the caller takes its own fallback. The auth page is never shown; its
// settings are kept.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PhoneNumberAuthHelper {
    private static final String TAG = "PhoneNumberAuth";
    private static final String CODE_NO_SIM = "600007";
    private static final String MSG_NO_SIM = "no SIM card detected";

    private final TokenResultListener tokenListener;
    private final Reporter reporter = new Reporter();
    private final Map<String, AuthRegisterViewConfig> viewConfigs = new HashMap<>();
    private AuthRegisterXmlConfig xmlConfig;
    private AuthUIConfig uiConfig;
    private AuthUIControlClickListener clickListener;
    private String authSdkInfo;
    private boolean dayLight;
    private boolean closeOnBack;
    private boolean landscapeFullScreen;

    private PhoneNumberAuthHelper(TokenResultListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        authSdkInfo = info;
    }

    /** Checks whether this device can get a carrier token; without a SIM card it can't. */
    public void checkEnvAvailable(int type) {
        reporter.log("checkEnvAvailable(" + type + "): " + MSG_NO_SIM);
        if (tokenListener != null) {
            tokenListener.onTokenFailed(noSimResult());
        }
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        reporter.log("accelerateLoginPage(" + timeout + "): " + MSG_NO_SIM);
        if (listener != null) {
            listener.onTokenFailed(CODE_NO_SIM, noSimResult());
        }
    }

    public void getLoginToken(Context context, int timeout) {
        reporter.log("getLoginToken(" + timeout + "): " + MSG_NO_SIM);
        if (tokenListener != null) {
            tokenListener.onTokenFailed(noSimResult());
        }
    }

    public void hideLoginLoading() {
        // No auth page, so no loading view.
    }

    public void quitLoginPage() {
        // No auth page is open.
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfig = null;
    }

    public void removeAuthRegisterViewConfig() {
        viewConfigs.clear();
    }

    public void setAuthPageUseDayLight(boolean dayLight) {
        this.dayLight = dayLight;
    }

    public void closeAuthPageReturnBack(boolean closeOnBack) {
        this.closeOnBack = closeOnBack;
    }

    public void keepAuthPageLandscapeFullSreen(boolean landscapeFullScreen) {
        this.landscapeFullScreen = landscapeFullScreen;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        clickListener = listener;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfig = config;
    }

    public void addAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
        viewConfigs.put(name, config);
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    private static String noSimResult() {
        try {
            return new JSONObject().put("code", CODE_NO_SIM).put("msg", MSG_NO_SIM).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The SDK's own log switch. */
    public static class Reporter {
        private boolean loggerEnable;

        public void setLoggerEnable(boolean enable) {
            loggerEnable = enable;
        }

        private void log(String message) {
            if (loggerEnable) {
                Log.i(TAG, message);
            }
        }
    }
}
