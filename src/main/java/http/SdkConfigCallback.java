package http;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * 请求回调：成功（code 200）的结果进 onNext；其他 code 由响应转换器变成 ApiError，网络失败变成 type 1 的
 * ApiError，都进 onFail。
 */
public class SdkConfigCallback<T> implements Subscriber<T> {

    @Override
    public void onSubscribe(Subscription s) {
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiError) {
            onFail((ApiError) e);
        } else {
            // 网络失败
            onFail(new ApiError(1, e.getMessage(), null, null));
        }
    }

    @Override
    public void onComplete() {

    }

    public void onFail(ApiError error) {

    }
}
