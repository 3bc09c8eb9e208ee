/*
 * Checks that every form of the Log wrapper reaches the Android log under its tag at the matching
 * level, with formatted text and any throwable attached. It also checks that `isDebugEnabled`
 * follows the app's debuggable flag once DebugUtils is initialised.
 */
package com.netflix.mediaclient

import android.content.pm.ApplicationInfo
import com.netflix.mediaclient.util.DebugUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LogTest {
    @Test
    fun everyFormWritesToAndroidLogAtItsLevel() {
        val e = RuntimeException("x")
        Log.d("t", "d"); Log.i("t", "i"); Log.w("t", "w"); Log.e("t", "e"); Log.e("t", "e", e); Log.e("t", e, "e")
        Log.debug("t", "d"); Log.debugFormat("t", "d%s", 1); Log.info("t", "i"); Log.error("t", "e")
        Log.error("t", e, "e%d", 2); Log.errorFormat("t", "e%s", 3); Log.warnFormat("t", "w%s", 5)
        assertEquals("D:d I:i W:w E:e E:e E:e D:d D:d1 I:i E:e E:e2 E:e3 W:w5",
            ShadowLog.getLogsForTag("t").joinToString(" ") { "--VDIWE"[it.type] + ":" + it.msg })
        // Only the three error forms given a throwable attach it.
        assertEquals(listOf(e, e, e), ShadowLog.getLogsForTag("t").mapNotNull { it.throwable })
    }

    @Test
    fun isDebugEnabledTellsWhetherDebugLoggingIsOn() {
        val app = RuntimeEnvironment.getApplication()
        for (debuggable in listOf(false, true)) {
            app.applicationInfo.flags = if (debuggable) ApplicationInfo.FLAG_DEBUGGABLE else 0
            // DebugUtils is initialised again after each flag change, so it picks up the new flag.
            DebugUtils.init(app)
            assertEquals(debuggable, Log.isDebugEnabled())
        }
    }
}
