/*
 * Hands the callback to the system ConnectivityManager, which calls it as the device's default
 * network changes; nothing here unregisters it.
 */
package com.netflix.mediaclient.service.b

import android.content.Context
import android.net.ConnectivityManager

/**
 * Registers for default-network changes.
 */
internal class NetworkMonitor {
    fun register(context: Context, callback: ConnectivityManager.NetworkCallback) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        manager.registerDefaultNetworkCallback(callback)
    }
}
