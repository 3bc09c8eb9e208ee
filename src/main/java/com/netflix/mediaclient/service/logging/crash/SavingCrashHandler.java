/*
 * Turns the thread, throwable and process name into a serialised termination record, stored
 * through CrashReporter before the earlier handler sees the crash.
 */
package com.netflix.mediaclient.service.logging.crash;

import android.content.Context;

import com.netflix.cl.model.event.discrete.game.mobile.GameTermination;
import com.netflix.cl.model.game.TerminationType;
import com.netflix.cl.util.ExtCLUtils;
import com.netflix.mediaclient.service.logging.CrashReporter;
import com.netflix.mediaclient.util.JsonUtils;

/**
 * Saves a crash as the GameTermination that CrashReporter reports on the next run, then hands the
 * crash on to the previous default handler.
 */
public final class SavingCrashHandler implements CrashHandler {
    private final Context context;

    public SavingCrashHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onUncaughtException(Thread thread, Throwable throwable, Thread.UncaughtExceptionHandler defaultHandler) {
        try {
            // The time comes from CrashReporter's clock, and the error is built from the throwable
            // with the tag "crash".
            GameTermination termination = new GameTermination(CrashReporter.currentTimeMillis(), TerminationType.crash,
                    "uncaughtException", thread.getName(), ExtCLUtils.toError("crash", throwable),
                    context.getApplicationInfo().processName);
            CrashReporter.saveLastCrash(context, JsonUtils.getGson().toJson(termination));
        } finally {
            // Being in finally, the previous handler runs even if building or saving the record
            // throws; with no previous handler the crash goes no further here.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            }
        }
    }
}
