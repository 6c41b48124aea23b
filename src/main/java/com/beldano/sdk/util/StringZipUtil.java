package com.beldano.sdk.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

public class StringZipUtil {

    /**
     * Reverses the socket's compressed text: Base64 text of gzip data of UTF-8 text. A body that
     * cannot be decoded is returned unchanged.
     */
    public static String uncompress(String str) {
        try {
            byte[] compressed = Base64.decode(str, Base64.DEFAULT);
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(compressed));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | IllegalArgumentException e) {
            LogTool.e("uncompress failed", e);
            return str;
        }
    }

    /**
     * Drops trailing zeros after the decimal point, and the point itself when nothing is left,
     * e.g. "7.0" gives "7" and "9.50" gives "9.5".
     */
    public static String checkPoint(String str) {
        if (str == null || !str.contains(".")) {
            return str;
        }
        str = str.replaceAll("0+$", "");
        if (str.endsWith(".")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }
}
