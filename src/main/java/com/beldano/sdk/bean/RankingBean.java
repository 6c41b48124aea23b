/*
 * Response model for ranking banners: each entry has an id, an image and a jump address as text,
 * plus an isShow flag kept only locally.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;
import java.util.List;

/**
 * 排行 banner
 */
public class RankingBean extends BaseHttpResult {

    /**
     * data : [{"banner_id":"1","img_normal":"","jump_url":""}]
     */

    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String banner_id;
        public String img_normal;
        public String jump_url;
        /**
         * 本地标记：已展示
         */
        public boolean isShow;
    }
}
