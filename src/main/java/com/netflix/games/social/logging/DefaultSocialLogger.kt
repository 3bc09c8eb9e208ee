/*
 * Implements SocialLogger by starting, ending, cancelling and failing CL sessions, and by writing
 * errors, resets, init parameters, scripts and closed alerts to the device log. logError also
 * records the code that a later failSession reports, so an error must be logged before the failure
 * it explains.
 */
package com.netflix.games.social.logging

import com.netflix.cl.Logger
import com.netflix.cl.model.event.session.Session
import com.netflix.cl.model.event.session.action.ActionFailed
import com.netflix.games.social.ui.webview.Alert
import com.netflix.games.social.ui.webview.AlertResponse
import com.netflix.games.social.ui.webview.OpenViewParams
import com.netflix.games.social.ui.webview.WebBridgeInitParams
import com.netflix.mediaclient.Log

/**
 * Logs sessions through the CL logger and the rest to the device log. A failed session ends with
 * the last error code logged.
 */
class DefaultSocialLogger : SocialLogger {
    /**
     * Shared by all sessions of this logger and not reset when a session ends, so a failure
     * reports the most recent code logged, even one from an earlier session, or "unknown" if none
     * was logged.
     */
    @Volatile
    private var lastErrorCode: Int? = null

    /**
     * Carries the session's context type and, when a view type is given, a viewType field;
     * startViewSession(null) adds no viewType.
     */
    private class SocialSession(type: String, viewType: String?) : Session() {
        init {
            addContextType(type)
            viewType?.let { put("viewType", it) }
        }
    }

    override fun startSetupSession(): Session =
        SocialSession("SocialWebViewSetup", null).also { Logger.startSession(it) }

    override fun startViewSession(params: OpenViewParams?): Session =
        SocialSession("SocialViewOpen", params?.viewType?.name).also { Logger.startSession(it) }

    override fun endSession(session: Session) = Logger.INSTANCE.endSession(session.id)

    override fun cancelSession(session: Session) = Logger.INSTANCE.cancelSession(session.id)

    override fun failSession(session: Session) =
        Logger.INSTANCE.endSession(ActionFailed(session, lastErrorCode?.toString() ?: "unknown"))

    override fun logError(errorCode: Int) {
        lastErrorCode = errorCode
        Log.error(TAG, "social web view error $errorCode")
    }

    override fun onReset() = Log.debug(TAG, "bridge reset")

    override fun logInit(initParams: WebBridgeInitParams) = Log.debug(TAG, "init $initParams")

    override fun logScript(name: String, params: OpenViewParams?) = Log.debug(TAG, "script $name $params")

    override fun logAlertClose(alert: Alert, response: AlertResponse) =
        Log.debug(TAG, "alert ${alert.id} closed: $response")

    companion object {
        private const val TAG = "nf_social_logger"
    }
}
