/*
 * Callback receiving the adult flag, sex, age and birth date from a real-name check.
 */
package com.beldano.sdk.callback;

/**
 * 实名认证回调
 */
public interface UserAuthListener {

    void isAuth(int isAdult, int sex, int age, String birthDate);
}
