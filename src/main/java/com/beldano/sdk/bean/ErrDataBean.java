/*
 * Account name plus ban start and end times, both held as strings.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

public class ErrDataBean implements Serializable {
    public String account;
    public String ban_time;
    public String un_ban_time;
}
