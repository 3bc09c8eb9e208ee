/*
 * Keeps the push socket's lifecycle in ConnectionState, whose synchronized methods move it from
 * CLOSED through OPENING, OPEN and CLOSING back to CLOSED, with onFailure dropping straight to
 * CLOSED. Callers see it through snapshot(), which copies the fields into an immutable
 * ConnectionInfo under the same lock that every state change takes, so one snapshot never mixes
 * two transitions.
 */
package com.netflix.mediaclient.service.b

import com.netflix.games.internal.Services

/**
 * The push WebSocket connection's state.
 */
object WebSocketConnection {
    enum class State { CLOSED, OPENING, OPEN, CLOSING }

    /** A snapshot of the connection for callers. */
    data class ConnectionInfo(
        val state: State,
        val authenticated: Boolean,
        val isReopen: Boolean,
        val closedByServer: Boolean,
        val retryCount: Int,
        val failureCount: Int,
        val openDurationMs: Long,
        val lastActivityMs: Long,
    )

    /** The live state the bridge moves through opening, open, closing and closed. */
    class ConnectionState(private val maxRetries: Int = 3) {
        private var state = State.CLOSED
        private var authenticated = false
        private var isReopen = false
        private var closingInitiated = false
        private var reopenRequested = false
        private var closedByServer = false
        private var retryCount = 0
        private var failureCount = 0
        private var openStartedMs = 0L
        /**
         * Time from beginOpening to markOpened, the handshake time: opening at 1000 ms and opened
         * at 1250 ms gives 250.
         */
        private var openDurationMs = 0L
        private var lastActivityMs = 0L

        @Synchronized
        fun isOpenOrOpening(): Boolean = state == State.OPENING || state == State.OPEN

        @Synchronized
        fun beginOpening(isReopen: Boolean) {
            state = State.OPENING
            this.isReopen = isReopen
            authenticated = false
            closingInitiated = false
            closedByServer = false
            // retryCount and failureCount are left alone, so they carry across reopens.
            openStartedMs = Services.clock.now()
        }

        @Synchronized
        fun markOpened() {
            state = State.OPEN
            openDurationMs = Services.clock.now() - openStartedMs
        }

        fun openDurationMs(): Long = openDurationMs

        @Synchronized
        fun markAuthenticated() {
            authenticated = true
            // Only a successful authentication clears retries; failureCount is never reset.
            retryCount = 0
        }

        @Synchronized
        fun onFailure() {
            state = State.CLOSED
            authenticated = false
            failureCount++
        }

        @Synchronized
        fun markClosing(reopen: Boolean, byServer: Boolean) {
            state = State.CLOSING
            authenticated = false
            closingInitiated = true
            // The request stays set until reopenOnClose takes it; shouldReopen only reads it.
            reopenRequested = reopen
            closedByServer = byServer
        }

        @Synchronized
        fun markClosed() {
            state = State.CLOSED
            authenticated = false
        }

        @Synchronized
        fun isClosingInitiated(): Boolean = closingInitiated

        @Synchronized
        fun shouldReopen(): Boolean = reopenRequested

        /** Takes the reopen request: true for the open it leads to, which then counts as a reopen. */
        @Synchronized
        fun reopenOnClose(): Boolean {
            val reopen = reopenRequested
            reopenRequested = false
            return reopen
        }

        @Synchronized
        fun incrementRetry() {
            retryCount++
        }

        @Synchronized
        fun hasRetriesLeft(): Boolean = retryCount <= maxRetries

        @Synchronized
        fun touch() {
            lastActivityMs = Services.clock.now()
        }

        @Synchronized
        fun snapshot(): ConnectionInfo = ConnectionInfo(
            state, authenticated, isReopen, closedByServer, retryCount, failureCount, openDurationMs, lastActivityMs,
        )
    }
}
