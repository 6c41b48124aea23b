package http;

import com.beldano.sdk.bean.ErrDataBean;

/**
 * 请求失败：type 为接口返回的 code（网络失败为 1），message 为 msg，extra 为 wx，data 为 err_data。
 * The response converter throws it for any code other than 200, so it reaches the subscriber's
 * onError like a network failure does.
 */
public class ApiError extends RuntimeException {

    private final int type;
    private final String extra;
    private final ErrDataBean data;

    public ApiError(int type, String message, String extra, ErrDataBean data) {
        super(message);
        this.type = type;
        this.extra = extra;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }

    public ErrDataBean getData() {
        return data;
    }
}
