/*
 * Server reply carrying one string, oaid_sign, inside its data object.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

public class OaidCertBean extends BaseHttpResult {

    /**
     * data : {"oaid_sign":""}
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * oaid_sign :
         */

        public String oaid_sign;
    }
}
