/*
 * Turns view-state callbacks from the web bridge into SocialEvent emissions on the owning
 * SocialWebView and closes that view's pending logger session. A ready view ends the session, an
 * alert cancels it, and an initialization error resets the bridge without retry and reports a
 * BRIDGE error.
 */
package com.netflix.games.social.ui.webview

import com.netflix.games.social.ui.errors.ErrorType
import com.netflix.mediaclient.Log

internal class BridgeCallbacks(private val webView: SocialWebView) : ViewStateListener {
    override fun onInitializationError() {
        Log.error(SocialWebView.logTag, "socialViewState: InitializationError")
        webView.resetBridge(false, 8000)
        webView.events.tryEmit(
            SocialEvent.Error(8000, ErrorType.BRIDGE)
        )
    }

    override fun onViewReady() {
        webView.events.tryEmit(SocialEvent.ViewReady)
        // Clearing pendingSession keeps a later alert from cancelling a session already ended.
        webView.pendingSession?.let {
            webView.socialLogger.endSession(it)
            webView.pendingSession = null
        }
    }

    override fun onViewClosed() {
        webView.events.tryEmit(SocialEvent.ViewClosed)
    }

    override fun onViewDismissed() {
        webView.events.tryEmit(SocialEvent.ViewDismissed)
    }

    override fun onShowAlert(alert: Alert) {
        Log.debug(SocialWebView.logTag, "showAlert $alert")
        webView.events.tryEmit(SocialEvent.ShowAlert(alert))
        webView.pendingSession?.let {
            webView.socialLogger.cancelSession(it)
            webView.pendingSession = null
        }
    }
}
