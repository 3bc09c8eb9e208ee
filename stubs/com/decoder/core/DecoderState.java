// Stand-in for a state holder of the string-cipher runtime (not available): the cursor and the
// fields the callers' decode loops read and write. It decodes nothing (see
// com.netflix.mediaclient.reflect.StandInSteps).
package com.decoder.core;

public final class DecoderState extends com.netflix.mediaclient.reflect.CipherCursor {
    public char current;
    public int rotation;
}
