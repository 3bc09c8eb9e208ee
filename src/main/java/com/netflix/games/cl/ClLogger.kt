package com.netflix.games.cl

import com.netflix.cl.Logger
import com.netflix.cl.model.event.Event

/**
 * Logs the games parts' CL events through the CL logger.
 */
class ClLogger {
    fun logEvent(event: Event) {
        Logger.INSTANCE.logEvent(event)
    }
}
