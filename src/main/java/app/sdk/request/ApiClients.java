/*
 * Holds the Retrofit services: one for the platform address read from manifest meta-data, and a
 * cache with one service per distinct address delivered by config. init must run first; before it,
 * or when the meta-data is empty, api stays null and every accessor that falls back to it returns
 * null. Accessors read the config fields on each call, so calls made before the config arrives go
 * to the platform address and later ones switch to the delivered address.
 */
package app.sdk.request;

import com.beldano.sdk.net.ApiService;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.fastjson.FastJsonConverterFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 接口客户端。平台接口地址来自 manifest meta-data AW_API_BASE_URL（以 "/" 结尾），sdk配置接口始终走它；
 * 拉取配置后，各接口改走配置 domain 下发的地址（SDKConfigPresent 写入），未下发的仍走平台接口地址。
 */
public class ApiClients {

    /**
     * 平台接口地址，init 之前为空
     */
    public static String baseUrl = "";
    /**
     * 平台接口地址上的接口，init 之前为空
     */
    public static ApiService api;

    /**
     * 配置下发：API_BASE_URL_PHP，用户接口
     */
    public static String apiBaseUrlPhp;
    /**
     * 配置下发：PAY_URL，订单接口
     */
    public static String payUrl;
    /**
     * 配置下发：API_BASE_URL_GO，版本与登录前公告接口
     */
    public static String apiBaseUrlGo;
    /**
     * 配置下发：CHANNEL_REPORT
     */
    public static String channelReport;
    /**
     * 配置下发：EVENT_URL，数据中心2.0上报地址
     */
    public static String dcV2Url;
    /**
     * 配置下发：EVENT_URL_V3，数据中心3.0上报地址
     */
    public static String dcV3Url;

    /**
     * One client shared by every service, so all requests use the same OkHttp connection pool;
     * null until init succeeds.
     */
    private static OkHttpClient okHttpClient;
    /**
     * Keyed by the exact address string, so two spellings of one address get two services; guarded
     * by the synchronized apiOf.
     */
    private static final Map<String, ApiService> apiMap = new HashMap<>();

    /**
     * Running init again builds a new client and platform service but leaves apiMap as it is, so
     * cached services keep the earlier client.
     */
    public static void init() {
        baseUrl = Kits.Package.getAppMetaData("AW_API_BASE_URL");
        if (Kits.Empty.check(baseUrl)) {
            LogTool.e("未配置 AW_API_BASE_URL");
            return;
        }
        okHttpClient = new OkHttpClient();
        api = create(baseUrl);
    }

    /**
     * Retrofit rejects a base URL whose path does not end in "/", hence the trailing-slash rule
     * for every address passed here.
     */
    private static ApiService create(String url) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * 配置下发了地址时返回该地址上的接口，否则返回平台接口地址上的接口
     */
    private static synchronized ApiService apiOf(String url) {
        // An address equal to the platform one reuses api instead of caching a second service for
        // it.
        if (Kits.Empty.check(url) || url.equals(baseUrl)) {
            return api;
        }
        ApiService apiService = apiMap.get(url);
        // Each service is built lazily on its address's first use and kept for later calls; the
        // method lock stops two threads from building two.
        if (apiService == null) {
            apiService = create(url);
            apiMap.put(url, apiService);
        }
        return apiService;
    }

    /**
     * 登录、注册
     */
    public static ApiService getInstance() {
        // Same service as userApi.
        return apiOf(apiBaseUrlPhp);
    }

    public static ApiService userApi() {
        return apiOf(apiBaseUrlPhp);
    }

    public static ApiService orderApi() {
        return apiOf(payUrl);
    }

    /**
     * 版本更新、登录前公告
     */
    public static ApiService versionApi() {
        return apiOf(apiBaseUrlGo);
    }

    /**
     * sdk配置：配置下发地址之前就要请求，始终走平台接口地址
     */
    public static ApiService configApi() {
        // Ignores every config field, so it still works before the config arrives.
        return api;
    }
}
