/*
 * Adapts the CL logging library to this app by supplying its platform hooks. Library log messages
 * go to the app's Log, the time comes from the games clock through CrashReporter, the source,
 * schema and schema version are fixed values, and re-initialization is handed to
 * LoggingInitializer.
 */
package com.netflix.mediaclient.service.logging;

import com.netflix.cl.NetflixAppPlatform;
import com.netflix.cl.Platform;
import com.netflix.cl.model.LoggingSchema;
import com.netflix.cl.model.LoggingSource;
import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.service.ServiceRegistry;

/**
 * Platform implementation used by the CL logging library.
 */
public final class SdkPlatform implements NetflixAppPlatform.NetflixAppPlatformImpl {
    /**
     * Every message is written under the same tag, so all library output can be filtered together;
     * isDebug follows DebugUtils.
     */
    private final Platform.LocalLogger localLogger = new Platform.LocalLogger() {
        @Override
        public boolean isDebug() {
            return com.netflix.mediaclient.util.DebugUtils.isDebug();
        }

        @Override
        public void debug(String str) {
            Log.debug("nf_log_clv2_SDKPlatform", str);
        }

        @Override
        public void debug(String format, Object... args) {
            Log.debugFormat("nf_log_clv2_SDKPlatform", format, args);
        }

        @Override
        public void error(String str) {
            Log.error("nf_log_clv2_SDKPlatform", str);
        }

        @Override
        public void error(String format, Object... args) {
            Log.errorFormat("nf_log_clv2_SDKPlatform", format, args);
        }
    };

    private final Platform.ErrorReporter errorReporter = new Platform.ErrorReporter() {
        @Override
        public void logHandledException(String str) {
        }

        @Override
        public void logHandledException(String str, Throwable th) {
        }
    };

    @Override
    public Platform.LocalLogger getLocalLogger() {
        return localLogger;
    }

    @Override
    public Platform.ErrorReporter getErrorReporter() {
        return errorReporter;
    }

    @Override
    public long getCurrentTimeInMs() {
        // CrashReporter.currentTimeMillis reads Clock.INSTANCE first so the clock class is
        // initialized before Clock.Source is asked for the time.
        return CrashReporter.currentTimeMillis();
    }

    @Override
    public LoggingSource getLoggingSource() {
        return LoggingSource.androidGame;
    }

    @Override
    public LoggingSchema getLoggingSchema() {
        return LoggingSchema.netflixApp;
    }

    @Override
    public void reInit() {
        // Dependencies are fetched from the ServiceRegistry singleton on each call rather than
        // held by this object.
        LoggingInitializer.reinitialize(ServiceRegistry.getInstance().getDependencies());
    }

    @Override
    public String getSchemaVersion() {
        return "4.0.7-1.754.0";
    }
}
