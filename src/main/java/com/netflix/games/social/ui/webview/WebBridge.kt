package com.netflix.games.social.ui.webview

/**
 * Told when the page's bridge is up.
 */
interface BridgeListener {
    fun onBridgeReady()
}

/**
 * Told of the page's view states.
 */
interface ViewStateListener {
    fun onInitializationError()
    fun onViewReady()
    fun onViewClosed()
    fun onViewDismissed()
    fun onShowAlert(alert: Alert)
}

/**
 * The object the page calls into, handing its calls on to the listeners.
 */
interface WebBridge {
    fun addBridgeListener(listener: BridgeListener)
    fun removeBridgeListener(listener: BridgeListener)
    fun addViewStateListener(listener: ViewStateListener)
    fun removeViewStateListener(listener: ViewStateListener)
}
