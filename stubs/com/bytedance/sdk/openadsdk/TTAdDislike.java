// Stand-in for the Pangle ad SDK's "dislike" (close by the user) dialog type
// (com.bytedance.sdk.openadsdk.TTAdDislike); only its callback is used. The ad network is not rebuilt here.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
