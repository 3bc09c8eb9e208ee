package com.netflix.mediaclient.ui.api

/**
 * The flows the user manager asks the UI to run when the account state needs the user: signing
 * in again, or choosing a profile.
 */
interface SdkUiApi {
    fun completeLoginPasswordUIFlow()

    fun completeShowProfileGateFlow(reason: ProfileGateReason)
}
