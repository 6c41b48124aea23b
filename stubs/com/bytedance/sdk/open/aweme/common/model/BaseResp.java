// Stand-in for the Douyin open SDK's response base type (com.bytedance.sdk.open.aweme.common.model.BaseResp):
// the result code and message of a Douyin request, and which kind of response it is.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;

    public abstract int getType();
}
