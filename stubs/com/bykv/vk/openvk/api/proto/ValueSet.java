// Stand-in for the Pangle/GroMore ad SDK's internal value set (com.bykv.vk.openvk.api.proto.ValueSet):
// values stored under int keys and read back by type. The ad network is not rebuilt here.
package com.bykv.vk.openvk.api.proto;

public interface ValueSet {

    /**
     * A value computed when it is read rather than when it is stored.
     */
    interface ValueGetter {
        Object get();
    }

    <T> T objectValue(int key, Class<T> clazz);

    float floatValue(int key);

    boolean booleanValue(int key);
}
