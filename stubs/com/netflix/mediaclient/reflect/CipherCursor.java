// Stand-in for the string-cipher runtime's state holders (not available): the common cursor that
// the callers' decode loops wait on. The stand-in's step methods advance it.
package com.netflix.mediaclient.reflect;

public abstract class CipherCursor {
    public int index;

    /** How far one step moves the cursor. */
    protected int stride() {
        return 1;
    }
}
