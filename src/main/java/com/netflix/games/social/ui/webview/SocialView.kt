package com.netflix.games.social.ui.webview

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

/**
 * The social web page hosted by the SDK and the calls it takes through its bridge.
 */
interface SocialView {
    fun eventFlow(): Flow<SocialEvent>
    fun resetBridge(retry: Boolean, errorCode: Int?)
    suspend fun setupWebView()
    fun bridgeStatus(): StateFlow<BridgeStatus>
    fun initWebBridge(initParams: WebBridgeInitParams)
    fun openFriendsList()
    fun openActionSheet(playerId: String)
    fun openBlockPlayerSheet(playerId: String)
    fun openReportPlayerSheet(playerId: String)
    fun openPrivacySettings()
    fun openBlockedPlayers()
    fun updateGameplaySessionId(sessionId: String?): Boolean
    fun onNrtsEvent(event: JSONObject)
    fun goBack()
    fun onAlertClose(alert: Alert, response: AlertResponse)
    fun loadingTimeout(): Long
}

/**
 * State of the bridge between the SDK and the page.
 */
enum class BridgeStatus { NONE, LOADING, READY, ERROR }

/**
 * What the page can open.
 */
enum class SocialViewType { FRIENDS_LIST, ACTION_SHEET, BLOCK_PLAYER_SHEET, REPORT_PLAYER_SHEET, PRIVACY_SETTINGS, BLOCKED_LIST }

/**
 * How the user closed an alert the page asked for.
 */
enum class AlertResponse { CONFIRM, CANCEL }
