/*
 * Hashes a string with MD5 and writes the 16-byte digest as hex, two digits per byte.
 */
package com.beldano.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * MD5 of the UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String md5Encode(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masks the signed byte to 0 to 255, so -1 prints as ff rather than as a negative
                // number.
                int val = b & 0xff;
                // Pads values below 16: a value of 10 would print as a, so it becomes 0a.
                if (val < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(val));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            LogTool.e(e);
            return "";
        }
    }
}
