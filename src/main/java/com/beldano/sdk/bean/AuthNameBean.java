/*
 * Response model for real-name authentication: data carries the adult flag, sex, age, birth date,
 * remaining play time and a message.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/**
 * 实名认证结果
 */
public class AuthNameBean extends BaseHttpResult {

    /**
     * data : {"is_adult":1,"sex":1,"age":30,"birth_date":"1990-01-01","left_play_time":0,"msg":""}
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        public int is_adult;
        public int sex;
        public int age;
        public String birth_date;
        public int left_play_time;
        public String msg;
    }
}
