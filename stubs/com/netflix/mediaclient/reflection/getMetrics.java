// Stand-in for the string-cipher runtime's method cache under its obfuscated name (not
// available): diff is the cache lookup, set the resolve; see com.netflix.mediaclient.reflect.MethodCache.
package com.netflix.mediaclient.reflection;

public final class getMetrics {
    private getMetrics() {
    }

    public static Object diff(int key) {
        return com.netflix.mediaclient.reflect.MethodCache.get(key);
    }

    public static Object set(char marker, int base, int offset, int id, boolean flag, String name,
                             Class<?>[] parameterTypes) {
        return com.netflix.mediaclient.reflect.MethodCache.load(marker, base, offset, id, flag, name, parameterTypes);
    }
}
