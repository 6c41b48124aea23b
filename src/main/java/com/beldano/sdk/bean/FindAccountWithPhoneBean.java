/*
 * Server reply for an account lookup by phone; unlike the device lookup, data is one object, and
 * accounts lists every matching account name.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;
import java.util.List;

public class FindAccountWithPhoneBean extends BaseHttpResult {

    /**
     * data : {"last_login":null,"bind_phone":"","account":"","accounts":["test1232355"]}
     */

    public DataBean data;

    /**
     * last_login can arrive as null, as the sample shows.
     */
    public static class DataBean implements Serializable {
        /**
         * last_login : null
         * bind_phone :
         * account :
         * accounts : ["test1232355"]
         */

        public String last_login;
        public String bind_phone;
        public String account;
        public List<String> accounts;
    }
}
