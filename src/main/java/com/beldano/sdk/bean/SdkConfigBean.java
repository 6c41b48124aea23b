/*
 * Server configuration for the SDK, grouping int feature switches, pay and login type lists, menu
 * strings and nested beans for the socket host, floating ball, icon, kefu, dc keys, base URLs,
 * broadcast bar, report toggles, bind_phone, name_auth limits, ads and per-channel ad values.
 * Values are read as received; localShowPrivacy is the one field given a value in code.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class SdkConfigBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * h5_menu : [{"url":"","key":"official","name":"官网"},{"url":"","key":"cs","name":"客服"}]
         * menu :
         * report : {"pay":1,"since_return_period":30,"activate":1,"reg":1}
         * icon : {"middle":"","scale":70,"left":"","right":""}
         * kefu : {"contact_kefu":"","qq":"","phone":"","weixin":""}
         * login_type2 : []
         * dc : {"key":"","alias":""}
         * is_minigame : 0
         * h5_pay :
         * switch : {"is_show_login":0,"is_play":0,"is_privacy_checked":0,"is_full_screen":1}
         * tcp : {"port":2003,"host":""}
         * kefu_menu :
         * login_pop_show :
         * update_type : 0
         * is_docking : 0
         * link : [{"url":"","key":"usercenter","name":"个人中心"}]
         * channel_ad : {"oppo":"","vivo":""}
         * pay_type : ["wx","ali"]
         * is_role_report : 0
         * login_type1 : ["wx","ali"]
         * is_socket_log : 0
         * ad_back_type : 4
         * float_ball : {"is_float":0,"is_show_banner":0,"float_offset":30,"show_dialog_is_reinitialize":1}
         * pc_charge_menu : {"week":{"charge_item":[6,18,30],"local_banner":"","ad_id":"10","state":"1","is_wx":1,"date":0,"remark":""},"month":{"charge_item":[6,30,68,648],"local_banner":"","ad_id":"10","state":"1","is_wx":1,"date":1,"remark":""}}
         * is_crash_log : 0
         * arder : {"is_arder":0,"no_network_time":5}
         * pay_no : {"weixin":0,"alipay":0}
         * broadcast : {"is_open":0,"height":38}
         * name_auth : {"is_show_switch":0,"gift_img":"","is_holiday":0,"holiday_limit":3,"workday_limit":1,"change_type":"root","exp_limit":0,"msg":"根据国家相关主管部门要求，您需要完成实名认证，才能进行充值","gift_code":"data-648","expire_guide":1,"name_auth_strategy":"1"}
         * name_auth_menu :
         * is_client_ad_report : 0
         * adv : {"jump_url":"","img_full":"","package_name":"","img_normal":"164343267.png","is_show":false}
         * domain : {"PAY_URL":"","API_BASE_URL_PHP":"","API_BASE_URL_GO":"","CHANNEL_REPORT":"","EVENT_URL":"","EVENT_URL_V3":""}
         * aliyun_client_onekey : {"ios":"","android":""}
         */

        public FloatBallBean float_ball;


        /**
         * Fields prefixed is_ are ints where the sample uses 0 and 1, so test them against 1
         * rather than treating them as booleans.
         */
        public int is_minigame;
        public int is_client_ad_report;
        public int update_type;

        /**
         * is_no_network and is_privacy_modal do not appear in the sample and stay 0 when the reply
         * omits them.
         */
        public int is_no_network;
        public int is_crash_log;
        public int is_docking;
        public int is_privacy_modal;
        public int is_role_report;
        public int is_socket_log;
        /**
         * link and h5_menu share LinkBean, each entry pairing a key with a display name and a url.
         */
        public List<LinkBean> link;


        public TcpBean tcp;

        /**
         * The sample key is switch, a Java reserved word, so this field cannot share its name and
         * any mapping must translate switch to switch_data.
         */
        public SwitchBean switch_data;
        public List<String> pay_type;
        public List<String> login_type1;
        public List<String> login_type2;
        public List<LinkBean> h5_menu;

        /**
         * ad_back_type is a string although the sample shows a number.
         */
        public String ad_back_type;
        public String brand;
        public String menu;
        public String h5_pay;
        public String kefu_menu;
        public String login_pop_show;
        public String name_auth_menu;

        /**
         * pc_charge_menu is kept as raw text, not as the week and month objects the sample shows.
         */
        public String pc_charge_menu;

        public IconBean icon;
        public KefuBean kefu;
        public DCBean dc;
        /**
         * domain supplies base URLs by name, such as PAY_URL and EVENT_URL_V3.
         */
        public DomainBean domain;
        public BroadcastBean broadcast;
        public ReportBean report;
        public PayNoBean pay_no;
        public BindPhoneBean bind_phone;
        public AuthNameBean name_auth;
        public ArderBean arder;
        /**
         * channel_ad maps each channel key the server sends to a string value.
         */
        public HashMap<String, String> channel_ad;
        public AdvBean adv;

        public ClientOnekeyBean aliyun_client_onekey; //阿里云一键登录

        /**
         * The only field with an initializer, and it is absent from the sample; false matches
         * Java's default anyway.
         */
        public boolean localShowPrivacy = false;

        public static class TcpBean implements Serializable {
            /**
             * port : 2003
             * host :
             */

            public int port;
            public String host;
        }

        public static class SwitchBean implements Serializable {
            /**
             * is_show_login : 0
             * is_play : 0
             * is_privacy_checked : 0
             * is_full_screen : 1
             */

            public int is_show_login;
            public int is_play;
            public int is_privacy_checked;
            public int is_full_screen;
            public int is_youlianghui;
            public int is_youlianghui2;
            public int is_permission_desc;
            public int is_sleep;
            public int is_bind_visitor;
            public int is_fast_login;
        }

        public static class LinkBean implements Serializable {
            /**
             * url :
             * key : official
             * name : 官网
             */

            public String url;
            public String key;
            public String name;
        }

        public static class IconBean implements Serializable {
            /**
             * middle :
             * scale : 70
             * left :
             * right :
             */

            public String middle;
            /**
             * scale is an int, 70 in the sample, while the three position values are strings.
             */
            public int scale;
            public String left;
            public String right;
        }

        public static class KefuBean implements Serializable {
            /**
             * contact_kefu :
             * qq :
             * phone :
             * weixin :
             */

            public String contact_kefu;
            public String qq;
            public String phone;
            public String weixin;
        }

        public static class DCBean implements Serializable {
            /**
             * key :
             * alias :
             */


            public String key;
            public String alias;
            /**
             * awsdk_key and awsdk_alias sit beside key and alias as a second pair;
             * is_report_to_dc_v2 and is_report_to_dc_v3 are int switches.
             */
            public String awsdk_key;
            public String awsdk_alias;
            public int is_report_to_dc_v2;
            public int is_report_to_dc_v3;

        }

        public static class FloatBallBean implements Serializable {
            /**
             * is_float : 0
             * is_show_banner : 0
             * float_offset : 30
             * show_dialog_is_reinitialize : 1
             */

            public int is_float;
            public int is_show_banner;
            /**
             * float_offset is an int, 30 in the sample.
             */
            public int float_offset;
            public int show_dialog_is_reinitialize;
        }

        public static class DomainBean implements Serializable {
            /**
             * PAY_URL :
             * API_BASE_URL_PHP :
             * API_BASE_URL_GO :
             * CHANNEL_REPORT :
             * EVENT_URL :
             * EVENT_URL_V3 :
             */

            public String PAY_URL;
            public String API_BASE_URL_PHP;
            public String API_BASE_URL_GO;
            public String CHANNEL_REPORT;
            public String EVENT_URL;
            /**
             * EVENT_URL and EVENT_URL_V3 are separate entries, so the two event formats can use
             * different hosts.
             */
            public String EVENT_URL_V3;
        }

        public static class BroadcastBean implements Serializable {
            /**
             * is_open : 0
             * height : 38
             */

            public int is_open;
            /**
             * height is an int, 38 in the sample.
             */
            public int height;
        }

        public static class ReportBean implements Serializable {
            /**
             * pay : 1
             * since_return_period : 30
             * activate : 1
             * reg : 1
             */

            public int pay;
            /**
             * Every report toggle is an int; since_return_period is 30 in the sample.
             */
            public int since_return_period;//玩家月充流水
            public int activate;
            public int reg;
        }

        public static class PayNoBean implements Serializable {
            /**
             * weixin : 0
             * alipay : 0
             */

            public int weixin;
            public int alipay;
        }

        public static class BindPhoneBean implements Serializable {
            /**
             * reg_after_day :
             * is_pop : 1 0关闭 1开启
             */

            public int reg_after_day;
            /**
             * is_pop uses 1 for on and 0 for off; reg_after_day is an int count.
             */
            public int is_pop;
        }

        public static class AuthNameBean implements Serializable {
            /**
             * is_show_switch : 0
             * gift_img :
             * is_holiday : 0
             * holiday_limit : 3
             * workday_limit : 1
             * change_type : root
             * exp_limit : 0
             * msg : 根据国家相关主管部门要求，您需要完成实名认证，才能进行充值
             * gift_code : data-648
             * expire_guide : 1
             * name_auth_strategy : 1
             */

            public int is_show_switch;
            public String gift_img;
            public int is_holiday;
            /**
             * holiday_limit and workday_limit are ints, 3 and 1 in the sample.
             */
            public int holiday_limit;
            public int workday_limit;
            public String change_type;
            public int exp_limit;
            public String msg;
            public String gift_code;
            public int expire_guide;
            /**
             * name_auth_strategy is text even though its sample value is a digit.
             */
            public String name_auth_strategy;
        }

        public static class ArderBean implements Serializable {
            /**
             * is_arder : 0
             * no_network_time : 5
             */

            public int is_arder;
            /**
             * no_network_time is an int, 5 in the sample.
             */
            public int no_network_time;
        }

        public static class AdvBean implements Serializable {
            /**
             * jump_url :
             * img_full :
             * package_name :
             * img_normal : 164343267.png
             * is_show : false
             */

            public String jump_url;
            public String img_full;
            public String package_name;
            public String img_normal;
            /**
             * is_show is a real boolean, unlike the int flags elsewhere in this bean.
             */
            public boolean is_show;
        }

        public static class ClientOnekeyBean implements Serializable {
            /**
             * ios :
             * android :
             */

            public String ios;
            /**
             * One string per platform, ios and android.
             */
            public String android;
        }

    }


}
