package com.netflix.games.social.ui.webview

import android.content.Context
import com.netflix.mediaclient.ui.api.SocialPanels

/**
 * The social player panels as sheets of the social web view. Called on the main thread.
 */
class SocialWebViewPanels(private val context: Context) : SocialPanels {
    override fun showSocialPlayerPanel(playerId: String) = SocialWebView.getInstance(context).openActionSheet(playerId)

    override fun showBlockPlayerPanel(playerId: String) = SocialWebView.getInstance(context).openBlockPlayerSheet(playerId)

    override fun showReportPlayerPanel(playerId: String) = SocialWebView.getInstance(context).openReportPlayerSheet(playerId)
}
