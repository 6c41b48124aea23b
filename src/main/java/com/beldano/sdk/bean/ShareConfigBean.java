/*
 * Server share configuration: app ids as strings plus taptap_share_info and weibo_share_info
 * objects holding client and redirect settings.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

public class ShareConfigBean extends BaseHttpResult {


    /**
     * data : {"weixin_appid":"<WEIXIN_APP_ID>","taptap_share_info":{"groupIds":"","clientToken":"","tagIds":"","clientId":""},"weibo_share_info":{"app_key":"","redirect_url":"","scope":""},"qq_appid":""}
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * weixin_appid : <WEIXIN_APP_ID>
         * taptap_share_info : {"groupIds":"","clientToken":"","tagIds":"","clientId":""}
         * weibo_share_info : {"app_key":"","redirect_url":"","scope":""}
         * qq_appid :
         */

        public String weixin_appid;
        /**
         * TapBean holds groupIds and tagIds as single strings, not lists, alongside clientId and
         * clientToken.
         */
        public TapBean taptap_share_info;
        public SinaBean weibo_share_info;
        public String qq_appid;

        public static class TapBean implements Serializable {
            /**
             * groupIds :
             * clientToken :
             * tagIds :
             * clientId :
             */

            public String groupIds;
            public String clientToken;
            public String tagIds;
            public String clientId;
        }

        public static class SinaBean implements Serializable {
            /**
             * app_key :
             * redirect_url :
             * scope :
             */

            public String app_key;
            /**
             * SinaBean pairs app_key with redirect_url and scope, all as strings.
             */
            public String redirect_url;
            public String scope;
        }
    }
}
