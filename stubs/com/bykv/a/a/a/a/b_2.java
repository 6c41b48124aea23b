// Stand-in for the Pangle/GroMore ad SDK's internal value-set builder (com.bykv.a.a.a.a.b_2): values go
// in under int keys and b() hands back the ValueSet. A ValueSet.ValueGetter is called on every read.
// The ad network is not rebuilt here.
package com.bykv.a.a.a.a;

import com.bykv.vk.openvk.api.proto.ValueSet;

import java.util.HashMap;
import java.util.Map;

public class b_2 {

    /**
     * A set with no values.
     */
    public static final ValueSet a = new MapValueSet(new HashMap<Integer, Object>());

    private final Map<Integer, Object> values;

    private b_2(int capacity) {
        values = new HashMap<>(capacity);
    }

    public static b_2 a() {
        return new b_2(16);
    }

    public static b_2 a(int capacity) {
        return new b_2(capacity);
    }

    public void a(int key, Object value) {
        values.put(key, value);
    }

    public ValueSet b() {
        return new MapValueSet(new HashMap<>(values));
    }

    private static final class MapValueSet implements ValueSet {
        private final Map<Integer, Object> values;

        MapValueSet(Map<Integer, Object> values) {
            this.values = values;
        }

        private Object read(int key) {
            Object value = values.get(key);
            if (value instanceof ValueGetter) {
                return ((ValueGetter) value).get();
            }
            return value;
        }

        @Override
        public <T> T objectValue(int key, Class<T> clazz) {
            Object value = read(key);
            return clazz.isInstance(value) ? clazz.cast(value) : null;
        }

        @Override
        public float floatValue(int key) {
            Object value = read(key);
            return value instanceof Number ? ((Number) value).floatValue() : 0f;
        }

        @Override
        public boolean booleanValue(int key) {
            Object value = read(key);
            return value instanceof Boolean && (Boolean) value;
        }
    }
}
