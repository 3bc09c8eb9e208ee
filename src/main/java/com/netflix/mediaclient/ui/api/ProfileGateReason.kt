package com.netflix.mediaclient.ui.api

/**
 * Why the profile gate is shown.
 */
enum class ProfileGateReason {
    unknown,
    currentProfileIncomplete,
    currentProfileDeletedElsewhere,
    checkAccessProfileReselectionRequired
}
