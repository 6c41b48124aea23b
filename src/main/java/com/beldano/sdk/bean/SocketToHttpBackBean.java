package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * @Notes IM返回数据同步HTTP协议灯库
 */
public class SocketToHttpBackBean extends BaseHttpResult {
    //返回的数据
    public Object data;
}
