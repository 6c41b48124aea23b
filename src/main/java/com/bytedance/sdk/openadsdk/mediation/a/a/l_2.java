/*
 * Same listener forwarding as the mediation k_2, but built on the openadsdk c.a.a.a.k_2 base. The
 * bridge kept in field a receives call 140111 with the adapter at index 0 and an int at index 1
 * telling which adapter was chosen: 1 for f_2 around a MediationExpressRenderListener, 0 for b_2
 * otherwise.
 */
package com.bytedance.sdk.openadsdk.mediation.a.a;

import com.bykv.a.a.a.a.b_2;
import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.ad.a.a.b.f_2;

public class l_2 extends com.bytedance.sdk.openadsdk.c.a.a.k_2 {

    private Bridge a;

    /**
     * 初始化
     */
    public l_2(Bridge b) {
        super(b);
        this.a = b;
    }

    @Override
    public void setExpressRenderListener(TTNativeAd.ExpressRenderListener expressRenderListener) {
        b_2 args = b_2.a(1);
        if (expressRenderListener instanceof MediationExpressRenderListener) {
            args.a(0, new f_2((MediationExpressRenderListener) expressRenderListener));
            args.a(1, 1);
        } else {
            args.a(0, new com.bytedance.sdk.openadsdk.k.a.a.a.b_2(expressRenderListener));
            args.a(1, 0);
        }
        if (a != null) {
            a.call(140111, args.b(), Void.class);
        }
    }
}
