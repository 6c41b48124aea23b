package douyin;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

/**
 * Holds the Douyin open API, created on first use by the Douyin entry activity and reused after.
 */
public class DouYinApiHolder {

    public static DouYinOpenApi api;
}
