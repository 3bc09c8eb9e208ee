package com.netflix.nfgsdk.internal.cloud.database

import android.content.ContextWrapper
import android.content.SharedPreferences
import android.util.Base64
import com.netflix.mediaclient.msl.MslStoreHelper
import java.lang.reflect.Proxy
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseKeyHandlerTest {
    private fun decodedSize(key: CharArray) = Base64.decode(String(key), Base64.NO_WRAP).size

    @Test
    fun createsStoresAndReusesKey() {
        MslStoreHelper.init(RuntimeEnvironment.getApplication())
        val handler = DatabaseKeyHandler(RuntimeEnvironment.getApplication(), "db_key")
        assertFalse(handler.hasKey())

        val key = handler.getOrCreateKey()
        assertEquals(32, decodedSize(key))
        assertTrue(handler.hasKey())
        assertArrayEquals(key, handler.getOrCreateKey())
        assertArrayEquals(key, DatabaseKeyHandler(RuntimeEnvironment.getApplication(), "db_key").getOrCreateKey())
    }

    @Test
    fun storeThatFailsToWriteStillGivesNewKey() {
        // Preferences that hold nothing and refuse every commit.
        val prefs = Proxy.newProxyInstance(
            javaClass.classLoader,
            arrayOf(SharedPreferences::class.java, SharedPreferences.Editor::class.java),
        ) { proxy, method, _ ->
            when (method.name) {
                "getString" -> null
                "commit" -> false
                else -> proxy
            }
        } as SharedPreferences
        MslStoreHelper.init(object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            override fun getSharedPreferences(name: String?, mode: Int) = prefs
        })
        val handler = DatabaseKeyHandler(RuntimeEnvironment.getApplication(), "db_key")

        val first = handler.getOrCreateKey()
        assertEquals(32, decodedSize(first))
        assertFalse(handler.hasKey())
        assertFalse(first.contentEquals(handler.getOrCreateKey()))
    }
}
