package com.netflix.mediaclient.service.logging;

import com.netflix.cl.Logger;
import com.netflix.mediaclient.service.ServiceRegistry;
import com.netflix.mediaclient.service.logging.crash.SavingCrashHandler;
import com.netflix.mediaclient.util.DebugUtils;

/**
 * Builds the SDK's logging from its dependencies: the debug flag, the CL Logger over the SDK's
 * platform, the crash handler (installed once) and the report of the last crash.
 */
public final class LoggingInitializer {
    private static boolean crashHandlerInstalled;

    private LoggingInitializer() {
    }

    public static synchronized void reinitialize(ServiceRegistry.Dependencies dependencies) {
        DebugUtils.init(dependencies.getContext());
        Logger.INSTANCE.init(new SdkPlatform());
        if (!crashHandlerInstalled) {
            CrashReporter.installHandler(true, new SavingCrashHandler(dependencies.getContext()));
            crashHandlerInstalled = true;
        }
        CrashReporter.reportLastCrash(dependencies.getContext());
    }
}
