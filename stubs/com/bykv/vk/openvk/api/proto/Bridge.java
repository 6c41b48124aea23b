// Stand-in for the Pangle/GroMore ad SDK's internal bridge interface (com.bykv.vk.openvk.api.proto.Bridge):
// an object that carries a set of values and answers typed calls. The ad network is not rebuilt here.
package com.bykv.vk.openvk.api.proto;

public interface Bridge {

    ValueSet values();

    <T> T call(int type, ValueSet args, Class<T> clazz);
}
