package com.netflix.mediaclient.service.b

import com.netflix.mediaclient.service.b.WebSocketConnection.ConnectionInfo

/**
 * The push WebSocket as the rest of the SDK uses it.
 */
interface WebSocketBridgeApi {
    fun start()

    fun getState(): ConnectionInfo

    /** Sends a message on the open socket; false when there is none. */
    fun sendMessage(json: String): Boolean
}
