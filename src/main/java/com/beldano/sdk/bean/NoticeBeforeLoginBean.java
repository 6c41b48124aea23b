/*
 * Server reply holding a notice shown before login: title, content and an integer notice_type.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

public class NoticeBeforeLoginBean extends BaseHttpResult {

    /**
     * data : {"content":"只针对PC测试\\n\\n内容格式需为[title]内容\\n标签属性：描述\\n*{色码}关键字*\\n关键字变色\\n$删除线$\\n_下划线_\\n&BR&换行符\\n","title":"三国蜀汉，全新登场！","notice_type":0}
     */

    public DataBean data;

    /**
     * content carries inline markup, such as a bracketed title and paired symbols for colour,
     * strikethrough and underline, which this bean keeps as raw text.
     */
    public static class DataBean implements Serializable {
        /**
         * content : 只针对PC测试\n\n内容格式需为[title]内容\n标签属性：描述\n*{色码}关键字*\n关键字变色\n$删除线$\n_下划线_\n&BR&换行符\n
         * title : 三国蜀汉，全新登场！
         * notice_type : 0
         */

        public String content;
        public String title;
        public int notice_type;
    }
}
