// Stand-in for the string-cipher runtime's method cache (not available). Nothing is cached under
// the runtime's lookup keys, so callers always resolve, and resolve hands out the stand-in steps
// (see StandInSteps), which decode nothing.
package com.netflix.mediaclient.reflect;

public final class MethodCache {
    private MethodCache() {
    }

    public static Object get(int key) {
        return null;
    }

    public static Object lookup(int key) {
        return get(key);
    }

    public static Object load(char marker, int base, int offset, int id, boolean flag, String name,
                              Class<?>[] parameterTypes) {
        return StandInSteps.resolve(id, parameterTypes);
    }

    public static Object resolve(char marker, int base, int offset, int id, boolean flag, String name,
                                 Class<?>[] parameterTypes) {
        return load(marker, base, offset, id, flag, name, parameterTypes);
    }
}
