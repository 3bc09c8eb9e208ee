/*
 * Receives the page's JavaScript calls and fans each one out to the registered listeners. Bridge
 * readiness goes to BridgeListeners, and view states and alerts go to ViewStateListeners. The
 * listeners sit in copy-on-write sets, so a page thread can iterate over a snapshot while another
 * thread adds or removes one. Adding the same listener twice keeps a single entry.
 */
package com.netflix.games.social.ui.webview

import android.webkit.JavascriptInterface
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.LogTag
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The bridge exposed to the page as its JavaScript interface. The page calls these methods on its
 * own thread.
 */
class AndroidWebBridge : LogTag("nf_AndroidWebBridge"), WebBridge {
    private val bridgeListeners = CopyOnWriteArraySet<BridgeListener>()
    private val viewStateListeners = CopyOnWriteArraySet<ViewStateListener>()

    override fun addBridgeListener(listener: BridgeListener) {
        bridgeListeners.add(listener)
    }

    override fun removeBridgeListener(listener: BridgeListener) {
        bridgeListeners.remove(listener)
    }

    override fun addViewStateListener(listener: ViewStateListener) {
        viewStateListeners.add(listener)
    }

    override fun removeViewStateListener(listener: ViewStateListener) {
        viewStateListeners.remove(listener)
    }

    /**
     * The JavascriptInterface annotation is what lets page script call this method; methods
     * without it stay out of the page's reach.
     */
    @JavascriptInterface
    fun onBridgeReady() {
        Log.debug(logTag, "page: bridge ready")
        bridgeListeners.forEach { it.onBridgeReady() }
    }

    @JavascriptInterface
    fun onInitializationError() {
        // Only this call and onBridgeReady log; the view-state calls below pass straight through
        // to the listeners.
        Log.debug(logTag, "page: initialization error")
        viewStateListeners.forEach { it.onInitializationError() }
    }

    @JavascriptInterface
    fun onViewReady() {
        viewStateListeners.forEach { it.onViewReady() }
    }

    @JavascriptInterface
    fun onViewClosed() {
        viewStateListeners.forEach { it.onViewClosed() }
    }

    @JavascriptInterface
    fun onViewDismissed() {
        viewStateListeners.forEach { it.onViewDismissed() }
    }

    /**
     * [alertJson] holds the alert's id, title, message and button texts.
     */
    @JavascriptInterface
    fun showAlert(alertJson: String) {
        // A JSONException, for example from a missing or non-integer id or from text that is not
        // JSON, is logged and the alert is dropped, so no listener hears of it. A missing title or
        // message instead becomes null.
        val alert = try {
            Alert.fromJson(alertJson)
        } catch (e: org.json.JSONException) {
            Log.error(logTag, "malformed alert $alertJson: ${e.message}")
            return
        }
        viewStateListeners.forEach { it.onShowAlert(alert) }
    }
}
