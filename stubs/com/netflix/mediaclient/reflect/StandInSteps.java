// Stand-in for the string-cipher runtime's reflectively loaded step methods (not available).
// It decodes nothing: each step hands the character it is given back as it came, index steps name
// slot 0, and the cursor steps advance the cursor, so every decode loop runs to its end while a
// hidden string stays unreadable.
package com.netflix.mediaclient.reflect;

import com.cipher.state.CipherState;
import com.strings.cipher.CharCipherState;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class StandInSteps {
    /** Runtime method id (as the callers pass it to resolve) to the stand-in step. */
    private static final Map<Integer, String> STEPS = new HashMap<>();

    static {
        STEPS.put(-259622361, "sameChar");
        STEPS.put(-258160973, "sameChar");
        STEPS.put(346610106, "firstChar");
        STEPS.put(1998219127, "firstChar");
        STEPS.put(-515783490, "firstChar");
        STEPS.put(691084072, "secondChar");
        STEPS.put(-259562143, "charAsLong");
        STEPS.put(182145004, "firstLong");
        STEPS.put(521925961, "charAsLong");
        STEPS.put(-259784638, "sameInt");
        STEPS.put(-483476755, "secondInt");
        STEPS.put(-2135895070, "slotZero");
        STEPS.put(-1352141983, "slotZero");
        STEPS.put(808070997, "slotZero");
        STEPS.put(-1110165249, "slotZero");
        STEPS.put(925433088, "keepSeed");
        STEPS.put(-1633615371, "advance");
        STEPS.put(1256210419, "advance");
        STEPS.put(-479329281, "advance");
        STEPS.put(-1782323474, "advance");
        STEPS.put(-936481287, "advance");
    }

    private StandInSteps() {
    }

    /** Finds the stand-in step for a runtime method id and its parameter types. */
    public static Method resolve(int id, Class<?>[] parameterTypes) {
        String step = STEPS.get(id);
        if (step == null) {
            throw new IllegalStateException("No stand-in step for cipher method " + id);
        }
        try {
            return StandInSteps.class.getDeclaredMethod(step, parameterTypes);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("No stand-in step " + step + " for cipher method " + id, e);
        }
    }

    public static char sameChar(int c) {
        return (char) c;
    }

    public static char firstChar(int c, int other) {
        return (char) c;
    }

    public static char secondChar(int other, int c) {
        return (char) c;
    }

    public static long charAsLong(int c) {
        return c;
    }

    public static long charAsLong(int c, Object state, Object sameState) {
        return c;
    }

    public static long firstLong(long value, long position, long key, int seed) {
        return value;
    }

    public static int sameInt(int value) {
        return value;
    }

    public static int secondInt(Object state, int value, Object sameState, Object thirdState) {
        return value;
    }

    public static int slotZero(Object state) {
        return 0;
    }

    public static int slotZero(Object a, Object b, int c, Object d, Object e, int f, Object g, Object h, int i, Object j,
                        Object k, int l, Object m) {
        return 0;
    }

    public static int slotZero(Object a, Object b, int c, int d, Object e, Object f, int g, int h, Object i, int j, Object k) {
        return 0;
    }

    /** Keeps the seed character as the state's current character. */
    public static void keepSeed(Object state, int key, int seed) {
        if (state instanceof CipherState) {
            CipherState cipherState = (CipherState) state;
            cipherState.current = (char) seed;
            cipherState.currentChar = (char) seed;
        } else if (state instanceof CharCipherState) {
            ((CharCipherState) state).result = (char) seed;
        }
    }

    public static void advance(Object state, Object sameState) {
        CipherCursor cursor = (CipherCursor) state;
        cursor.index += cursor.stride();
    }
}
