/*
 * Declares the HTTP endpoints the SDK calls, as a Retrofit interface in which each method pairs a
 * path with the response bean the reply body is decoded into. Callers build a map of string
 * parameters, and Retrofit appends each entry to the URL as a query parameter. Each method returns
 * an RxJava Flowable, which sends its request only when subscribed and then delivers the decoded
 * body or an error. Every method but exeCmd is a GET that carries all of its input in the query
 * string; exeCmd is a POST that sends a RequestBody as well as the query map. The interface holds
 * no state, so calls are independent of one another.
 */
package com.beldano.sdk.net;

import okhttp3.RequestBody;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.ApplyContractBean;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.BalanceBean;
import com.beldano.sdk.bean.BindInfoBean;
import com.beldano.sdk.bean.BindWXBean;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.CommunityVipInfo;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.bean.FindAccountWithDeviceBean;
import com.beldano.sdk.bean.FindAccountWithPhoneBean;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.bean.NoticeBeforeLoginBean;
import com.beldano.sdk.bean.OaidCertBean;
import com.beldano.sdk.bean.PayConfigBean;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.bean.PcRechargeGearsBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.bean.RedWhiteConfigBean;
import com.beldano.sdk.bean.RollMsgBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.ShareConfigBean;
import com.beldano.sdk.bean.ShareResultBean;
import com.beldano.sdk.bean.SocketToHttpBackBean;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The paths have no leading slash, so Retrofit resolves them against the base URL's own path and
 * keeps any prefix it has. Version segments such as v13, v17 or v20 are part of the path, so
 * changing one sends the request to a different server route. The casing of each path is sent
 * exactly as written.
 */
public interface ApiService {
    
    /**
     * Map keys are unique, so each parameter name appears at most once in the query string.
     * Retrofit URL-encodes the keys and values, and it throws IllegalArgumentException while
     * building the request if any key or value is null.
     */
    @GET("Pc/balance")
    Flowable<BalanceBean> getPcBalance(@QueryMap Map<String, String> params);
    
    /**
     * 游戏支付下单
     *
     * @param Param
     * @return
     */
    @GET("Pay/unifiedOrder")
    Flowable<PayResultBean> getPayResult(@QueryMap Map<String, String> Param);

    /**
     * 代金券接口
     *
     * @param Param
     * @return
     */
    @GET("Coupon/v1/list")
    Flowable<CouponBean> getPcCoupon(@QueryMap Map<String, String> Param);

    /**
     * 支付配置
     *
     * @param Param
     * @return
     */
    @GET("Pay/config")
    Flowable<PayConfigBean> getPayConfig(@QueryMap Map<String, String> Param);

    /**
     * SDK充值面板
     *
     * @param params
     * @return
     */
    @GET("My/v19/info")
    Flowable<PcRechargeGearsBean> getPcRechargeGears(@QueryMap Map<String, String> params);
    /**
     * 签约接口
     *
     * @param Param
     * @return
     */
    @GET("pay-center/v1/contract/apply")
    Flowable<ApplyContractBean> applyContract(@QueryMap Map<String, String> Param);

    /**
     * 解约接口
     *
     * @param Param
     * @return
     */
    @GET("pay-center/v1/contract/termination")
    Flowable<ApplyContractBean> terminationContract(@QueryMap Map<String, String> Param);


    /**
     * 检测订单状态接口
     *
     * @param Param
     * @return
     */
    @GET("CanPay/unifiedOrder")
    Flowable<BaseHttpResult> indentCheck(@QueryMap Map<String, String> Param);


    /**
     * 发送微信登录验证码接口
     *
     * @param Param
     * @return
     */
    @GET("Wxphone/v13/captcha")
    Flowable<BaseHttpResult> sendWXLoginVerifyCodeBindPhone(@QueryMap Map<String, String> Param);


    /**
     * 微信登录绑定接口
     *
     * @param Param
     * @return
     */
    @GET("Wxphone/v13/checkCaptcha")
    Flowable<LoginResultBean> WXLoginBindPhone(@QueryMap Map<String, String> Param);

    /**
     * 绑定微信
     *
     * @param Param
     * @return
     */
    @GET("User/v12/bindWeixin")
    Flowable<BindWXBean> bindWX(@QueryMap Map<String, String> Param);

