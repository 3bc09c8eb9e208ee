/*
 * Opens sockets on one shared OkHttpClient, sending the app package and, when a profile is
 * selected, its GUID as headers; each connector keeps its own Backoff for reconnect delays.
 */
package com.netflix.mediaclient.service.b

import android.content.Context
import com.netflix.mediaclient.service.user.UserAgent
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Opens OkHttp WebSockets to the endpoint, and holds the exponential backoff for reconnects.
 */
internal class WebSocketConnector(
    private val context: Context,
    private val endpoint: String,
    private val userAgent: UserAgent,
) {
    val backoff = Backoff()

    fun createWebSocket(listener: WebSocketListener): WebSocket {
        val request = Request.Builder()
            .url(endpoint)
            .header("X-App-Package", context.packageName)
            .apply { userAgent.currentProfileGuid?.let { header("X-Profile-Guid", it) } }
            .build()
        return client.newWebSocket(request, listener)
    }

    /** Doubling delays from [initialDelayMs] up to [maxDelayMs], for at most [maxAttempts] retries. */
    class Backoff(
        private val initialDelayMs: Long = TimeUnit.SECONDS.toMillis(2),
        private val maxDelayMs: Long = TimeUnit.MINUTES.toMillis(5),
        private val maxAttempts: Int = 10,
    ) {
        private var attempt = 0

        @Synchronized
        fun canRetry(): Boolean = attempt < maxAttempts

        @Synchronized
        fun nextDelayMs(): Long = (initialDelayMs shl attempt.coerceAtMost(20)).coerceAtMost(maxDelayMs).also { attempt++ }

        @Synchronized
        fun reset() {
            attempt = 0
        }
    }

    private companion object {
        /**
         * A read timeout of 0 turns OkHttp's read timeout off, so a quiet socket is not dropped by
         * the client.
         */
        val client: OkHttpClient = OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build()
    }
}
