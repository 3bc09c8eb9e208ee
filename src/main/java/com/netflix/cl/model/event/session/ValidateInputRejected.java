/*
 * Builds the session event recorded when a ValidateInput action is rejected, adding the rejection
 * error to the JSON produced by the parent SessionEnded. toJSONObject gets that JSON field name at
 * run time: it passes a slice of the static encodedChars table and a key char to decode, which
 * calls per-character helpers looked up through MethodCache and returns the text through a
 * one-element array. The static counters are advanced modulo 128 on each call and are shared by
 * every instance.
 */
package com.netflix.cl.model.event.session;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;

import com.cipher.state.DecodeCursor;
import com.netflix.cl.model.event.session.action.ValidateInput;
import com.netflix.cl.util.ExtCLUtils;
import com.netflix.mediaclient.reflect.MethodCache;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateInputRejected extends SessionEnded {
    private static int decodeCounter;
    private static int decodeStep = 1;
    private static int jsonCounter;
    private static int jsonStep = 1;
    private static char[] encodedChars = {'\u5e2a', '\ubb38', '\u9437', '\uf12f', '\uca29'};
    private static long decodeKey = 4946785332156983256L;
    /**
     * Rejection message from the caller; the constructor stores it unchecked, so a null reaches
     * addStringToJson as is.
     */
    private String error;

    public ValidateInputRejected(final ValidateInput action, final String error) {
        super(action);
        // Adds this event's own context type after the parent constructor has set up the session
        // context.
        addContextType("ValidateInputRejected");
        this.error = error;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // Moves the shared counter pair forward, keeping values in 0..127; the pair is written
        // back in turn at the end of the method.
        int step = jsonCounter + 37;
        jsonStep = step % 128;
        int parity = step % 2;
        JSONObject data = super.toJSONObject();
        // '0' has no mirror character, so getMirror returns 48 and the length is 53 - 48 = 5, the
        // whole encodedChars table.
        int length = 53 - AndroidCharacter.getMirror('0');
        // All four channels are zero, so the packed colour is 0 and decoding starts at index 0.
        int offset = Color.argb(0, 0, 0, 0);
        float complexToFloat = TypedValue.complexToFloat(0);
        // complexToFloat(0) is 0.0, so the sign term is 0 and the key is 56466.
        char key = (char) (56466 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
        Object[] result = new Object[1];
        // decode reports its result only through result[0]; intern then returns the canonical
        // String used as the JSON key.
        decode(length, offset, key, result);
        ExtCLUtils.addStringToJson(data, ((String) result[0]).intern(), error);
        int nextStep = jsonStep + 3;
        jsonCounter = nextStep % 128;
        if ((nextStep % 2 != 0 ? 7 : 25) != 25) {
            throw null;
        }
        return data;
    }

    // Decodes `length` chars of encodedChars starting at `offset` through reflectively resolved helpers.
    private static void decode(int length, int offset, char key, Object[] out) {
        // Any failure below leaves through sneakyThrow unchanged, so checked exceptions escape
        // without being declared.
        try {
            // Neither loop increments cursor.index itself; progress depends on the helper cached
            // under 814326254, which receives the cursor.
            DecodeCursor cursor = new DecodeCursor();
            // First pass fills one long per output char; the second pass turns them into chars.
            long[] values = new long[length];
            cursor.index = 0;
            Throwable error;
            while (true) {
                if ((cursor.index < length ? 0 : 1) != 1) {
                    int index = cursor.index;
                    char encoded = encodedChars[offset + index];
                    long charValue;
                    try {
                        Object[] args = {(int) encoded};
                        // MethodCache.get gives the cached Method or null; on null it is resolved
                        // with a triple that, traced, is 0, 109 and 48, since elapsedRealtime is
                        // positive, getOffsetAfter("", 0) is 0 and lastIndexOf on an empty string
                        // is -1.
                        Object method = MethodCache.get(-1964049540);
                        if (method == null) {
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            method = MethodCache.resolve((char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)),
                                    TextUtils.getOffsetAfter("", 0) + 109, 47 - TextUtils.lastIndexOf("", '0'),
                                    -259562143, false, "h", new Class[]{int.class});
                        }
                        // Static call; the boxed Long result is unboxed, so a null return would
                        // throw here and be caught below.
                        charValue = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable caught) {
                        // A failure in any helper ends the first loop with error set, skipping the
                        // second pass.
                        error = caught;
                        break;
                    }
                    // Each char's code, its position, decodeKey and the key char go to the second
                    // helper in that order.
                    long position = index;
                    long keyValue = decodeKey;
                    long decodedValue;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) key;
                        args[2] = keyValue;
                        args[1] = position;
                        args[0] = charValue;
                        Object method = MethodCache.get(1890767345);
                        if (method == null) {
                            // indexOf on an empty string is -1, giving marker 0, base 109 and a
                            // third value of 48, the same triple as the first lookup.
                            char marker = (char) (TextUtils.indexOf("", '0') + 1);
                            int base = 108 - TextUtils.lastIndexOf("", '0');
                            float complexToFloat = TypedValue.complexToFloat(0);
                            method = MethodCache.resolve(marker, base,
                                    48 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1), 182145004,
                                    false, "o", new Class[]{long.class, long.class, long.class, int.class});
                        }
                        decodedValue = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable caught) {
                        error = caught;
                        break;
                    }
                    values[index] = decodedValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = cursor;
                        args[0] = cursor;
                        Object method = MethodCache.get(814326254);
                        if (method == null) {
                            // The short key-repeat delay shifted right by 16 is 0,
                            // getDefaultSize(0, 0) is 0 and green(0) is 0, giving 0, 109 and 48
                            // again.
                            method = MethodCache.resolve((char) (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                    109 - View.getDefaultSize(0, 0), Color.green(0) + 48, 1256210419, false, "m",
                                    new Class[]{Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable caught) {
                        error = caught;
                        break;
                    }
                    // Advances the counter pair once per decoded char.
                    int step = decodeStep + 7;
                    decodeCounter = step % 128;
                    int parity = step % 2;
                    continue;
                }
                // Second pass: each long is cut to its low 16 bits to form the char.
                char[] chars = new char[length];
                // The first loop leaves the index at length, so it must be reset before the second
                // pass.
                cursor.index = 0;
                while (true) {
                    if ((cursor.index < length ? 0 : 1) == 1) {
                        // The only normal exit: the finished string goes to out[0].
                        out[0] = new String(chars);
                        return;
                    }
                    int step = decodeCounter + 65;
                    decodeStep = step % 128;
                    int parity = step % 2;
                    chars[cursor.index] = (char) (int) values[cursor.index];
                    try {
                        Object[] args = new Object[2];
                        args[1] = cursor;
                        args[0] = cursor;
                        Object method = MethodCache.get(814326254);
                        if (method == null) {
                            method = MethodCache.resolve((char) (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                    (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 109,
                                    (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 48, 1256210419, false, "m",
                                    new Class[]{Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable caught) {
                        error = caught;
                        break;
                    }
                }
                // Reached only after a break, so error is always set here.
                break;
            }
            // Reflective calls wrap a helper's own exception in an InvocationTargetException, so
            // its cause is rethrown when present.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The cast to T is erased, so the compiler accepts any Throwable leaving as if unchecked; the
     * RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
