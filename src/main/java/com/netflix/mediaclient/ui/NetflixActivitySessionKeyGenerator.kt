package com.netflix.mediaclient.ui

import java.util.UUID

/** Makes the session id that a screen opened from an SDK surface is logged under. */
object NetflixActivitySessionKeyGenerator {
    fun generate(source: String): String = "$source-${UUID.randomUUID()}"
}
