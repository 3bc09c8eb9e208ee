package com.netflix.mediaclient

import android.content.pm.ApplicationInfo
import android.util.Log as AndroidLog
import com.netflix.mediaclient.util.DebugUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LogTest {

    @Test
    fun everyFormWritesToAndroidLogAtItsLevel() {
        ShadowLog.clear()
        val failure = RuntimeException("x")
        Log.d("t", "d"); Log.i("t", "i"); Log.w("t", "w"); Log.e("t", "e"); Log.e("t", "e2", failure)
        Log.e("t", failure, "e3")
        Log.debug("t", "debug"); Log.debugFormat("t", "debug %s", 1); Log.info("t", "info")
        Log.error("t", "error"); Log.error("t", failure, "error %d", 2); Log.errorFormat("t", "error %s", "f")
        Log.set("t", "set"); Log.getMetric("t", "getMetric"); Log.putMetric("t", "putMetric %s", "p")
        Log.putMetric("t", "no args"); Log.diff("t", "diff"); Log.CompositeMetrics("t", "composite %s", "c")
        val logs = ShadowLog.getLogsForTag("t").map { it.type to it.msg }
        assertEquals(
            listOf(
                AndroidLog.DEBUG to "d", AndroidLog.INFO to "i", AndroidLog.WARN to "w", AndroidLog.ERROR to "e",
                AndroidLog.ERROR to "e2", AndroidLog.ERROR to "e3", AndroidLog.DEBUG to "debug",
                AndroidLog.DEBUG to "debug 1", AndroidLog.INFO to "info", AndroidLog.ERROR to "error",
                AndroidLog.ERROR to "error 2", AndroidLog.ERROR to "error f", AndroidLog.DEBUG to "set",
                AndroidLog.ERROR to "getMetric", AndroidLog.DEBUG to "putMetric p", AndroidLog.DEBUG to "no args",
                AndroidLog.DEBUG to "diff", AndroidLog.WARN to "composite c",
            ),
            logs,
        )
        assertSame(failure, ShadowLog.getLogsForTag("t")[10].throwable)
    }

    @Test
    fun diffTellsWhetherDebugLoggingIsOn() {
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.flags = app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
        DebugUtils.init(app)
        assertFalse(Log.diff())
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        DebugUtils.init(app)
        assertTrue(Log.diff())
    }
}
