/*
 * Delivers the version update check result as a string code.
 */
package com.beldano.sdk.callback;

/**
 * @Notes 版本更新回调
 */
public interface VersionUpdateCallBack {
    void onCallBack(String code);
}
