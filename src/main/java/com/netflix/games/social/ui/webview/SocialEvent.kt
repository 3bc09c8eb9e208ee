package com.netflix.games.social.ui.webview

import com.netflix.games.social.ui.errors.ErrorType

/**
 * Events of the social web view.
 */
sealed class SocialEvent {
    /** The bridge to the page is up. */
    object BridgeReady : SocialEvent()
    object ViewReady : SocialEvent()
    object ViewClosed : SocialEvent()
    object ViewDismissed : SocialEvent()
    data class ShowAlert(val alert: Alert) : SocialEvent()
    data class Error(val code: Int, val type: ErrorType) : SocialEvent()
}
