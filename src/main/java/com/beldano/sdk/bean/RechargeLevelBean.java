/*
 * One top-up option in a list; level holds the option's amount as text.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

/**
 * 平台币充值档位
 */
public class RechargeLevelBean implements Serializable {
    public String level;
    /**
     * 1 自定义金额输入框
     */
    public int isEditext;
    /**
     * 1 选中
     */
    public int isSelect;
}
