package com.netflix.mediaclient.service.logging;

import android.content.Context;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.netflix.cl.Logger;
import com.netflix.cl.model.ErrorDetails;
import com.netflix.cl.model.event.discrete.ExceptionOccurred;
import com.netflix.cl.model.event.discrete.game.mobile.GameTermination;
import com.netflix.cl.model.event.session.command.Command;
import com.netflix.cl.model.game.TerminationType;
import com.netflix.cl.util.ExtCLUtils;
import com.netflix.games.internal.Clock;
import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.reflect.MethodCache;
import com.netflix.mediaclient.service.logging.crash.CrashHandler;
import com.netflix.mediaclient.util.JsonUtils;
import com.netflix.mediaclient.util.PreferenceUtils;
import com.stringcrypt.runtime.DecoderState;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class implements a default strategy for handling uncaught crash exceptions.
 * It stores the crash report and reports it the next time the app runs.
 */
public final class CrashReporter {

    /**
     * Installs a default uncaught exception handler which hands every uncaught exception,
     * together with the previous default handler, to the given crash handler.
     * @param rethrowToDefaultHandler handler that receives the thread, the exception and the previous default handler
     */
    public static void installHandler(final boolean reportToActivity, final CrashHandler rethrowToDefaultHandler) {
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            rethrowToDefaultHandler.onUncaughtException(thread, throwable, defaultHandler);
        });
    }

    /**
     * Save a crash report which will be sent out the next time the app runs.
     * @param context The context needed to access the storage
     * @param report The report of a last crash
     */
    public static void saveLastCrash(final Context context, final String report) {
        Log.debugFormat("nf_log_ex", "saveLastCrashToSendLater %s", report);
        PreferenceUtils.putString(context, "NF_CrashReport", report);
        PreferenceUtils.commit(context);
    }

    /**
     * Report last saved (but not reported) crash to CL backend.
     */
    public static void reportLastCrash(final Context context) {
        final GameTermination readReport = readLastCrash(context);
        if (readReport != null) {
            Log.debug("nf_log_ex", "Reporting last crash");
            Logger.INSTANCE.logEvent(readReport);
        }
    }

    /**
     * Reads the last saved crash report (if any) and deletes it from the storage.
     */
    private static GameTermination readLastCrash(final Context context) throws IllegalArgumentException {
        // Read last crash report (if any) and delete it from the storage
        final String report = PreferenceUtils.getString(context, "NF_CrashReport", null);
        if (report == null) {
            Log.debug("nf_log_ex", "No last crash report found");
            return null;
        }

        GameTermination termination = null;
        final String LOG_STRING_FAILED_REPORT_LAST_CRASH = "Failed report last crash! %s";
        Log.debugFormat("nf_log_ex", "Crash report found: %s", report);
        try {
            final JSONObject jsonReport = new JSONObject(report);
            if (!jsonReport.optString("terminationType").isEmpty()) {
                termination = JsonUtils.getGson().fromJson(report, GameTermination.class);
            } else {
                termination = parseCrashReport(jsonReport);
            }
        } catch (Throwable e) {
            Log.error("nf_log_ex", e, LOG_STRING_FAILED_REPORT_LAST_CRASH, report);
        }
        // Delete crash report from the storage
        PreferenceUtils.remove(context, "NF_CrashReport");
        return termination;
    }

    private static GameTermination parseCrashReport(JSONObject jsonReport) throws JSONException {
        final String code = jsonReport.getString("code");
        final String debug = jsonReport.getString("debug");

        final JSONObject debugJSON = new JSONObject(debug);
        final String data = debugJSON.getString("data");

        final JSONObject dataJSON = new JSONObject(data);
        final String stackTrace = dataJSON.getString("stackTrace");
        final int[] array = new int[4];
        array[2] = 0;
        array[1] = 7;
        array[3] = 7;
        array[0] = 0;
        Object[] objArr1 = new Object[1];
        unscrambleString(false, array, "\u0001\u0000\u0000\u0000\u0000\u0000\u0000", objArr1);
        final String message = dataJSON.getString(((String) objArr1[0]).intern());

        return new GameTermination(0L, TerminationType.crash, null, null,
                new ErrorDetails(message, code, null, stackTrace, null), null);
    }

    /**
     * Logs the message and reports it to CL as a handled exception.
     * @param ex Message to log
     */
    public static void logDebugException(final String ex) {
        Log.errorFormat("nf_log_ex", "logHandledExceptionWithoutCrashingInDebug %s", ex);
        logException(new Throwable(ex));
    }

    /**
     * Report the exception to CL.
     */
    public static void logException(final Throwable throwable) {
        try {
            final String json = ExtCLUtils.toError("handledException", throwable).toJSONObject().toString();
            Logger.INSTANCE.logEvent(new ExceptionOccurred(Boolean.FALSE, json));
        } catch (JSONException e) {
            Log.errorFormat("nf_log_ex", "HandledException", throwable);
        }
    }

    public static void sendCommand(Command command) {
        Long startSessionRes = Logger.INSTANCE.startSession(command);
        Logger.INSTANCE.endSession(startSessionRes);
    }

    /**
     * @return Current time in ms
     */
    public static long currentTimeMillis() {
        // Reading INSTANCE makes sure the clock class is initialized
        Clock clock = Clock.INSTANCE;
        return Clock.Source.currentTimeMs();
    }

    // Counters driving the opaque branch conditions in unscrambleString
    private static int guardCounter;

    private static char[] scrambledChars = {'\ub191', '\ub1ce', '\ub1cb', '\ub1d4', '\ub1cd', '\ub1c3', '\ub1c1'}; private static int guardState = 1;

    /**
     * Decodes an obfuscated string and stores it in result[0].
     */
    private static void unscrambleString(boolean reverse, int[] params, String flags, Object[] result) {
        try {
            Object flagSource = flags;
            int counter = guardCounter + 79;
            int nextState = counter % 128;
            guardState = nextState;
            if (flags != null) {
                nextState += 113;
                guardCounter = nextState % 128;
                flagSource = flags.getBytes("ISO-8859-1");
            }
            byte[] flagBytes = (byte[]) flagSource;
            DecoderState state = new DecoderState();
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] source = scrambledChars;
            Throwable failure;
            decode: {
                if (source != null) {
                    int sourceLength = source.length;
                    char[] mapped = new char[sourceLength];
                    for (int index = 0; index < sourceLength; index++) {
                        char value = source[index];
                        char charValue;
                        try {
                            Object[] args = {(int) value};
                            Object method = MethodCache.get(-1963989958);
                            if (method == null) {
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                method = MethodCache.load((char) (-1
                                        - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)),
                                        109 - View.resolveSizeAndState(0, 0, 0), 48 - TextUtils.getOffsetAfter("", 0),
                                        -259622361, false, "j", new Class[]{int.class});
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        mapped[index] = charValue;
                    }
                    source = mapped;
                }
                char[] slice = new char[length];
                System.arraycopy(source, offset, slice, 0, length);
                if (flagBytes != null) {
                    int branch = guardState + 57;
                    guardCounter = branch % 128;
                    char[] decoded;
                    char previous;
                    if (branch % 2 != 0) {
                        decoded = new char[length];
                        state.index = 1;
                        previous = '\u0001';
                    } else {
                        decoded = new char[length];
                        state.index = 0;
                        previous = '\0';
                    }
                    while ((state.index < length ? 97 : 64) == 97) {
                        int step = guardState + 113;
                        guardCounter = step % 128;
                        if (flagBytes[state.index] == 1) {
                            int position = state.index;
                            char current = slice[state.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = MethodCache.get(1858160551);
                                if (method == null) {
                                    char sizeChar = (char) View.MeasureSpec.getSize(0);
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    method = MethodCache.load(sizeChar,
                                            (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 108,
                                            48 - TextUtils.getCapsMode("", 0, 0), 346610106, false, "f",
                                            new Class[]{int.class, int.class});
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            decoded[position] = charValue;
                        } else {
                            int position = state.index;
                            char current = slice[state.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = MethodCache.get(225704298);
                                if (method == null) {
                                    method = MethodCache.load((char) View.resolveSizeAndState(0, 0,
                                            0), 109 - Gravity.getAbsoluteGravity(0, 0),
                                            (ViewConfiguration.getLongPressTimeout() >> 16) + 48, 1998219127, false,
                                            "i", new Class[]{int.class, int.class});
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            decoded[position] = charValue;
                            int after = guardCounter + 15;
                            guardState = after % 128;
                        }
                        previous = decoded[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = MethodCache.get(-456613912);
                            if (method == null) {
                                method = MethodCache.load((char) (TextUtils.lastIndexOf("", '0', 0)
                                        + 1), 108 - TextUtils.indexOf("", '0'), KeyEvent.keyCodeFromString("") + 48,
                                        -1633615371, false, "g", new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                    }
                    slice = decoded;
                }
                if ((rotation > 0 ? 5 : 90) == 5) {
                    int branch = guardCounter + 53;
                    guardState = branch % 128;
                    if ((branch % 2 == 0 ? 0 : 56) != 56) {
                        char[] copy = new char[length];
                        System.arraycopy(slice, 1, copy, 0, length);
                        int split = length % rotation;
                        System.arraycopy(copy, 1, slice, split, rotation);
                        System.arraycopy(copy, rotation, slice, 0, split);
                    } else {
                        char[] copy = new char[length];
                        System.arraycopy(slice, 0, copy, 0, length);
                        int split = length - rotation;
                        System.arraycopy(copy, 0, slice, split, rotation);
                        System.arraycopy(copy, rotation, slice, 0, split);
                    }
                }
                if (reverse) {
                    int branch = guardState + 89;
                    guardCounter = branch % 128;
                    char[] reversed = new char[length];
                    state.index = 0;
                    while (state.index < length) {
                        reversed[state.index] = slice[length - state.index - 1];
                        state.index++;
                    }
                    slice = reversed;
                }
                if (shift > 0) {
                    int branch = guardCounter + 115;
                    guardState = branch % 128;
                    if ((branch % 2 == 0 ? 1 : 0) != 0) {
                        state.index = 1;
                    } else {
                        state.index = 0;
                    }
                    while (state.index < length) {
                        slice[state.index] = (char) (slice[state.index] - params[2]);
                        state.index++;
                    }
                }
                result[0] = new String(slice);
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable cause) throws T {
        throw (T) cause;
    }
}
