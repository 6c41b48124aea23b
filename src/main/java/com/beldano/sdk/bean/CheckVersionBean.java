/*
 * Server reply to a version check giving the newest version_name, its update_url and update_info
 * text, plus notice_mode, update_type and is_popup as integers; update_info may contain br tags
 * between its lines.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

public class CheckVersionBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * update_info :
         * 1. 加了一些特效，好看多了<br>
         * 2.修复BUG<br>
         * notice_mode : 3
         * update_type : 2
         * update_url : https://
         * version_name : 2.6.1
         * is_popup : 0
         */

        public String update_info;
        public int notice_mode;
        public int update_type;
        public String update_url;
        public String version_name;
        public int is_popup;
    }
}
