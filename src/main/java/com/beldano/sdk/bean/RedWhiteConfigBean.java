/*
 * Response model whose data holds the is_allow_simulator and name_auth_repacket int flags and the
 * name_auth_repacket_msg text.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/**
 * 模拟器白名单与实名红包配置
 */
public class RedWhiteConfigBean extends BaseHttpResult {

    /**
     * data : {"is_allow_simulator":1,"name_auth_repacket":0,"name_auth_repacket_msg":""}
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        public int is_allow_simulator;
        public int name_auth_repacket;
        public String name_auth_repacket_msg;
    }
}
