package com.netflix.mediaclient.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * Connectivity checks.
 */
object NetworkUtils {
    /** True when the device has an active, connected network. */
    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        @Suppress("DEPRECATION")
        return manager?.activeNetworkInfo?.isConnected == true
    }

    /** True when a network is there to reach the servers through. */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean = isConnected(context)
}
