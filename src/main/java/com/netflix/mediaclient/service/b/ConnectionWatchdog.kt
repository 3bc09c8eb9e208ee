package com.netflix.mediaclient.service.b

import com.netflix.games.internal.Services
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.WebSocket

/**
 * Watches the current socket for silence: after [idleTimeoutMs] without a message it runs the
 * ping action, and asks reconnects to wait [cooldownMs] after that.
 */
internal class ConnectionWatchdog(
    private val pingAction: () -> Unit,
    private val scope: CoroutineScope,
    private val idleTimeoutMs: Long = TimeUnit.MINUTES.toMillis(5),
    private val cooldownMs: Long = TimeUnit.SECONDS.toMillis(30),
) {
    @Volatile private var lastActivityMs = 0L
    @Volatile private var trippedAtMs = -1L
    private var job: Job? = null

    @Synchronized
    fun setSocket(socket: WebSocket?) {
        job?.cancel()
        job = null
        if (socket == null) return
        recordActivity()
        job = scope.launch {
            while (isActive) {
                val idleMs = Services.clock.now() - lastActivityMs
                if (idleMs >= idleTimeoutMs) {
                    trippedAtMs = Services.clock.now()
                    pingAction()
                    break
                }
                delay(idleTimeoutMs - idleMs)
            }
        }
    }

    fun recordActivity() {
        lastActivityMs = Services.clock.now()
    }

    @Synchronized
    fun cancel() {
        job?.cancel()
        job = null
    }

    /** How long a reconnect should still wait because the watchdog closed a silent socket. */
    fun delayMs(): Long {
        val tripped = trippedAtMs
        if (tripped < 0) return 0L
        return (tripped + cooldownMs - Services.clock.now()).coerceAtLeast(0L)
    }
}
