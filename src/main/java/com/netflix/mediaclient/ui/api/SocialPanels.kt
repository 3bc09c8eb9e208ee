package com.netflix.mediaclient.ui.api

/**
 * The social player panels the UI can present over the game.
 */
interface SocialPanels {
    fun showSocialPlayerPanel(playerId: String)
    fun showBlockPlayerPanel(playerId: String)
    fun showReportPlayerPanel(playerId: String)
}
