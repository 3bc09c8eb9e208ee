/*
 * Tests DatabaseKeyHandler after MslStoreHelper.init has set up storage. A key is created on first
 * use and is 32 bytes once decoded, and a new handler with the same name gets the same bytes. The
 * second test gives MslStoreHelper a context whose preferences are a proxy that can throw on read
 * and always fails to commit.
 */
package com.netflix.nfgsdk.internal.cloud.database

import android.content.ContextWrapper
import android.content.SharedPreferences
import android.util.Base64
import com.netflix.mediaclient.msl.MslStoreHelper
import java.io.IOException
import java.lang.reflect.Proxy
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseKeyHandlerTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The key comes back as the bytes of NO_WRAP Base64 text, so 32 decoded bytes means 44
     * characters of text.
     */
    private fun newKey(handler: DatabaseKeyHandler) =
        handler.getOrCreateKey().also { assertEquals(32, Base64.decode(String(it), Base64.NO_WRAP).size) }

    @Test
    fun createsStoresAndReusesKey() {
        MslStoreHelper.init(app)
        val handler = DatabaseKeyHandler(app, "db_key")
        assertFalse(handler.hasKey())
        val key = newKey(handler)
        assertTrue(handler.hasKey())
        assertArrayEquals(key, DatabaseKeyHandler(app, "db_key").getOrCreateKey())
    }

    @Test
    fun storeThatFailsToReadOrWriteGivesNoKeyAndKeepsTheStoredOne() {
        var failRead = true
        var puts = 0
        // One proxy serves as both SharedPreferences and Editor, so edit() and putString return
        // it. getString throws while failRead is set and otherwise finds nothing, putString counts
        // writes, and commit reports failure.
        val prefs = Proxy.newProxyInstance(
            javaClass.classLoader, arrayOf(SharedPreferences::class.java, SharedPreferences.Editor::class.java),
        ) { proxy, m, _ ->
            when (m.name) {
                "getString" -> if (failRead) throw IllegalStateException("store busy") else null
                "putString" -> proxy.also { puts++ }
                "commit" -> false
                else -> proxy
            }
        } as SharedPreferences
        MslStoreHelper.init(object : ContextWrapper(app) {
            override fun getSharedPreferences(name: String?, mode: Int) = prefs
        })
        val handler = DatabaseKeyHandler(app, "db_key")
        // A read that fails is no missing key: nothing new is written over the stored one.
        assertThrows(IllegalStateException::class.java) { handler.getOrCreateKey() }
        assertEquals(0, puts)
        // A new key that could not be stored is not handed out.
        failRead = false
        // With the read finding no key, exactly one new key is put, and the failed commit surfaces
        // as IOException.
        assertThrows(IOException::class.java) { handler.getOrCreateKey() }
        assertEquals(1, puts)
    }
}
