package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/**
 * 登录实体类
 */

public class LoginResultBean extends BaseHttpResult {

    /**
     * data : {"account":"testabcd12345","uid":643,"token":"","old_uid":0,"pwd":"","type":"admin","show_account":"testabcd12345","alias":"admin","nick_name":"超级管理员","sex":1,"birth_date":"2016-07-06","introduction":"无","is_adult":0,"area_code":"","mobile":"","is_bind_mobile":0,"union_id":"","open_id":"","is_cert":0,"bind_phone":"","new_user_pwd":"","new_user":1,"online_time":0,"left_play_time":18000,"msg":""}
     */

    public DataBean data;

    /**
     * The sample also carries uid, old_uid, area_code and introduction, which have no field here.
     * reg_channel_id and age have no sample value.
     */
    public static class DataBean implements Serializable {
        /**
         * account : testabcd12345
         * uid : 643
         * token :
         * old_uid : 0
         * pwd :
         * type : admin
         * show_account : testabcd12345
         * alias : admin
         * nick_name : 超级管理员
         * sex : 1
         * birth_date : 2016-07-06
         * introduction : 无
         * is_adult : 0
         * area_code :
         * mobile :
         * is_bind_mobile : 0
         * union_id :
         * open_id :
         * is_cert : 0
         * bind_phone :
         * new_user_pwd :
         * new_user : 1
         * online_time : 0
         * left_play_time : 18000
         * msg :
         * <p>
         * new_game_user_regtime        新游戏用户注册时间
         * <p>
         * new_game_user 是否是节点游戏标识
         * 1=新用户 是返回 0=老用户不返回
         * （true=返回，false=不返回）
         */

        public String account;
        public String reg_channel_id;
        public String token;
        public String pwd;
        public String type;
        public String show_account;
        public String alias;
        public String nick_name;
        public int sex;
        public String birth_date;
        public int is_adult;
        public String mobile;
        public int is_bind_mobile;
        public String union_id;
        public String open_id;
        /**
         * A String although the sample shows a number, so compare it as text.
         */
        public String is_cert;
        public String bind_phone;
        public String new_user_pwd;
        public int new_user;
        /**
         * 节点账号 添加的字段
         */
        public int new_game_user;

        public long new_game_user_regtime;

        public int online_time;
        public int left_play_time;
        public String msg;
        public int age;
    }
}
