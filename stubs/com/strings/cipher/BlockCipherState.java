// Stand-in for a state holder of the string-cipher runtime (not available): the cursor and the
// fields the callers' decode loops read and write. It decodes nothing (see
// com.netflix.mediaclient.reflect.StandInSteps).
package com.strings.cipher;

public final class BlockCipherState extends com.netflix.mediaclient.reflect.CipherCursor {
    public int left;
    public int right;

    /** One block spans two data ints. */
    @Override
    protected int stride() {
        return 2;
    }

    /** The stand-in key schedule leaves the round keys as they are given. */
    public static void mixKeys(int[] roundKeys) {
        java.util.Objects.requireNonNull(roundKeys);
    }

    /** The stand-in round function hands the half block back as it came. */
    public static int roundValue(int half) {
        return half;
    }
}
