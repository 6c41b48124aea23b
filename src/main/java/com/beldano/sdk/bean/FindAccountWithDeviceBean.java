/*
 * Server reply listing the accounts tied to a device; data is a list with one entry per account,
 * giving its last login time, bound phone and account name.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;
import java.util.List;

public class FindAccountWithDeviceBean extends BaseHttpResult {


    /**
     * data : [{"last_login":"2021-05-10 14:00:07","bind_phone":"","account":"test1232355"},{"last_login":"2021-05-10 14:00:07","bind_phone":"","account":"test1232355"}]
     */

    public List<DataBean> data;

    /**
     * last_login is kept as the server's text and is not parsed into a date type.
     */
    public static class DataBean implements Serializable {
        /**
         * last_login : 2021-05-10 14:00:07
         * bind_phone :
         * account : test1232355
         */

        public String last_login;
        public String bind_phone;
        public String account;
    }
}
