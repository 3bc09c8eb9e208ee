/*
 * Tests crash reporting under Robolectric. A termination report saved in preferences is sent once
 * as a logging event and then deleted, and an unreadable report is logged as an error and deleted.
 * Handled exceptions and commands carry platform values and session context. Re-initialising
 * installs an uncaught-exception handler that saves the next crash and passes it on. Events are
 * read back from Robolectric's captured log for the platform tag. Each test clears that log and
 * initialises the logger first, and the earlier default handler is put back afterwards.
 */
package com.netflix.mediaclient.service.logging

import android.content.Context
import android.util.Log
import com.netflix.cl.Logger
import com.netflix.cl.model.ErrorDetails
import com.netflix.cl.model.event.discrete.game.mobile.GameTermination
import com.netflix.cl.model.event.session.command.Command
import com.netflix.cl.model.game.TerminationType
import com.netflix.mediaclient.service.ServiceRegistry
import com.netflix.mediaclient.util.JsonUtils
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CrashReporterTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The process-wide default handler in place when the test instance is built. tearDown restores
     * it because reInit in one test replaces it for every later test.
     */
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun setUp() {
        // Clears captured logs so that events() and the exception-tag checks see only this test's
        // output.
        ShadowLog.clear()
        // The logger must be initialised with the platform before any report or session call, or
        // no events reach the platform log tag.
        Logger.INSTANCE.init(SdkPlatform())
    }

    @After
    fun tearDown() = Thread.setDefaultUncaughtExceptionHandler(previousHandler)

    /**
     * Only messages starting with "{" are event bodies and are parsed as JSON. Other messages
     * under the same tag are skipped.
     */
    private fun events() = ShadowLog.getLogsForTag("nf_log_clv2_SDKPlatform")
        .filter { it.msg.startsWith("{") }.map { JSONObject(it.msg) }

    /**
     * Collects the id of each entry in the event's context array, in order, so a test can check
     * whether a given session id is attached.
     */
    private fun ids(event: JSONObject) = event.getJSONArray("context").let { a -> List(a.length()) { a.getJSONObject(it).getLong("id") } }

    /**
     * Reads the stored report straight from the reporter's preferences file and key. A null result
     * means nothing is saved.
     */
    private fun savedReport() =
        context.getSharedPreferences("nfg_sdk_prefs", Context.MODE_PRIVATE).getString("NF_CrashReport", null)

    @Test
    fun savedCrashIsReportedOnceThenDeleted() {
        CrashReporter.saveLastCrash(context, JsonUtils.getGson().toJson(GameTermination(5L, TerminationType.crash,
            "uncaughtException", "main", ErrorDetails("boom", "crash", true, "at Game.run", null), "game")))
        // The first call sends the report and deletes it. The second finds nothing and logs "No
        // last crash report found", so exactly one event is logged.
        CrashReporter.reportLastCrash(context)
        CrashReporter.reportLastCrash(context)
        val logged = events().single()
        assertEquals("crash", logged.getString("terminationType"))
        assertEquals("boom", logged.getJSONObject("error").getString("message"))
        assertNull(savedReport())
        assertTrue(ShadowLog.getLogsForTag("nf_log_ex").any { it.msg == "No last crash report found" })
    }

    @Test
    fun unreadableReportIsLoggedAsErrorAndDeleted() {
        // Older form; its message key is a hidden name the stand-in leaves undecoded, so data lacks it.
        val debug = JSONObject().put("data", JSONObject().put("stackTrace", "at Game.run").toString())
        // The saved text is valid JSON but lacks the fields the reporter reads, so reading it
        // throws a JSON exception whose message starts with "No value for".
        CrashReporter.saveLastCrash(context, JSONObject().put("code", "E1").put("debug", debug.toString()).toString())
        CrashReporter.reportLastCrash(context)
        // The failure must be the only ERROR-level entry under the exception tag. Its throwable
        // carries the JSON lookup message.
        val failure = ShadowLog.getLogsForTag("nf_log_ex").single { it.type == Log.ERROR }
        assertTrue(failure.msg.startsWith("Failed report last crash!") && failure.throwable.message!!.startsWith("No value for"))
        assertNull(savedReport())
    }

    @Test
    fun loggerLogsExceptionsAndCommandsWithPlatformValuesAndSessionContext() {
        // Keeps the session id so the test can check that later events reference it and that the
        // end event drops it.
        val sessionId = Logger.startSession(Command()).toLong()
        CrashReporter.logException(RuntimeException("handled", IllegalArgumentException("inner")))
        CrashReporter.sendCommand(Command())
        Logger.INSTANCE.endSession(sessionId)
        // Takes the first five events in log order. The first is ignored; then come the exception,
        // the command, the command's end and the session's end.
        val (_, exception, command, commandEnded, ended) = events()
        assertEquals(false, exception.getBoolean("isFatal"))
        // The error field is stored as a JSON string inside the event, so it is parsed a second
        // time.
        val error = JSONObject(exception.getString("error"))
        // A handled exception is logged with code "handledException" and the outer throwable's
        // message. The cause's message "inner" is not what is checked.
        assertEquals("handledException handled", error.getString("code") + " " + error.getString("message"))
        assertEquals("androidGame netflixApp 4.0.7-1.754.0", listOf("source", "schema", "schemaVersion").joinToString(" ") { exception.getString(it) })
        // The timestamp must be a positive epoch-millisecond value no later than the moment of the
        // check.
        assertTrue(exception.getLong("time") in 1..System.currentTimeMillis())
        assertTrue(sessionId in ids(exception))
        // The command is logged as its own session, and its ended event names that command's id as
        // the session id.
        assertEquals(command.getLong("id"), commandEnded.getLong("sessionId"))
        // The end event names the session in sessionId but no longer lists it in its own context.
        assertTrue(ended.getLong("sessionId") == sessionId && sessionId !in ids(ended))
    }

    @Test
    fun reInitRebuildsLoggingFromRegistryDependencies() {
        val handedOn = mutableListOf<Throwable>()
        // Records whatever the newly installed crash handler passes on, to prove that it chains to
        // the handler that was in place before it.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn += e }
        ServiceRegistry.getInstance().setDependencies(ServiceRegistry.Dependencies(context))
        // Clears the private static flag by reflection so that reInit installs the crash handler
        // again. Otherwise a handler installed by an earlier test would leave the flag set.
        LoggingInitializer::class.java.getDeclaredField("crashHandlerInstalled").apply { isAccessible = true }.set(null, false) // as in a new process
        CrashReporter.saveLastCrash(context, JsonUtils.getGson().toJson(
            GameTermination(1L, TerminationType.crash, null, null, null, null)))
        // reInit both sends the saved report, giving exactly one event, and installs the crash
        // handler that the next lines exercise.
        SdkPlatform().reInit()
        assertEquals("crash", events().single().getString("terminationType"))
        val crash = IllegalStateException("next")
        // Calls the installed handler directly instead of throwing, so the test thread keeps
        // running.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
        // The same throwable object, not a copy, reaches the earlier handler, and only once.
        assertSame(crash, handedOn.single())
        // The handler saved the new crash before passing it on. The stored JSON holds its message
        // and the name of the thread it was reported for.
        val saved = JSONObject(savedReport()!!)
        assertEquals("next " + Thread.currentThread().name, saved.getJSONObject("error").getString("message") + " " + saved.getString("threadName"))
    }
}
