// Stand-in for the MSA OAID SDK (com.bun.miitmdid.core.MdidSdkHelper). No device id service exists
// here: InitSdk answers "device not supported" (1008612), and the caller's branch for that code hands
// its listener a supplier with no id. InitCert accepts a certificate when it reads as X.509 PEM text.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public class MdidSdkHelper {
    private static final String TAG = "MdidSdk";
    /** InitSdk result: this device has no supported id provider. */
    private static final int DEVICE_NOT_SUPPORTED = 1008612;

    private static long globalTimeout;

    public static boolean InitCert(Context context, String cert) {
        if (cert == null || cert.isEmpty()) {
            Log.i(TAG, "InitCert: no certificate");
            return false;
        }
        try {
            CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(cert.getBytes(StandardCharsets.UTF_8)));
            return true;
        } catch (CertificateException e) {
            Log.i(TAG, "InitCert: not a certificate: " + e.getMessage());
            return false;
        }
    }

    public static void setGlobalTimeout(long timeoutMillis) {
        globalTimeout = timeoutMillis;
    }

    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        Log.i(TAG, "InitSdk (timeout " + globalTimeout + " ms): device not supported");
        return DEVICE_NOT_SUPPORTED;
    }
}
