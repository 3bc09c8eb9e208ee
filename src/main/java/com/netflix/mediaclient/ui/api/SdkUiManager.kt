package com.netflix.mediaclient.ui.api

import android.os.Handler

/**
 * The SDK's UI: the social panels (set by the social part once it is built) and the sign-in and
 * profile-gate flows, which it hands to the game's [FlowListener] on the main thread.
 */
class SdkUiManager(private val mainHandler: Handler) : UiManager, SdkUiApi {

    /** The game's screens for signing in again and for choosing a profile. */
    interface FlowListener {
        fun onLoginRequired()

        fun onProfileGateRequired(reason: ProfileGateReason)
    }

    @Volatile
    var flowListener: FlowListener? = null

    lateinit var panels: SocialPanels

    override fun getSocialPanels(): SocialPanels = panels

    override fun completeLoginPasswordUIFlow() {
        mainHandler.post { flowListener?.onLoginRequired() }
    }

    override fun completeShowProfileGateFlow(reason: ProfileGateReason) {
        mainHandler.post { flowListener?.onProfileGateRequired(reason) }
    }
}
