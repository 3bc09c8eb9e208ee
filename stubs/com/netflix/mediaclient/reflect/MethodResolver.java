// Stand-in for the string-cipher runtime's method resolver (not available); see MethodCache.
package com.netflix.mediaclient.reflect;

public final class MethodResolver {
    private MethodResolver() {
    }

    public static Object cachedMethod(int key) {
        return MethodCache.get(key);
    }

    public static Object loadMethod(char marker, int base, int offset, int id, boolean flag, String name,
                                    Class<?>[] parameterTypes) {
        return MethodCache.load(marker, base, offset, id, flag, name, parameterTypes);
    }
}
