package com.netflix.cl;

/**
 * What the CL logging library needs from the app that hosts it: where its output goes, where it
 * reports its own failures, and the clock its events are stamped with.
 */
public interface Platform {

    /** The library's output: every logged event is handed on here as its JSON text. */
    interface LocalLogger {
        boolean isDebug();

        void debug(String str);

        void debug(String format, Object... args);

        void error(String str);

        void error(String format, Object... args);
    }

    /** Receives failures of the library itself. */
    interface ErrorReporter {
        void logHandledException(String str);

        void logHandledException(String str, Throwable th);
    }

    LocalLogger getLocalLogger();

    ErrorReporter getErrorReporter();

    long getCurrentTimeInMs();
}
