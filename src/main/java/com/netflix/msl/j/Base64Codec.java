/*
 * Static wrappers over java.util.Base64's basic encoder and decoder; decoding malformed text
 * throws IllegalArgumentException.
 */
package com.netflix.msl.j;

import java.util.Base64;

/**
 * Base64 for the secure-message layer.
 */
public final class Base64Codec {
    private Base64Codec() {
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String encoded) {
        return Base64.getDecoder().decode(encoded);
    }
}
