package com.beldano.sdk.util;

import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class HttpUtil {

    /**
     * Joins the map as "k1=v1&k2=v2" in the map's own order (callers sort it first with
     * Kits.sortMapByKey); a null value is joined as "". A null map, which sortMapByKey returns for
     * an empty one, gives "".
     */
    public static String getParamStr(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return sb.toString();
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }

    /**
     * The common request fields. The map is new on every call, so callers add their own fields and
     * the sign to it.
     */
    public static Map<String, String> getBaseParamsMap() {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", Constants.APP_ID);
        params.put("channel_id", Kits.Empty.check(ChannelManage.channelId) ? "0" : ChannelManage.channelId);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("os", "android");
        params.put("sdk_version", Constants.SDKVersionName.VERSION_NAME);
        params.put("app_version", Kits.Package.getVersionName());
        params.put("package_name", DeviceUtil.getPackageName());
        return params;
    }

    /**
     * Blocking POST of a JSON body, with the signed key in the "key" header. Returns the HTTP
     * status code as text, or "-1" when no response was had.
     */
    public static String sendPost(String url, String key, String json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            connection.setRequestProperty("key", key);
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.flush();
            out.close();
            return String.valueOf(connection.getResponseCode());
        } catch (IOException e) {
            LogTool.e(e);
            return "-1";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
