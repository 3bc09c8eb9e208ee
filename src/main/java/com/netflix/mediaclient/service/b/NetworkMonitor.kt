package com.netflix.mediaclient.service.b

import android.content.Context
import android.net.ConnectivityManager

/**
 * Registers for default-network changes.
 */
internal class NetworkMonitor {
    private var registered: Pair<ConnectivityManager, ConnectivityManager.NetworkCallback>? = null

    fun register(context: Context, callback: ConnectivityManager.NetworkCallback) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        unregister()
        manager.registerDefaultNetworkCallback(callback)
        registered = manager to callback
    }

    fun unregister() {
        registered?.let { (manager, callback) -> manager.unregisterNetworkCallback(callback) }
        registered = null
    }
}
