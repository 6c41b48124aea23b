package com.beldano.sdk.bean;

import java.io.Serializable;

/**
 * This holder has no defaults: every String starts null and isEmulator false until set.
 * channelAppId has no sample value.
 */
public class BasicInfoBean implements Serializable {
    /**
     * appId : 100000001
     * channelId : 1351
     * IMEI :
     * packageName :
     * token :
     * versionName :
     * <p>
     * IMEI2 :
     * isEmulator : false
     * oaid
     * channelType : 100000111
     * account : adfasdf
     */

    public String appId;
    public String channelId;
    public String IMEI;
    public String IMEI2;
    public String oaid;
    public String packageName;
    public String token;
    public String versionName;
    public String account;
    public boolean isEmulator;
    public String channelType;
    public String channelAppId;
}
