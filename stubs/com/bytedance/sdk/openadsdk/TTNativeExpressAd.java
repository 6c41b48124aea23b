// Stand-in for the Pangle/GroMore ad SDK's loaded express (banner) ad
// (com.bytedance.sdk.openadsdk.TTNativeExpressAd). The ad network is not rebuilt here: the express view is
// a plain View of the size the AdSlot accepted. Fetching it reports render success, and the first time
// it is attached to a window reports the ad shown, both on the main looper. Nobody is here to close it
// through the dislike dialog, so that callback is only kept.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot adSlot;
    private final MediationBaseManager mediationManager = new MediationBaseManager(new MediationAdEcpmInfo("0", ""));
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private View expressView;
    private boolean shown;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        this.context = context;
        this.adSlot = adSlot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public View getExpressAdView() {
        if (expressView != null) {
            return expressView;
        }
        final View view = new View(context);
        view.setMinimumWidth(adSlot.imageAcceptedWidth);
        view.setMinimumHeight(adSlot.imageAcceptedHeight);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (shown) {
                    return;
                }
                shown = true;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (listener != null) {
                        listener.onAdShow(view, 0);
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        expressView = view;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(view, adSlot.imageAcceptedWidth, adSlot.imageAcceptedHeight);
            }
        });
        return view;
    }
}
