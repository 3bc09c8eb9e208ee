// Stand-in for a state holder of the string-cipher runtime (not available): the cursor and the
// fields the callers' decode loops read and write. It decodes nothing (see
// com.netflix.mediaclient.reflect.StandInSteps).
package com.cipher.state;

public final class DecodeCursor extends com.netflix.mediaclient.reflect.CipherCursor {
}
