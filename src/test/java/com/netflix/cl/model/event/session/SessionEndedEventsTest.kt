/*
 * Robolectric tests that turn session-ended events into JSON and check their type arrays, session
 * id and nested session types. The error field is found by its value, since its key is never
 * named. A shadow routes AndroidCharacter.getMirror through ICU for code run under the test
 * runner.
 */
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

/** Robolectric leaves the native getMirror returning 0. */
@Implements(AndroidCharacter::class)
class ShadowAndroidCharacter {
    companion object {
        /**
         * Static to match the static method it replaces; the char goes in as a code point because
         * ICU takes an Int.
         */
        @JvmStatic @Implementation
        fun getMirror(ch: Char): Char = UCharacter.getMirror(ch.code).toChar()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAndroidCharacter::class])
class SessionEndedEventsTest {
    /** The key is a hidden name that stays undecoded. */
    private fun errorKey(json: JSONObject) = json.keys().asSequence().single { json.opt(it) == "the error" }

    @Test
    fun actionFailedGivesSessionJsonWithContextTypesAndError() {
        val session = Command()
        // The session is started so the event carries its id, and is ended only after the JSON is
        // taken.
        val id = Logger.startSession(session)
        // errorKey uses single, so the test fails unless exactly one field holds the error text.
        val json = ActionFailed(session, "the error").toJSONObject()
        Logger.INSTANCE.endSession(id)
        // Each type array lists the more general type first, then the concrete one.
        assertEquals("[\"SessionEnded\",\"ActionFailed\"]", json.getJSONArray("type").toString())
        assertEquals(id.toLong(), json.getLong("sessionId"))
        assertEquals("[\"Session\",\"Command\"]", json.getJSONObject("session").getJSONArray("type").toString())
        // A second event built from the same session must use the same hidden key.
        assertEquals(errorKey(json), errorKey(ActionFailed(session, "the error").toJSONObject()))
    }

    @Test
    fun validateInputRejectedGivesInputActionAndError() {
        // No session is started here, so no session id is checked.
        val json = ValidateInputRejected(ValidateInput(), "the error").toJSONObject()
        assertEquals("[\"SessionEnded\",\"ValidateInputRejected\"]", json.getJSONArray("type").toString())
        assertEquals("[\"Session\",\"ValidateInput\"]", json.getJSONObject("session").getJSONArray("type").toString())
        // Only the hidden key's length, five characters, is pinned, not its name.
        assertEquals(5, errorKey(json).length)
    }
}
