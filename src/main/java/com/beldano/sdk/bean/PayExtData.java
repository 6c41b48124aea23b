/*
 * Server, role and level details attached to a payment; both ids start as "" and role_level as 0.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

public class PayExtData implements Serializable {
    //服务器ID
    public String server_id;
    //角色ID
    public String role_id;
    //角色等级
    public int role_level;

    public PayExtData() {
        server_id = "";
        role_id = "";
    }
}
