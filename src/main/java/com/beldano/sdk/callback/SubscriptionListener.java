/*
 * Tells the caller, as one boolean, whether the subscription ended.
 */
package com.beldano.sdk.callback;

//订阅结果回调
public interface SubscriptionListener {

    void onTerminate(boolean isTerminate);
}
