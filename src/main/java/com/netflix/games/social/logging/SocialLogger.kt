package com.netflix.games.social.logging

import com.netflix.cl.model.event.session.Session
import com.netflix.games.social.ui.webview.Alert
import com.netflix.games.social.ui.webview.AlertResponse
import com.netflix.games.social.ui.webview.OpenViewParams
import com.netflix.games.social.ui.webview.WebBridgeInitParams

/**
 * Logs the social web view: its setup and view sessions, errors, resets and the scripts it runs.
 */
interface SocialLogger {
    fun startSetupSession(): Session
    fun startViewSession(params: OpenViewParams?): Session
    fun endSession(session: Session)
    fun cancelSession(session: Session)
    fun failSession(session: Session)
    fun logError(errorCode: Int)
    fun onReset()
    fun logInit(initParams: WebBridgeInitParams)
    fun logScript(name: String, params: OpenViewParams?)
    fun logAlertClose(alert: Alert, response: AlertResponse)
}
