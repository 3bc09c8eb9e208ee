package com.netflix.games.social.ui.webview

import com.netflix.mediaclient.Log

/**
 * Marks the web view READY when the page's bridge is up: stops the readiness timer, ends the
 * setup session, and initialises the page.
 */
internal class BridgeReadyListener(private val webView: SocialWebView) : BridgeListener {
    override fun onBridgeReady() {
        Log.debug(SocialWebView.logTag, "bridge ready _socialWebViewBridgeStatus READY")
        webView.loadJob?.cancel()
        webView._status.tryEmit(BridgeStatus.READY)
        webView.activeSession?.let {
            webView.socialLogger.endSession(it)
            webView.activeSession = null
        }
        webView.events.tryEmit(SocialEvent.BridgeReady)
        webView.initWebBridge(WebBridgeInitParams(webView.gameplaySessionId))
    }
}
