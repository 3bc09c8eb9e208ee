/*
 * Wraps android.util.Log in static methods. The short forms pass the message through
 * String.valueOf, so a null message logs as "null", and the long-named forms route to them. Only d
 * and e(tag, msg, tr) hand back android.util.Log's int result; the other forms return nothing.
 */
package com.netflix.mediaclient;

import com.netflix.mediaclient.util.DebugUtils;

import java.util.Locale;

/**
 * The SDK's log. Every form writes to android.util.Log under the given tag; the format forms run
 * String.format first.
 */
public final class Log {

    /**
     * Private, so the class is used only through its static methods.
     */
    private Log() {
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static int e(String tag, String msg, Throwable tr) {
        return android.util.Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * Same as the int-returning e above, but it takes the throwable before the message and returns
     * nothing.
     */
    public static void e(String tag, Throwable tr, String msg) {
        android.util.Log.e(tag, String.valueOf(msg), tr);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debugFormat(String tag, String format, Object... args) {
        d(tag, format(format, args));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    /**
     * Formats first, then logs with the throwable attached, through the three-argument e.
     */
    public static void error(String tag, Throwable tr, String format, Object... args) {
        e(tag, format(format, args), tr);
    }

    public static void errorFormat(String tag, String format, Object... args) {
        e(tag, format(format, args));
    }

    /** @return whether debug logging is on, that is whether the app runs as a debug build */
    public static boolean isDebugEnabled() {
        return DebugUtils.isDebug();
    }

    /** A warning, formatted. */
    public static void warnFormat(String tag, String format, Object... args) {
        w(tag, format(format, args));
    }

    /**
     * Returns the text unformatted when there are no arguments, so a plain message containing "%"
     * does not throw. A null format becomes "null".
     */
    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        // Locale.US keeps the output fixed whatever the device locale: %.1f on 1234.5 gives
        // "1234.5", never "1234,5".
        return String.format(Locale.US, format, args);
    }
}
