// Stand-in for a state holder of the string-cipher runtime (not available): the cursor and the
// fields the callers' decode loops read and write. It decodes nothing (see
// com.netflix.mediaclient.reflect.StandInSteps).
package com.cipher.state;

/**
 * The pair decoder's state under its obfuscated name: putMetric is the cursor over the pairs, diff
 * and getMetric the two characters of the current pair, the int fields the positions of the pair
 * in the alphabet.
 */
public final class getMetrics {
    public int putMetric;
    public char diff;
    public char getMetric;
    public int CompositeMetrics;
    public int set;
    public int equals;
    public int toString;
}
