// Stand-in for the string-cipher runtime's method cache (not available); see
// com.netflix.mediaclient.reflect.MethodCache.
package com.netflix.mediaclient.reflection;

public final class MethodCache {
    private MethodCache() {
    }

    public static Object lookup(int key) {
        return com.netflix.mediaclient.reflect.MethodCache.get(key);
    }

    public static Object resolve(char marker, int base, int offset, int id, boolean flag, String name,
                                 Class<?>[] parameterTypes) {
        return com.netflix.mediaclient.reflect.MethodCache.load(marker, base, offset, id, flag, name, parameterTypes);
    }
}
