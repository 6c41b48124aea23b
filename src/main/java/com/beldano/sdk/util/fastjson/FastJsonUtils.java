/*
 * Static Fastjson helpers that turn objects into JSON and turn JSON strings into lists, maps or
 * typed objects. When parsing throws, the input is logged and the error is swallowed: toList and
 * toListKeyMap then return an empty list, while toMap and toObj return null.
 */
package com.beldano.sdk.util.fastjson;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.JSONLibDataFormatSerializer;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.beldano.sdk.util.LogTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>描述：Fastjson转换</p>
 */
public class FastJsonUtils {
    //FastJson序列化配置
    private static final SerializeConfig config;

    static {
        // Registers the json-lib compatible date serializer for both date classes. Only toJson
        // uses this config; the parsing methods use Fastjson defaults.
        config = new SerializeConfig();
        config.put(java.util.Date.class, new JSONLibDataFormatSerializer()); // 使用和json-lib兼容的日期输出格式
        config.put(java.sql.Date.class, new JSONLibDataFormatSerializer()); // 使用和json-lib兼容的日期输出格式
    }

    public static String toJson(Object obj) {
        return JSON.toJSONString(obj, config);
    }

    public static <T> List<T> toList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        try {
            list = JSON.parseArray(json, cls);
        } catch (Exception e) {
            LogTool.e("json字符串转List失败！" + json, e);
        }
        return list;
    }

    public static List<Map<String,Object>> toListKeyMap(String json) {
        List<Map<String,Object>> list = new ArrayList<>();
        try {
            // TypeReference keeps the generic element type, so each array element becomes a Map.
            list = JSON.parseObject(json,new TypeReference<List<Map<String,Object>>>() {});
        } catch (Exception e) {
            LogTool.e("json字符串转map失败", e);
        }
        return list;
    }

    public static Map toMap(String json) {
        try {
            return JSON.parseObject(json, Map.class);
        } catch (Exception e) {
            LogTool.e("json字符串转换失败！" + json, e);
        }
        return null;
    }

    public static <T> T toObj(String json, Class<T> cls) {
        T obj = null;
        try {
            obj = JSON.parseObject(json, cls);
        } catch (Exception e) {
            LogTool.e("json字符串转换失败！" + json, e);
        }
        return obj;
    }
}
