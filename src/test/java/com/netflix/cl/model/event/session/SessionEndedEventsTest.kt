package com.netflix.cl.model.event.session

import android.icu.lang.UCharacter
import android.text.AndroidCharacter
import com.netflix.cl.Logger
import com.netflix.cl.model.event.session.action.ActionFailed
import com.netflix.cl.model.event.session.action.ValidateInput
import com.netflix.cl.model.event.session.command.Command
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** AndroidCharacter.getMirror is native, which Robolectric leaves returning 0; this gives the device's answer. */
@Implements(AndroidCharacter::class)
class ShadowAndroidCharacter {
    companion object {
        @JvmStatic
        @Implementation
        fun getMirror(ch: Char): Char = UCharacter.getMirror(ch.code).toChar()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAndroidCharacter::class])
class SessionEndedEventsTest {

    /**
     * The keys the error is written under are hidden names; the stand-in cipher runtime leaves
     * them undecoded, so the test finds the one key (besides the session's own) that holds it.
     */
    private fun errorKeys(json: JSONObject): List<String> =
        json.keys().asSequence().filter { json.opt(it) == "the error" }.toList()

    @Test
    fun actionFailedGivesSessionJsonWithContextTypesAndError() {
        val session = Command()
        val id = Logger.startSession(session)
        val json = try {
            ActionFailed(session, "the error").toJSONObject()
        } finally {
            Logger.INSTANCE.endSession(id)
        }
        assertEquals(listOf("SessionEnded", "ActionFailed"), json.getJSONArray("type").let { a -> List(a.length()) { a.getString(it) } })
        assertEquals(id.toLong(), json.getLong("sessionId"))
        assertEquals("[\"Session\",\"Command\"]", json.getJSONObject("session").getJSONArray("type").toString())
        assertEquals(1, errorKeys(json).size)
        // The key is computed the same way on every call.
        assertEquals(errorKeys(json), errorKeys(ActionFailed(session, "the error").toJSONObject()))
    }

    @Test
    fun validateInputRejectedGivesInputActionAndError() {
        val json = ValidateInputRejected(ValidateInput(), "the error").toJSONObject()
        assertEquals("[\"SessionEnded\",\"ValidateInputRejected\"]", json.getJSONArray("type").toString())
        assertEquals("[\"Session\",\"ValidateInput\"]", json.getJSONObject("session").getJSONArray("type").toString())
        val key = errorKeys(json).single()
        assertEquals(5, key.length)
        assertEquals(key, errorKeys(ValidateInputRejected(ValidateInput(), "the error").toJSONObject()).single())
    }
}
