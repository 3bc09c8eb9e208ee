package com.netflix.msl.j;

import java.util.Base64;

/**
 * Base64 for the secure-message layer.
 */
public final class CompositeMetrics {
    private CompositeMetrics() {
    }

    public static String CompositeMetrics(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] diff(String encoded) {
        return Base64.getDecoder().decode(encoded);
    }
}
