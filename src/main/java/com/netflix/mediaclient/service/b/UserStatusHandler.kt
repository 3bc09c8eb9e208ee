/*
 * Forwards profile changes and logouts to every bridge in one process-wide registry kept in the
 * companion object, so any handler instance reaches every registered bridge.
 */
package com.netflix.mediaclient.service.b

import com.netflix.mediaclient.service.user.UserStatusListener
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Hands the user's profile changes and logouts on to the registered bridges.
 */
internal class UserStatusHandler : UserStatusListener {
    override fun onProfileChanged() {
        registry.forEach { it.onProfileChange() }
    }

    override fun onUserLogout() {
        registry.forEach { it.logout() }
    }

    class Registry {
        /**
         * Copy-on-write set: registering a bridge twice has no effect, and dispatch iterates a
         * snapshot.
         */
        private val bridges = CopyOnWriteArraySet<WebSocketBridge>()

        fun register(bridge: WebSocketBridge) {
            bridges.add(bridge)
        }

        fun forEach(action: (WebSocketBridge) -> Unit) = bridges.forEach(action)
    }

    companion object {
        val registry = Registry()
    }
}
