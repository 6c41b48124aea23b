/*
 * Adapts a TTNativeAd.ExpressRenderListener to the Bridge interface. A call with type 142101
 * unpacks a view, width, height and flag from indices 0 to 3 and forwards them to onRenderSuccess.
 * Every call with a non-null listener then reaches the overridable hook a, and call always returns
 * null.
 */
package com.bytedance.sdk.openadsdk.k.a.a.a;

import android.view.View;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTNativeAd;

public class b_2 implements Bridge {
    private final TTNativeAd.ExpressRenderListener b;
    private ValueSet a;

    public b_2(TTNativeAd.ExpressRenderListener listener) {
        this.b = listener;
        a = com.bykv.a.a.a.a.b_2.a;
    }

    @Override
    public ValueSet values() {
        return a;
    }

    @Override
    public <T> T call(int type, ValueSet args, Class<T> clazz) {
        // With no listener, the hook a is skipped as well.
        if (b == null) {
            return null;
        }
        switch (type) {
            case 142101:
                View view = args.objectValue(0, View.class);
                float width = args.floatValue(1);
                float height = args.floatValue(2);
                boolean isThirdStyle = args.booleanValue(3);
                b.onRenderSuccess(view, width, height, isThirdStyle);
                break;
        }

        a(type, args, clazz);

        return null;
    }

    protected void a(int type, ValueSet args, Class clazz) {

    }
}
