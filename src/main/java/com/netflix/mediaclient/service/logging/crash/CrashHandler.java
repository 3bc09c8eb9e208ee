package com.netflix.mediaclient.service.logging.crash;

/**
 * Receives every uncaught exception, together with the default handler that was installed before.
 */
public interface CrashHandler {
    void onUncaughtException(Thread thread, Throwable throwable, Thread.UncaughtExceptionHandler defaultHandler);
}
