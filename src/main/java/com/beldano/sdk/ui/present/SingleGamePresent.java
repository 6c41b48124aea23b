/*
 * Shows NetworkHintDialog once a logged-in user has kept the app in the foreground offline for
 * noNetworkLimitTime consecutive one-second ticks, and closes it otherwise.
 */
package com.beldano.sdk.ui.present;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.ui.dialog.NetworkHintDialog;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;

import java.util.concurrent.TimeUnit;

import app.ui.ForegroundTracker;

public class SingleGamePresent {

    /**
     * Any tick with a network connection, no token or the app in the background resets this
     * counter to 0.
     */
    public static volatile int noNetworkTime = 0;//无网络时间
    public static volatile int noNetworkLimitTime = 0;//无网络时间上限

    public static void handleNoNetwork() {
        if (Constants.IS_TD) return;
        if (!SDKConfigPresent.IS_LIMIT_NETWORK) return;
        // Each call schedules one more task, first run after 1 second; all such tasks share
        // noNetworkTime. The dialog calls are posted to the main looper because this code runs on
        // the executor thread.
        AppExecutors.getInstance().scheduledExecutor()
                .scheduleWithFixedDelay(() -> {
                    if (ContextUtil.isDestroy(AwSDK.mApplication)) return;
                    if (Kits.isNetConnected(AwSDK.mApplication) || Kits.Empty.check(MMKVUtils.getToken()) || !ForegroundTracker.isForeground) {
                        noNetworkTime = 0;
                        MainLooper.getInstance().post(() -> NetworkHintDialog.close());
                    } else {
                        noNetworkTime++;
                        // With a limit of 30, the dialog first shows on the 30th offline tick, and
                        // show is posted again on every tick after. A limit of 0 shows it on the
                        // first tick.
                        if (noNetworkTime >= noNetworkLimitTime) {
                            //noNetworkLimitTime秒后弹窗提示
                            MainLooper.getInstance().post(() -> NetworkHintDialog.show());
                        }
                    }
                }, 1, 1, TimeUnit.SECONDS);
    }


}
