/*
 * Server reply with community links: a QR code URL, community_url, app_entry and a nested kefu
 * object holding orig_appId, appId and path.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

public class CommunityVipInfo extends BaseHttpResult {


    /**
     * data : {"native_qrcode_url":"","community_url":"","app_entry":"app_entry","is_community":0,"is_exchange":0,"is_open":1}
     */

    public DataBean data;

    public static class DataBean implements Serializable {

        public String native_qrcode_url;
        public String community_url;
        public String app_entry;
        /**
         * is_community, is_exchange and is_open are strings even though the sample shows numbers,
         * so compare them as text such as "1", not as ints.
         */
        public String is_community;
        public String is_exchange;
        public String is_open;

        public CommunityBean kefu;

        public static class CommunityBean implements Serializable {
            /**
             * orig_appId : orig_id
             * appId : app_id
             * path : path
             */

            public String orig_appId;
            public String appId;
            public String path;

        }
    }
}
