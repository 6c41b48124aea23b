package com.beldano.sdk.util.xxtea;

import org.xxtea.XXTEA;

/**
 * XXTEA decryption through xxtea-java.
 */
public class XXTeaUtil {

    /**
     * Base64 cipher text and a text key in, UTF-8 text out; null when the data cannot be
     * decrypted.
     */
    public static String decryptBase64StringToString(String data, String key) {
        return XXTEA.decryptBase64StringToString(data, key);
    }
}
