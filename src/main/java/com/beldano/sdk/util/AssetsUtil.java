package com.beldano.sdk.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads values packed into the APK's assets, in the properties file CONFIG_FILE (key=value
 * lines).
 */
public class AssetsUtil {

    private static final String CONFIG_FILE = "aw_config.properties";

    /**
     * @return the value of key, or "" when the file or the key is missing
     */
    public static String getValue(Context context, String key) {
        Properties properties = new Properties();
        try {
            InputStream is = context.getAssets().open(CONFIG_FILE);
            properties.load(new InputStreamReader(is, StandardCharsets.UTF_8));
            is.close();
        } catch (IOException e) {
            LogTool.d("no " + CONFIG_FILE + " in assets");
            return "";
        }
        return properties.getProperty(key, "").trim();
    }
}