    /**
     * 查询订单接口Report
     *
     * @param Param
     * @return
     */
    @GET("Order/v1/query")
    Flowable<IndentStatusBean> querySdkIndentReport(@QueryMap Map<String, String> Param);

    /**
     * 查询订单
     *
     * @param Param
     * @return
     */
    @GET("Order/query")
    Flowable<IndentStatusBean> querySdkIndent(@QueryMap Map<String, String> Param);

    /**
     * 查询订单到游戏
     *
     * @param Param
     * @return
     */
    @GET("order/game")
    Flowable<IndentStatusBean> queryGameIndent(@QueryMap Map<String, String> Param);

    /**
     * 忘记密码-修改密码
     *
     * @param Param
     * @return
     */
    @GET("User/v20/forgetPwd")
    Flowable<LoginResultBean> forgetPwd(@QueryMap Map<String, String> Param);

    /**
     * 忘记密码-获取验证码
     *
     * @param Param
     * @return
     */
    @GET("User/v20/captcha")
    Flowable<BaseHttpResult> sendVerifyCodeFindPwd(@QueryMap Map<String, String> Param);

    /**
     * 绑定手机号接口
     *
     * @param Param
     * @return
     */
    @GET("User/bindPhone")
    Flowable<BaseHttpResult> bindPhone(@QueryMap Map<String, String> Param);


    /**
     * 发送验证码
     *
     * @param Param
     * @return
     */
    @GET("User/captcha")
    Flowable<BaseHttpResult> sendVerifyCodeBindPhone(@QueryMap Map<String, String> Param);

    /**
     * 版本检测接口
     *
     * @param Param
     * @return
     */
    @GET("game_version")
    Flowable<CheckVersionBean> checkVersion(@QueryMap Map<String, String> Param);

    /**
     * 发送手机注册验证码
     *
     * @return
     */
    @GET("Publics/captcha")
    Flowable<BaseHttpResult> sendVerifyCodePhoneRegister(@QueryMap Map<String, String> Param);

    /**
     * 退出登录
     *
     * @param Param
     * @return
     */
    @GET("User/logout")
    Flowable<BaseHttpResult> logout(@QueryMap Map<String, String> Param);


    /**
     * 获取公告、面板公告
     *
     * @param Param
     * @return
     */
    @GET("notice/v3/info")
    Flowable<NoticeBean> getNotice(@QueryMap Map<String, String> Param);


    /**
     * 获取排行榜
     *
     * @param Param
     * @return
     */
    @GET("banner/v4/rank")
    Flowable<RankingBean> getRanking(@QueryMap Map<String, String> Param);


    /**
     * 登录前的公告
     *
     * @param Param
     * @return
     */
    @GET("game_notice")
    Flowable<NoticeBeforeLoginBean> noticeBeforeLogin(@QueryMap Map<String, String> Param);


    /**
     * Socket通讯转Http
     *
     * @param Param
     * @return
     */
    @POST("user-center/api/v1/exec/cmd")
    Flowable<SocketToHttpBackBean> exeCmd(@Body RequestBody description, @QueryMap Map<String, String> Param);

    /**
     * 跑马灯消息
     *
     * @param Param
     * @return
     */
    @GET("Broadcast/info")
    Flowable<RollMsgBean> getRollMsg(@QueryMap Map<String, String> Param);


    /**
     * 注册
     *
     * @param Param
     * @return
     */
    @GET("Reg/v17/unified")
    Flowable<LoginResultBean> getRegisterResult(@QueryMap Map<String, String> Param);

    /**
     * SDK配置
     *
     * @param Param
     * @return
     */
    @GET("App/v50/config")
    Flowable<SdkConfigBean> getSdkConfig(@QueryMap Map<String, String> Param);



    /**
     * 登录
     *
     * @param Param
     * @return
     */
    @GET("Login/v17/unified")
    Flowable<LoginResultBean> getLoginResult(@QueryMap Map<String, String> Param);

    /**
     * 变更密码-获取验证码
     *
     * @param Param
     * @return
     */
    @GET("Publics/getPwd")
    Flowable<BaseHttpResult> getUserPasswordCode(@QueryMap Map<String, String> Param);

