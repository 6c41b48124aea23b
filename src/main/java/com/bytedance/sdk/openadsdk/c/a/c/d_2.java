/*
 * Turns the privacy settings of a TTCustomController into a ValueSet keyed by integers from 262101
 * to 262113. For most keys it passes builder.a a ValueGetter whose get() asks the controller each
 * time it is called, so those entries follow the controller's current answers instead of a
 * snapshot. Key 262113 differs: its value is computed once, while the set is built. A null
 * controller gives null, and builder.b() yields the finished set.
 */
package com.bytedance.sdk.openadsdk.c.a.c;

import com.bykv.a.a.a.a.b_2;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTCustomController;

/**
 * 将TTCustomController中的隐私配置转换为ValueSet
 */
public class d_2 {

    /**
     * The anonymous getters capture controller, which is why the parameter has to be final.
     */
    public static final ValueSet a(final TTCustomController controller) {
        final b_2 builder = b_2.a();
        // The builder from b_2.a() is taken before this check and is simply dropped when
        // controller is null.
        if (controller == null) {
            return null;
        }

        // Each getter follows one pattern: get() returns the result of a typed a(), and that
        // method's declared return type (Boolean, String or ValueSet) records what kind of value
        // the key carries.
        builder.a(262101,
                new ValueSet.ValueGetter() {
                    @Override
                    public Object get() {
                        return a();
                    }

                    public Boolean a() {
                        return controller.isCanUseLocation();
                    }
                });

        builder.a(262102,
                new ValueSet.ValueGetter() {
                    @Override
                    public Object get() {
                        return a();
                    }

                    public ValueSet a() {
                        // Unlike the other keys, the location is not handed back as is: it goes
                        // through c_2.a, and this getter declares a ValueSet result.
                        return c_2.a(controller.getTTLocation());
                    }
                });

        builder.a(262103,
                new ValueSet.ValueGetter() {
                    @Override
                    public Object get() {
                        return a();
                    }

                    public Boolean a() {
                        return controller.alist();
                    }
                });

        builder.a(262104,
                new ValueSet.ValueGetter() {
                    @Override
                    public Object get() {
                        return a();
                    }

                    public Boolean a() {
                        return controller.isCanUsePhoneState();
                    }
                });

        builder.a(262105,
                new ValueSet.ValueGetter() {
                    @Override
                    public Object get() {
                        return a();
                    }

                    public String a() {
                        return controller.getDevImei();
                    }
                });

        builder.a(262106,
                new ValueSet.ValueGetter() {
                    @Override
                    public Object get() {
                        return a();
                    }

                    public Boolean a() {
                        return controller.isCanUseWifiState();
                    }
                });

        builder.a(262107,
                new ValueSet.ValueGetter() {
                    @Override
                    public Object get() {
                        return a();
                    }

                    public String a() {
                        return controller.getMacAddress();
                    }
                });

        builder.a(262108,
                new ValueSet.ValueGetter() {
                    @Override
                    public Object get() {
                        return a();
                    }

                    public Boolean a() {
                        return controller.isCanUseWriteExternal();
                    }
                });

        builder.a(262109,
                new ValueSet.ValueGetter() {
                    @Override
                    public Object get() {
                        return a();
                    }

                    public String a() {
                        return controller.getDevOaid();
                    }
                });

        builder.a(262110,
                new ValueSet.ValueGetter() {
                    @Override
                    public Object get() {
                        return a();
                    }

                    public Boolean a() {
                        return controller.isCanUseAndroidId();
                    }
                });

        // Not wrapped in a getter, so getMediationPrivacyConfig is read here at build time, twice.
        // The entry is null when it returns null; otherwise the result of the mediation b_2.a
        // conversion is passed.
        builder.a(262113,
                controller.getMediationPrivacyConfig() != null
                        ? com.bytedance.sdk.openadsdk.mediation.init.a.a.a.b_2.a(controller.getMediationPrivacyConfig()) : null);

        // Keys are added in this order, 262112 before 262111, and nothing in this method depends
        // on numeric order.
        builder.a(262112,
                new ValueSet.ValueGetter() {
                    @Override
                    public Object get() {
                        return a();
                    }

                    public String a() {
                        return controller.getAndroidId();
                    }
                });

        builder.a(262111,
                new ValueSet.ValueGetter() {
                    @Override
                    public Object get() {
                        return a();
                    }

                    public Boolean a() {
                        return controller.isCanUsePermissionRecordAudio();
                    }
                });

        return builder.b();
    }

}
