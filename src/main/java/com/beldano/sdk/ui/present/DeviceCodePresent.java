/*
 * Supplies device identifiers for the SDK: a persisted random custom id, and an OAID taken from
 * the MSA identifier SDK, from the ADID, or from a persisted random fallback. initOAId skips
 * emulators, loads the native library and sets up the certificate from a bundled PEM asset. If
 * that fails, it uses a signature fetched from the server, then asks MdidSdkHelper for
 * identifiers. Results land in the static Constants.OAID, with OAID_IS_RANDOM_CREATE marking a
 * generated value, and AwSDKNotifier.notifyOAId announces each change. Failing SDK init codes are
 * saved as sys.exception events.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.OaidCertBean;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.UUID;

import app.sdk.request.SdkRequests;

import http.ApiError;

public class DeviceCodePresent {
    public static final String ASSET_FILE_NAME_CERT = "oaid.cert.pem";
    /**
     * Set by either certificate source; it stays false on emulators because initOAId returns
     * before touching it.
     */
    private static boolean isCertInit = false;

    /**
     * 随机生成自定义id
     */
    public static void createRandomCustomId() {
        // A stored id is reused so the value stays stable across launches; only an empty one is
        // regenerated.
        String randomCustomId = MMKVUtils.getRandomCustomId();
        if (Kits.Empty.check(randomCustomId)) {
            randomCustomId = UUID.randomUUID().toString();
            // A UUID string is always 36 characters, so this holds; the first 8 are replaced by
            // the prefix, e.g. "xxxxxxxx-1234-..." becomes "customer_id-1234-...".
            if (randomCustomId.length() > 8) {
                //删除前面8个字符
                randomCustomId = "customer_id" + randomCustomId.substring(8);
            }
        }
        MMKVUtils.setRandomCustomId(randomCustomId);
        Constants.CUSTOM_ID = randomCustomId;
        LogTool.e("随机生成CustomId" + randomCustomId);
    }

    /**
     * 随机生成oaid
     */
    public static void createRandomOAId() {

        // Runs when no OAID exists or the current one was generated, so an ADID can replace an
        // earlier random value.
        if (Kits.Empty.check(Constants.OAID) || Constants.OAID_IS_RANDOM_CREATE) {

            //如果获取到广告码，则使用广告码
            if (!Kits.Empty.check(Constants.ADID)) {
                Constants.OAID = Constants.ADID;
                Constants.OAID_IS_RANDOM_CREATE = false;
                AwSDKNotifier.notifyOAId();
                return;
            }

            // Reached only when a generated OAID already exists and there is no ADID, so the
            // existing random value is kept.
            if (!Kits.Empty.check(Constants.OAID)) {
                return;
            }

            Constants.OAID_IS_RANDOM_CREATE = true;
            String randomOaId = MMKVUtils.getRandomOaId();
            //空值则生成随机数
            if (Kits.Empty.check(randomOaId)) {
                randomOaId = UUID.randomUUID().toString();
                if (randomOaId.length() > 8) {
                    //删除前面8个字符
                    randomOaId = "awsdksdk" + randomOaId.substring(8);
                }
            }
            MMKVUtils.setRandomOaId(randomOaId);
            Constants.OAID = randomOaId;
            AwSDKNotifier.notifyOAId();
            LogTool.e("设备码为空：随机生成：" + randomOaId);
        }
    }

    // load cert asset
    public static void initOAId(Activity activity) {
        if (EmulatorDetectUtil.a(activity)) {
            LogTool.d("模拟器，不执行oaid2.1逻辑");
            return;
        }
        System.loadLibrary("msaoaidsec");

        isCertInit = MdidSdkHelper.InitCert(activity, loadPemFromAssetFile(activity, ASSET_FILE_NAME_CERT));

        // Catching Error rather than Exception keeps linkage failures, such as
        // UnsatisfiedLinkError, from aborting the rest of initialisation.
        try {
            MdidSdkHelper.setGlobalTimeout(5000L);
        } catch (Error e) {
            e.printStackTrace();
        }

        // Invoked by the SDK itself, or directly by getOaid with a new IdSupplierImpl on failure
        // codes; only a non-empty OAID not starting with "00000000" replaces Constants.OAID.
        final IIdentifierListener iIdentifierListener = supplier -> {
            if (supplier == null) {
                LogTool.e("onSupport: supplier is null");
                return;
            }
            String oaid = supplier.getOAID();
            if (!Kits.Empty.check(oaid)) {
                if (!oaid.startsWith("00000000")) {
                    Constants.OAID = oaid;
                    Constants.OAID_IS_RANDOM_CREATE = false;
                    Log.d(LogTool.TAG_PUBLIC, "获取OAId:" + oaid);
                    AwSDKNotifier.notifyOAId();
                }
            }
        };

        if (!isCertInit) {
            //向服务端请求获取证书
            try {
                // The request is asynchronous: a successful response sets up the certificate with
                // the signature and calls getOaid itself.
                SdkRequests.queryOaidCert(new BaseHttpListener<OaidCertBean>() {
                    @Override
                    public void onFail(ApiError error) {
                        handleFail(error, false);

                    }

                    @Override
                    public void onNext(OaidCertBean bean) {
                        super.onNext(bean);
                        if (bean != null && bean.data != null) {
                            String oaid_sign = bean.data.oaid_sign;
                            if (!Kits.Empty.check(oaid_sign)) {
                                isCertInit = MdidSdkHelper.InitCert(activity, oaid_sign);
                                if (isCertInit) {
                                    LogTool.d("服务端获取证书 ----> " + " oaid初始化成功");
                                    getOaid(activity, iIdentifierListener);
                                } else {
                                    LogTool.e("服务端获取证书 ----> " + " oaid初始化失败");
                                }
                            }
                        }
                    }
                });
            } catch (Error error) {
                error.printStackTrace();
            }

            // Unless the response was delivered synchronously, this is still false, so the method
            // returns and leaves getOaid to the callback.
            if (!isCertInit) {
                LogTool.e("getDeviceIds: cert init failed");
                return;
            }
        }
        getOaid(activity, iIdentifierListener);
    }

    private static void getOaid(Activity activity, IIdentifierListener iIdentifierListener) {
        // Stays 0, which falls into the unknown-code branch, if InitSdk throws an Error.
        int ret = 0;
        try {
            ret = MdidSdkHelper.InitSdk(activity, true, true, false, false, iIdentifierListener);
        } catch (Error e) {
            e.printStackTrace();
        }
        IdSupplierImpl supplier = new IdSupplierImpl();
        // Each failure code is logged, saved as an event and passed to the listener with a new
        // IdSupplierImpl; the async code waits for the SDK's callback, and the sync-ok and unknown
        // codes only log.
        if (ret == 1008616) {
            LogTool.e("cert not init or check not pass");
            reportOAID("cert not init or check not pass");
            iIdentifierListener.onSupport(supplier);
        } else if (ret == 1008612) {
            LogTool.e("device not supported");
            reportOAID("device not supported");
            iIdentifierListener.onSupport(supplier);
        } else if (ret == 1008613) {
            LogTool.e("failed to load config file");
            reportOAID("failed to load config file");
            iIdentifierListener.onSupport(supplier);
        } else if (ret == 1008611) {
            LogTool.e("manufacturer not supported");
            reportOAID("manufacturer not supported");
            iIdentifierListener.onSupport(supplier);
        } else if (ret == 1008614) {
            LogTool.e("result delay (async)");
            // 结果异步返回，在onSupport中处理
        } else if (ret == 1008615) {
            LogTool.e("sdk call error");
            reportOAID("sdk call error");
            iIdentifierListener.onSupport(supplier);
        } else if (ret == 1008610) {
            LogTool.e("result ok (sync)");
        } else {
            LogTool.e("getDeviceIds: unknown code: " + ret);
        }
    }

    /**
     * Each line is re-joined with '\n'. An IOException returns an empty string. The asset is closed
     * either way.
     */
    public static String loadPemFromAssetFile(Context context, String assetsFileName) {
        try (InputStream is = context.getAssets().open(assetsFileName);
             BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            LogTool.e("loadPemFromAssetFile failed");
            return "";
        }
    }

    private static void reportOAID(String msg) {
        // Events are stored through MMKVUtils instead of being sent here; this relies on
        // EventsBean providing a non-null properties map.
        EventData.EventsBean bean = new EventData.EventsBean();
        bean.event = "sys.exception";
        Map<String, Object> properties = bean.properties;
        properties.put("type", "oaid初始化失败");
        properties.put("content", msg);
        MMKVUtils.saveEventData(bean);
    }

}
