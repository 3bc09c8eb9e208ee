package com.netflix.games.social

import com.netflix.games.social.ui.webview.SocialEvent

/**
 * Receives the events of the social views (ready, closed, dismissed, alerts and errors).
 */
fun interface SocialEventHandler {
    fun onSocialEvent(event: SocialEvent)
}