    /**
     * 变更密码-修改密码
     *
     * @param Param
     * @return
     */
    @GET("Publics/forgetpwd")
    Flowable<BaseHttpResult> resetUserPassword(@QueryMap Map<String, String> Param);

    /**
     * 通过手机号找回账号
     *
     * @param Param
     * @return
     */
    @GET("Publics/forgetAccount")
    Flowable<FindAccountWithPhoneBean> findAccountWithPhone(@QueryMap Map<String, String> Param);

    /**
     * 修改密码
     *
     * @param Param
     * @return
     */
    @GET("User/editPwd")
    Flowable<LoginResultBean> alterPW(@QueryMap Map<String, String> Param);
    /**
     * 查找设备上注册的账号检查
     *
     * @param Param
     * @return
     */
    @GET("Publics/device")
    Flowable<FindAccountWithDeviceBean> findAccountWithDevice(@QueryMap Map<String, String> Param);

    /**
     * 微信配置
     *
     * @param Param
     * @return
     */
    @GET("Appid/v1/index")
    Flowable<ShareConfigBean> getWXAppId(@QueryMap Map<String, String> Param);


    /**
     * 邀请，分享，领取奖励
     *
     * @param Param
     * @return
     */
    @GET("activity-center/v1/share/go")
    Flowable<ShareResultBean> inviteShare(@QueryMap Map<String, String> Param);


    /**
     * 提交填写的邀请码
     *
     * @param Param
     * @return
     */
    @GET("activity-center/v1/share/bind")
    Flowable<BindInfoBean> inviteBind(@QueryMap Map<String, String> Param);

    /**
     * 扫描登录(确定)
     *
     * @param Param
     * @return
     */
    @GET("user-center/v1/app/login")
    Flowable<BaseHttpResult> scanLogin(@QueryMap Map<String, String> Param);
    /**
     * 扫描后的状态(确定)
     *
     * @param Param
     * @return
     */
    @GET("user-center/v1/scan/qr/scanned")
    Flowable<BaseHttpResult> startScan(@QueryMap Map<String, String> Param);
    /**
     * 查询账号详情
     *
     * @param Param
     * @return
     */
    @GET("my/info")
    Flowable<QueryUserInfoBean> queryUserInfo(@QueryMap Map<String, String> Param);

    /**
     * 设置Alias
     *
     * @param Param
     * @return
     */
    @GET("User/setAlias")
    Flowable<BaseHttpResult> setAlias(@QueryMap Map<String, String> Param);

    /**
     * The interface fixes no parameter keys, so the keys this route needs are set where the caller
     * builds the map. The reply is decoded as AuthNameBean, not as the shared BaseHttpResult.
     */
    @GET("Name/v4/auth")
    Flowable<AuthNameBean> certification(@QueryMap Map<String, String> Param);

    /**
     * 刷新Token
     *
     * @param Param
     * @return
     */
    @GET("User/v24/refresh")
    Flowable<LoginResultBean> refreshToken(@QueryMap Map<String, String> Param);

    /**
     * 申请注销账号
     *
     * @param Param
     * @return
     */
    @GET("User/v23/h5Delete")
    Flowable<BaseHttpResult> accountLogOff(@QueryMap Map<String, String> Param);

    /**
     * 查询账号注销状态
     *
     * @param Param
     * @return
     */
    @GET("User/v23/h5DeleteQuery")
    Flowable<BaseHttpResult> deleteAccountQuery(@QueryMap Map<String, String> Param);

    /**
     * 红白名单配置
     *
     * @param Param
     * @return
     */
    @GET("white/config")
    Flowable<RedWhiteConfigBean> getRedWhiteConfig(@QueryMap Map<String, String> Param);

    /**
     * 获取oaid证书
     *
     * @param Param
     * @return
     */
    @GET("user-center/api/v1/apk/oaid_sign")
    Flowable<OaidCertBean> getOaidCert(@QueryMap Map<String, String> Param);

    /**
     * 获取社区vip信息
     *
     * @param Param
     * @return
     */
    @GET("Vip/v4/entry")
    Flowable<CommunityVipInfo> getCommunityVipInfo(@QueryMap Map<String, String> Param);
}
