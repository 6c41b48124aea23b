/*
 * Response model for announcements: a list of entries, each with a type, image, title, content,
 * button text, jump link or menu and a display frequency, plus an isShow flag that is set locally
 * and is not part of the server data.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;
import java.util.List;

/**
 * 公告
 */
public class NoticeBean extends BaseHttpResult {

    /**
     * data : [{"type":"COMMON","pic":"","title":"","content":"","button_text":"","jump_link":"","jump_menu":"","freq":"EVERY_TIME"}]
     */

    public List<DataBean> data;

    public static class DataBean implements Serializable {
        /**
         * IMAGE / ACT / COMMON / CLOSESERVER
         */
        public String type;
        public String pic;
        public String title;
        public String content;
        public String button_text;
        public String jump_link;
        public String jump_menu;
        /**
         * EVERY_TIME / ONCE_PER_DAY
         */
        public String freq;
        /**
         * 本地标记：已展示
         */
        public boolean isShow;
    }
}
