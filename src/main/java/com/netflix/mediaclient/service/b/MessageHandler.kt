/*
 * Routes each incoming socket text to the listeners registered under its "type" field, and
 * broadcasts authentication and reset to all listeners whatever their types. Listeners sit in a
 * concurrent map of copy-on-write lists, so they can be added while messages are being dispatched.
 */
package com.netflix.mediaclient.service.b

import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.b.WebSocketConnection.ConnectionInfo
import com.netflix.mediaclient.service.b.WebSocketConnection.ConnectionState
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONException
import org.json.JSONObject

/**
 * Hands the push WebSocket's messages to the listeners registered for their "type", and tells
 * every listener when the connection is authenticated or reset.
 */
class MessageHandler {
    interface Listener {
        fun onMessage(message: JSONObject)

        fun onAuthenticated(info: ConnectionInfo) {}

        fun onReset() {}

        /** True to keep the socket open while the app is in the background. */
        fun keepOpenInBackground(): Boolean = false
    }

    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<Listener>>()

    fun addListener(type: String, listener: Listener) {
        // addIfAbsent keeps one listener from being added twice under the same type, so it gets
        // each message of that type once.
        listeners.getOrPut(type) { CopyOnWriteArrayList() }.addIfAbsent(listener)
    }

    fun handleMessage(text: String) {
        val message = try {
            JSONObject(text)
        } catch (e: JSONException) {
            Log.w(TAG, "Dropping message that is not JSON: $text")
            return
        }
        val targets = listeners[message.optString("type")]
        if (targets.isNullOrEmpty()) {
            Log.d(TAG, "No listener for message type ${message.optString("type")}")
            return
        }
        // Listeners run in registration order on the calling thread, and each of them gets the
        // same parsed JSONObject.
        targets.forEach { it.onMessage(message) }
    }

    internal fun notifyAuthenticated(state: ConnectionState) {
        // The state is copied once, so every listener sees the same ConnectionInfo.
        val info = state.snapshot()
        all().forEach { it.onAuthenticated(info) }
    }

    fun reset() {
        all().forEach { it.onReset() }
    }

    /**
     * One listener asking is enough; with no listeners the socket is not kept open.
     */
    fun keepOpenInBackground(): Boolean = all().any { it.keepOpenInBackground() }

    /**
     * A listener registered under several types appears once here, so the lifecycle callbacks
     * reach it once.
     */
    private fun all(): Set<Listener> = listeners.values.flatten().toSet()

    private companion object {
        const val TAG = "nf_websocket_msg"
    }
}
