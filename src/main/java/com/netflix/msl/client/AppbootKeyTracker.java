package com.netflix.msl.client;

import com.netflix.mediaclient.Log;
import com.netflix.msl.client.c.AppbootKey;

/**
 * Tracks appboot failures and switches to the fallback key after the first one, when a fallback
 * key type exists.
 */
public final class AppbootKeyTracker {
    private static final String TAG = "nf_msl_appboot";

    /** One recorded failure; logged at once when reporting is on. */
    public static final class Failure {
        public Failure(Throwable error, boolean reportingEnabled) {
            if (reportingEnabled) {
                Log.e(TAG, "Appboot request failed: " + error);
            }
        }
    }

    private final AppbootKey.KeyType primaryType;
    private final AppbootKey.KeyType fallbackType;
    private volatile boolean fallbackActive;

    public AppbootKeyTracker(AppbootKey.KeyType primaryType,
            AppbootKey.KeyType fallbackType) {
        this.primaryType = primaryType;
        this.fallbackType = fallbackType;
    }

    /** True once a failure made the client switch to the fallback key. */
    public boolean isFallbackActive() {
        return fallbackActive;
    }

    public void recordFailure(Failure failure) {
        if (fallbackType != null && !fallbackActive) {
            Log.w(TAG, "Switching appboot key from " + primaryType + " to " + fallbackType);
            fallbackActive = true;
        }
    }
}
