package com.netflix.mediaclient.util

import android.util.Base64

/**
 * Turns raw bytes (keys, ciphertexts) into text that can be kept in preferences, and back.
 */
object ByteEncoder {
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    fun decode(text: String): ByteArray = Base64.decode(text, Base64.NO_WRAP)
}
