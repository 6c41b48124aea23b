package com.beldano.sdk.util.fastjson;

import com.alibaba.fastjson.JSON;
import com.beldano.sdk.base.BaseHttpResult;

import java.io.IOException;
import java.lang.reflect.Type;

import http.ApiError;
import okhttp3.ResponseBody;
import retrofit2.Converter;

/**
 * <p>描述：json 响应转为实体；code 不是 200 时抛出 ApiError（type 为 code），交给订阅者的 onFail</p>
 */
public class FastJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Type type;

    public FastJsonResponseBodyConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            T result = JSON.parseObject(value.string(), type);
            if (result instanceof BaseHttpResult && !((BaseHttpResult) result).isSuccess()) {
                BaseHttpResult httpResult = (BaseHttpResult) result;
                throw new ApiError(httpResult.code, httpResult.getErrorMsg(), httpResult.getWX(), httpResult.getErrData());
            }
            return result;
        } finally {
            value.close();
        }
    }
}
