package com.netflix.cl;

import com.netflix.cl.model.LoggingSchema;
import com.netflix.cl.model.LoggingSource;

/**
 * The platform of an app of this SDK's family.
 */
public final class NetflixAppPlatform {

    private NetflixAppPlatform() {
    }

    /**
     * A Platform that also names the logging source and schema (with its version) that every
     * event is sent under, and can rebuild the app's logging.
     */
    public interface NetflixAppPlatformImpl extends Platform {
        LoggingSource getLoggingSource();

        LoggingSchema getLoggingSchema();

        String getSchemaVersion();

        void reInit();
    }
}
