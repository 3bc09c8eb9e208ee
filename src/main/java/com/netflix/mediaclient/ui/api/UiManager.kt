package com.netflix.mediaclient.ui.api

/**
 * The UI the SDK presents over the game.
 */
interface UiManager {
    fun getSocialPanels(): SocialPanels
}
