package http;

import com.beldano.sdk.bean.ErrDataBean;

/**
 * 接口返回的统一结构：状态码判断、错误信息和附带数据
 */
public interface ApiResult {

    boolean isSuccess();

    boolean isLoginFail();

    boolean isCoinLack();

    boolean isBanEmulator();

    boolean isNeedBindPhone();

    String getErrorMsg();

    boolean isNeedAuth();

    boolean isAccountDisable();

    boolean isPreventAddiction();

    ErrDataBean getErrData();

    String getWX();
}
