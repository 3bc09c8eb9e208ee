package com.netflix.mediaclient.service.logging

import android.content.Context
import android.util.Log
import com.netflix.cl.Logger
import com.netflix.cl.model.ErrorDetails
import com.netflix.cl.model.event.discrete.game.mobile.GameTermination
import com.netflix.cl.model.event.session.command.Command
import com.netflix.cl.model.game.TerminationType
import com.netflix.mediaclient.service.ServiceRegistry
import com.netflix.mediaclient.service.logging.crash.CrashHandler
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
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun setUp() {
        ShadowLog.clear()
        Logger.INSTANCE.init(SdkPlatform())
    }

    @After
    fun tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    /** The JSON of every CL event handed on to the platform's local logger so far. */
    private fun events(): List<JSONObject> =
        ShadowLog.getLogsForTag("nf_log_clv2_SDKPlatform")
            .filter { it.type == Log.DEBUG && it.msg.startsWith("{") }
            .map { JSONObject(it.msg) }

    private fun contextIds(event: JSONObject): List<Long> =
        event.getJSONArray("context").let { a -> List(a.length()) { a.getJSONObject(it).getLong("id") } }

    private fun savedReport(): String? =
        context.getSharedPreferences("nfg_sdk_prefs", Context.MODE_PRIVATE).getString("NF_CrashReport", null)

    @Test
    fun installHandlerHandsCrashesAndPreviousHandlerToCrashHandler() {
        val previous = Thread.UncaughtExceptionHandler { _, _ -> }
        Thread.setDefaultUncaughtExceptionHandler(previous)
        var received: Triple<Thread, Throwable, Thread.UncaughtExceptionHandler?>? = null
        CrashReporter.installHandler(true, CrashHandler { thread, throwable, defaultHandler ->
            received = Triple(thread, throwable, defaultHandler)
        })
        val crash = IllegalStateException("boom")
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
        assertSame(Thread.currentThread(), received!!.first)
        assertSame(crash, received!!.second)
        assertSame(previous, received!!.third)
    }

    @Test
    fun savedCrashIsReportedOnceThenDeleted() {
        val termination = GameTermination(5L, TerminationType.crash, "uncaughtException", "main",
            ErrorDetails("boom", "crash", true, "at Game.run", arrayOf("cause")), "game")
        CrashReporter.saveLastCrash(context, JsonUtils.getGson().toJson(termination))

        CrashReporter.reportLastCrash(context)
        val logged = events().single()
        assertTrue(logged.getJSONArray("type").toString().contains("GameTermination"))
        assertEquals("crash", logged.getString("terminationType"))
        assertEquals("boom", logged.getJSONObject("error").getString("message"))
        assertNull(savedReport())

        CrashReporter.reportLastCrash(context)
        assertEquals(1, events().size)
        assertTrue(ShadowLog.getLogsForTag("nf_log_ex").any { it.msg == "No last crash report found" })
    }

    @Test
    fun unreadableReportIsLoggedAsErrorAndDeleted() {
        // The older form: the message key inside data is a hidden name that the stand-in cipher
        // runtime leaves undecoded, so a report without that key can't be read.
        val data = JSONObject().put("stackTrace", "at Game.run").toString()
        val debug = JSONObject().put("data", data).toString()
        CrashReporter.saveLastCrash(context, JSONObject().put("code", "E1").put("debug", debug).toString())
        CrashReporter.reportLastCrash(context)
        assertTrue(events().isEmpty())
        val failure = ShadowLog.getLogsForTag("nf_log_ex").single { it.type == Log.ERROR }
        assertTrue(failure.msg.startsWith("Failed report last crash!"))
        assertTrue(failure.throwable.message!!.startsWith("No value for"))
        assertNull(savedReport())

        CrashReporter.saveLastCrash(context, "not a report")
        CrashReporter.reportLastCrash(context)
        assertTrue(events().isEmpty())
        assertNull(savedReport())
    }

    @Test
    fun logExceptionLogsExceptionOccurredWithErrorJson() {
        CrashReporter.logException(RuntimeException("handled", IllegalArgumentException("inner")))
        CrashReporter.logDebugException("debug only")
        val (first, second) = events()
        assertTrue(first.getJSONArray("type").toString().contains("ExceptionOccurred"))
        assertEquals(false, first.getBoolean("isFatal"))
        val error = JSONObject(first.getString("error"))
        assertEquals("handledException", error.getString("code"))
        assertEquals("handled", error.getString("message"))
        assertTrue(error.getJSONArray("causes").getString(0).contains("inner"))
        assertEquals("debug only", JSONObject(second.getString("error")).getString("message"))
    }

    @Test
    fun sendCommandStartsAndEndsSession() {
        CrashReporter.sendCommand(Command())
        val (started, ended) = events()
        assertTrue(started.getJSONArray("type").toString().contains("Command"))
        assertEquals(started.getLong("id"), ended.getLong("sessionId"))
        assertTrue(started.getLong("id") !in contextIds(ended))
    }

    @Test
    fun currentTimeMillisReadsClock() {
        val before = System.currentTimeMillis()
        val now = CrashReporter.currentTimeMillis()
        assertTrue(now >= before && now <= System.currentTimeMillis())
    }

    @Test
    fun loggerTakesEverythingFromPlatformAndKeepsSessionContext() {
        val sessionId = Logger.startSession(Command())
        CrashReporter.logDebugException("inside")
        Logger.INSTANCE.endSession(sessionId)
        val (_, inside, ended) = events()
        assertEquals("androidGame", inside.getString("source"))
        assertEquals("netflixApp", inside.getString("schema"))
        assertEquals("4.0.7-1.754.0", inside.getString("schemaVersion"))
        assertTrue(inside.getLong("time") > 0)
        assertTrue(sessionId.toLong() in contextIds(inside))
        assertTrue(sessionId.toLong() !in contextIds(ended))
        assertEquals(sessionId.toLong(), ended.getLong("sessionId"))
    }

    @Test
    fun reInitRebuildsLoggingFromRegistryDependencies() {
        val handedOn = mutableListOf<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn += e }
        ServiceRegistry.getInstance().setDependencies(ServiceRegistry.Dependencies(context))
        CrashReporter.saveLastCrash(context, JsonUtils.getGson().toJson(
            GameTermination(1L, TerminationType.crash, null, null, null, null)))
        SdkPlatform().reInit()
        // The last crash is reported through the rebuilt Logger ...
        assertEquals("crash", events().single().getString("terminationType"))
        // ... and the installed crash handler saves the next crash, then hands it on.
        val crash = IllegalStateException("next")
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
        assertEquals(listOf<Throwable>(crash), handedOn)
        val saved = JSONObject(savedReport()!!)
        assertEquals("crash", saved.getString("terminationType"))
        assertEquals("next", saved.getJSONObject("error").getString("message"))
    }
}
