package com.netflix.mediaclient.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The app's own debug flag: on when the hosting app is built debuggable.
 */
public final class DebugUtils {
    private static volatile boolean debug;

    private DebugUtils() {
    }

    /** Reads the debug flag from the app's ApplicationInfo. */
    public static void init(Context context) {
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return debug;
    }
}
